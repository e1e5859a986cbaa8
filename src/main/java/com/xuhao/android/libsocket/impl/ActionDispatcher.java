/*
 * Turns socket events, sent as string-action broadcasts, into calls on ISocketActionListener
 * objects. sendBroadcast puts an optional Serializable payload under the "action_data" extra and
 * sends it through SocketBroadcastManager. registerReceiver(listener) gives each listener its own
 * BroadcastReceiver subscribed to ten action strings. That receiver's onReceive passes every
 * Intent to dispatchActionToListener, which casts the payload to the type that action carries and
 * calls the matching callback. mResponseHandlerMap keeps each listener paired with its receiver,
 * so unRegisterReceiver(listener) can find and unregister that same receiver.
 */
package com.xuhao.android.libsocket.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.xuhao.android.libsocket.sdk.ConnectionInfo;
import com.xuhao.android.libsocket.sdk.bean.IPulseSendable;
import com.xuhao.android.libsocket.sdk.bean.ISendable;
import com.xuhao.android.libsocket.sdk.bean.OriginalData;
import com.xuhao.android.libsocket.sdk.connection.abilities.IRegister;
import com.xuhao.android.libsocket.sdk.connection.abilities.IStateSender;
import com.xuhao.android.libsocket.sdk.connection.interfacies.ISocketActionListener;
import com.xuhao.android.libsocket.utils.SocketBroadcastManager;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 动作分发者发送广播适配器
 * Action分发器（广播 转 监听回调）
 */

public class ActionDispatcher implements IRegister, IStateSender {

    /**
     * Holds the application context, not the caller's, so a long-lived dispatcher keeps no
     * Activity reference.
     */
    private Context mContext;
    private SocketBroadcastManager mSocketBroadcastManager;
    /**
     * 用于保存注册的监听及其对应的广播接收者
     */
    private HashMap<ISocketActionListener, BroadcastReceiver> mResponseHandlerMap = new HashMap<>();
    /**
     * Fixed at construction and handed to every connection, read, write and pulse callback.
     */
    private ConnectionInfo mConnectionInfo;

    public ActionDispatcher(Context context, ConnectionInfo info) {
        mContext = context.getApplicationContext();
        mConnectionInfo = info;
        mSocketBroadcastManager = new SocketBroadcastManager(mContext);
    }

    @Override
    public void registerReceiver(BroadcastReceiver broadcastReceiver, String... action) {
        // With a null action array the receiver is still registered, but its filter has no
        // actions.
        IntentFilter intentFilter = new IntentFilter();
        if (action != null) {
            for (int index = 0; index < action.length; index++) {
                intentFilter.addAction(action[index]);
            }
        }
        mSocketBroadcastManager.registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * 注册SocketActionListener
     * 作用是使拥有socket的类
     * 做接口监听
     *
     * @param socketResponseHandler socket结果监听者
     */
    @Override
    public void registerReceiver(final ISocketActionListener socketResponseHandler) {
        // A null listener, or one already in the map, is ignored, so a listener gets at most one
        // receiver and each broadcast once.
        if (socketResponseHandler != null
                && !mResponseHandlerMap.containsKey(socketResponseHandler)) {
            BroadcastReceiver socketActionReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    //将广播分发给注册的Listener
                    dispatchActionToListener(context, intent, socketResponseHandler);
                }
            };
            // These actions must match the cases in dispatchActionToListener: an action that is
            // not listed here is never received, and one that has no case falls to the default
            // branch and is dropped.
            registerReceiver(socketActionReceiver, "action_connection_failed",
                    "action_connection_success",
                    "action_disconnection",
                    "action_read_complete",
                    "action_read_thread_shutdown",
                    "action_read_thread_start",
                    "action_write_complete",
                    "action_write_thread_shutdown",
                    "action_write_thread_start",
                    "action_pulse_request");
            // The map is written under its own lock, the same lock unRegisterReceiver takes.
            synchronized (mResponseHandlerMap) {
                mResponseHandlerMap.put(socketResponseHandler, socketActionReceiver);
            }

        }
    }

    @Override
    public void unRegisterReceiver(BroadcastReceiver broadcastReceiver) {
        mSocketBroadcastManager.unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void unRegisterReceiver(ISocketActionListener socketResponseHandler) {
        synchronized (mResponseHandlerMap) {
            // Gets the receiver created for this listener; removing the entry also lets the same
            // listener register again later.
            BroadcastReceiver broadcastReceiver = mResponseHandlerMap.get(socketResponseHandler);
            mResponseHandlerMap.remove(socketResponseHandler);
            unRegisterReceiver(broadcastReceiver);
        }
    }

    /**
     * 将Action分发给Listener
     */
    private void dispatchActionToListener(Context context, Intent intent, ISocketActionListener responseHandler) {
        // Each case reads "action_data" and casts it to the type the sender put there. A wrong
        // type throws ClassCastException inside the same try, so that callback is skipped and the
        // stack trace printed. Listener exceptions are likewise caught and not propagated.
        String action = intent.getAction();
        Exception cause;
        switch (action) {
            case "action_connection_success":
                try {
                    responseHandler.onSocketConnectionSuccess(context, mConnectionInfo, action);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "action_connection_failed":
                try {
                    // The cause is null when the event was sent through sendBroadcast(action)
                    // without a payload.
                    cause = (Exception) intent.getSerializableExtra("action_data");
                    responseHandler.onSocketConnectionFailed(context, mConnectionInfo, action, cause);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "action_disconnection":
                try {
                    cause = (Exception) intent.getSerializableExtra("action_data");
                    responseHandler.onSocketDisconnection(context, mConnectionInfo, action, cause);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "action_read_complete":
                try {
                    OriginalData originalData = (OriginalData) intent.getSerializableExtra("action_data");
                    responseHandler.onSocketReadResponse(context, mConnectionInfo, action, originalData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "action_write_complete":
                try {
                    ISendable sendable = (ISendable) intent.getSerializableExtra("action_data");
                    responseHandler.onSocketWriteResponse(context, mConnectionInfo, action, sendable);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "action_pulse_request":
                try {
                    IPulseSendable pulseSendable = (IPulseSendable) intent.getSerializableExtra("action_data");
                    // Pulse callbacks get no action string, unlike the connection and read/write
                    // callbacks.
                    responseHandler.onPulseSend(context, mConnectionInfo, pulseSendable);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Read and write thread starts share one callback; the action string is what tells the
            // listener which thread it was.
            case "action_read_thread_start":
            case "action_write_thread_start":
                try {
                    responseHandler.onSocketIOThreadStart(context, action);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "action_read_thread_shutdown":
            case "action_write_thread_shutdown":
                try {
                    cause = (Exception) intent.getSerializableExtra("action_data");
                    responseHandler.onSocketIOThreadShutdown(context, action, cause);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Any other action is ignored.
            default:
                break;
        }
    }

    @Override
    public void sendBroadcast(String action, Serializable serializable) {
        Intent intent = new Intent(action);
        // "action_data" is the key every case in dispatchActionToListener reads back.
        intent.putExtra("action_data", serializable);
        mSocketBroadcastManager.sendBroadcast(intent);
    }

    @Override
    public void sendBroadcast(String action) {
        // Sends a null payload, so listeners receive a null cause or data for this action.
        sendBroadcast(action, null);
    }
}
