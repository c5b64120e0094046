// Stand-in for com.allenliu.versionchecklib (callback.OnCancelListener), not served on Maven
// Central: called when the update dialog is cancelled.
package com.allenliu.versionchecklib.callback;

public interface OnCancelListener {
    void onCancel();
}
