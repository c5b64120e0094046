/*
 * Declares the MVP interfaces for submitting feedback. The presenter's commit takes the same five
 * arguments as the model's commit, which returns an Observable of FeedbackBean.
 */
package com.valvavan.khaosapp.mvp.contract

import com.valvavan.khaosapp.base.mvp.IPresenter
import com.valvavan.khaosapp.base.mvp.IView
import com.valvavan.khaosapp.mvp.model.bean.FeedbackBean
import com.valvavan.liaomvp.base.IModel

import io.reactivex.Observable

interface FeedbackContract {
    interface FeedbackModel : IModel {
        fun commit(
            token: String,
            name: String,
            phone: String,
            content: String,
            currentQustionType: String
        ): Observable<FeedbackBean>
    }

    /**
     * The presenter is typed against the View declared below in this contract.
     */
    interface FeedbackPresenter : IPresenter<View> {
        fun commit(
            token: String,
            name: String,
            phone: String,
            content: String,
            currentQustionType: String
        )
    }

    interface View : IView {
        /**
         * The view is only told that the submission succeeded; the FeedbackBean is not passed to
         * it.
         */
        fun commitSuccess()
    }
}
