/*
 * Runs the quick-login screen, where the user signs in with a phone number and SMS code or through
 * Weibo, WeChat or QQ. Each social button records its provider in loginType and starts that SDK's
 * auth. The token comes back through selfWbAuthListener, wxReceiver or listener and is sent to
 * socialLogin. On success, handleLoginJson either broadcasts UUC_USER_LOGIN and finishes, or first
 * sends the user to BindPhoneActivity (1003). A social_bind_required error opens BindToUUCActivity
 * (1001) instead, and onActivityResult picks both flows up again, using the loginType and
 * loginInfo fields that the earlier steps left behind.
 */
package com.valtedor.user.ui

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Paint
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.valtedor.user.R
import com.valtedor.user.UserCenterAPI
import com.valtedor.user.data.LoginType
import com.valtedor.user.data.getUserInfo
import com.valtedor.user.data.getWxAccessToken
import com.valtedor.user.data.loginBySms
import com.valtedor.user.data.requestSmsCode
import com.valtedor.user.data.socialLogin
import com.valtedor.user.util.BaseUiListener
import com.valtedor.user.util.SelfWbAuthListener
import com.valtedor.user.util.SmsTimeHandler
import com.valtedor.user.util.bindETWithButton
import com.valtedor.user.util.bindETWithDelete
import com.valtedor.user.util.bindLineWithEditText
import com.valtedor.user.util.checkNull
import com.valtedor.user.util.getError
import com.valtedor.user.util.ioAsync
import com.valtedor.user.util.lastLoginTag
import com.valtedor.user.util.loadAsync
import com.valtedor.user.util.phoneCheck
import com.valtedor.user.util.then
import com.valtedor.user.util.toJsonObj
import com.sina.weibo.sdk.auth.Oauth2AccessToken
import com.sina.weibo.sdk.auth.WbConnectErrorMessage
import com.tencent.connect.UnionInfo
import com.tencent.connect.auth.QQToken
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError

import org.json.JSONException
import org.json.JSONObject

class QuickLoginActivity : BaseActivity() {
    /**
     * Provider of the login in progress: -1 none, 0 Weibo, 1 WeChat, 2 QQ, the same codes stored
     * in lastLoginTag. It must be set before the SDK returns, because onActivityResult dispatches
     * on it.
     */
    private var loginType: Int = -1
    /**
     * Last successful socialLogin response, kept so it can be broadcast once BindPhoneActivity
     * returns with request code 1003.
     */
    private var loginInfo: JSONObject? = null

