/*
 * Drives the home screen: lazyLoad prepares the list and pull-to-refresh header and asks the
 * presenter for home data, which comes back through setHomeData. When any module is of type
 * "newslist", the article ids are requested first, and setArticleData fills those modules before
 * parseData runs. Otherwise parseData runs at once. parseData turns each module into a delegate
 * adapter, or configures the banner for "swiper", and installs the result. The modules and datas
 * fields carry state between these calls, and layoutManager must be set by lazyLoad before
 * parseData runs.
 */
package com.valvavan.khaosapp.ui.fragment

import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.alibaba.android.vlayout.layout.SingleLayoutHelper
import com.valvavan.khaosapp.R
import com.valvavan.khaosapp.base.mvp.BaseMvpFragment
import com.valvavan.khaosapp.mvp.adapter.vlayout_adapter.HomeItemNewsAdapter
import com.valvavan.khaosapp.mvp.adapter.vlayout_adapter.HomeItemNewsWithPicAdapter
import com.valvavan.khaosapp.mvp.adapter.vlayout_adapter.HomeItemOneAdapter
import com.valvavan.khaosapp.mvp.adapter.vlayout_adapter.HomeItemTwoAdapter
import com.valvavan.khaosapp.mvp.adapter.vlayout_adapter.HomePagerAdapter
import com.valvavan.khaosapp.mvp.contract.HomeContract
import com.valvavan.khaosapp.mvp.model.bean.ArticleListBean
import com.valvavan.khaosapp.mvp.model.bean.HomeDataBean
import com.valvavan.khaosapp.mvp.presenter.HomePresenter
import com.valvavan.khaosapp.util.BanGlideImageLoader
import com.valvavan.khaosapp.util.StartActivityManger
import com.valvavan.khaosapp.widget.HomeFloatView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.youth.banner.Banner

import kotlin.jvm.JvmStatic

class HomeFragment : BaseMvpFragment<HomeContract.View, HomeContract.HomePresenter>(), HomeContract.View {

