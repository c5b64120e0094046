/*
 * Shows the launch screen with the status bar hidden, then routes onward. If
 * LoginHelper.isNewVersion is true, it opens GuideActivity at once. Otherwise it opens
 * MainActivity after 1000 ms. In both cases the splash screen finishes itself, so it is not left
 * on the back stack.
 */
package com.valvavan.khaosapp.ui.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler

import com.valvavan.khaosapp.MainActivity
import com.valvavan.khaosapp.R
import com.valvavan.khaosapp.base.mvp.BaseMvpActivity
import com.valvavan.khaosapp.base.mvp.IPresenter
import com.valvavan.khaosapp.base.mvp.IView
import com.valvavan.khaosapp.util.LoginHelper
import com.valvavan.khaosapp.util.StatusBarutils

import java.lang.ref.SoftReference

/**
 * @Description :启动页
 */
class SplashActivity : BaseMvpActivity<IView, IPresenter<IView>>() {
    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity. Delayed
     * tasks therefore run on that same thread.
     */
    private val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarutils.hideStatusBar(SoftReference(window), SoftReference(true))
    }
    override fun attachLayoutRes() = R.layout.activity_splash

    override fun createPresenter(): IPresenter<IView>? = null

    override fun start() {
    }

    override fun initData() {
        if (LoginHelper.isNewVersion()) {
            startActivity(Intent(this, GuideActivity::class.java))
            finish()
        }else{
            // The delay only applies on the MainActivity path. The guide path finishes
            // immediately.
            handler.postDelayed({
                startActivity(Intent(this, MainActivity::class.java))
                finish()
            },1000)

        }

    }

    override fun onDestroy() {
        // A back press during the delay ends the splash without starting the main screen.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
