/*
 * Replacement for OkSocket's com.xuhao.android.libsocket.sdk.bean.OriginalData: one message read from the socket,
 * as its head (the 4 length bytes) and its body.
 */
package com.xuhao.android.libsocket.sdk.bean;

import java.io.Serializable;

public class OriginalData implements Serializable {

    private byte[] mHeadBytes;
    private byte[] mBodyBytes;

    public byte[] getHeadBytes() {
        return mHeadBytes;
    }

    public void setHeadBytes(byte[] headBytes) {
        mHeadBytes = headBytes;
    }

    public byte[] getBodyBytes() {
        return mBodyBytes;
    }

    public void setBodyBytes(byte[] bodyBytes) {
        mBodyBytes = bodyBytes;
    }
}
