/*
 * Fetches equipment details by handing each request to the shared Retrofit service and returning
 * its Observable unchanged, leaving subscription and threading to the caller.
 */
package com.valvavan.khaosapp.mvp.model.model

import com.valvavan.khaosapp.mvp.contract.EquipmentDetailsContract
import com.valvavan.khaosapp.mvp.model.bean.EquipmentDetailsBean
import com.valvavan.khaosapp.util.net.RetrofitHelper

import io.reactivex.Observable

class EquipmentDetailsModel : EquipmentDetailsContract.Model {

    override fun requestEquipmentDetails(token: String, deviceId: String): Observable<EquipmentDetailsBean> {
        return RetrofitHelper.service.getEquipmentDetails(token, deviceId)
    }

    /**
     * The demo lookup goes to a separate endpoint and sends the device id alone.
     */
    override fun requestEquipmentDemoDetails(token: String, deviceId: String): Observable<EquipmentDetailsBean> {
        return RetrofitHelper.service.getEquipmentDemoDetails(deviceId)
    }
}
