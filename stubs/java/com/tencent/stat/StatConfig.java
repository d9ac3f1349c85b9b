/*
 * Each setter ignores its argument.
 */
package com.tencent.stat;

/**
 * Stand-in for an analytics service's settings, which is not rebuilt here: does nothing.
 */
public class StatConfig {
	public static void setDebugEnable(boolean enable) {
	}

	public static void setAutoExceptionCaught(boolean caught) {
	}

	public static void setStatSendStrategy(StatReportStrategy strategy) {
	}
}
