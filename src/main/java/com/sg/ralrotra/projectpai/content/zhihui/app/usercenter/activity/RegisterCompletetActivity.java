/*
 * Register screen: an optional avatar picked through UploadMenuImage once the camera permission is
 * granted, then the name, email and password handed to UserCenterUtil.register. The avatar flow
 * spans three calls: the avatar click creates mUploadMenuImage, onActivityResult forwards picker
 * results to it, and callBackSuccess takes the picked image and keeps its path for the request.
 * Replies reach mHandler from RequestComplete or RequestError; success toasts, sets RESULT_OK and
 * reuses LoginActivity_Pai.loginSuccess.
 */
package com.sg.ralrotra.projectpai.content.zhihui.app.usercenter.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.core.AsyncRequest;
import com.core.lib.utils.CallBack;
import com.core.lib.utils.main.SdUtilBase;
import com.core.lib.utils.main.UIHelper;
import com.sg.ralrotra.projectpai.R;
import com.sg.ralrotra.projectpai.content.app.utils.utiltools.LoginUtil_Pai;
import com.sg.ralrotra.projectpai.content.app.utils.utiltools.UploadMenuImage;
import com.sg.ralrotra.projectpai.content.zhihui.app.main.permission.PermissionUtil_Pai;
import com.sg.ralrotra.projectpai.content.zhihui.app.usercenter.utils.UserCenterUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册：昵称、邮箱、密码、头像（可选），UserCenterUtil.register 检查并提交；成功的回复带登录信息，
 * 像登录一样保存并进入主界面（登录页随之关闭）
 */
public class RegisterCompletetActivity extends BaseFragmentActivity implements AsyncRequest, CallBack {

    private static final String REQUEST_REGISTER = "request_register";
    private static final int MSG_REGISTER_SUCCESS = 10;
    private static final int MSG_REGISTER_FAIL = 11;

    private ImageView mAvatarImageView;
    private UploadMenuImage mUploadMenuImage;
    /**
     * Empty until an avatar is picked, and sent as is to register.
     */
    private String mTempImagePath = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_register_activity);
        ((TextView) findViewById(R.id.screenTitleTextView)).setText(R.string.screen_register_title);
        findViewById(R.id.screenBackTextView).setOnClickListener(v -> finish(true));

        mAvatarImageView = (ImageView) findViewById(R.id.registerAvatarImageView);
        // The picker is set up only inside the callback passed to requestCameraThen, so
        // mUploadMenuImage stays null until that callback has run.
        mAvatarImageView.setOnClickListener(v -> PermissionUtil_Pai.getInstance().requestCameraThen(this, () -> {
            mUploadMenuImage = UploadMenuImage.getInstance(this);
            // A timestamped name gives each pick its own temp file, so a later pick does not
            // overwrite an earlier file.
            mUploadMenuImage.setFilePath(SdUtilBase.getTempImagePath(this, String.valueOf(System.currentTimeMillis())));
            mUploadMenuImage.showPopAddPhoto();
        }));
        findViewById(R.id.registerButton).setOnClickListener(v -> register());
    }

    private void register() {
        String name = ((EditText) findViewById(R.id.registerNameEditText)).getText().toString().trim();
        String email = ((EditText) findViewById(R.id.registerEmailEditText)).getText().toString().trim();
        String pwd = ((EditText) findViewById(R.id.registerPwdEditText)).getText().toString();
        try {
            // pwd fills two argument positions; the boolean and the empty strings are fixed values
            // for arguments this screen has no field for.
            if (UserCenterUtil.register(this, this, REQUEST_REGISTER, false, "", pwd, pwd, "", mTempImagePath, name, email)) {
                showProgressDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Null until the avatar click has run, so other results pass through untouched.
        if (mUploadMenuImage != null) {
            mUploadMenuImage.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    /**
     * The picked avatar: a path after cropping, a file Uri without.
     */
    @Override
    public void callBackSuccess(Object object) {
        mTempImagePath = object instanceof Uri ? ((Uri) object).getPath() : String.valueOf(object);
        // Shows the picked file in the avatar view right after the pick.
        LoginUtil_Pai.loadSelfUserImage(this, mAvatarImageView, "", mTempImagePath);
    }

    /**
     * ApiClient_Entrance answers on its own thread (and toasts a refusal's msg itself).
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            hideProgressDialog();
            if (msg.what == MSG_REGISTER_SUCCESS) {
                String message = "";
                try {
                    // A reply that is not JSON leaves message empty, so the default toast text is
                    // shown.
                    message = new JSONObject((String) msg.obj).optString("msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                UIHelper.showToast(RegisterCompletetActivity.this, TextUtils.isEmpty(message) ? "注册成功" : message);
                // Set before loginSuccess finishes this screen, so the login screen's
                // onActivityResult sees RESULT_OK and closes too.
                setResult(RESULT_OK);
                LoginActivity_Pai.loginSuccess(RegisterCompletetActivity.this, (String) msg.obj);
            }
        }
    };

    @Override
    public void RequestComplete(Object request, Object result) {
        mHandler.obtainMessage(MSG_REGISTER_SUCCESS, result).sendToTarget();
    }

    @Override
    public void RequestError(Object request, int errorType, String error) {
        // Only ends the wait: the dialog is hidden and the form stays for another try.
        mHandler.sendEmptyMessage(MSG_REGISTER_FAIL);
    }
}
