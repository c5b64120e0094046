/*
 * Binds home-module items into the item_rv_home_common_item_three layout. For each item it sets
 * the image view to FIT_XY, loads the item's image through Glide with a 6px rounded-corner
 * transform, and puts the title in the text view. It sets no image dimensions, so cell size comes
 * entirely from the layout resource.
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

/**
 * 宫格类型Adapter
 */
class GrideViewAdapter3(data: MutableList<HomeDataBean.DataBean.PageDetailBean.ModulesBean.ValueBean.ListBean>) : BaseQuickAdapter<HomeDataBean.DataBean.PageDetailBean.ModulesBean.ValueBean.ListBean, BaseViewHolder>(R.layout.item_rv_home_common_item_three, data) {

    override fun convert(helper: BaseViewHolder, item: HomeDataBean.DataBean.PageDetailBean.ModulesBean.ValueBean.ListBean) {

        val imageView = helper.getView<ImageView>(R.id.iv_)
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        Glide.with(mContext)
                .load(item.image)
                .apply(RequestOptions.bitmapTransform(RoundedCorners(6)))
                .into(imageView)
        helper.setText(R.id.tv_title, item.title)
    }
}
