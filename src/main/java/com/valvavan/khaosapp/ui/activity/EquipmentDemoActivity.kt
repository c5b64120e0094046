/*
 * Shows a paged, filterable list of demo devices. Each request goes through the presenter with the
 * header token, a type name from getTplName, the page number and a page size of 20. Pages of
 * devices come back through fillDevicesList, and the type list comes back through getDialogData.
 * Refresh, onStart and picking a type reset mPageNumber to 1, load-more raises it, and
 * fillDevicesList clears lists only on page 1 before appending. The adapter and the item click
 * handler share lists as their one backing list, and tplname holds the chosen type and also sets
 * the title.
 */
package com.valvavan.khaosapp.ui.activity

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valvavan.khaosapp.R
import com.valvavan.khaosapp.base.mvp.BaseMvpActivity
import com.valvavan.khaosapp.mvp.adapter.LoTDevicesDemoAdapter
import com.valvavan.khaosapp.mvp.contract.LoTDemoContarct
import com.valvavan.khaosapp.mvp.model.bean.EquipmentTypeBean
import com.valvavan.khaosapp.mvp.model.bean.LoTDemoBean
import com.valvavan.khaosapp.mvp.presenter.LoTDemoActivityPresenter
import com.valvavan.khaosapp.util.CommonAdapter
import com.valvavan.khaosapp.util.LoginHelper
import com.valvavan.khaosapp.util.RvUtils
import com.valvavan.khaosapp.util.StartActivityManger
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import kotlinx.android.synthetic.main.activity_devices_demo.*

class EquipmentDemoActivity : BaseMvpActivity<LoTDemoContarct.LoTFragmentView, LoTDemoContarct.LoTPresenter>(), LoTDemoContarct.LoTFragmentView {

    private lateinit var loTDevicesAdapter: LoTDevicesDemoAdapter
    // Total taken from a page while the all-types name is selected, reused as the count of the
    // all-types row in the type dialog, or empty if no such page has arrived yet.
    private var totalCount: String? = null
    // Page of the latest request, counting from 1.
    private var mPageNumber = 1
    // Chosen type name; this value means no filter, and getTplName sends it as an empty string.
    private var tplname = "全部设备"
    private var lists = ArrayList<LoTDemoBean.Data.Content>()

    override fun start() {

    }


    // Page 1 clears lists and turns load-more back on, while later pages only append. Load-more is
    // turned off once totalPages equals the current page, for example totalPages "3" while on page
    // 3. The empty view shows only when page 1 comes back with no rows.
    override fun fillDevicesList(data: LoTDemoBean) {

        if ("全部设备".equals(tplname)) {
            totalCount = data.data.total
        }
        tv_title!!.text = "$tplname(${data.data.total})"
        if (1 == mPageNumber) {
            loTDevicesAdapter.setEnableLoadMore(true)
            lists.clear()
        }
        if (loTDevicesAdapter.isLoading) {
            loTDevicesAdapter.loadMoreComplete()
        }
        if (data.data != null) {
            var totalpages = data.data.totalPages
            if (totalpages != null) {
                // parseInt throws if totalPages is not a whole-number string.
                if (Integer.parseInt(totalpages) == mPageNumber) {
                    loTDevicesAdapter.setEnableLoadMore(false)
                }
            }
        }
        refreshLayout!!.finishRefresh()
        val content = data.data.content
        if (mPageNumber == 1 && content.size == 0) {
            no_data_page!!.visibility = View.VISIBLE
            tv_go_demo1.visibility = View.GONE
            tv_phone.setOnClickListener {
                var intent = Intent(Intent.ACTION_VIEW, Uri.parse("tel:4000000000"))
                mContext.startActivity(intent)
            }
        } else {
            no_data_page!!.visibility = View.GONE
        }
        // Because the list is cleared only on page 1, rows from earlier pages are kept while
        // paging forward.
        lists.addAll(content)
        loTDevicesAdapter.notifyDataSetChanged()
    }

