// Stand-in for the QQ Android SDK (com.tencent.tauth, not served on Maven Central): the callback of a QQ call.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
