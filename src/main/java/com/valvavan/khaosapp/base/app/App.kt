/*
 * Sets up the app-wide libraries once per process and listens for the login library's login
 * broadcast for the whole life of the process.
 */
package com.valvavan.khaosapp.base.app

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.blankj.utilcode.util.Utils
import com.hjq.toast.ToastUtils
import com.valvavan.kaaosibase.base.rx.SchedulerUtils
import com.valvavan.khaosapp.mvp.model.bean.NotifyUserInfoEvent
import com.valvavan.khaosapp.util.LoginHelper
import com.valvavan.khaosapp.util.net.RetrofitHelper
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/** The application: sets up the libraries the screens use. */
class App : Application() {

    companion object {
        /**
         * Set in onCreate; calling getContext before that throws, because the lateinit is not yet
         * set.
         */
        private lateinit var context: Context

        @JvmStatic
        fun getContext(): Context = context
    }

    override fun onCreate() {
        super.onCreate()
        context = applicationContext
        Utils.init(this)
        Logger.addLogAdapter(AndroidLogAdapter())
        ToastUtils.init(this)
        // The receiver is never unregistered; it lives as long as the application.
        LocalBroadcastManager.getInstance(this).registerReceiver(loginReceiver, IntentFilter("UUC_USER_LOGIN"))
    }

    /**
     * The login library's UUC_USER_LOGIN (the login's JSON in "data"): keeps the token, fetches the
     * user's info from the app's server, stores it and tells the screens.
     */
    private val loginReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The token is stored before the request, which reads LoginHelper.headerToken. A data
            // extra without access_token throws here.
            LoginHelper.token = JSONObject(intent.getStringExtra("data")!!).getString("access_token")
            RetrofitHelper.service.getUserInfo(LoginHelper.headerToken!!)
                .compose(SchedulerUtils.ioToMain())
                .subscribe({
                    LoginHelper.setUserInfo(it)
                    // The event goes out only after the info is stored, so subscribers read the
                    // new values.
                    EventBus.getDefault().post(NotifyUserInfoEvent())
                }, {
                    // A failed fetch is only logged, and the token stays stored.
                    Logger.e(it, "getUserInfo")
                })
        }
    }
}
