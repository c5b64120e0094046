/*
 * Floating overlay with two buttons. One opens feedback for a logged-in user and otherwise starts
 * the login flow. The other hides the whole overlay.
 */
package com.valvavan.khaosapp.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatImageView

import com.valvavan.khaosapp.R
import com.valvavan.khaosapp.util.LoginHelper
import com.valvavan.khaosapp.util.LoginUtils
import com.valvavan.khaosapp.util.StartActivityManger

class HomeFloatView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.view_home_float, this)

        //点击问题反馈
        view.findViewById<AppCompatImageView>(R.id.btn_feedback).setOnClickListener {
            // Login is checked at click time, so after logging in, the next tap opens feedback
            // directly.
            if (LoginHelper.isLogin()) {
                StartActivityManger.startFeedbackActivity(context)
            } else {
                LoginUtils.initLoginSDKAndGoLogin(context);
            }
        }
        //点击关闭悬浮按钮
        view.findViewById<AppCompatImageView>(R.id.btn_hide).setOnClickListener {
            // GONE also frees the layout space. Nothing in this class makes the overlay visible
            // again.
            this@HomeFloatView.visibility = View.GONE
        }
    }


}
