/*
 * Shows the details of one device. initData reads the device id and a demo flag from the intent,
 * then asks the presenter for demo or regular details using the login header token. The presenter
 * answers through fillData. fillData loads the card image with rounded corners, sets the template
 * name and title, and passes the attribute list to parseData. parseData appends one
 * DevicesInfoItemBar for every group of up to three attributes to ll_container.
 */
package com.valvavan.khaosapp.ui.activity

import com.blankj.utilcode.util.ConvertUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.valvavan.khaosapp.R
import com.valvavan.khaosapp.base.mvp.BaseMvpActivity
import com.valvavan.khaosapp.mvp.contract.EquipmentDetailsContract
import com.valvavan.khaosapp.mvp.model.bean.AttrItem
import com.valvavan.khaosapp.mvp.model.bean.EquipmentDetailsBean
import com.valvavan.khaosapp.mvp.presenter.EquipmentDetailsPresenter
import com.valvavan.khaosapp.util.LoginHelper
import com.valvavan.khaosapp.util.glide.RoundedCornersTransform
import com.valvavan.khaosapp.widget.DevicesInfoItemBar
import kotlinx.android.synthetic.main.activity_equipment_details.*

/**
 * 设备详情
 */
class EquipmentDetailsActivity : BaseMvpActivity<EquipmentDetailsContract.View, EquipmentDetailsContract.Presenter>(), EquipmentDetailsContract.View {
    // Read from the intent in initData and sent with every details request.
    private var deviceID: String = ""
    private var fromDemo: Boolean = false

    override fun initData() {
        deviceID = intent.getStringExtra("deviceID")
        fromDemo = intent.getBooleanExtra("fromDemo",false)
        // This title is temporary: fillData replaces it with the device name once the details
        // arrive.
        title_bar.setTitle(intent.getStringExtra("title"))
        if (fromDemo){
            // The demo flag picks which presenter request runs; both report back through fillData.
            mPresenter!!.getEquipmentDemoDetails(LoginHelper.headerToken!!,deviceID)
        }else{
            mPresenter!!.getEquipmentDetails(LoginHelper.headerToken!!,deviceID)
        }
    }

    override fun createPresenter(): EquipmentDetailsContract.Presenter {
        return EquipmentDetailsPresenter()
    }

    override fun fillData(equipmentDetailsBean: EquipmentDetailsBean) {
        val attr = equipmentDetailsBean.data.attr

        val transform = RoundedCornersTransform(mContext, ConvertUtils.dp2px(8F))
        transform.setNeedCorner(true, true, false, false)
        val options = RequestOptions()
            .transform(transform)
        Glide.with(mContext)
            .asBitmap()
            .load(equipmentDetailsBean.data.imgUrl +  equipmentDetailsBean.data.img)
            .apply(options)
            .into(iv_card)

        tv_tplname.text = equipmentDetailsBean.data.tplname
        title_bar.setTitle(equipmentDetailsBean.data.name)

        // 数据处理
        if (attr != null && attr.size >= 0) {
            parseData(attr,equipmentDetailsBean.data.atime)
        }
    }

    private fun parseData(datas: List<AttrItem>?,atime:String?) {
        if (datas != null && datas.size == 0) {
            return
        }
        // 总共数量
        val count = if (datas?.size?.rem(3) == 0) datas?.size?.div(3) as Int else datas?.size?.div(3)?.plus(1)!!
        count.let {
            for (index in 0 until it) {
                val mBar = DevicesInfoItemBar(this)
                // Only the last group can be short: with 7 attributes, index 2 slices 6 until 7,
                // giving a bar with one item.
                if (datas!!.size < (3 * index + 3)) {
                    mBar.setData(datas.slice(3 * index until datas.size).toMutableList())
                } else {
                    mBar.setData(datas.slice(3 * index until 3 * index + 3).toMutableList())
                }
                // Only the first bar gets the update time, and a null atime throws here.
                if (index==0){//第一组显示更新时间
                    mBar.setDate(atime!!)
                }
                // Bars are appended after whatever ll_container already holds.
                ll_container.addView(mBar)
            }
        }
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_equipment_details
    }

    override fun start() {
    }

}
