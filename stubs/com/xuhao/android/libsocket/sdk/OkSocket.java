/*
 * Replacement for OkSocket's com.xuhao.android.libsocket.sdk.OkSocket: opens a connection to an address.
 */
package com.xuhao.android.libsocket.sdk;

import android.content.Context;

import com.xuhao.android.libsocket.sdk.connection.ConnectionManager;

public class OkSocket {

    public static ConnectionManager open(Context context, ConnectionInfo info) {
        return new ConnectionManager(context, info);
    }
}
