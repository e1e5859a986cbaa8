// Replacement for the zhy okhttputils RequestCall: runs the built request asynchronously on the
// shared okhttp3 client and reports to the Callback on the main thread (a non-2xx answer is an error).
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {

    private final Request request;
    private final int id;
    private final Exception buildError;

    public RequestCall(Request request, int id, Exception buildError) {
        this.request = request;
        this.id = id;
        this.buildError = buildError;
    }

    /**
     * Unlike okhttputils, this stub calls no onBefore or onAfter around the request and needs a
     * non-null callback, where okhttputils substitutes a do-nothing default.
     */
    public <T> void execute(final Callback<T> callback) {
        if (request == null) {
            OkHttpUtils.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(null, buildError, id);
                }
            });
            return;
        }
        OkHttpUtils.getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendError(callback, call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        sendError(callback, call, new IOException("request failed, response code: " + response.code()));
                        return;
                    }
                    final T result = callback.parseNetworkResponse(response, id);
                    OkHttpUtils.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result, id);
                        }
                    });
                } catch (Exception e) {
                    sendError(callback, call, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private <T> void sendError(final Callback<T> callback, final Call call, final Exception e) {
        OkHttpUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, id);
            }
        });
    }
}
