/*
 * Requests the feedback entries for a token and hands the result to the view's initData. Like
 * FeedBackPresenter, it uses the two-argument form of subscribeToView.
 */
package com.valvavan.khaosapp.mvp.presenter

import com.valvavan.khaosapp.mvp.contract.MyFeedbackContract
import com.valvavan.khaosapp.mvp.model.model.MyFeedbackModel
import com.valvavan.khaosapp.util.ext.subscribeToView
import com.valvavan.liaomvp.base.BasePresenter

class MyFeedBackPresenter : BasePresenter<MyFeedbackContract.View, MyFeedbackContract.FeedbackModel>(),
    MyFeedbackContract.FeedbackPresenter {
    override fun createModel(): MyFeedbackContract.FeedbackModel {
        return MyFeedbackModel()
    }

    override fun getFeedbackList(token: String) {
        // If the model is missing, the !! throws before any request is made.
        mModel!!.getFeedbackList(token).subscribeToView(mView, this) {
            mView!!.initData(it)
        }
    }
}
