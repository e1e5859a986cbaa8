/*
 * Miscellaneous helpers: a global debug switch read by LogUtilBase, hiding the soft keyboard,
 * building GET query strings, and lenient number parsing that returns 0 instead of throwing.
 */
package com.core.lib.utils.main;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 常用工具
 */
public class UtilityBase {

	/**
	 * 是否输出调试日志
	 */
	public static boolean DEBUG = true;

	/**
	 * 关闭软键盘
	 */
	public static void closeSoftInput(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view == null) {
			// With no focused view, the decor view supplies the window token that
			// hideSoftInputFromWindow needs.
			view = activity.getWindow().getDecorView();
		}
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * 拼接get请求地址: url?k1=v1&k2=v2 (url已带参数时以&接续, 值按UTF-8编码)
	 */
	public static String connectParamsUrl(String url, Map<String, String> params) {
		if (params == null || params.isEmpty()) {
			return url;
		}
		StringBuilder sb = new StringBuilder(url);
		// Example: "/p?a=1" with b = "x y" becomes "/p?a=1&b=x+y". Keys are appended unencoded, in
		// map iteration order.
		char separator = url.contains("?") ? '&' : '?';
		for (Map.Entry<String, String> entry : params.entrySet()) {
			sb.append(separator).append(entry.getKey()).append('=').append(encode(entry.getValue()));
			separator = '&';
		}
		return sb.toString();
	}

	private static String encode(String value) {
		// A null value gives an empty parameter, as in "k=".
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/**
	 * 转double, 失败返回0
	 */
	public static double parseDouble(String value) {
		try {
			// Surrounding spaces are trimmed first. Null input throws inside the try and returns
			// 0, like malformed text.
			return Double.parseDouble(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 转int, 失败返回0
	 */
	public static int parseInt(String value) {
		try {
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 转long, 失败返回0
	 */
	public static long parseLong(String value) {
		try {
			return Long.parseLong(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * null转"", 其余原样返回
	 */
	public static String parseString(String value) {
		return value == null ? "" : value;
	}
}
