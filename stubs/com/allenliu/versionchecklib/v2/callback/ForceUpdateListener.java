// Replacement for AllenVersionChecker's ForceUpdateListener: told, after the cancel listener, when the
// user cancels the update dialog of a builder that has one (the app must not go on without the update).
package com.allenliu.versionchecklib.v2.callback;

public interface ForceUpdateListener {
    void onShouldForceUpdate();
}
