/*
 * Stand-in for RongCloud IM's io.rong.imlib.RongIMClient (cloud service not available here). Connecting logs in to
 * the app's push server with the RongCloud token over its own OkSocket-replacement connection
 * ({"action":"login","ryToken":..} -> login_ok / login_fail); the call stand-in's "call" frames travel on it.
 */
package io.rong.imlib;

import android.content.Context;
import android.text.TextUtils;

import com.sg.ralrotra.projectpai.content.app.application.MyApplication_Pai;
import com.sg.ralrotra.projectpai.content.app.utils.utiltools.Setting_Plugin;
import com.xuhao.android.libsocket.sdk.ConnectionInfo;
import com.xuhao.android.libsocket.sdk.OkSocket;
import com.xuhao.android.libsocket.sdk.bean.OriginalData;
import com.xuhao.android.libsocket.sdk.connection.ConnectionManager;
import com.xuhao.android.libsocket.sdk.connection.interfacies.ISocketActionListener;
import com.xuhao.android.libsocket.sdk.connection.interfacies.SocketActionAdapter;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import io.rong.calllib.RongCallClient;

public class RongIMClient {

    private static RongIMClient sInstance;
    private static ConnectionStatusListener sConnectionStatusListener;

    private ConnectionStatusListener.ConnectionStatus mStatus = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    private ConnectionManager mManager;
    private ISocketActionListener mSocketListener;
    private String mCurrentUserId;

    public static synchronized RongIMClient getInstance() {
        if (sInstance == null) {
            sInstance = new RongIMClient();
        }
        return sInstance;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        sConnectionStatusListener = listener;
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return mStatus;
    }

    public String getCurrentUserId() {
        return mCurrentUserId;
    }

    /**
     * Logs in to the push server with the token (replacing an earlier connection). The callback is called on the
     * main thread: onTokenIncorrect for an empty token, onSuccess with the user id on login_ok, else onError.
     */
    public void connect(final String token, final ConnectCallback callback) {
        if (TextUtils.isEmpty(token)) {
            callback.onTokenIncorrect();
            return;
        }
        disconnect();
        Context context = MyApplication_Pai.getContext();
        final ConnectionManager manager = OkSocket.open(context,
                new ConnectionInfo(Setting_Plugin.PUSH_HOST, Setting_Plugin.PUSH_PORT));
        mSocketListener = new SocketActionAdapter() {

            private ConnectCallback mCallback = callback;

            @Override
            public void onSocketConnectionSuccess(Context context, ConnectionInfo info, String action) {
                if (manager != mManager) {
                    return;
                }
                try {
                    JSONObject login = new JSONObject();
                    login.put("action", "login");
                    login.put("ryToken", token);
                    manager.send(new PushFrame(login.toString()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSocketConnectionFailed(Context context, ConnectionInfo info, String action, Exception e) {
                if (manager != mManager) {
                    return;
                }
                lost(ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE);
            }

            @Override
            public void onSocketDisconnection(Context context, ConnectionInfo info, String action, Exception e) {
                if (manager != mManager) {
                    return;
                }
                lost(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
            }

            @Override
            public void onSocketReadResponse(Context context, ConnectionInfo info, String action, OriginalData data) {
                if (manager != mManager) {
                    return;
                }
                JSONObject frame;
                try {
                    frame = new JSONObject(new String(data.getBodyBytes(), StandardCharsets.UTF_8));
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                String frameAction = frame.optString("action");
                if ("login_ok".equals(frameAction)) {
                    mCurrentUserId = frame.optString("_id");
                    setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
                    if (mCallback != null) {
                        ConnectCallback connectCallback = mCallback;
                        mCallback = null;
                        connectCallback.onSuccess(mCurrentUserId);
                    }
                } else if ("login_fail".equals(frameAction)) {
                    // A rejected login reaches onError here, whereas RongCloud calls
                    // onTokenIncorrect when its server rejects the token.
                    ConnectCallback connectCallback = mCallback;
                    mCallback = null;
                    disconnect();
                    if (connectCallback != null) {
                        connectCallback.onError(ErrorCode.LOGIN_FAILED);
                    }
                } else if ("call".equals(frameAction)) {
                    RongCallClient.getInstance().onCallFrame(frame);
                }
            }

            private void lost(ConnectionStatusListener.ConnectionStatus status) {
                manager.unRegisterReceiver(this);
                mManager = null;
                mSocketListener = null;
                mCurrentUserId = null;
                setStatus(status);
                if (mCallback != null) {
                    ConnectCallback connectCallback = mCallback;
                    mCallback = null;
                    connectCallback.onError(ErrorCode.CONNECTION_FAILED);
                }
            }
        };
        mManager = manager;
        manager.registerReceiver(mSocketListener);
        setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTING);
        manager.connect();
    }

    /**
     * Stand-in glue for the call stand-in: sends one JSON frame to the push server.
     *
     * @return false when not logged in
     */
    public boolean sendFrame(JSONObject frame) {
        ConnectionManager manager = mManager;
        if (manager == null || mStatus != ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            return false;
        }
        manager.send(new PushFrame(frame.toString()));
        return true;
    }

    private void disconnect() {
        ConnectionManager manager = mManager;
        if (manager == null) {
            return;
        }
        manager.unRegisterReceiver(mSocketListener);
        mManager = null;
        mSocketListener = null;
        mCurrentUserId = null;
        manager.disconnect();
        setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    private void setStatus(ConnectionStatusListener.ConnectionStatus status) {
        mStatus = status;
        ConnectionStatusListener listener = sConnectionStatusListener;
        if (listener != null) {
            listener.onChanged(status);
        }
    }

    public interface ConnectCallback {

        void onTokenIncorrect();

        void onSuccess(String userId);

        void onError(ErrorCode errorCode);
    }

    public interface ConnectionStatusListener {

        void onChanged(ConnectionStatus status);

        enum ConnectionStatus {
            /**
             * This stub never sets KICKED_OFFLINE_BY_OTHER_CLIENT, whereas RongCloud reports it
             * when the same user logs in on another device.
             */
            CONNECTED, DISCONNECTED, CONNECTING, NETWORK_UNAVAILABLE, KICKED_OFFLINE_BY_OTHER_CLIENT
        }
    }

    public enum ErrorCode {
        /**
         * This stub has only these two codes, with the fixed values 1 and 2, whereas RongCloud's
         * ErrorCode has many more, each with the SDK's own numeric code.
         */
        CONNECTION_FAILED(1), LOGIN_FAILED(2);

        private int mValue;

        ErrorCode(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }
}
