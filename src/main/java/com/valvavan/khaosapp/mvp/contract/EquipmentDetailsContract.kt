/*
 * Declares the MVP interfaces for an equipment details screen. Each presenter getter pairs with a
 * model request that returns an Observable of EquipmentDetailsBean, and the result reaches the
 * view through fillData.
 */
package com.valvavan.khaosapp.mvp.contract

import com.valvavan.khaosapp.base.mvp.IPresenter
import com.valvavan.khaosapp.base.mvp.IView
import com.valvavan.khaosapp.mvp.model.bean.EquipmentDetailsBean
import com.valvavan.liaomvp.base.IModel

import io.reactivex.Observable

interface EquipmentDetailsContract {
    interface View : IView {
        fun fillData(equipmentDetailsBean: EquipmentDetailsBean)
    }

   interface Model:IModel {
        fun requestEquipmentDetails(token: String, deviceId: String): Observable<EquipmentDetailsBean>
        /**
         * The demo request takes the same parameters and yields the same bean as the regular
         * request, so the view fills both the same way.
         */
        fun requestEquipmentDemoDetails(token: String, deviceId: String): Observable<EquipmentDetailsBean>
    }
    interface Presenter : IPresenter<View>{
        fun getEquipmentDetails(token: String, deviceId: String)
        fun getEquipmentDemoDetails(headerToken: String, deviceID: String)
    }
}
