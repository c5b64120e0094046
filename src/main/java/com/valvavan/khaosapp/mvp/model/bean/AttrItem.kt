/*
 * Holds one attribute record whose fields are all Strings defaulting to empty, so an item can be
 * built naming only the fields that are known.
 */
package com.valvavan.khaosapp.mvp.model.bean

data class AttrItem(

    val instance: String = "",
    val atime: String = "",
    val stime: String = "",
    val mtime: String = "",
    val deviceid: String = "",
    val expectvalue: String = "",
    val unit: String = "",
    val metric: String = "",
    val datatype: String = "",
    val displayname: String = "",
    val name: String = "",
    val ctime: String = "",
    val id: String = "",
    val value: String = "",
    val attrtype: String = ""
)