    /**
     * Handles three cases: a finished bind (1001), a finished phone binding (1003), and otherwise
     * a raw SDK result that is forwarded to the provider named by loginType.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 1001 is the BindToUUCActivity request; its extras type, unionId and accessToken are used
        // to retry socialLogin.
        if (resultCode == Activity.RESULT_OK && requestCode == 1001) {
            val type = data!!.getStringExtra("type")

            loadAsync {
                socialLogin(type, data.getStringExtra("unionId"), data.getStringExtra("accessToken"))
            } then { result, error ->
                val jsonObject = result ?: error!!.toJsonObj()

                // An error response shows its text and leaves the activity open so the user can
                // try again.
                val errorContent = jsonObject.getError()
                if (null != errorContent) {
                    showMessage(errorContent)
                } else {
                    // Maps the provider string back to the tag code, so a Weibo bind stores 0 and
                    // an unrecognised type stores -1.
                    val lastLoginType = when (type) {
                        LoginType.SINA_WEIBO.type -> 0
                        LoginType.WETCHAT.type -> 1
                        LoginType.TENCENT.type -> 2
                        else -> -1
                    }
                    lastLoginTag = lastLoginType
                    // Receivers of UUC_USER_LOGIN get the whole server response as a JSON string
                    // in the "data" extra.
                    LocalBroadcastManager.getInstance(this@QuickLoginActivity).sendBroadcast(
                            Intent("UUC_USER_LOGIN").apply {
                                putExtra("data", jsonObject.toString())
                            })

                    finish()
                }
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 1003) {
            // loginInfo is only filled by a successful socialLogin, in the Weibo listener or in
            // loginOrBind, before BindPhoneActivity is started.
            if (null == loginInfo) {
                showMessage("no valid data")
                return
            }

            lastLoginTag = loginType
            broadcastLoginData(loginInfo!!)
            finish()
        } else when (loginType) {
            // Weibo SSO needs the activity result forwarded to finish authorize, which then
            // reports to selfWbAuthListener.
            0 -> UserCenterAPI.getInstance().ssoHandler.authorizeCallBack(requestCode, resultCode, data)
            1 -> return
            2 -> {
                // 11101 is the request code of the QQ login page
                if (requestCode == 11101) {
                    UserCenterAPI.getInstance().getmTencent().onActivityResult(requestCode, resultCode, data)
                }
                // handleResultData runs for every result while loginType is 2, not only for
                // request 11101.
                UserCenterAPI.getInstance().handleResultData(data, listener)
            }
        }
    }

    /**
     * Created on first use by startWeiboAuth and passed to ssoHandler.authorize.
     */
    private val selfWbAuthListener by lazy {
        object : SelfWbAuthListener() {
            override fun onSuccess(token: Oauth2AccessToken) {
                loadAsync {
                    socialLogin(
                            LoginType.SINA_WEIBO.type,
                            token.uid,
                            token.token
                    )
                } then { result, error ->
                    val jsonObject = result ?: error!!.toJsonObj()
                    // The Weibo uid serves as the unionId, and appId and openId are passed empty
                    // to the bind screen.
                    if (null == jsonObject.getError()) {
                        loginInfo = jsonObject
                        handleLoginJson(jsonObject)
                    } else {
                        // Only the social_bind_required error leads on to the bind screen; other
                        // error values end the flow at this point.
                        val errContent = jsonObject.getString("error")
                        if ("social_bind_required" == errContent)
                            startBindActivity(LoginType.SINA_WEIBO.type, "", token.uid, "", token.token)
                    }
                }
            }

            /**
             * A Weibo auth failure is only logged; the user sees no message.
             */
            override fun onFailure(errorMessage: WbConnectErrorMessage) {
                val errMsg = errorMessage.errorMessage
                Log.e(javaClass.simpleName, errMsg)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.user_activity_quick_login)

        // The SDK objects that the buttons below use are set up here, before any click handler can
        // run.
        UserCenterAPI.getInstance().init3rdPartyLoginAPI(this)

        findViewById<ImageView>(R.id.iv_to_quick).setImageResource(UserCenterAPI.LOGO_ID)

        // Registered here and unregistered in onDestroy; the two calls must stay paired so the
        // receiver is not leaked.
        LocalBroadcastManager.getInstance(this).registerReceiver(wxReceiver, IntentFilter("WX_LOGIN_BROADCAST"))
        bindLineWithEditText(arrayOf<EditText>(findViewById(R.id.et_phone), findViewById(R.id.et_sms)),
                arrayOf<View>(findViewById(R.id.line_phone), findViewById(R.id.line_sms)))
        bindETWithButton(findViewById(R.id.btn_submit), findViewById(R.id.et_phone), findViewById(R.id.et_sms))
        findViewById<EditText>(R.id.et_phone).bindETWithDelete(findViewById(R.id.iv_phone_delete))

        findViewById<ImageView>(R.id.iv_phone_delete).setOnClickListener {
            findViewById<EditText>(R.id.et_phone).setText("")
        }
        findViewById<Button>(R.id.btn_get_sms).setOnClickListener {
            sendSmsCode()
        }
        findViewById<ImageButton>(R.id.btn_back).setOnClickListener {
            onBackPressed()
        }
        findViewById<Button>(R.id.btn_submit).setOnClickListener {
            submitPhoneLogin()
        }
        findViewById<TextView>(R.id.tv_account_login).setOnClickListener {
            startActivity(Intent(it.context, LoginActivity::class.java))
            finish()
        }

        // Shows a "last used" hint next to the provider from the previous successful login; -1 or
        // any other value shows none.
        when (lastLoginTag) {
            0 -> findViewById<TextView>(R.id.tv_weibo_login).visibility = View.VISIBLE
            1 -> findViewById<TextView>(R.id.tv_wechat_login).visibility = View.VISIBLE
            2 -> findViewById<TextView>(R.id.tv_tencent_login).visibility = View.VISIBLE
            else -> {
            }
        }

        // Each social button sets loginType before launching, because the SDK result is dispatched
        // on that value later.
        findViewById<ImageButton>(R.id.ibtn_qucik_login_tencent).setOnClickListener {
            loginType = 2
            loginTencent(this@QuickLoginActivity)
        }
        findViewById<ImageButton>(R.id.ibtn_qucik_login_wechat).setOnClickListener {
            loginType = 1
            startWechatAuth()
        }
        findViewById<ImageButton>(R.id.ibtn_qucik_login_weibo).setOnClickListener {
            loginType = 0
            startWeiboAuth()
        }
        // Underlines the link text; the assignment sets the paint flags to exactly
        // UNDERLINE_TEXT_FLAG.
        findViewById<TextView>(R.id.tv_cosmo_protocol).paint.flags = Paint.UNDERLINE_TEXT_FLAG
        findViewById<TextView>(R.id.tv_cosmo_protocol).setOnClickListener {
            openWebPage(R.string.web_user_protocol_title, R.string.cosmo_account_url)
        }
        findViewById<TextView>(R.id.tv_cosmo_privacy_protocol).paint.flags = Paint.UNDERLINE_TEXT_FLAG
        findViewById<TextView>(R.id.tv_cosmo_privacy_protocol).setOnClickListener {
            openWebPage(R.string.web_privacy_protocol_title, R.string.cosmo_privacy_url)
        }
    }

    /**
     * Lazy, so it is built on the first successful code request, or by release in onDestroy if no
     * code was sent.
     */
    private val handler by lazy {
        SmsTimeHandler(findViewById<Button>(R.id.btn_get_sms), resources, true)
    }

    private fun sendSmsCode() {
        val phoneNum = findViewById<EditText>(R.id.et_phone).text.toString()

        // The phone number is checked on the device before any request is made.
        if (phoneNum.phoneCheck()) {
            loadAsync {
                requestSmsCode(phoneNum)
            } then { result, error ->
                val jsonObject = result ?: error!!.toJsonObj()
                val errorContent = jsonObject.getError()
                if (null != errorContent) {
                    // Re-enables the send button so the user can ask again after a failed request.
                    findViewById<Button>(R.id.btn_get_sms).isEnabled = true
                    showMessage(errorContent)
                } else {
                    // The server's "delay" field sets the countdown length before the handler
                    // starts it.
                    handler.delay = jsonObject.getInt("delay")
                    handler.start()
                }
            }
        } else {
            showMessageRes(R.string.user_require_right_phone)
        }
    }

    /**
     * Receives the WeChat auth outcome. A "result" of 0 means success; a missing extra defaults to
     * -1 and is ignored, like any other code.
     */
    private val wxReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.getIntExtra("result", -1) != 0)
                return
            ioAsync {
                getWxAccessToken(UserCenterAPI.getWXAppId(), intent.getStringExtra("code"))
            } then { result, error ->
                val jsonObject = result ?: error!!.toJsonObj()

                // A WeChat token error with an errmsg shows that text and stops; otherwise the
                // token fields are read from the same object.
                if (jsonObject.has("errcode")) {
                    val msg = jsonObject.getString("errmsg")
                    if (msg != null) {
                        this@QuickLoginActivity.showMessage(msg)
                        return@then
                    }
                }
                val openid = jsonObject.getString("openid")
                val access_token = jsonObject.getString("access_token")
                jsonObject.getString("expires_in")
                val unionid = jsonObject.getString("unionid")

                // WeChat passes an empty appId, unlike QQ, which passes its Tencent app id.
                loginOrBind(LoginType.WETCHAT.type, "", unionid, openid, access_token)
            }
        }
    }

    override fun onDestroy() {
        // Releases the SMS countdown so it no longer updates the button once the activity is gone.
        handler.release()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(wxReceiver)
        super.onDestroy()
    }

    /**
     * Checks both fields before the network call. For example, a one-character code such as "7" is
     * rejected, while "12" goes through.
     */
    private fun submitPhoneLogin() {
        val phoneNum = findViewById<EditText>(R.id.et_phone).text.toString()
        if (!phoneNum.phoneCheck()) {
            showMessageRes(R.string.user_require_right_phone)
            return
        }
        val code = findViewById<EditText>(R.id.et_sms).text.toString()
        if (code.length < 2) {
            showMessageRes(R.string.user_quick_login_sms_verify_hint)
            return
        }
        // Paired with hideLoading, the first call in the callback, so the indicator closes on both
        // success and error.
        showLoading()
        loadAsync {
            loginBySms(phoneNum, code)
        } then { result, error ->
            hideLoading()
            val jsonObject = result ?: error!!.toJsonObj()

            val errorContent = jsonObject.getError()
            if (null != errorContent) {
                showMessage(errorContent)
                return@then
            }

            // A phone login clears the provider hint, so the next visit highlights no social
            // button.
            lastLoginTag = -1
            LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("UUC_USER_LOGIN").apply {
                putExtra("data", jsonObject.toString())
            })

            finish()
        }
    }

    /**
     * Shared by WeChat and QQ. It logs in with the provider token, and only on
     * social_bind_required does it open the bind screen with every id.
     */
    private fun loginOrBind(type: String, appId: String, unionId: String, openId: String, accessToken: String) {
        loadAsync {
            socialLogin(type, unionId, accessToken)
        } then { result, error ->
            val json = result ?: error!!.toJsonObj()
            val errorContent = json.getError()
            if (null == errorContent) {
                loginInfo = json
                handleLoginJson(json)
            } else {
                val errContent = json.getString("error")
                if ("social_bind_required" == errContent)
                    startBindActivity(type, appId, unionId, openId, accessToken)
            }
        }
    }

    /**
     * Needs the QQ app installed; without it, only a message is shown.
     */
    private fun loginTencent(ctx: Context) {
        if (!UserCenterAPI.getInstance().getmTencent().isQQInstalled(ctx)) {
            showMessageRes(R.string.confirm_install_tencent)
            return
        }

        // Asks for the get_user_info scope; the outcome reaches listener, whose onComplete passes
        // the JSON to handleTencentJson.
        UserCenterAPI.getInstance().getmTencent().login((ctx as Activity), "get_user_info", listener)
    }

    private val listener: BaseUiListener by lazy {
        object : BaseUiListener() {
            override fun onComplete(o: Any) {
                super.onComplete(o)
                // The QQ SDK hands back a JSONObject holding openid, access_token and expires_in.
                handleTencentJson(o as JSONObject)
            }

            override fun onError(uiError: UiError) {
                super.onError(uiError)
                val errMsg = uiError.errorMessage
                Log.e(javaClass.simpleName, errMsg)
            }

            override fun onCancel() {
                super.onCancel()
            }
        }
    }

    /**
     * Uses the access_token from a socialLogin response to load the user profile, then decides
     * whether a phone binding is still needed.
     */
    private fun handleLoginJson(jsonObject: JSONObject) {
        val accessToken = jsonObject.getString("access_token")

        // Broadcasts the socialLogin response passed in, not the profile, and stores loginType as
        // the last-used provider.
        fun fallbackMainEntry(jsonObject: JSONObject) {
            lastLoginTag = loginType
            broadcastLoginData(jsonObject)
            finish()
        }

        loadAsync {
            getUserInfo(accessToken)
        } then { result, error ->
            val json = result ?: error!!.toJsonObj()

            val errorContent = json.getError()
            if (null != errorContent) {
                showMessage(errorContent)
            } else {
                try {
                    val phone = json.optString("phone")
                    // When phone.checkNull() is true, the user must bind a phone first; the login
                    // is then broadcast from onActivityResult on code 1003.
                    if (phone.checkNull()) {
                        try {
                            startActivityForResult(BindPhoneActivity.newIntent(this@QuickLoginActivity, false, true, accessToken),
                                    1003)
                        } catch (err: ActivityNotFoundException) {
                            err.printStackTrace()
                        }
                    } else {
                        fallbackMainEntry(jsonObject)
                    }
                } catch (err: JSONException) {

                }
            }
        }
    }

    /**
     * There is no callback here; the answer comes back only through wxReceiver.
     */
    private fun startWechatAuth() {

        val api = UserCenterAPI.getInstance().wxApi
        if (!api.isWXAppInstalled) {
            showMessageRes(R.string.confirm_install_weixin)
            return
        }

        // snsapi_userinfo is the WeChat OAuth scope for basic profile access, and the state string
        // is echoed back with the code.
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo";
        api.sendReq(req)
    }

    /**
     * Needs the Weibo app installed; the result is delivered through onActivityResult to
     * authorizeCallBack.
     */
    private fun startWeiboAuth() {
        val ssoHandler = UserCenterAPI.getInstance().ssoHandler
        if (!ssoHandler.isWbAppInstalled) {
            showMessageRes(R.string.confirm_install_weibo)
            return
        }

        ssoHandler.authorize(selfWbAuthListener)
    }

    /**
     * Stores openid and token on the shared Tencent instance so that its qqToken carries them
     * before the union id is requested.
     */
    private fun handleTencentJson(obj: JSONObject) {

        try {
            val openId = obj.getString("openid")
            val accessToken = obj.getString("access_token")
            val expiresIn = obj.getString("expires_in")
            UserCenterAPI.getInstance().getmTencent().openId = openId
            UserCenterAPI.getInstance().getmTencent().setAccessToken(accessToken, expiresIn)
            val qqTkn = UserCenterAPI.getInstance().getmTencent().qqToken
            fetchUnionId(qqTkn, accessToken, openId)
        } catch (e: JSONException) {
            Log.e(QuickLoginActivity::class.java.simpleName, e.toString())
        }
    }


    /**
     * Requests the QQ union id, then logs in through loginOrBind with the Tencent app id. A null
     * response, an error or a cancel is only logged.
     */
    private fun fetchUnionId(qqToken: QQToken, access_token: String, openid: String) {
        var unionidStr = "init"

        if (UserCenterAPI.getInstance().getmTencent() != null) {
            val unionInfo = UnionInfo(this, qqToken)
            unionInfo.getUnionId(object : IUiListener {
                override fun onComplete(response: Any?) {
                    if (null != response) {
                        val json = response as JSONObject
                        unionidStr = json.getString("unionid")
                        val appId = UserCenterAPI.getTencentAppId()
                        loginOrBind(LoginType.TENCENT.type, appId, unionidStr, openid, access_token)
                    } else {
                        Log.e(javaClass.simpleName, "on unionid")
                        unionidStr = "on unionid"
                    }
                }

                override fun onError(e: UiError) {
                    unionidStr = "error"
                    Log.e(javaClass.simpleName, e.errorMessage)
                }

                override fun onCancel() {
                    Log.e(javaClass.simpleName, "onCancel")
                }
            })
        } else {
            Toast.makeText(this, "mTencent is null!", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * The page address is UUC_HOST followed by the path stored in the string resource.
     */
    private fun openWebPage(titleId: Int, urlId: Int) {
        val title = getString(titleId)
        val url = UserCenterAPI.UUC_HOST + getString(urlId)
        startActivity(WebViewActivity.newIntent(this, title, url))
    }

    /**
     * Same broadcast shape as the other login paths: the full JSON string sits in the "data" extra
     * of UUC_USER_LOGIN.
     */
    private fun broadcastLoginData(jsonObject: JSONObject) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("UUC_USER_LOGIN").apply {
            putExtra("data", jsonObject.toString())
        })
    }

    /**
     * Uses request code 1001, which onActivityResult matches in order to retry socialLogin with
     * the ids returned by the bind screen.
     */
    private fun startBindActivity(type: String, appId: String, unionId: String, openId: String, accessToken: String) {
        try {
            startActivityForResult(BindToUUCActivity.newIntent(this@QuickLoginActivity, type, appId, unionId, openId, accessToken),
                    1001)
        } catch (err: ActivityNotFoundException) {
            err.printStackTrace()
        }
    }
}
