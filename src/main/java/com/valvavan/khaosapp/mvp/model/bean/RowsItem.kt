/*
 * Holds one row record in which every field is a string defaulting to empty, so a constructor call
 * may omit any of them.
 */
package com.valvavan.khaosapp.mvp.model.bean

data class RowsItem(

    val desp: String = "",

    val tpl: String = "",

    val img: String = "",

    val atime: String = "",

    val attrnum: String = "",

    val name: String = "",

    val ctime: String = "",

    val id: String = "",

    val mtime: String = "",

    val tplname: String = ""
)
