/*
 * Tests four library pieces under Robolectric. The share popup grid turns a picked channel into a
 * started intent or a reminder toast. The chunked event log writes events into numbered chunk
 * files and hands finished chunks to a subclass. The socket action dispatcher sends connection
 * events to its registered listeners, and QueryStrings joins parameters. Each test builds its own
 * activity, log or dispatcher, so the only state they share is the static chunk root and the
 * loopers that drain idles.
 */
package com.sg.ralrotra.projectpai;

import static com.sg.ralrotra.projectpai.AppTestSupport.app;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;

import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.BQMM;
import com.ixdetec.bqmmplugin.rc.sop.eventlog.ChunkedEventLog;
import com.ixdetec.bqmmplugin.rc.sop.eventlog.QueryStrings;
import com.xuhao.android.libsocket.impl.ActionDispatcher;
import com.xuhao.android.libsocket.sdk.ConnectionInfo;
import com.xuhao.android.libsocket.sdk.OkSocket;
import com.xuhao.android.libsocket.sdk.bean.ISendable;
import com.xuhao.android.libsocket.sdk.bean.OriginalData;
import com.xuhao.android.libsocket.sdk.connection.ConnectionManager;
import com.xuhao.android.libsocket.sdk.connection.interfacies.ISocketActionListener;
import com.xuhao.android.libsocket.sdk.connection.interfacies.SocketActionAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import lib.share.model.ShareType;
import lib.share.utils.ModelItem;
import lib.share.utils.PopShareShow;

