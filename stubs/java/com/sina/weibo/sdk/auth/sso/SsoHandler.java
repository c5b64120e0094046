// Stand-in for the Weibo Android SDK (com.sina.weibo.sdk, not served on Maven Central): the sign-in handler.
// There is no Weibo app on this machine: it answers "not installed".
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

public class SsoHandler {
    public SsoHandler(Activity activity) {
    }

    public boolean isWbAppInstalled() {
        return false;
    }

    public void authorize(WbAuthListener listener) {
        listener.onFailure(new WbConnectErrorMessage("Weibo is not installed"));
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        // authorize never opens a Weibo screen here, so no result is pending.
    }
}
