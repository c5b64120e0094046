/*
 * Inflates a settings row layout into this FrameLayout and fills its title, sub-description and
 * icon from styled attributes, all in init. Each value is applied only when present, so a missing
 * attribute leaves the layout's own text in place and a missing icon hides the ImageView.
 */
package com.valvavan.khaosapp.widget.settingitemview

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.valvavan.khaosapp.R

class SettingItemView @JvmOverloads constructor(context: Context, attr: AttributeSet) :
    FrameLayout(context, attr) {

    var mContext = context
    var mTitle: String = "";
    var mDes: String = "";

    private var tv_title: TextView? = null
    private var sub_des: TextView? = null
    private var iv_icon: ImageView? = null

    var icon_res: Int = 0;

    init {
        val view = LayoutInflater.from(context).inflate(
            R.layout.view_setting_item, this
        )

        tv_title = view.findViewById(R.id.tv_title)
        sub_des = view.findViewById(R.id.sub_des)
        iv_icon = view.findViewById(R.id.iv_icon)

        val typedArray = mContext.obtainStyledAttributes(attr, R.styleable.SettingItemView)
        mTitle = typedArray.getString(R.styleable.SettingItemView_siv_title) ?: ""
        // A missing description becomes the text "null" here, which the check below treats the
        // same as empty.
        mDes = (typedArray.getString(R.styleable.SettingItemView_siv_des) as String?).toString()
        icon_res = typedArray.getResourceId(R.styleable.SettingItemView_siv_icon, 0)
        typedArray.recycle()

        if(!TextUtils.isEmpty(mTitle)){
            tv_title?.setText(mTitle)
        }
        if(!TextUtils.isEmpty(mDes) && mDes!="null"){
            sub_des?.setText(mDes)
        }

        // Resource id 0 is the default when siv_icon is absent, and GONE then collapses the icon's
        // space.
        if(icon_res!=0){
            iv_icon?.visibility = View.VISIBLE
            iv_icon?.setImageResource(icon_res)
        } else{
            iv_icon?.visibility = View.GONE
        }

    }
}
