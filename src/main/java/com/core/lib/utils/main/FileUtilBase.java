/*
 * Writes a byte array to a file, creating missing parent directories first, and reports the
 * outcome as a boolean instead of throwing.
 */
package com.core.lib.utils.main;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件工具
 */
public class FileUtilBase {

	/**
	 * 保存数据到文件
	 *
	 * @param path
	 *            文件路径(目录不存在时创建)
	 * @param data
	 *            数据
	 * @param append
	 *            是否追加
	 * @return 是否成功
	 */
	public static boolean saveFile(String path, byte[] data, boolean append) {
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			// If directory creation fails, the open below throws, and the method logs the error
			// and returns false.
			parent.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file, append);
			out.write(data);
			out.flush();
			return true;
		} catch (IOException e) {
			LogUtilBase.LogD(null, "saveFile failed: " + e);
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
