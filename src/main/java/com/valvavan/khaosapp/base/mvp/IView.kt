package com.valvavan.khaosapp.base.mvp

/** What every screen offers its presenter. */
interface IView {
    fun showLoading()

    fun hideLoading()

    fun showError(e: Throwable)
}
