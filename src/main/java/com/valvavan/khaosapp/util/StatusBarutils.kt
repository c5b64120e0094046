package com.valvavan.khaosapp.util

import android.view.Window
import android.view.WindowManager
import java.lang.ref.SoftReference

object StatusBarutils {

    /** Hides the window's status bar when hide holds true, shows it again otherwise. */
    fun hideStatusBar(window: SoftReference<Window>, hide: SoftReference<Boolean>) {
        val w = window.get() ?: return
        if (hide.get() == true) {
            w.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            w.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }
}
