// Replacement for the lzy okhttputils AbsCallback: parses the answer (on a background thread) and
// receives it, or the error, on the Android main thread.
package com.lzy.okhttputils.callback;

import android.support.annotation.Nullable;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public abstract class AbsCallback<T> {

    public abstract T parseNetworkResponse(Response response) throws Exception;

    public abstract void onResponse(boolean isFromCache, T t, Request request, @Nullable Response response);

    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
    }
}
