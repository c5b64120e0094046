/*
 * Immutable data classes for one page of results: the bean adds a success flag and untyped url to
 * Data, which pairs the page's Content records with paging figures.
 */
package com.valvavan.khaosapp.mvp.model.bean

data class LoTDemoBean(
    val data: Data,
    val success: Boolean,
    val url: Any
) : BaseBean() {
    /**
     * Page figures and totals are Strings, so callers must parse them before doing any arithmetic.
     */
    data class Data(
        val content: List<Content>,
        val filters: List<Any>,
        val orders: List<Any>,
        val pageNumber: String,
        val pageSize: String,
        val pageable: Pageable,
        val total: String,
        val totalPages: String
    ) {
        data class Content(
            val atime: String,
            val desp: String,
            val id: String,
            val img: String,
            val imgUrl: String,
            val name: String,
            val tpl: String,
            val tplname: String
        )

        data class Pageable(
            val filters: List<Any>,
            val orders: List<Any>,
            val pageNumber: String,
            val pageSize: String,
            val params: Any
        )
    }
}
