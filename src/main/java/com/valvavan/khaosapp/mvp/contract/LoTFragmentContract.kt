/*
 * Declares the MVP interfaces for a device list fragment. It has the same shape as
 * LoTDemoContarct, but the device list is typed LoTDevicesListBean. It holds two model interfaces,
 * LoTModel and LoTDemoModel, whose signatures are identical, so either can serve the presenter's
 * requests.
 */
package com.valvavan.khaosapp.mvp.contract

import com.valvavan.khaosapp.base.mvp.IPresenter
import com.valvavan.khaosapp.base.mvp.IView
import com.valvavan.khaosapp.mvp.model.bean.EquipmentTypeBean
import com.valvavan.khaosapp.mvp.model.bean.LoTDevicesListBean
import com.valvavan.liaomvp.base.IModel

import io.reactivex.Observable

interface LoTFragmentContract {
    interface LoTPresenter : IPresenter<LoTFragmentView> {
        fun getDevices(token: String, tplname: String, pageNumber: String, pageSize: String)
        /**
         * Takes no arguments, so the token and paging for the model's type request must come from
         * the presenter itself.
         */
        fun getDevicesType()

    }

    interface LoTModel : IModel {
        fun requestDevices(
            token: String,
            tplname: String,
            pageNumber: String,
            pageSize: String
        ): Observable<LoTDevicesListBean>
        fun requestDevicesTypeData(
            token: String, pageNumber: String, pageSize: String
        ): Observable<EquipmentTypeBean>
    }

    /**
     * Its methods match LoTModel's exactly, including the return types.
     */
    interface LoTDemoModel : IModel {
        fun requestDevices(
            token: String,
            tplname: String,
            pageNumber: String,
            pageSize: String
        ): Observable<LoTDevicesListBean>
        fun requestDevicesTypeData(
            token: String, pageNumber: String, pageSize: String
        ): Observable<EquipmentTypeBean>
    }

    interface LoTFragmentView : IView {
        /**
         * The device list arrives as LoTDevicesListBean, not the LoTDemoBean used in
         * LoTDemoContarct.
         */
        fun fillDevicesList(data: LoTDevicesListBean)
        fun getDialogData(data: EquipmentTypeBean)
    }
}
