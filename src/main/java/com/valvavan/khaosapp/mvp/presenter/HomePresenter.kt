package com.valvavan.khaosapp.mvp.presenter

import com.valvavan.khaosapp.mvp.contract.HomeContract
import com.valvavan.khaosapp.mvp.model.model.HomeModel
import com.valvavan.khaosapp.util.ext.sss
import com.valvavan.liaomvp.base.BasePresenter

class HomePresenter: BasePresenter<HomeContract.View, HomeContract.HomeModel>(), HomeContract.HomePresenter {

    override fun getHomeData() {
        // A null from requestHomeData skips the call silently, and setHomeData is not invoked.
        mModel!!.requestHomeData()?.sss(mView, this, true) {
            mView!!.setHomeData(it)
        }
    }

    override fun getArticleData(ids: String) {
        // ids is forwarded unchanged; empty or malformed values are not checked here.
        mModel!!.requestArticleListData(ids)?.sss(mView, this, true){
            mView!!.setArticleData(it)
        }
    }

    override fun createModel(): HomeContract.HomeModel {
        return HomeModel()
    }
}
