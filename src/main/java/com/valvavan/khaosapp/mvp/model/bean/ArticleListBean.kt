/*
 * Holds an article list response: Data entries, a success flag and a url, plus message and code
 * inherited from BaseBean.
 */
package com.valvavan.khaosapp.mvp.model.bean

data class ArticleListBean(
    val data: List<Data>,
    val success: Boolean,
    val url: String
) : BaseBean() {
    /**
     * One article entry; all its fields, times included, are Strings.
     */
    data class Data(
        val createBy: String,
        val createTime: String,
        val detail: String,
        val id: String,
        val pictureUrl: String,
        val relatedSite: String,
        val state: String,
        val title: String,
        val updateBy: String,
        val updateTime: String
    )
}
