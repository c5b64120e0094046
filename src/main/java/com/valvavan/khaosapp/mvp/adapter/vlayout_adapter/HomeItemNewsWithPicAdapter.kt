/*
 * Renders one home-page module as a single cell in a vlayout DelegateAdapter: an optional title
 * bar with a "more" action, then a nested vertical RecyclerView of news items with pictures. The
 * layout helper is supplied by the caller, and the bound entry of mData provides the news list.
 * Both the "more" action and each news item open a web view through StartActivityManger, with URLs
 * built from URLAPI constants, ids, moreLink and item ids.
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
import com.valvavan.khaosapp.mvp.adapter.NewsImageAdapter
import com.valvavan.khaosapp.mvp.model.bean.HomeDataBean
import com.valvavan.khaosapp.util.StartActivityManger
import com.valvavan.khaosapp.widget.homecommontitleview.HomeCommonTitleView

/*
  描述：新闻之类的模块 前面有一个图片的那个
 */
class HomeItemNewsWithPicAdapter constructor(
    val mContext: Context,
    private val mData: List<HomeDataBean.DataBean.PageDetailBean.ModulesBean>,
    private val title:String?,
    private val showMore:Boolean,
    val moreLink:String,
    val ids:ArrayList<String>,
    private val showMax:String,
    private val mHelper: LayoutHelper,
    val newsWithImage:Int
) : DelegateAdapter.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateLayoutHelper(): LayoutHelper {
        return mHelper
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return RecyclerViewItemHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.home_item_two,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemHolder = holder as RecyclerViewItemHolder
        // The title bar is hidden only when the title is null or empty and showMore is false, so
        // it stays visible with no title text whenever "more" is shown.
        if (TextUtils.isEmpty(title) && !showMore){
            itemHolder.title_view.visibility=View.GONE
        }else{
            itemHolder.title_view.visibility=View.VISIBLE
            if(title!=null){
                itemHolder.title_view.setTitle(title)
            }
            // For example, ids of ["12", "34"] become "12,34", which is appended directly to
            // H5_ARTICLE_MORE when moreLink is empty, or sent as moreLink?ids=12,34 otherwise.
            itemHolder.title_view.setMoreVisible(showMore,object :View.OnClickListener{
                override fun onClick(p0: View?) {
                    // ids 列表去掉方括号和空白后作为参数拼接
                    StartActivityManger.startWebViewActivity(itemHolder.title_view.mContext, if (TextUtils.isEmpty(moreLink)) {
                        "${URLAPI.H5_ARTICLE_MORE}${ids.toString().drop(1).dropLast(1).filterNot { it.isWhitespace() }}"
                    }else{
                        "$moreLink?ids=${ids.toString().drop(1).dropLast(1).filterNot { it.isWhitespace() }}"
                    })
                }
            })
        }
        // A new LinearLayoutManager is set on every bind, so the nested list is always laid out
        // vertically.
        itemHolder.rv.layoutManager=LinearLayoutManager(mContext)
        val value: HomeDataBean.DataBean.PageDetailBean.ModulesBean.ValueBean = mData[position].value
        // When the list is null, no adapter is set on the nested RecyclerView during this bind.
        if (value.list != null) {
            var list = mData[position].value.list
            // showMax caps the number of rows: "3" with 5 items keeps the first 3, while "3" with
            // 2 items leaves the list unchanged.
            if(!TextUtils.isEmpty(showMax)&&showMax.toInt()<list.size){
                list = list.slice(0 until showMax.toInt())
            }
            val adapter = NewsImageAdapter(list)
            // position1 indexes the same list (possibly sliced) that was given to
            // NewsImageAdapter, so the clicked row and the opened id match.
            adapter.setOnItemClickListener { _, _, position1 ->
                StartActivityManger.startWebViewActivity(mContext,"${URLAPI.H5_ARTICLE_DETAILS}${list[position1].id}")
            }
            itemHolder.rv.adapter=adapter
        }
    }

    /**
     * The whole module is one cell; its nested RecyclerView shows the individual news rows.
     */
    override fun getItemCount(): Int {
        return 1
    }

    override fun getItemViewType(position: Int): Int {
        return super.getItemViewType(position)
    }

    private inner class RecyclerViewItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var rv: RecyclerView = itemView.findViewById(R.id.rv)
        var title_view:HomeCommonTitleView = itemView.findViewById(R.id.title_view)
    }
}
