/*
 * Static image helpers. AppModifyImageActivity chains getImageAbsolutePath, getBitmap,
 * readPictureDegree and rotaingImageView to load an image, then saveImageToSd to store the crop.
 * Most failures come back as null, false or 0 rather than as exceptions.
 */
package com.core.lib.utils.main;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具
 */
public class ImageUtilBase {

	private static final String FILE_SCHEME = "file://";

	/**
	 * 按宽高采样读取图片(采样率为2的幂, 读取后的宽高仍不小于给定宽高)
	 *
	 * @return 图片, 读取失败返回null
	 */
	public static Bitmap getBitmap(String path, int width, int height) {
		if (StringUtilBase.stringIsEmpty(path)) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass only fills outWidth and outHeight, so the sample size is chosen without
		// allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		if (width > 0 && height > 0) {
			// Example: 4000x3000 for a 1080x1440 target halves once to 2000x1500; 1000x750 would
			// be too small, so the sample size stays 2.
			while (options.outWidth / (sampleSize * 2) >= width
					&& options.outHeight / (sampleSize * 2) >= height) {
				sampleSize *= 2;
			}
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		try {
			// An unreadable file leaves outWidth at 0, so sampling stays 1 and decodeFile returns
			// null.
			return BitmapFactory.decodeFile(path, options);
		} catch (OutOfMemoryError e) {
			LogUtilBase.LogD(null, "getBitmap out of memory: " + path);
			return null;
		}
	}

	/**
	 * 读取资源图片(非位图资源绘制到位图上)
	 */
	public static Bitmap getBitmapByResId(Context context, int resId) {
		Drawable drawable = ContextCompat.getDrawable(context, resId);
		if (drawable == null) {
			return null;
		}
		// A bitmap-backed drawable hands back its own bitmap. Others are drawn onto a new
		// ARGB_8888 bitmap.
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Sizeless drawables report -1, so 1 pixel is used.
		int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 1;
		int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 1;
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * 本地文件路径转为图片地址 file://...
	 */
	public static String getFileImageUrl(String path) {
		if (path == null || path.startsWith(FILE_SCHEME)) {
			return path;
		}
		return FILE_SCHEME + path;
	}

	/**
	 * 由Uri得到图片文件的绝对路径(file或content), 得不到时返回null
	 */
	public static String getImageAbsolutePath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		// A file Uri holds the path directly. A content Uri is looked up in the DATA column. Other
		// schemes give null.
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			Cursor cursor = null;
			try {
				String[] projection = { MediaStore.Images.Media.DATA };
				cursor = context.getContentResolver().query(uri, projection, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				}
			} catch (Exception e) {
				LogUtilBase.LogD(null, "getImageAbsolutePath failed: " + e);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return null;
	}

	/**
	 * 读取图片的EXIF旋转角度
	 *
	 * @return 0, 90, 180 或 270
	 */
	public static int readPictureDegree(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			// Flips and unknown orientations count as 0, as do unreadable files.
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 旋转图片
	 *
	 * @param angle
	 *            角度
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		// A multiple of 360 returns the same object. Otherwise a new bitmap is made, and 90 or 270
		// swaps width and height.
		if (bitmap == null || angle % 360 == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * 保存图片(JPEG)
	 */
	public static boolean saveImageToSd(Bitmap bitmap, String path) {
		return saveImageToSd(Bitmap.CompressFormat.JPEG, bitmap, path);
	}

	/**
	 * 按格式保存图片, 目录不存在时创建
	 *
	 * @return 是否成功
	 */
	public static boolean saveImageToSd(Bitmap.CompressFormat format, Bitmap bitmap, String path) {
		if (bitmap == null || StringUtilBase.stringIsEmpty(path)) {
			return false;
		}
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(format, 100, out);
			out.flush();
			return true;
		} catch (IOException e) {
			LogUtilBase.LogD(null, "saveImageToSd failed: " + e);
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
