// Replacement for the lzy okhttputils OkHttpUtils: post(url) builds a real form POST that runs through
// one shared okhttp3 client, with the answer cache of its cacheKey (see request.PostRequest).
package com.lzy.okhttputils;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okhttputils.request.PostRequest;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;

public class OkHttpUtils {

    private static OkHttpClient sClient;
    private static Handler sMainHandler;
    /** Stored answers by cache key; each is also kept as a file (see PostRequest). */
    private static final Map<String, String> sCache = new ConcurrentHashMap<>();

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    public static synchronized OkHttpClient getOkHttpClient() {
        if (sClient == null) {
            sClient = new OkHttpClient();
        }
        return sClient;
    }

    public static synchronized Handler getMainHandler() {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        return sMainHandler;
    }

    public static Map<String, String> getCache() {
        return sCache;
    }
}
