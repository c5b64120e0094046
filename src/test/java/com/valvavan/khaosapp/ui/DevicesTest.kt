/*
 * Tests the device list on the devices tab (MainActivity's fragment tagged "square") and in
 * EquipmentDemoActivity, plus EquipmentDetailsActivity, against the StandIn server's data. The
 * helpers lay a RecyclerView out at a fixed 1080×1800 so rows bind without a real frame, which
 * also triggers the adapter's load-more. A type dialog filters the list by device type and shows
 * each type's count. A pull to refresh is done by calling the refresh listener reached by
 * reflection. The tests cover paging, restarts at page 1, the logged-out and empty pages, the
 * login-free demo list, and attributes grouped three per DevicesInfoItemBar.
 */
package com.valvavan.khaosapp.ui

import android.view.View
import android.view.ViewGroup
import android.view.View.MeasureSpec
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valvavan.khaosapp.MainActivity
import com.valvavan.khaosapp.R
import com.valvavan.khaosapp.StandIn
import com.valvavan.khaosapp.mvp.model.bean.EquipmentTypeBean
import com.valvavan.khaosapp.mvp.model.bean.RowsItem
import com.valvavan.khaosapp.ui.activity.EquipmentDemoActivity
import com.valvavan.khaosapp.ui.activity.EquipmentDetailsActivity
import com.valvavan.khaosapp.ui.activity.SettingActivity
import com.valvavan.khaosapp.ui.fragment.LOTFragment
import com.valvavan.khaosapp.util.StartActivityManger
import com.valvavan.khaosapp.widget.DevicesInfoItemBar
import com.valvavan.khaosapp.widget.tabview.NavigationViewBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class DevicesTest {

    @Before
    fun setUp() {
        StandIn.start()
    }

    /** Lays [rv] out at once (binding its rows, which may ask for the next page) and gives its adapter. */
    private fun layout(rv: RecyclerView, position: Int = 0): BaseQuickAdapter<*, *> {
        // Scrolling before the measure and layout makes that pass place the given position on
        // screen. Binding the last loaded row is what makes BaseQuickAdapter ask for the next
        // page.
        rv.scrollToPosition(position)
        rv.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1800, MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1800)
        return rv.adapter as BaseQuickAdapter<*, *>
    }

    /**
     * The list is laid out first so the holder at that position exists;
     * findViewHolderForAdapterPosition is null for rows not laid out. The looper is idled once
     * after the click.
     */
    private fun click(rv: RecyclerView, position: Int) {
        layout(rv, position)
        rv.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        StandIn.waitFor { true }
    }

    /** Opens the type dialog with the title bar's right button and gives its rows' texts and list. */
    private fun typeDialog(root: View): Pair<List<*>, RecyclerView> {
        root.findViewById<View>(R.id.tv_text_right).performClick()
        // The loading dialog may show first: wait for the one holding the list.
        StandIn.waitFor {
            // The latest dialog counts only when it is showing and contains rv_dialog_items, which
            // a loading dialog does not.
            ShadowDialog.getLatestDialog()?.let { it.isShowing && it.findViewById<View>(R.id.rv_dialog_items) != null } == true
        }
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rv_dialog_items)
        // The adapter's data is the row texts: the unfiltered total first, then one entry per type
        // with its count.
        return layout(list).data to list
    }

    private fun devicesTab(main: MainActivity): View {
        main.findViewById<NavigationViewBar>(R.id.navigation_view_bar).setChosenIndex(1)
        // The fragment's view exists only after the tab switch's transaction has run on the
        // looper.
        StandIn.waitFor { main.supportFragmentManager.findFragmentByTag("square")?.view != null }
        return main.supportFragmentManager.findFragmentByTag("square")!!.requireView()
    }

    private fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()

    /** A pull to refresh: the refresh layout's listener, as its pull gesture calls it. */
    private fun pull(root: View) {
        // Child 0 of refreshLayout is the SwipeRefreshLayout. Its listener sits in the private
        // mListener field, read by reflection, so this depends on that field name inside androidx.
        val swipe = root.findViewById<ViewGroup>(R.id.refreshLayout).getChildAt(0) as SwipeRefreshLayout
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    @Test
    fun devicesTabListsPagesAndFiltersTheUsersDevices() {
        StandIn.login()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root = devicesTab(main)
        val rv = root.findViewById<RecyclerView>(R.id.recyclerView)
        // The title shows the selected type and its total in parentheses; 35 is the full count for
        // this user.
        StandIn.waitFor { text(root, R.id.tv_title) == "全部设备(35)" }
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.tv_text_right).visibility)
        assertEquals(View.GONE, root.findViewById<View>(R.id.login_page).visibility)
        val adapter = layout(rv, 0)
        // The first page holds 20 rows, so 35 devices make two pages: 20 and 15.
        assertEquals(20, adapter.itemCount)

        // The end of page 1 asks for page 2, the last (pageTotal 2); the end of page 2 asks for nothing.
        layout(rv, 19)
        // Binding row 19, the last of page 1, has started loading page 2.
        assertTrue(adapter.isLoading)
        StandIn.waitFor { adapter.itemCount == 35 && !adapter.isLoading }
        layout(rv, 34)
        // Row 34 is the last of the last page, so no further request starts.
        assertFalse(adapter.isLoading)
        // A pull to refresh (from the list's top, as the gesture is) starts again at page 1: its 20
        // rows replace the 35.
        layout(rv, 0)
        // Refreshing from the top restarts at page 1.
        pull(root)
        StandIn.waitFor { adapter.itemCount == 20 }
        // Page 2 is loaded again so the type filter below is picked with both pages in the list.
        layout(rv, 19)
        StandIn.waitFor { adapter.itemCount == 35 && !adapter.isLoading }

        val (types, list) = typeDialog(root)
        assertEquals("全部设备(35)", types[0])
        // The four type counts add up to 12+10+8+5 = 35, the figure in the first row.
        assertEquals(setOf("温湿度传感器(12)", "智能电表(10)", "烟雾报警器(8)", "智能门锁(5)"), types.drop(1).toSet())
        // Clicks the dialog row at the index of the wanted type text.
        click(list, types.indexOf("智能门锁(5)"))
        StandIn.waitFor { text(root, R.id.tv_title) == "智能门锁(5)" }
        // Picked on page 2, the type starts again at page 1: its 5 devices replace the 35.
        assertEquals(5, adapter.itemCount)
        // Every remaining row carries the picked type's tplname.
        assertTrue(adapter.data.all { (it as RowsItem).tplname == "智能门锁" })
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        // The "全部设备" row keeps the unfiltered total.
        assertEquals("全部设备(35)", typeDialog(root).first[0])
        ShadowDialog.getLatestDialog().dismiss()

        // A device row opens the details with the row's type as title, its id as deviceID, and
        // fromDemo false.
        click(rv, 0)
        val started = shadowOf(main).nextStartedActivity
        assertEquals(EquipmentDetailsActivity::class.java.name, started.component!!.className)
        assertEquals("智能门锁", started.getStringExtra("title"))
        assertEquals((adapter.data[0] as RowsItem).id, started.getStringExtra("deviceID"))
        assertFalse(started.getBooleanExtra("fromDemo", true))
    }

    @Test
    fun loggedOutShowsTheLoginPageThenALoginWithNoDevicesShowsTheEmptyPage() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root = devicesTab(main)
        // Logged out, the login page shows and the type button is hidden.
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.login_page).visibility)
        assertEquals(View.GONE, root.findViewById<View>(R.id.tv_text_right).visibility)
        root.findViewById<View>(R.id.tv_go_demo).performClick()
        assertEquals(EquipmentDemoActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        root.findViewById<View>(R.id.tv_go_login).performClick()
        // The login button starts the login screen under its full class name.
        assertEquals("com.valtedor.user.ui.QuickLoginActivity", shadowOf(main).nextStartedActivity.component!!.className)

        // The login's NotifyUserInfoEvent switches the tab to the user's (empty) list.
        StandIn.login("13900000000")
        // This account has no devices, so the login's answer ends on no_data_page, with 0 in the
        // title.
        StandIn.waitFor { root.findViewById<View>(R.id.no_data_page).visibility == View.VISIBLE }
        assertEquals(View.GONE, root.findViewById<View>(R.id.login_page).visibility)
        assertEquals("全部设备(0)", text(root, R.id.tv_title))
        root.findViewById<View>(R.id.tv_go_demo1).performClick()
        assertEquals(EquipmentDemoActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        // Logging out in the settings and in as another user shows that user's devices.
        Robolectric.buildActivity(SettingActivity::class.java).setup().get().findViewById<View>(R.id.btn_exit).performClick()
        // The logout reaches the tab without waiting: its login page is back at once.
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.login_page).visibility)
        StandIn.login()
        // Logging in as the other account reloads that user's 35 devices and hides the empty page.
        StandIn.waitFor { text(root, R.id.tv_title) == "全部设备(35)" }
        assertEquals(View.GONE, root.findViewById<View>(R.id.no_data_page).visibility)
    }

    @Test
    fun demoDevicesListFilterAndOpenDemoDetailsLoggedOut() {
        // The controller is kept so the lifecycle can later be driven through a leave and return.
        val controller = Robolectric.buildActivity(EquipmentDemoActivity::class.java).setup()
        val demo = controller.get()
        val root = demo.window.decorView
        // The demo list loads without any login and totals 25.
        StandIn.waitFor { text(root, R.id.tv_title) == "全部设备(25)" }
        val rv = root.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(20, layout(rv).itemCount)
        // Page 2, then back from another screen: the list starts again at page 1, each row once.
        layout(rv, 19)
        // layout() runs inside the wait, so each round binds rows and the added 5 rows of page 2
        // arrive.
        StandIn.waitFor { layout(rv).itemCount == 25 }
        // Going through pause, stop, restart, start and resume reloads page 1. Its 20 rows replace
        // the 25, and distinct() by equals shows no row was added twice.
        controller.pause().stop().restart().start().resume()
        StandIn.waitFor { layout(rv).itemCount == 20 }
        assertEquals(20, layout(rv).data.distinct().size)

        val (types, list) = typeDialog(root)
        assertEquals("全部设备(25)", types[0])
        // Picks the demo type counted 7; its rows then replace the list.
        click(list, types.indexOf("烟雾报警器(7)"))
        StandIn.waitFor { text(root, R.id.tv_title) == "烟雾报警器(7)" }
        assertEquals(7, layout(rv).itemCount)

        click(rv, 0)
        val started = shadowOf(demo).nextStartedActivity
        // Rows of the demo list pass fromDemo true.
        assertTrue(started.getBooleanExtra("fromDemo", false))
        // Demo details come from the demo endpoint, no login needed: 3 smoke attributes, one bar.
        val details = Robolectric.buildActivity(EquipmentDetailsActivity::class.java, started).setup().get()
        val bars = details.findViewById<ViewGroup>(R.id.ll_container)
        StandIn.waitFor { bars.childCount > 0 }
        // Three attributes fit in a single bar.
        assertEquals(1, bars.childCount)
        assertEquals("烟雾报警器", text(details.window.decorView, R.id.tv_tplname))
    }

    @Test
    fun deviceDetailsShowAttributesThreeToABarWithTheUpdateTimeFirst() {
        StandIn.login()
        val app = RuntimeEnvironment.getApplication()
        // Starts through StartActivityManger with the application context; the intent is then
        // taken from the application's start queue.
        StartActivityManger.startEquipmentDetailsActivity(app, "智能电表", "D0002", false)
        val details = Robolectric.buildActivity(EquipmentDetailsActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val root = details.window.decorView
        val bars = details.findViewById<ViewGroup>(R.id.ll_container)
        StandIn.waitFor { bars.childCount > 0 }
        // The title bar shows the device's own name, while tv_tplname shows its type.
        assertEquals("智能电表 01", text(root, R.id.tv_tb_title))
        assertEquals("智能电表", text(root, R.id.tv_tplname))
        // 7 attributes: bars of 3, 3 and 1.
        assertEquals(3, bars.childCount)
        val first = bars.getChildAt(0) as DevicesInfoItemBar
        // Only the first bar's title is used, and it carries the data update time; the later bars
        // hide theirs.
        assertEquals("数据更新时间： 2024-05-20 10:14:26", text(first, R.id.tv_title))
        // The first attribute fills key1 and value1 of the first bar.
        assertEquals("220.6V", text(first, R.id.value1))
        assertEquals("电压", text(first, R.id.key1))
        assertEquals(View.GONE, bars.getChildAt(1).findViewById<View>(R.id.tv_title).visibility)
        val last = bars.getChildAt(2)
        assertEquals("运行状态", text(last, R.id.key1))
        // The last bar holds one attribute, so its key2 stays empty.
        assertEquals("", text(last, R.id.key2))
    }

    @Test
    fun typeDialogBeforeAnUnfilteredListHasComeLeavesTheAllCountEmpty() {
        // The demo screen's type button while its first list is still on the way.
        val demo = Robolectric.buildActivity(EquipmentDemoActivity::class.java).create().get()
        // With create() only, the first list has not arrived, so the first dialog row shows empty
        // parentheses for the total.
        assertEquals("全部设备()", typeDialog(demo.window.decorView).first[0])
        ShadowDialog.getLatestDialog().dismiss()

        // The devices tab's type answer before its first list.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        devicesTab(main)
        val tab = main.supportFragmentManager.findFragmentByTag("square") as LOTFragment
        // Feeds one type row with count 5 straight into getDialogData before the tab's first list
        // answer, which opens the dialog at once.
        tab.getDialogData(EquipmentTypeBean(EquipmentTypeBean.Data(arrayListOf(EquipmentTypeBean.Data.Row("5", "lock", "智能门锁")), "1")))
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rv_dialog_items)
        // The unfiltered total is still unknown, so it stays empty, while the type row shows its
        // own count.
        assertEquals(listOf("全部设备()", "智能门锁(5)"), layout(list).data)
    }
}
