/*
 * Declares the MVP interfaces for a device demo screen. The presenter loads devices by template
 * name, with the page number and page size given as Strings, and loads device types. The model
 * returns LoTDemoBean and EquipmentTypeBean Observables, which the view receives through its two
 * callbacks.
 */
package com.valvavan.khaosapp.mvp.contract

import com.valvavan.khaosapp.base.mvp.IPresenter
import com.valvavan.khaosapp.base.mvp.IView
import com.valvavan.khaosapp.mvp.model.bean.EquipmentTypeBean
import com.valvavan.khaosapp.mvp.model.bean.LoTDemoBean
import com.valvavan.liaomvp.base.IModel

import io.reactivex.Observable

interface LoTDemoContarct {
    interface LoTPresenter : IPresenter<LoTFragmentView> {
        fun getDevices(token: String, tplname: String, pageNumber: String, pageSize: String)
        /**
         * This call takes no arguments, while the model's type request needs a token and paging
         * values, so the presenter must supply those itself.
         */
        fun getDevicesType()

    }

    interface LoTModel : IModel {
        fun requestDevices(
            token: String,
            tplname: String,
            pageNumber: String,
            pageSize: String
        ): Observable<LoTDemoBean>
        fun requestDevicesTypeData(
            token: String, pageNumber: String, pageSize: String
        ): Observable<EquipmentTypeBean>
    }

    interface LoTFragmentView : IView {
        fun fillDevicesList(data: LoTDemoBean)
        /**
         * Although named like a getter, this is a callback that receives the device-type data.
         */
        fun getDialogData(data: EquipmentTypeBean)
    }
}
