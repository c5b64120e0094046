/*
 * Shows the personal "mine" screen: a header that switches between a logged-in view (phone or user
 * name plus a round avatar) and a login prompt, and menu rows that lead to login, feedback,
 * settings, account and about screens. changeState reads the stored user preferences and redraws
 * the header. It runs on every onStart and whenever a NotifyUserInfoEvent arrives. The contact row
 * opens a bottom popup that is built once and then reused. While the popup is open the activity
 * window is dimmed, and dismissing it restores full brightness.
 */
package com.valvavan.khaosapp.ui.fragment

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.valvavan.khaosapp.R
import com.valvavan.khaosapp.base.mvp.BaseMvpFragment
import com.valvavan.khaosapp.base.mvp.IPresenter
import com.valvavan.khaosapp.base.mvp.IView
import com.valvavan.khaosapp.mvp.model.bean.NotifyUserInfoEvent
import com.valvavan.khaosapp.util.LoginHelper
import com.valvavan.khaosapp.util.LoginUtils
import com.valvavan.khaosapp.util.MathUtils
import com.valvavan.khaosapp.util.Preference
import com.valvavan.khaosapp.util.StartActivityManger
import com.valvavan.khaosapp.widget.settingitemview.SettingItemView

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Bundle keys written by newInstance and read back in onCreate.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
/**
 *个人
 * */
class MineFragment : BaseMvpFragment<IView, IPresenter<IView>>() {

