/*
 * Exercises FeedbackActivity against the StandIn server after a login. An empty description is
 * refused with a toast, and each of the two feedback types is submitted and then found under the
 * second tab, titled by its description. A second test opens listed rows in
 * FeedbackDetailsActivity and checks that the reply section shows only for the replied item.
 * StandIn.waitFor runs the main looper until network answers have reached the views.
 */
package com.valvavan.khaosapp.mine

import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.valvavan.khaosapp.R
import com.valvavan.khaosapp.StandIn
import com.valvavan.khaosapp.ui.activity.FeedbackActivity
import com.valvavan.khaosapp.ui.mine.activity.FeedbackDetailsActivity
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FeedbackTest {
    @Before
    fun setUp() {
        StandIn.start()
    }

    /**
     * Builds a fresh FeedbackActivity each call, set up through resume.
     */
    private fun feedback() = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()

    /** Opens My feedback and answers its rows once shown: description to the row view. */
    private fun myFeedback(count: Int): Map<String, View> {
        val a = feedback()
        // Tab index 1 holds the user's own feedback list.
        a.findViewById<SmartTabLayout>(R.id.tabLayout).getTabAt(1).performClick()
        val rv = a.findViewById<RecyclerView>(R.id.rv)
        // Waits on attached row views, not the adapter size, so count must fit on screen. Rows are
        // then keyed by their tv_title text, and rows with equal titles collapse to the last one.
        StandIn.waitFor { rv.childCount >= count }
        return (0 until rv.childCount).map { rv.getChildAt(it) }
            .associateBy { it.findViewById<TextView>(R.id.tv_title).text.toString() }
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun submitEachTypeAndRefuseEmptyDescription() {
        StandIn.login("13900000000")
        // rb_product is clicked only for product feedback; otherwise the default type is kept,
        // which the list later labels as the problem type.
        fun submit(product: Boolean, content: String) = feedback().apply {
            if (product) findViewById<View>(R.id.rb_product).performClick()
            findViewById<EditText>(R.id.et_content).setText(content)
            findViewById<View>(R.id.btn_commit).performClick()
        }
        val empty = submit(true, "")
        // A condition that is already true still idles the looper once, so the posted toast is in
        // place before it is read.
        StandIn.waitFor { true }
        assertEquals("详细描述不能为空", ShadowToast.getTextOfLatestToast())
        assertFalse(empty.isFinishing)
        for ((product, content) in listOf(false to "问题：设备离线", true to "产品：希望加夜间模式")) {
            val a = submit(product, content)
            // A successful submit finishes the activity, so waiting on isFinishing covers the
            // whole round trip to the server.
            StandIn.waitFor { a.isFinishing }
            assertTrue(ShadowToast.getTextOfLatestToast().endsWith("信息提交成功！\n我们将在一个工作日回复。"))
            // The success toast is placed at the screen centre.
            assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().gravity)
        }
        val rows = myFeedback(2)
        // The list must hold exactly these two descriptions, so the empty submit created no entry.
        assertEquals(setOf("问题：设备离线", "产品：希望加夜间模式"), rows.keys)
        assertEquals("问题反馈", rows.getValue("问题：设备离线").text(R.id.tv_type))
        assertEquals("产品反馈", rows.getValue("产品：希望加夜间模式").text(R.id.tv_type))
    }

    @Test
    fun myFeedbackDetailsShowReplyOnlyWhenReplied() {
        StandIn.login()
        val replied = "温湿度传感器的数据有时不刷新。"
        val open = "希望设备列表能按名称搜索。"
        val rows = myFeedback(2)
        // The row's time is checked here and again as the submitted date on the details screen.
        assertEquals("2024-05-10 14:02:00", rows.getValue(replied).text(R.id.tv_time))
        fun details(row: String): View {
            rows.getValue(row).performClick()
            val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            // The row click's intent is built into FeedbackDetailsActivity, and the details are
            // read from its decor view.
            return Robolectric.buildActivity(FeedbackDetailsActivity::class.java, intent).setup().get().window.decorView
        }
        val d = details(replied)
        assertEquals(listOf(replied, "问题反馈", "2024-05-10 14:02:00", "2024-05-11 10:15:00"),
            listOf(R.id.tv_des, R.id.tv_type, R.id.tv_date, R.id.tv_reply_date).map { d.text(it) })
        assertTrue(d.text(R.id.tv_reply_des).startsWith("您好，已排查为网关信号问题"))
        // rl_repley is visible for the replied item; for the open one below it is GONE.
        assertEquals(View.VISIBLE, d.findViewById<View>(R.id.rl_repley).visibility)
        val o = details(open)
        assertEquals(open to "产品反馈", o.text(R.id.tv_des) to o.text(R.id.tv_type))
        assertEquals(View.GONE, o.findViewById<View>(R.id.rl_repley).visibility)
    }
}
