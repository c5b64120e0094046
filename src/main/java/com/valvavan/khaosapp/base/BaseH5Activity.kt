/*
 * Web screens follow the same creation steps as BaseMvpActivity and get helpers for their
 * WebViews. initWebView installs settings and clients that drive the progress bar, the title
 * callback, onPageError and the page-finished listener. webDestroy tears a WebView down, and
 * removeCookie clears the cookies. The hooks only fire for WebViews passed to initWebView.
 */
package com.valvavan.khaosapp.base

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import com.valvavan.khaosapp.base.mvp.IPresenter
import com.valvavan.khaosapp.base.mvp.hasSubscribers
import org.greenrobot.eventbus.EventBus

/**
 * The base of the web screens, in the family of BaseMvpActivity: sets the layout, creates the
 * presenter, runs initData and start, and keeps a screen with @Subscribe methods on EventBus while
 * it lives. initWebView sets up a WebView as GoodsDesignFragment does.
 */
abstract class BaseH5Activity : AppCompatActivity() {
    /**
     * Created in onCreate by createPresenter; onDestroy calls detachView on it.
     */
    protected var mPresenter: IPresenter<*>? = null
    protected var mContext: Context? = null
    protected val loggerTag: String get() = javaClass.simpleName
    /**
     * Null until setonPageFinishListener is called. Only one listener is kept, so a later call
     * replaces the earlier one.
     */
    private var pageFinishListener: (() -> Unit)? = null

    abstract fun attachLayoutRes(): Int

    abstract fun createPresenter(): IPresenter<*>?

    abstract fun initData()

    abstract fun start()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        // The layout is set before createPresenter, initData and start, so they can find its
        // views.
        setContentView(attachLayoutRes())
        mPresenter = createPresenter()
        // hasSubscribers looks only at public methods. EventBus rejects an object without
        // @Subscribe methods, so other screens are not registered.
        if (hasSubscribers(this)) EventBus.getDefault().register(this)
        initData()
        start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Mirrors the conditional register in onCreate.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        mPresenter?.detachView()
    }

    /** Called when the main page fails to load. */
    open fun onPageError() {}

    interface GetTitleListner {
        fun getTitle(title: String?)
    }

    /** The block runs each time a page has finished loading. */
    fun setonPageFinishListener(block: () -> Unit) {
        pageFinishListener = block
    }

    fun initWebView(webView: WebView, progressBar: ProgressBar, getTitleListner: GetTitleListner) {
        val settings = webView.settings
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        // Pages are always fetched from the network, not from the cache.
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        settings.useWideViewPort = true
        settings.setSupportZoom(true)
        settings.builtInZoomControls = true
        settings.displayZoomControls = false
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        // 100 keeps the page text at its own size, whatever the system font scale is.
        settings.textZoom = 100
        webView.webViewClient = object : WebViewClient() {
            override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
                // A page with a certificate error is not loaded.
                handler.cancel()
            }

            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                super.onReceivedError(view, request, error)
                // Failed images or scripts are ignored; only a failed main page calls onPageError.
                if (request.isForMainFrame) onPageError()
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                pageFinishListener?.invoke()
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Logged only when the tag's level allows INFO.
                if (Log.isLoggable(loggerTag, Log.INFO)) Log.i(loggerTag, "url:$url")
                // A tel: link opens the dialer.
                if (url.startsWith("tel")) {
                    startActivity(Intent(Intent.ACTION_DIAL, Uri.parse(url)))
                    // Returning true stops the WebView from loading the tel link itself; the false
                    // below lets it load any other url.
                    return true
                }
                return false
            }
        }
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                // The bar hides at 100 and shows again when a new load starts reporting progress.
                if (newProgress == 100) {
                    progressBar.visibility = View.GONE
                } else {
                    progressBar.visibility = View.VISIBLE
                    progressBar.progress = newProgress
                }
                super.onProgressChanged(view, newProgress)
            }

            override fun onReceivedTitle(view: WebView, title: String?) {
                super.onReceivedTitle(view, title)
                getTitleListner.getTitle(title)
            }
        }
    }

    fun webDestroy(webView: WebView?) {
        // The WebView is detached from its parent first, then stopped and emptied. destroy comes
        // last, and the WebView must not be used after it.
        if (webView == null) return
        (webView.parent as? ViewGroup)?.removeView(webView)
        webView.stopLoading()
        webView.settings.javaScriptEnabled = false
        webView.clearHistory()
        webView.removeAllViews()
        webView.destroy()
    }

    /** Removes every cookie the WebViews hold. */
    fun removeCookie(context: Context?) {
        // The sync manager instance is made for older Android versions. removeAllCookies runs
        // without a callback, and flush writes the emptied store.
        CookieSyncManager.createInstance(context)
        CookieManager.getInstance().removeAllCookies(null)
        CookieManager.getInstance().flush()
    }
}