    private var param1: String? = null
    private var param2: String? = null
    /**
     * Built lazily on the first showPop call and kept, so later taps reuse the same window and
     * listeners.
     */
    private var popupWindow: PopupWindow? = null

    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            MineFragment().apply {
                // Values go into the arguments bundle, so onCreate can read them back when the
                // fragment is recreated.
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A fragment created without newInstance has no arguments, so both params stay null.
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun initView(view: View) {
        // changeState runs later at onStart and sets this listener again, so the logged-in branch
        // there decides what a tap actually does.
        requireView().findViewById<TextView>(R.id.tv_login).setOnClickListener {
            LoginUtils.initLoginSDKAndGoLogin(mContext)
        }
        // Feedback requires a login; without one the tap starts the login flow.
        requireView().findViewById<SettingItemView>(R.id.feedback).setOnClickListener {
            if (LoginHelper.isLogin()) {
                StartActivityManger.startFeedbackActivity(mContext)
            } else {
                LoginUtils.initLoginSDKAndGoLogin(mContext)
            }

        }
        requireView().findViewById<SettingItemView>(R.id.contact_us).setOnClickListener {
            // showPop opens the popup, then lightoff dims the window; the popup's dismiss listener
            // later brightens it again.
            showPop()
            lightoff()
        }
        requireView().findViewById<SettingItemView>(R.id.setting).setOnClickListener {
            StartActivityManger.startSettingActivity(mContext)
        }
        // When logged in, the header opens account settings through the login SDK; otherwise it
        // starts login.
        requireView().findViewById<RelativeLayout>(R.id.rl_content).setOnClickListener {
            if (LoginHelper.isLogin()) {
                LoginUtils.initLoginSDKAndGoSetting(mContext)
            } else {
                LoginUtils.initLoginSDKAndGoLogin(mContext)
            }
        }
        requireView().findViewById<SettingItemView>(R.id.about_us).setOnClickListener {
            StartActivityManger.startAboutUsActivity(mContext)
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs each time the fragment becomes visible, so a login or logout made on another screen
        // shows up on return.
        changeState()
    }

    private fun changeState() {
        if (LoginHelper.isLogin()) {
            requireView().findViewById<LinearLayout>(R.id.ll_login).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_phone).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.iv_arrow).visibility = View.VISIBLE
            // Preference delegates read stored values and give an empty string when nothing is
            // saved.
            var phone by Preference("mobile", "")
            var avatar by Preference("portrait", "")
            // The phone number is shown first, with the user name as fallback. If both are empty,
            // tv_phone keeps whatever text it had.
            if (phone.isNotEmpty()) {
                requireView().findViewById<TextView>(R.id.tv_phone).text = MathUtils.formatPhone(phone)
            } else {
                var userName by Preference("userName", "")
                if (userName.isNotEmpty()) {
                    requireView().findViewById<TextView>(R.id.tv_phone).text = userName
                }
            }

            // circleCropTransform crops the loaded avatar into a circle.
            val options =
                RequestOptions.circleCropTransform()
            Glide.with(mContext)
                .load(avatar)
                .apply(options)
                .into(requireView().findViewById<ImageView>(R.id.iv_avatar))
            // While logged in, this empty listener replaces the login action set in initView.
            requireView().findViewById<TextView>(R.id.tv_login).setOnClickListener {

            }
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_login).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_phone).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.iv_arrow).visibility = View.GONE
            // The logged-out branch loads the bundled default header, so the previous user's
            // avatar is replaced.
            Glide.with(mContext)
                .load(R.mipmap.icon_header)
                .into(requireView().findViewById<ImageView>(R.id.iv_avatar))
            requireView().findViewById<TextView>(R.id.tv_login).setOnClickListener {
                LoginUtils.initLoginSDKAndGoLogin(mContext)
            }
        }
    }

    private fun showPop() {
        var animation: Animation? = null
        var conentView: View? = null
        // The view, button listeners and entrance animation are only set up when no popup exists
        // yet.
        if (popupWindow == null) {
            conentView = View.inflate(mContext, R.layout.popupwindow_mine_contact, null)
            popupWindow = PopupWindow(
                conentView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            popupWindow?.setOnDismissListener {
                lighton()
            }
            // A background drawable together with focusable and outside-touchable lets outside
            // taps and the back key dismiss the popup, which runs lighton.
            popupWindow?.setBackgroundDrawable(BitmapDrawable())
            popupWindow?.isFocusable = true
            popupWindow?.isOutsideTouchable = true
            // The Y offset starts at 1 parent height and ends at 0, so the content slides up from
            // below over 200 ms, speeding up as it goes.
            animation = TranslateAnimation(
                Animation.RELATIVE_TO_PARENT,
                0f,
                Animation.RELATIVE_TO_PARENT,
                0f,
                Animation.RELATIVE_TO_PARENT,
                1f,
                Animation.RELATIVE_TO_PARENT,
                0f
            )
            animation.interpolator = AccelerateInterpolator()
            animation.duration = 200
            // ACTION_VIEW with a tel URI opens the dialer with the number filled in; it does not
            // place the call itself.
            conentView.findViewById<View>(R.id.tv_call).setOnClickListener {
                popupWindow?.dismiss()
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("tel:4000000000"))
                mContext.startActivity(intent)
                // dismiss has already fired the listener that calls lighton, so alpha is set to 1
                // twice.
                lighton()
            }
            conentView.findViewById<View>(R.id.tv_exit).setOnClickListener {
                popupWindow?.dismiss()
                lighton()
            }
        }
        // A popup that is still showing is closed first, so showAtLocation only runs on a hidden
        // window.
        if (popupWindow?.isShowing!!) {
            popupWindow?.dismiss()
            lighton()
        }
        // Placed at the bottom of rl_container across its full width, with zero offsets.
        popupWindow?.showAtLocation(
            requireView().findViewById<RelativeLayout>(R.id.rl_container),
            Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL,
            0,
            0
        )
        conentView?.startAnimation(animation)
    }

    /**
     * 让窗口变暗
     */
    private fun lightoff() {
        // Sets alpha 0.3 on the activity window. The popup is a separate window, so only the
        // content behind it fades.
        val lp: WindowManager.LayoutParams = activity?.window!!.attributes
        lp.alpha = 0.3f
        activity?.window!!.attributes = lp
    }

    /**
     * 让窗口变明亮
     */
    private fun lighton() {
        // Brings the activity window back to alpha 1, undoing lightoff.
        val lp: WindowManager.LayoutParams = activity?.window!!.attributes
        lp.alpha = 1f
        activity?.window!!.attributes = lp
    }

    /**
     * Nothing is loaded lazily here; the header comes only from local preferences in changeState.
     */
    override fun lazyLoad() {
    }

    /**
     * The screen has no presenter, so null is returned.
     */
    override fun createPresenter(): IPresenter<IView>? {
        return null
    }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_mine
    }

    override fun showError(e: Throwable) {
    }

    /**
     * Delivered on the main thread because changeState changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: NotifyUserInfoEvent) {
        changeState()
    }

}
