/*
 * Wires up the account login form: the button is enabled while both fields have text. A tap sends
 * loginByPassword on the load thread and handles the answer on the main thread.
 */
package com.valtedor.user.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.valtedor.user.R
import com.valtedor.user.data.loginByPassword
import com.valtedor.user.util.bindETWithButton
import com.valtedor.user.util.getError
import com.valtedor.user.util.lastLoginTag
import com.valtedor.user.util.loadAsync
import com.valtedor.user.util.then
import com.valtedor.user.util.toJsonObj

/** Logs in by user name (or phone) and password, and broadcasts the login as the quick login does. */
class LoginActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.user_activity_login)
        findViewById<TextView>(R.id.tv_title).setText(R.string.user_account_login_title)
        findViewById<View>(R.id.btn_back).setOnClickListener { onBackPressed() }
        val username = findViewById<EditText>(R.id.et_username)
        val password = findViewById<EditText>(R.id.et_password)
        bindETWithButton(findViewById(R.id.btn_login), username, password)
        findViewById<Button>(R.id.btn_login).setOnClickListener {
            showLoading()
            // The loading dialog stays up until the callback hides it, and because it cannot be
            // cancelled it blocks a second tap.
            loadAsync {
                loginByPassword(username.text.toString(), password.text.toString())
            } then { result, error ->
                hideLoading()
                // A thrown error becomes an error JSON, so network failures and rejected logins
                // both end up as the message below.
                val jsonObject = result ?: error!!.toJsonObj()
                val errorContent = jsonObject.getError()
                if (null != errorContent) {
                    showMessage(errorContent)
                    return@then
                }
                // -1 records that the last login was not a social one.
                lastLoginTag = -1
                // The data is the whole token answer; App's loginReceiver takes its access_token.
                LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("UUC_USER_LOGIN").apply {
                    putExtra("data", jsonObject.toString())
                })
                finish()
            }
        }
    }
}
