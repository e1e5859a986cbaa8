package com.core.lib.utils.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.core.lib.core.BitmapManager;
import com.core.lib.utils.main.ImageUtilBase;
import com.core.lib.utils.main.LogUtilBase;
import com.sg.ralrotra.projectpai.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片加载: 网络地址(http/https)或本地文件(file://)加载到ImageView, 加载前显示占位图, 结果缓存在BitmapManager
 */
public class UniversalImageLoadTool {

	private static final String FILE_SCHEME = "file://";
	/**
	 * Shared by all calls, so at most three images load at once and further tasks wait in the
	 * queue.
	 */
	private static final ExecutorService mExecutor = Executors.newFixedThreadPool(3);
	/**
	 * Posts results back to the UI thread, the only thread where the ImageView may be touched.
	 */
	private static final Handler mMainHandler = new Handler(Looper.getMainLooper());

	/**
	 * 加载原图
	 *
	 * @param url
	 *            图片地址
	 * @param imageView
	 *            显示的控件
	 * @param defaultResId
	 *            占位图
	 */
	public static void disPlayOrign(final String url, final ImageView imageView, int defaultResId) {
		// Tagging comes first, even for a null URL, so that any pending load for this view's
		// earlier URL drops its result.
		imageView.setTag(R.id.core_image_url_tag, url);
		Bitmap cached = url == null ? null : BitmapManager.getBitmapFromMemoryCache(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		// The placeholder stays until the load finishes, and stays for good when the URL is null
		// or empty.
		imageView.setImageResource(defaultResId);
		if (url == null || url.length() == 0) {
			return;
		}
		// Screen size is read on the calling thread and passed on as the decode bound for file
		// images.
		final DisplayMetrics metrics = imageView.getResources().getDisplayMetrics();
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = loadBitmap(url, metrics.widthPixels, metrics.heightPixels);
				if (bitmap == null) {
					return;
				}
				// The bitmap is cached before posting, so the next call with the same URL is
				// served right away.
				BitmapManager.addBitmapToMemoryCache(url, bitmap);
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						// 控件已被用于其他地址时不再设置
						if (url.equals(imageView.getTag(R.id.core_image_url_tag))) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private static Bitmap loadBitmap(String url, int maxWidth, int maxHeight) {
		if (url.startsWith(FILE_SCHEME)) {
			return ImageUtilBase.getBitmap(url.substring(FILE_SCHEME.length()), maxWidth, maxHeight);
		}
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			// 30000 ms, i.e. 30 seconds, each for connecting and for reading.
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			InputStream in = connection.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			LogUtilBase.LogD(null, "disPlayOrign failed: " + url + " " + e);
			return null;
		} catch (OutOfMemoryError e) {
			LogUtilBase.LogD(null, "disPlayOrign out of memory: " + url);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
