/*
 * Base for response beans such as ArticleListBean; message and code start empty and stay mutable.
 */
package com.valvavan.khaosapp.mvp.model.bean

open class BaseBean {
    var message:String = ""
    var code:String = ""
}
