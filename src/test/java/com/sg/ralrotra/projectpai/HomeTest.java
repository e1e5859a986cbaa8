/*
 * Tests the user's home and the advisor's home as the app's own start opens them, the pushes they
 * get from the backend replacement, and the My tab's screens. Each test begins with a fresh
 * backend on the same ports, so seed accounts and talks from an earlier test do not carry over.
 * Helpers act as another phone would: token logs in over the form endpoint, topic sends an
 * encrypted topic call, and talkUntil repeats talk requests until the home reacts to a push.
 * Intents the app starts are mostly read from Robolectric's record; followStarted starts them only
 * where the test needs the screen itself.
 */
package com.sg.ralrotra.projectpai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.core.lib.utils.Observer;
import com.core.lib.utils.ObserverManager;
import com.sg.ralrotra.projectpai.content.app.application.MyApplication_Pai;
import com.sg.ralrotra.projectpai.content.app.utils.utiltools.ObserverConst;
import com.sg.ralrotra.projectpai.content.zhihui.app.fun.index.activity.AurgurTalkRequestActivity;
import com.sg.ralrotra.projectpai.content.zhihui.app.fun.index.activity.MyMoneyActivity;
import com.sg.ralrotra.projectpai.content.zhihui.app.fun.my.activity.ApplyActivity;
import com.sg.ralrotra.projectpai.content.zhihui.app.fun.my.activity.MyInstituteArticleRecyActivity;
import com.sg.ralrotra.projectpai.content.zhihui.app.fun.my.activity.MySubscribeActivity;
import com.sg.ralrotra.projectpai.content.zhihui.app.fun.setting.activity.SettingModifyActivity;
import com.sg.ralrotra.projectpai.content.zhihui.app.main.activity.MainTabActivity_Divine;
import com.sg.ralrotra.projectpai.content.zhihui.app.main.activity.MainTabActivity_Nav_Pai;
import com.sg.ralrotra.projectpai.content.zhihui.app.tools.Android_aes_encrpytor1;
import com.sg.ralrotra.projectpai.content.zhihui.app.usercenter.activity.LoginActivity_Pai;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** The user's and the advisor's home, their push channel, and the My tab. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void setUp() {
        // backend() comes first so freshBackend has a running backend whose ports it can reuse.
        AppTestSupport.backend();
        AppTestSupport.freshBackend();
    }

    @After
    public void tearDown() {
        AppTestSupport.finishAll();
    }

    /** The home the app's start shows. */
    static Activity home() {
        // launch runs the launcher activity and its splash for 3.5 s of main-looper time; the home
        // is the activity the splash then asked for.
        AppTestSupport.launch();
        return AppTestSupport.followStarted();
    }

    static Intent next() {
        // Takes the next intent recorded as started out of Robolectric's record, so each one is
        // read once; null when none is left.
        return Shadows.shadowOf(AppTestSupport.app()).getNextStartedActivity();
    }

    /**
     * Checks only the class the click's intent names; the activity is not started.
     */
    static void assertOpens(Class<?> cls, View button) {
        button.performClick();
        assertEquals(cls.getName(), next().getComponent().getClassName());
    }

    /** The view of the home's tab at this position, after selecting it. */
    static View tab(Activity home, int position) {
        ((ViewPager) home.findViewById(R.id.mainViewPager)).setCurrentItem(position);
        // Lets the pager create and attach the fragment for the new position before it is looked
        // up.
        AppTestSupport.idle();
        // The tag is the one FragmentPagerAdapter gives its fragments, the pager's id and the
        // position after "android:switcher:"; with any other adapter f would be null.
        Fragment f = ((FragmentActivity) home).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.mainViewPager + ":" + position);
        return f.getView();
    }

    /**
     * Unlike AppTestSupport.visibleTexts, this also adds empty texts, and tests isShown on each
     * TextView rather than stopping at hidden groups.
     */
    static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    /** A topic call as the user's app sends it (encrypted body, ts and nonce in the query). */
    static JSONObject topic(String id, String token, String topic, String... kv) throws Exception {
        // The same ts and nonce go into the query and into the key that encrypts the body; ts is
        // also the body's time.
        String ts = "" + System.currentTimeMillis();
        String nonce = UUID.randomUUID().toString();
        JSONObject payload = new JSONObject().put("_id", id).put("token", token);
        // kv holds key, value pairs: "advisor_id", "a1", "talk_type", "im" puts advisor_id a1 and
        // talk_type im into the payload; an odd count throws on the last key.
        for (int i = 0; i < kv.length; i += 2) {
            payload.put(kv[i], kv[i + 1]);
        }
        String body = Android_aes_encrpytor1.encrypt(Android_aes_encrpytor1.getInitkey(ts, nonce),
                new JSONObject().put("topic", topic).put("payload", payload).put("time", ts).toString());
        Request request = new Request.Builder().url(AppTestSupport.backend().baseUrl() + "api/v1?ts=" + ts + "&nonce=" + nonce)
                .post(RequestBody.create(MediaType.parse("text/encrypted"), body)).build();
        // The answer is read as plain JSON, unlike the encrypted request body.
        return new JSONObject(new OkHttpClient().newCall(request).execute().body().string());
    }

    /** A login at the backend, as another phone's app makes it: the token. */
    static String token(String phone) throws Exception {
        // Every seed phone used here logs in with the same password, 123456.
        return new JSONObject(new OkHttpClient().newCall(new Request.Builder().url(AppTestSupport.backend().baseUrl() + "parent/login")
                .post(new FormBody.Builder().add("phone", phone).add("password", "123456").build()).build()).execute().body().string()).getString("token");
    }

    /** u1 asks a1 for a talk (and a1 stops it at once, given its token) until the push is seen: the home's push login may still be on its way. */
    static void talkUntil(String token, String advisorToken, Callable<Boolean> pushed) {
        // Each waitFor round sends a new talk request, because a push sent before the home's push
        // login is done may be lost.
        AppTestSupport.waitFor(() -> {
            String talk = topic("u1", token, "user/talk/request", "advisor_id", "a1", "talk_type", "im")
                    .getJSONObject("data").getString("talk_id");
            if (advisorToken != null) {
                // With an advisor token a1 stops the talk at once, which gives the user's home a
                // talk-end push.
                topic("a1", advisorToken, "user/talk/stop", "talk_id", talk);
            }
            // Gives each round up to 25 waits of 20 ms, each followed by idling the main looper,
            // before the push counts as unseen.
            for (int i = 0; i < 25 && !pushed.call(); i++) {
                Thread.sleep(20);
                AppTestSupport.idle();
            }
            // Without an advisor token the talk stays open only once the push was seen; otherwise
            // u1 stops it before the next round requests a new one.
            if (advisorToken == null && !pushed.call()) {
                topic("u1", token, "user/talk/stop", "talk_id", talk);
            }
            return pushed.call();
        });
    }

    @Test
    public void userHomeShowsFourTabsHearsPushesAndOffersRecharge() throws Exception {
        // Logs in first, so the app's start below opens the logged-in user's home.
        AppTestSupport.loginAs("13800000001", "123456");
        // Drops the home intent the login recorded, so home() follows the one the start asks for.
        Shadows.shadowOf(AppTestSupport.app()).clearNextStartedActivities();
        Activity home = home();
        assertEquals(MainTabActivity_Nav_Pai.class, home.getClass());
        // The static getter must return the activity just started.
        assertSame(home, MainTabActivity_Nav_Pai.getInstance());
        List<String> shown = AppTestSupport.visibleTexts(home);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("大师", "研究院", "消息", "我的")));

        // Talk-end data are collected here; the observer is removed in finally so it cannot
        // outlive the test.
        List<Object> ends = new ArrayList<>();
        Observer observer = (name, arg, data) -> ends.add(data);
        ObserverManager.getInstance().addObserver(ObserverConst.NOTIFY_USER_TALK_END, observer);
        try {
            talkUntil(MyApplication_Pai.getInstance().getLoginInfo().token, token("13800000002"), () -> !ends.isEmpty());
        } finally {
            ObserverManager.getInstance().removeObserver(ObserverConst.NOTIFY_USER_TALK_END, observer);
        }
        // The data arrive as a JSON string; the stop sent with a1's token must show as status -2,
        // stopped by the advisor.
        JSONObject end = new JSONObject((String) ends.get(0));
        assertEquals("-2", end.getString("talk_status"));
        assertEquals("advisor", end.getString("talk_stop_by"));

        ((MainTabActivity_Nav_Pai) home).NormalDialogCustomAttr();
        // The latest dialog is the one NormalDialogCustomAttr has just shown.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(dialog, new ArrayList<>()).contains("余额不足，去充值?"));
        // Takes the last touchable TextView with the confirm text; if there is none, ok stays null
        // and assertOpens fails with a NullPointerException.
        View ok = null;
        for (View v : dialog.getTouchables()) {
            if (v instanceof TextView && ((TextView) v).getText().toString().equals("确定")) {
                ok = v;
            }
        }
        assertOpens(MyMoneyActivity.class, ok);
        // The confirm click must also dismiss the dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void advisorHomeOpensTheTalkRequestPushedForIt() throws Exception {
        // u1's token comes from the backend directly, since the app itself will be logged in as
        // the advisor.
        String userToken = token("13800000001");
        // The logged-out home the start shows; the advisor's login below must finish it.
        Activity user = home();
        AppTestSupport.loginAs("13800000002", "123456");
        assertTrue("the user home does not stay as a second home", user.isFinishing());
        // The advisor's home is the intent the login recorded, which loginAs leaves unstarted.
        Activity home = AppTestSupport.followStarted();
        assertEquals(MainTabActivity_Divine.class, home.getClass());
        // The advisor home must be what the same static getter as the user home returns.
        assertSame(home, MainTabActivity_Nav_Pai.getInstance());
        List<String> shown = AppTestSupport.visibleTexts(home);
        assertTrue(shown.contains("消息") && shown.contains("我的"));
        // The master tab and the seed advisor's name must be absent from the advisor's own home.
        assertFalse(shown.contains("大师") || shown.contains("Master Li"));

        // A push that opens the request screen shows up as a recorded start; peek leaves it for
        // next() below.
        Callable<Boolean> opened = () -> Shadows.shadowOf(AppTestSupport.app()).peekNextStartedActivity() != null;
        // With no advisor token the talk stays open, so the request screen is for a live talk.
        talkUntil(userToken, null, opened);
        Intent request = next();
        assertEquals(AurgurTalkRequestActivity.class.getName(), request.getComponent().getClassName());
        assertEquals("Alice", request.getStringExtra("username"));
        // The extra's key is uer_id, spelled as the app sends it.
        assertEquals("u1", request.getStringExtra("uer_id"));
        assertEquals("im", request.getStringExtra("talk_type"));
        assertTrue(request.getStringExtra("headurl").endsWith("img/u1.png"));
        // a late push of an earlier, stopped talk may have opened the screen: wait for the open talk's
        AppTestSupport.waitFor(() -> topic("a1", MyApplication_Pai.getInstance().getLoginInfo().token, "user/talk/check")
                .getJSONObject("data").getString("talk_id").equals(MyApplication_Pai.getInstance().getLoginInfo().talk_id));

        // the advisor's My tab: review status from user/apply/advisor/check
        View my = tab(home, 1);
        // Tab 1 of the advisor's home is My; its review text comes over the network, so it is
        // polled.
        AppTestSupport.waitFor(() -> texts(my, new ArrayList<>()).contains("审核通过,请重新登陆"));
    }

    @Test
    public void myTabFollowsLoginAndOpensItsScreens() {
        // No login yet, so the start shows the logged-out home.
        Activity home = home();
        // Position 3 is the My tab of the user's four-tab home.
        View my = tab(home, 3);
        assertEquals(View.GONE, my.findViewById(R.id.userNameTextView).getVisibility());
        // Logged out, each of these entries must send to the login screen instead of its own
        // screen.
        for (int id : new int[]{R.id.isLoginTextViewMy, R.id.moneyLayout, R.id.followLayout, R.id.collectLayout, R.id.manageNotesLayout}) {
            assertOpens(LoginActivity_Pai.class, my.findViewById(id));
        }

        AppTestSupport.loginAs("13800000001", "123456");
        // Drops the home intent of the login and any intents the clicks above left, so the
        // assertOpens calls below read only the My tab's intents.
        Shadows.shadowOf(AppTestSupport.app()).clearNextStartedActivities();
        // Lets the tab react to the login on the main looper before its texts are read.
        AppTestSupport.idle();
        assertTrue(texts(my, new ArrayList<>()).contains("Alice"));
        // shown again after the login, the tab asks for the review status
        tab(home, 0);
        tab(home, 3);
        // The log line under the tag "TAG" is the sign that the review-status request was made.
        AppTestSupport.waitFor(() -> ShadowLog.getLogsForTag("TAG").stream().anyMatch(l -> l.msg.startsWith("查询咨询师申请认证后数据")));
        assertFalse(my.findViewById(R.id.isLoginTextViewMy).isShown());
        assertOpens(MyMoneyActivity.class, my.findViewById(R.id.moneyLayout));
        assertOpens(MySubscribeActivity.class, my.findViewById(R.id.followLayout));
        assertOpens(MyInstituteArticleRecyActivity.class, my.findViewById(R.id.collectLayout));
        assertOpens(SettingModifyActivity.class, my.findViewById(R.id.avatar));

        // The apply screen is really started, so its texts and the page its WebView loaded from
        // the app's assets can be read.
        my.findViewById(R.id.manageNotesLayout).performClick();
        Activity apply = AppTestSupport.followStarted();
        assertEquals(ApplyActivity.class, apply.getClass());
        assertTrue(AppTestSupport.visibleTexts(apply).containsAll(Arrays.asList("用户协议", "同意")));
        assertEquals("file:///android_asset/userprotol.html",
                Shadows.shadowOf((android.webkit.WebView) apply.findViewById(R.id.applyWebView)).getLastLoadedUrl());
    }
}
