/*
 * Tab item whose title and background color come from XML attributes and which animates when
 * selected. Selecting scales the title up on both axes and the background horizontally, from 1.0
 * to mScaleType, and shows the background. Unselecting scales only the title back down and hides
 * the background. canClick stays false while either animation runs, so any call in that 100 ms
 * window is ignored.
 */
package com.valvavan.khaosapp.widget.bottomnavigationbar

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.valvavan.khaosapp.R

class BottomNavigationItem (context: Context,attr:AttributeSet) : FrameLayout(context,attr){

    /**
     * False from animation start until end or cancel. While it is false, setSelected and
     * setUnSelected do nothing at all, including their visibility change.
     */
    private var canClick: Boolean = true

    var mContext = context
    var mTitle = ""
    /**
     * Target scale. The default of 1.3 makes the selected title 30% larger.
     */
    var mScaleType = 1.3F
    private var tv_title : TextView? =  null
    private var view_bg : View? =  null
    /**
     * Zero counts as unset, so the layout's own background is kept.
     */
    var bg_color = 0

    init {
        val inflate = LayoutInflater.from(context).inflate(R.layout.view_bottom_bar_item,this)
        tv_title = inflate.findViewById(R.id.tv_title)
        view_bg = inflate.findViewById(R.id.view_bg)
        val typedArray = mContext.obtainStyledAttributes(attr,R.styleable.BottomNavigationItem)
        // A missing title attribute becomes empty and leaves the layout's text unchanged.
        mTitle = typedArray.getString(R.styleable.BottomNavigationItem_mTitle) ?: ""
        mScaleType = typedArray.getFloat(R.styleable.BottomNavigationItem_mScaleType,1.3F)
        bg_color = typedArray.getColor(R.styleable.BottomNavigationItem_bg_color,0)
        typedArray.recycle()
        if (!TextUtils.isEmpty(mTitle)){
            tv_title?.text = mTitle
        }
        if (bg_color!=0){
            view_bg?.setBackgroundColor(bg_color)
        }
    }

    /**
     * This takes no argument, so it overloads View.setSelected rather than overriding it, and the
     * view's selected state is unchanged.
     */
    fun setSelected() {
        if (canClick) {
            val scaleX = ObjectAnimator.ofFloat(tv_title, "scaleX", 1.0f, mScaleType)
            val scaleXBg = ObjectAnimator.ofFloat(view_bg, "scaleX", 1.0f, mScaleType)
            val scaleY = ObjectAnimator.ofFloat(tv_title, "scaleY", 1.0f, mScaleType)
            val animatorSet = AnimatorSet()
            animatorSet.play(scaleX).with(scaleY).with(scaleXBg)
            // Example: a second call made 50 ms after the first is ignored, so the item stays as
            // the first call left it.
            animatorSet.duration = 100
            animatorSet.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {

                }

                override fun onAnimationEnd(animation: Animator?) {
                    canClick = true
                    animatorSet.removeAllListeners()
                }

                override fun onAnimationCancel(animation: Animator?) {
                    canClick = true
                }

                override fun onAnimationStart(animation: Animator?) {
                    canClick = false
                }
            })
            animatorSet.start()
            // The background appears at once, not when the animation ends.
            view_bg?.visibility = View.VISIBLE
        }
    }

    fun setUnSelected() {
        if (canClick) {
            val scaleX = ObjectAnimator.ofFloat(tv_title, "scaleX", mScaleType, 1.0f)
            val scaleY = ObjectAnimator.ofFloat(tv_title, "scaleY", mScaleType, 1.0f)
            val animatorSet = AnimatorSet()
            // Only the title is scaled back. The background keeps its enlarged scaleX but is
            // hidden, and the next setSelected restarts it from 1.0.
            animatorSet.play(scaleX)?.with(scaleY)
            animatorSet.duration = 100
            animatorSet.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {

                }

                override fun onAnimationEnd(animation: Animator?) {
                    canClick = true
                    animatorSet.removeAllListeners()
                }

                override fun onAnimationCancel(animation: Animator?) {
                    canClick = true
                }

                override fun onAnimationStart(animation: Animator?) {
                    canClick = false
                }
            })
            animatorSet.start()
            // INVISIBLE keeps the background's space, so the item's size does not change.
            view_bg?.visibility = View.INVISIBLE
        }

    }


}
