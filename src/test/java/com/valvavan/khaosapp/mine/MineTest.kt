/*
 * Covers the Mine tab of MainActivity and SettingActivity. It checks which views show and where
 * clicks lead before and after a login, and that the contact popup dims the window to alpha 0.3
 * and restores 1 however it closes. It also covers clearing the cache through a confirm dialog,
 * the version and store rows, logging out, and the phone and cache-size formatters. Each test
 * starts the StandIn server and logs out first, so it begins with no user.
 */
package com.valvavan.khaosapp.mine

import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.valvavan.khaosapp.MainActivity
import com.valvavan.khaosapp.R
import com.valvavan.khaosapp.StandIn
import com.valvavan.khaosapp.constant.URLAPI
import com.valvavan.khaosapp.ui.activity.SettingActivity
import com.valvavan.khaosapp.util.LoginHelper
import com.valvavan.khaosapp.util.MathUtils
import com.valvavan.khaosapp.util.cache.DataCleanManager
import com.valvavan.khaosapp.widget.tabview.NavigationViewBar
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MineTest {
    /**
     * A getter, so each use reads the application Robolectric created for the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        StandIn.start()
        LoginHelper.exit()
    }

    private fun mineTab(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // setChosenIndex(3) selects the fourth tab directly; the wait runs the looper until its
        // rl_content is on screen.
        main.findViewById<NavigationViewBar>(R.id.navigation_view_bar).setChosenIndex(3)
        StandIn.waitFor { main.findViewById<View>(R.id.rl_content)?.isShown == true }
        return main
    }

    /** Clicks the view and answers the activity it started. */
    private fun open(view: View): Intent {
        // The loop has an empty body: each call pops one recorded start until none is left.
        // Without it, a leftover intent from an earlier click would be returned instead of this
        // one.
        while (shadowOf(app).nextStartedActivity != null) Unit
        view.performClick()
        // Null if the click started nothing.
        return shadowOf(app).nextStartedActivity
    }

    /**
     * Keeps only the simple class name after the last dot of the component.
     */
    private fun Intent.target() = component!!.className.substringAfterLast('.')

    @Test
    fun mineTabLoggedOutThenLoggedIn() {
        val main = mineTab()
        val v = { id: Int -> main.findViewById<View>(id) }
        // Logged out, the login area is visible while the phone text and arrow are gone.
        assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE),
            listOf(v(R.id.ll_login), v(R.id.tv_phone), v(R.id.iv_arrow)).map { it.visibility })
        assertEquals("QuickLoginActivity", open(v(R.id.tv_login)).target())
        // Feedback asks for a login while logged out; after the login the same row opens
        // FeedbackActivity.
        assertEquals("QuickLoginActivity", open(v(R.id.feedback)).target())
        assertEquals("SettingActivity", open(v(R.id.setting)).target())
        // About us opens a page whose address travels in the "url" extra.
        assertEquals(URLAPI.H5_ABOUT_US, open(v(R.id.about_us)).getStringExtra("url"))

        StandIn.login()
        // The login reaches the tab through a broadcast handled on the main looper, so the test
        // waits for the phone view.
        StandIn.waitFor { v(R.id.tv_phone).visibility == View.VISIBLE }
        // Eleven digits show as the first three, four asterisks and the last four, as formatPhone
        // is checked to do below.
        assertEquals("138****0000", (v(R.id.tv_phone) as TextView).text)
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(v(R.id.ll_login), v(R.id.iv_arrow)).map { it.visibility })
        val profile = open(v(R.id.rl_content))
        assertEquals("com.valtedor.user.ui.WebViewActivity", profile.component!!.className)
        // The profile page gets the token in some extra whose value ends with the profile path and
        // the current LoginHelper.token. Any key is accepted because the key name is not fixed
        // here.
        assertTrue(profile.extras!!.keySet().any { "${profile.extras!![it]}".endsWith("/profile?token=${LoginHelper.token}") })
        assertEquals("FeedbackActivity", open(v(R.id.feedback)).target())
    }

    @Test
    fun contactPopupDimsAndRestores() {
        val main = mineTab()
        val contact = main.findViewById<View>(R.id.contact_us)
        fun alpha() = main.window.attributes.alpha
        contact.performClick()
        // latestPopupWindow is the contact popup just shown.
        val call = shadowOf(app).latestPopupWindow
        assertTrue(call.isShowing)
        assertEquals(0.3f, alpha())
        // The call button starts ACTION_VIEW on a tel: URI, closes the popup and sets alpha back
        // to 1.
        val dial = open(call.contentView.findViewById(R.id.tv_call))
        assertEquals(Intent.ACTION_VIEW to "tel:4000000000", dial.action to dial.dataString)
        assertFalse(call.isShowing)
        assertEquals(1f, alpha())

        contact.performClick()
        call.contentView.findViewById<View>(R.id.tv_exit).performClick()
        assertEquals(false to 1f, call.isShowing to alpha())

        contact.performClick()
        assertEquals(true to 0.3f, call.isShowing to alpha())
        val t = SystemClock.uptimeMillis()
        // An ACTION_OUTSIDE touch on the popup's root closes it like a tap beside it and restores
        // the alpha.
        call.contentView.rootView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_OUTSIDE, 0f, 0f, 0))
        assertEquals(false to 1f, call.isShowing to alpha())
    }

    @Test
    fun settingsClearCacheVersionStoreAndLogOut() {
        // Writes a 1 MiB file (1 shl 20 = 1048576 bytes) so the cache is not empty. The size text
        // must then read as at least 1 with two decimals and M, for example 1.00M.
        File(app.cacheDir, "pic.bin").writeBytes(ByteArray(1 shl 20))
        StandIn.login()
        val main = mineTab()
        val s = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        val size = s.findViewById<TextView>(R.id.tv_cache_size)
        assertTrue(size.text.matches(Regex("[1-9]\\d*\\.\\d\\dM")))

        // Opens the clear-cache dialog, checks its prompt and button labels, clicks the given
        // button and expects the dialog closed either way.
        fun confirmDialog(button: Int) {
            s.findViewById<View>(R.id.rl_clear_cache).performClick()
            val dialog = ShadowDialog.getLatestDialog()
            assertEquals("确定清除本地缓存？", dialog.findViewById<TextView>(R.id.tv_promptcontent).text)
            assertEquals("取消" to "确定", dialog.findViewById<TextView>(R.id.tv_cancel).text to dialog.findViewById<TextView>(R.id.tv_call).text)
            dialog.findViewById<View>(button).performClick()
            assertFalse(dialog.isShowing)
        }
        // Cancel leaves the file in place.
        confirmDialog(R.id.tv_cancel)
        assertTrue(File(app.cacheDir, "pic.bin").exists())
        // Confirm empties cacheDir completely, shows 0.00M and toasts.
        confirmDialog(R.id.tv_call)
        assertEquals("0.00M" to "清除成功", size.text to ShadowToast.getTextOfLatestToast())
        assertEquals(0, app.cacheDir.listFiles()!!.size)

        val version = app.packageManager.getPackageInfo(app.packageName, 0).versionName
        assertEquals("V$version", s.findViewById<TextView>(R.id.tv_version).text)
        assertEquals("market://details?id=${app.packageName}", open(s.findViewById(R.id.rl_check_version)).dataString)

        val exit = s.findViewById<View>(R.id.btn_exit)
        assertEquals(View.VISIBLE, exit.visibility)
        // Logging out clears the login, toasts and finishes SettingActivity. The Mine tab shows
        // its login area again without waiting, and a new SettingActivity hides the exit button.
        exit.performClick()
        assertEquals(false to "退出成功", LoginHelper.isLogin() to ShadowToast.getTextOfLatestToast())
        assertTrue(s.isFinishing)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.ll_login).visibility)
        val again = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        assertEquals(View.GONE, again.findViewById<View>(R.id.btn_exit).visibility)
    }

    @Test
    fun formatPhoneAndCacheSizeText() {
        assertEquals("139****5678", MathUtils.formatPhone("13912345678"))
        // Clears first so files left by earlier setup do not count.
        DataCleanManager.clearAllCache(app)
        assertEquals("0.00M", DataCleanManager.getTotalCacheSize(app))
        // 1048576 bytes plus 524288 in a subdirectory make 1572864, which is 1.5 × 1024 × 1024. So
        // the size counts files recursively and shows megabytes to two decimals: 1.50M.
        File(app.cacheDir, "a.bin").writeBytes(ByteArray(1 shl 20))
        File(app.cacheDir, "dir").mkdir()
        File(app.cacheDir, "dir/b.bin").writeBytes(ByteArray(1 shl 19))
        assertEquals("1.50M", DataCleanManager.getTotalCacheSize(app))
    }
}
