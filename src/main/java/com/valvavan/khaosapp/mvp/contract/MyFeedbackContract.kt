/*
 * Declares the MVP interfaces for loading the user's feedback list by token. The presenter
 * forwards the token to the model, and the view receives the whole MyFeedbackListBean through
 * initData.
 */
package com.valvavan.khaosapp.mvp.contract

import com.valvavan.khaosapp.base.mvp.IPresenter
import com.valvavan.khaosapp.base.mvp.IView
import com.valvavan.khaosapp.mvp.model.bean.MyFeedbackListBean
import com.valvavan.liaomvp.base.IModel

import io.reactivex.Observable

interface MyFeedbackContract {
    interface FeedbackModel : IModel {
        fun getFeedbackList(token: String): Observable<MyFeedbackListBean>
    }

    interface FeedbackPresenter : IPresenter<View> {
        fun getFeedbackList(token: String)
    }

    interface View : IView {
        fun initData(data: MyFeedbackListBean)
    }
}
