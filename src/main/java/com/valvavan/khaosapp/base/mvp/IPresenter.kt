package com.valvavan.khaosapp.base.mvp

import io.reactivex.disposables.Disposable

/** A presenter bound to one view for the view's lifetime. */
interface IPresenter<in V : IView> {
    fun attachView(mView: V)

    fun detachView()

    fun addDisposable(disposable: Disposable?)

    fun unDispose()
}
