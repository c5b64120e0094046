/*
 * Lists devices and device types by forwarding the token, page number and page size strings to the
 * shared Retrofit service; the device list call also passes tplname, and each call returns its
 * Observable.
 */
package com.valvavan.khaosapp.mvp.model.model

import com.valvavan.khaosapp.mvp.contract.LoTFragmentContract
import com.valvavan.khaosapp.mvp.model.bean.EquipmentTypeBean
import com.valvavan.khaosapp.mvp.model.bean.LoTDevicesListBean
import com.valvavan.khaosapp.util.net.RetrofitHelper

import io.reactivex.Observable

class LoTFragmentModel : LoTFragmentContract.LoTModel {
    override fun requestDevices(token: String, tplname: String, pageNumber: String, pageSize: String): Observable<LoTDevicesListBean> {
        return RetrofitHelper.service.getEquipmentList(token,tplname,pageNumber,pageSize)
    }

    override fun requestDevicesTypeData(token: String, pageNumber: String, pageSize: String): Observable<EquipmentTypeBean> {
        return RetrofitHelper.service.getEquipmentType(token,pageNumber,pageSize)

    }

}
