/*
 * Shows a web page in a WebView inside a fragment, with a title bar and a progress bar. On
 * lazyLoad it writes a login token cookie, sets up the WebView through initWebView and loads
 * Constant.WEB_HAIZHI. When a NotifyUserInfoEvent arrives, refreshWeb writes the cookie again and
 * reloads. Web history drives both the title bar's back arrow and the Back key. Tel links go to
 * the dialer, links to other hosts and downloads open in other apps, and a failed main page shows
 * an error view. onDestroyView detaches and destroys the WebView.
 */
package com.valvavan.khaosapp.ui.fragment

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.DownloadListener
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

import com.valvavan.khaosapp.R
import com.valvavan.khaosapp.base.app.App
import com.valvavan.khaosapp.base.mvp.BaseMvpFragment
import com.valvavan.khaosapp.base.mvp.IPresenter
import com.valvavan.khaosapp.base.mvp.IView
import com.valvavan.khaosapp.constant.Constant
import com.valvavan.khaosapp.mvp.model.bean.NotifyUserInfoEvent
import com.valvavan.khaosapp.util.LoginHelper
import com.valvavan.khaosapp.util.SGVIPJavaScript
import com.valvavan.khaosapp.widget.titlebar.TitleBar
import com.growingio.android.sdk.autoburry.VdsAgent

import org.apache.http.cookie.Cookie
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Keys under which newInstance stores its two strings in the arguments Bundle and onCreate reads
 * them back.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * 好品定制
 */
class GoodsDesignFragment : BaseMvpFragment<IView, IPresenter<IView>>() {
    private var param1: String? = null
    private var param2: String? = null

