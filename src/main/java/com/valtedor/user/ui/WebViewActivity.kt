/*
 * Shows the title and loads the url that newIntent puts in the extras.
 */
package com.valtedor.user.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.valtedor.user.R

/** The library's web screen: a title and a page of the user center. */
class WebViewActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.user_activity_web_view)
        findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra("title")
        findViewById<View>(R.id.btn_back).setOnClickListener { onBackPressed() }
        val webView = findViewById<WebView>(R.id.web_view)
        // With a WebViewClient set, links load inside this WebView instead of going to a browser.
        webView.webViewClient = WebViewClient()
        // The url extra is required, and newIntent always sets it.
        webView.loadUrl(intent.getStringExtra("url")!!)
    }

    companion object {
        /**
         * UserCenterAPI.gotoUserInfoActivity builds its intent here.
         */
        fun newIntent(context: Context, title: String, url: String): Intent =
                Intent(context, WebViewActivity::class.java)
                        .putExtra("title", title)
                        .putExtra("url", url)
    }
}
