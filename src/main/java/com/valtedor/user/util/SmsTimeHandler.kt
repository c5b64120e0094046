package com.valtedor.user.util

import android.content.res.Resources
import android.os.Handler
import android.os.Looper
import android.widget.Button
import com.valtedor.user.R

/**
 * Counts down `delay` seconds on the SMS button, then gives it back its text. With disable set,
 * the button cannot be tapped while counting.
 */
class SmsTimeHandler(private val button: Button, private val resources: Resources, private val disable: Boolean) :
        Handler(Looper.getMainLooper()) {
    var delay = 60
    private var left = 0

    private val tick = object : Runnable {
        override fun run() {
            if (left > 0) {
                button.text = resources.getString(R.string.user_sms_countdown, left)
                left--
                postDelayed(this, 1000)
            } else {
                button.text = resources.getString(R.string.user_get_sms_code)
                button.isEnabled = true
            }
        }
    }

    fun start() {
        removeCallbacks(tick)
        left = delay
        if (disable) button.isEnabled = false
        tick.run()
    }

    fun release() {
        removeCallbacksAndMessages(null)
    }
}
