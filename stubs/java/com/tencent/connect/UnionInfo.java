// Stand-in for the QQ Android SDK (com.tencent.connect, not served on Maven Central): the union id request.
// There is no QQ service here: it answers with an error.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UnionInfo {
    private final QQToken token;

    public UnionInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUnionId(IUiListener listener) {
        listener.onError(new UiError(-1, "QQ is not installed", token.getOpenId()));
    }
}
