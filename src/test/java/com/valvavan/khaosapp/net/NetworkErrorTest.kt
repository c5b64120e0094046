/*
 * Calls LoTFragmentPresenter.getDevices with a token the StandIn server does not accept, and
 * records what the presenter does to a hand-made LoTFragmentView. The expected path is
 * showLoading, then hideLoading, then showError with a non-empty message. fillDevicesList must
 * never be called.
 */
package com.valvavan.khaosapp.net

import com.valvavan.khaosapp.StandIn
import com.valvavan.khaosapp.mvp.contract.LoTFragmentContract
import com.valvavan.khaosapp.mvp.model.bean.EquipmentTypeBean
import com.valvavan.khaosapp.mvp.model.bean.LoTDevicesListBean
import com.valvavan.khaosapp.mvp.presenter.LoTFragmentPresenter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NetworkErrorTest {

    /** An unknown token: the stand-in answers code 401, which sss hands to showError. */
    @Test
    fun unknownTokenEndsInShowError() {
        StandIn.start()
        val calls = ArrayList<String>()
        var error: Throwable? = null
        var devices: LoTDevicesListBean? = null
        // Records the order of the loading calls and keeps whatever arrives; getDialogData is not
        // part of this path.
        val view = object : LoTFragmentContract.LoTFragmentView {
            override fun fillDevicesList(data: LoTDevicesListBean) { devices = data }
            override fun getDialogData(data: EquipmentTypeBean) {}
            override fun showLoading() { calls.add("show") }
            override fun hideLoading() { calls.add("hide") }
            override fun showError(e: Throwable) { error = e }
        }
        val presenter = LoTFragmentPresenter()
        presenter.attachView(view)

        // The remaining arguments are an empty type filter, page 1 and page size 20.
        presenter.getDevices("Bearer not-a-token", "", "1", "20")
        // The answer comes back on a background thread and is handed to the main looper, so
        // waitFor idles until showError has run.
        StandIn.waitFor { error != null }

        assertNull(devices)
        // Exactly one show and one hide, in that order, before the error.
        assertEquals(listOf("show", "hide"), calls)
        assertTrue(error!!.message!!.isNotEmpty())
    }
}
