package com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk;

import android.content.Context;

/**
 * Holds the application context for the plugin's parts. initConfig must run before any part that
 * reads getApplicationContext() (e.g. before the first ChunkedEventLog is created).
 */
public class BQMM {
    private static final BQMM instance = new BQMM();

    private Context mApplicationContext;

    private BQMM() {
    }

    public static BQMM getInstance() {
        return instance;
    }

    public void initConfig(Context context) {
        mApplicationContext = context.getApplicationContext();
    }

    public Context getApplicationContext() {
        return mApplicationContext;
    }
}
