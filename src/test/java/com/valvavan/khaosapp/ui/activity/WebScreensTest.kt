/*
 * Robolectric tests of the web screens: WebViewActivity started through StartActivityManger, and
 * GoodsDesignActivity and GoodsDesignFragment showing Constant.WEB_HAIZHI. Each test sets
 * LoginHelper.token, starts a screen, then reads what the shadow WebView recorded and the cookies
 * CookieManager holds for Constant.COOKIE_DOMAIN. WebView callbacks are driven by calling the
 * shadow's registered clients directly with hand-built request and error objects.
 */
package com.valvavan.khaosapp.ui.activity

import android.content.Intent
import android.net.Uri
import android.os.Looper.getMainLooper
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.valvavan.khaosapp.MainActivity
import com.valvavan.khaosapp.R
import com.valvavan.khaosapp.StandIn
import com.valvavan.khaosapp.constant.Constant
import com.valvavan.khaosapp.mvp.model.bean.NotifyUserInfoEvent
import com.valvavan.khaosapp.mvp.model.bean.RefreshUrlEvent
import com.valvavan.khaosapp.ui.fragment.GoodsDesignFragment
import com.valvavan.khaosapp.util.LoginHelper
import com.valvavan.khaosapp.util.StartActivityManger
import com.valvavan.khaosapp.widget.tabview.NavigationViewBar
import com.valvavan.khaosapp.widget.tabview.NavigationViewItem
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebScreensTest {
    /**
     * getCookie gives null when no cookie is set; "" keeps the contains checks and failure
     * messages working.
     */
    private fun cookies() = CookieManager.getInstance().getCookie(Constant.COOKIE_DOMAIN) ?: ""

    /**
     * Only isForMainFrame varies; it is what separates a page error from a sub-resource error.
     */
    private fun request(mainFrame: Boolean) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse("https://www.example.com/x.png")
        override fun isForMainFrame() = mainFrame
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    private val error = object : WebResourceError() {
        override fun getErrorCode() = WebViewClient.ERROR_HOST_LOOKUP
        override fun getDescription(): CharSequence = "host lookup"
    }

    @Test
    fun webPage_loadsUrlWithTokenCookie_showsTitleAndMainFrameError_backWalksHistory() {
        // Set before the start, so the cookie written at load carries it.
        LoginHelper.token = "tok-web"
        val url = "https://www.example.com/article/detail?id=7"
        StartActivityManger.startWebViewActivity(RuntimeEnvironment.getApplication(), url)
        // The screen is started from the application context, so its intent is read from the
        // application's shadow.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val screen = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        val wv = screen.findViewById<WebView>(R.id.wv)
        assertEquals(url, shadowOf(wv).lastLoadedUrl)
        // Passing cookies() as the message shows the actual cookie string when the check fails.
        assertTrue(cookies(), cookies().contains("uuc.user.token=tok-web"))

        shadowOf(wv).webChromeClient.onReceivedTitle(wv, "文章详情")
        assertEquals("文章详情", screen.findViewById<TextView>(R.id.tv_tb_title).text.toString())

        val stateError = screen.findViewById<View>(R.id.state_error)
        shadowOf(wv).webViewClient.onReceivedError(wv, request(false), error)
        // A failed sub-resource, such as an image, leaves the error state hidden.
        assertEquals(View.GONE, stateError.visibility)
        shadowOf(wv).webViewClient.onReceivedError(wv, request(true), error)
        assertEquals(View.VISIBLE, stateError.visibility)

        // Two history entries: the first back tap walks the WebView back one entry and keeps the
        // screen open. The second tap finds no earlier entry and finishes.
        shadowOf(wv).pushEntryToHistory(url)
        shadowOf(wv).pushEntryToHistory("https://www.example.com/article/detail?id=8")
        screen.findViewById<View>(R.id.btn_tb_left).performClick()
        assertFalse(screen.isFinishing)
        assertEquals(1, shadowOf(wv).goBackInvocations)
        screen.findViewById<View>(R.id.btn_tb_left).performClick()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun goodsDesign_loadsHaizhiWithCookies_loginAndRefreshReload_closingSelectsHome() {
        StandIn.start()
        // An empty token still writes the cookie, as "uuc.user.token=" with no value, next to
        // isapp=true.
        LoginHelper.token = ""
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val bar = main.findViewById<NavigationViewBar>(R.id.navigation_view_bar)
        // Child 2 of the bar is the design item. Tapping its unchecked layout starts
        // GoodsDesignActivity from main.
        val design = bar.getChildAt(2) as NavigationViewItem
        design.findViewById<View>(R.id.item_false_layout).performClick()
        shadowOf(getMainLooper()).idle()
        // The controller is kept so the test can drive the activity's lifecycle later.
        val controller = Robolectric.buildActivity(GoodsDesignActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        val wv = controller.get().findViewById<WebView>(R.id.wv)
        assertEquals(Constant.WEB_HAIZHI, shadowOf(wv).lastLoadedUrl)
        assertTrue(cookies(), cookies().contains("uuc.user.token=") && cookies().contains("isapp=true"))
        assertFalse(cookies(), cookies().contains("tok-design"))

        LoginHelper.token = "tok-design"
        wv.loadUrl("https://design.example.com/other.html")
        EventBus.getDefault().post(NotifyUserInfoEvent())
        // After another page was loaded, the user-info event reloads WEB_HAIZHI and rewrites the
        // cookie with the new token.
        assertEquals(Constant.WEB_HAIZHI, shadowOf(wv).lastLoadedUrl)
        assertTrue(cookies(), cookies().contains("uuc.user.token=tok-design") && cookies().contains("isapp=true"))

        EventBus.getDefault().post(RefreshUrlEvent())
        wv.loadUrl("https://design.example.com/other.html")
        shadowOf(wv).performSuccessfulPageLoadClientCallbacks() // from here on, loads finish
        controller.pause().stop().restart().resume()
        // Coming back after the refresh event reloads WEB_HAIZHI, but clearHistory only happens
        // once queued main-looper work runs.
        assertEquals(Constant.WEB_HAIZHI, shadowOf(wv).lastLoadedUrl)
        assertFalse(shadowOf(wv).wasClearHistoryCalled())
        shadowOf(getMainLooper()).idle()
        assertTrue(shadowOf(wv).wasClearHistoryCalled())

        controller.pause().stop().destroy()
        shadowOf(getMainLooper()).idle()
        // Destroying the design screen leaves MainActivity with only the first tab checked.
        assertEquals(listOf(true, false, false, false), (0..3).map { (bar.getChildAt(it) as NavigationViewItem).checked })
    }

    @Test
    fun goodsDesignFragment_otherSitesAndDownloadsOpenOutside() {
        StandIn.start()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val fragment = GoodsDesignFragment.newInstance("", "")
        // commitNow builds the fragment's view at once, so requireView() works on the next line.
        main.supportFragmentManager.beginTransaction().add(R.id.fl_container, fragment, "design").commitNow()
        val wv = fragment.requireView().findViewById<WebView>(R.id.wv)
        assertEquals(Constant.WEB_HAIZHI, shadowOf(wv).lastLoadedUrl)

        val client = shadowOf(wv).webViewClient
        // A page on the same host stays in the WebView (false); another host is handed to an
        // outside activity (true), with the address as its data.
        assertFalse(client.shouldOverrideUrlLoading(wv, "https://design.example.com/list.html"))
        assertTrue(client.shouldOverrideUrlLoading(wv, "https://other.example.org/page.html"))
        assertEquals("https://other.example.org/page.html", shadowOf(main).nextStartedActivity.dataString)

        // A download opens the file's address with ACTION_VIEW from the application context, which
        // needs FLAG_ACTIVITY_NEW_TASK.
        shadowOf(wv).downloadListener.onDownloadStart("https://design.example.com/a.pdf", "", "", "application/pdf", 10)
        val download = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, download.action)
        assertTrue(download.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }
}
