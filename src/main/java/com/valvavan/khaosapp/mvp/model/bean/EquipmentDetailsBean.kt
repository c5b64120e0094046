/*
 * Wraps a single Data2 record as the data payload of a BaseBean response.
 */
package com.valvavan.khaosapp.mvp.model.bean

data class EquipmentDetailsBean(
        val data: Data2
) : BaseBean()
