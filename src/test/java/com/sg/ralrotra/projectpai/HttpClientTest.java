/*
 * Exercises ApiClient_Entrance's GET, POST, multipart and file-list calls against the local
 * backend, a stopped backend and a socket that never answers, recording each answer through one
 * AsyncRequest. Every callback adds a line "tag ok data" or "tag code message" to a shared list,
 * with "@main" after the tag when it ran on the main looper; result polls that list while idling
 * the looper. Tests compare whole lines, toasts and dialogs, the cache file a call leaves and
 * threads left running, with a login screen started in setUp as the current activity.
 */
package com.sg.ralrotra.projectpai;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.core.lib.core.AsyncRequest;
import com.core.lib.utils.main.AppManager;
import com.core.lib.utils.main.SdUtilBase;
import com.core.lib.utils.main.StringUtilBase;
import com.core.lib.utils.secure.EncodeAES;
import com.core.lib.utils.secure.EncodeMD5;
import com.sg.ralrotra.projectpai.content.app.utils.utiltools.Setting_Plugin;
import com.sg.ralrotra.projectpai.content.http.ApiClient_Entrance;
import com.sg.ralrotra.projectpai.content.zhihui.app.main.activity.MainTabActivity_Nav_Pai;
import com.sg.ralrotra.projectpai.content.zhihui.app.usercenter.activity.LoginActivity_Pai;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

    /**
     * Static and copy-on-write, because callbacks may add from network threads while the test
     * thread reads; setUp clears it.
     */
    private static final List<String> calls = new CopyOnWriteArrayList<>();
    /**
     * Both callbacks mark the line with where(), so tests can tell delivery on the main looper
     * from delivery on another thread.
     */
    private final AsyncRequest cb = new AsyncRequest() {
        public void RequestComplete(Object tag, Object data) {
            calls.add(tag + where() + " ok " + data);
        }

        public void RequestError(Object tag, int code, String message) {
            calls.add(tag + where() + " " + code + " " + message);
        }
    };
    private String base;
    private Activity screen;

    private static String where() {
        return Looper.myLooper() == Looper.getMainLooper() ? "@main" : "";
    }

    @Before
    public void setUp() {
        AppTestSupport.backend();
        calls.clear();
        // The configured host, which backend() has pointed at the replacement; the paths appended
        // below assume it ends in a slash.
        base = Setting_Plugin.URL_API_HOST_HTTP;
        // A login screen is the current activity while calls run; one test finishes it to run with
        // none.
        screen = AppTestSupport.start(LoginActivity_Pai.class, new Intent());
    }

    @After
    public void tearDown() {
        AppTestSupport.finishAll();
    }

    /**
     * Matching the tag plus a space or "@" keeps "c1" from also matching a line of "c10"; the
     * first matching line wins.
     */
    private static String find(String tag) {
        for (String c : calls) {
            if (c.startsWith(tag + " ") || c.startsWith(tag + "@")) {
                return c;
            }
        }
        return null;
    }

    /**
     * Polls for up to the ten seconds waitFor allows, idling the main looper so callbacks posted
     * to it run.
     */
    private static String result(String tag) {
        AppTestSupport.waitFor(() -> find(tag) != null);
        return find(tag);
    }

    /**
     * Pairs as in map("phone", "13800000001", "password", pwd); keys must be Strings, and a lone
     * trailing key throws.
     */
    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static Map<String, Object> login(String pwd) {
        return map("phone", "13800000001", "password", pwd);
    }

    /**
     * A few bytes in a fresh temp file with a .jpg suffix are enough for a file part.
     */
    private static File file(String name) throws Exception {
        File f = File.createTempFile("up-" + name, ".jpg");
        Files.write(f.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3});
        return f;
    }

    @Test
    public void getPostAndMultipartFilesReachTheBackend() throws Exception {
        String loginUrl = base + "parent/login";
        ApiClient_Entrance.http_post(loginUrl, login("123456"), null, cb, "post", true);
        // The answer must carry a token starting with tk-u1-, showing the form fields reached the
        // backend.
        assertTrue(result("post").matches("post ok \\{.*\"token\":\"tk-u1-.*"));
        ApiClient_Entrance.http_post(loginUrl, login("000000"), null, cb, "bad", true);
        // A wrong password comes back as an error line with code 200 and the raw body, whose
        // states is false; a toast with the backend's message follows.
        assertTrue(result("bad").startsWith("bad 200 {\"states\":\"false\""));
        AppTestSupport.waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));

        HashMap<String, String> query = new HashMap<>();
        query.put("v", "1");
        ApiClient_Entrance.http_get(base + "app/version.json", query, cb, "get");
        assertTrue(result("get").matches("get ok \\{.*downloadUrl.*"));
        ApiClient_Entrance.http_get_main(base + "app/version.json", cb, "getMain");
        // The _main variant must deliver on the main looper, seen as "@main".
        assertTrue(result("getMain").startsWith("getMain@main ok {"));

        Map<String, File> files = new HashMap<>();
        files.put("head", file("a"));
        // With a file map the answer must still name u1, so both form fields and the file part
        // arrived.
        ApiClient_Entrance.http_post_main(loginUrl, login("123456"), files, cb, "main", false);
        assertTrue(result("main").matches("main@main ok \\{.*\"_id\":\"u1\".*"));
        ArrayList<Map<String, File>> fileList = new ArrayList<>();
        fileList.add(files);
        Map<String, File> two = new HashMap<>();
        two.put("b", file("b"));
        two.put("c", file("c"));
        fileList.add(two);
        // Two file maps, one holding two files, go in one request; the next call differs only in
        // the second-to-last flag, which brings the toast checked after it.
        ApiClient_Entrance.http_post_file(loginUrl, login("123456"), fileList, cb, "files", false, false, false);
        assertTrue(result("files").matches("files ok \\{.*\"_id\":\"u1\".*"));
        ApiClient_Entrance.http_post_file(loginUrl, login("123456"), fileList, cb, "filesToast", false, true, false);
        assertTrue(result("filesToast").startsWith("filesToast ok {"));
        AppTestSupport.waitFor(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void answersArriveWithNoScreenOpenAndABadUrlEndsInAnError() throws Exception {
        // With no activity, callbacks posted to the main looper must still arrive.
        AppTestSupport.finishAll(); // as with the app in the background
        assertNull(AppManager.getAppManager().currentActivity());
        ApiClient_Entrance.http_get_main(base + "app/version.json", cb, "bgGet");
        assertTrue(result("bgGet").startsWith("bgGet@main ok {"));
        ApiClient_Entrance.http_post_main(base + "parent/login", login("123456"), null, cb, "bgPost", true, true);
        assertTrue(result("bgPost").startsWith("bgPost@main ok {"));

        List<Throwable> uncaught = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions on the client's threads land in this handler instead of being lost; the old
        // handler is restored in finally.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> uncaught.add(e));
        try {
            // Threads that existed before the call are left out, so only those the bad URL call
            // created are joined below.
            Set<Thread> before = Thread.getAllStackTraces().keySet();
            // The space makes the URL invalid; the call must end in the 201 http_error line, not
            // an exception.
            ApiClient_Entrance.http_get(base + "a b", cb, "badUrl");
            assertEquals("badUrl 201 http_error", result("badUrl"));
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                // Joining each new "Thread-" thread waits for it to end, so anything it threw has
                // reached the handler before the check.
                if (!before.contains(t) && t.getName().startsWith("Thread-")) {
                    t.join();
                }
            }
            assertEquals("[]", uncaught.toString());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(old);
        }
    }

    @Test
    public void failedAnswersAndExpiredLogin() {
        // Read from the screen so the expected toast text matches the current resources.
        String network = screen.getString(R.string.lib_check_network);
        // A 404 is reported as 201 http_error, like a bad URL, for POST and GET alike.
        ApiClient_Entrance.http_post(base + "no/such", map("a", "1"), null, cb, "p404", true);
        assertEquals("p404 201 http_error", result("p404"));
        ApiClient_Entrance.http_get(base + "no/such", cb, "g404");
        assertEquals("g404 201 http_error", result("g404"));
        // One toast per failed call, the last with the network text.
        AppTestSupport.waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(network, ShadowToast.getTextOfLatestToast());

        Activity home = AppTestSupport.start(MainTabActivity_Nav_Pai.class, new Intent());
        // Reset so the count below covers only the expired-token calls.
        ShadowToast.reset();
        // ht carries a JSON string with an old LoginToken, which the backend answers with states
        // 1013.
        Map<String, Object> expired = map("ht", "{\"UserID\":\"u1\",\"LoginToken\":\"tk-old\"}");
        ApiClient_Entrance.http_post(base + "user/getMyProfile", expired, null, cb, "tok", true);
        assertTrue(result("tok").startsWith("tok 200 {\"states\":\"1013\""));
        ApiClient_Entrance.http_post_main(base + "user/getMyProfile", expired, null, cb, "tokMain", true);
        assertTrue(result("tokMain").startsWith("tokMain@main 200 {\"states\":\"1013\""));
        // Unlike a 404, an expired login shows no toast; the home shows a dialog once the main
        // looper runs.
        assertEquals(0, ShadowToast.shownToastCount());
        // the home's token-expiry dialog asks to log in again
        AppTestSupport.idle();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(AppTestSupport.visibleTexts(dialog).contains("登录已过期，请重新登录"));
        AppTestSupport.clickText(dialog, "确定");
        assertEquals(LoginActivity_Pai.class.getName(),
                Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void duplicateRequestIsRefusedUntilTheFirstEnds() throws Exception {
        String url;
        // Backlog 1 and no accept: connections to this port open but never get an answer, so the
        // first request stays in flight.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            url = "http://127.0.0.1:" + silent.getLocalPort() + "/parent/login";
            ApiClient_Entrance.http_post(url, login("123456"), null, cb, "first", true);
            // A request to a URL still pending is refused at once, before returning, as code 0
            // with an empty message, for POST and GET alike.
            ApiClient_Entrance.http_post_main(url, login("123456"), null, cb, "second", true);
            ApiClient_Entrance.http_get(url, cb, "third");
            assertEquals("second@main 0 ", find("second"));
            assertEquals("third@main 0 ", find("third"));
            // The first call has no answer yet.
            assertNull(find("first"));
        }
        // Closing the socket ends the first request in an error and frees the URL, so the same
        // call afterwards is sent again and gets its own answer.
        assertEquals("first 201 http_error", result("first"));
        ApiClient_Entrance.http_post(url, login("123456"), null, cb, "again", true);
        assertEquals("again 201 http_error", result("again"));
    }

    /**
     * Keywords and RefreshTime travel in the ht object; the cache key below leaves RefreshTime
     * out, so requests differing only in it share an entry.
     */
    private static Map<String, Object> list(String keywords, String refreshTime) throws Exception {
        return map("ht", new JSONObject().put("Keywords", keywords).put("RefreshTime", refreshTime));
    }

    @Test
    public void encryptedCacheAnswersWhenTheNetworkFails() throws Exception {
        String url = base + "parent/addGuardian";
        Map<String, Object> first = list("", "0");
        // The last flag asks for the cache; c5 below passes false and gets no cached answer.
        ApiClient_Entrance.http_post(url, first, null, cb, "c1", false, false, true);
        String body = result("c1").substring("c1 ok ".length());
        assertTrue(body.startsWith("{\"states\":\"true\""));
        // The cache file is named by the MD5 of the URL plus the request JSON without RefreshTime,
        // here the URL plus {"Keywords":""}.
        String path = SdUtilBase.getCacheDataPath(screen, EncodeMD5.getMd5(url + "{\"Keywords\":\"\"}"));
        // The file is written after the answer, so it is polled until its decrypted text equals
        // the body.
        AppTestSupport.waitFor(() -> body.equals(EncodeAES.decrypt(StringUtilBase.getJsonDataTxt(path))));
        // Stored encrypted, the raw file must not show the body's plain field names.
        assertFalse(StringUtilBase.getJsonDataTxt(path).contains("states"));
        // Whatever the client leaves out of the key must not change the caller's object.
        assertEquals("the caller's request stays as sent", "0", ((JSONObject) first.get("ht")).getString("RefreshTime"));

        // With the backend stopped, every call fails on the network and only the cache can answer.
        AppTestSupport.backend().stop();
        try {
            // A different RefreshTime still gets c1's cached body, on either delivery path.
            ApiClient_Entrance.http_post(url, list("", "10"), null, cb, "c2", false, false, true);
            assertEquals("c2 ok " + body, result("c2"));
            ApiClient_Entrance.http_post_main(url, list("", "20"), null, cb, "c3", false, false, true);
            assertEquals("c3@main ok " + body, result("c3"));
            // Other Keywords point to a cache entry that does not exist, so the error comes
            // through.
            ApiClient_Entrance.http_post(url, list("Li", "0"), null, cb, "c4", false, false, true);
            assertEquals("c4 201 http_error", result("c4"));
            ApiClient_Entrance.http_post(url, list("", "0"), null, cb, "c5", false, false, false);
            assertEquals("c5 201 http_error", result("c5"));
            AppTestSupport.waitFor(() -> screen.getString(R.string.lib_check_network)
                    .equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // freshBackend restarts on the same ports, so the app's settings and later tests still
            // reach a backend.
            AppTestSupport.freshBackend();
        }
    }
}
