package com.fenreria.android.remote.lib;

import android.util.Log;

/**
 * A logger per class over android.util.Log; debug lines are written only while debug is on.
 */
public class LoggerUtils {
	private static boolean debug = true;
	private final String tag;

	private LoggerUtils(String tag) {
		this.tag = tag;
	}

	public static LoggerUtils getInstance(Class<?> cls) {
		return new LoggerUtils(cls.getSimpleName());
	}

	public void setDebug(boolean isDebug) {
		debug = isDebug;
	}

	public void debug(String msg) {
		if (debug) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public void error(String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
