/*
 * Shows one home-page news section as a single vlayout block: an optional title header whose
 * "more" action opens a web page, above a nested vertical RecyclerView of news entries. The
 * enclosing DelegateAdapter takes its layout from the supplied LayoutHelper. Each bind builds a
 * fresh NewsAdapter from the module's list, cut to at most showMax entries. Tapping an entry opens
 * its article detail page in a web view.
 */
package com.valvavan.khaosapp.mvp.adapter.vlayout_adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.valvavan.khaosapp.R
import com.valvavan.khaosapp.constant.URLAPI
import com.valvavan.khaosapp.mvp.adapter.NewsAdapter
import com.valvavan.khaosapp.mvp.model.bean.HomeDataBean
import com.valvavan.khaosapp.util.StartActivityManger
import com.valvavan.khaosapp.widget.homecommontitleview.HomeCommonTitleView

/**
 * 首页-资讯列表
 */
class HomeItemNewsAdapter(private val mContext: Context, private val mData: List<HomeDataBean.DataBean.PageDetailBean.ModulesBean>, private val title: String?, private val showMore: Boolean, private val ids: ArrayList<String>, val moreLink: String, val showMax: String, private val mHelper: LayoutHelper, private val type: Int) : DelegateAdapter.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateLayoutHelper(): LayoutHelper {
        return mHelper
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return RecyclerViewItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.home_item_two, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder: RecyclerViewItemHolder = holder as RecyclerViewItemHolder

        // The header is hidden only when there is neither a title to show nor a "more" action.
        if (title.isNullOrEmpty() && !showMore) {
            viewHolder.title_view.visibility = View.GONE
        } else {
            viewHolder.title_view.visibility = View.VISIBLE
            title?.let { viewHolder.title_view.setTitle(it) }
            viewHolder.title_view.setMoreVisible(showMore, object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // ids are passed as a comma-separated list without brackets or spaces
                    if (TextUtils.isEmpty(moreLink)) {
                        // Example: ids ["12", "34"] prints as "[12, 34]"; dropping the brackets
                        // and all whitespace gives "12,34".
                        StartActivityManger.startWebViewActivity(viewHolder.title_view.mContext, URLAPI.H5_ARTICLE_MORE + ids.toString().drop(1).dropLast(1).filterNot { it.isWhitespace() })
                    } else {
                        StartActivityManger.startWebViewActivity(viewHolder.title_view.mContext, moreLink + "?ids=" + ids.toString().drop(1).dropLast(1).filterNot { it.isWhitespace() })
                    }
                }

            })
        }

        // getItemCount returns 1, so only mData[0] is ever bound here.
        var list = mData[position].value.list

        // Example: showMax "3" with 5 entries keeps indices 0 to 2; an empty showMax keeps the
        // whole list.
        if (!TextUtils.isEmpty(showMax) && showMax.toInt() < list.size) {
            list = list.slice(0 until showMax.toInt())
        }

        val mNewsAdapter = NewsAdapter(list)
        // position1 indexes the trimmed list, which is the same list given to NewsAdapter.
        mNewsAdapter.setOnItemClickListener { _, _, position1 ->
            StartActivityManger.startWebViewActivity(mContext, URLAPI.H5_ARTICLE_DETAILS + list[position1].id)
        }
        // A new layout manager and adapter are attached on every bind.
        viewHolder.rv.layoutManager = LinearLayoutManager(mContext)
        viewHolder.rv.adapter = mNewsAdapter
    }

    override fun getItemViewType(position: Int): Int {
        // The same constructor-supplied view type is returned for every position.
        return type
    }

    override fun getItemCount(): Int {
        return 1
    }

    private class RecyclerViewItemHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var rv: RecyclerView = itemView.findViewById(R.id.rv)
        var title_view: HomeCommonTitleView = itemView.findViewById(R.id.title_view)
    }
}
