package com.valvavan.khaosapp

import android.content.Intent
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.valvavan.khaosapp.constant.Constant
import com.valvavan.khaosapp.util.LoginHelper
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StandInServer
import java.net.HttpURLConnection
import java.net.URL

/** The tests' way to the stand-in server, the main looper and a logged-in user. */
object StandIn {
    lateinit var server: StandInServer

    /** Starts the server once and points the app's server settings at it. */
    fun start(): StandInServer {
        server = StandInServer.startShared()
        Constant.API_HOST = server.baseUrl()
        Constant.LOGIN_CLIENT_HOST = server.uucUrl()
        return server
    }

    /** Runs the main looper until [cond] holds: answers from the io thread arrive there. */
    fun waitFor(timeoutMs: Long = 5000, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (cond()) return
            if (System.currentTimeMillis() > end) throw AssertionError("not reached in $timeoutMs ms")
            Thread.sleep(20)
        }
    }

    /**
     * Logs [phone] in at the user center by SMS code and hands the answer to the app as the login
     * library does (the UUC_USER_LOGIN broadcast); returns once the app has stored the user.
     */
    fun login(phone: String = "13800000000"): String {
        post("/sms/send", "phone=$phone")
        val answer = JSONObject(post("/oauth/token", "grant_type=sms_code&phone=$phone&code=" +
                server.lastSmsCode(phone) + "&client_id=${Constant.LOGIN_CLIENT_ID}" +
                "&client_secret=${Constant.LOGIN_CLIENT_SECRET}"))
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
            .sendBroadcast(Intent("UUC_USER_LOGIN").putExtra("data", answer.toString()))
        waitFor { LoginHelper.mobile == phone }
        return answer.getString("access_token")
    }

    private fun post(path: String, form: String): String {
        val connection = URL(server.uucUrl() + path).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        connection.outputStream.use { it.write(form.toByteArray()) }
        val stream = if (connection.responseCode < 400) connection.inputStream else connection.errorStream
        return stream.bufferedReader().use { it.readText() }
    }
}
