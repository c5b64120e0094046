/*
 * Launches each of the app's screens with the Intent extras that screen reads. Every public method
 * goes through one private helper, which drops a null Context and adds the flag a non-Activity
 * Context needs to start an activity.
 */
package com.valvavan.khaosapp.util

import android.content.Context
import android.content.Intent
import com.valvavan.khaosapp.constant.URLAPI
import com.valvavan.khaosapp.mvp.model.bean.MyFeedbackListBean
import com.valvavan.khaosapp.ui.activity.EquipmentDemoActivity
import com.valvavan.khaosapp.ui.activity.EquipmentDetailsActivity
import com.valvavan.khaosapp.ui.activity.FeedbackActivity
import com.valvavan.khaosapp.ui.activity.GoodsDesignActivity
import com.valvavan.khaosapp.ui.activity.SettingActivity
import com.valvavan.khaosapp.ui.activity.WebViewActivity
import com.valvavan.khaosapp.ui.mine.activity.FeedbackDetailsActivity

/** Starts the app's screens with the extras each one reads. */
object StartActivityManger {

    /**
     * A null context returns without doing anything, so callers can pass a fragment's possibly
     * detached context.
     */
    private fun start(context: Context?, target: Class<*>, extras: Intent.() -> Unit = {}) {
        context ?: return
        // The extras lambda runs with the Intent as its receiver, so callers write putExtra
        // directly.
        val intent = Intent(context, target).apply(extras)
        // Starting an activity from a non-Activity Context, such as the application, needs
        // FLAG_ACTIVITY_NEW_TASK. An Activity keeps the current task.
        if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /**
     * The target screen reads the address from the "url" extra. GoodsDesignActivity uses the same
     * key.
     */
    fun startWebViewActivity(context: Context?, url: String?) =
        start(context, WebViewActivity::class.java) { putExtra("url", url) }

    fun startGoodsDesignActivity(context: Context?, url: String?) =
        start(context, GoodsDesignActivity::class.java) { putExtra("url", url) }

    /**
     * Shows the about page in the generic WebViewActivity.
     */
    fun startAboutUsActivity(context: Context?) = startWebViewActivity(context, URLAPI.H5_ABOUT_US)

    fun startSettingActivity(context: Context?) = start(context, SettingActivity::class.java)

    fun startFeedbackActivity(context: Context?) = start(context, FeedbackActivity::class.java)

    /**
     * The bean goes in as the "data" extra, so MyFeedbackListBean.Data must be of a type that
     * putExtra accepts.
     */
    fun startFeedbackDetailsActivity(context: Context?, data: MyFeedbackListBean.Data) =
        start(context, FeedbackDetailsActivity::class.java) { putExtra("data", data) }

    fun startEquipmentDemoActivity(context: Context?) = start(context, EquipmentDemoActivity::class.java)

    /**
     * Extras go in under the keys "title", "deviceID" and "fromDemo".
     */
    fun startEquipmentDetailsActivity(context: Context?, title: String?, deviceID: String?, fromDemo: Boolean) =
        start(context, EquipmentDetailsActivity::class.java) {
            putExtra("title", title)
            putExtra("deviceID", deviceID)
            putExtra("fromDemo", fromDemo)
        }
}
