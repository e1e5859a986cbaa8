package com.sg.ralrotra.projectpai.content.zhihui.app.main.callback;

import com.google.gson.Gson;
import com.lzy.okhttputils.callback.AbsCallback;

import okhttp3.Response;

/**
 * Callback that parses the response body into T with gson; the caller handles onResponse.
 */
public abstract class JsonCallback<T> extends AbsCallback<T> {

    private Class<T> mClass;

    public JsonCallback(Class<T> clazz) {
        mClass = clazz;
    }

    @Override
    public T parseNetworkResponse(Response response) throws Exception {
        String body = response.body().string();
        return new Gson().fromJson(body, mClass);
    }
}
