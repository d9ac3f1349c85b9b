/*
 * Declares only APP_LAUNCH.
 */
package com.tencent.stat;

/**
 * Stand-in for an analytics service's report strategies, which is not rebuilt here.
 */
public enum StatReportStrategy {
	APP_LAUNCH
}
