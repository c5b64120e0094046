/*
 * Inflates a title row layout into this FrameLayout, reads styled attributes for a title, a
 * description and an arrow flag, then shows the title and sets the tvFarmMore visibility from the
 * flag. Afterwards, callers can replace the title with setTitle, and can switch tvFarmMore's
 * visibility and click listener with setMoreVisible. Each visibility change is also passed to
 * VdsAgent.onSetViewVisibility.
 */
package com.valvavan.khaosapp.widget.homecommontitleview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.valvavan.khaosapp.R
import com.growingio.android.sdk.autoburry.VdsAgent

class HomeCommonTitleView @JvmOverloads constructor(context: Context, attr: AttributeSet) :
    FrameLayout(context, attr) {

    var mContext = context
    var mTitle: String = "";
    var mDes: String = "";
    private var mArrowIsVisible: Boolean = true;

    private var tv_title: TextView? = null

    init {

        val view = LayoutInflater.from(context).inflate(
            R.layout.view_item_home_common_title, this
        )

        tv_title = view.findViewById(R.id.tv_title)

        // A missing string attribute comes back null, and toString() turns it into the text "null".
        val typedArray = mContext.obtainStyledAttributes(attr, R.styleable.HomeCommonTitleView)
        mTitle = typedArray.getString(R.styleable.HomeCommonTitleView_hct_title).toString()
        mDes = typedArray.getString(R.styleable.HomeCommonTitleView_hct_des).toString()
        mArrowIsVisible =
            typedArray.getBoolean(R.styleable.HomeCommonTitleView_hct_arrow_visible, true)
        typedArray.recycle()

        tv_title?.setText(mTitle)

        // When the flag is false, the more view becomes INVISIBLE and keeps its layout space,
        // whereas setMoreVisible(false) uses GONE and frees that space.
        if (mArrowIsVisible) {
            findViewById<TextView>(R.id.tvFarmMore)?.let {
                it.visibility = View.VISIBLE
                VdsAgent.onSetViewVisibility(it, View.VISIBLE)
            }
        } else {
            findViewById<TextView>(R.id.tvFarmMore)?.let {
                it.visibility = View.INVISIBLE
                VdsAgent.onSetViewVisibility(it, View.INVISIBLE)
            }
        }
    }


    override fun onFinishInflate() {
        super.onFinishInflate()

    }

    /**
     * Changes only the TextView, so mTitle keeps the value read from the attribute in init.
     */
    fun setTitle(title:String){
        tv_title?.setText(title)
    }

    fun setMoreVisible(showMore:Boolean, onClickListener: OnClickListener?){
        if (showMore) {
            findViewById<TextView>(R.id.tvFarmMore)?.let {
                it.visibility = View.VISIBLE
                VdsAgent.onSetViewVisibility(it, View.VISIBLE)
            }
        } else {
            findViewById<TextView>(R.id.tvFarmMore)?.let {
                it.visibility = View.GONE
                VdsAgent.onSetViewVisibility(it, View.GONE)
            }
        }
        // The listener is attached whether or not the view is shown, and passing null removes any
        // earlier listener.
        findViewById<TextView>(R.id.tvFarmMore).setOnClickListener(onClickListener)
    }
}
