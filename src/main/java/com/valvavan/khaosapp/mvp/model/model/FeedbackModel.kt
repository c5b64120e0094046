/*
 * Submits a feedback form: four form fields go into a JSON object, which is posted as a UTF-8 JSON
 * body with the token through the shared Retrofit service, returning an Observable.
 */
package com.valvavan.khaosapp.mvp.model.model

import com.valvavan.khaosapp.mvp.contract.FeedbackContract
import com.valvavan.khaosapp.mvp.model.bean.FeedbackBean
import com.valvavan.khaosapp.util.net.RetrofitHelper

import io.reactivex.Observable

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONObject

class FeedbackModel : FeedbackContract.FeedbackModel {
    override fun commit(token: String, name: String, phone: String, content: String, currentQustionType: String): Observable<FeedbackBean> {

        // The JSON keys differ from the parameter names: name is sent as contact, phone as
        // contactMobile and content as detail.
        val jsonObject = JSONObject()
        jsonObject.put("contact", name)
        jsonObject.put("contactMobile", phone)
        jsonObject.put("feedbackType", currentQustionType)
        jsonObject.put("detail", content)
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString())
        return RetrofitHelper.service.sendFeedback(token, requestBody)
    }
}
