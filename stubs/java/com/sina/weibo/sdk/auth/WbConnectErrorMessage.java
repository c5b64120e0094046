// Stand-in for the Weibo Android SDK (com.sina.weibo.sdk, not served on Maven Central): the error of a failed Weibo sign-in.
package com.sina.weibo.sdk.auth;

public class WbConnectErrorMessage {
    private final String errorMessage;

    public WbConnectErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
