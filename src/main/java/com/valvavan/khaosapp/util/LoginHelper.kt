/*
 * Keeps the signed-in user's session values (token, user id, mobile and profile fields) under
 * string keys read and written through the Preference delegate, so each property access reaches
 * the stored value rather than a field of this object. setUserInfo fills the profile keys, isLogin
 * checks the token, and exit blanks them again. token, headerToken and isLogin all use the same
 * "token" key, and mobile shares its "mobile" key with setUserInfo and exit.
 */
package com.valvavan.khaosapp.util

import android.text.TextUtils
import android.util.Log
import com.blankj.utilcode.util.AppUtils
import com.valvavan.khaosapp.mvp.model.bean.LoginBean
import com.valvavan.khaosapp.mvp.model.bean.UserInfoBean
import com.orhanobut.logger.Logger

object LoginHelper {

    private var TAG = "LoginHelper"

    private const val USER_INFO = "loginInfo"

    /**
     * A local delegated variable is declared on every get and set, so each access goes through
     * Preference with key "token" and default "", returning "" when nothing was stored.
     */
    var token: String?
        get() {
            val token: String by Preference("token", "")
            return token
        }
        set(newToken) {
            var token: String by Preference("token", "")
            // A null argument throws NullPointerException through !!, so callers clear the token
            // with "" instead of null.
            token = newToken!!
        }

    var headerToken: String?
        get() {
            val token: String by Preference("token", "")
            // Builds the Authorization-style value from the stored token: "abc" gives "Bearer
            // abc", and an empty token gives "" rather than "Bearer ".
            return if (TextUtils.isEmpty(token)) "" else "Bearer $token"
        }
        set(newToken) {
            // Stores the raw token under the same key as token, so assigning "Bearer abc" here
            // would make the getter return "Bearer Bearer abc".
            var token: String by Preference("token", "")
            token = newToken!!
        }

    var userId: String?
        get() {
            val userId: String by Preference("userId", "")
            return userId
        }
        set(newUserId) {
            var userId: String by Preference("userId", "")
            userId = newUserId!!
        }

    var mobile: String?
        get() {
            val mobile: String by Preference("mobile", "")
            return mobile
        }
        set(newMobile) {
            var mobile: String by Preference("mobile", "")
            mobile = newMobile!!
        }

    fun updateUserInfo(userInfo: LoginBean.DataBean.UserBean?) {
    }

    fun setUserInfo(userInfo: UserInfoBean?) {
        if (userInfo != null) {
            // Nothing is written when userInfo or its data is null.
            userInfo.data?.let {
                Logger.e("mobile:${it.mobile},gender:${it.gender}")
                var mgender: String by Preference("gender", "")
                var mUucUserId: String by Preference("uucUserId", "")
                var mId: String by Preference("id", "")
                var mMobile: String by Preference("mobile", "")
                var mUserName: String by Preference("userName", "")
                var mPortrait: String by Preference("portrait", "")
                // Only non-empty fields overwrite their key, so a response with a null gender
                // keeps the previously stored gender instead of clearing it.
                if (!it.gender.isNullOrEmpty()) {
                    mgender = it.gender
                }
                if (!it.uucUserId.isNullOrEmpty()) {
                    mUucUserId = it.uucUserId
                }
                if (!it.id.isNullOrEmpty()) {
                    // The id field goes to key "id", which is separate from the "userId" key
                    // behind the userId property.
                    mId = it.id
                }
                if (!it.mobile.isNullOrEmpty()) {
                    mMobile = it.mobile
                }
                if (!it.userName.isNullOrEmpty()) {
                    mUserName = it.userName
                }
                if (!it.portrait.isNullOrEmpty()) {
                    mPortrait = it.portrait
                }
            }

        }
    }

    fun isLogin(): Boolean {

        Log.e(TAG, "hasToken:" + !TextUtils.isEmpty(token))
        // Login state rests only on a non-empty stored token, and neither userId nor the profile
        // keys are checked.
        return !TextUtils.isEmpty(token)
    }

    fun isNewVersion(): Boolean {
        val versionName: String by Preference("LastVersion", "")
        // Returns true when no LastVersion is stored, or when the stored string differs from the
        // current version code, e.g. "41" against code 42.
        return TextUtils.isEmpty(versionName) || versionName != AppUtils.getAppVersionCode().toString()
    }

    /**
     * Clears userId, the token and every key setUserInfo writes, so isLogin() returns false
     * afterwards.
     */
    fun exit() {
        userId = ""
        token = ""
        var mgender: String by Preference("gender", "")
        var mUucUserId: String by Preference("uucUserId", "")
        var mId: String by Preference("id", "")
        var mMobile: String by Preference("mobile", "")
        var mUserName: String by Preference("userName", "")
        var mPortrait: String by Preference("portrait", "")
        mgender = ""
        mUucUserId = ""
        mId = ""
        mMobile = ""
        mUserName = ""
        mPortrait = ""

    }


}
