/*
 * Each call is built from a path and parameters and goes through request, which opens one
 * HttpURLConnection, sends the call and parses the answer. The token calls also pass through
 * token, which adds the client id and secret that UserCenterAPI.init keeps, so init must run
 * before any login. The screens shown call these functions inside loadAsync or ioAsync.
 */
package com.valtedor.user.data

import com.valtedor.user.UserCenterAPI
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/*
 * Blocking calls to the user center at UserCenterAPI.UUC_HOST. Each answers the JSON object the
 * user center sends; an error answer carries "error" (and "error_description").
 */

fun requestSmsCode(phone: String): JSONObject =
        request("POST", "/sms/send", mapOf("phone" to phone))

fun loginBySms(phone: String, code: String): JSONObject =
        token(mapOf("grant_type" to "sms_code", "phone" to phone, "code" to code))

fun loginByPassword(username: String, password: String): JSONObject =
        token(mapOf("grant_type" to "password", "username" to username, "password" to password))

fun refreshToken(refreshToken: String): JSONObject =
        token(mapOf("grant_type" to "refresh_token", "refresh_token" to refreshToken))

/**
 * Null arguments are sent as empty values, because request encodes a null as "".
 */
fun socialLogin(type: String?, unionId: String?, accessToken: String?): JSONObject =
        token(mapOf("grant_type" to "social", "type" to type, "union_id" to unionId, "access_token" to accessToken))

fun getUserInfo(accessToken: String): JSONObject =
        request("GET", "/user/info", emptyMap(), accessToken)

fun bindPhone(accessToken: String, phone: String, code: String): JSONObject =
        request("POST", "/user/bind/phone", mapOf("phone" to phone, "code" to code), accessToken)

fun bindSocial(type: String, appId: String, unionId: String, openId: String, accessToken: String,
               phone: String, code: String): JSONObject =
        request("POST", "/social/bind", mapOf("type" to type, "union_id" to unionId, "open_id" to openId,
                "access_token" to accessToken, "app_id" to appId, "phone" to phone, "code" to code))

fun getWxAccessToken(appId: String, code: String?): JSONObject =
        request("GET", "/sns/oauth2/access_token", mapOf("appid" to appId, "code" to code))

/**
 * When the maps are added, the right map wins on a duplicate key, so a caller's client_id or
 * client_secret would be replaced by the configured ones.
 */
private fun token(params: Map<String, String?>): JSONObject =
        request("POST", "/oauth/token", params + mapOf(
                "client_id" to UserCenterAPI.clientId, "client_secret" to UserCenterAPI.clientSecret))

/** GET sends the parameters in the query, POST as a form; the body is read on errors too. */
private fun request(method: String, path: String, params: Map<String, String?>, bearer: String? = null): JSONObject {
    // For example, mapOf("code" to "a b", "x" to null) gives "code=a+b&x=", and an empty map gives
    // "".
    val form = params.entries.joinToString("&") {
        URLEncoder.encode(it.key, "UTF-8") + "=" + URLEncoder.encode(it.value ?: "", "UTF-8")
    }
    // The if is the right operand of the last +. A GET with form "appid=w" on path "/p" gives
    // UUC_HOST + "/p?appid=w", while a POST or a GET without parameters adds nothing to the path.
    val url = UserCenterAPI.UUC_HOST + path + if (method == "GET" && form.isNotEmpty()) "?$form" else ""
    val conn = URL(url).openConnection() as HttpURLConnection
    try {
        conn.requestMethod = method
        conn.connectTimeout = 15000
        conn.readTimeout = 15000
        if (bearer != null) conn.setRequestProperty("Authorization", "Bearer $bearer")
        if (method == "POST") {
            conn.doOutput = true
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            conn.outputStream.use { it.write(form.toByteArray()) }
        }
        // A status of 400 or more has its body on errorStream. A body that is not JSON makes the
        // JSONObject constructor throw, and the async then turns that into an error.
        val stream = if (conn.responseCode >= 400) conn.errorStream else conn.inputStream
        return JSONObject(stream.bufferedReader().use { it.readText() })
    } finally {
        // Runs both on success and on any throw.
        conn.disconnect()
    }
}
