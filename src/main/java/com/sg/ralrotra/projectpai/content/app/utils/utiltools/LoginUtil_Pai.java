/*
 * Tracks whether a user is signed in from the login info held by the application singleton; only a
 * non-null info with a non-empty token counts as logged in. getUserId and getLoginToken are built
 * on checkIsLogin and fall back to "-1" and the empty string when that check fails. jumpLogin and
 * jumpUserInfo open the login screen in the same case. Sign-out wipes the stored login config and
 * the in-memory info before the main tab restarts, and clearUserIcon deletes the current user's
 * cached avatar from SdLocal's temp folder.
 */
package com.sg.ralrotra.projectpai.content.app.utils.utiltools;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.core.BitmapManager;
import com.core.lib.utils.secure.EncodeMD5;
import com.sg.ralrotra.projectpai.R;
import com.sg.ralrotra.projectpai.content.app.application.MyApplication_Pai;
import com.sg.ralrotra.projectpai.content.app.config.AppConfig_Plugin;
import com.sg.ralrotra.projectpai.content.app.config.UserConfig_Plugin;
import com.sg.ralrotra.projectpai.content.zhihui.app.main.activity.MainTabActivity_Nav_Pai;
import com.sg.ralrotra.projectpai.content.zhihui.app.usercenter.activity.LoginActivity_Pai;
import com.sg.ralrotra.projectpai.content.zhihui.app.usercenter.activity.RegisterCompletetActivity;
import com.sg.ralrotra.projectpai.content.zhihui.app.usercenter.bean.LoginInfo_Plugin;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 *用户管理
 */
public class LoginUtil_Pai {

    /**
     * Returned by getUserId whenever checkIsLogin fails. SdLocal keeps its own separate "-1"
     * default.
     */
    public static final String DEFAULT_USER_ID = "-1";

    /**
     * 跳转到登录页面
     */
    public static boolean jumpLogin(BaseFragmentActivity baseFragmentActivity) {
        boolean isNeedLogin = false;
        // The result is true only when the login screen was started, so the caller can stop the
        // action that needed a user. False means the user is already logged in and nothing was
        // launched.
        if (!checkIsLogin()) {
            Intent intent = new Intent(baseFragmentActivity, LoginActivity_Pai.class);
            baseFragmentActivity.startActivityAnim(intent, R.anim.lib_push_down_up_in, R.anim.lib_push_down_up_out);
            isNeedLogin = true;
        }
        return isNeedLogin;
    }

    /**
     * 检查是否处于登录状态
     */
    public static boolean checkIsLogin() {
        boolean isLogin = false;
        LoginInfo_Plugin loginInfo = MyApplication_Pai.getInstance().getLoginInfo();
        Log.d("TAG", "checkIsLogin: " + (loginInfo != null));
        // Info that exists but has a null or empty token still counts as logged out.
        if (loginInfo != null && !TextUtils.isEmpty(loginInfo.token)) {
            isLogin = true;
        }
        return isLogin;
    }

    /**
     * 获取用户id
     */
    public static String getUserId() {
        String userId = DEFAULT_USER_ID;
        // checkIsLogin has just confirmed that getLoginInfo() is non-null, so reading _id here
        // cannot hit a null info. The _id value itself is not checked.
        if (checkIsLogin()) {
            userId = MyApplication_Pai.getInstance().getLoginInfo()._id;
        }
        return userId;
    }

    /**
     * 跳转到主界面
     */
    public static void jumpMainActivity(BaseFragmentActivity activity) {
        // The main tab is started only when no instance exists, so it is never stacked twice. If
        // an instance is alive, this does nothing.
        if (MainTabActivity_Nav_Pai.getInstance() == null) {
            Intent intent = new Intent(activity, MainTabActivity_Nav_Pai.class);
            activity.startActivityAnim(intent,
                    0, 0);
        }
    }

    /**
     * 清除个人图标
     */
    public static void clearUserIcon(Context context) {
        // The path is built from getUserId, so when logged out this removes "-1.jpg" in the temp
        // folder. The bitmap memory cache is cleared whether or not a file was found.
        String path = SdLocal.getUserPath(context, getUserId());
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        BitmapManager.clearBitmapMemoryCache();
    }

    /**
     * 保存密码
     */
    public static void savePassword(Context context, String password) {
        // Only the MD5 digest reaches the config. Reassigning the parameter leaves the caller's
        // string unchanged.
        password = EncodeMD5.getMd5(password);
        AppConfig_Plugin.setConfig(context, Const_Plugin.CONFIG_APP_USER_PWD, password);
    }

    /**
     * 获取登录后的token
     */
    public static String getLoginToken() {
        String token = "";
        // Callers get the empty string, never null, when nobody is logged in.
        if (checkIsLogin()) {
            token = MyApplication_Pai.getInstance()
                    .getLoginInfo().token;
        }
        return token;
    }

    /**
     * 退出登录
     */
    public static void loginOut() {
        // The saved login info is cleared in the config and then in memory, so checkIsLogin is
        // false before the main tab is restarted. This needs a live MainTabActivity_Nav_Pai
        // instance.
        MobclickAgent.onProfileSignOff();
        UserConfig_Plugin.setConfig(MyApplication_Pai.getInstance(), Const_Plugin.CONFIG_APP_LOGIN_INFO, "");
        MyApplication_Pai.getInstance().setLoginInfo(null);
        Intent intent = new Intent();
        intent.setClass(MainTabActivity_Nav_Pai.getInstance(), MainTabActivity_Nav_Pai.class);
        MainTabActivity_Nav_Pai.getInstance().startActivityAnim(intent, 0, 0);
    }

    /**
     * 跳转到完善个人信息页面
     */
    public static void jumpUserInfoActivity(RegisterCompletetActivity registerCompletetActivity) {
    }

    /**
     * 加载个人图片
     */
    public static void loadSelfUserImage(Context context,
                                         ImageView iconImageView,
                                         String userId,
                                         String iconUrl) {
        // This overload always passes true for isClickListener.
        loadSelfUserImage(context, iconImageView, userId, iconUrl, true);
    }

    /**
     * 加载用户图片
     */
    public static void loadSelfUserImage(Context context,
                                         ImageView iconImageView,
                                         String userId,
                                         String iconUrl,
                                         boolean isClickListener) {
        // app_ic_default_avatar is passed as the default image together with iconUrl.
        HeadIconLoadUtil.displayImage(R.drawable.app_ic_default_avatar,
                iconUrl, iconImageView);
    }

    /**
     * 跳转到用户信息页面
     */
    public static void jumpUserInfo(BaseFragmentActivity activity, String userId) {
        // Only a logged-out user is sent to login. When logged in, this method does nothing.
        if (!checkIsLogin()) {
            jumpLogin(activity);
        }
    }
}
