// Replacement for AllenVersionChecker: starts a version check (requestVersion()) and holds the okhttp3
// client that the check and the download use.
package com.allenliu.versionchecklib.v2;

import com.allenliu.versionchecklib.v2.builder.RequestVersionBuilder;

import okhttp3.OkHttpClient;

public class AllenVersionChecker {

    private static AllenVersionChecker instance;

    private final OkHttpClient client = new OkHttpClient();

    public static synchronized AllenVersionChecker getInstance() {
        if (instance == null) {
            instance = new AllenVersionChecker();
        }
        return instance;
    }

    public RequestVersionBuilder requestVersion() {
        return new RequestVersionBuilder();
    }

    public OkHttpClient getClient() {
        return client;
    }
}
