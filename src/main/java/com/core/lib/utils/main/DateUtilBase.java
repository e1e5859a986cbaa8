/*
 * Wall-clock milliseconds since the Unix epoch.
 */
package com.core.lib.utils.main;

/**
 * 时间工具
 */
public class DateUtilBase {

	/**
	 * 当前时间毫秒数
	 */
	public static long getNowTimeInMillis() {
		return System.currentTimeMillis();
	}
}
