/*
 * Models a feedback-list response that holds a success flag, a url and a list of feedback records
 * with their replies and states.
 */
package com.valvavan.khaosapp.mvp.model.bean

import java.io.Serializable

data class MyFeedbackListBean(
    val data: List<Data>,
    val success: Boolean,
    val url: String
):BaseBean(), Serializable {

    /**
     * This must stay Serializable so that the outer bean can serialize its list.
     */
    data class Data(
        val contact: String,
        val contactMobile: String,
        val createBy: String,
        val createTime: String,
        val detail: String,
        val feedbackType: String,
        val id: String,
        val relatedSite: String,
        val reply: String,
        val state: String,
        val updateBy: String,
        val updateTime: String
    ):Serializable
}
