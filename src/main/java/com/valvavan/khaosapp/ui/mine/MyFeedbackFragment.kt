/*
 * Lists the current user's past feedback and opens a detail screen for the tapped entry. initView
 * requests the list from the presenter with the login token and gives rv a vertical linear layout
 * manager. The presenter returns the result through initData, which builds the adapter and the
 * click handler from that same bean.
 */
package com.valvavan.khaosapp.ui.mine

import android.os.Bundle
import android.view.View
import android.widget.PopupWindow

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valvavan.khaosapp.R
import com.valvavan.khaosapp.base.mvp.BaseMvpFragment
import com.valvavan.khaosapp.mvp.adapter.MyFeedbackAdapter
import com.valvavan.khaosapp.mvp.contract.MyFeedbackContract
import com.valvavan.khaosapp.mvp.model.bean.MyFeedbackListBean
import com.valvavan.khaosapp.mvp.presenter.MyFeedBackPresenter
import com.valvavan.khaosapp.util.LoginHelper
import com.valvavan.khaosapp.util.StartActivityManger
import kotlinx.android.synthetic.main.fragment_myfeedback.*

/** The argument keys that newInstance writes and onCreate reads. */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

//我的反馈
class MyFeedbackFragment : BaseMvpFragment<MyFeedbackContract.View, MyFeedbackContract.FeedbackPresenter>(),MyFeedbackContract.View  {

    private var param1: String? = null
    private var param2: String? = null
    private var popupWindow: PopupWindow? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without newInstance the arguments are null, so both params stay null.
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_myfeedback
    }

    override fun initView(view: View) {
        // The request is issued as soon as the view is set up. The !! throws if no login token is
        // stored. The result comes back through initData, not from this call.
        mPresenter?.getFeedbackList(LoginHelper.headerToken!!)
        val manager = LinearLayoutManager(mContext)
        rv.layoutManager = manager
    }

    override fun initData(data: MyFeedbackListBean) {
        // Each call builds a new adapter over a mutable copy of data.data and replaces any adapter
        // rv already had.
        var adapter = MyFeedbackAdapter(data.data.toMutableList())
        rv.adapter = adapter
        adapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(quickAdapter: BaseQuickAdapter<Any, BaseViewHolder>?, itemView: View?, position: Int) {
                // This reads from data.data, not from the adapter's copy, so position 2 opens the
                // third entry of the list this initData call received.
                StartActivityManger.startFeedbackDetailsActivity(mContext, data.data[position])
            }

        }
    }

    override fun showError(e: Throwable) {
    }

    override fun lazyLoad() {
    }

    override fun createPresenter(): MyFeedbackContract.FeedbackPresenter = MyFeedBackPresenter()

    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            MyFeedbackFragment().apply {
                // Stores both strings under the keys that onCreate reads back.
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }


}
