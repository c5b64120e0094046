package com.valvavan.khaosapp.util.listener

import com.google.android.material.appbar.AppBarLayout
import kotlin.math.abs

/** Tells on every offset change how far the bar has collapsed: 0 expanded to 100 collapsed. */
abstract class AppBarStateChangeListener : AppBarLayout.OnOffsetChangedListener {

    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        val range = appBarLayout?.totalScrollRange ?: 0
        onStateChanged(appBarLayout, if (range == 0) 0 else abs(verticalOffset) * 100 / range)
    }

    abstract fun onStateChanged(appBarLayout: AppBarLayout?, percent: Int)
}
