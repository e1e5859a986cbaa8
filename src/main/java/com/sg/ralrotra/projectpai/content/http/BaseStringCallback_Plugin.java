package com.sg.ralrotra.projectpai.content.http;

import android.app.Activity;

import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.core.AsyncRequest;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * String callback of OkHttpUtils requests: hands the request id (an Integer) and the body to
 * RequestComplete, and the id and the error text to RequestError.
 */
public class BaseStringCallback_Plugin extends StringCallback {

    /**
     * The screen that sent the request, may be null. Its progress dialog is hidden on an error.
     */
    private Activity mActivity;
    private AsyncRequest mAsyncRequest;

    public BaseStringCallback_Plugin(Activity activity, AsyncRequest asyncRequest) {
        mActivity = activity;
        mAsyncRequest = asyncRequest;
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        if (mActivity instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) mActivity).hideProgressDialog();
        }
        if (mAsyncRequest != null) {
            mAsyncRequest.RequestError(id, 0, e == null ? "" : e.getMessage());
        }
    }

    @Override
    public void onResponse(String response, int id) {
        if (mAsyncRequest != null) {
            mAsyncRequest.RequestComplete(id, response);
        }
    }
}
