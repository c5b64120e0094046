// Stand-in for the Weibo Android SDK (com.sina.weibo.sdk, not served on Maven Central): the callback of a Weibo sign-in.
package com.sina.weibo.sdk.auth;

public interface WbAuthListener {
    void onSuccess(Oauth2AccessToken token);

    void cancel();

    void onFailure(WbConnectErrorMessage errorMessage);
}
