/*
 * Declares the MVP interfaces for the home screen with two independent loads. The home data and
 * the article list by ids each have a model request, a presenter trigger and a view setter.
 */
package com.valvavan.khaosapp.mvp.contract

import com.valvavan.khaosapp.base.mvp.IPresenter
import com.valvavan.khaosapp.base.mvp.IView
import com.valvavan.khaosapp.mvp.model.bean.ArticleListBean
import com.valvavan.khaosapp.mvp.model.bean.HomeDataBean
import com.valvavan.liaomvp.base.IModel

import io.reactivex.Observable

interface HomeContract {
    interface HomeModel : IModel {
        fun requestHomeData(): Observable<HomeDataBean>
        /**
         * The ids are passed as one String rather than as a collection.
         */
        fun requestArticleListData(ids: String): Observable<ArticleListBean>
    }

    interface HomePresenter : IPresenter<View> {
        fun getHomeData()
        fun getArticleData(ids: String)
    }

    interface View : IView {
        fun setHomeData(homeData: HomeDataBean)
        fun setArticleData(articleData: ArticleListBean)
    }
}
