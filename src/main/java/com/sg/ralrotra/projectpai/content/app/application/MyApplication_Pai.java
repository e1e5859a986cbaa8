package com.sg.ralrotra.projectpai.content.app.application;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.sg.ralrotra.paipai.application.AppApplication_Pai;
import com.sg.ralrotra.projectpai.content.app.config.UserConfig_Plugin;
import com.sg.ralrotra.projectpai.content.app.utils.utiltools.Const_Plugin;
import com.sg.ralrotra.projectpai.content.zhihui.app.usercenter.bean.LoginInfo_Plugin;

/**
 * The manifest's application. It extends AppApplication_Pai, so that class's onCreate runs here
 * too.
 */
public class MyApplication_Pai extends AppApplication_Pai {

    private static MyApplication_Pai mInstance = null;

    /**
     * Login info in memory; null until set or loaded from the config.
     */
    private LoginInfo_Plugin mLoginInfo = null;

    public String mBaiduUserId = "";
    public String mBaiduChannelId = "";

    @Override
    public void onCreate() {
        mInstance = this;
        super.onCreate();
    }

    public static MyApplication_Pai getInstance() {
        return mInstance;
    }

    public static Context getContext() {
        return mInstance;
    }

    /**
     * Never null. Loads the login info saved under "appLoginInfo" when none is in memory; when
     * nobody is logged in it returns an empty LoginInfo_Plugin (no token).
     */
    public LoginInfo_Plugin getLoginInfo() {
        if (mLoginInfo == null) {
            String json = UserConfig_Plugin.getConfigString(this, Const_Plugin.CONFIG_APP_LOGIN_INFO, "");
            if (!TextUtils.isEmpty(json)) {
                try {
                    mLoginInfo = new Gson().fromJson(json, LoginInfo_Plugin.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return mLoginInfo != null ? mLoginInfo : new LoginInfo_Plugin();
    }

    /**
     * null forgets the login info in memory (log out).
     */
    public void setLoginInfo(LoginInfo_Plugin loginInfo) {
        mLoginInfo = loginInfo;
    }

    /**
     * The device's ANDROID_ID, "" when the device has none.
     */
    public String getDeviceId_2() {
        String id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
