/*
 * Renders one home-page module as a single list item inside a vlayout DelegateAdapter: an optional
 * title bar sits above a nested grid RecyclerView. onCreateLayoutHelper hands back the helper
 * given to the constructor. getItemCount is fixed at 1, so onBindViewHolder binds only position 0
 * and reads that module's list from mData[0]; mData must therefore hold at least one element. The
 * bound list is capped by maxCount and passed to GrideViewAdapter2. A tap on the "more" control or
 * on a grid cell opens a web view with the matching link.
 */
package com.valvavan.khaosapp.mvp.adapter.vlayout_adapter

import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.valvavan.khaosapp.R
import com.valvavan.khaosapp.mvp.adapter.GrideViewAdapter2
import com.valvavan.khaosapp.mvp.model.bean.HomeDataBean
import com.valvavan.khaosapp.util.StartActivityManger
import com.valvavan.khaosapp.widget.homecommontitleview.HomeCommonTitleView

class HomeItemTwoAdapter(
    internal val mContext: Context,
    private val mData: List<HomeDataBean.DataBean.PageDetailBean.ModulesBean>,
    private val title: String?,
    private val showMore: Boolean,
    internal val moreLink: String,
    private val isContain: Boolean,
    private val maxCount: Int?,
    private val mHelper: LayoutHelper,
    private val spanCount: Int,
    private val type: Int
) : DelegateAdapter.Adapter<RecyclerView.ViewHolder>() {

    private val TAG: String = "HomeItemTwoAdapter"
    override fun onCreateLayoutHelper(): LayoutHelper {
        return mHelper
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return RecyclerViewItemHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.home_item_two, parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        with(holder as RecyclerViewItemHolder) {
            // The bar is hidden only when the title is null or empty and showMore is false. With
            // title "" and showMore true, the bar is shown and setTitle still receives "", because
            // title?.let skips only null.
            if (TextUtils.isEmpty(title) && !showMore) {
                title_view.visibility = View.GONE
            } else {
                title_view.visibility = View.VISIBLE
                title?.let {
                    title_view.setTitle(title)
                }
                title_view.setMoreVisible(showMore) {
                    StartActivityManger.startWebViewActivity(title_view.mContext, moreLink)
                }

            }
            Log.e(TAG, "spanCount" + spanCount)
            // A new GridLayoutManager with spanCount vertical columns is set on every bind.
            rv.layoutManager = GridLayoutManager(mContext, spanCount, RecyclerView.VERTICAL, false)
            var list = mData[position].value.list
            // A max count of 0 or null means no limit
            if (maxCount != null && maxCount != 0 && maxCount < list.size) {
                // For example, maxCount 4 with a list of 6 gives indices 0..3, so 4 items are
                // kept; maxCount 8 keeps all 6.
                list = list.slice(0 until maxCount)
            }
            val gridAdapter = GrideViewAdapter2(list, spanCount, isContain)
            // This lambda's position is the inner grid's position and shadows the outer one. It
            // indexes the capped list, which is the list the grid actually shows.
            gridAdapter.setOnItemClickListener { adapter, view, position ->
                StartActivityManger.startWebViewActivity(mContext, list[position].link)
            }
            rv.adapter = gridAdapter

        }
    }

    override fun getItemViewType(position: Int): Int {
        // Each item reports the same view type supplied by the constructor.
        return type
    }

    override fun getItemCount(): Int {
        return 1
    }

    /**
     * The views are looked up once, when the holder is created, and reused on every rebind.
     */
    private inner class RecyclerViewItemHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var rv: RecyclerView = itemView.findViewById(R.id.rv)
        var title_view: HomeCommonTitleView = itemView.findViewById(R.id.title_view)

    }
}
