/*
 * Carries a feedback response's data string, success flag and URL alongside BaseBean.
 */
package com.valvavan.khaosapp.mvp.model.bean

data class FeedbackBean(
        val data: String,
        val success: Boolean,
        val url: String
) : BaseBean()
