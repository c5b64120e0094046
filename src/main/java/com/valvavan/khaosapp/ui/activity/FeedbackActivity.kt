/*
 * Holds two feedback tabs, one for sending feedback and one listing the user's own feedback, with
 * no presenter. initData fills mFragments first, then sets a pager adapter on vp and binds
 * tabLayout to that pager. The adapter reads the activity's lists for its pages and titles.
 */
package com.valvavan.khaosapp.ui.activity

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.valvavan.khaosapp.R
import com.valvavan.khaosapp.base.mvp.BaseMvpActivity
import com.valvavan.khaosapp.base.mvp.IPresenter
import com.valvavan.khaosapp.base.mvp.IView
import com.valvavan.khaosapp.ui.mine.FeedbackFragment
import com.valvavan.khaosapp.ui.mine.MyFeedbackFragment
import kotlinx.android.synthetic.main.activity_feedback.*

class FeedbackActivity : BaseMvpActivity<IView, IPresenter<IView>>() {
    // getPageTitle looks up titles by position, so this array must stay in the same order and at
    // least as long as mFragments.
    private val mTitles = arrayOf("意见反馈", "我的反馈")
    private val mFragments: ArrayList<Fragment> = ArrayList()
    override fun initData() {
        mFragments.add(
            FeedbackFragment.newInstance(
                "",
                ""
            )
        )
        mFragments.add(
            MyFeedbackFragment.newInstance(
                "",
                ""
            )
        )

        // The adapter's count comes from mFragments, so both fragments have to be added before it
        // is attached to vp.
        val adapter = MyPagerAdapter(
            supportFragmentManager
        )
        vp.adapter = adapter
        tabLayout.setViewPager(vp)
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_feedback
    }

    override fun createPresenter(): IPresenter<IView>? {
        return null
    }

    override fun start() {
    }

    // Declared inner so that it reads the activity's mFragments and mTitles directly.
    private inner class MyPagerAdapter(fm: FragmentManager) :
        FragmentPagerAdapter(fm) {
        override fun getCount(): Int {
            return mFragments.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return mTitles[position]
        }

        override fun getItem(position: Int): Fragment {
            return mFragments[position]
        }

    }
}
