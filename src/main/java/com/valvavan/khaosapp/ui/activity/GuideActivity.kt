/*
 * Runs a swipeable guide whose pages are full-screen images. initData records the current app
 * version code, builds one ImageView per image resource for a ViewPager, and wires a page
 * listener. initPoint then builds a matching row of indicator dots. The page listener keeps the
 * dots in step with the shown page. On the last page it swaps the dots for a start button, which
 * opens MainActivity and closes the guide.
 */
package com.valvavan.khaosapp.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.blankj.utilcode.util.AppUtils
import com.valvavan.khaosapp.MainActivity
import com.valvavan.khaosapp.R
import com.valvavan.khaosapp.base.mvp.BaseMvpActivity
import com.valvavan.khaosapp.base.mvp.IPresenter
import com.valvavan.khaosapp.base.mvp.IView
import com.valvavan.khaosapp.mvp.adapter.GuidePageAdapter
import com.valvavan.khaosapp.util.Preference

/**
 * @Description :引导页
 */
class GuideActivity : BaseMvpActivity<IView, IPresenter<IView>>() {
    private var iv_point: ImageView? = null
    /**
     * Holds one dot per guide image, at the same index as its page. It is filled by initPoint, and
     * the page listener reads it.
     */
    private lateinit var ivPointArray: Array<ImageView?>


    /**
     * Its order sets the page order, and its size sets both the page count and the dot count.
     */
    private val imageIdArray = intArrayOf(
        R.mipmap.guide1,
        R.mipmap.guide2, R.mipmap.guide3
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun attachLayoutRes() = R.layout.activity_guide

    override fun createPresenter(): IPresenter<IView>? = null

    override fun start() {
    }

    override fun initData() {
        // Assigning to this delegated local writes the current version code through Preference
        // under the key "LastVersion". The value is not read here.
        var versionCode: String by Preference("LastVersion", "")
        versionCode = AppUtils.getAppVersionCode().toString()
        val viewList =  ArrayList<ImageView>()
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        // All pages share one MATCH_PARENT params object. Each image is set as a background, so it
        // is stretched to fill the page.
        for (i in imageIdArray.indices) {
            val iv = ImageView(this)
            iv.layoutParams = params
            iv.setBackgroundResource(imageIdArray[i])
            viewList.add(iv)
        }

        findViewById<ViewPager>(R.id.vp).adapter = GuidePageAdapter(viewList)
        // The listener only fires after the user swipes, by which time initPoint, called at the
        // end of initData, has filled ivPointArray.
        findViewById<ViewPager>(R.id.vp).setOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {


            }

            // For three pages with position 1, dot 1 becomes selected, and dots 0 and 2 become
            // unselected.
            override fun onPageSelected(position: Int) {
                for (i in imageIdArray.indices) {
                    ivPointArray[position]!!
                        .setBackgroundResource(R.mipmap.icon_indicator_selected)
                    if (position != i) {
                        ivPointArray[i]!!
                            .setBackgroundResource(R.mipmap.icon_indicator_unselected)
                    }
                }
                // With three images the last position is 2. Reaching it shows the start button and
                // hides the dots. Swiping back reverses this.
                if (position == viewList.size - 1) {
                    findViewById<TextView>(R.id.btn_start).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.guide_ll_point).visibility = View.GONE
                } else {
                    findViewById<TextView>(R.id.btn_start).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.guide_ll_point).visibility = View.VISIBLE
                }
            }

        })

        findViewById<TextView>(R.id.btn_start).setOnClickListener {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
        initPoint()
    }

    //初始化点
    private fun initPoint() {
        // removeAllViews clears any earlier dots before the dots for the current images are added.
        ivPointArray = arrayOfNulls<ImageView>(imageIdArray.size)
        val size = imageIdArray.size
        findViewById<LinearLayout>(R.id.guide_ll_point).removeAllViews()
        for (i in 0 until size) {
            iv_point = ImageView(this)
            // Dots are 15×15 pixels. Every dot after the first gets a 20 px left margin, so a row
            // of three spans 15+35+35 = 85 px before padding.
            val params = LinearLayout.LayoutParams(15, 15)
            if (i == 0) {
                // The first dot starts selected to match page 0, which the pager shows first.
                iv_point!!.setBackgroundResource(R.mipmap.icon_indicator_selected)
            } else {
                params.leftMargin = 20
                iv_point!!.setBackgroundResource(R.mipmap.icon_indicator_unselected)
            }
            iv_point!!.layoutParams = params
            iv_point!!.setPadding(30, 0, 30, 0)
            ivPointArray[i] = iv_point
            findViewById<LinearLayout>(R.id.guide_ll_point).addView(ivPointArray[i])
        }
    }

}
