/*
 * Binds news items that carry a picture, loading pictureUrl rather than the image field used by
 * the grid adapters. Glide puts it into a FIT_XY image view with 6px rounded corners, and the
 * title and updateTime fill the two text views.
 */
package com.valvavan.khaosapp.mvp.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valvavan.khaosapp.R
import com.valvavan.khaosapp.mvp.model.bean.HomeDataBean

class NewsImageAdapter (data: MutableList<HomeDataBean.DataBean.PageDetailBean.ModulesBean.ValueBean.ListBean>) : BaseQuickAdapter<HomeDataBean.DataBean.PageDetailBean.ModulesBean.ValueBean.ListBean, BaseViewHolder>(R.layout.item_rv_home_common_item_news_pic, data){

    override fun convert(helper: BaseViewHolder, item: HomeDataBean.DataBean.PageDetailBean.ModulesBean.ValueBean.ListBean) {

        val imageView = helper.getView<ImageView>(R.id.iv_)
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        // Glide.with(mContext) ties the request to that context's lifecycle, so pending loads are
        // cleared when the context is destroyed.
        Glide.with(mContext)
                .load(item.pictureUrl)
                .apply(RequestOptions.bitmapTransform(RoundedCorners(6)))
                .into(imageView)
        helper.setText(R.id.tv_title,item.title)
        helper.setText(R.id.tv_time,item.updateTime)
    }
}
