/*
 * Sends one feedback submission through the model and notifies the view once the request emits.
 * The emitted value itself is ignored: its arrival alone triggers commitSuccess.
 */
package com.valvavan.khaosapp.mvp.presenter

import com.valvavan.khaosapp.mvp.contract.FeedbackContract
import com.valvavan.khaosapp.mvp.model.model.FeedbackModel
import com.valvavan.khaosapp.util.ext.subscribeToView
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
        // All five strings go to the model unchanged, and the two-argument form of subscribeToView
        // is used here, unlike the detail and home presenters.
        mModel!!.commit(token, name, phone, content, currentQustionType).subscribeToView(mView, this) {
            mView!!.commitSuccess()
        }

    }
}
