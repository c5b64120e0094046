/*
 * Checks the two routes out of SplashActivity. With no stored version it goes to GuideActivity: a
 * three-page ViewPager whose dots follow the page, and whose last page hides them and shows a
 * start button that opens MainActivity. With the current version stored under LastVersion it goes
 * fullscreen, waits exactly one second and opens MainActivity. At each step the test checks the
 * intent that was started and that the activity left behind is finishing.
 */
package com.valvavan.khaosapp

import android.os.Looper.getMainLooper
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.AppUtils
import com.valvavan.khaosapp.ui.activity.GuideActivity
import com.valvavan.khaosapp.ui.activity.SplashActivity
import com.valvavan.khaosapp.util.LoginHelper
import com.valvavan.khaosapp.util.Preference
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartJobTest {

    @Test
    fun firstStartGoesThroughTheGuideToMain() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val toGuide = shadowOf(splash).nextStartedActivity
        assertEquals(GuideActivity::class.java.name, toGuide.component!!.className)
        assertTrue(splash.isFinishing)

        val guide = Robolectric.buildActivity(GuideActivity::class.java, toGuide).setup().get()
        // By the time GuideActivity is set up the version is already stored, so
        // LoginHelper.isNewVersion() is false before the start button is pressed.
        assertFalse("version stored", LoginHelper.isNewVersion())
        val vp = guide.findViewById<ViewPager>(R.id.vp)
        val dots = guide.findViewById<LinearLayout>(R.id.guide_ll_point)
        val start = guide.findViewById<View>(R.id.btn_start)
        // getDrawable returns a new Drawable on each call, so dots are matched on the shared
        // constantState of the selected-indicator resource rather than by identity.
        val selected = ContextCompat.getDrawable(guide, R.mipmap.icon_indicator_selected)!!.constantState
        fun dotsSelected() = (0 until dots.childCount).map { dots.getChildAt(it).background.constantState == selected }
        assertEquals(3, vp.adapter!!.count)
        assertEquals(listOf(true, false, false), dotsSelected())

        // The dots are checked right after currentItem is set, with no looper idle, so the
        // page-change handling must run synchronously.
        vp.currentItem = 1
        assertEquals(listOf(false, true, false), dotsSelected())
        assertEquals(View.GONE, start.visibility)
        // On the last page, index 2, the dot row is gone and the start button is visible.
        vp.currentItem = 2
        assertEquals(View.GONE, dots.visibility)
        assertEquals(View.VISIBLE, start.visibility)

        start.performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(guide).nextStartedActivity.component!!.className)
        assertTrue(guide.isFinishing)
    }

    @Test
    fun laterStartOpensMainAfterOneSecond() {
        var lastVersion: String by Preference("LastVersion", "")
        lastVersion = AppUtils.getAppVersionCode().toString()
        // Only create() runs, so the delayed start stays pending until the looper clock is
        // advanced by hand.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).create().get()
        assertNotEquals(0, splash.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN)

        // After 999 ms nothing has started; one more millisecond, 1000 in all, fires the start of
        // MainActivity.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(999))
        assertNull(shadowOf(splash).nextStartedActivity)
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1))
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }
}
