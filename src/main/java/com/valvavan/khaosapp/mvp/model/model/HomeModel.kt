/*
 * Loads home-screen data and article lists by passing each call straight to the shared Retrofit
 * service, returning its Observable for the presenter to subscribe to.
 */
package com.valvavan.khaosapp.mvp.model.model

import com.valvavan.khaosapp.mvp.contract.HomeContract
import com.valvavan.khaosapp.mvp.model.bean.ArticleListBean
import com.valvavan.khaosapp.mvp.model.bean.HomeDataBean
import com.valvavan.khaosapp.util.net.RetrofitHelper

import io.reactivex.Observable

class HomeModel : HomeContract.HomeModel {
    override fun requestHomeData(): Observable<HomeDataBean> {
        return RetrofitHelper.service.getHomeData()

    }

    override fun requestArticleListData(params: String): Observable<ArticleListBean> {
        return RetrofitHelper.service.getArticles(params)
    }

}
