/*
 * Fills in SmsBindActivity's three hooks, taking the social account's fields from the extras that
 * newIntent puts in.
 */
package com.valtedor.user.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.valtedor.user.R
import com.valtedor.user.data.bindSocial

/**
 * Binds a social account to the user center account of a phone, then answers RESULT_OK with
 * the type, unionId and accessToken to log in with.
 */
class BindToUUCActivity : SmsBindActivity() {

    override val titleRes get() = R.string.user_bind_account_title

    /**
     * A missing extra reads as "", so bindSocial always gets non-null strings.
     */
    private fun extra(name: String) = intent.getStringExtra(name) ?: ""

    /**
     * Runs on SmsBindActivity's background thread, so the blocking bindSocial call is made there.
     */
    override fun bind(phone: String, code: String) =
            bindSocial(extra("type"), extra("appId"), extra("unionId"), extra("openId"), extra("accessToken"), phone, code)

    override fun onBound() {
        // Only type, unionId and accessToken go back to the caller; appId and openId stay here.
        setResult(Activity.RESULT_OK, Intent()
                .putExtra("type", extra("type"))
                .putExtra("unionId", extra("unionId"))
                .putExtra("accessToken", extra("accessToken")))
        finish()
    }

    companion object {
        /**
         * The extra names must match the ones read by extra().
         */
        fun newIntent(context: Context, type: String, appId: String, unionId: String, openId: String, accessToken: String): Intent =
                Intent(context, BindToUUCActivity::class.java)
                        .putExtra("type", type)
                        .putExtra("appId", appId)
                        .putExtra("unionId", unionId)
                        .putExtra("openId", openId)
                        .putExtra("accessToken", accessToken)
    }
}
