package com.sg.ralrotra.projectpai.content.zhihui.app.fun.setting.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.utils.CallBack;
import com.core.lib.utils.ObserverManager;
import com.core.lib.utils.main.SdUtilBase;
import com.sg.ralrotra.projectpai.R;
import com.sg.ralrotra.projectpai.content.app.application.MyApplication_Pai;
import com.sg.ralrotra.projectpai.content.app.utils.utiltools.LoginUtil_Pai;
import com.sg.ralrotra.projectpai.content.app.utils.utiltools.ObserverConst;
import com.sg.ralrotra.projectpai.content.app.utils.utiltools.UploadMenuImage;
import com.sg.ralrotra.projectpai.content.zhihui.app.main.permission.PermissionUtil_Pai;
import com.sg.ralrotra.projectpai.content.zhihui.app.usercenter.bean.LoginInfo_Plugin;

/**
 * 个人资料：头像（点击拍照或选图并裁剪）、昵称、退出登录
 */
public class SettingModifyActivity extends BaseFragmentActivity implements CallBack {

    private ImageView mAvatarImageView;
    private UploadMenuImage mUploadMenuImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_setting_modify_activity);
        ((TextView) findViewById(R.id.screenTitleTextView)).setText(R.string.screen_setting_title);
        findViewById(R.id.screenBackTextView).setOnClickListener(v -> finish(true));

        LoginInfo_Plugin loginInfo = MyApplication_Pai.getInstance().getLoginInfo();
        mAvatarImageView = (ImageView) findViewById(R.id.settingAvatarImageView);
        LoginUtil_Pai.loadSelfUserImage(this, mAvatarImageView, LoginUtil_Pai.getUserId(), loginInfo.headurl);
        ((TextView) findViewById(R.id.settingNameTextView)).setText(loginInfo.username);

        mAvatarImageView.setOnClickListener(v -> PermissionUtil_Pai.getInstance().requestCameraThen(this, () -> {
            mUploadMenuImage = UploadMenuImage.getInstance(this);
            mUploadMenuImage.setFilePath(SdUtilBase.getTempImagePath(this, String.valueOf(System.currentTimeMillis())));
            mUploadMenuImage.showPopAddPhoto();
        }));

        findViewById(R.id.settingLoginOutButton).setOnClickListener(v -> {
            // The icon path comes from the user id, so it is cleared before the login info is.
            LoginUtil_Pai.clearUserIcon(this);
            LoginUtil_Pai.loginOut();
            ObserverManager.getInstance().notify(ObserverConst.SETTING_NOTIFY_LOGIN_OUT, null, null);
            finish(true);
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mUploadMenuImage != null) {
            mUploadMenuImage.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    /**
     * The picked image: a path after cropping, a file Uri without.
     */
    @Override
    public void callBackSuccess(Object object) {
        String path = object instanceof Uri ? ((Uri) object).getPath() : String.valueOf(object);
        LoginUtil_Pai.loadSelfUserImage(this, mAvatarImageView, LoginUtil_Pai.getUserId(), path);

        LoginInfo_Plugin loginInfo = MyApplication_Pai.getInstance().getLoginInfo();
        loginInfo.headurl = path;
        LoginInfo_Plugin.saveLoginInfo(this, loginInfo);
        ObserverManager.getInstance().notify(ObserverConst.NOTIFY_SETTING_USER_MSG, null, null);
    }
}
