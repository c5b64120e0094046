/*
 * Shows the user's devices as a paged list that can be filtered by device type, or a login page
 * when the user is logged out. The fragment asks its presenter for pages of 20 rows. The presenter
 * answers through fillDevicesList, which appends rows to the shared lists backing the adapter, and
 * through getDialogData, which feeds the type picker dialog. mPageNumber and tplName are shared
 * state: pull-to-refresh and a dialog pick reset the page to 1, load-more raises it, and
 * getTplName turns the all-devices label into an empty filter. onStart and login events both go
 * through dataChange, which chooses the page shown and starts the first load.
 */
package com.valvavan.khaosapp.ui.fragment

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valvavan.khaosapp.R
import com.valvavan.khaosapp.base.mvp.BaseMvpFragment
import com.valvavan.khaosapp.mvp.adapter.LoTDevicesAdapter
import com.valvavan.khaosapp.mvp.contract.LoTFragmentContract
import com.valvavan.khaosapp.mvp.model.bean.EquipmentTypeBean
import com.valvavan.khaosapp.mvp.model.bean.LoTDevicesListBean
import com.valvavan.khaosapp.mvp.model.bean.NotifyUserInfoEvent
import com.valvavan.khaosapp.mvp.model.bean.RowsItem
import com.valvavan.khaosapp.mvp.presenter.LoTFragmentPresenter
import com.valvavan.khaosapp.util.CommonAdapter
import com.valvavan.khaosapp.util.LoginHelper
import com.valvavan.khaosapp.util.LoginUtils
import com.valvavan.khaosapp.util.RvUtils
import com.valvavan.khaosapp.util.StartActivityManger
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import kotlinx.android.synthetic.main.fragment_lot.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Bundle keys written by newInstance and read back in onCreate.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class LOTFragment : BaseMvpFragment<LoTFragmentContract.LoTFragmentView, LoTFragmentContract.LoTPresenter>(),
    LoTFragmentContract.LoTFragmentView {

    private var param1: String? = null
    private var param2: String? = null
    private lateinit var loTDevicesAdapter: LoTDevicesAdapter
    /**
     * The last response received. Null means nothing is loaded yet, so dataChange fetches on the
     * next start.
     */
    private var mData: LoTDevicesListBean? = null
    /**
     * The device total from the latest unfiltered response, shown as the count of the all-devices
     * entry in the type dialog.
     */
    private var totalCount: String? = null
    /**
     * The 1-based page last requested. fillDevicesList compares it with pageTotal to turn
     * load-more off.
     */
    private var mPageNumber = 1
    /**
     * The current type filter. The all-devices label means no filter.
     */
    private var tplName = "全部设备"
    /**
     * The backing list handed to the adapter in initView. It is cleared and refilled in place, so
     * the adapter keeps the same reference.
     */
    private var lists = ArrayList<RowsItem>()

    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            LOTFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun attachLayoutRes() = R.layout.fragment_lot

    override fun lazyLoad() {
    }

    override fun fillDevicesList(data: LoTDevicesListBean) {
        mData = data
        // Only an unfiltered response carries the total of all devices, so a filtered response
        // leaves totalCount as it was.
        if ("全部设备" == tplName) {
            totalCount = data.data.total
        }
        tv_title.text = "$tplName(${data.data.total})"
        loTDevicesAdapter.setHost(data.data.imgUrl)
        if (1 == mPageNumber) {
            // 每次请求第一页时启用分页
            loTDevicesAdapter.setEnableLoadMore(true)
            lists.clear()
        }
        // Ends the adapter's loading state so that load-more can fire again for the next page.
        if (loTDevicesAdapter.isLoading) {
            loTDevicesAdapter.loadMoreComplete()
        }
        // Once the page just received is the last one, load-more is turned off. For example,
        // pageTotal "3" with mPageNumber 3 stops further loads.
        if (data.data != null && data.data.pageTotal != null && data.data.pageTotal.toInt() == mPageNumber) {
            loTDevicesAdapter.setEnableLoadMore(false)
        }
        refreshLayout.finishRefresh()

        var rowsItems = data.data.rows
        // The empty page shows only when the first page has no rows. An empty later page keeps the
        // rows already shown.
        if (mPageNumber == 1 && rowsItems != null && rowsItems.size == 0) {
            no_data_page.visibility = View.VISIBLE
            tv_go_demo1.setOnClickListener {
                StartActivityManger.startEquipmentDemoActivity(mContext)
            }
            tv_phone.setOnClickListener {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("tel:4000000000"))
                mContext.startActivity(intent)
            }
        } else {
            no_data_page.visibility = View.GONE
        }
        // Rows are appended, so a second page of 20 after the first gives 40 items. The first page
        // starts from the list cleared above.
        lists.addAll(rowsItems!!)
        loTDevicesAdapter.notifyDataSetChanged()
    }

    //获取到设备列表页的弹窗数据 需要在弹窗中添加一个全部设备
    override fun getDialogData(data: EquipmentTypeBean) {
        var rows = data.data.rows
        // The entry goes in at index 0, so the first dialog row selects all devices. Its count
        // stays empty until an unfiltered load has set totalCount.
        rows.add(0, EquipmentTypeBean.Data.Row(totalCount ?: "", "", "全部设备"))
        showTypeDialog(data)
    }

    override fun initView(view: View) {
        titlebar.setTitle("我的设备")
        titlebar.setRightClick {
            // The right title button fetches the device types, which arrive in getDialogData.
            mPresenter!!.getDevicesType()
        }
        refreshLayout.setRefreshHeader(ClassicsHeader(mContext))
        refreshLayout.headerHeight = 60f
        // 下拉刷新
        refreshLayout.setOnRefreshListener {
            // Refresh restarts at page 1 with the current filter, and fillDevicesList then clears
            // the list before adding.
            mPageNumber = 1
            mPresenter!!.getDevices(LoginHelper.headerToken!!, getTplName(), mPageNumber.toString(), "20")
        }
        loTDevicesAdapter = LoTDevicesAdapter(lists)
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = loTDevicesAdapter
        loTDevicesAdapter.setEnableLoadMore(true)

        // Each load-more asks for the next page of 20 under the same filter.
        loTDevicesAdapter.setOnLoadMoreListener({
            mPageNumber += 1
            mPresenter!!.getDevices(LoginHelper.headerToken!!, getTplName(), mPageNumber.toString(), "20")
        }, recyclerView)
        // The item position indexes lists directly, because the adapter is built on that list.
        loTDevicesAdapter.setOnItemClickListener { adapter, view, position ->
            StartActivityManger.startEquipmentDetailsActivity(mContext, lists.get(position).tplname, lists.get(position).id, false)
        }
    }

    override fun createPresenter(): LoTFragmentContract.LoTPresenter? {
        return LoTFragmentPresenter()
    }

    override fun onStart() {
        super.onStart()
        dataChange()
    }

    /**
     * Switches between the logged-in view and the login page, and starts the first device load
     * when nothing is held yet.
     */
    private fun dataChange() {
        if (LoginHelper.isLogin()) {
            titlebar.findViewById<TextView>(R.id.tv_text_right).visibility = View.VISIBLE
            login_page.visibility = View.GONE
            no_data_page.visibility = View.GONE
            // Only a start with no data yet fetches; a login event drops the data held first. Later
            // starts only toggle the empty page for the data already held.
            if (mData == null) {
                if (mPresenter != null) {
                    mPresenter!!.getDevices(LoginHelper.headerToken!!, getTplName(), mPageNumber.toString(), "20")
                }
            } else {
                if (mData!!.data?.rows!!.size > 0) {
                    no_data_page.visibility = View.GONE
                } else {
                    no_data_page.visibility = View.VISIBLE
                }
            }
        } else {
            titlebar.findViewById<TextView>(R.id.tv_text_right).visibility = View.GONE
            login_page.visibility = View.VISIBLE
            no_data_page.visibility = View.GONE
            tv_go_login.setOnClickListener {
                LoginUtils.initLoginSDKAndGoLogin(mContext)
            }
            tv_go_demo.setOnClickListener {
                StartActivityManger.startEquipmentDemoActivity(mContext)
            }

        }
    }

    fun showTypeDialog(data: EquipmentTypeBean) {
        var rows = data.data?.rows
        // Each label is the type name followed by its count in parentheses, so a type with 5
        // devices reads "name(5)".
        var rowLabels = ArrayList<String>(rows!!.size)
        for (row in rows) {
            rowLabels.add(row.tplname + "(" + row.deviceCount + ")")
        }
        // A new dialog is built for every types response, with its own adapter over the labels.
        val typeDialog = Dialog(activity!!, R.style.mydialogfullscreen)
        val dialogView = View.inflate(activity, R.layout.auto_tips_dialog_layout, null)
        typeDialog.setContentView(dialogView)
        val recyclerView = dialogView.findViewById<RecyclerView>(R.id.rv_dialog_items)
        val ivClose = dialogView.findViewById<ImageView>(R.id.iv_close)
        typeDialog.window!!.setWindowAnimations(R.style.popupwindow_anim_style)
        recyclerView.layoutManager = RvUtils.CanNotScrollLinearLayoutManager(recyclerView.context)
        val adapter = CommonAdapter(rowLabels)

        // A pick reads the row at the same index as its label, sets the filter from it, reloads
        // from page 1 and closes the dialog. Picking the first row, the one added in
        // getDialogData, returns to the unfiltered list.
        adapter.setOnItemClickListener { adapter, view, position ->
            tplName = data.data!!.rows[position].tplname
            mPageNumber = 1
            mPresenter!!.getDevices(LoginHelper.headerToken!!, getTplName(), mPageNumber.toString(), "20")
            typeDialog.dismiss()
        }

        recyclerView.adapter = adapter

        ivClose.setOnClickListener {
            typeDialog.dismiss()
        }
        typeDialog.setOnCancelListener {
            typeDialog.dismiss()
        }

        typeDialog.show()

    }

    /**
     * Login-state changes drop the devices held, as the next login may be another user's, and
     * re-run the same checks as onStart, showing the login page or loading devices from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: NotifyUserInfoEvent) {
        mData = null
        mPageNumber = 1
        dataChange()
    }

    //返回空时查询全部 不为空时查询 当前类型
    private fun getTplName(): String {
        // Every getDevices call passes its filter through here.
        return if ("全部设备" == tplName) "" else tplName
    }
}
