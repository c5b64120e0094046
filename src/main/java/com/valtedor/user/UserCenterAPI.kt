package com.valtedor.user

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.sina.weibo.sdk.auth.sso.SsoHandler
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.valtedor.user.data.refreshToken
import com.valtedor.user.ui.QuickLoginActivity
import com.valtedor.user.ui.WebViewActivity
import com.valtedor.user.util.getError
import com.valtedor.user.util.ioAsync
import com.valtedor.user.util.then
import com.valtedor.user.util.toJsonObj

/**
 * The user center's entry: init keeps the client's settings, the goto calls open its screens, and
 * the instance holds the sign-in SDKs of the screen that logs in.
 */
class UserCenterAPI private constructor() {

    lateinit var ssoHandler: SsoHandler
    lateinit var wxApi: IWXAPI
    private lateinit var mTencent: Tencent

    /** Sets up the QQ, WeChat and Weibo sign-ins for the login screen. */
    fun init3rdPartyLoginAPI(activity: Activity) {
        ssoHandler = SsoHandler(activity)
        mTencent = Tencent.createInstance(qqAppId, activity.applicationContext)
        wxApi = WXAPIFactory.createWXAPI(activity, wechatAppId, true)
        wxApi.registerApp(wechatAppId)
    }

    fun getmTencent(): Tencent = mTencent

    fun handleResultData(data: Intent?, listener: IUiListener) {
        Tencent.handleResultData(data, listener)
    }

    companion object {
        internal lateinit var context: Context
        internal var clientId = ""
        internal var clientSecret = ""
        private var qqAppId = ""
        private var wechatAppId = ""

        /** The logo the login screen shows. */
        var LOGO_ID = 0

        /** The user center's address, without a trailing slash. */
        var UUC_HOST = ""

        private val singleton by lazy { UserCenterAPI() }

        @JvmStatic
        fun getInstance(): UserCenterAPI = singleton

        /** Keeps the client's settings; the Weibo handler takes no key, so weiboKey is not kept. */
        @JvmStatic
        fun init(context: Context?, clientId: String, clientSecret: String, host: String, logoResId: Int,
                 qqAppId: String, wechatAppId: String, weiboKey: String) {
            this.context = context!!.applicationContext
            this.clientId = clientId
            this.clientSecret = clientSecret
            UUC_HOST = host
            LOGO_ID = logoResId
            this.qqAppId = qqAppId
            this.wechatAppId = wechatAppId
        }

        @JvmStatic
        fun getWXAppId(): String = wechatAppId

        @JvmStatic
        fun getTencentAppId(): String = qqAppId

        @JvmStatic
        fun gotoLoginActivity(context: Context?) {
            start(context!!, Intent(context, QuickLoginActivity::class.java))
        }

        /** Opens the user center's profile page for the token in the library's web screen. */
        @JvmStatic
        fun gotoUserInfoActivity(context: Context?, token: String?) {
            start(context!!, WebViewActivity.newIntent(context, context.getString(R.string.user_info_title),
                    "$UUC_HOST/profile?token=$token"))
        }

        /** Renews the login with the refresh token and broadcasts the new one as a login does. */
        @JvmStatic
        fun refreshToken(context: Context?, token: String?) {
            val appContext = context!!.applicationContext
            ioAsync {
                refreshToken(token!!)
            } then { result, error ->
                val json = result ?: error!!.toJsonObj()
                val errorContent = json.getError()
                if (null != errorContent) {
                    Log.e(UserCenterAPI::class.java.simpleName, errorContent)
                } else {
                    LocalBroadcastManager.getInstance(appContext).sendBroadcast(Intent("UUC_USER_LOGIN").apply {
                        putExtra("data", json.toString())
                    })
                }
            }
        }

        private fun start(context: Context, intent: Intent) {
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
