/*
 * Runs whole talks between a user and an advisor under Robolectric. One phone logs in through the
 * app's own screens with home. The other side is played from the test: plain HTTP posts to the
 * backend (login, topic), plus a length-framed socket (Ry) that carries call signals. Each test
 * moves the talk on from the remote side, waits for the app's dialogs, screens and toasts to
 * react, and then checks the talk's state at the backend with talk. setUp makes the ringtone
 * player observable. tearDown hangs up any live call, finishes every screen and rebuilds the
 * backend if a test changed its timing properties.
 */
package com.sg.ralrotra.projectpai.talk;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sg.ralrotra.projectpai.R;
import com.sg.ralrotra.projectpai.content.app.application.MyApplication_Pai;
import com.sg.ralrotra.projectpai.content.zhihui.app.fun.index.activity.AurgurDetailActivity;
import com.sg.ralrotra.projectpai.content.zhihui.app.fun.index.activity.AurgurTalkRequestActivity;
import com.sg.ralrotra.projectpai.content.zhihui.app.fun.index.activity.MyMoneyActivity;
import com.sg.ralrotra.projectpai.content.zhihui.app.fun.index.activity.UserTalkRequestActivity;
import com.sg.ralrotra.projectpai.content.zhihui.app.fun.my.activity.CommentActivity_Pai;
import com.sg.ralrotra.projectpai.content.zhihui.app.tools.Android_aes_encrpytor1;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import io.rong.callkit.RongCallProxy;
import io.rong.calllib.RongCallClient;
import io.rong.imkit.stand.ConversationStandInActivity;
import io.rong.imlib.RongIMClient;

import static com.sg.ralrotra.projectpai.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Talks between a user and an advisor: one side runs in the app, the other sends its requests to the backend as its app would. */
@RunWith(RobolectricTestRunner.class)
public class TalkTest {

    /**
     * U and A are the phones the user and the advisor log in with; the tests expect the backend to
     * know them as u1 and a1. TIMEOUT and MINUTE name properties for the backend's answer timeout
     * and billed-minute length. Tests set them before home(), which builds a fresh backend that
     * reads them.
     */
    static final String U = "13800000001", A = "13800000002", TIMEOUT = "backend.talk.answer.timeout.ms", MINUTE = "backend.talk.minute.ms";
    /**
     * Static so that the create listener can store into it; it holds the last MediaPlayer created,
     * which the advisor test checks for ringing.
     */
    static MediaPlayer player;

