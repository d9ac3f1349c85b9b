package com.fenreria.android.remote.lib;

import android.content.Context;

/**
 * String settings kept in the app's shared preferences, by file and key.
 */
public class SharedPreferencesUtils {
	private final Context context;

	public SharedPreferencesUtils(Context context) {
		this.context = context;
	}

	public void setConfigString(String file, String key, String value) {
		context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public String getConfigString(String file, String key) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
	}
}
