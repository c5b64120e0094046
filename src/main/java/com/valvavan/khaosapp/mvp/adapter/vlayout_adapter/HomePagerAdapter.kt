package com.valvavan.khaosapp.mvp.adapter.vlayout_adapter

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager

/**
 * 首页的 vlayout 总 Adapter: HomeFragment 用 setAdapters 放入每个模块的 Adapter.
 */
class HomePagerAdapter(layoutManager: VirtualLayoutManager?, hasConsistItemType: Boolean) :
    DelegateAdapter(layoutManager, hasConsistItemType)
