/*
 * Replacement for OkSocket's com.xuhao.android.libsocket.sdk.connection.abilities.IStateSender:
 * sending a socket action with its optional data.
 */
package com.xuhao.android.libsocket.sdk.connection.abilities;

import java.io.Serializable;

public interface IStateSender {

    void sendBroadcast(String action, Serializable serializable);

    void sendBroadcast(String action);
}
