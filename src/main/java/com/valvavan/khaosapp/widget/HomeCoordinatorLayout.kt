/*
 * Stops touches from reaching its children whenever the app bar listener reports a nonzero
 * percent. When inflation finishes, the first child is cast to AppBarLayout, so the layout must
 * place one there or inflation fails.
 */
package com.valvavan.khaosapp.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.valvavan.khaosapp.util.listener.AppBarStateChangeListener
import com.google.android.material.appbar.AppBarLayout

class HomeCoordinatorLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : CoordinatorLayout(context, attrs, defStyleAttr) {

    private var intercept = false

    override fun onFinishInflate() {
        super.onFinishInflate()
        val childAt = getChildAt(0) as AppBarLayout
        childAt.addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout?, percent: Int) {
                // Zero is the only value that lets touches pass through to children.
                intercept = percent != 0
            }
        })
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // Super is never called, so CoordinatorLayout's own interception is bypassed.
        return intercept
    }
}
