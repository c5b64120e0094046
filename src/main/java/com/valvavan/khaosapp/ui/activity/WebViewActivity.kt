/*
 * Shows a web page inside the app. Before loading, it writes the user's login token as a cookie
 * for Constant.COOKIE_DOMAIN, so the page is requested with that session. The page URL comes from
 * the "url" intent extra. The base class's initWebView supplies page titles to the title bar, and
 * onPageError reveals an error view. Back steps through web history before closing. Leaving a page
 * whose URL equals Constant.WEB_HAIZHI posts ChangeTabEvent(0).
 */
package com.valvavan.khaosapp.ui.activity

import android.os.Build
import android.util.Log
import android.view.View
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.WebView

import com.valvavan.khaosapp.R
import com.valvavan.khaosapp.base.BaseH5Activity
import com.valvavan.khaosapp.base.mvp.IPresenter
import com.valvavan.khaosapp.constant.Constant
import com.valvavan.khaosapp.util.LoginHelper
import com.valvavan.khaosapp.widget.titlebar.TitleBar
import com.lanvibex.wanandroid.event.ChangeTabEvent

import org.greenrobot.eventbus.EventBus

class WebViewActivity : BaseH5Activity() {


    private var url = ""


    override fun attachLayoutRes() = R.layout.activity_web_view

    override fun createPresenter(): IPresenter<*>?=null

    override fun start() {
    }



    override fun initData() {
        // The cookie must be written before loadUrl, or the first request would go out without the
        // token.
        setAppInfoCookies()
        findViewById<TitleBar>(R.id.title_bar).setLeftClick {
            onBackPressed()
        }
        url = intent.getStringExtra("url")
        if (Log.isLoggable(loggerTag, Log.INFO)) {
            Log.i(loggerTag, "url$url")
        }
        initWebView(findViewById(R.id.wv),findViewById(R.id.myProgressBar),object:GetTitleListner{
            override fun getTitle(title: String?) {
                findViewById<TitleBar>(R.id.title_bar).setTitle(title)
            }
        })
        findViewById<WebView>(R.id.wv).loadUrl(url)
    }
    override fun onPageError() {
        findViewById<View>(R.id.state_error).visibility = View.VISIBLE
    }

    override fun onBackPressed() {
        // The title bar's back button and the system back key share this logic. Each press pops
        // one web history entry, and only an empty history finishes the activity.
        if (findViewById<WebView>(R.id.wv).canGoBack()) {
            findViewById<WebView>(R.id.wv).goBack()
        } else {
            finish()
        }
    }

    override fun onDestroy() {
        webDestroy(findViewById(R.id.wv))
        // The comparison uses the exact loaded URL string, so only that page triggers the tab
        // change.
        if (url.equals(Constant.WEB_HAIZHI)) {
            EventBus.getDefault().post(ChangeTabEvent(0))
        }
        super.onDestroy()

    }

    fun setAppInfoCookies()  {
        val list = ArrayList<String>()
        // For a token value abc, the stored cookie text is "uuc.user.token=abc".
        list.add("uuc.user.token=${LoginHelper.token}")
        syncCookie(Constant.COOKIE_DOMAIN, list)
    }

    private fun syncCookie(url: String, cookieList: ArrayList<String>?) {
        CookieSyncManager.createInstance(mContext)
        val cookieManager: CookieManager = CookieManager.getInstance()

        cookieManager.setAcceptCookie(true)
        cookieList?.run {
            for (index in cookieList.indices) {
                val cookie = cookieList[index]
                // Every cookie gets a fixed Domain attribute and Path=/ appended, so it applies
                // across that domain's paths and not only to the given URL.
                cookieManager.setCookie(url, "$cookie; Domain=.webportal.example; Path=/")
            }
        }
        cookieManager.getCookie(url)


        // From API 21, flush writes the cookies out. Older versions use CookieSyncManager, which
        // is why createInstance is called first. This runs even when cookieList is null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.flush()
        } else {
            CookieSyncManager.getInstance().sync()
        }
    }
    
}
