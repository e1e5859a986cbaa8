/*
 * Walks the screens reached from the My tab, with a fresh backend per test: wallet, subscriptions
 * and the talk screen they open, collected articles, settings, the apply agreement, the
 * end-of-talk dialog and registration. The static helpers log in, click views or texts, drop old
 * intents before following the next started screen, find the showing NormalDialog and wait for
 * visible texts.
 */
package com.sg.ralrotra.projectpai;

import static com.sg.ralrotra.projectpai.AppTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.core.AsyncRequest;
import com.core.lib.utils.ObserverManager;
import com.flyco.dialog.widget.NormalDialog;
import com.sg.ralrotra.projectpai.content.app.config.UserConfig_Plugin;
import com.sg.ralrotra.projectpai.content.app.utils.utiltools.LoginUtil_Pai;
import com.sg.ralrotra.projectpai.content.app.utils.utiltools.ObserverConst;
import com.sg.ralrotra.projectpai.content.http.TopicRequest_Pai;
import com.sg.ralrotra.projectpai.content.zhihui.app.fun.index.activity.ArticleDetailActivity;
import com.sg.ralrotra.projectpai.content.zhihui.app.fun.index.activity.MyMoneyActivity;
import com.sg.ralrotra.projectpai.content.zhihui.app.fun.index.activity.UserTalkRequestActivity;
import com.sg.ralrotra.projectpai.content.zhihui.app.fun.my.activity.ApplyActivity;
import com.sg.ralrotra.projectpai.content.zhihui.app.fun.my.activity.CommentActivity_Pai;
import com.sg.ralrotra.projectpai.content.zhihui.app.fun.my.activity.MyInstituteArticleRecyActivity;
import com.sg.ralrotra.projectpai.content.zhihui.app.fun.my.activity.MySubscribeActivity;
import com.sg.ralrotra.projectpai.content.zhihui.app.fun.setting.activity.SettingModifyActivity;
import com.sg.ralrotra.projectpai.content.zhihui.app.main.activity.MainTabActivity_Nav_Pai;
import com.sg.ralrotra.projectpai.content.zhihui.app.main.been.BeanBaseBody;
import com.sg.ralrotra.projectpai.content.zhihui.app.usercenter.activity.LoginActivity_Pai;
import com.sg.ralrotra.projectpai.content.zhihui.app.usercenter.activity.RegisterCompletetActivity;

