/*
 * A ViewPager adapter over a fixed list of prebuilt views. Each view is its own page key, so
 * identity comparison is enough to match a page to its view.
 */
package com.valvavan.khaosapp.mvp.adapter

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

/** One guide page per view. */
class GuidePageAdapter(private val views: List<View>) : PagerAdapter() {

    override fun getCount(): Int = views.size

    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        container.addView(views[position])
        // Returns the view itself as the key that isViewFromObject and destroyItem receive.
        return views[position]
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}