    @Before
    public void setUp() {
        backend();
        // Registers the raw resource kanong as a 3,600,000 ms (one hour) clip with no preparation
        // delay. ShadowMediaPlayer needs media info for a data source before it will play it, and
        // an hour outlasts any test.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), Uri.parse("android.resource://" + app().getPackageName() + "/" + R.raw.kanong)),
                new ShadowMediaPlayer.MediaInfo(3600000, 0));
        // Each new player replaces the previous one, so the field always points at the newest.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player = mp);
        // Microphone and camera are granted up front so the call screens' permission checks pass
        // without a prompt.
        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        RongCallProxy.getInstance().setCallListener(null);
        // A call session can outlive its test; it is hung up by its own call id so the next test
        // starts with no live call.
        if (RongCallClient.getInstance().getCallSession() != null) {
            RongCallClient.getInstance().hangUpCall(RongCallClient.getInstance().getCallSession().getCallId());
        }
        finishAll();
        // The non-short-circuit | clears both properties even when the first was set. If either
        // was set, the backend built with it is replaced by one with default timings.
        if (System.clearProperty(TIMEOUT) != null | System.clearProperty(MINUTE) != null) {
            freshBackend();
        }
    }

    /** Logs in through the app (seed state) and opens its home, push channel and IM logged in. */
    static Activity home(String phone) {
        // A fresh backend per login, so each test starts from the seeded state whatever the last
        // test changed.
        freshBackend();
        loginAs(phone, "123456");
        Activity home = followStarted();
        // Both the IM connection and the push channel's login_ok log line are awaited; until then,
        // pushes from the remote side could reach nobody.
        waitFor(() -> RongIMClient.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED
                && ShadowLog.getLogsForTag("TAG").stream().anyMatch(l -> l.msg.endsWith("login_ok")));
        return home;
    }

    /** The other side's login at the backend: {_id, token}. */
    static String[] login(String phone) throws Exception {
        // A wrong phone or password gives a reply without _id, so getString throws and the test
        // fails right here.
        JSONObject r = new JSONObject(post("parent/login", "phone=" + phone + "&password=123456"));
        return new String[]{r.getString("_id"), r.getString("token")};
    }

    /** A topic request as the app sends it (Android_aes_encrpytor1, ts and nonce), for the side who. */
    static JSONObject topic(String[] who, String topic, String... kv) throws Exception {
        // The ts and nonce go both into getInitkey and into the query string, from which the
        // backend derives the same key; a request only decrypts with the pair it was sent with.
        String ts = "" + System.currentTimeMillis(), nonce = UUID.randomUUID().toString(), key = Android_aes_encrpytor1.getInitkey(ts, nonce);
        JSONObject p = new JSONObject().put("_id", who[0]).put("token", who[1]);
        // kv is read as key, value pairs: ("talk_id", "t1") gives a payload {_id, token, talk_id:
        // "t1"}. An odd count throws on the last key.
        for (int i = 0; i < kv.length; i += 2) p.put(kv[i], kv[i + 1]);
        String body = new JSONObject().put("topic", topic).put("payload", p).put("time", ts).toString();
        return new JSONObject(Android_aes_encrpytor1.desEncrypt(post("api/v1?ts=" + ts + "&nonce=" + nonce, Android_aes_encrpytor1.encrypt(key, body)), key));
    }

    static String post(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(backend().baseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // HttpURLConnection sends the request on first use of the input stream; a 4xx or 5xx
        // answer makes getInputStream throw, so an error status fails the caller.
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8")) {
            // With the \A delimiter the whole body is one token; an empty body would make next()
            // throw.
            return s.useDelimiter("\\A").next();
        }
    }

    /** The other side's IM connection, which carries the call signals. */
    static class Ry {
        /**
         * A plain socket to the backend's push port on the loopback address.
         */
        final Socket socket;
        /**
         * Filled by the reader thread and drained by next(), in arrival order.
         */
        final LinkedBlockingQueue<JSONObject> frames = new LinkedBlockingQueue<>();

        Ry(String id) throws Exception {
            socket = new Socket("127.0.0.1", backend().pushPort());
            // Each frame is a 4-byte length followed by that many UTF-8 JSON bytes; readInt blocks
            // until the next frame. The loop ends only when the socket fails or closes.
            new Thread(() -> {
                try {
                    DataInputStream in = new DataInputStream(socket.getInputStream());
                    while (true) {
                        byte[] b = new byte[in.readInt()];
                        in.readFully(b);
                        frames.add(new JSONObject(new String(b, StandardCharsets.UTF_8)));
                    }
                } catch (Exception closed) {
                    // backend stopped
                }
            }).start();
            // Logs in with the IM token "ry-" + id, the form the backend gives each user. The
            // connection then counts as an IM one and gets the relayed "call" frames.
            send(new JSONObject().put("action", "login").put("ryToken", "ry-" + id));
            // The first frame must be login_ok; an unknown token gets login_fail and a closed
            // socket instead.
            assertEquals("login_ok", next().getString("action"));
        }

        void send(JSONObject f) throws Exception {
            byte[] b = f.toString().getBytes(StandardCharsets.UTF_8);
            // Same framing as the reader. DataOutputStream does not buffer, so a new wrapper per
            // frame loses nothing.
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            out.writeInt(b.length);
            out.write(b);
        }

        JSONObject next() {
            // A one-slot array lets the lambda hand out the polled frame. poll() never blocks, so
            // waitFor does the waiting.
            JSONObject[] f = new JSONObject[1];
            waitFor(() -> (f[0] = frames.poll()) != null);
            return f[0];
        }
    }

    /** The first view with the id (any TextView for 0) whose texts contain text (any for null). */
    static View find(View v, int id, String text) {
        // Matches in pre-order, the parent before its children. A card layout whose child texts
        // include the advisor's name therefore matches itself, before any child is tried. With id
        // 0, only TextViews match.
        if ((id == 0 ? v instanceof TextView : v.getId() == id) && (text == null || text(v).contains(text))) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), id, text);
            if (f != null) return f;
        }
        return null;
    }

    static String text(View v) {
        // Each TextView's text is followed by "|", and children follow in order: a layout holding
        // texts A and B gives "A|B|".
        StringBuilder sb = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "|" : "");
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) sb.append(text(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    /** Waits for a shown dialog with the text and presses its button (none for null). */
    static void dialog(String content, String button) {
        Dialog[] d = new Dialog[1];
        waitFor(() -> {
            // The last matching dialog still showing wins. isShowing skips dialogs already
            // dismissed, so one with the same text from an earlier step is not picked again.
            for (Dialog x : ShadowDialog.getShownDialogs()) if (x.isShowing() && text(x.getWindow().getDecorView()).contains(content)) d[0] = x;
            return d[0] != null;
        });
        // The button is the first TextView whose text contains the given label; if there is none,
        // find returns null and the click throws.
        if (button != null) find(d[0].getWindow().getDecorView(), 0, button).performClick();
        // Lets the click's handlers run before the caller checks the result.
        idle();
    }

    static Activity followStartedWhen(Class<?> cls) {
        Activity[] a = new Activity[1];
        // The first screen started is taken and its class asserted, so an unexpected screen fails
        // the test instead of being skipped.
        waitFor(() -> (a[0] = followStarted()) != null);
        assertEquals(cls, a[0].getClass());
        return a[0];
    }

    /** The screen has closed itself; it goes on to pause and destroy as on a device. */
    static void closed(Activity a) {
        // The screen must have called finish() itself.
        assertTrue(a.isFinishing());
        Instrumentation i = InstrumentationRegistry.getInstrumentation();
        // Robolectric does not move a finishing activity through its lifecycle, so pause, stop and
        // destroy are driven here for the screen's teardown code to run.
        i.callActivityOnPause(a);
        i.callActivityOnStop(a);
        i.callActivityOnDestroy(a);
    }

    /** The advisor's card in the home's list, once the list reply has shown it. */
    static View card(Activity home, String advisor) {
        View[] card = new View[1];
        // The home's list fills from a network reply, so the card is polled for until a card_view
        // with the advisor's name appears.
        waitFor(() -> (card[0] = find(home.getWindow().getDecorView(), R.id.card_view, advisor)) != null);
        return card[0];
    }

    /** The user taps an advisor card's im or voip button in the home's list. */
    static Activity ask(Activity home, String advisor, int button) {
        find(card(home, advisor), button, null).performClick();
        return followStartedWhen(UserTalkRequestActivity.class);
    }

    /** How many dialogs with the text have been shown. */
    static long shown(String content) {
        // Counts every dialog shown since the test began, dismissed ones too, so an assert of 1
        // catches a bill shown twice.
        return ShadowDialog.getShownDialogs().stream().filter(x -> text(x.getWindow().getDecorView()).contains(content)).count();
    }

    /** Waits until who's open talk is "id:status" at the backend ("403" for none). */
    static void talk(String[] who, String expected) {
        waitFor(() -> {
            JSONObject r = topic(who, "user/talk/check");
            // A reply with data gives "talk_id:talk_status": "t1:0" for a request not yet
            // answered, "t1:1" once agreed. A reply without data gives its code, "403" when the
            // person has no open talk.
            return expected.equals(r.has("data") ? r.getJSONObject("data").getString("talk_id") + ":" + r.getJSONObject("data").getString("talk_status") : r.getString("code"));
        });
    }

    @Test
    public void userVoipTalkAgreedConnectedAndHungUpShowsBilledAmount() throws Exception {
        // The user asks Master Wang for a voice talk before the advisor side even logs in.
        Activity ask = ask(home(U), "Master Wang", R.id.phoneLayout);
        String[] a1 = login(A);
        // The advisor's IM connection receives the invite the user's app sends once the talk is
        // agreed.
        Ry ry = new Ry("a1");
        // The request must reach the backend as pending talk t1 before it can be agreed.
        talk(a1, "t1:0");
        topic(a1, "user/advisor/talk/agree", "talk_id", "t1");
        JSONObject invite = ry.next();
        assertEquals("invite", invite.getString("event"));
        // Accepts the very call the app opened, by its callId; the backend relays the frame to u1
        // by its "to".
        ry.send(new JSONObject().put("action", "call").put("event", "accept").put("from", "a1").put("to", "u1").put("callId", invite.getString("callId")));
        waitFor(() -> ask.findViewById(R.id.chronometer).isShown() && ask.findViewById(R.id.call_hang_upImageLayout).isShown()
                && "t1".equals(MyApplication_Pai.getInstance().getLoginInfo().talk_id)); // the request's reply too: hang-up stops that id
        ask.findViewById(R.id.call_hang_upImageView).performClick();
        // Hung up well inside the first minute, the call is billed as one started minute of the
        // voice rate.
        dialog("消费2.0占币", "确定");
        closed(ask);
        // The comment screen opened after the bill repeats the same amount.
        assertTrue(visibleTexts(followStartedWhen(CommentActivity_Pai.class)).contains("消费2.0占币"));
        // The talk is closed at the backend too, not only on the screen.
        talk(a1, "403");
        assertEquals(1, shown("消费2.0占币"));
    }

    @Test
    public void userGetsDenyOfflineChatAndUnfinishedTalkStopped() throws Exception {
        Activity home = home(U);
        String[] a1 = login(A);
        Activity ask = ask(home, "Master Wang", R.id.imLayout);
        talk(a1, "t1:0");
        // A deny ends pending t1 at the backend and pushes the refusal to the user.
        topic(a1, "user/advisor/talk/deny", "talk_id", "t1");
        dialog("对方拒绝了您", "确定");
        closed(ask);
        // After a refusal no other screen opens.
        assertNull(followStarted());
        // Master Li is not online, so the backend refuses the request outright.
        ask = ask(home, "Master Li", R.id.imLayout);
        dialog("咨询师不在线", "确定");
        closed(ask);
        assertNull(followStarted());
        ask = ask(home, "Master Wang", R.id.imLayout);
        talk(a1, "t2:0");
        topic(a1, "user/advisor/talk/agree", "talk_id", "t2");
        // On agree, the IM talk opens a conversation with the advisor's id a1.
        Activity chat = followStartedWhen(ConversationStandInActivity.class);
        assertEquals("a1", chat.getIntent().getStringExtra(ConversationStandInActivity.EXTRA_TARGET_ID));
        closed(ask);
        // t2 is still open: the request gets 403, the screen checks, stops t2 (billed) and asks again
        ask(home, "Master Wang", R.id.imLayout);
        // t2 is billed as one started minute of the text rate.
        dialog("消费1.0占币", "确定");
        // The renewed request becomes the next talk, t3, still pending.
        talk(a1, "t3:0");
        assertEquals(1, shown("消费1.0占币"));
    }

    @Test
    public void userEndTextsAndTimeout() throws Exception {
        // With a 3000 ms answer timeout the backend ends unanswered requests after about three
        // seconds.
        System.setProperty(TIMEOUT, "3000");
        Activity home = home(U);
        String[] a1 = login(A);
        Activity ask = ask(home, "Master Wang", R.id.imLayout);
        talk(a1, "t1:0");
        // The advisor stops t1 before answering; it ends unbilled, and the end is pushed to the
        // user.
        topic(a1, "user/talk/stop", "talk_id", "t1");
        dialog("对方已挂断", "确定");
        closed(ask);
        assertNull(followStarted());
        ask = ask(home, "Master Wang", R.id.phoneLayout);
        // Nobody answers this voice request, so the backend ends it with a system timeout.
        dialog("超时无应答", "确定");
        closed(ask);
        assertNull(followStarted());
        ask = ask(home, "Master Wang", R.id.imLayout);
        // Sixty seconds of main-looper time pass at once, so the app's own wait runs out and shows
        // its toast. No real time passes.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals("链接超时，请重试！", ShadowToast.getTextOfLatestToast());
        closed(ask);
        // The backend, polled here, ends the third request within its 3 s timeout.
        talk(a1, "403");
    }

    @Test
    public void moneyRunsOutThenDetailOffersRecharge() throws Exception {
        // A 20 ms billed minute uses up the balance almost at once after the agree, so the backend
        // ends the talk for lack of money.
        System.setProperty(MINUTE, "20");
        Activity home = home(U);
        Activity ask = ask(home, "Master Wang", R.id.phoneLayout);
        String[] a1 = login(A);
        talk(a1, "t1:0");
        topic(a1, "user/advisor/talk/agree", "talk_id", "t1");
        dialog("余额不足，会话结束", "确定");
        closed(ask);
        followStartedWhen(CommentActivity_Pai.class);
        card(home, "Master Wang").performClick();
        Activity detail = followStartedWhen(AurgurDetailActivity.class);
        // The detail screen shows its buttons only after its own data arrives.
        waitFor(() -> detail.findViewById(R.id.imLayout).isShown());
        detail.findViewById(R.id.imLayout).performClick();
        ask = followStartedWhen(UserTalkRequestActivity.class);
        // The balance no longer covers one minute, so the new request is refused and the screen
        // offers recharging instead.
        dialog("余额不足，去充值?", "确定");
        closed(ask);
        followStartedWhen(MyMoneyActivity.class);
    }

    @Test
    public void advisorAnswersVoipCallAndEndShowsEarnings() throws Exception {
        // This time the app is the advisor, and the user side is remote.
        home(A);
        String[] u1 = login(U);
        Ry ry = new Ry("u1");
        // The request is pushed to a1's push channel, which opens the answer screen.
        topic(u1, "user/talk/request", "advisor_id", "a1", "talk_type", "voip");
        Activity answer = followStartedWhen(AurgurTalkRequestActivity.class);
        assertTrue(visibleTexts(answer).containsAll(Arrays.asList("Alice", "进行语音咨询")));
        // The answer screen rings with the registered clip.
        assertTrue(player.isPlaying());
        // On this screen the rc_voip_call_hang_up button agrees to the request: the backend talk
        // moves to status 1.
        answer.findViewById(R.id.rc_voip_call_hang_up).performClick();
        talk(u1, "t1:1");
        assertTrue(answer.findViewById(R.id.refuseLayout_Wait).isShown());
        // The user side starts the voice call with callId c1; the app is expected to accept it.
        ry.send(new JSONObject().put("action", "call").put("event", "invite").put("from", "u1").put("to", "a1").put("callId", "c1").put("media", "audio"));
        assertEquals("accept", ry.next().getString("event"));
        waitFor(() -> answer.findViewById(R.id.chronometer).isShown() && answer.findViewById(R.id.call_hang_upImageLayout).isShown());
        // Ringing stops once the call is connected.
        assertFalse(player.isPlaying());
        answer.findViewById(R.id.call_hang_upImageView).performClick();
        // The advisor's earnings show two decimals, where the user's bill above showed one.
        dialog("获得2.00占币", "确定");
        closed(answer);
        talk(u1, "403");
        assertEquals(1, shown("获得2.00占币"));
    }

    @Test
    public void advisorRefusesChatsAndTimesOutWaitingForTheCall() throws Exception {
        home(A);
        String[] u1 = login(U);
        topic(u1, "user/talk/request", "advisor_id", "a1", "talk_type", "voip");
        Activity answer = followStartedWhen(AurgurTalkRequestActivity.class);
        // rc_voip_call_mute_btn_my refuses: the screen closes and the talk is no longer open.
        answer.findViewById(R.id.rc_voip_call_mute_btn_my).performClick();
        closed(answer);
        talk(u1, "403");
        topic(u1, "user/talk/request", "advisor_id", "a1", "talk_type", "im");
        answer = followStartedWhen(AurgurTalkRequestActivity.class);
        assertTrue(visibleTexts(answer).contains("进行短信咨询"));
        // Agreeing to a text request goes straight into the conversation with u1.
        answer.findViewById(R.id.rc_voip_call_hang_up).performClick();
        assertEquals("u1", followStartedWhen(ConversationStandInActivity.class).getIntent().getStringExtra(ConversationStandInActivity.EXTRA_TARGET_ID));
        closed(answer);
        talk(u1, "t2:1");
        // The user ends t2 so that the next request is allowed.
        topic(u1, "user/talk/stop", "talk_id", "t2");
        topic(u1, "user/talk/request", "advisor_id", "a1", "talk_type", "voip");
        answer = followStartedWhen(AurgurTalkRequestActivity.class);
        answer.findViewById(R.id.rc_voip_call_hang_up).performClick();
        talk(u1, "t3:1");
        // t3 is agreed but no call invite ever comes, so fifteen seconds of looper time run out
        // the screen's wait for the call.
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        assertEquals("链接超时，请重试", ShadowToast.getTextOfLatestToast());
        closed(answer);
        // The timeout also ends t3 at the backend.
        talk(u1, "403");
    }

    @Test
    public void advisorEndTextsNotificationsAndUnknownTalk() throws Exception {
        System.setProperty(TIMEOUT, "3000");
        home(A);
        String[] u1 = login(U);
        topic(u1, "user/talk/request", "advisor_id", "a1", "talk_type", "voip");
        Activity answer = followStartedWhen(AurgurTalkRequestActivity.class);
        topic(u1, "user/talk/stop", "talk_id", "t1");
        // Waits only for the ended notice; the dialog is left open on purpose.
        dialog("已挂断", null);
        // Answering a talk that has already ended gets the backend's refusal, shown as a toast.
        answer.findViewById(R.id.rc_voip_call_hang_up).performClick();
        waitFor(() -> "会话不存在".equals(ShadowToast.getTextOfLatestToast()));
        dialog("已挂断", "确定");
        closed(answer);
        topic(u1, "user/talk/request", "advisor_id", "a1", "talk_type", "voip");
        answer = followStartedWhen(AurgurTalkRequestActivity.class);
        dialog("超时无应答", "确定");
        closed(answer);
        List<Notification> all = shadowOf((NotificationManager) app().getSystemService(NotificationManager.class)).getAllNotifications();
        // The first notification is the incoming request, titled with the user's name.
        assertEquals("Alice想要咨询你", all.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        StringBuilder texts = new StringBuilder();
        // A notification without text appends "null", which would break the expected start and
        // end.
        for (Notification n : all) texts.append(n.extras.getCharSequence(Notification.EXTRA_TEXT)).append('|');
        // The texts must start with the notice for the stopped talk and end with the one for the
        // timed-out talk.
        assertTrue(texts.toString(), texts.toString().startsWith("已挂断|") && texts.toString().endsWith("|超时无应答|"));
    }
}
