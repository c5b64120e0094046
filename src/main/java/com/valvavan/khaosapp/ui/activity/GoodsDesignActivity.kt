/*
 * Shows a goods customisation page in a WebView, passing the app's login token to it through
 * cookies. initData writes the token and isapp cookies for Constant.COOKIE_DOMAIN, then loads
 * Constant.WEB_HAIZHI. A RefreshUrlEvent only sets a flag; the next onStart acts on it by renewing
 * the cookies, clearing the cache, reloading the page and dropping the history once loading
 * finishes. A NotifyUserInfoEvent renews the cookies and reloads the page at once. onDestroy tears
 * down the WebView and may post a tab change.
 */
package com.valvavan.khaosapp.ui.activity

import android.os.Build
import android.util.Log
import android.view.View
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import com.valvavan.khaosapp.R
import com.valvavan.khaosapp.base.BaseH5Activity
import com.valvavan.khaosapp.base.mvp.IPresenter
import com.valvavan.khaosapp.constant.Constant
import com.valvavan.khaosapp.mvp.model.bean.NotifyUserInfoEvent
import com.valvavan.khaosapp.mvp.model.bean.RefreshUrlEvent
import com.valvavan.khaosapp.util.LoginHelper
import com.lanvibex.wanandroid.event.ChangeTabEvent
import kotlinx.android.synthetic.main.activity_goods_design_web_view.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 好品定制
 */
class GoodsDesignActivity : BaseH5Activity() {

    private var clearHistory: Boolean = false
    private var refreshUrl: Boolean = false
    /**
     * The intent url is only logged and compared in onDestroy; the page loaded is always
     * Constant.WEB_HAIZHI.
     */
    private var url: String = ""

    override fun initData() {
        // Runs before setAppInfoCookies so that the freshly written token cookies are not removed.
        removeCookie(mContext)
        setAppInfoCookies()
        title_bar.setLeftClick { finish() }
        url = intent.getStringExtra("url")
        title_bar.setTitle("好品定制")
        if (Log.isLoggable(this.loggerTag, Log.INFO)) {
            Log.i(this.loggerTag, "url$url")
        }
        initWebView(wv, myProgressBar, object : GetTitleListner {
            override fun getTitle(title: String?) {
            }

        })
        wv.loadUrl(Constant.WEB_HAIZHI)
    }


    override fun onStart() {
        super.onStart()
        if (Log.isLoggable(this.loggerTag, Log.INFO)) {
            Log.i(this.loggerTag, "改了233$refreshUrl")
        }
        // The flag may be set while the activity is stopped, so the reload waits until the
        // activity is shown again.
        if (refreshUrl) {
            setAppInfoCookies()
            wv.clearCache(true)
            wv.loadUrl(Constant.WEB_HAIZHI)
            clearHistory = true
            refreshUrl = false
            // Clearing history only after the new page finishes means back cannot return to pages
            // from before the refresh. Resetting the flag makes this happen once.
            setonPageFinishListener { if (clearHistory) { wv.clearHistory(); clearHistory = false } }
        }
    }

    override fun onPageError() {
        state_error.visibility = View.VISIBLE
    }

    override fun onBackPressed() {
        // Back steps through the web history first and closes the activity only when the history
        // is empty.
        if (wv.canGoBack()) {
            wv.goBack()
        } else {
            finish()
        }
    }

    override fun onDestroy() {
        webDestroy(wv)
        // Posts ChangeTabEvent(0) only when the activity was opened with the WEB_HAIZHI url.
        if (url == Constant.WEB_HAIZHI) {
            EventBus.getDefault().post(ChangeTabEvent(0))
        }
        super.onDestroy()
    }

    /**
     * 设置cookie
     */
    fun setAppInfoCookies() {
        val cookies = ArrayList<String>()
        cookies.add("uuc.user.token=" + LoginHelper.token)
        cookies.add("isapp=true")
        syncCookie(Constant.COOKIE_DOMAIN, cookies)
    }

    private fun syncCookie(url: String, cookieList: ArrayList<String>?) {

        CookieSyncManager.createInstance(mContext)
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        if (cookieList != null && cookieList.size > 0) {
            for (cookie in cookieList) {
                // Adds Domain and Path=/ to each cookie so it is sent for every path on
                // Constant.COOKIE_DOMAIN.
                cookieManager.setCookie(url, cookie + "; Domain=" + Constant.COOKIE_DOMAIN + "; Path=/")
            }
        }
        cookieManager.getCookie(url)
        // Lollipop and later save cookies with flush; older versions use CookieSyncManager.sync,
        // which needs the createInstance call made above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.flush()
        } else {
            CookieSyncManager.getInstance().sync()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshUrlEvent(event: RefreshUrlEvent) {
        refreshUrl = true
        if (Log.isLoggable(this.loggerTag, Log.INFO)) {
            Log.i(this.loggerTag, "改了$refreshUrl")
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notifyWeb(event: NotifyUserInfoEvent) {
        setAppInfoCookies()
        wv.loadUrl(Constant.WEB_HAIZHI)
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_goods_design_web_view
    }

    override fun createPresenter(): IPresenter<*>? {
        return null
    }

    override fun start() {
    }

}
