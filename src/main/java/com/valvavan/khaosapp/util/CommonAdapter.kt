package com.valvavan.khaosapp.util

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valvavan.khaosapp.R

/**
 * A list of strings, one line of text each (the type dialogs, RvUtils.loadData).
 */
class CommonAdapter(data: List<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_rv_common, data) {

    override fun convert(helper: BaseViewHolder, item: String) {
        helper.setText(R.id.tv_item, item)
    }
}
