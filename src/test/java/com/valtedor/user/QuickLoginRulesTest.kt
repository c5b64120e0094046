/*
 * Robolectric tests of QuickLoginActivity's input rules. The phone-number check is tested
 * directly. The rest drive the real screen: text is typed into its fields, its buttons are
 * clicked, and the toast each click raises is compared with the expected string resource.
 */
package com.valtedor.user

import android.view.View
import android.widget.EditText
import com.valtedor.user.ui.QuickLoginActivity
import com.valtedor.user.ui.WebViewActivity
import com.valtedor.user.util.lastLoginTag
import com.valtedor.user.util.phoneCheck
import com.valvavan.khaosapp.StandIn
import com.valvavan.khaosapp.util.LoginUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class QuickLoginRulesTest {

    /**
     * setup() takes the activity through create, start and resume, so its views and listeners
     * exist before any click.
     */
    private fun launch(): QuickLoginActivity {
        StandIn.start()
        LoginUtils.initLoginSDK(RuntimeEnvironment.getApplication())
        return Robolectric.buildActivity(QuickLoginActivity::class.java).setup().get()
    }

    private fun QuickLoginActivity.tap(id: Int): String? {
        // Clearing toasts first ensures the returned text comes from this click, not from an
        // earlier one.
        ShadowToast.reset()
        findViewById<View>(id).performClick()
        // The answer may come from the user center asynchronously, so the helper waits for a toast
        // rather than reading it right after the click.
        StandIn.waitFor { ShadowToast.getTextOfLatestToast() != null }
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun phoneCheck() {
        // Accepted numbers have exactly 11 digits, no spaces, and start with 13 or 19. The cases
        // below reject 10 digits, 12 digits, a second digit of 2, and a spaced number.
        assertTrue("13800000000".phoneCheck())
        assertTrue("19912345678".phoneCheck())
        assertFalse("1380000000".phoneCheck())
        assertFalse("138000000001".phoneCheck())
        assertFalse("12800000000".phoneCheck())
        assertFalse("138 0000 000".phoneCheck())
    }

    @Test
    fun refusedInputsShowTheirMessages() {
        val activity = launch()
        val wrongPhone = activity.getString(R.string.user_require_right_phone)
        activity.findViewById<EditText>(R.id.et_phone).setText("1380000")
        activity.findViewById<EditText>(R.id.et_sms).setText("1")
        // A 7-digit number is refused both when requesting a code and on submit, even though a
        // code has been typed.
        assertEquals(wrongPhone, activity.tap(R.id.btn_get_sms))
        assertEquals(wrongPhone, activity.tap(R.id.btn_submit))

        activity.findViewById<EditText>(R.id.et_phone).setText("13800000000")
        // With a valid number, the one-character code is refused on the screen itself, with the
        // hint message.
        assertEquals(activity.getString(R.string.user_quick_login_sms_verify_hint), activity.tap(R.id.btn_submit))

        // A wrong code reaches the user center, whose "error" answer is shown.
        activity.findViewById<EditText>(R.id.et_sms).setText("x1")
        assertTrue(activity.tap(R.id.btn_submit)!!.contains("验证码"))
        // A failed check keeps the screen open.
        assertFalse(activity.isFinishing)
    }

    @Test
    fun socialButtonsAndLinks() {
        LoginUtils.initLoginSDK(RuntimeEnvironment.getApplication())
        // With lastLoginTag set to 1, the test expects the WeChat mark to be shown and the tencent
        // one hidden.
        lastLoginTag = 1
        val activity = launch()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tv_wechat_login).visibility)
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.tv_tencent_login).visibility)

        // Each social button answers with its own confirm_install message.
        assertEquals(activity.getString(R.string.confirm_install_tencent), activity.tap(R.id.ibtn_qucik_login_tencent))
        assertEquals(activity.getString(R.string.confirm_install_weixin), activity.tap(R.id.ibtn_qucik_login_wechat))
        assertEquals(activity.getString(R.string.confirm_install_weibo), activity.tap(R.id.ibtn_qucik_login_weibo))

        activity.findViewById<View>(R.id.tv_cosmo_privacy_protocol).performClick()
        // Robolectric records the started intent instead of opening the screen, so its target and
        // extras can be checked.
        val web = shadowOf(activity).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, web.component!!.className)
        // The privacy link is the user center address followed by "/protocol/privacy.html".
        assertEquals(StandIn.server.uucUrl() + "/protocol/privacy.html", web.getStringExtra("url"))
    }
}
