/*
 * Lists RowsItem devices, showing each item's image, name and tplname. The image URL is imageHost
 * concatenated with item.img, so setHost must run before items are bound; a null host is
 * concatenated as the text "null".
 */
package com.valvavan.khaosapp.mvp.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valvavan.khaosapp.R
import com.valvavan.khaosapp.mvp.model.bean.RowsItem

class LoTDevicesAdapter(data: MutableList<RowsItem>)  : BaseQuickAdapter<RowsItem, BaseViewHolder>( R.layout.item_rv_lot_devices, data) {

    var imageHost : String? = null

    /**
     * Rows already on screen are not rebound here, so only later convert calls pick up the new
     * prefix.
     */
    fun setHost(host : String){
        imageHost = host
    }
    override fun convert(helper: BaseViewHolder, item: RowsItem) {
        val imageView = helper.getView<ImageView>(R.id.iv_)
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        Glide.with(mContext)
                .load(imageHost+item.img)
                .apply(RequestOptions.bitmapTransform(RoundedCorners(6)))
                .into(imageView)
        helper.setText(R.id.tv_name,item.name)
        helper.setText(R.id.tv_type,item.tplname)
    }
}
