/*
 * Builds a User-Agent value shaped as "Android <release>; <model>".
 */
package com.core.lib.core;

import android.os.Build;

/**
 * 请求工具
 */
public class RequestUtl {

	/**
	 * 请求头中的User-Agent
	 */
	public static String getUserAgent() {
		return "Android " + Build.VERSION.RELEASE + "; " + Build.MODEL;
	}
}
