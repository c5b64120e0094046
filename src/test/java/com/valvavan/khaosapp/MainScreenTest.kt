/*
 * Drives MainActivity through its bottom NavigationViewBar and checks, after each tap, which of
 * the tagged fragments is visible. Tabs 0, 1 and 3 each show one fragment, and switching back and
 * forth keeps the same instances. Tab 2 starts GoodsDesignActivity and leaves the shown fragment
 * as it was. A posted ChangeTabEvent(0) brings back the first tab and its checked state. A first
 * back press must only raise a toast and leave the activity running.
 */
package com.valvavan.khaosapp

import android.os.Looper.getMainLooper
import android.view.KeyEvent
import android.view.View
import com.lanvibex.wanandroid.event.ChangeTabEvent
import com.valvavan.khaosapp.ui.activity.GoodsDesignActivity
import com.valvavan.khaosapp.widget.tabview.NavigationViewBar
import com.valvavan.khaosapp.widget.tabview.NavigationViewItem
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    @Test
    fun tabsSwitchAndKeepFragments_designOpensItsScreen_backAsksFirst() {
        StandIn.start()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val bar = main.findViewById<NavigationViewBar>(R.id.navigation_view_bar)
        // Casts child i of the bar, so the bar's children are taken to be NavigationViewItems in
        // tab order.
        fun item(i: Int) = bar.getChildAt(i) as NavigationViewItem
        fun tap(i: Int) {
            // Each item holds two layouts and only the one matching its checked state takes the
            // click, so the tap picks the layout by checked. The looper is idled next so the
            // fragment transaction has run before any assertion.
            item(i).findViewById<View>(if (item(i).checked) R.id.item_true_layout else R.id.item_false_layout).performClick()
            shadowOf(getMainLooper()).idle()
        }
        val fm = main.supportFragmentManager
        // A tag counts as shown only if its fragment exists and is not hidden. A fragment never
        // added is simply left out, so each expected list holds exactly one tag.
        fun shown() = listOf("home", "square", "project").filter { fm.findFragmentByTag(it)?.isHidden == false }
        val home = fm.findFragmentByTag("home")
        assertEquals(listOf("home"), shown())

        tap(1); assertEquals(listOf("square"), shown())
        tap(3); assertEquals(listOf("project"), shown())
        val mine = fm.findFragmentByTag("project")
        tap(0); assertEquals(listOf("home"), shown())
        tap(3); assertEquals(listOf("project"), shown())
        // The same instances are found again, so switching tabs hides and shows the fragments
        // rather than replacing them.
        assertSame(home, fm.findFragmentByTag("home"))
        assertSame(mine, fm.findFragmentByTag("project"))

        // Tab 2 owns no fragment: it only starts an activity, and "project" stays the shown
        // fragment.
        tap(2)
        assertEquals(GoodsDesignActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertEquals(listOf("project"), shown())
        // The event goes through the default EventBus. The idle lets its main-thread handling run
        // before the shown fragment and the four checked flags are read.
        EventBus.getDefault().post(ChangeTabEvent(0))
        shadowOf(getMainLooper()).idle()
        assertEquals(listOf("home"), shown())
        assertEquals(listOf(true, false, false, false), (0..3).map { item(it).checked })

        // A down and an up of BACK make one press; a single press shows the toast and must not
        // finish the activity.
        main.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        main.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("再按一次退出"))
        assertFalse(main.isFinishing)
    }
}
