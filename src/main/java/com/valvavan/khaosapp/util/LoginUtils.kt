/*
 * Wraps UserCenterAPI so callers can initialise the login SDK with the app's constants and then
 * open its login or user-info screens.
 */
package com.valvavan.khaosapp.util

import android.content.Context
import com.valtedor.user.UserCenterAPI
import com.valtedor.user.util.ShPreUtil
import com.valvavan.khaosapp.R
import com.valvavan.khaosapp.constant.Constant

object LoginUtils {

    fun initLoginSDKAndGoLogin(context: Context?) {
        // Initialises before navigating, so the screen is opened only after init has been called
        // with the client settings.
        initLoginSDK(context)
        goLogin(context)
    }

    fun initLoginSDKAndGoSetting(context: Context?) {
        initLoginSDK(context)
        goSetting(context)
    }

    private fun initTheme() {
        ShPreUtil.setInt("themeId", 0)
    }

    fun initLoginSDK(context: Context?) {
        UserCenterAPI.init(
            context,
            Constant.LOGIN_CLIENT_ID,
            Constant.LOGIN_CLIENT_SECRET,
            Constant.LOGIN_CLIENT_HOST,
            R.mipmap.ic_launcher,
            Constant.LOGIN_QQ_ID,
            "YOUR_WECHAT_APP_ID",
            Constant.LOGIN_WEIBO_KEY
        )
    }

    fun goLogin(context: Context?) {
        UserCenterAPI.gotoLoginActivity(context)
    }

    fun goSetting(context: Context?) {
        // Passes the stored token from LoginHelper, which is "" once LoginHelper.exit has run.
        UserCenterAPI.gotoUserInfoActivity(context, LoginHelper.token)
    }

    fun refreshLoginToken(context: Context?, token: String?) {
        // The token is passed to the SDK unchanged, and null is allowed here.
        UserCenterAPI.refreshToken(context, token)
    }
}
