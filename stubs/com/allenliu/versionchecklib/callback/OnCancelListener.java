// Replacement for AllenVersionChecker's OnCancelListener: told when the user cancels the update dialog.
package com.allenliu.versionchecklib.callback;

public interface OnCancelListener {
    void onCancel();
}
