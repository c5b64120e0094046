package com.valvavan.khaosapp.util.ext

import android.text.TextUtils
import com.valvavan.kaaosibase.base.rx.SchedulerUtils
import com.valvavan.khaosapp.base.mvp.IPresenter
import com.valvavan.khaosapp.base.mvp.IView
import com.valvavan.khaosapp.mvp.model.bean.BaseBean
import io.reactivex.Observable

/**
 * Subscribes on io and answers on the main thread; the subscription is handed to the presenter.
 * With showLoading the view's loading shows until the answer. An answer reaches onSuccess unless
 * the request failed or it is a BaseBean whose code is set and is not "200": then the view's
 * showError gets the failure (the answer's message).
 */
fun <T> Observable<T>.subscribeToView(view: IView?, presenter: IPresenter<*>, showLoading: Boolean = false, onSuccess: (T) -> Unit) {
    if (showLoading) view?.showLoading()
    presenter.addDisposable(compose(SchedulerUtils.ioToMain<T>()).subscribe({
        if (showLoading) view?.hideLoading()
        if (it is BaseBean && !TextUtils.isEmpty(it.code) && "200" != it.code) {
            view?.showError(Throwable(it.message))
        } else {
            onSuccess(it)
        }
    }, {
        if (showLoading) view?.hideLoading()
        view?.showError(it)
    }))
}
