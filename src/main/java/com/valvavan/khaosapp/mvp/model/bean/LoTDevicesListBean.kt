/*
 * Nested data classes mirror LoTDemoBean's page layout, with Content gaining key, tlpmethod and an
 * Int imgDefaultValue.
 */
package com.valvavan.khaosapp.mvp.model.bean

data class LoTDevicesListBean(
    val data: com.valvavan.khaosapp.mvp.model.bean.Data
) :BaseBean() {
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
            val desp: String,
            val id: String,
            val img: String,
            val imgDefaultValue: Int,
            val imgUrl: String,
            val key: String,
            val name: String,
            val tlpmethod: String,
            val tpl: String,
            val tplname: String
        )

        data class Pageable(
            val filters: List<Any>,
            val orders: List<Any>,
            val pageNumber: String,
            val pageSize: String,
            val params: Params
        ) {
            /**
             * Params declares no properties, so its instances carry no data and, not being a data
             * class, compare by identity.
             */
            class Params()
        }
    }
}
