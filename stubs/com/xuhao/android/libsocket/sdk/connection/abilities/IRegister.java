/*
 * Replacement for OkSocket's com.xuhao.android.libsocket.sdk.connection.abilities.IRegister:
 * registering receivers and socket action listeners.
 */
package com.xuhao.android.libsocket.sdk.connection.abilities;

import android.content.BroadcastReceiver;

import com.xuhao.android.libsocket.sdk.connection.interfacies.ISocketActionListener;

public interface IRegister {

    void registerReceiver(BroadcastReceiver broadcastReceiver, String... action);

    void registerReceiver(ISocketActionListener socketResponseHandler);

    void unRegisterReceiver(BroadcastReceiver broadcastReceiver);

    void unRegisterReceiver(ISocketActionListener socketResponseHandler);
}
