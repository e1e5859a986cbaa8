/*
 * Replacement for OkSocket's com.xuhao.android.libsocket.utils.SocketBroadcastManager: hands the socket actions on
 * to the support library's LocalBroadcastManager, so receivers run on the main thread.
 */
package com.xuhao.android.libsocket.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import java.util.concurrent.atomic.AtomicInteger;

public class SocketBroadcastManager {

    private static final AtomicInteger sCount = new AtomicInteger();

    private LocalBroadcastManager mLocalBroadcastManager;
    /**
     * All managers share one LocalBroadcastManager and the same action names. Each manager puts its own
     * category on what it sends and on the filters it registers, so a receiver hears only its own
     * connection's actions.
     */
    private String mCategory;

    public SocketBroadcastManager(Context context) {
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);
        mCategory = "com.xuhao.android.libsocket.connection." + sCount.incrementAndGet();
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        filter.addCategory(mCategory);
        mLocalBroadcastManager.registerReceiver(receiver, filter);
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        mLocalBroadcastManager.unregisterReceiver(receiver);
    }

    public void sendBroadcast(Intent intent) {
        intent.addCategory(mCategory);
        mLocalBroadcastManager.sendBroadcast(intent);
    }
}
