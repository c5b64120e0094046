package com.valvavan.khaosapp.mvp.presenter

import com.valvavan.khaosapp.mvp.contract.FeedbackContract
import com.valvavan.khaosapp.mvp.model.model.FeedbackModel
import com.valvavan.khaosapp.util.ext.sss
import com.valvavan.liaomvp.base.BasePresenter

class FeedBackPresenter : BasePresenter<FeedbackContract.View, FeedbackContract.FeedbackModel>(),
    FeedbackContract.FeedbackPresenter {
    override fun createModel(): FeedbackContract.FeedbackModel {
        return FeedbackModel()
    }

    override fun commit(
        token: String,
        name: String,
        phone: String,
        content: String,
        currentQustionType: String
    ) {
        // When commit returns null, ?. skips sss entirely, so commitSuccess never runs and no
        // error reaches the view.
        mModel!!.commit(token, name, phone, content, currentQustionType)?.sss(mView, this) {
            mView!!.commitSuccess()
        }

    }
}
