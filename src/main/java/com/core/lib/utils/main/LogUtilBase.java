/*
 * Logs only while UtilityBase.DEBUG is true; a null tag uses a default.
 */
package com.core.lib.utils.main;

import android.util.Log;

/**
 * 日志工具, 仅在UtilityBase.DEBUG时输出
 */
public class LogUtilBase {

	private static final String DEFAULT_TAG = "LogUtilBase";

	public static void LogD(String tag, String msg) {
		if (UtilityBase.DEBUG) {
			Log.d(tag == null ? DEFAULT_TAG : tag, String.valueOf(msg));
		}
	}
}
