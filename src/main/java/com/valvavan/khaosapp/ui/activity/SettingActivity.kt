/*
 * Shows the settings screen: the local cache size with a confirmed clear action, the app version
 * name with a link to the store, and a logout button. The logout button is visible only when
 * LoginHelper reports a logged-in user. Logging out posts a NotifyUserInfoEvent on the default
 * EventBus before closing, so subscribers can react to the change. showUpdateDialog builds a
 * download-only update prompt with the given version text and download URL.
 */
package com.valvavan.khaosapp.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.allenliu.versionchecklib.callback.OnCancelListener
import com.allenliu.versionchecklib.v2.AllenVersionChecker
import com.allenliu.versionchecklib.v2.builder.UIData
import com.blankj.utilcode.util.AppUtils
import com.valvavan.khaosapp.R
import com.valvavan.khaosapp.base.mvp.BaseMvpActivity
import com.valvavan.khaosapp.base.mvp.IPresenter
import com.valvavan.khaosapp.base.mvp.IView
import com.valvavan.khaosapp.mvp.model.bean.NotifyUserInfoEvent
import com.valvavan.khaosapp.util.LoginHelper
import com.valvavan.khaosapp.util.app.AppShopUtils
import com.valvavan.khaosapp.util.cache.DataCleanManager
import com.valvavan.khaosapp.widget.HintWindowDialog

import org.greenrobot.eventbus.EventBus

/**
 * @Description :信息设置
 */
class SettingActivity : BaseMvpActivity<IView, IPresenter<IView>>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun attachLayoutRes() = R.layout.activity_setting

    override fun createPresenter(): IPresenter<IView>? = null


    override fun start() {
    }

    override fun initData() {
        // The size string comes straight from DataCleanManager, and is computed once when the
        // screen opens.
        findViewById<TextView>(R.id.tv_cache_size).text=DataCleanManager.getTotalCacheSize(mContext)
        findViewById<RelativeLayout>(R.id.rl_clear_cache).setOnClickListener {
            // The anonymous dialog subclass routes its confirm action to clearCache. Cancel does
            // not clear anything.
            object : HintWindowDialog(this) {
                override fun callDo() {
                    clearCache()
                }

            }.apply {
                show()
                setPromptContent("确定清除本地缓存？")
                setCancelStr("取消")
                setCallstr("确定")
            }
        }
        findViewById<TextView>(R.id.tv_version).text="V"+ AppUtils.getAppVersionName()
        findViewById<RelativeLayout>(R.id.rl_check_version).setOnClickListener {
            // The version row opens the app store through AppShopUtils rather than checking for an
            // update in place.
            AppShopUtils.turnShop(mContext)
        }
        if(LoginHelper.isLogin()){
            findViewById<TextView>(R.id.btn_exit).visibility=View.VISIBLE
        }else{
            findViewById<TextView>(R.id.btn_exit).visibility=View.GONE
        }
        // The listener is set even when the button is hidden. Clicking it ends the session,
        // notifies subscribers, and closes the screen.
        findViewById<TextView>(R.id.btn_exit).setOnClickListener {
            LoginHelper.exit()
            Toast.makeText(this, "退出成功", Toast.LENGTH_SHORT).show()
            EventBus.getDefault().post(NotifyUserInfoEvent())
            finish()
        }
    }
    /**
     * 清除缓存
     */
     private fun clearCache() {
        DataCleanManager.clearAllCache(mContext)
        // After clearing, the label is set to a fixed "0.00M" text rather than measured again.
        findViewById<TextView>(R.id.tv_cache_size).text="0.00M"
        Toast.makeText(this, "清除成功", Toast.LENGTH_SHORT).show()
    }

    private fun checkVersion() {
    }

    /**
     * 检查版本更新信息
     */
    fun showUpdateDialog(version: String,url:String?) {
        // The dialog's content reads "V" plus the given version. A null url is passed to
        // setDownloadUrl unchanged, and cancelling the dialog takes no action.
        AllenVersionChecker
            .getInstance()
            .downloadOnly(
                UIData.create().setTitle("发现新版本")
                    .setContent("发现最新版本为V"+version+",请立即更新。")
                    .setDownloadUrl(url)
            )
            .setOnCancelListener(object : OnCancelListener {
                override fun onCancel() {

                }

            })
            .executeMission(mContext)
    }


}