    private var layoutManager: VirtualLayoutManager? = null


    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            HomeFragment().apply {
                // Both strings go into the fragment's arguments bundle under fixed keys, so they
                // are kept when the system recreates the fragment.
                arguments = Bundle().apply {
                    putString("ARG_PARAM1", param1)
                    putString("ARG_PARAM2", param2)
                }
            }
    }

    override fun lazyLoad() {

        var pool = RecyclerView.RecycledViewPool();
        // Up to 10 recycled views are kept for each of the types 1 to 6, and the integers passed
        // as the last arguments to the adapters in parseData all fall in this range.
        pool.setMaxRecycledViews(2,10);
        pool.setMaxRecycledViews(1,10);
        pool.setMaxRecycledViews(6,10);
        pool.setMaxRecycledViews(5,10);
        pool.setMaxRecycledViews(4,10);
        pool.setMaxRecycledViews(3,10);

        view!!.findViewById<RecyclerView>(R.id.recyclerView).setRecycledViewPool(pool);

        layoutManager = VirtualLayoutManager(mContext)
        view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
        // The response arrives asynchronously through setHomeData, so the refresh setup below is
        // still done before any data is shown.
        mPresenter!!.getHomeData()

        var header: ClassicsHeader = ClassicsHeader(mContext)
        header.setBackgroundColor(resources.getColor(R.color.main_bg_color))
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setRefreshHeader(header)
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setHeaderHeight(60f)
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object :
            OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // A pull reloads everything, and the spinner is stopped by setHomeData or
                // hideLoading.
                mPresenter!!.getHomeData()
            }
        })
    }

    override fun createPresenter(): HomeContract.HomePresenter {
        return HomePresenter()
    }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_home
    }

    override fun onStart() {
        // The float view is shown again each time the fragment starts.
        view!!.findViewById<HomeFloatView>(R.id.float_view).visibility = View.VISIBLE
        super.onStart()
    }



    override fun hideLoading() {
        super.hideLoading()
        // finishRefresh is only called when the layout contains the refresh layout.
        if(view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout) != null){
            view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        if(Log.isLoggable(loggerTag, Log.INFO)){
            Log.i(loggerTag, "isVisibleToUser:$isVisibleToUser")
        }
        super.setUserVisibleHint(isVisibleToUser)
    }

    fun showFloatView(){
        if(view!!.findViewById<HomeFloatView>(R.id.float_view)!= null){
            view!!.findViewById<HomeFloatView>(R.id.float_view).visibility = View.VISIBLE
        }

    }

    /**
     * Holds the latest response's modules, shared by setHomeData, setArticleData and parseData.
     */
    private var modules: ArrayList<HomeDataBean.DataBean.PageDetailBean.ModulesBean>? =null
    /**
     * Holds the modules in display order, and the adapters read one-element subList views of it.
     */
    var datas: ArrayList<HomeDataBean.DataBean.PageDetailBean.ModulesBean> = ArrayList();

    override fun setHomeData(homeData: HomeDataBean) {
        // parseData appends modules to datas, so each load starts a new list; the shown adapters'
        // subList views keep the old one until parseData replaces them.
        datas = ArrayList()

        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()

        this.modules = homeData.data?.pageDetail?.modules
        // If any module is a news list, its articles must be fetched before anything is drawn.
        if(this.modules?.any { "newslist" == it.type } == true){

            // Collects every news-list module's ids in order, keeping duplicates. The list's
            // toString gives "[12, 34, 56]" and the drops strip the brackets, so the presenter
            // receives "12, 34, 56".
            var ids = this.modules!!.filter { "newslist" == it.type }.fold(ArrayList<String>()){
                    total, next ->
                    if(next.value?.ids != null){
                        total.addAll(next.value!!.ids)
                    }
                total
            }.toString().drop(1).dropLast(1)

            if(Log.isLoggable(loggerTag, Log.INFO)){
                Log.i(loggerTag, "ids:$ids")
            }

            mPresenter!!.getArticleData(ids)
        }else{
            parseData()
        }
    }

    private fun parseData(){
        var adapters:ArrayList<DelegateAdapter.Adapter<*>> = ArrayList();

        // Appends rather than replaces, so repeated calls without the reset in setHomeData would
        // show modules twice.
        if(this.modules != null){
            this.datas.addAll(this.modules!!)
        }

        // index tracks the current module's position in datas, so subList(index, index+1) is that
        // module alone. It must advance for every module, including skipped ones, or later
        // adapters would show the wrong module. For example, with [swiper, newslist] the news
        // adapter gets subList(1, 2).
        var index: Int = 0

        this.datas.forEach {
            if(it.value == null){
                index += 1
                return@forEach
            }

            when(it.type){

                "newslist"->{
                    if(it.value!!.isShowPicture){
                        adapters.add( HomeItemNewsWithPicAdapter(mContext,this.datas.subList(index,index+1),it.title,it.value!!.isShowMore,it.value!!.moreLink,it.value!!.ids,it.value!!.showMax,SingleLayoutHelper(),1))
                    }else{
                        adapters.add( HomeItemNewsAdapter(mContext,this.datas.subList(index,index+1),it.title,it.value!!.isShowMore,it.value!!.ids,it.value!!.moreLink,it.value!!.showMax,SingleLayoutHelper(),2))
                    }

                }

                "imagelist"->
                    when(it.value!!.cols){
                        "1"->{
                            // With one column, the image list itself is passed instead of the
                            // module.
                            adapters.add(HomeItemOneAdapter(mContext,it.value!!.list, SingleLayoutHelper(),6))
                        }
                        "2"->
                            adapters.add(HomeItemTwoAdapter(mContext,this.datas.subList(index,index+1), it.title, it.value!!.isShowMore, it.value!!.moreLink, it.value!!.isContain,it.value?.rows?.toInt()?.times(it.value!!.cols!!.toInt()),SingleLayoutHelper(),2,5))
                        "3"->
                            adapters.add(HomeItemTwoAdapter(mContext,this.datas.subList(index,index+1), it.title, it.value!!.isShowMore, it.value!!.moreLink, it.value!!.isContain,it.value?.rows?.toInt()?.times(it.value!!.cols!!.toInt()),SingleLayoutHelper(),3,4))
                        "4"->
                            adapters.add(HomeItemTwoAdapter(mContext,this.datas.subList(index,index+1), it.title, it.value!!.isShowMore, it.value!!.moreLink, it.value!!.isContain,it.value?.rows?.toInt()?.times(it.value!!.cols!!.toInt()),SingleLayoutHelper(),4,3))

                    }

                "swiper"->{
                    // The banner sits outside the RecyclerView, so a swiper module adds no adapter
                    // and only feeds the image URLs to the banner.
                    val imgs = it.value!!.list.map {
                        it.image
                    }
                    // circle indicator, FIT_XY scale type, centered indicator
                    view!!.findViewById<Banner>(R.id.banner).setBannerStyle(1)
                    view!!.findViewById<Banner>(R.id.banner).setScaleType(6)
                    view!!.findViewById<Banner>(R.id.banner).setImageLoader(BanGlideImageLoader())
                    view!!.findViewById<Banner>(R.id.banner).setImages(imgs)
                    view!!.findViewById<Banner>(R.id.banner).setDelayTime(5000)
                    view!!.findViewById<Banner>(R.id.banner).setIndicatorGravity(6)
                    view!!.findViewById<Banner>(R.id.banner).start()
                    view!!.findViewById<Banner>(R.id.banner).setOnBannerClickListener({ position ->
                        //轮播图点击事件
                        StartActivityManger.startWebViewActivity(mContext,it.value!!.list[position-1].link)
                    })
                }
            }



            index += 1
        }

        // A fresh HomePagerAdapter replaces the previous one on every load, using the layout
        // manager created in lazyLoad.
        view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = HomePagerAdapter(this.layoutManager, false).apply {
            setAdapters(adapters)
        }
    }

    override fun setArticleData(articleData: ArticleListBean) {
        // hideLoading also stops the pull-to-refresh spinner.
        this.hideLoading()

        // Each news-list module with ids gets a new list built in its ids order. The first article
        // whose id matches each id is added, unmatched ids are skipped, and repeated ids are added
        // twice. For example, ids ["3","1"] against articles 1, 2 and 3 give the list [3, 1].
        this.modules?.filter { "newslist" == it.type }?.forEach { item ->

            if(item.value?.ids != null){
                item.value!!.list = ArrayList()
                item.value!!.ids.forEach {
                    articleData.data.find {
                        a->
                        a.id == it
                    }?.let {
                        item.value!!.list.add(HomeDataBean.DataBean.PageDetailBean.ModulesBean.ValueBean.ListBean(it.id,it.title,it.pictureUrl,it.updateTime))
                    }
                }
            }


        }

        // Builds the adapters only now that the news lists are filled.
        parseData()
    }
}
