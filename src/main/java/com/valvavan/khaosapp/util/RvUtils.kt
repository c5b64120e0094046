/*
 * Fills a RecyclerView with the strings "1" to "100" through CommonAdapter, using a linear layout
 * manager whose vertical scrolling can be switched off.
 */
package com.valvavan.khaosapp.util

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class RvUtils {
    companion object {

        fun loadData(rv: RecyclerView, context: Context) {
            rv.layoutManager = CanNotScrollLinearLayoutManager(context)
            val data: MutableList<String> = ArrayList()
            // The range is inclusive, so the list holds exactly 100 items.
            for (i in 1..100) {
                data.add("" + i)
            }
            rv.adapter = CommonAdapter(data)
        }
    }

    /**
     * 设置是否可以滑动的LinearLayoutManager
     */

    class CanNotScrollLinearLayoutManager(context: Context) : LinearLayoutManager(context) {
        /**
         * Starts enabled, so the manager behaves like a plain LinearLayoutManager until
         * setScrollEnabled(false) is called.
         */
        private var isScrollEnabled = true
        fun setScrollEnabled(flag: Boolean) {
            isScrollEnabled = flag
        }

        override fun canScrollVertically(): Boolean {
            //Similarly you can customize "canScrollHorizontally()" for managing horizontal scroll
            return isScrollEnabled && super.canScrollVertically()
        }
    }
}
