// Replacement for xUtils' BitmapUtils: display(imageView, url) shows the loading image, then loads the
// URL (http(s) through okhttp3, or a local file path) in the background into the ImageView, with a
// memory LruCache and a disk cache folder (the given one, or <cache dir>/xBitmapCache); the
// load-failed image shows on failure. clear*Cache empty the caches.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.core.BitmapSize;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class BitmapUtils {

    private static OkHttpClient sClient;

    private final Context context;
    private final File diskCacheDir;
    private final LruCache<String, Bitmap> memoryCache;
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The URL each view was last asked to show (main thread only), so a late load does not overwrite a newer one. */
    private final Map<ImageView, String> wanted = new WeakHashMap<>();

    private int loadingImage;
    private int loadFailedImage;
    private Bitmap.Config bitmapConfig = Bitmap.Config.RGB_565;
    private BitmapSize maxSize;

    public BitmapUtils(Context context) {
        this(context, null);
    }

    public BitmapUtils(Context context, String diskCachePath) {
        this.context = context.getApplicationContext();
        // This stub's disk cache folder has no size limit, and files leave it only through
        // clearDiskCache, whereas xUtils keeps its disk cache within a set size.
        this.diskCacheDir = diskCachePath != null ? new File(diskCachePath) : new File(this.context.getCacheDir(), "xBitmapCache");
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        memoryCache = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return Math.max(1, bitmap.getByteCount() / 1024);
            }
        };
    }

    private static synchronized OkHttpClient client() {
        if (sClient == null) {
            sClient = new OkHttpClient();
        }
        return sClient;
    }

    public BitmapUtils configDefaultLoadingImage(int resId) {
        loadingImage = resId;
        return this;
    }

    public BitmapUtils configDefaultLoadFailedImage(int resId) {
        loadFailedImage = resId;
        return this;
    }

    public BitmapUtils configDefaultBitmapConfig(Bitmap.Config config) {
        bitmapConfig = config;
        return this;
    }

    public BitmapUtils configDefaultBitmapMaxSize(BitmapSize maxSize) {
        this.maxSize = maxSize;
        return this;
    }

    public void display(final ImageView imageView, final String url) {
        if (url == null || url.isEmpty()) {
            wanted.remove(imageView);
            if (loadFailedImage != 0) {
                imageView.setImageResource(loadFailedImage);
            }
            return;
        }
        wanted.put(imageView, url);
        Bitmap cached = memoryCache.get(url);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        if (loadingImage != 0) {
            imageView.setImageResource(loadingImage);
        }
        final int failedImage = loadFailedImage;
        final Bitmap.Config config = bitmapConfig;
        final BitmapSize size = maxSize;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    bitmap = load(url, config, size);
                } catch (Exception e) {
                    // shown as failed below
                }
                final Bitmap result = bitmap;
                if (result != null) {
                    memoryCache.put(url, result);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!url.equals(wanted.get(imageView))) {
                            return;
                        }
                        wanted.remove(imageView);
                        if (result != null) {
                            imageView.setImageBitmap(result);
                        } else if (failedImage != 0) {
                            imageView.setImageResource(failedImage);
                        }
                    }
                });
            }
        });
    }

    private Bitmap load(String url, Bitmap.Config config, BitmapSize size) throws Exception {
        File file;
        if (url.startsWith("http://") || url.startsWith("https://")) {
            file = new File(diskCacheDir, md5(url));
            if (!file.isFile()) {
                download(url, file);
            }
        } else {
            file = new File(url.startsWith("file://") ? url.substring("file://".length()) : url);
        }
        return decode(file, config, size);
    }

    private void download(String url, File file) throws IOException {
        diskCacheDir.mkdirs();
        File part = new File(file.getPath() + ".part");
        try (Response response = client().newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("response code " + response.code());
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            }
        }
        if (!part.renameTo(file)) {
            part.delete();
            throw new IOException("cannot store " + file);
        }
    }

    private static Bitmap decode(File file, Bitmap.Config config, BitmapSize size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        int sample = 1;
        if (size != null && size.getWidth() > 0 && size.getHeight() > 0) {
            while (options.outWidth / (sample * 2) >= size.getWidth() || options.outHeight / (sample * 2) >= size.getHeight()) {
                sample *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        options.inPreferredConfig = config;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        return String.format("%032x", new BigInteger(1, digest));
    }

    public void clearMemoryCache() {
        memoryCache.evictAll();
    }

    public void clearDiskCache() {
        // This stub deletes the files at once on the calling thread, whereas xUtils clears its
        // caches in a background task.
        File[] files = diskCacheDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    public void clearCache() {
        clearMemoryCache();
        clearDiskCache();
    }
}
