/*
 * Every argument is ignored.
 */
package com.tencent.stat;

import android.content.Context;

/**
 * Stand-in for an analytics service, which is not rebuilt here: records nothing, and
 * startStatService answers false (not started).
 */
public class StatService {
	public static boolean startStatService(Context context, String appKey, String version) {
		return false;
	}

	public static void trackCustomEvent(Context context, String event, String... args) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
