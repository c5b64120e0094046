package com.valtedor.user.util

import android.util.Log
import com.sina.weibo.sdk.auth.WbAuthListener
import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError

/** A QQ listener that logs each answer; screens override the answers they handle. */
open class BaseUiListener : IUiListener {
    override fun onComplete(o: Any) {
        Log.d("BaseUiListener", "onComplete: $o")
    }

    override fun onError(uiError: UiError) {
        Log.e("BaseUiListener", "onError: ${uiError.errorCode} ${uiError.errorMessage}")
    }

    override fun onCancel() {
        Log.d("BaseUiListener", "onCancel")
    }
}

/** A Weibo sign-in listener whose cancel is logged; screens handle success and failure. */
abstract class SelfWbAuthListener : WbAuthListener {
    override fun cancel() {
        Log.d("SelfWbAuthListener", "cancel")
    }
}
