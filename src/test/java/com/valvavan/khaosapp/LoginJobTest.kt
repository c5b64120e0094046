/*
 * An end-to-end test of an SMS login. It starts from the app's login entry point, signs in on
 * QuickLoginActivity against StandIn's user center, and checks that LoginHelper stores the number
 * and token. It then renews the token. NotifyUserInfoEvent posts are counted to confirm that each
 * step announced its change.
 */
package com.valvavan.khaosapp

import android.widget.Button
import android.widget.EditText
import com.valtedor.user.ui.QuickLoginActivity
import com.valvavan.khaosapp.mvp.model.bean.NotifyUserInfoEvent
import com.valvavan.khaosapp.util.LoginHelper
import com.valvavan.khaosapp.util.LoginUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The login job: the quick login screen against the stand-in user center, then the app's side. */
@RunWith(RobolectricTestRunner::class)
class LoginJobTest {
    /**
     * Counts NotifyUserInfoEvent posts: one is expected for the login and another for the renewal.
     */
    class Events {
        var count = 0

        @Subscribe
        fun on(event: NotifyUserInfoEvent) {
            count++
        }
    }

    @Test
    fun smsLoginStoresTokenAndUserInfo() {
        val server = StandIn.start()
        val app = RuntimeEnvironment.getApplication()
        LoginUtils.initLoginSDKAndGoLogin(app)
        // initLoginSDKAndGoLogin opens the login screen. The test takes that intent so the
        // activity is built exactly as the app launches it.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(QuickLoginActivity::class.java.name, intent.component!!.className)
        val activity = Robolectric.buildActivity(QuickLoginActivity::class.java, intent).setup().get()
        // Registered before login starts, so the login's event is not missed.
        val events = Events().also { EventBus.getDefault().register(it) }
        val phone = "13900000000"
        val getCode = activity.findViewById<Button>(R.id.btn_get_sms)

        activity.findViewById<EditText>(R.id.et_phone).setText(phone)
        getCode.performClick()
        // The countdown text at 60 shows that the code request was answered and the timer has
        // started.
        StandIn.waitFor { getCode.text == activity.getString(R.string.user_sms_countdown, 60) }
        // Reads the code that StandIn issued for this number, so the submit step can succeed.
        activity.findViewById<EditText>(R.id.et_sms).setText(server.lastSmsCode(phone))
        activity.findViewById<Button>(R.id.btn_submit).performClick()

        // Waits for both the stored number and the event, since the test needs both to have
        // happened before it checks the login.
        StandIn.waitFor { LoginHelper.mobile == phone && events.count > 0 }
        assertTrue(activity.isFinishing)
        assertTrue(LoginHelper.isLogin())

        // Renewing the login gives a new token, stored as a login's is.
        val token = LoginHelper.token
        LoginUtils.refreshLoginToken(app, token)
        // A second event must follow, so renewing the token announces the change just as a login
        // does.
        StandIn.waitFor { LoginHelper.token != token && events.count > 1 }
        // Otherwise the counter would stay registered on the default bus and count events from
        // later tests.
        EventBus.getDefault().unregister(events)
    }
}
