package com.valvavan.khaosapp.mvp.presenter

import com.valvavan.khaosapp.mvp.contract.MyFeedbackContract
import com.valvavan.khaosapp.mvp.model.model.MyFeedbackModel
import com.valvavan.khaosapp.util.ext.sss
import com.valvavan.liaomvp.base.BasePresenter

class MyFeedBackPresenter : BasePresenter<MyFeedbackContract.View, MyFeedbackContract.FeedbackModel>(),
    MyFeedbackContract.FeedbackPresenter {
    override fun createModel(): MyFeedbackContract.FeedbackModel {
        return MyFeedbackModel()
    }

    override fun getFeedbackList(token: String) {
        // A null from getFeedbackList skips the call silently, so initData never runs and the view
        // gets no list.
        mModel!!.getFeedbackList(token)?.sss(mView, this) {
            mView!!.initData(it)
        }
    }
}
