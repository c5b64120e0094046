/*
 * Shows up to three key/value pairs inflated from a layout, plus an optional title line with an
 * update time. Initialization caches the value and key TextViews in matching order, so item i of
 * the list given to setData fills the i-th key slot and the i-th value slot.
 */
package com.valvavan.khaosapp.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.valvavan.khaosapp.R
import com.valvavan.khaosapp.mvp.model.bean.AttrItem

class DevicesInfoItemBar @JvmOverloads constructor(
    var mContext: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(mContext, attrs, defStyleAttr) {

    private lateinit var values: List<TextView>
    private lateinit var keys: List<TextView>

    init {
        initView(attrs)
    }

    private fun initView(attrs: AttributeSet?) {
        View.inflate(mContext, R.layout.item_device_info, this)
        val value1 = findViewById<TextView>(R.id.value1)
        val value2 = findViewById<TextView>(R.id.value2)
        val value3 = findViewById<TextView>(R.id.value3)
        values = listOf(value1, value2, value3)

        val key1 = findViewById<TextView>(R.id.key1)
        val key2 = findViewById<TextView>(R.id.key2)
        val key3 = findViewById<TextView>(R.id.key3)
        keys = listOf(key1, key2, key3)
    }

    fun setData(datas: MutableList<AttrItem>) {

        // A fourth item has no slot and would throw on indexing. With fewer than three items, the
        // remaining slots keep their previous text.
        for ((index, value) in datas.withIndex()) {
            // The value and its unit are joined with no separator.
            values[index].text = value.value + value.unit
            keys[index].text = value.displayname
        }
    }

    fun setDate(time: String){
        findViewById<TextView>(R.id.tv_title).visibility = View.VISIBLE
        // The time string is appended as given after a fixed label.
        findViewById<TextView>(R.id.tv_title).text = "数据更新时间： " +time
    }

}
