/*
 * Loads two kinds of home screen content, each through its own model request, and routes each
 * result to a matching view setter. The two getters do not depend on each other, so their results
 * may arrive in either order.
 */
package com.valvavan.khaosapp.mvp.presenter

import com.valvavan.khaosapp.mvp.contract.HomeContract
import com.valvavan.khaosapp.mvp.model.model.HomeModel
import com.valvavan.khaosapp.util.ext.subscribeToView
import com.valvavan.liaomvp.base.BasePresenter

class HomePresenter: BasePresenter<HomeContract.View, HomeContract.HomeModel>(), HomeContract.HomePresenter {

    override fun getHomeData() {
        mModel!!.requestHomeData().subscribeToView(mView, this, true) {
            mView!!.setHomeData(it)
        }
    }

    override fun getArticleData(ids: String) {
        // ids is forwarded as a single string; any splitting is left to the model.
        mModel!!.requestArticleListData(ids).subscribeToView(mView, this, true){
            mView!!.setArticleData(it)
        }
    }

    override fun createModel(): HomeContract.HomeModel {
        return HomeModel()
    }
}
