/*
 * Replacement for the app's own backend, which cannot be had here: the form API (ApiClient_Entrance's
 * multipart POSTs on the Setting_Plugin paths), the topic API (api/v1, AES of Android_aes_encrpytor1),
 * the event API, the mall evaluation list, the update-check file and the push channel (TCP, length-framed
 * JSON). All state is in memory, seeded from the resource /backend/seed.json; every answer is computed
 * from that state and the request. Binds 127.0.0.1 only.
 */
package backend;

import com.sg.ralrotra.projectpai.content.zhihui.app.tools.Android_aes_encrpytor1;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Backend {

    private static final int PAGE_SIZE = 10;
    /** ApiClient_Entrance treats this msg (and states 105/108/1009/1010/1013) as an expired login. */
    private static final String EXPIRED = "登录已过期，请重新登录";
    private static final String STATES_EXPIRED = "1013";
    /** Topics whose callers decrypt the reply; all others parse it as is. */
    private static final Set<String> ENCRYPTED = new HashSet<String>(Arrays.asList(
            "user/advisor/list", "user/advisor/rate/list", "user/apply/advisor/check", "user/article/list", "user/info"));
    /** A 1x1 PNG served for every image path that seed.json names. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGM4cOAAAASEAkHhja8nAAAAAElFTkSuQmCC");
    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");

    /** A request nobody answers within this time ends with talk_stop_by system_timeout. */
    private final long answerTimeoutMs = Long.getLong("backend.talk.answer.timeout.ms", 60000L);
    /** Rows per page of the topic lists paged by last_id (a setting so that paging can be run on the seed). */
    private final int topicPageSize = Integer.getInteger("backend.topic.page.size", PAGE_SIZE);
    /** Length of one billed minute (a setting so that the money check can be run quickly). */
    private final long minuteMs = Long.getLong("backend.talk.minute.ms", 60000L);

    private final HttpServer http;
    private final ExecutorService httpPool;
    private final ServerSocket push;
    private final Thread acceptThread;
    private final ScheduledExecutorService clock;
    private final List<Conn> conns = new CopyOnWriteArrayList<Conn>();
    private final Random random = new Random();

    // ---- state, guarded by this ----
    private final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
    private final Map<String, String> tokens = new HashMap<String, String>();
    private final Map<String, Set<String>> subscribes = new HashMap<String, Set<String>>();
    private final Map<String, Set<String>> collects = new HashMap<String, Set<String>>();
    private final Map<String, String> codes = new HashMap<String, String>();
    private final Set<String> resets = new HashSet<String>();
    private final Map<String, String> thirdParty = new HashMap<String, String>();
    private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    private final Map<String, Talk> talks = new LinkedHashMap<String, Talk>();
    private final List<JSONObject> articles, ratings, events, evaluations, guardians;
    private final List<JSONObject> reports = new ArrayList<JSONObject>();
    private final JSONObject version;
    private int tokenSeq, talkSeq;

    private static final class Talk {
        String id, user, advisor, type, status = "0", stopBy = "";
        BigDecimal money = BigDecimal.ZERO.setScale(2);
        long created, agreed, stopped;
    }

    private static final class Conn {
        final Socket socket;
        final DataOutputStream out;
        volatile String user;
        volatile boolean ry;

        Conn(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new DataOutputStream(socket.getOutputStream());
        }
    }

    private Backend(int httpPort, int pushPort) throws IOException, JSONException {
        String seedText = new String(readAll(Backend.class.getResourceAsStream("/backend/seed.json")), StandardCharsets.UTF_8);
        JSONObject seed = new JSONObject(seedText);
        for (Matcher m = Pattern.compile("img/[^\"]+").matcher(seedText); m.find(); ) {
            uploads.put(m.group(), PNG);
        }
        JSONArray seedUsers = seed.getJSONArray("users");
        for (int i = 0; i < seedUsers.length(); i++) {
            JSONObject u = seedUsers.getJSONObject(i);
            Set<String> subs = new LinkedHashSet<String>();
            JSONArray s = (JSONArray) u.remove("subscribe");
            for (int j = 0; s != null && j < s.length(); j++) {
                subs.add(s.getString(j));
            }
            String id = u.getString("_id");
            u.put("ryToken", "ry-" + id);
            users.put(id, u);
            subscribes.put(id, subs);
        }
        articles = list(seed, "articles");
        ratings = list(seed, "ratings");
        events = list(seed, "events");
        evaluations = list(seed, "evaluations");
        guardians = list(seed, "guardians");
        version = seed.getJSONObject("version");

        InetAddress local = InetAddress.getByName("127.0.0.1");
        push = new ServerSocket(pushPort, 50, local);
        try {
            http = HttpServer.create(new InetSocketAddress(local, httpPort), 0);
        } catch (IOException e) {
            push.close();
            throw e;
        }
        httpPool = Executors.newFixedThreadPool(4, daemon("backend-http"));
        http.setExecutor(httpPool);
        http.createContext("/", this::handle);
        http.start();
        acceptThread = daemon("backend-push-accept").newThread(this::acceptLoop);
        acceptThread.start();
        clock = Executors.newSingleThreadScheduledExecutor(daemon("backend-clock"));
        clock.scheduleAtFixedRate(this::tick, 200, 200, TimeUnit.MILLISECONDS);
    }

    /** Starts the backend; 0 for a port means any free one. Both ports bind 127.0.0.1. */
    public static Backend start(int httpPort, int pushPort) throws IOException {
        try {
            return new Backend(httpPort, pushPort);
        } catch (JSONException e) {
            throw new IOException("bad seed /backend/seed.json", e);
        }
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    public int pushPort() {
        return push.getLocalPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + httpPort() + "/";
    }

    /** Points the app's settings (API base, mall URL, push host and port) at this backend. */
    public void pointAppHere() {
        System.setProperty("paipai.api.url", baseUrl());
        System.setProperty("paipai.mall.url", baseUrl() + "mall/app/goods/evaluation/list.json");
        System.setProperty("paipai.push.host", "127.0.0.1");
        System.setProperty("paipai.push.port", String.valueOf(pushPort()));
    }

    public void stop() {
        clock.shutdownNow();
        http.stop(0);
        httpPool.shutdownNow();
        try {
            push.close();
            // The port is free only once the accept blocked on it has returned.
            acceptThread.join(2000);
        } catch (IOException | InterruptedException ignored) {
        }
        for (Conn c : conns) {
            close(c);
        }
    }

    // =========================================== HTTP ===========================================

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            byte[] body = readAll(ex.getRequestBody());
            if (path.equals("api/v1")) {
                topicRequest(ex, body);
            } else if (path.equals("eventApp/findEventListByPage")) {
                Map<String, String> p = params(ex, body);
                String uid = userOfToken(ex.getRequestHeaders().getFirst("token"));
                if (uid == null) {
                    send(ex, 401, "application/json", states(STATES_EXPIRED, EXPIRED).toString());
                } else {
                    send(ex, 200, "application/json", eventPage(p).toString());
                }
            } else if (path.equals("mall/app/goods/evaluation/list.json")) {
                send(ex, 200, "application/json", evaluationPage(params(ex, body)).toString());
            } else if (path.equals("app/version.json")) {
                JSONObject v = new JSONObject(version.toString());
                v.put("downloadUrl", abs(v.optString("downloadUrl")));
                send(ex, 200, "application/json", v.toString());
            } else if (path.equals("app/paipai.apk")) {
                send(ex, 200, "application/vnd.android.package-archive", "apk " + version.optString("versionName"));
            } else if (path.startsWith("img/")) {
                byte[] img;
                synchronized (this) {
                    img = uploads.get(path);
                }
                if (img == null) {
                    send(ex, 404, "text/plain", "no image " + path);
                } else {
                    sendBytes(ex, 200, img == PNG ? "image/png" : "image/jpeg", img);
                }
            } else {
                JSONObject reply = form(path, params(ex, body));
                if (reply == null) {
                    send(ex, 404, "application/json", states("404", "not found").toString());
                } else {
                    send(ex, 200, "application/json", reply.toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private void topicRequest(HttpExchange ex, byte[] body) throws IOException, JSONException {
        Map<String, String> q = new HashMap<String, String>();
        parseUrlEncoded(ex.getRequestURI().getRawQuery(), q);
        String key = Android_aes_encrpytor1.getInitkey(q.get("ts"), q.get("nonce"));
        String text = Android_aes_encrpytor1.desEncrypt(new String(body, StandardCharsets.UTF_8).trim(), key);
        JSONObject req;
        try {
            req = new JSONObject(text);
        } catch (JSONException e) {
            send(ex, 400, "application/json", result("400", "请求无法解密", null).toString());
            return;
        }
        String topic = req.optString("topic");
        JSONObject payload = req.optJSONObject("payload");
        JSONObject reply = topic(topic, payload != null ? payload : new JSONObject());
        String out = reply.toString();
        send(ex, 200, "text/plain", ENCRYPTED.contains(topic) ? Android_aes_encrpytor1.encrypt(key, out) : out);
    }

    /** Query string + url-encoded, multipart or JSON body, as one map of strings. */
    private static Map<String, String> params(HttpExchange ex, byte[] body) throws JSONException {
        Map<String, String> p = new LinkedHashMap<String, String>();
        parseUrlEncoded(ex.getRequestURI().getRawQuery(), p);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data")) {
            String boundary = type.replaceFirst(".*boundary=", "").replaceFirst(";.*", "").replace("\"", "");
            parseMultipart(body, boundary, p);
        } else if (type.contains("json")) {
            JSONObject json = new JSONObject(new String(body, StandardCharsets.UTF_8));
            for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                String k = it.next();
                p.put(k, json.optString(k));
            }
        } else if (body.length > 0) {
            parseUrlEncoded(new String(body, StandardCharsets.UTF_8), p);
        }
        return p;
    }

    private static void parseUrlEncoded(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        try {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                into.put(URLDecoder.decode(k, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The string parts of a multipart/form-data body (file parts are not used by any caller). */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> into) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(Pattern.quote("--" + boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) {
                continue;
            }
            String head = part.substring(0, headEnd);
            Matcher m = PART_NAME.matcher(head);
            if (!m.find() || head.contains("filename=")) {
                continue;
            }
            String value = part.substring(headEnd + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            into.put(m.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        sendBytes(ex, code, type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void sendBytes(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        OutputStream os = ex.getResponseBody();
        os.write(bytes);
        os.close();
    }

    // ========================================= Form API =========================================

    private synchronized JSONObject form(String path, Map<String, String> p) throws JSONException {
        JSONObject ht = p.containsKey("ht") ? new JSONObject(p.get("ht")) : new JSONObject();
        switch (path) {
            case "parent/login": {
                if (ht.has("ThirdpartyAccount")) {
                    String uid = thirdParty.get(ht.optInt("TATID") + ":" + ht.optString("ThirdpartyAccount"));
                    return uid == null ? states("false", "该账号未绑定") : loginReply(users.get(uid), "登录成功");
                }
                JSONObject u = userByPhone(p.get("phone"));
                if (u == null || !u.optString("password").equals(p.get("password"))) {
                    return states("false", "手机号或密码错误");
                }
                return loginReply(u, "登录成功");
            }
            case "register":
                return register(payloadMap(p.get("payload")));
            case "parent/isSendCode":
            case "parent/sendCode":
                return sendCode(p.containsKey("phone") ? p.get("phone") : ht.optString("LoginID"), false);
            case "parent/forgetPassword":
                return sendCode(p.get("phone"), true);
            case "parent/updatePassword": {
                String phone = p.get("phone");
                JSONObject u = userByPhone(phone);
                if (u == null) {
                    return states("false", "该手机号未注册");
                }
                if (!resets.contains(phone)) {
                    return states("false", "请先获取验证码");
                }
                if (!p.containsKey("code") || !p.get("code").equals(codes.get(phone))) {
                    return states("false", "验证码错误");
                }
                u.put("password", p.get("password"));
                resets.remove(phone);
                codes.remove(phone);
                return states("true", "密码修改成功");
            }
            case "parent/addGuardian":
                return addGuardian(ht);
            case "report/report": {
                String uid = userOf(ht.optString("UserID"), ht.optString("LoginToken"));
                if (uid == null) {
                    return states(STATES_EXPIRED, EXPIRED);
                }
                JSONObject r = new JSONObject(ht.toString());
                r.remove("LoginToken");
                reports.add(r);
                return states("true", "举报成功");
            }
            case "user/getMyProfile": {
                String uid = userOf(ht.optString("UserID"), ht.optString("LoginToken"));
                if (uid == null) {
                    return states(STATES_EXPIRED, EXPIRED);
                }
                JSONObject data = userView(uid, uid);
                data.put("phone", users.get(uid).optString("phone"));
                data.put("email", users.get(uid).optString("email"));
                return states("true", "").put("data", data);
            }
            case "user/updateLoginID": {
                String newPhone = ht.optString("LoginID");
                JSONObject u = userByPhone(ht.optString("OldLoginID"));
                if (u == null) {
                    return states("false", "原手机号未注册");
                }
                if (!ht.optString("CAPTCHA").equals(codes.get(newPhone))) {
                    return states("false", "验证码错误");
                }
                if (userByPhone(newPhone) != null) {
                    return states("false", "该手机号已注册");
                }
                u.put("phone", newPhone);
                codes.remove(newPhone);
                return states("true", "修改成功");
            }
            case "collect/collect":
            case "collect/cancelCollect": {
                String uid = userOf(ht.optString("UserID"), ht.optString("LoginToken"));
                if (uid == null) {
                    return states(STATES_EXPIRED, EXPIRED);
                }
                Set<String> set = collects.get(uid);
                if (set == null) {
                    collects.put(uid, set = new LinkedHashSet<String>());
                }
                String item = ht.optString("CollectType") + ":" + ht.optString("ObjectID");
                boolean add = path.equals("collect/collect");
                if (add) {
                    set.add(item);
                } else {
                    set.remove(item);
                }
                return states("true", add ? "收藏成功" : "已取消收藏")
                        .put("data", new JSONObject().put("ObjectID", ht.optString("ObjectID")).put("collect", add ? "1" : "0"));
            }
            default:
                return null;
        }
    }

    private JSONObject register(Map<String, String> p) throws JSONException {
        String email = p.get("email");
        if (email == null || email.isEmpty() || p.get("password") == null || p.get("username") == null) {
            return states("false", "注册信息不完整");
        }
        for (JSONObject u : users.values()) {
            if (email.equals(u.optString("email"))) {
                return states("false", "该邮箱已注册");
            }
        }
        JSONObject u = newUser(p.get("username"));
        u.put("email", email).put("password", p.get("password"));
        String head = p.get("headurl");
        if (head != null && !head.isEmpty()) {
            String path = "img/up-" + u.getString("_id") + ".jpg";
            uploads.put(path, Base64.getMimeDecoder().decode(head));
            u.put("headurl", path);
        }
        return loginReply(u, "注册成功");
    }

    private JSONObject sendCode(String phone, boolean mustBeRegistered) throws JSONException {
        if (phone == null || phone.length() != 11) {
            return states("false", "手机号格式不正确");
        }
        if (mustBeRegistered && userByPhone(phone) == null) {
            return states("false", "该手机号未注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        if (mustBeRegistered) {
            resets.add(phone);
        }
        // There is no SMS gateway behind this stand-in: the code comes back in the answer.
        return states("true", "验证码已发送").put("data", new JSONObject().put("phone", phone).put("code", code));
    }

    private JSONObject addGuardian(JSONObject ht) throws JSONException {
        if (ht.has("ThirdpartyAccount")) {
            // third-party bind: a new account for it
            JSONObject u = newUser(ht.optString("NickName"));
            thirdParty.put(ht.optInt("TATID") + ":" + ht.optString("ThirdpartyAccount"), u.getString("_id"));
            return loginReply(u, "绑定成功");
        }
        if (ht.has("LoginID")) { // bond a guardian's phone with the code sent to it
            String uid = userOf(ht.optString("UserID"), ht.optString("LoginToken"));
            if (uid == null) {
                return states(STATES_EXPIRED, EXPIRED);
            }
            String phone = ht.optString("LoginID");
            if (!ht.optString("CAPTCHA").equals(codes.get(phone))) {
                return states("false", "验证码错误");
            }
            codes.remove(phone);
            guardians.add(new JSONObject().put("_id", "g" + (guardians.size() + 1)).put("user_id", uid)
                    .put("username", phone).put("phone", phone).put("headurl", "")
                    .put("time", String.valueOf(System.currentTimeMillis() / 1000)));
            return states("true", "绑定成功");
        }
        // list query: Keywords filter, pageNo the page (from 1); the reply's RefreshTime is where it ends
        String keywords = ht.optString("Keywords");
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject g : guardians) {
            if (g.optString("username").contains(keywords) || g.optString("phone").contains(keywords)) {
                found.add(g);
            }
        }
        int from = Math.min(found.size(), (Math.max(1, parseInt(ht.optString("pageNo"), 1)) - 1) * PAGE_SIZE);
        int to = Math.min(found.size(), from + PAGE_SIZE);
        JSONArray results = new JSONArray();
        for (JSONObject g : found.subList(from, to)) {
            results.put(withImages(g, "headurl"));
        }
        return states("true", "").put("RefreshTime", String.valueOf(to)).put("total", String.valueOf(found.size()))
                .put("totalPage", String.valueOf(pages(found.size(), PAGE_SIZE))).put("results", results);
    }

    private JSONObject loginReply(JSONObject u, String msg) throws JSONException {
        String id = u.getString("_id");
        String token = "tk-" + id + "-" + (++tokenSeq);
        tokens.put(token, id);
        Talk open = openTalkOf(id);
        JSONObject info = new JSONObject().put("_id", id).put("token", token).put("ryToken", u.getString("ryToken"))
                .put("advisor", u.optString("advisor", "0")).put("username", u.optString("username"))
                .put("headurl", abs(u.optString("headurl"))).put("talk_id", open != null ? open.id : "");
        // The login info fields at the top level and again under "data".
        JSONObject reply = new JSONObject(info.toString()).put("states", "true").put("msg", msg);
        return reply.put("data", info);
    }

    private JSONObject newUser(String username) throws JSONException {
        int n = users.size() + 1;
        while (users.containsKey("u" + n)) {
            n++;
        }
        String id = "u" + n;
        JSONObject u = new JSONObject().put("_id", id).put("phone", "").put("username", username).put("headurl", "")
                .put("money", "0.00").put("advisor", "0").put("review_status", "").put("ryToken", "ry-" + id);
        users.put(id, u);
        subscribes.put(id, new LinkedHashSet<String>());
        return u;
    }

    // ========================================= Topic API ========================================

    private synchronized JSONObject topic(String topic, JSONObject p) throws JSONException {
        String me = userOf(p.optString("_id"), p.optString("token"));
        switch (topic) {
            case "user/advisor/list": {
                List<JSONObject> list = new ArrayList<JSONObject>();
                for (JSONObject u : users.values()) {
                    if ("1".equals(u.optString("advisor"))) {
                        list.add(userView(u.getString("_id"), me));
                    }
                }
                return ok(page(list, p.optString("last_id")), "");
            }
            case "user/advisor/rate/list": {
                List<JSONObject> list = new ArrayList<JSONObject>();
                for (JSONObject r : ratings) {
                    if (r.optString("advisor_id").equals(p.optString("advisor_id"))) {
                        JSONObject by = users.get(r.optString("user_id"));
                        list.add(new JSONObject(r.toString()).put("username", by != null ? by.optString("username") : "")
                                .put("headurl", by != null ? abs(by.optString("headurl")) : ""));
                    }
                }
                return ok(page(list, p.optString("last_id")), "");
            }
            case "user/article/list": {
                List<JSONObject> list = new ArrayList<JSONObject>();
                for (JSONObject a : articles) {
                    JSONObject view = withImages(a, "image");
                    JSONArray paragraphs = new JSONArray();
                    JSONArray seeded = a.optJSONArray("paragraph");
                    for (int i = 0; seeded != null && i < seeded.length(); i++) {
                        paragraphs.put(withImages(seeded.getJSONObject(i), "image"));
                    }
                    list.add(view.put("paragraph", paragraphs));
                }
                return ok(page(list, p.optString("last_id")), "");
            }
            case "user/info": {
                String target = !p.optString("user_id").isEmpty() ? p.optString("user_id") : me;
                if (target == null) {
                    return result("401", EXPIRED, null);
                }
                if (!users.containsKey(target)) {
                    return result("404", "用户不存在", null);
                }
                return ok(userView(target, me), "");
            }
            default:
                break;
        }
        if (me == null) {
            return result("401", EXPIRED, null);
        }
        switch (topic) {
            case "user/advisor/subscribe":
            case "user/advisor/unsubscribe": {
                JSONObject adv = users.get(p.optString("advisor_id"));
                if (adv == null || !"1".equals(adv.optString("advisor"))) {
                    return result("404", "咨询师不存在", null);
                }
                boolean on = topic.endsWith("/subscribe");
                if (on) {
                    subscribes.get(me).add(adv.getString("_id"));
                } else {
                    subscribes.get(me).remove(adv.getString("_id"));
                }
                return ok(new JSONObject().put("advisor_id", adv.getString("_id")).put("subscribe", on ? "1" : "0"),
                        on ? "关注成功" : "已取消关注");
            }
            case "user/apply/advisor/check":
                return ok(new JSONObject().put("review_status", users.get(me).optString("review_status")), "");
            case "user/talk/request":
                return talkRequest(me, p.optString("advisor_id"), p.optString("talk_type"));
            case "user/advisor/talk/agree":
            case "user/advisor/talk/deny": {
                Talk t = talks.get(p.optString("talk_id"));
                if (t == null || !t.advisor.equals(me) || !"0".equals(t.status)) {
                    return result("403", "会话不存在", null);
                }
                boolean agree = topic.endsWith("/agree");
                long now = System.currentTimeMillis();
                if (agree) {
                    t.status = "1";
                    t.agreed = now;
                } else {
                    t.status = "-1";
                    t.stopBy = "advisor";
                    t.stopped = now;
                }
                push(t.user, false, new JSONObject().put("action", "advisor_talk").put("talk_id", t.id)
                        .put("data", agree ? "agree" : "deny"));
                return ok(talkView(t), "");
            }
            case "user/talk/check": {
                Talk t = openTalkOf(me);
                return t == null ? result("403", "没有进行中的会话", null) : ok(talkView(t), "");
            }
            case "user/talk/stop": {
                Talk t = talks.get(p.optString("talk_id"));
                if (t == null || !(t.user.equals(me) || t.advisor.equals(me)) || !isOpen(t)) {
                    return result("403", "会话不存在", null);
                }
                end(t, t.user.equals(me) ? "user" : "advisor");
                return ok(endData(t), "");
            }
            default:
                return result("404", "未知的接口", null);
        }
    }

    private JSONObject talkRequest(String me, String advisorId, String type) throws JSONException {
        JSONObject adv = users.get(advisorId);
        if (adv == null || !"1".equals(adv.optString("advisor"))) {
            return result("404", "咨询师不存在", null);
        }
        if (openTalkOf(me) != null) {
            return result("403", "您有未结束的会话", null);
        }
        if (!"1".equals(adv.optString("online_status"))) {
            return result("400", "咨询师不在线", null);
        }
        if (openTalkOf(advisorId) != null) {
            return result("409", "咨询师忙碌中", null);
        }
        BigDecimal rate = rate(advisorId, type);
        if (rate.signum() <= 0) {
            return result("404", "咨询师未开通该服务", null);
        }
        if (money(me).compareTo(rate) < 0) {
            return result("400", "余额不足", null);
        }
        Talk t = new Talk();
        t.id = "t" + (++talkSeq);
        t.user = me;
        t.advisor = advisorId;
        t.type = type;
        t.created = System.currentTimeMillis();
        talks.put(t.id, t);
        JSONObject u = users.get(me);
        push(advisorId, false, new JSONObject().put("action", "talk_request").put("talk_id", t.id).put("uer_id", me)
                .put("username", u.optString("username")).put("headurl", abs(u.optString("headurl"))).put("talk_type", type));
        return ok(talkView(t), "");
    }

    /**
     * Ends a talk. An agreed talk bills its started minutes (at least one) at the advisor's rate for
     * the type, as far as the balance goes, from the user to the advisor (talk_status "2"); a talk
     * never agreed ends unbilled with talk_status "-2". The end is pushed to the party that did not
     * stop it (the stopper has it in its stop reply); ends no party asked for (system_*) go to both.
     */
    private void end(Talk t, String by) throws JSONException {
        long now = System.currentTimeMillis();
        t.stopped = now;
        t.stopBy = by;
        if ("1".equals(t.status)) {
            BigDecimal rate = rate(t.advisor, t.type);
            long minutes = Math.min(startedMinutes(t, now), money(t.user).divide(rate, 0, RoundingMode.FLOOR).longValue());
            t.money = rate.multiply(BigDecimal.valueOf(minutes)).setScale(2, RoundingMode.HALF_UP);
            users.get(t.user).put("money", money(t.user).subtract(t.money).toPlainString());
            users.get(t.advisor).put("money", money(t.advisor).add(t.money).toPlainString());
            t.status = "2";
        } else {
            t.status = "-2";
        }
        String data = endData(t).toString();
        if (!"user".equals(by)) {
            push(t.user, false, new JSONObject().put("action", "talk_end").put("role", "user").put("talk_id", t.id).put("data", data));
        }
        if (!"advisor".equals(by)) {
            push(t.advisor, false, new JSONObject().put("action", "talk_end").put("role", "advisor").put("talk_id", t.id).put("data", data));
        }
    }

    /** Unanswered requests time out; agreed talks end when the balance cannot pay the started minutes. */
    private synchronized void tick() {
        try {
            long now = System.currentTimeMillis();
            for (Talk t : new ArrayList<Talk>(talks.values())) {
                if ("0".equals(t.status) && now - t.created >= answerTimeoutMs) {
                    end(t, "system_timeout");
                } else if ("1".equals(t.status) && rate(t.advisor, t.type)
                        .multiply(BigDecimal.valueOf(startedMinutes(t, now))).compareTo(money(t.user)) > 0) {
                    end(t, "system_money");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private long startedMinutes(Talk t, long now) {
        return Math.max(1, (now - t.agreed + minuteMs - 1) / minuteMs);
    }

    private static boolean isOpen(Talk t) {
        return "0".equals(t.status) || "1".equals(t.status);
    }

    private Talk openTalkOf(String id) {
        for (Talk t : talks.values()) {
            if (isOpen(t) && (t.user.equals(id) || t.advisor.equals(id))) {
                return t;
            }
        }
        return null;
    }

    private static JSONObject talkView(Talk t) throws JSONException {
        return new JSONObject().put("talk_id", t.id).put("talk_status", t.status).put("talk_type", t.type)
                .put("user_id", t.user).put("advisor_id", t.advisor);
    }

    private static JSONObject endData(Talk t) throws JSONException {
        return new JSONObject().put("talk_id", t.id).put("talk_status", t.status).put("talk_stop_by", t.stopBy)
                .put("talk_money_total", t.money.toPlainString());
    }

    private BigDecimal rate(String advisorId, String type) {
        String r = "im".equals(type) || "voip".equals(type) ? users.get(advisorId).optString(type) : "";
        return r.isEmpty() ? BigDecimal.ZERO : new BigDecimal(r);
    }

    private BigDecimal money(String id) {
        return new BigDecimal(users.get(id).optString("money", "0")).setScale(2, RoundingMode.HALF_UP);
    }

    /** What the lists and user/info show of a user; money only to the user himself. */
    private JSONObject userView(String id, String viewer) throws JSONException {
        JSONObject u = users.get(id);
        JSONObject v = new JSONObject().put("_id", id).put("username", u.optString("username"))
                .put("headurl", abs(u.optString("headurl"))).put("advisor", u.optString("advisor", "0"));
        if (id.equals(viewer)) {
            v.put("money", money(id).toPlainString());
        }
        if ("1".equals(u.optString("advisor"))) {
            for (String k : new String[]{"introduction", "experience", "work_year", "star", "im", "voip"}) {
                v.put(k, u.optString(k));
            }
            v.put("online_status", openTalkOf(id) != null ? "2" : u.optString("online_status", "0"));
            v.put("subscribe", viewer != null && subscribes.get(viewer).contains(id) ? "1" : "0");
        }
        return v;
    }

    private static JSONObject ok(Object data, String message) throws JSONException {
        return result("200", message, data);
    }

    private static JSONObject result(String code, String message, Object data) throws JSONException {
        JSONObject r = new JSONObject().put("code", code).put("message", message);
        return data == null ? r : r.put("data", data);
    }

    private JSONArray page(List<JSONObject> list, String lastId) {
        int from = 0;
        for (int i = 0; lastId != null && !lastId.isEmpty() && i < list.size(); i++) {
            if (lastId.equals(list.get(i).optString("_id"))) {
                from = i + 1;
            }
        }
        JSONArray a = new JSONArray();
        for (JSONObject o : list.subList(Math.min(from, list.size()), Math.min(list.size(), from + topicPageSize))) {
            a.put(o);
        }
        return a;
    }

    // ===================================== Event API, mall ======================================

    private synchronized JSONObject eventPage(Map<String, String> p) throws JSONException {
        String flag = p.containsKey("emFlag") ? p.get("emFlag") : "";
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject e : events) {
            if (flag.isEmpty() || flag.equals(e.optString("emFlag"))) {
                found.add(e);
            }
        }
        int size = Math.max(1, parseInt(p.get("pageSize"), PAGE_SIZE));
        JSONArray results = pageNo(found, parseInt(p.get("pageNo"), 1), size);
        return states("true", "").put("total", found.size()).put("totalPage", String.valueOf(pages(found.size(), size)))
                .put("results", results);
    }

    private synchronized JSONObject evaluationPage(Map<String, String> p) throws JSONException {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject e : evaluations) {
            if (e.optString("goodsId").equals(p.get("goodsId"))) {
                found.add(e);
            }
        }
        return new JSONObject().put("pageNo", parseInt(p.get("pageNo"), 1)).put("total", found.size())
                .put("evaluataions", pageNo(found, parseInt(p.get("pageNo"), 1), PAGE_SIZE));
    }

    private static JSONArray pageNo(List<JSONObject> list, int pageNo, int size) {
        int from = Math.min(list.size(), Math.max(0, pageNo - 1) * size);
        JSONArray a = new JSONArray();
        for (JSONObject o : list.subList(from, Math.min(list.size(), from + size))) {
            a.put(o);
        }
        return a;
    }

    // =========================================== Push ===========================================

    private void acceptLoop() {
        while (!push.isClosed()) {
            try {
                final Conn c = new Conn(push.accept());
                conns.add(c);
                daemon("backend-push-client").newThread(() -> serve(c)).start();
            } catch (IOException e) {
                return; // closed by stop()
            }
        }
    }

    /** Reads frames: first a login (_id + token, or ryToken), then "call" frames relayed by "to". */
    private void serve(Conn c) {
        try {
            DataInputStream in = new DataInputStream(c.socket.getInputStream());
            while (true) {
                byte[] body = new byte[in.readInt()];
                in.readFully(body);
                JSONObject f;
                try {
                    f = new JSONObject(new String(body, StandardCharsets.UTF_8));
                } catch (JSONException e) {
                    continue; // not a JSON frame (a pulse, say): nothing to do
                }
                if ("login".equals(f.optString("action"))) {
                    String user = pushLogin(f);
                    if (user == null) {
                        write(c, new JSONObject().put("action", "login_fail"));
                        break;
                    }
                    c.ry = f.has("ryToken");
                    c.user = user;
                    write(c, new JSONObject().put("action", "login_ok").put("_id", user));
                } else if (c.user != null && "call".equals(f.optString("action"))) {
                    push(f.optString("to"), true, f);
                }
            }
        } catch (IOException | JSONException e) {
            // client gone or sent something unreadable
        } finally {
            close(c);
        }
    }

    private synchronized String pushLogin(JSONObject f) {
        if (f.has("ryToken")) {
            for (JSONObject u : users.values()) {
                if (u.optString("ryToken").equals(f.optString("ryToken"))) {
                    return u.optString("_id");
                }
            }
            return null;
        }
        return userOf(f.optString("_id"), f.optString("token"));
    }

    /** Sends a frame to every connection of the user: the push channel ones, or the RongCloud stand-in ones. */
    private void push(String user, boolean ry, JSONObject frame) {
        for (Conn c : conns) {
            if (user.equals(c.user) && c.ry == ry) {
                write(c, frame);
            }
        }
    }

    private void write(Conn c, JSONObject frame) {
        byte[] bytes = frame.toString().getBytes(StandardCharsets.UTF_8);
        try {
            synchronized (c) {
                c.out.writeInt(bytes.length);
                c.out.write(bytes);
                c.out.flush();
            }
        } catch (IOException e) {
            close(c);
        }
    }

    private void close(Conn c) {
        conns.remove(c);
        try {
            c.socket.close();
        } catch (IOException ignored) {
        }
    }

    // ========================================== helpers =========================================

    private String userOf(String id, String token) {
        return id != null && !id.isEmpty() && id.equals(tokens.get(token)) ? id : null;
    }

    private synchronized String userOfToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    private JSONObject userByPhone(String phone) {
        for (JSONObject u : users.values()) {
            if (phone != null && !phone.isEmpty() && phone.equals(u.optString("phone"))) {
                return u;
            }
        }
        return null;
    }

    /** A copy with the named image path made absolute. */
    private JSONObject withImages(JSONObject o, String key) throws JSONException {
        JSONObject copy = new JSONObject(o.toString());
        if (copy.has(key)) {
            copy.put(key, abs(copy.optString(key)));
        }
        return copy;
    }

    private String abs(String path) {
        return path.isEmpty() || path.startsWith("http") ? path : baseUrl() + path;
    }

    private static JSONObject states(String states, String msg) throws JSONException {
        return new JSONObject().put("states", states).put("msg", msg);
    }

    /** register's payload is the text of a HashMap ("{k=v, k=v}"); JSON text is read too. */
    private static Map<String, String> payloadMap(String text) throws JSONException {
        Map<String, String> m = new HashMap<String, String>();
        if (text == null || text.isEmpty()) {
            return m;
        }
        if (text.startsWith("{\"")) {
            JSONObject json = new JSONObject(text);
            for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                String k = it.next();
                m.put(k, json.optString(k));
            }
            return m;
        }
        for (String pair : text.replaceAll("^\\{|\\}$", "").split(", (?=\\w+=)")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                m.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return m;
    }

    private static List<JSONObject> list(JSONObject seed, String key) throws JSONException {
        List<JSONObject> list = new ArrayList<JSONObject>();
        JSONArray a = seed.getJSONArray(key);
        for (int i = 0; i < a.length(); i++) {
            list.add(a.getJSONObject(i));
        }
        return list;
    }

    private static int pages(int count, int size) {
        return (count + size - 1) / size;
    }

    private static int parseInt(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static ThreadFactory daemon(final String name) {
        return r -> {
            Thread t = new Thread(r, name);
            t.setDaemon(true);
            return t;
        };
    }
}
