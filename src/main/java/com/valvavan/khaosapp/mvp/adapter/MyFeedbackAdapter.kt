/*
 * Shows each feedback entry's detail text, its creation time and a type label chosen from
 * feedbackType.
 */
package com.valvavan.khaosapp.mvp.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valvavan.khaosapp.R
import com.valvavan.khaosapp.mvp.model.bean.MyFeedbackListBean

class MyFeedbackAdapter(data: MutableList<MyFeedbackListBean.Data>) : BaseQuickAdapter<MyFeedbackListBean.Data,BaseViewHolder>(R.layout.item_rv_feedback_my_feedback,data){

    override fun convert(helper: BaseViewHolder, item: MyFeedbackListBean.Data) {
        helper.setText(R.id.tv_title,item.detail)
        helper.setText(R.id.tv_time,item.createTime)
        // Only a feedbackType of exactly "0" gets the 问题反馈 label; any other value, null included,
        // shows 产品反馈.
        if("0" == item.feedbackType){
            helper.setText(R.id.tv_type,"问题反馈")
        }else{
            helper.setText(R.id.tv_type,"产品反馈")
        }
    }
}
