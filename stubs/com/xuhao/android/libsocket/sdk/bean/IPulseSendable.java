/*
 * Replacement for OkSocket's com.xuhao.android.libsocket.sdk.bean.IPulseSendable: a heartbeat sendable.
 */
package com.xuhao.android.libsocket.sdk.bean;

public interface IPulseSendable extends ISendable {
}
