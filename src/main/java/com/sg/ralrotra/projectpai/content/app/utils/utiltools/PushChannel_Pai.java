/*
 * Keeps at most one OkSocket connection to the push server, opened by connect for the logged-in
 * user and dropped by disconnect, on failure or when the server disconnects. After the socket
 * connects, a length-prefixed login frame carrying the user's _id and token is sent. Each incoming
 * body is read as UTF-8 JSON, and its action decides the handling: advisor_talk and talk_end go to
 * ObserverManager listeners, and talk_request saves talk_id and opens AurgurTalkRequestActivity.
 * mManager and mUserId are shared by all callbacks; disconnect clears both, so the next connect
 * call opens a new connection.
 */
package com.sg.ralrotra.projectpai.content.app.utils.utiltools;

import android.content.Context;
import android.content.Intent;

import com.core.lib.utils.ObserverManager;
import com.core.lib.utils.main.LogUtilBase;
import com.sg.ralrotra.projectpai.content.app.application.MyApplication_Pai;
import com.sg.ralrotra.projectpai.content.zhihui.app.fun.index.activity.AurgurTalkRequestActivity;
import com.sg.ralrotra.projectpai.content.zhihui.app.usercenter.bean.LoginInfo_Plugin;
import com.xuhao.android.libsocket.sdk.ConnectionInfo;
import com.xuhao.android.libsocket.sdk.OkSocket;
import com.xuhao.android.libsocket.sdk.bean.ISendable;
import com.xuhao.android.libsocket.sdk.bean.OriginalData;
import com.xuhao.android.libsocket.sdk.connection.ConnectionManager;
import com.xuhao.android.libsocket.sdk.connection.interfacies.SocketActionAdapter;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送通道：两个主界面登录后连接推送服务器，说明自己是谁，把推送消息交给等待它们的界面
 */
public class PushChannel_Pai extends SocketActionAdapter {

    /**
     * Created lazily by getInstance on first use; all callers share this one receiver.
     */
    private static PushChannel_Pai mInstance = null;
    private Context mContext;
    /**
     * Non-null only between connect and disconnect; together with mUserId it decides whether
     * connect can keep the open socket.
     */
    private ConnectionManager mManager;
    /**
     * The user the open connection was made for; empty when there is none.
     */
    private String mUserId = "";

    public static PushChannel_Pai getInstance() {
        if (mInstance == null) {
            mInstance = new PushChannel_Pai();
        }
        return mInstance;
    }

    /**
     * Connects for the logged-in user. Does nothing when logged out or already open for this user.
     */
    public void connect(Context context) {
        // If user A is already connected, a second call for A returns here; if B is now logged in,
        // the old socket is closed and one is opened for B.
        if (!LoginUtil_Pai.checkIsLogin() || (mManager != null && mUserId.equals(LoginUtil_Pai.getUserId()))) {
            return;
        }
        // Unregisters this receiver from any old manager first, so the replaced socket stops
        // delivering callbacks to this shared object.
        disconnect();
        // The application context is kept because it later starts activities and saves login info
        // after the calling screen may be gone.
        mContext = context.getApplicationContext();
        mUserId = LoginUtil_Pai.getUserId();
        mManager = OkSocket.open(mContext, new ConnectionInfo(Setting_Plugin.PUSH_HOST, Setting_Plugin.PUSH_PORT));
        mManager.registerReceiver(this);
        mManager.connect();
    }

    /**
     * Also called from the failure and disconnection callbacks; a second call finds mManager null
     * and only resets mUserId.
     */
    public void disconnect() {
        if (mManager != null) {
            mManager.unRegisterReceiver(this);
            mManager.disconnect();
            mManager = null;
        }
        mUserId = "";
    }

    @Override
    public void onSocketConnectionSuccess(Context context, ConnectionInfo info, String action) {
        // A JSONException is only logged, and the frame is still sent with whatever fields were
        // put; it is sent only if no disconnect has cleared mManager meanwhile.
        LoginInfo_Plugin loginInfo = MyApplication_Pai.getInstance().getLoginInfo();
        JSONObject login = new JSONObject();
        try {
            login.put("action", "login");
            login.put("_id", loginInfo._id);
            login.put("token", loginInfo.token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mManager != null) {
            mManager.send(new JsonFrame(login.toString()));
        }
    }

    @Override
    public void onSocketConnectionFailed(Context context, ConnectionInfo info, String action, Exception e) {
        LogUtilBase.LogD("TAG", "推送连接失败：" + e);
        // Dropped, so the next connect (login, user info change, home start) tries again.
        disconnect();
    }

    @Override
    public void onSocketDisconnection(Context context, ConnectionInfo info, String action, Exception e) {
        LogUtilBase.LogD("TAG", "推送断开：" + e);
        disconnect();
    }

    @Override
    public void onSocketReadResponse(Context context, ConnectionInfo info, String action, OriginalData data) {
        try {
            // A body that is not JSON is caught below and dropped; actions other than the three
            // handled ones are ignored.
            JSONObject json = new JSONObject(new String(data.getBodyBytes(), StandardCharsets.UTF_8));
            LogUtilBase.LogD("TAG", "推送消息：" + json.optString("action"));
            String type = json.optString("action");
            if (type.equals("advisor_talk")) {
                // 咨询师同意或拒绝：data 为 "agree" 或 "deny"
                ObserverManager.getInstance().notify(ObserverConst.NOTIFY_USER_ADVISOR_TALK, null, json.optString("data"));
            } else if (type.equals("talk_end")) {
                // data 为 JSON 文本：talk_status, talk_stop_by, talk_money_total
                String name = json.optString("role").equals("advisor")
                        ? ObserverConst.NOTIFY_ADVISOR_TALK_END : ObserverConst.NOTIFY_USER_TALK_END;
                // The role field picks the listener: "advisor" goes to the advisor's talk-end
                // name, and any other value goes to the user's.
                ObserverManager.getInstance().notify(name, null, json.optString("data"));
            } else if (type.equals("talk_request")) {
                // AurgurTalkRequestActivity reads talk_id from the login info.
                LoginInfo_Plugin loginInfo = MyApplication_Pai.getInstance().getLoginInfo();
                // Saved before the activity starts so that the screen finds the new talk_id.
                loginInfo.talk_id = json.optString("talk_id");
                LoginInfo_Plugin.saveLoginInfo(mContext, loginInfo);

                Intent intent = new Intent(mContext, AurgurTalkRequestActivity.class);
                intent.putExtra("username", json.optString("username"));
                intent.putExtra("headurl", json.optString("headurl"));
                intent.putExtra("uer_id", json.optString("uer_id"));
                intent.putExtra("talk_type", json.optString("talk_type"));
                // Needed because mContext is the application context, not an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * One frame: 4-byte big-endian length, then the UTF-8 JSON.
     */
    private static class JsonFrame implements ISendable {
        private final String mJson;

        JsonFrame(String json) {
            mJson = json;
        }

        @Override
        public byte[] parse() {
            byte[] body = mJson.getBytes(StandardCharsets.UTF_8);
            // Example: {"a":1} is 7 bytes, so the frame is 11 bytes, 00 00 00 07 followed by the
            // JSON; the length counts UTF-8 bytes, so each Chinese character adds 3.
            return ByteBuffer.allocate(4 + body.length).putInt(body.length).put(body).array();
        }
    }
}
