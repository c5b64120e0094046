/*
 * Wraps template rows with device counts and a total; here Data resolves to the nested class, not
 * the package-level one.
 */
package com.valvavan.khaosapp.mvp.model.bean

data class EquipmentTypeBean(
        val data: Data
) : BaseBean() {

    data class Data(
            val rows: ArrayList<Row>,
            val total: String ) {

        data class Row(
                val deviceCount: String,
                val tpl: String,
                val tplname: String
        )
    }
}
