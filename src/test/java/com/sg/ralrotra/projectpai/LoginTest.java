/*
 * Drives login through real activities against the test backend: login from the My tab, input
 * checks and server refusal, logout from settings, and how LoginUtil_Pai and UserConfig_Plugin
 * follow the login state. State passes between screens through the application's login info, the
 * user config preferences and started intents, which the tests follow with followStarted. The
 * backend is started in setUp, and finishAll runs after each test.
 */
package com.sg.ralrotra.projectpai;

import static com.sg.ralrotra.projectpai.AppTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.core.lib.utils.Observer;
import com.core.lib.utils.ObserverManager;
import com.sg.ralrotra.projectpai.content.app.application.MyApplication_Pai;
import com.sg.ralrotra.projectpai.content.app.config.AppConfig_Plugin;
import com.sg.ralrotra.projectpai.content.app.config.UserConfig_Plugin;
import com.sg.ralrotra.projectpai.content.app.utils.utiltools.LoginUtil_Pai;
import com.sg.ralrotra.projectpai.content.app.utils.utiltools.ObserverConst;
import com.sg.ralrotra.projectpai.content.app.utils.utiltools.SdLocal;
import com.sg.ralrotra.projectpai.content.zhihui.app.fun.setting.activity.SettingModifyActivity;
import com.sg.ralrotra.projectpai.content.zhihui.app.main.activity.MainTabActivity_Nav_Pai;
import com.sg.ralrotra.projectpai.content.zhihui.app.usercenter.activity.LoginActivity_Pai;
import com.sg.ralrotra.projectpai.content.zhihui.app.usercenter.bean.LoginInfo_Plugin;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() {
        backend();
    }

    @After
    public void tearDown() {
        finishAll();
    }

    /** The last tab: My, in the user's and the advisor's home. */
    private static void myTab(Activity home) {
        // The My tab is taken as the last child of the tab layout, so its position there matters.
        ViewGroup tabs = home.findViewById(R.id.mainTabLayout);
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();
        idle();
    }

    /**
     * Fills in phone and password, clicks login, then idles. Local checks have run by then, but
     * the server reply may come later, so callers wait for it.
     */
    private static void submit(Activity login, String phone, String pwd) {
        ((EditText) login.findViewById(R.id.loginPhoneEditText)).setText(phone);
        ((EditText) login.findViewById(R.id.loginPwdEditText)).setText(pwd);
        login.findViewById(R.id.loginButton).performClick();
        idle();
    }

    private static String config(String key) {
        return UserConfig_Plugin.getConfigString(app(), key, null);
    }

    @Test
    public void logsInFromMyTabAndHomeShowsTheUser() throws Exception {
        launch();
        Activity home = followStarted();
        assertTrue("first use opens the home", home instanceof MainTabActivity_Nav_Pai);
        myTab(home);
        home.findViewById(R.id.isLoginTextViewMy).performClick();
        Activity login = followStarted();
        assertTrue(login instanceof LoginActivity_Pai);
        // This phone and password match a backend account. The login screen finishes itself once
        // the reply has been handled.
        submit(login, "13800000001", "123456");
        waitFor(login::isFinishing);

        // The saved login info is JSON with the user id and a token that starts with tk- followed
        // by that id.
        JSONObject saved = new JSONObject(config("appLoginInfo"));
        assertEquals("u1", saved.getString("_id"));
        assertTrue(saved.getString("token").startsWith("tk-u1-"));
        assertEquals("Alice", MyApplication_Pai.getInstance().getLoginInfo().username);
        assertTrue(LoginUtil_Pai.checkIsLogin());
        assertNull("the home behind it is kept", Shadows.shadowOf(app()).getNextStartedActivity());
        assertEquals("e10adc3949ba59abbe56e057f20f883e", AppConfig_Plugin.getConfigString(app(), "appUserPwd", ""));
        // Back on the home, the name view is shown with the user's name and the log-in prompt is
        // hidden.
        assertEquals(View.VISIBLE, home.findViewById(R.id.userNameTextView).getVisibility());
        assertTrue(visibleTexts(home).contains("Alice"));
        assertEquals(View.GONE, home.findViewById(R.id.isLoginTextViewMy).getVisibility());
    }

    @Test
    public void badInputAndWrongPasswordAreRefusedThenLoginOpensTheHome() {
        Activity login = start(LoginActivity_Pai.class, new Intent());
        // The first case has a ten-digit phone and the second a five-character password. Each must
        // give its own validation toast.
        String[][] bad = {{"1380000000", "123456", app().getString(R.string.usercenter_user_msg)},
                {"13800000001", "12345", app().getString(R.string.usercenter_pwd_msg)}};
        for (String[] c : bad) {
            // Reset before each case so that the latest toast can only come from this submit.
            ShadowToast.reset();
            submit(login, c[0], c[1]);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        ShadowToast.reset();
        // A well-formed but wrong password passes the local checks, so the toast comes with the
        // server reply and needs a wait. Nothing is saved, and the screen stays open.
        submit(login, "13800000001", "654321");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(LoginUtil_Pai.checkIsLogin());
        assertFalse(login.isFinishing());
        assertTrue(TextUtils.isEmpty(config("appLoginInfo")));

        // Started with no home behind it, the login screen starts the home itself after success.
        submit(login, "13800000001", "123456");
        waitFor(login::isFinishing);
        assertTrue("no home yet, so login opens one", followStarted() instanceof MainTabActivity_Nav_Pai);
    }

    @Test
    public void logOutFromSettingsClearsLoginAndRestartsHome() throws Exception {
        loginAs("13800000002", "123456");
        List<String> told = new ArrayList<>();
        // Counts how often the logout notice fires. It is removed in finally because the
        // ObserverManager instance outlives this test.
        Observer observer = (name, a, b) -> told.add(name);
        ObserverManager.getInstance().addObserver(ObserverConst.SETTING_NOTIFY_LOGIN_OUT, observer);
        try {
            Activity home = followStarted();
            myTab(home);
            home.findViewById(R.id.avatar).performClick();
            Activity settings = followStarted();
            assertTrue(settings instanceof SettingModifyActivity);
            assertTrue(visibleTexts(settings).contains("Master Wang"));
            // The second account is advisor a1. An icon file is created at that user's path so the
            // test can see logout delete it.
            File icon = new File(SdLocal.getUserPath(app(), "a1"));
            icon.getParentFile().mkdirs();
            assertTrue(icon.createNewFile());

            settings.findViewById(R.id.settingLoginOutButton).performClick();
            idle();
            assertFalse("icon of the user who left is removed", icon.exists());
            // Logout empties the saved info and the in-memory token, fires the notice once,
            // finishes both screens and starts a fresh home.
            assertEquals("", config("appLoginInfo"));
            assertEquals("", MyApplication_Pai.getInstance().getLoginInfo().token);
            assertFalse(LoginUtil_Pai.checkIsLogin());
            assertEquals(1, told.size());
            assertTrue(home.isFinishing());
            assertTrue(settings.isFinishing());
            Intent next = Shadows.shadowOf(app()).getNextStartedActivity();
            assertEquals(MainTabActivity_Nav_Pai.class.getName(), next.getComponent().getClassName());
        } finally {
            ObserverManager.getInstance().removeObserver(ObserverConst.SETTING_NOTIFY_LOGIN_OUT, observer);
        }
    }

    @Test
    public void helpersAndPerUserKeysFollowTheLoginState() {
        Activity login = start(LoginActivity_Pai.class, new Intent());
        // Set while logged out, so it is stored under the bare key. With no login, the user id is
        // -1 and the token is empty.
        UserConfig_Plugin.setConfig(app(), "theme", "plain");
        assertEquals("-1", LoginUtil_Pai.getUserId());
        assertEquals("", LoginUtil_Pai.getLoginToken());

        // Info with an id but no token counts as logged out. The id is still reported as -1, and
        // jumpLogin returns true and starts the login screen.
        LoginInfo_Plugin noToken = new LoginInfo_Plugin();
        noToken._id = "u1";
        MyApplication_Pai.getInstance().setLoginInfo(noToken);
        assertFalse("an empty token is logged out", LoginUtil_Pai.checkIsLogin());
        assertEquals("-1", LoginUtil_Pai.getUserId());
        assertTrue(LoginUtil_Pai.jumpLogin((LoginActivity_Pai) login));
        assertEquals(LoginActivity_Pai.class.getName(),
                Shadows.shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

        submit(login, "13800000001", "123456");
        waitFor(login::isFinishing);
        String token = MyApplication_Pai.getInstance().getLoginInfo().token;
        assertEquals("u1", LoginUtil_Pai.getUserId());
        assertEquals(token, LoginUtil_Pai.getLoginToken());
        assertFalse(LoginUtil_Pai.jumpLogin((LoginActivity_Pai) login));
        // Once logged in, per-user keys get the user id and an underscore in front, while
        // appLoginInfo keeps its plain key.
        assertEquals("u1_theme", UserConfig_Plugin.getKey("theme"));
        assertEquals("appLoginInfo", UserConfig_Plugin.getKey("appLoginInfo"));
        // The logged-out theme sits under the bare key, so looking up u1_theme finds nothing until
        // it is set.
        assertNull("the logged-out value is not the user's", config("theme"));
        UserConfig_Plugin.setConfig(app(), "theme", "dark");
        assertEquals("dark", config("theme"));
        // Reads the preferences file directly to show that both values are kept side by side.
        SharedPreferences raw = app().getSharedPreferences(app().getPackageName() + ".user_config", Context.MODE_PRIVATE);
        assertEquals("plain", raw.getString("theme", null));
        assertEquals("dark", raw.getString("u1_theme", null));
    }
}
