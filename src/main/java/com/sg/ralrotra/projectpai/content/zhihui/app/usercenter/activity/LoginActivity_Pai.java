/*
 * Login screen: the button hands the phone and password to UserCenterUtil.login, which answers
 * this activity through AsyncRequest. RequestComplete and RequestError post to mHandler, which
 * hides the progress dialog on the main thread and, on success, runs loginSuccess. loginSuccess
 * stores the login info, notifies observers, connects the Rong IM client and opens the right home
 * before closing the calling screen. The register screen is opened for a result and reuses
 * loginSuccess, so a RESULT_OK from it closes this screen as well.
 */
package com.sg.ralrotra.projectpai.content.zhihui.app.usercenter.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.core.AsyncRequest;
import com.core.lib.utils.ObserverManager;
import com.core.lib.utils.main.LogUtilBase;
import com.google.gson.Gson;
import com.sg.ralrotra.projectpai.R;
import com.sg.ralrotra.projectpai.content.app.application.MyApplication_Pai;
import com.sg.ralrotra.projectpai.content.app.utils.utiltools.LoginUtil_Pai;
import com.sg.ralrotra.projectpai.content.app.utils.utiltools.ObserverConst;
import com.sg.ralrotra.projectpai.content.zhihui.app.main.activity.MainTabActivity_Divine;
import com.sg.ralrotra.projectpai.content.zhihui.app.main.activity.MainTabActivity_Nav_Pai;
import com.sg.ralrotra.projectpai.content.zhihui.app.usercenter.bean.LoginInfo_Plugin;
import com.sg.ralrotra.projectpai.content.zhihui.app.usercenter.utils.UserCenterUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录：手机号、密码。Bad input is toasted by UserCenterUtil.login and a refusal (the backend's msg)
 * by ApiClient_Entrance. With first_enter (from the guide) there is no home behind it, so leaving
 * opens one.
 */
public class LoginActivity_Pai extends BaseFragmentActivity implements AsyncRequest {

    /**
     * Request tag given to UserCenterUtil.login; the callbacks below ignore their request
     * argument.
     */
    private static final String REQUEST_LOGIN = "request_login";
    /**
     * Handler message codes; only the success code does more than hide the progress dialog.
     */
    private static final int MSG_LOGIN_SUCCESS = 10;
    private static final int MSG_LOGIN_FAIL = 11;
    /**
     * Request code of the register screen, checked in onActivityResult.
     */
    private static final int REQUEST_CODE_REGISTER = 12;

    private EditText mPhoneEditText;
    private EditText mPwdEditText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_login_activity);
        ((TextView) findViewById(R.id.screenTitleTextView)).setText(R.string.screen_login_title);
        findViewById(R.id.screenBackTextView).setOnClickListener(v -> onBackPressed());

        mPhoneEditText = (EditText) findViewById(R.id.loginPhoneEditText);
        mPwdEditText = (EditText) findViewById(R.id.loginPwdEditText);
        findViewById(R.id.loginButton).setOnClickListener(v -> {
            // The dialog is shown only when login returns true. The phone is trimmed, but the
            // password is passed exactly as typed, spaces included.
            if (UserCenterUtil.login(this, this, REQUEST_LOGIN,
                    mPhoneEditText.getText().toString().trim(), mPwdEditText.getText().toString())) {
                showProgressDialog();
            }
        });
        findViewById(R.id.loginRegisterButton).setOnClickListener(v ->
                startActivityForResult(new Intent(this, RegisterCompletetActivity.class), REQUEST_CODE_REGISTER, true));
    }

    /**
     * A successful register has logged the new user in: this screen closes too.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_REGISTER && resultCode == RESULT_OK) {
            finish(true);
        }
    }

    @Override
    public void onBackPressed() {
        if (getIntent().getBooleanExtra("first_enter", false)) {
            LoginUtil_Pai.jumpMainActivity(this);
        }
        finish(true);
    }

    /**
     * The reply carries the login info fields, under "data" or at the top level. The register screen
     * takes its reply here too. The app then goes where the splash sends this login: an advisor ("1")
     * to MainTabActivity_Divine, which replaces a user home that is still open; anyone else to the
     * user home, opened when none is alive.
     */
    static void loginSuccess(BaseFragmentActivity activity, String body) {
        try {
            JSONObject json = new JSONObject(body);
            // optJSONObject returns null when "data" is missing or is not an object, so a reply
            // such as {"token":"t","advisor":"1"} is read from the top level itself.
            JSONObject data = json.optJSONObject("data") != null ? json.optJSONObject("data") : json;
            LoginInfo_Plugin loginInfo = new Gson().fromJson(data.toString(), LoginInfo_Plugin.class);
            // The info is both written to the config and set on the application before any
            // navigation.
            LoginInfo_Plugin.saveLoginInfo(activity, loginInfo);
            MyApplication_Pai.getInstance().setLoginInfo(loginInfo);
            ObserverManager.getInstance().notify(ObserverConst.NOTIFY_SETTING_USER_MSG, null, null);
            connectRongYun(loginInfo.ryToken);
            MainTabActivity_Nav_Pai home = MainTabActivity_Nav_Pai.getInstance();
            // Worked cases: advisor "1" with a plain user home open finishes that home and starts
            // MainTabActivity_Divine with no animation; advisor "1" when the home already is a
            // MainTabActivity_Divine, or any other advisor value, goes through
            // LoginUtil_Pai.jumpMainActivity.
            if ("1".equals(loginInfo.advisor) && !(home instanceof MainTabActivity_Divine)) {
                if (home != null) {
                    home.finish();
                }
                activity.startActivityAnim(new Intent(activity, MainTabActivity_Divine.class), 0, 0);
            } else {
                LoginUtil_Pai.jumpMainActivity(activity);
            }
            // Closes whichever screen was passed in, the login or the register activity.
            activity.finish(true);
        } catch (JSONException e) {
            // A reply that is not JSON only prints the stack trace: nothing is saved and the
            // screen stays open, its dialog already hidden.
            e.printStackTrace();
        }
    }

    private static void connectRongYun(String ryToken) {
        // An empty or null token skips the chat connection; the login itself still goes ahead.
        if (TextUtils.isEmpty(ryToken)) {
            return;
        }
        // Each callback only logs, so a failed chat connection neither undoes nor reports the
        // login.
        RongIM.connect(ryToken, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                LogUtilBase.LogD("TAG", "登录时刻融云情况onTokenIncorrect");
            }

            @Override
            public void onSuccess(String userId) {
                LogUtilBase.LogD("TAG", "登录时刻融云情况onSuccess userid:" + userId);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                LogUtilBase.LogD("TAG", "登录时刻融云情况onError errorcode:" + errorCode.getValue());
            }
        });
    }

    /**
     * ApiClient_Entrance answers on its own thread; the handler brings the answer to the main one.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Hidden for both message codes, since either one ends the request.
            hideProgressDialog();
            if (msg.what == MSG_LOGIN_SUCCESS) {
                loginSuccess(LoginActivity_Pai.this, (String) msg.obj);
            }
        }
    };

    @Override
    public void RequestComplete(Object request, Object result) {
        // The result is passed on as the reply body; handleMessage casts it to String.
        mHandler.obtainMessage(MSG_LOGIN_SUCCESS, result).sendToTarget();
    }

    @Override
    public void RequestError(Object request, int errorType, String error) {
        // errorType and error are dropped: this message only ends the wait.
        mHandler.sendEmptyMessage(MSG_LOGIN_FAIL);
    }
}