import io.rong.imlib.RongIMClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyScreensTest {

    @Before
    public void setUp() {
        // These tests change backend data such as subscriptions, balances and accounts, so each
        // one starts from fresh data.
        freshBackend();
    }

    @After
    public void tearDown() {
        finishAll();
    }

    /** Logs in, starts the home the login opens and shows its My tab. */
    static Activity myTab(String phone) {
        loginAs(phone, "123456");
        Activity home = followStarted();
        // Finds the My tab by its visible text, not by its position.
        click(home.getWindow().getDecorView(), "我的");
        return home;
    }

    static Activity open(Activity from, int id) {
        return open(from.getWindow().getDecorView(), id);
    }

    /** Clicks the view and starts the screen it asks for. */
    static Activity open(View root, int id) {
        // Drops intents that were already started, so followStarted returns the screen this click
        // starts and not an earlier one.
        while (Shadows.shadowOf(app()).getNextStartedActivity() != null) {
        }
        root.findViewById(id).performClick();
        idle();
        return followStarted();
    }

    /** What a talk screen needs: its ring tone and the IM connection the login opened. */
    static void talkReady() {
        // Robolectric's media player needs media info for a data source before it can use it, so
        // the raw ring tone is given a length of 1000 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app().getPackageName() + "/" + R.raw.kanong),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Waits until the IM client reports CONNECTED, which the talk screens rely on.
        waitFor(() -> "CONNECTED".equals(RongIMClient.getInstance().getCurrentConnectionStatus().toString()));
    }

    static void click(View root, String text) {
        // Depth-first search that clicks every TextView whose text matches exactly, not just the
        // first one. It idles once per view it visits.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                click(((ViewGroup) root).getChildAt(i), text);
            }
        }
        idle();
    }

    static Dialog normalDialog() {
        Dialog shown = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Keeps the last NormalDialog in the shown list that is still showing, or null if none
            // is.
            shown = d instanceof NormalDialog && d.isShowing() ? d : shown;
        }
        return shown;
    }

    static void waitText(Activity a, String text) {
        waitFor(() -> visibleTexts(a).contains(text));
    }

    /** Subscribes the logged-in user to Master Wang at the backend, as the detail screen does. */
    static void subscribeToWang(Activity home) {
        // A one-element array lets the anonymous callback set the flag. Errors are ignored, so a
        // failed request leaves it false.
        boolean[] done = new boolean[1];
        TopicRequest_Pai.post((BaseFragmentActivity) home, new AsyncRequest() {
            public void RequestComplete(Object tag, Object result) {
                done[0] = true;
            }

            public void RequestError(Object tag, int code, String error) {
            }
        }, 1, "user/advisor/subscribe", "advisor_id", "a1");
        waitFor(() -> done[0]);
    }

    @Test
    public void walletShowsBalanceOfUserInfo() {
        // The wallet shows the user's balance with two decimals and the unit 占币.
        Activity money = open(myTab("13800000001"), R.id.moneyLayout);
        assertTrue(money instanceof MyMoneyActivity);
        waitText(money, "100.00占币");
    }

    @Test
    public void subscriptionsListSubscribedAdvisorsAndShortBalancePromptsWallet() {
        // The fourth account is the one whose wallet ends up at 0.00 after the talk attempt below.
        Activity home = myTab("13800000004");
        subscribeToWang(home);
        Activity subscribe = open(home, R.id.followLayout);
        assertSame(subscribe, MySubscribeActivity.getmInstance());
        waitText(subscribe, "Master Wang");
        // Only subscribed advisors are listed, although the backend has others.
        assertFalse(visibleTexts(subscribe).contains("Master Li"));
        assertFalse(visibleTexts(subscribe).contains("Master Zhao"));

        talkReady();
        RecyclerView list = subscribe.findViewById(R.id.screenRecyclerView);
        // Clicks the IM button inside the first row. The talk screen it starts gets flag 2 in its
        // intent.
        Activity talk = open(list.getChildAt(0), R.id.imLayout);
        assertEquals("2", talk.getIntent().getStringExtra("flag"));
        waitFor(() -> normalDialog() != null);
        // The dialog's context may be wrapped, so it is unwrapped through base contexts until an
        // Activity appears. The dialog is owned by the subscription screen, while the talk screen
        // has already finished.
        Context owner = normalDialog().getContext();
        while (!(owner instanceof Activity)) {
            owner = ((ContextWrapper) owner).getBaseContext();
        }
        assertSame(subscribe, owner);
        assertTrue(talk.isFinishing());
        // Confirming the dialog opens the wallet.
        click(normalDialog().getWindow().getDecorView(), "确定");
        Activity money = followStarted();
        assertTrue(money instanceof MyMoneyActivity);
        waitText(money, "0.00占币");
    }

    @Test
    public void articlesOpenTheirDetail() {
        Activity articles = open(myTab("13800000001"), R.id.collectLayout);
        assertTrue(articles instanceof MyInstituteArticleRecyActivity);
        waitText(articles, "Choosing a good day");
        RecyclerView list = articles.findViewById(R.id.screenRecyclerView);
        // Taps the second row with a down and an up touch event at its centre, 50 ms apart, sent
        // to the list instead of calling performClick on the row.
        View row = list.getChildAt(1);
        long t = SystemClock.uptimeMillis();
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
        Activity detail = followStarted();
        assertTrue(detail instanceof ArticleDetailActivity);
        List<String> texts = visibleTexts(detail);
        assertTrue(texts.contains("Choosing a good day"));
        assertTrue(texts.contains("A good day depends on the event and the people."));
        assertTrue(texts.contains("Ask an advisor when unsure."));
    }

    @Test
    public void settingsShowNameAndLogOut() {
        Activity setting = open(myTab("13800000001"), R.id.avatar);
        assertTrue(setting instanceof SettingModifyActivity);
        assertTrue(visibleTexts(setting).contains("Alice"));
        setting.findViewById(R.id.settingLoginOutButton).performClick();
        idle();
        assertFalse(LoginUtil_Pai.checkIsLogin());
        assertTrue(setting.isFinishing());
    }

    @Test
    public void applyShowsAgreementAndRightButtonCloses() {
        Activity apply = open(myTab("13800000001"), R.id.manageNotesLayout);
        assertTrue(apply instanceof ApplyActivity);
        assertTrue(visibleTexts(apply).contains("用户协议"));
        // The agreement is a bundled asset page loaded into the web view.
        assertEquals("file:///android_asset/userprotol.html",
                Shadows.shadowOf((WebView) apply.findViewById(R.id.applyWebView)).getLastLoadedUrl());
        // The right button, labelled 同意, closes the screen.
        click(apply.getWindow().getDecorView(), "同意");
        assertTrue(apply.isFinishing());
    }

    @Test
    public void talkEndDialogOpensCommentWithTheResult() {
        loginAs("13800000001", "123456");
        talkReady();
        BeanBaseBody a1 = new BeanBaseBody();
        a1._id = "a1";
        a1.username = "Master Wang";
        // Opens the talk screen directly with type im and the advisor bean, without going through
        // the list.
        Activity talk = start(UserTalkRequestActivity.class, new Intent().putExtra("type", "im").putExtra("BeanBaseBody", a1));
        // The end notice carries JSON. Its total of 3.5 appears on the comment screen as 消费3.5占币
        // once the dialog is confirmed.
        ObserverManager.getInstance().notify(ObserverConst.NOTIFY_USER_TALK_END, null,
                "{\"talk_status\":\"2\",\"talk_stop_by\":\"user\",\"talk_money_total\":\"3.5\"}");
        idle();
        click(normalDialog().getWindow().getDecorView(), "确定");
        Activity comment = followStarted();
        assertTrue(comment instanceof CommentActivity_Pai);
        assertTrue(visibleTexts(comment).contains("消费3.5占币"));
        assertTrue(talk.isFinishing());
    }

    @Test
    public void registerLogsTheNewUserInAndEmptySubscriptionsRetryOnTap() {
        Activity login = start(LoginActivity_Pai.class, new Intent());
        Activity register = open(login, R.id.loginRegisterButton);
        assertTrue(register instanceof RegisterCompletetActivity);
        ((EditText) register.findViewById(R.id.registerNameEditText)).setText("Bob");
        ((EditText) register.findViewById(R.id.registerEmailEditText)).setText("alice@example.com");
        ((EditText) register.findViewById(R.id.registerPwdEditText)).setText("654321");
        register.findViewById(R.id.registerButton).performClick();
        waitFor(() -> "该邮箱已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(register.isFinishing());
        assertFalse(LoginUtil_Pai.checkIsLogin());
        ((EditText) register.findViewById(R.id.registerEmailEditText)).setText("bob@example.com");
        register.findViewById(R.id.registerButton).performClick();
        waitFor(register::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertTrue(LoginUtil_Pai.checkIsLogin());
        assertTrue(UserConfig_Plugin.getConfigString(app(), "appLoginInfo", "").contains("\"username\":\"Bob\""));
        Activity home = followStarted();
        assertTrue(home instanceof MainTabActivity_Nav_Pai);
        // Passes register's result back to login, which then finishes.
        Shadows.shadowOf(login).receiveResult(register.getIntent(), Shadows.shadowOf(register).getResultCode(), null);
        assertTrue(login.isFinishing());

        click(home.getWindow().getDecorView(), "我的");
        Activity subscribe = open(home, R.id.followLayout);
        RecyclerView list = subscribe.findViewById(R.id.screenRecyclerView);
        // A new user has no subscriptions, so the empty row asks for a tap to retry. After
        // subscribing, tapping its first child reloads the list.
        waitText(subscribe, "暂无数据，点击重试");
        subscribeToWang(home);
        ((ViewGroup) list.getChildAt(0)).getChildAt(0).performClick();
        waitText(subscribe, "Master Wang");
    }
}