    companion object {
        /**
         * Puts both strings in the arguments Bundle rather than in fields, so onCreate gets them
         * back even when the system recreates the fragment.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            GoodsDesignFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are null when the fragment is built without newInstance, and then both params
        // stay null.
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun initView(view: View) {

    }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_goods_design
    }

    /**
     * No presenter is built, so the fragment drives its WebView directly.
     */
    override fun createPresenter(): IPresenter<IView>? {
        return null
    }

    /**
     *  好品定制
     */
    override fun lazyLoad() {
        // The back arrow starts hidden, and only onReceivedTitle shows it once the WebView has
        // history.
        getView()?.findViewById<TitleBar>(R.id.title_bar)?.setTitle("好品定制")
        getView()?.findViewById<TitleBar>(R.id.title_bar)?.setBackVisible(false)
        // The token cookie is written before the first loadUrl, so the opening request already
        // carries it.
        setAppInfoCookies()
        //设置Android 标题栏
        initWebView(view?.findViewById<WebView>(R.id.wv), view!!.findViewById<ProgressBar>(R.id.myProgressBar), object : GetTitleListner {
            override fun getTitle(title: String) {
            }
        })
        view?.findViewById<WebView>(R.id.wv)?.loadUrl(Constant.WEB_HAIZHI)
        VdsAgent.loadUrl(view?.findViewById(R.id.wv),Constant.WEB_HAIZHI)
    }

    /**
     * Returns at once for a null WebView. Otherwise it applies settings, the script bridge, both
     * clients and Back-key handling. Several settings are written twice, and the later write wins.
     */
    fun initWebView(webView: WebView?, progressBar: ProgressBar ,getTitleListner: GetTitleListner) {
        if (webView == null) return

        webView.setDownloadListener(MyWebViewDownLoadListener(mContext))
        webView.getSettings().setJavaScriptEnabled(true)
        webView.getSettings().setBuiltInZoomControls(true)
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE)
        webView.getSettings().setDomStorageEnabled(true)
        webView.getSettings().setUseWideViewPort(true)
        webView.getSettings().setLoadWithOverviewMode(true)

        // Page scripts reach an SGVIPJavaScript object under the name "uti".
        // shouldOverrideUrlLoading sends other hosts out of this WebView.
        webView.addJavascriptInterface(SGVIPJavaScript(mContext), "uti")

        webView.setWebViewClient(object : WebViewClient() {
            override fun onReceivedSslError(
                view: WebView,
                handler: SslErrorHandler,
                error: SslError
            ) {
                handler.cancel(); //证书错误时取消加载
            }

            override fun onReceivedError(
                view: WebView,
                request: WebResourceRequest,
                error: WebResourceError
            ) {
                super.onReceivedError(view, request, error)
                // Only a failed main document shows the error view. A failed image or script on an
                // otherwise loaded page does not.
                if (request.isForMainFrame) {
                    onPageError()
                }
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                if (Log.isLoggable(loggerTag, Log.INFO)) {
                    Log.i(loggerTag, "url:$url")
                }
                super.onPageFinished(view, url)
            }

            // Returning true means the app handled the URL and the WebView skips it. Returning
            // false lets the WebView load it itself.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (Log.isLoggable(loggerTag, Log.INFO)) {
                    Log.i(loggerTag, "url:$url")
                }
                //如果是传统的tel协议，说明是拨打电话，则直接跳转到拨号界面
                if (url.startsWith("tel")) {
                    // Any URL whose text begins with "tel", such as tel:123, opens the dialer with
                    // the number filled in. ACTION_DIAL does not place the call.
                    val intent = Intent()
                    intent.action = Intent.ACTION_DIAL
                    intent.data = Uri.parse(url)
                    startActivity(intent)
                    return true
                }
                // Pages of other sites open outside, so only the design site's pages reach "uti".
                if (Uri.parse(url).host != Uri.parse(Constant.WEB_HAIZHI).host) {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    return true
                }
                return false
            }
        });

        // 返回键优先让网页后退
        webView.setOnKeyListener { v, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN) {
                // Back is consumed only on its press and only while there is history. On the first
                // page this returns false, so the host handles Back.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (webView.canGoBack()) {
                        webView.goBack()
                        return@setOnKeyListener true
                    }
                }
            }
            false
        }
        webView.setWebChromeClient(object : WebChromeClient() {
            override fun onProgressChanged(
                view: WebView,
                newProgress: Int
            ) {
                checkCanGoBack(webView)
                // Example: progress 45 makes a hidden bar visible again and sets it to 45.
                // Progress 100 hides the bar until the next load starts.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    if (View.GONE == progressBar.getVisibility()) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);//设置进度值
                }
                super.onProgressChanged(view, newProgress);
            }

            override fun onReceivedTitle(view: WebView, title: String) {
                super.onReceivedTitle(view, title)
                getTitleListner.getTitle(title)
                // Each title is used to resync the title bar with history. With history, the arrow
                // shows and steps the WebView back; on the first page it hides. Each title
                // replaces the previous click listener.
                if (webView.canGoBack()) {
                    this@GoodsDesignFragment.view?.findViewById<TitleBar>(R.id.title_bar)?.setBackVisible(true)
                    this@GoodsDesignFragment.view?.findViewById<TitleBar>(R.id.title_bar)?.setLeftClick(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            webView.goBack()
                        }
                    })
                } else {
                    this@GoodsDesignFragment.view?.findViewById<TitleBar>(R.id.title_bar)?.setBackVisible(false)
                }

            }
        });

        // Exceptions from these cache setters are caught and printed, so a failure here does not
        // stop the settings that follow.
        try {
            // The cache cap is 1024 * 1024 * 8 = 8,388,608 bytes, that is 8 MiB.
            val webseting: WebSettings = webView.getSettings()
            //打开本地缓存提供JS调用,至关重要
            webseting.setDomStorageEnabled(true)
            //分配应用缓存空间
            webseting.setAppCacheMaxSize((1024 * 1024 * 8).toLong())
            //找到缓存路径
            val appCacheDir: String? = activity?.applicationContext?.getDir("cache", Context.MODE_PRIVATE)?.path
            // The path is the app-private "cache" directory, which getDir creates if absent. It is
            // null when the fragment has no activity.
            webseting.setAppCachePath(appCacheDir)
            //开启WebView对文件的访问权限
            webseting.setAllowFileAccess(true)

            //开启应用缓存功能
            webseting.setAppCacheEnabled(true)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // These calls run after the earlier ones, so their values win. Overview mode ends up off,
        // and zoom stays on with gestures only because display controls are off.
        val webSettings: WebSettings = webView.getSettings()
        webSettings.setLoadWithOverviewMode(false)
        // 保存表单数据
        webSettings.setSaveFormData(true)
        // 是否应该支持使用其屏幕缩放控件和手势缩放样式
        webSettings.setSupportZoom(true)
        // 设置是否应该使用其内置的缩放机制, 就是显示缩放按钮
        webSettings.setBuiltInZoomControls(true)
        webSettings.setDisplayZoomControls(false)
        //设置是否应加载屏幕的默认缩放密度
        webSettings.setUseWideViewPort(true)
        //设置默认缩放比例
        webView.setInitialScale(100)
        // 是否阻塞加载网络图片
        webSettings.setBlockNetworkImage(false)
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS)
        // mixedContentMode exists from Lollipop on. Compatibility mode lets some HTTP content load
        // inside HTTPS pages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //设置混合内容兼容模式
            webView.getSettings().mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        //设置文字缩放百分比
        webSettings.setTextZoom(100)

    }

    /**
     * Only makes the error view visible; the WebView stays as it is and nothing is retried.
     */
    fun onPageError() {
        view?.findViewById<View>(R.id.state_error)?.setVisibility(View.VISIBLE);
    }
    /**
     * The WebView is detached from its parent before destroy, then stopped and cleared. Any
     * Throwable from destroy is swallowed, so teardown goes on.
     */
    fun webDestroy(wvWeb: WebView?) {
        if (wvWeb != null) {
            val parent: ViewParent? = wvWeb.getParent()
            parent?.let {
                it as ViewGroup
                it.removeView(wvWeb);
            }
            wvWeb.stopLoading();
            wvWeb.getSettings().setJavaScriptEnabled(false);
            wvWeb.clearHistory();
            wvWeb.clearView();
            wvWeb.removeAllViews();
            try {
                wvWeb.destroy();
            } catch (t: Throwable) {
            }
        }
    }

    internal fun checkCanGoBack(webView: WebView?) {
    }

    /**
     * Hands each download URL to ACTION_VIEW so another app handles it, and the WebView saves no
     * file. The constructor's context is not kept.
     */
    private class MyWebViewDownLoadListener constructor(context: Context) :
        DownloadListener {
        override fun onDownloadStart(
            url: String,
            userAgent: String,
            contentDisposition: String,
            mimetype: String,
            contentLength: Long
        ) {
            val uri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // Started from the application context, so it needs a task of its own.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            App.getContext().startActivity(intent)
        }

    }

    /**
     * Called with each page title from onReceivedTitle. lazyLoad passes an implementation that
     * does nothing.
     */
    interface GetTitleListner {
        fun getTitle(title: String)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroyView() {
        // Runs before super.onDestroyView while the fragment's view still exists, so findViewById
        // can still reach the WebView.
        webDestroy(view?.findViewById<WebView>(R.id.wv))
        super.onDestroyView()
    }


    //设置cookie
    fun setAppInfoCookies() {
        var cookies = ArrayList<String>()
        // Example: a token abc gives the single entry uuc.user.token=abc, which syncCookie stores
        // for .webhost.example.
        cookies.add("uuc.user.token" + "=" + LoginHelper.token)

        syncCookie(".webhost.example", cookies)
    }

    /**
     * h5与app共享cookie
     * @param webviewUrl
     * @param cookies
     */
    private fun syncCookie(webviewUrl: String, cookies: ArrayList<String>?) {
        // The instance created here is the one CookieSyncManager.getInstance returns for the sync
        // on versions before Lollipop.
        CookieSyncManager.createInstance(context)
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        // Each entry gets Domain=.webhost.example; Path=/ appended, so it is sent to that domain
        // and its subdomains for every path. For example, uuc.user.token=abc becomes
        // uuc.user.token=abc; Domain=.webhost.example; Path=/. An empty or null list writes
        // nothing, but the store is still persisted.
        if (cookies != null && cookies.size > 0) {
            for (cookie in cookies) {
                cookieManager.setCookie(webviewUrl, "$cookie; Domain=.webhost.example; Path=/")
            }
        }
        cookieManager.getCookie(webviewUrl)
        // flush persists cookies on Lollipop and later, while older versions use
        // CookieSyncManager.sync.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.flush()
        } else {
            CookieSyncManager.getInstance().sync()
        }
    }

    /**
     * Replaces the whole cookie store: removeAllCookie clears every cookie, then each Cookie with
     * a non-empty name and value is set for url. Example: a=1 and b=2 are joined to a=1;b=2; and
     * split back on semicolons into single pairs.
     */
    fun syncCookie(url: String, cookies: List<Cookie>) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(activity)
        }
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        cookieManager.removeAllCookie()
        val sbCookie = StringBuffer()
        for (cookie: Cookie in cookies) {
            val name = cookie.name
            val value = cookie.value
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) sbCookie.apply {
                append("$name=")
                append("$value;")
            }
        }

        val cookieValue = sbCookie.toString()
        val cookieList =
            cookieValue.split(";").toTypedArray()
        for (cookie: String in cookieList) {
            if (Log.isLoggable(loggerTag, Log.INFO)) {
                // Only the cookie name is logged, never its value.
                Log.i(loggerTag, "cookie:" + cookie.substringBefore("="))
            }
            cookieManager.setCookie(url, cookie)
        }
        CookieSyncManager.getInstance().sync()
    }


    /**
     * EventBus delivers the event on the main thread, which the WebView calls in refreshWeb need.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onMessageEvent(event: NotifyUserInfoEvent) {
        refreshWeb()
    }

    /**
     * 刷新H5
     */
    fun refreshWeb() {
        // The cookie is rewritten first, so the reload carries the current LoginHelper.token. The
        // WebView returns to the start URL, not the page it was showing.
        setAppInfoCookies()
        val webView = view?.findViewById<WebView>(R.id.wv)
        webView?.loadUrl(Constant.WEB_HAIZHI)
        VdsAgent.loadUrl(webView, Constant.WEB_HAIZHI)
    }
}
