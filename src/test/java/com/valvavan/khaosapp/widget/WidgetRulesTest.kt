/*
 * Robolectric tests of custom widgets built directly in code with an AppTheme context and
 * attributes from Robolectric.buildAttributeSet. They cover BottomNavigationBar, ClearEditText's
 * phone and password modes, a NavigationViewBar filled by hand, TitleBar text sizes, and
 * DialogUtil's loading dialog. settle() advances the main looper by 300 ms so that posted work and
 * short transitions finish before the visibility checks.
 */
package com.valvavan.khaosapp.widget

import android.os.Looper.getMainLooper
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.ContextThemeWrapper
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.valvavan.khaosapp.R
import com.valvavan.khaosapp.widget.bottomnavigationbar.BottomNavigationBar
import com.valvavan.khaosapp.widget.tabview.NavigationViewBar
import com.valvavan.khaosapp.widget.tabview.NavigationViewItem
import com.valvavan.khaosapp.widget.titlebar.TitleBar
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WidgetRulesTest {
    /**
     * The theme lets the widgets' layouts and attributes resolve when built from code.
     */
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)

    /**
     * idleFor moves the clock forward 300 ms and runs every task due in that time.
     */
    private fun settle() = shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300))

    @Test
    fun bottomBarSelectsTheTappedTabAndReportsEveryTap() {
        val bar = BottomNavigationBar(context, Robolectric.buildAttributeSet().build())
        val reported = mutableListOf<Int>()
        bar.setOnItemClickListener(object : BottomNavigationBar.ItemClickListener {
            override fun OnItemClick(positon: Int) { reported += positon }
        })
        val tabs = listOf(R.id.tab1, R.id.tab2, R.id.tab3, R.id.tab4).map { bar.findViewById<View>(it) }
        // A tab counts as selected when its view_bg is VISIBLE.
        fun selected() = tabs.map { it.findViewById<View>(R.id.view_bg).visibility == View.VISIBLE }
        settle()
        // Tab 0 is selected before any tap.
        assertEquals(listOf(true, false, false, false), selected())

        tabs[2].performClick(); settle()
        assertEquals(listOf(false, false, true, false), selected())
        bar.changTab(3); settle()
        bar.changTab(3); settle()
        assertEquals(listOf(false, false, false, true), selected())
        // The listener fires for the tap and for each changTab call, even when 3 is already the
        // current tab, giving 2, 3, 3.
        assertEquals(listOf(2, 3, 3), reported)
    }

    @Test
    fun phoneFieldFormatsAsTypedAndClearIconClears() {
        fun phoneField(format: String) = ClearEditText(context, Robolectric.buildAttributeSet()
            .addAttribute(R.attr.cet_type, "phone").addAttribute(R.attr.cet_phone_format, format).build())
        val plain = phoneField("false")
        "138000000001".forEach { plain.append(it.toString()) }
        // Twelve digits are typed and only eleven are kept.
        assertEquals("13800000000", plain.text.toString())

        val et = phoneField("true")
        // Index 2 is the end drawable: an empty field shows no clear icon.
        assertNull(et.compoundDrawables[2])
        "138000000001".forEach { et.append(it.toString()) }
        // The field adds a space after the 3rd and 7th digits; phoneNumber gives the digits
        // without spaces.
        assertEquals("138 0000 0000", et.text.toString())
        assertEquals("13800000000", et.phoneNumber)
        et.text!!.delete(4, 5)
        // Deleting index 4, the first digit of the second group, leaves ten digits that are
        // regrouped as 3 and 4 and 3, with the cursor at 3.
        assertEquals("138 0000 000", et.text.toString())
        assertEquals(3, et.selectionStart)

        assertNotNull(et.compoundDrawables[2])
        et.layout(0, 0, 600, 100)
        // In a 600 px wide layout, a touch at x 595 lands on the end drawable: the text is
        // cleared, and with it the icon.
        et.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 595f, 50f, 0))
        assertEquals("", et.text.toString())
        assertNull(et.compoundDrawables[2])
    }

    @Test
    fun passwordFieldStartsHiddenAndItsIconTogglesIt() {
        val et = ClearEditText(context, Robolectric.buildAttributeSet().addAttribute(R.attr.cet_type, "password").build())
        fun icon(id: Int) = ContextCompat.getDrawable(context, id)!!.constantState
        fun endIcon() = et.compoundDrawables[2]?.constantState
        assertTrue(et.transformationMethod is PasswordTransformationMethod)
        assertNull(endIcon())
        "abcdefghijklmnopq".forEach { et.append(it.toString()) }
        // Seventeen letters are typed and sixteen are kept.
        assertEquals("abcdefghijklmnop", et.text.toString())
        // constantState is compared because each getDrawable call returns a new instance.
        assertEquals(icon(R.mipmap.icon_pwd_hide), endIcon())

        et.layout(0, 0, 600, 100)
        // The icon tap must also report the touch as consumed.
        fun tapIcon() = assertTrue(et.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 595f, 50f, 0)))
        tapIcon()
        assertTrue(et.transformationMethod is HideReturnsTransformationMethod)
        assertEquals(icon(R.mipmap.icon_pwd_display), endIcon())
        tapIcon()
        assertTrue(et.transformationMethod is PasswordTransformationMethod)
        assertEquals(icon(R.mipmap.icon_pwd_hide), endIcon())
        assertEquals("abcdefghijklmnop", et.text.toString())
    }

    @Test
    fun navigationBarWithNothingCheckedSelectsTheTappedItemByItsPlaceAmongTheItems() {
        // The subclass exposes the protected onFinishInflate, which the bar needs after its
        // children are added by hand.
        val bar = object : NavigationViewBar(context) { fun inflated() = onFinishInflate() }
        // A plain View at child 0 shifts the items, so item 1 is child 2, yet the callback reports
        // 1, its place among the items.
        bar.addView(View(context))
        val items = List(3) { NavigationViewItem(context) }
        items.forEach(bar::addView)
        bar.inflated()
        val reported = mutableListOf<Pair<Int, Int>>()
        bar.setChangeCallBack { _, position, last -> reported += position to last }
        items[1].findViewById<View>(R.id.item_false_layout).performClick()
        assertEquals(listOf(false, true, false), items.map { it.checked })
        items[2].findViewById<View>(R.id.item_false_layout).performClick()
        assertEquals(listOf(false, false, true), items.map { it.checked })
        // last is -1 for the first pick, since nothing was checked before.
        assertEquals(listOf(1 to -1, 2 to 1), reported)
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    fun titleBarTextHasTheSizeGivenInItsAttributesElse18sp() {
        val bar = TitleBar(context, Robolectric.buildAttributeSet().addAttribute(R.attr.tb_title_size, "20sp").build())
        val sp = context.resources.displayMetrics.scaledDensity
        // A tolerance of 0.5 px allows for rounding of the scaled size.
        assertEquals(20 * sp, bar.titleText.textSize, 0.5f)
        assertEquals(18 * sp, bar.findViewById<TextView>(R.id.tv_text_right).textSize, 0.5f)
    }

    @Test
    fun aLoadingDialogCancelledByBackIsNotTheOneALaterDismissCloses() {
        val loading = DialogUtil.getInstance()
        // Other tests' unanswered loads may have left dialogs in the process-wide list.
        (DialogUtil::class.java.getDeclaredField("dialogs").apply { isAccessible = true }.get(loading) as ArrayList<*>).clear()
        loading.showDialog(context)
        ShadowDialog.getLatestDialog().onBackPressed()
        settle()
        loading.showDialog(context)
        val second = ShadowDialog.getLatestDialog()
        loading.dismissDialog(context)
        // dismissDialog closes the second, still-showing dialog, not the one back already
        // cancelled.
        assertFalse(second.isShowing)
    }
}
