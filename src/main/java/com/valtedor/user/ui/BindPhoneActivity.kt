package com.valtedor.user.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.valtedor.user.R
import com.valtedor.user.data.bindPhone

/** Binds a phone to the logged-in account (a change of phone when isChange), answering RESULT_OK. */
class BindPhoneActivity : SmsBindActivity() {

    override val titleRes get() =
        if (intent.getBooleanExtra("isChange", false)) R.string.user_change_phone_title else R.string.user_bind_phone_title

    override fun bind(phone: String, code: String) = bindPhone(intent.getStringExtra("accessToken")!!, phone, code)

    override fun onBound() {
        // Outside the login flow, nobody waits for the result: the user is told here.
        if (!intent.getBooleanExtra("fromLogin", false)) showMessageRes(R.string.user_bind_success)
        setResult(Activity.RESULT_OK)
        finish()
    }

    companion object {
        fun newIntent(context: Context, isChange: Boolean, fromLogin: Boolean, accessToken: String): Intent =
                Intent(context, BindPhoneActivity::class.java)
                        .putExtra("isChange", isChange)
                        .putExtra("fromLogin", fromLogin)
                        .putExtra("accessToken", accessToken)
    }
}
