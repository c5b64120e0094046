/*
 * Shows a single feedback record. The record arrives as a serialized MyFeedbackListBean.Data under
 * the intent key "data", and initData copies its fields into the layout's text views. The record
 * decides two things on screen: the type label and whether the reply block is shown.
 * createPresenter returns null, so nothing here uses a presenter.
 */
package com.valvavan.khaosapp.ui.mine.activity

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.valvavan.khaosapp.R
import com.valvavan.khaosapp.base.mvp.BaseMvpActivity
import com.valvavan.khaosapp.base.mvp.IPresenter
import com.valvavan.khaosapp.base.mvp.IView
import com.valvavan.khaosapp.mvp.model.bean.MyFeedbackListBean

class FeedbackDetailsActivity : BaseMvpActivity<IView, IPresenter<IView>>(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_feedback_details
    }

    override fun createPresenter(): IPresenter<IView>? {
        return null
    }



    override fun initData() {
        // The cast throws if the "data" extra is missing or holds another type.
        val feed = intent.getSerializableExtra("data") as MyFeedbackListBean.Data
        findViewById<TextView>(R.id.tv_des).text = feed.detail

        // Only type "0" gets the problem-feedback label; any other value, including null, gets the
        // product-feedback label.
        if ("0" == feed.feedbackType) {
            findViewById<TextView>(R.id.tv_type).text = "问题反馈"
        } else {
            findViewById<TextView>(R.id.tv_type).text = "产品反馈"
        }


        // When the state is "0", the reply block is hidden, but its text views below are still
        // filled.
        if ("0" == feed.state) {
            findViewById<RelativeLayout>(R.id.rl_repley).visibility = View.GONE
        }

        findViewById<TextView>(R.id.tv_date).text = feed.createTime
        findViewById<TextView>(R.id.tv_reply_des).text = feed.reply
        findViewById<TextView>(R.id.tv_reply_date).text = feed.updateTime
    }

    override fun start() {
    }

}
