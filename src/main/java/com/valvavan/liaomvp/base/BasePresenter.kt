/*
 * Keeps a view and a model from attachView to detachView, and builds a new model with the
 * subclass's createModel on each attach. Disposables are collected in one lazily created
 * CompositeDisposable, which detachView and unDispose clear and drop, so later additions start a
 * new one.
 */
package com.valvavan.liaomvp.base

import com.valvavan.khaosapp.base.mvp.IPresenter
import com.valvavan.khaosapp.base.mvp.IView

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

abstract class BasePresenter<V : IView, M : IModel> : IPresenter<V> {
    protected var mView: V? = null
    protected var mModel: M? = null

    private var mCompositeDisposable: CompositeDisposable? = null

    abstract fun createModel(): M


    override fun attachView(mView: V) {
        this.mView = mView

        mModel = createModel()
    }

    override fun detachView() {
        unDispose()
        mModel = null
        mView = null
    }

    override fun addDisposable(disposable: Disposable?) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = CompositeDisposable()
        }

        // A null disposable still creates the container but is otherwise ignored.
        if (disposable != null) {
            mCompositeDisposable!!.add(disposable)
        }
    }

    override fun unDispose() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable!!.clear()
            mCompositeDisposable = null
        }
    }
}
