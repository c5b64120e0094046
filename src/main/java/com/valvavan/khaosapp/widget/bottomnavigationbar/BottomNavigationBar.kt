/*
 * Four-tab bottom bar. Every tab click goes through changeState, which animates the chosen tab in
 * and the previous tab out, records the index and notifies the listener. changTab selects a tab by
 * simulating a click, so it follows the same path.
 */
package com.valvavan.khaosapp.widget.bottomnavigationbar

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.valvavan.khaosapp.R

class BottomNavigationBar(context: Context,attr: AttributeSet) : FrameLayout(context,attr) {

    private var tab1: BottomNavigationItem? = null
    private var tab2: BottomNavigationItem? = null
    private var tab3: BottomNavigationItem? = null
    private var tab4: BottomNavigationItem? = null

    /**
     * Position in tabs of the selected tab. It starts at 0 to match tab1 being selected in init.
     */
    private var currentIndex: Int = 0
    var mContext = context

    private var tabs = ArrayList<BottomNavigationItem>()

    private var listener : ItemClickListener? = null

    init {
        val inflate = LayoutInflater.from(context).inflate(R.layout.view_bottom_bar,this)

        tab1 = inflate.findViewById(R.id.tab1)
        tab2 = inflate.findViewById(R.id.tab2)
        tab3 = inflate.findViewById(R.id.tab3)
        tab4 = inflate.findViewById(R.id.tab4)

        tab1?.setSelected()

        // The !! fails fast if any tab id is missing from the layout. The order of adds fixes the
        // index each tab reports.
        tabs.add(tab1!!)
        tabs.add(tab2!!)
        tabs.add(tab3!!)
        tabs.add(tab4!!)

        tab1?.setOnClickListener {
            changeState(0)
        }

        tab2?.setOnClickListener {
            changeState(1)
        }

        tab3?.setOnClickListener {
            changeState(2)
        }

        tab4?.setOnClickListener {
            changeState(3)
        }
    }

    fun changeState(index: Int) {
        //如果是当前页则不改变
        if (currentIndex != index) {
            val itemView = tabs[index]
            itemView.setSelected()
            val lastView = tabs[currentIndex]
            lastView.setUnSelected()
        }
        // The index and the callback update even when the same tab is tapped again, so the
        // listener also sees repeat taps.
        currentIndex = index
        listener?.OnItemClick(index)
    }

    fun changTab(index: Int){
        val itemView = tabs[index]
        // Only indexes 0 to 3 are valid.
        itemView.performClick()
    }
    fun setOnItemClickListener(listener: ItemClickListener) {
        this.listener = listener
    }

    interface ItemClickListener {
        fun OnItemClick(positon : Int)
    }

}
