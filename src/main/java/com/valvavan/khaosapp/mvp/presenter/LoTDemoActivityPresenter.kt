/*
 * Fetches a paged device list and a list of device types for a demo screen, sending each result to
 * its own view callback. The paging values travel as strings, straight from the caller to the
 * model.
 */
package com.valvavan.khaosapp.mvp.presenter

import com.valvavan.khaosapp.mvp.contract.LoTDemoContarct
import com.valvavan.khaosapp.mvp.model.model.LoTDemoActivityModel
import com.valvavan.khaosapp.util.LoginHelper
import com.valvavan.khaosapp.util.ext.subscribeToView
import com.valvavan.liaomvp.base.BasePresenter

class LoTDemoActivityPresenter :
    BasePresenter<LoTDemoContarct.LoTFragmentView, LoTDemoContarct.LoTModel>(),
    LoTDemoContarct.LoTPresenter {
    override fun createModel(): LoTDemoContarct.LoTModel {
        return LoTDemoActivityModel()
    }

    override fun getDevices(token: String, tplname: String, pageNumber: String, pageSize: String) {
        mModel!!.requestDevices(token, tplname, pageNumber, pageSize).subscribeToView(mView, this, true) {
            mView!!.fillDevicesList(it)
        }
    }

    override fun getDevicesType() {
        // Unlike getDevices, the token comes from LoginHelper instead of the caller, and the !!
        // throws if no header token is stored. The other two arguments are fixed literals, not
        // caller input.
        mModel!!.requestDevicesTypeData(LoginHelper.headerToken!!, "1", "200").subscribeToView(mView, this, true) {
            // Despite its name, getDialogData is the view's receiver for the type list.
            mView!!.getDialogData(it)
        }
    }
}
