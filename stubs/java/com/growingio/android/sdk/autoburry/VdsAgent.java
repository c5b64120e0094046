// Stand-in for GrowingIO's analytics SDK (com.growingio.android.sdk.autoburry.VdsAgent), not served
// on Maven Central: the hooks the app calls, which record nothing and send nothing.
package com.growingio.android.sdk.autoburry;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;

public final class VdsAgent {
    private VdsAgent() {
    }

    public static void loadUrl(WebView webView, String url) {
    }

    public static void onSetViewVisibility(View view, int visibility) {
    }

    public static void onFocusChange(Object listener, View view, boolean hasFocus) {
    }

    public static void onClick(Object listener, View view) {
    }

    public static void showDialog(Dialog dialog) {
    }
}
