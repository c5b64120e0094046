/*
 * Robolectric tests that drive MainActivity's home tab against the page StandIn serves and check
 * the banner, the module list, each module's inner list, and the URLs their taps start. Each test
 * calls launch() first, which sets main and rv for every helper. module(i) scrolls the outer list
 * so that holder i is bound. inner, rows, tapRow and tapMore then reach into that holder. opened()
 * takes the next started activity off the shadow's queue, so each tap is checked by exactly one
 * read.
 */
package com.valvavan.khaosapp.ui

import android.os.Looper.getMainLooper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.valtedor.user.ui.QuickLoginActivity
import com.valvavan.khaosapp.MainActivity
import com.valvavan.khaosapp.R
import com.valvavan.khaosapp.StandIn
import com.valvavan.khaosapp.constant.URLAPI
import com.valvavan.khaosapp.mvp.model.bean.HomeDataBean
import com.valvavan.khaosapp.mvp.model.bean.HomeDataBean.DataBean.PageDetailBean.ModulesBean.ValueBean.ListBean
import com.valvavan.khaosapp.ui.activity.FeedbackActivity
import com.valvavan.khaosapp.ui.fragment.HomeFragment
import com.valvavan.khaosapp.widget.tabview.NavigationViewBar
import com.valvavan.khaosapp.widget.tabview.NavigationViewItem
import com.youth.banner.Banner
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The home tab over the stand-in's page (stubs/server/data/home.json): banner, grids, news. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {
    /**
     * Set by launch(); reading main or rv before launch() throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var main: MainActivity
    private lateinit var rv: RecyclerView

    private fun launch() {
        StandIn.start()
        // setup() runs create, start, resume and visible, so the home fragment's views exist when
        // rv is looked up.
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        rv = main.findViewById(R.id.recyclerView)
        loaded()
    }

    /**
     * Waits until an adapter is attached and at least one module is laid out. The refresh and
     * page-load steps call it again, because a new adapter starts with no children.
     */
    private fun loaded() = StandIn.waitFor { rv.adapter != null && rv.childCount > 0 }

    // Modules in the RecyclerView (the swiper is the banner above): 0 grid 4x2, 1 one image,
    // 2 news with pictures, 3 grid 2x1, 4 grid 3x1, 5 news.
    private fun module(i: Int): View {
        // RecyclerView lays out on the main looper. Without the idle, an off-screen module has no
        // holder yet, and the !! below throws.
        rv.scrollToPosition(i)
        shadowOf(getMainLooper()).idle()
        return rv.findViewHolderForAdapterPosition(i)!!.itemView
    }

    private fun inner(i: Int): RecyclerView = module(i).findViewById(R.id.rv)

    @Suppress("UNCHECKED_CAST")
    private fun rows(i: Int) = (inner(i).adapter as BaseQuickAdapter<ListBean, *>).data

    /**
     * Each call removes one intent from the shadow's queue; if nothing was started, the call on
     * the null intent throws.
     */
    private fun opened(): String? = shadowOf(main).nextStartedActivity.getStringExtra("url")

    private fun tapRow(i: Int, row: Int) = inner(i).findViewHolderForAdapterPosition(row)!!.itemView.performClick()

    private fun tapMore(i: Int) = module(i).findViewById<View>(R.id.tvFarmMore).performClick()

    @Test
    fun homeShowsTheServerPage_linksOpenWebView_refreshShowsEachModuleOnce_floatView() {
        launch()
        val pager = main.findViewById<Banner>(R.id.banner).getChildAt(0) as ViewPager
        // Six modules, as listed above; the swiper is counted by the banner's pager instead.
        assertEquals(6, rv.adapter!!.itemCount)
        assertEquals(3, pager.adapter!!.count)
        pager.getChildAt(0).performClick()
        assertEquals("https://www.example.com/article/detail?id=a1", opened())
        // Module 1 is the single image and has no inner list, so it is skipped. Counts: 4x2 gives
        // 8, showMax 3 gives 3, 2x1 gives 2, 3x1 gives 3, and the last news list gives 4 once the
        // unknown id is dropped.
        assertEquals(listOf(8, 3, 2, 3, 4), listOf(0, 2, 3, 4, 5).map { rows(it).size })

        tapRow(2, 1)
        assertEquals(URLAPI.H5_ARTICLE_DETAILS + "a1", opened())
        tapMore(2)
        // The more address lists every id in page order, including the two beyond showMax.
        assertEquals(URLAPI.H5_ARTICLE_MORE + "a3,a1,a2,a5,a4", opened())

        // Pull the list down past the header height: the home data loads again. Robolectric draws no
        // frames, so the spinner's settle animation is ended by hand.
        val first = rv.adapter
        // Returns the list to its top before the pull.
        module(0)
        val swipe = main.findViewById<ViewGroup>(R.id.refreshLayout).getChildAt(0) as ViewGroup
        val t = SystemClock.uptimeMillis()
        // One gesture at x 100: down at y 10, then moves to 60 and 400, and up at 400, a 390px
        // drag.
        listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 60f, MotionEvent.ACTION_MOVE to 400f,
            MotionEvent.ACTION_UP to 400f).forEach { (action, y) ->
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100f, y, 0))
        }
        // Of the refresh layout's first two children, the one that is not rv gets its non-public
        // onAnimationEnd called by reflection.
        View::class.java.getDeclaredMethod("onAnimationEnd").apply { isAccessible = true }.invoke((0..1).map(swipe::getChildAt).first { it !== rv })
        // A reload installs a new adapter, so the wait is on its identity; loaded() then waits for
        // its rows.
        StandIn.waitFor { rv.adapter !== first }
        loaded()
        assertEquals(6, rv.adapter!!.itemCount)
        assertEquals(3, pager.adapter!!.count)
        // The same counts as before the refresh show that the reload replaces the modules rather
        // than appending them.
        assertEquals(listOf(8, 3, 2, 3, 4), listOf(0, 2, 3, 4, 5).map { rows(it).size })

        // The float view: feedback asks for a login first; hide; back from another tab shows it.
        val float = main.findViewById<View>(R.id.float_view)
        float.findViewById<View>(R.id.btn_feedback).performClick()
        // No one is logged in yet, so feedback opens the login screen.
        assertEquals(QuickLoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        float.findViewById<View>(R.id.btn_hide).performClick()
        assertEquals(View.GONE, float.visibility)
        val bar = main.findViewById<NavigationViewBar>(R.id.navigation_view_bar)
        listOf(1, 0).forEach { i ->
            val item = bar.getChildAt(i) as NavigationViewItem
            // Each item shows one of two layouts for its state, so the tap goes to whichever one
            // is showing. Tab 1 is tapped, then tab 0, with an idle after each so the tab switch
            // runs.
            item.findViewById<View>(if (item.checked) R.id.item_true_layout else R.id.item_false_layout).performClick()
            shadowOf(getMainLooper()).idle()
        }
        assertEquals(View.VISIBLE, float.visibility)
        StandIn.login()
        float.findViewById<View>(R.id.btn_feedback).performClick()
        assertEquals(FeedbackActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun newsFollowIdsOrder_dropUnknownIds_andCapAtShowMax() {
        launch()
        // ids a3,a1,a2,a5,a4 (stored a1..a5), showMax "3"
        assertEquals(listOf("a3", "a1", "a2"), rows(2).map { it.id })
        // ids a7,a6,a404,a9,a8: a404 is unknown; an empty showMax keeps all
        assertEquals(listOf("a7", "a6", "a9", "a8"), rows(5).map { it.id })
        // Position 3 is the last of the four kept rows.
        val row = inner(5).findViewHolderForAdapterPosition(3)!!.itemView
        // The title shown is the row's number, three spaces, then the article title.
        assertEquals("4   合作伙伴大会在深圳召开", row.findViewById<android.widget.TextView>(R.id.tv_title).text)
        // The last row hides its divider as INVISIBLE, so it keeps its space.
        assertEquals(View.INVISIBLE, row.findViewById<View>(R.id.divideline).visibility)
    }

    @Test
    fun gridsTrimToRowsTimesCols_andMoreAddresses() {
        launch()
        // 10 items in 4x2, 3 in 2x1, 4 in 3x1; cols 1 shows its first image alone
        assertEquals(listOf("s1", "s8", "c1", "c2", "g1", "g3"),
            listOf(rows(0).first(), rows(0).last(), rows(3).first(), rows(3).last(), rows(4).first(), rows(4).last()).map { it.id })
        module(1).findViewById<View>(R.id.iv).performClick()
        assertEquals("https://www.example.com/solutions/enterprise.html", opened())
        // Row 7 is the eighth and last cell of the 4x2 grid.
        tapRow(0, 7)
        assertEquals("https://www.example.com/service/dev.html", opened())

        tapMore(3)
        assertEquals("https://www.example.com/solutions.html", opened())
        tapMore(5)
        // Unlike rows(5), the more address keeps the unknown id a404 in its raw order.
        assertEquals("https://www.example.com/news/list.html?ids=a7,a6,a404,a9,a8", opened())
        assertEquals(View.GONE, module(0).findViewById<View>(R.id.title_view).visibility)
    }

    @Test
    fun aNewPageLoadKeepsTheShownModulesBound_aGridWithoutRowsShowsAll_aPageWithoutModulesIsEmpty() {
        launch()
        // single() fails unless exactly one HomeFragment is attached.
        val home = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
        // The stand-in's page, its 2x1 grid (module 3 here) without rows: no limit to its 3 items.
        val page = Gson().fromJson(File("stubs/server/data/home.json").readText(), JsonObject::class.java)
            .getAsJsonArray("pages")[0].asJsonObject
        // single() requires exactly one module whose value has cols "2". Removing its rows lifts
        // the trim, so it shows all 3 items instead of 2.
        page.getAsJsonArray("modules").map { it.asJsonObject["value"].asJsonObject }
            .single { it["cols"]?.asString == "2" }.remove("rows")
        // Wraps the page as {"data":{"pageDetail":page}}, the shape HomeDataBean is parsed from.
        val data = JsonObject().apply { add("data", JsonObject().apply { add("pageDetail", page) }) }
        val first = rv.adapter
        home.setHomeData(Gson().fromJson(data, HomeDataBean::class.java))
        // The shown modules bind again while the page's articles are on their way.
        first!!.notifyDataSetChanged()
        // Module 0 still binds its 8 rows from the old adapter before the new one arrives.
        assertEquals(8, rows(0).size)
        StandIn.waitFor { rv.adapter !== first }
        loaded()
        // Only module 3 changes, from 2 rows to 3.
        assertEquals(listOf(8, 3, 3, 3, 4), listOf(0, 2, 3, 4, 5).map { rows(it).size })

        home.setHomeData(HomeDataBean())
        // An empty HomeDataBean has no modules, so the list shows none.
        assertEquals(0, rv.adapter!!.itemCount)
    }
}
