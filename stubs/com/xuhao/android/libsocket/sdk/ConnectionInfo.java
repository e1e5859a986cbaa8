/*
 * Replacement for OkSocket's com.xuhao.android.libsocket.sdk.ConnectionInfo (library not served by any registry):
 * the address a connection goes to.
 */
package com.xuhao.android.libsocket.sdk;

import java.io.Serializable;

public class ConnectionInfo implements Serializable {

    private String mIp;
    private int mPort;

    public ConnectionInfo(String ip, int port) {
        mIp = ip;
        mPort = port;
    }

    public String getIp() {
        return mIp;
    }

    public int getPort() {
        return mPort;
    }

    @Override
    public String toString() {
        return mIp + ":" + mPort;
    }
}
