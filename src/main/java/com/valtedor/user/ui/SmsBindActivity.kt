/*
 * A template for the bind screens: subclasses give the title, the blocking bind call and what to
 * do after it. The SMS button checks the phone, asks for a code and starts the countdown. The
 * submit button runs bind on the load thread and calls onBound only when the answer has no error.
 */
package com.valtedor.user.ui

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.valtedor.user.R
import com.valtedor.user.data.requestSmsCode
import com.valtedor.user.util.SmsTimeHandler
import com.valtedor.user.util.bindETWithButton
import com.valtedor.user.util.getError
import com.valtedor.user.util.loadAsync
import com.valtedor.user.util.phoneCheck
import com.valtedor.user.util.then
import com.valtedor.user.util.toJsonObj
import org.json.JSONObject

/** A bind screen: a phone confirmed by an SMS code, then bind() at the user center and onBound(). */
abstract class SmsBindActivity : BaseActivity() {

    abstract val titleRes: Int

    /** The blocking bind call. */
    abstract fun bind(phone: String, code: String): JSONObject

    abstract fun onBound()

    /**
     * Lazy, so findViewById runs only after setContentView; the handler is first built when a code
     * answer arrives or in onDestroy.
     */
    private val handler by lazy { SmsTimeHandler(findViewById(R.id.btn_get_sms), resources, true) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.user_activity_bind)
        findViewById<TextView>(R.id.tv_title).setText(titleRes)
        findViewById<View>(R.id.btn_back).setOnClickListener { onBackPressed() }
        val phone = findViewById<EditText>(R.id.et_phone)
        val code = findViewById<EditText>(R.id.et_sms)
        bindETWithButton(findViewById(R.id.btn_submit), phone, code)
        findViewById<Button>(R.id.btn_get_sms).setOnClickListener {
            val phoneNum = phone.text.toString()
            // phoneCheck wants 11 digits starting with 13 to 19, so "12012345678" is refused
            // before any request is sent.
            if (!phoneNum.phoneCheck()) {
                showMessageRes(R.string.user_require_right_phone)
                return@setOnClickListener
            }
            loadAsync { requestSmsCode(phoneNum) } then { result, error ->
                val json = result ?: error!!.toJsonObj()
                val errorContent = json.getError()
                if (null != errorContent) {
                    showMessage(errorContent)
                } else {
                    // The user center's "delay" sets the countdown. With 60, the button shows 60
                    // down to 1, one number per second, and gets its text back a second after
                    // showing 1.
                    handler.delay = json.getInt("delay")
                    handler.start()
                }
            }
        }
        findViewById<Button>(R.id.btn_submit).setOnClickListener {
            showLoading()
            loadAsync { bind(phone.text.toString(), code.text.toString()) } then { result, error ->
                hideLoading()
                val errorContent = (result ?: error!!.toJsonObj()).getError()
                if (null != errorContent) showMessage(errorContent) else onBound()
            }
        }
    }

    override fun onDestroy() {
        // Drops pending countdown ticks so that none runs on the destroyed screen.
        handler.release()
        super.onDestroy()
    }
}
