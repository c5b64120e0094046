package com.valvavan.khaosapp.constant

/**
 * Addresses and keys of the app. The server addresses are settings: the system properties
 * khaosapp.api.host and khaosapp.uuc.host override them (the stand-in server on this machine).
 */
object Constant {
    /** The app's server, with a trailing slash (Retrofit's base address). */
    @JvmField
    var API_HOST: String = System.getProperty("khaosapp.api.host", "http://127.0.0.1:18080/")

    /** The user center's address, without a trailing slash. */
    @JvmField
    var LOGIN_CLIENT_HOST: String = System.getProperty("khaosapp.uuc.host", "http://127.0.0.1:18080/uuc")

    const val LOGIN_CLIENT_ID = "khaosapp"
    const val LOGIN_CLIENT_SECRET = "khaosapp-secret"
    const val LOGIN_QQ_ID = "1000000000"
    const val LOGIN_WEIBO_KEY = "1000000000"

    /** The goods design page, MainActivity's third bottom item. */
    const val WEB_HAIZHI = "https://design.example.com/index.html"

    /** The domain the login cookies are set for. */
    const val COOKIE_DOMAIN = ".example.com"
}
