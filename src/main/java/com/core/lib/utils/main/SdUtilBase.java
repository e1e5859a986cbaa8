/*
 * Builds paths under the app's external files directory, falling back to internal files when
 * external storage is unavailable. It creates the TempImage or CacheData subfolder on each lookup,
 * so callers can write immediately.
 */
package com.core.lib.utils.main;

import android.content.Context;

import java.io.File;

/**
 * 存储路径工具
 */
public class SdUtilBase {

	private static final String TEMP_IMAGE_FOLDER = "TempImage";
	private static final String CACHE_DATA_FOLDER = "CacheData";

	/**
	 * 存储根目录: 应用的外部存储目录, 不可用时为内部文件目录
	 */
	public static String getStorgePath(Context context) {
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			dir = context.getFilesDir();
		}
		return dir.getAbsolutePath();
	}

	/**
	 * 临时图片路径
	 *
	 * @param name
	 *            文件名(不含扩展名)
	 */
	public static String getTempImagePath(Context context, String name) {
		String folder = getFolder(context, TEMP_IMAGE_FOLDER);
		// Example: name "crop_1" gives <storage>/TempImage/crop_1.jpg.
		return StringUtilBase.combinePath(folder, name + ".jpg");
	}

	/**
	 * 缓存数据文件路径
	 *
	 * @param name
	 *            文件名
	 */
	public static String getCacheDataPath(Context context, String name) {
		String folder = getFolder(context, CACHE_DATA_FOLDER);
		return StringUtilBase.combinePath(folder, name);
	}

	private static String getFolder(Context context, String name) {
		String folder = StringUtilBase.combinePath(getStorgePath(context), name);
		File file = new File(folder);
		// The folder path is returned whether or not mkdirs succeeds.
		if (!file.exists()) {
			file.mkdirs();
		}
		return folder;
	}
}
