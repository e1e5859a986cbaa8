/*
 * Turns a bitmap upright by passing the angle that ImageUtilBase reads for the file at path to
 * ImageUtilBase's rotation helper. The path must name the file the bitmap came from.
 */
package com.core.lib.utils.photo;

import android.graphics.Bitmap;

import com.core.lib.utils.main.ImageUtilBase;

/**
 * 位图工具
 */
public class BitmapUtil {

	/**
	 * 按图片文件的EXIF角度把位图转正
	 *
	 * @param bitmap
	 *            由path读出的位图
	 * @param path
	 *            图片文件路径
	 */
	public static Bitmap reviewPicRotate(Bitmap bitmap, String path) {
		int degree = ImageUtilBase.readPictureDegree(path);
		return ImageUtilBase.rotaingImageView(degree, bitmap);
	}
}
