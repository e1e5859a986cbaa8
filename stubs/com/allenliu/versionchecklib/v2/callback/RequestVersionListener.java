// Replacement for AllenVersionChecker's RequestVersionListener: gets the body of the version request
// on the main thread and returns what the update dialog shows (null: no dialog), or gets the failure.
package com.allenliu.versionchecklib.v2.callback;

import android.support.annotation.Nullable;

import com.allenliu.versionchecklib.v2.builder.UIData;

public interface RequestVersionListener {
    @Nullable
    UIData onRequestVersionSuccess(String result);

    void onRequestVersionFailure(String message);
}
