package com.valtedor.user.util

import android.content.Context
import com.valtedor.user.UserCenterAPI

/** The library's preferences (UserCenterAPI.init hands over the context). */
object ShPreUtil {
    private val prefs get() = UserCenterAPI.context.getSharedPreferences("user_center", Context.MODE_PRIVATE)

    fun getInt(key: String, defValue: Int): Int = prefs.getInt(key, defValue)

    fun setInt(key: String, value: Int) {
        prefs.edit().putInt(key, value).apply()
    }
}

/** The last social login (0 Weibo, 1 WeChat, 2 QQ, -1 none), kept as "TAG_NAME". */
var lastLoginTag: Int
    get() = ShPreUtil.getInt("TAG_NAME", -1)
    set(value) = ShPreUtil.setInt("TAG_NAME", value)
