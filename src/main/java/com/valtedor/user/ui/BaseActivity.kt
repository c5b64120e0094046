/*
 * The base screen gives its subclasses toasts and one loading dialog that is reused and cannot be
 * cancelled.
 */
package com.valtedor.user.ui

import android.app.Dialog
import android.widget.ProgressBar
import android.widget.Toast
import android.app.Activity

/** The library's screens: messages as toasts and a loading dialog. */
open class BaseActivity : Activity() {
    private var loading: Dialog? = null

    fun showMessage(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    fun showMessageRes(resId: Int) {
        showMessage(getString(resId))
    }

    fun showLoading() {
        // The dialog is built once and reused by later calls.
        if (loading == null) {
            loading = Dialog(this).apply {
                setContentView(ProgressBar(context))
                setCancelable(false)
            }
        }
        loading!!.show()
    }

    fun hideLoading() {
        // Does nothing if showLoading never ran.
        loading?.dismiss()
    }
}
