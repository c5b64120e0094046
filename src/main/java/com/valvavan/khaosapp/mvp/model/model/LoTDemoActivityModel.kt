/*
 * Serves the demo device screens through the shared Retrofit service's demo endpoints: a device
 * list filtered by tplname, and a device type list, both paged by pageNumber and pageSize.
 */
package com.valvavan.khaosapp.mvp.model.model

import com.valvavan.khaosapp.mvp.contract.LoTDemoContarct
import com.valvavan.khaosapp.mvp.model.bean.EquipmentTypeBean
import com.valvavan.khaosapp.mvp.model.bean.LoTDemoBean
import com.valvavan.khaosapp.util.net.RetrofitHelper

import io.reactivex.Observable

class LoTDemoActivityModel : LoTDemoContarct.LoTModel {

    override fun requestDevices(token: String, tplname: String, pageNumber: String, pageSize: String): Observable<LoTDemoBean> {
        // The paging values stay strings and go to the service unparsed.
        return RetrofitHelper.service.getEquipmentDemoList(tplname,pageNumber, pageSize)
    }

    override fun requestDevicesTypeData(token: String, pageNumber: String, pageSize: String): Observable<EquipmentTypeBean> {
        return RetrofitHelper.service.getEquipmentDemoType( pageNumber, pageSize)
    }
}