    override fun getDialogData(data: EquipmentTypeBean) {
        var rows = data.data.rows
        // The all-types row goes at index 0 so that dialog positions still match rows when an item
        // is picked.
        rows.add(0, EquipmentTypeBean.Data.Row(totalCount ?: "", "", "全部设备"))
        showTypeDialog(data)
    }

    override fun initData() {

        titlebar!!.setTitle("DEMO设备")
        titlebar!!.setBackVisible(true)
        titlebar!!.setRightClick(View.OnClickListener {
            mPresenter!!.getDevicesType()
        })


        refreshLayout!!.setRefreshHeader(ClassicsHeader(mContext))
        refreshLayout.setHeaderHeight(60F)
        refreshLayout.setOnRefreshListener {
            mPageNumber = 1
            mPresenter!!.getDevices(LoginHelper.headerToken!!, getTplName(), mPageNumber.toString(), "20")
        }
        loTDevicesAdapter = LoTDevicesDemoAdapter(lists)
        recyclerView!!.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = loTDevicesAdapter
        loTDevicesAdapter.setEnableLoadMore(true)
        // Reaching the end asks for the next page, and fillDevicesList ends the adapter's loading
        // state with loadMoreComplete.
        loTDevicesAdapter.setOnLoadMoreListener({
            mPageNumber++
            mPresenter!!.getDevices(LoginHelper.headerToken!!, getTplName(), mPageNumber.toString(), "20")
        }, recyclerView)
        // position indexes lists directly, which holds because the adapter was built on this same
        // list.
        loTDevicesAdapter.setOnItemClickListener { adapter, view, position ->
            StartActivityManger.startEquipmentDetailsActivity(mContext, lists[position].tplname, lists[position].id, true)
        }

    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_devices_demo
    }

    override fun createPresenter(): LoTDemoContarct.LoTPresenter {
        return LoTDemoActivityPresenter()
    }

    override fun onStart() {
        super.onStart()
        login_page.visibility = View.GONE
        // Each start loads the list again from page 1, which replaces the rows shown.
        mPageNumber = 1
        if (mPresenter != null) {
            mPresenter!!.getDevices(LoginHelper.headerToken!!, getTplName(), mPageNumber.toString(), "20")
        }


    }


    fun showTypeDialog(data: EquipmentTypeBean) {
        // Labels read as name(count) and keep the order of rows, so a click position maps straight
        // back to its row.
        val mTypes = data.data.rows.map { it -> "${it.tplname}(${it.deviceCount})" }
        val typeDialog = Dialog(mContext, R.style.mydialogfullscreen)
        val dialogView = View.inflate(mContext, R.layout.auto_tips_dialog_layout, null)
        typeDialog.setContentView(dialogView)
        var recyclerView = dialogView.findViewById<RecyclerView>(R.id.rv_dialog_items)
        var ivClose = dialogView.findViewById<ImageView>(R.id.iv_close)
        val window = typeDialog.window!!
        window.setWindowAnimations(R.style.popupwindow_anim_style)//设置动画
        recyclerView.layoutManager = RvUtils.CanNotScrollLinearLayoutManager(recyclerView.context)
        val adapter = CommonAdapter(mTypes)
        adapter.setOnItemClickListener { adapter, view, position ->


            tplname = data.data.rows[position].tplname
            // Picking a type starts again at page 1, so the first page of the new filter replaces
            // the whole list.
            mPageNumber = 1
            mPresenter!!.getDevices(LoginHelper.headerToken!!, getTplName(), mPageNumber.toString(), "20")
            typeDialog.dismiss()
        }
        recyclerView.adapter = adapter
        ivClose.setOnClickListener {
            typeDialog.dismiss()
        }
        typeDialog.setOnCancelListener(DialogInterface.OnCancelListener { typeDialog.dismiss() })

        typeDialog.show()
    }


    // Turns the all-types name into an empty string and passes any other name through unchanged.
    private fun getTplName(): String {

        if ("全部设备".equals(tplname)) {
            return ""
        } else return tplname
    }
}
