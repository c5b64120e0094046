/*
 * Fetches the feedback list for a given token from the shared Retrofit service and returns its
 * Observable unchanged for the caller to subscribe.
 */
package com.valvavan.khaosapp.mvp.model.model

import com.valvavan.khaosapp.mvp.contract.MyFeedbackContract
import com.valvavan.khaosapp.mvp.model.bean.MyFeedbackListBean
import com.valvavan.khaosapp.util.net.RetrofitHelper

import io.reactivex.Observable

class MyFeedbackModel : MyFeedbackContract.FeedbackModel {
    override fun getFeedbackList(token: String): Observable<MyFeedbackListBean> {
        return RetrofitHelper.service.getMyFeedbackList(token)

    }
}
