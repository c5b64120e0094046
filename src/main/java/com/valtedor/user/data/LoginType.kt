package com.valtedor.user.data

/** The social sign-ins, each with the type string the user center knows it by. */
enum class LoginType(val type: String) {
    SINA_WEIBO("weibo"),
    WETCHAT("wechat"),
    TENCENT("qq")
}
