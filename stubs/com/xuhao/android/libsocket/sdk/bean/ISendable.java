/*
 * Replacement for OkSocket's com.xuhao.android.libsocket.sdk.bean.ISendable: something a connection can send.
 */
package com.xuhao.android.libsocket.sdk.bean;

import java.io.Serializable;

public interface ISendable extends Serializable {

    /**
     * @return the bytes written to the socket as they are (the whole frame, length head included)
     */
    byte[] parse();
}
