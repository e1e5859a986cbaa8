/*
 * Process-wide LRU cache of bitmaps keyed by string, capped at one eighth of the maximum heap in
 * bytes.
 */
package com.core.lib.core;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 图片内存缓存
 */
public class BitmapManager {

	private static final LruCache<String, Bitmap> mMemoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	public static Bitmap getBitmapFromMemoryCache(String key) {
		return mMemoryCache.get(key);
	}

	public static void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		// LruCache rejects null keys and values, so nulls are silently skipped.
		if (key != null && bitmap != null) {
			mMemoryCache.put(key, bitmap);
		}
	}

	/**
	 * 清空图片内存缓存
	 */
	public static void clearBitmapMemoryCache() {
		mMemoryCache.evictAll();
	}
}
