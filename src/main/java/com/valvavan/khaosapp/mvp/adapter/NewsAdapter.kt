/*
 * Renders a numbered text list of news titles, prefixing each title with its position counted from
 * one and hiding the divider on the final row.
 */
package com.valvavan.khaosapp.mvp.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valvavan.khaosapp.R
import com.valvavan.khaosapp.mvp.model.bean.HomeDataBean

/**
 * 新闻列表
 */
class NewsAdapter(data: MutableList<HomeDataBean.DataBean.PageDetailBean.ModulesBean.ValueBean.ListBean>) : BaseQuickAdapter<HomeDataBean.DataBean.PageDetailBean.ModulesBean.ValueBean.ListBean, BaseViewHolder>(R.layout.item_rv_home_common_item_news, data) {

    override fun convert(helper: BaseViewHolder, item: HomeDataBean.DataBean.PageDetailBean.ModulesBean.ValueBean.ListBean) {
        // adapterPosition counts from zero, so the first row reads "1" and three spaces before the
        // title.
        helper.setText(R.id.tv_title,(helper.adapterPosition+1).toString()+"   "+item.title)
        // no divider below the last item
        if (helper.adapterPosition == data.size-1){
            helper.setVisible(R.id.divideline,false)
        }else{
            // Visibility is set on both branches because a recycled view may still carry the
            // hidden state from an earlier last row.
            helper.setVisible(R.id.divideline,true)
        }
    }
}
