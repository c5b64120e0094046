/*
 * Holds one record's details: string fields default to empty, while the nullable AttrItem list has
 * no default and must always be passed.
 */
package com.valvavan.khaosapp.mvp.model.bean

data class Data2 (val imgUrl: String = "",
                  val desp: String = "",
                  val tpl: String = "",
                  val img: String = "",
                  val atime: String = "",
                  val attrnum: String = "",
                  val name: String = "",
                  val ctime: String = "",
                  val id: String = "",
                  val attr: ArrayList<AttrItem>?,
                  val mtime: String = "",
                  val tplname: String = "")
