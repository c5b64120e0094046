/*
 * Holds one page of results: string paging counters and a nullable row list.
 */
package com.valvavan.khaosapp.mvp.model.bean

data class Data (
        val imgUrl: String = "",
        val total: String = "",
        val offset: String = "",
        val pageTotal: String = "",
        val page: String = "",
        val rows: ArrayList<RowsItem>?)
