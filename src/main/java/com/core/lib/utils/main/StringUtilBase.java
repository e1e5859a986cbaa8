/*
 * String and path helpers: an emptiness check that treats null as empty, slash-aware path joining,
 * and whole-file UTF-8 reading that gives "" when the file is missing or a read fails.
 */
package com.core.lib.utils.main;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 字符串工具
 */
public class StringUtilBase {

	/**
	 * 是否为空(null或"")
	 */
	public static boolean stringIsEmpty(String string) {
		return string == null || string.length() == 0;
	}

	/**
	 * 拼接路径, 两段之间只保留一个"/"
	 */
	public static String combinePath(String path1, String path2) {
		if (stringIsEmpty(path1)) {
			return path2;
		}
		if (stringIsEmpty(path2)) {
			return path1;
		}
		boolean endSlash = path1.endsWith("/");
		boolean startSlash = path2.startsWith("/");
		// Examples: "a/" with "/b", "a" with "/b", and "a" with "b" all give "a/b". Only one slash
		// is trimmed, so "a//" with "b" keeps both.
		if (endSlash && startSlash) {
			return path1 + path2.substring(1);
		} else if (endSlash || startSlash) {
			return path1 + path2;
		}
		return path1 + "/" + path2;
	}

	/**
	 * 读取文本文件内容(UTF-8), 文件不存在或读取失败返回""
	 */
	public static String getJsonDataTxt(String path) {
		File file = new File(path);
		if (!file.exists()) {
			return "";
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			// Collecting all bytes before decoding once keeps multi-byte UTF-8 characters from
			// being split across reads.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			LogUtilBase.LogD(null, "getJsonDataTxt failed: " + e);
			return "";
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
