/*
 * Binds home-module grid items, sizing each cell's image before loading it. Every convert call
 * recomputes the image size from the spread flag and span count fixed at construction, writes it
 * to the view's layout params, then loads the item image through Glide with rounded corners and
 * sets the title.
 */
package com.valvavan.khaosapp.mvp.adapter

import android.util.Log
import android.view.ViewGroup
import android.widget.ImageView

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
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
class GrideViewAdapter2(data: MutableList<HomeDataBean.DataBean.PageDetailBean.ModulesBean.ValueBean.ListBean>, spanCount: Int, isSpread: Boolean) : BaseQuickAdapter<HomeDataBean.DataBean.PageDetailBean.ModulesBean.ValueBean.ListBean, BaseViewHolder>(R.layout.item_rv_home_common_item, data) {

    private var imageHeight = 0f
    private var imageWidth = 0f
    private var mSpanCount = spanCount
    private var mIsSpread = isSpread
    override fun convert(helper: BaseViewHolder, item: HomeDataBean.DataBean.PageDetailBean.ModulesBean.ValueBean.ListBean) {

        // spanCount must be nonzero here, or the integer division throws.
        if (mIsSpread){
            var realScreenWidth = ScreenUtils.getScreenWidth()
            // integer division before conversion to float
            if (mSpanCount ==2){
                // Two columns subtract seven padding units and other counts subtract five; e.g. a
                // 1080px screen, span 2 and 10px padding give 540 - 70 = 470px.
                imageWidth =(realScreenWidth/mSpanCount).toFloat() - mContext!!.resources.getDimension(R.dimen.home_image_padding)*7
            }else{
                imageWidth =(realScreenWidth/mSpanCount).toFloat() - mContext!!.resources.getDimension(R.dimen.home_image_padding)*5
            }

            // A 3:2 aspect ratio: 470px wide gives about 313.3, which becomes 313 when written to
            // the layout params below.
            imageHeight = imageWidth/3*2
        }else{
            // Otherwise the image is a fixed 50dp square, whatever the screen width or span count.
            imageWidth  = ConvertUtils.dp2px(50f).toFloat()
            imageHeight = ConvertUtils.dp2px(50f).toFloat()
        }

        Log.e(TAG,"mSpanCount:$mSpanCount,isSpread:$mIsSpread,imageWidth:$imageWidth,imageHeight:$imageHeight")

        val imageView = helper.getView<ImageView>(R.id.iv_)
        val layoutParams: ViewGroup.LayoutParams = imageView.layoutParams
        layoutParams.height = imageHeight.toInt()
        layoutParams.width = imageWidth.toInt()
        imageView.layoutParams = layoutParams
        // FIT_XY stretches the loaded bitmap to exactly the computed size.
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        Glide.with(mContext)
                .load(item.image)
                .apply(RequestOptions.bitmapTransform(RoundedCorners(6)))
                .into(imageView)
        helper.setText(R.id.tv_title, item.title)
    }
}
