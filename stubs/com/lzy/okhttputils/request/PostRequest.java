// Replacement for the lzy okhttputils PostRequest: a form POST with tag, params, cacheKey and cacheMode.
// With FIRST_CACHE_THEN_REQUEST the stored answer of the cacheKey (memory, else the file
// <cache dir>/okhttputils/<key>, the cache dir taken from the tag when it is a Context or a support
// Fragment) is parsed and delivered first, then the network answer is delivered and stored.
// Everything runs on one background thread in that order; the callback runs on the main thread.
package com.lzy.okhttputils.request;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.AbsCallback;
import com.lzy.okhttputils.model.HttpParams;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class PostRequest {

    private final String url;
    private Object tag;
    private HttpParams params = new HttpParams();
    private String cacheKey;
    private CacheMode cacheMode = CacheMode.NO_CACHE;

    public PostRequest(String url) {
        this.url = url;
    }

    public PostRequest tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public PostRequest params(HttpParams params) {
        this.params = params;
        return this;
    }

    public PostRequest cacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return this;
    }

    public PostRequest cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return this;
    }

    public <T> void execute(final AbsCallback<T> callback) {
        final File cacheFile = cacheFile();
        // The callback gets no onBefore or onAfter call around the request here, unlike the
        // library's AbsCallback, which brackets each request with them.
        OkHttpUtils.getOkHttpClient().dispatcher().executorService().execute(new Runnable() {
            @Override
            public void run() {
                Request request;
                try {
                    FormBody.Builder form = new FormBody.Builder();
                    for (Map.Entry<String, String> e : params.urlParamsMap.entrySet()) {
                        form.add(e.getKey(), e.getValue());
                    }
                    request = new Request.Builder().url(url).tag(tag).post(form.build()).build();
                } catch (IllegalArgumentException e) {
                    sendError(callback, false, null, null, e);
                    return;
                }
                boolean useCache = cacheMode == CacheMode.FIRST_CACHE_THEN_REQUEST && cacheKey != null;
                if (useCache) {
                    String stored = readCache(cacheFile);
                    if (stored != null) {
                        try {
                            Response cached = bodyResponse(request, 200, "OK", stored, null);
                            sendResponse(callback, true, callback.parseNetworkResponse(cached), request, cached);
                        } catch (Exception e) {
                            sendError(callback, true, null, null, e);
                        }
                    }
                }
                Call call = OkHttpUtils.getOkHttpClient().newCall(request);
                try (Response response = call.execute()) {
                    if (!response.isSuccessful()) {
                        sendError(callback, false, call, response, new IOException("request failed, response code: " + response.code()));
                        return;
                    }
                    String body = response.body().string();
                    if (useCache) {
                        writeCache(cacheFile, body);
                    }
                    Response fresh = bodyResponse(request, response.code(), response.message(), body, response.body().contentType());
                    sendResponse(callback, false, callback.parseNetworkResponse(fresh), request, fresh);
                } catch (Exception e) {
                    sendError(callback, false, call, null, e);
                }
            }
        });
    }

    private static Response bodyResponse(Request request, int code, String message, String body, MediaType type) {
        return new Response.Builder()
                .request(request)
                .protocol(Protocol.HTTP_1_1)
                .code(code)
                .message(message)
                .body(ResponseBody.create(type, body))
                .build();
    }

    private <T> void sendResponse(final AbsCallback<T> callback, final boolean isFromCache, final T t, final Request request, final Response response) {
        OkHttpUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(isFromCache, t, request, response);
            }
        });
    }

    private <T> void sendError(final AbsCallback<T> callback, final boolean isFromCache, final Call call, final Response response, final Exception e) {
        OkHttpUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                callback.onError(isFromCache, call, response, e);
            }
        });
    }

    /** The file of the cacheKey, or null when there is no key or no Context to find the cache dir. */
    private File cacheFile() {
        Context context = null;
        // Only this stub takes the cache location from the tag; the library uses the tag to mark
        // and cancel requests. With no Context or Fragment tag, answers are cached in memory only.
        if (tag instanceof Context) {
            context = (Context) tag;
        } else if (tag instanceof Fragment) {
            context = ((Fragment) tag).getContext();
        }
        if (context == null || cacheKey == null) {
            return null;
        }
        try {
            return new File(new File(context.getCacheDir(), "okhttputils"), URLEncoder.encode(cacheKey, "UTF-8"));
        } catch (IOException e) {
            return null;
        }
    }

    private String readCache(File file) {
        String stored = OkHttpUtils.getCache().get(cacheKey);
        if (stored != null || file == null || !file.isFile()) {
            return stored;
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            int n;
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                off += n;
            }
            stored = new String(data, 0, off, "UTF-8");
            OkHttpUtils.getCache().put(cacheKey, stored);
            return stored;
        } catch (IOException e) {
            return null;
        }
    }

    private void writeCache(File file, String body) {
        OkHttpUtils.getCache().put(cacheKey, body);
        if (file == null) {
            return;
        }
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(body.getBytes("UTF-8"));
        } catch (IOException e) {
            // the answer stays in memory
        }
    }
}
