/*
 * Lists demo device content in the same row layout as the device list, binding image, name and
 * tplname. Each item carries its own URL prefix in imgUrl, which is joined to img to form the
 * Glide source, so no host has to be set on the adapter.
 */
package com.valvavan.khaosapp.mvp.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valvavan.khaosapp.R
import com.valvavan.khaosapp.mvp.model.bean.LoTDemoBean

class LoTDevicesDemoAdapter(data: MutableList<LoTDemoBean.Data.Content>)  : BaseQuickAdapter<LoTDemoBean.Data.Content, BaseViewHolder>( R.layout.item_rv_lot_devices, data) {

    override fun convert(helper: BaseViewHolder, item: LoTDemoBean.Data.Content) {
        val imageView = helper.getView<ImageView>(R.id.iv_)
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        Glide.with(mContext)
                .load(item.imgUrl+item.img)
                .apply(RequestOptions.bitmapTransform(RoundedCorners(6)))
                .into(imageView)
        helper.setText(R.id.tv_name,item.name)
        helper.setText(R.id.tv_type,item.tplname)
    }
}
