/*
 * Shows a feedback form and submits it through the presenter. Tapping commit reads name, phone and
 * description, and stops with a toast if the description is empty. Otherwise it sends those
 * fields, the login token and the current type code. The radio group sets that type code. On
 * success the presenter calls commitSuccess, which shows a centered toast and finishes the host
 * activity.
 */
package com.valvavan.khaosapp.ui.mine

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.PopupWindow
import android.widget.RadioGroup
import android.widget.Toast

import com.valvavan.khaosapp.R
import com.valvavan.khaosapp.base.mvp.BaseMvpFragment
import com.valvavan.khaosapp.mvp.contract.FeedbackContract
import com.valvavan.khaosapp.mvp.presenter.FeedBackPresenter
import com.valvavan.khaosapp.util.LoginHelper
import com.hjq.toast.ToastUtils
import kotlinx.android.synthetic.main.fragment_feedback.*

/** The argument keys that newInstance writes and onCreate reads. */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * 意见反馈提交页面
 */
class FeedbackFragment : BaseMvpFragment<FeedbackContract.View, FeedbackContract.FeedbackPresenter>(),FeedbackContract.View  {

    private var param1: String? = null
    private var param2: String? = null
    private var popupWindow: PopupWindow? = null

    /**
     * Type code sent with each commit. It is "0" by default and when rb_question is checked, and
     * "1" when rb_product is checked. Any other checked id leaves it unchanged.
     */
    var currentQustionType = "0"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without newInstance the arguments are null, so both params stay null.
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_feedback
    }

    override fun initView(view: View) {
        btn_commit.setOnClickListener {
            var name = et_name.text.toString()
            var phone = et_phone.text.toString()
            var content = et_content.text.toString()
            // Only the description is required. Name and phone are sent even when empty.
            // TextUtils.isEmpty treats "" as empty but not whitespace, so "  " passes.
            if (TextUtils.isEmpty(content)){
                Toast.makeText(requireActivity(),"详细描述不能为空",Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // headerToken must be non-null here, or !! throws, so this screen assumes a
            // logged-in user.
            mPresenter?.commit(LoginHelper.headerToken!!,name,phone,content,currentQustionType)
        }
        rg_type.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener{
            // This fires only when the checked button changes, so until the user picks one the
            // type stays at its "0" default.
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                when(checkedId){
                    R.id.rb_product->{
                        currentQustionType = "1"
                    }
                    R.id.rb_question->{
                        currentQustionType = "0"
                    }
                }
            }

        })
    }

    override fun showError(e: Throwable) {
    }

    override fun lazyLoad() {
    }

    override fun createPresenter(): FeedbackContract.FeedbackPresenter = FeedBackPresenter()

    /**
     * The presenter calls this after a successful commit. Gravity is set on ToastUtils itself
     * before show, not passed with this one message. The leading spaces pad the first line. The
     * cast throws if mContext is not an Activity.
     */
    override fun commitSuccess() {
        ToastUtils.setGravity(Gravity.CENTER, 0, 0)
        ToastUtils.show("            ${"信息提交成功！"}\n我们将在一个工作日回复。")
        (mContext as Activity).finish()
    }

    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            FeedbackFragment().apply {
                // Stores both strings under the keys that onCreate reads back.
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }


}
