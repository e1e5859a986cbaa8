// Replacement for the zhy okhttputils OkHttpUtils: postString() builds a real POST that runs through
// one shared okhttp3 client; results reach the callback on the Android main thread.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.PostStringBuilder;

import okhttp3.OkHttpClient;

public class OkHttpUtils {

    private static OkHttpClient sClient;
    private static Handler sMainHandler;

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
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
}