/** Share grid, chunked event log, socket action dispatch; QueryStrings ordering. */
@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {

    /** ChunkedEventLog fixes its folder when the class loads: BQMM set up once, before that. */
    private static File chunkRoot;

    /**
     * Runs before every test and starts or reuses the test backend. Because chunkRoot is static,
     * the null check means the BQMM config and the chunk root are set up only in the first test of
     * the run.
     */
    @Before
    public void setUp() {
        AppTestSupport.backend();
        if (chunkRoot == null) {
            BQMM.getInstance().initConfig(app());
            // Each log writes into a folder named after its prefix under this path, so the log
            // with prefix demo writes into log_chunks/demo.
            chunkRoot = new File(app().getCacheDir(), "log_chunks");
        }
    }

    @After
    public void tearDown() {
        AppTestSupport.finishAll();
    }

    // ---- share grid ----

    private static void pick(Activity activity, ArrayList<ModelItem> items, int position, String img, boolean onlyText) {
        // Shows the share popup over the activity's content view with a fixed title, text and
        // link, then clicks the frame layout of the cell at position. The asserts check that
        // showPop opens the shared static pop and that a pick dismisses it. img is a file path or
        // null, and onlyText is passed on to showPop.
        PopShareShow.showPop(activity, activity.findViewById(android.R.id.content), items, "Master Wang",
                "Ask me anything", img, "https://example.org/a1", onlyText, false);
        assertTrue(PopShareShow.pop.isShowing());
        GridView grid = (GridView) PopShareShow.pop.getContentView().findViewById(com.lib.share.R.id.share_grid);
        grid.getAdapter().getView(position, null, grid).findViewById(com.lib.share.R.id.framelayout).performClick();
        assertFalse(PopShareShow.pop.isShowing());
    }

    /**
     * Grid positions follow the order of the types given, so items(SHARE_SMS, SHARE_WECHAT) puts
     * SMS at 0 and the other item at 1. The label is the enum name, and the enum ordinal is the
     * third argument.
     */
    private static ArrayList<ModelItem> items(ShareType... types) {
        ArrayList<ModelItem> items = new ArrayList<>();
        for (ShareType type : types) {
            items.add(new ModelItem(type.name(), android.R.drawable.ic_menu_share, type.ordinal()));
        }
        return items;
    }

    @Test
    public void shareGridSendsSmsAndRemindsOfMissingWechat() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<ModelItem> items = items(ShareType.SHARE_SMS, ShareType.SHARE_WECHAT);
        // SMS at position 0 joins title, text and link with newlines in the body. The sendto
        // intent carries only the sms: scheme, with no number.
        pick(activity, items, 0, null, false);
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("sms:", sms.getDataString());
        assertEquals("Master Wang\nAsk me anything\nhttps://example.org/a1", sms.getStringExtra("sms_body"));

        // SHARE_WECHAT has no handler in the Robolectric environment, so it only shows its
        // reminder toast and starts no activity.
        pick(activity, items, 1, null, false);
        assertEquals(activity.getString(com.lib.share.R.string.share_wx_reminder_message),
                ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void shareGridItemsGoToTheirChannels() throws IOException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The file must exist, because the email and other channels attach it as a content URI
        // under files/ in the app's file provider.
        File img = new File(activity.getFilesDir(), "share-card.png");
        assertTrue(img.createNewFile());
        ArrayList<ModelItem> items = items(ShareType.SHARE_QQ, ShareType.SHARE_EMAIL, ShareType.SHARE_WEIBO,
                ShareType.SHARE_OTHER);

        // Email uses the title as its subject and text plus link as its body, where SMS put the
        // title in the body. The image URI goes into both EXTRA_STREAM and ClipData, with a read
        // grant flag set.
        pick(activity, items, 1, img.getPath(), false);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals("mailto:", mail.getDataString());
        assertEquals("Master Wang", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Ask me anything\nhttps://example.org/a1", mail.getStringExtra(Intent.EXTRA_TEXT));
        Uri content = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.sg.ralrotra.paipai.fileprovider/files/share-card.png", content.toString());
        assertEquals(content, mail.getClipData().getItemAt(0).getUri());
        assertTrue((mail.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        pick(activity, items, 3, img.getPath(), false);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(content, send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The same pick with onlyText true drops the stream and sends plain text, even though an
        // image path is given.
        pick(activity, items, 3, img.getPath(), true);
        send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertNull(send.getParcelableExtra(Intent.EXTRA_STREAM));

        // SHARE_QQ at 0 and SHARE_WEIBO at 2 each show their own reminder toast. The null check at
        // the end shows that neither started an activity.
        pick(activity, items, 0, null, false);
        assertEquals(activity.getString(com.lib.share.R.string.share_qq_reminder_message),
                ShadowToast.getTextOfLatestToast());
        pick(activity, items, 2, null, false);
        assertEquals(activity.getString(com.lib.share.R.string.share_weibo_reminder_message),
                ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    // ---- chunked event log ----

    private static ChunkedEventLog log(String prefix, int perChunk, final List<String> handed) {
        // Builds an anonymous log whose handleEvent adds each handed event to the given list.
        // Callers pass a CopyOnWriteArrayList because drain idles every looper, not only the main
        // one.
        return new ChunkedEventLog(prefix, perChunk) {
            @Override
            protected void handleEvent(String event) {
                handed.add(event);
            }
        };
    }

    /**
     * Idles every looper Robolectric knows, so work the event log posted anywhere has run before
     * the test checks.
     */
    private static void drain() {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            shadowOf(looper).idle();
        }
    }

    @Test
    public void eventLogHandsOnFinishedChunksInOrder() {
        List<String> handed = new CopyOnWriteArrayList<>();
        // With two events per chunk, events 1 and 2 go to chunk 0, events 3 and 4 to chunk 1, and
        // so on.
        ChunkedEventLog log = log("demo", 2, handed);
        File dir = new File(chunkRoot, "demo");
        List<Integer> sizes = new ArrayList<>();
        for (int i = 1; i <= 9; i++) {
            log.logEvent("event " + i);
            drain();
            sizes.add(handed.size());
            // After four events, both full chunks are still on disk and nothing has been handed
            // yet.
            if (i == 4) {
                assertTrue(new File(dir, "0.bqev").exists() && new File(dir, "1.bqev").exists());
            }
        }
        // two finished chunks waiting are handed on when a third one starts
        assertEquals(Arrays.asList(0, 0, 0, 0, 4, 4, 4, 4, 8), sizes);
        // Traced: event 5 opens chunk 2, so chunks 0 and 1 (events 1 to 4) are handed and removed.
        // Event 9 opens chunk 4, so chunks 2 and 3 (events 5 to 8) go the same way. Only 4.bqev,
        // holding event 9, is left.
        assertEquals(Arrays.asList("event 1", "event 2", "event 3", "event 4", "event 5", "event 6", "event 7",
                "event 8"), handed);
        assertEquals(Collections.singletonList("4.bqev"), Arrays.asList(dir.list()));
    }

    @Test
    public void eventLogHandsOnLeftoverChunksAtStartAndKeepsEventsOneLine() throws IOException {
        File dir = new File(chunkRoot, "restart");
        assertTrue(dir.mkdirs());
        // The leftover chunks are written before the log is built, so the log finds them when it
        // is created. After draining, all of them are handed on and the folder is empty.
        write(new File(dir, "0.bqev"), "old 1\nold 2\n");
        write(new File(dir, "1.bqev"), "old 3\n");
        List<String> handed = new CopyOnWriteArrayList<>();
        ChunkedEventLog log = log("restart", 1, handed);
        drain();
        // Sorting first means the test does not depend on the order in which leftover chunks are
        // handed.
        List<String> sorted = new ArrayList<>(handed);
        Collections.sort(sorted);
        assertEquals(Arrays.asList("old 1", "old 2", "old 3"), sorted);
        assertEquals(0, dir.list().length);

        write(new File(chunkRoot, "blocked"), ""); // a folder that cannot be made ends no log
        log("blocked/inner", 1, handed);
        drain();
        // Cleared here so that only the events logged next on the restart log are checked.
        handed.clear();
        // With one event per chunk, the CR and LF are removed so the event stays on one line as
        // linebreak. Chunk numbering starts at 0 again in the emptied folder. When third opens
        // chunk 2, the two finished chunks are handed, and third stays unhanded in 2.bqev.
        log.logEvent("line\r\nbreak");
        log.logEvent("second");
        log.logEvent("third");
        drain();
        assertEquals(Arrays.asList("linebreak", "second"), handed);
        assertEquals(Collections.singletonList("2.bqev"), Arrays.asList(dir.list()));
    }

    /**
     * Uses the platform default charset, which is enough here because the leftover lines are plain
     * ASCII.
     */
    private static void write(File file, String text) throws IOException {
        try (FileWriter out = new FileWriter(file)) {
            out.write(text);
        }
    }

    // ---- socket action dispatch ----

    private static class Recorder extends SocketActionAdapter {
        final List<String> calls = new CopyOnWriteArrayList<>();

        @Override
        public void onSocketIOThreadStart(Context context, String action) {
            calls.add(action);
        }

        @Override
        public void onSocketIOThreadShutdown(Context context, String action, Exception e) {
            calls.add(action + " " + e);
        }

        @Override
        public void onSocketDisconnection(Context context, ConnectionInfo info, String action, Exception e) {
            calls.add(action + " " + e);
        }

        @Override
        public void onSocketConnectionSuccess(Context context, ConnectionInfo info, String action) {
            calls.add(action + " " + info);
        }

        @Override
        public void onSocketConnectionFailed(Context context, ConnectionInfo info, String action, Exception e) {
            // Here only the exception message is kept, while the other callbacks append the
            // exception's toString, which includes its class name.
            calls.add(action + " " + info + " " + e.getMessage());
        }

        @Override
        public void onSocketReadResponse(Context context, ConnectionInfo info, String action, OriginalData data) {
            // Records the body decoded as UTF-8, without the 4-byte length that the test writes
            // before it.
            calls.add(action + " " + new String(data.getBodyBytes(), UTF_8));
        }

        @Override
        public void onSocketWriteResponse(Context context, ConnectionInfo info, String action, ISendable data) {
            calls.add(action);
        }

        /**
         * Returns true once any recorded call starts with prefix. It is used as a wait condition.
         */
        boolean heard(String prefix) {
            for (String call : calls) {
                if (call.startsWith(prefix)) {
                    return true;
                }
            }
            return false;
        }
    }

    @Test
    public void pushConnectionReportsActionsThroughDispatcher() {
        // Connects to the test backend's push port on the local machine.
        ConnectionInfo info = new ConnectionInfo("127.0.0.1", AppTestSupport.backend().pushPort());
        ConnectionManager manager = OkSocket.open(app(), info);
        Recorder kept = new Recorder();
        Recorder dropped = new Recorder();
        manager.registerReceiver(kept);
        // dropped is registered and then unregistered before connect, so the final check shows it
        // never receives a callback.
        manager.registerReceiver(dropped);
        manager.unRegisterReceiver(dropped);
        manager.connect();
        AppTestSupport.waitFor(() -> kept.heard("action_connection_success"));
        byte[] body = "{\"action\":\"login\",\"_id\":\"u1\",\"token\":\"wrong\"}".getBytes(UTF_8);
        // Frames the JSON as a 4-byte big-endian length from putInt, followed by the body. The
        // token is wrong, so the backend answers login_fail and the connection then ends.
        manager.send(() -> ByteBuffer.allocate(4 + body.length).putInt(body.length).put(body).array());
        AppTestSupport.waitFor(() -> kept.heard("action_disconnection") && kept.heard("action_write_complete"));
        List<String> calls = kept.calls;
        assertEquals("action_connection_success " + info, calls.get(0));
        // The failure reply must come after the success entry at index 0, and a disconnection with
        // EOFException must follow it somewhere.
        int read = calls.indexOf("action_read_complete {\"action\":\"login_fail\"}");
        assertTrue(calls.toString(), read > 0 && calls.subList(read, calls.size()).toString()
                .contains("action_disconnection java.io.EOFException"));
        assertEquals(Collections.emptyList(), dropped.calls);
    }

    @Test
    public void dispatcherRoutesEachActionOncePerListenerUntilUnregistered() {
        ActionDispatcher dispatcher = new ActionDispatcher(app(), new ConnectionInfo("127.0.0.1", 9999));
        Recorder a = new Recorder();
        Recorder b = new Recorder();
        dispatcher.registerReceiver(a);
        // a is registered twice and null once. The expected lists show that a still gets each
        // action once and that the null changes nothing.
        dispatcher.registerReceiver(a);
        dispatcher.registerReceiver(b);
        dispatcher.registerReceiver((ISocketActionListener) null);
        // Each action reaches the callback of its kind. connection_failed records the message,
        // disconnection with no exception records null, thread start records only the action, and
        // thread shutdown records the exception's toString.
        dispatcher.sendBroadcast("action_connection_failed", new IOException("connection refused"));
        dispatcher.sendBroadcast("action_disconnection");
        dispatcher.sendBroadcast("action_read_thread_start");
        dispatcher.sendBroadcast("action_write_thread_shutdown", new IOException("broken pipe"));
        // Idling before the unregister makes sure the first four broadcasts reached a before it is
        // removed.
        AppTestSupport.idle();
        dispatcher.unRegisterReceiver(a);
        dispatcher.sendBroadcast("action_connection_success");
        AppTestSupport.idle();
        List<String> expected = new ArrayList<>(Arrays.asList(
                "action_connection_failed 127.0.0.1:9999 connection refused",
                "action_disconnection null",
                "action_read_thread_start",
                "action_write_thread_shutdown java.io.IOException: broken pipe"));
        assertEquals(expected, a.calls);
        // Only b is still registered, so only b gets the success broadcast sent after a was
        // removed.
        expected.add("action_connection_success 127.0.0.1:9999");
        assertEquals(expected, b.calls);
    }

    // ---- QueryStrings ----

    @Test
    public void queryStringsSortKeysOnlyWhenOrdered() {
        // The map keeps insertion order, and joinParams keeps that order. The ordered join sorts
        // keys by String order, where uppercase B comes before lowercase a. A null value is
        // written as the text null.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("b", "2");
        params.put("a", "1");
        params.put("B", null);
        assertEquals("B=null&a=1&b=2", QueryStrings.joinParamsOrdered(params, true));
        assertEquals("b=2&a=1&B=null", QueryStrings.joinParams(params));
        // An empty map and a null map both give an empty string.
        assertEquals("", QueryStrings.joinParamsOrdered(new LinkedHashMap<String, String>(), true));
        assertEquals("", QueryStrings.joinParams(null));
    }
}
