/*
 * Bridges an equipment details screen to its model: each getter asks the model for a request,
 * subscribes to it through subscribeToView with this presenter, and passes the emitted value to
 * the view's fillData. The real and demo requests both end at that same view method.
 */
package com.valvavan.khaosapp.mvp.presenter

import com.valvavan.khaosapp.mvp.contract.EquipmentDetailsContract
import com.valvavan.khaosapp.mvp.model.model.EquipmentDetailsModel
import com.valvavan.khaosapp.util.ext.subscribeToView
import com.valvavan.liaomvp.base.BasePresenter

class EquipmentDetailsPresenter : BasePresenter<EquipmentDetailsContract.View, EquipmentDetailsContract.Model>(),
    EquipmentDetailsContract.Presenter {
    /**
     * Supplies the concrete model that the inherited mModel is typed against.
     */
    override fun createModel(): EquipmentDetailsContract.Model {
        return EquipmentDetailsModel()
    }

    override fun getEquipmentDetails(token: String, deviceId: String) {
        // The !! makes a call made before the model exists fail with NullPointerException instead
        // of doing nothing.
        mModel!!.requestEquipmentDetails(token, deviceId).subscribeToView(mView, this, true) {
            mView!!.fillData(it)
        }
    }

    override fun getEquipmentDemoDetails(headerToken: String, deviceID: String) {
        // Same flow as getEquipmentDetails; only the model request that builds the source differs.
        mModel!!.requestEquipmentDemoDetails(headerToken, deviceID).subscribeToView(mView, this, true) {
            mView!!.fillData(it)
        }
    }
}
