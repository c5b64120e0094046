/*
 * Holds a parsed user-info response: a success flag, a url string and a nested Data record of
 * profile fields, all kept as strings.
 */
package com.valvavan.khaosapp.mvp.model.bean

data class UserInfoBean(val data: Data,
                        val success: Boolean,
                        val url: String) : BaseBean() {
    data class Data(val gender: String,
                    val id: String,
                    val mobile: String,
                    val portrait: String,
                    val updateTime: String,
                    val userName: String,
                    val uucUserId: String)

}
