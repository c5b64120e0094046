/*
 * Shows one clickable image as a single vlayout cell, using the LayoutHelper supplied by the
 * caller. On bind, Glide loads the image of the entry of mData at the bound position, and a tap
 * opens that entry's link through StartActivityManger.
 */
package com.valvavan.khaosapp.mvp.adapter.vlayout_adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.bumptech.glide.Glide
import com.valvavan.khaosapp.R
import com.valvavan.khaosapp.mvp.model.bean.HomeDataBean
import com.valvavan.khaosapp.util.StartActivityManger

class HomeItemOneAdapter(
    private val mContext: Context,
    private val mData: List<HomeDataBean.DataBean.PageDetailBean.ModulesBean.ValueBean.ListBean>,
    private val mHelper: LayoutHelper,
    private val type: Int
) : DelegateAdapter.Adapter<HomeItemOneAdapter.RecyclerViewItemHolder>() {

    override fun onCreateLayoutHelper(): LayoutHelper {
        return mHelper
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerViewItemHolder {
        return RecyclerViewItemHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.home_item_one,
                parent,
                false
            )
        )
    }


    override fun onBindViewHolder(holder: RecyclerViewItemHolder, position: Int) {
        // Any exception thrown while binding, such as an index past the end of an empty mData, is
        // printed, and the cell is left without an image or click listener.
        try {
            Glide.with(mContext).load(mData[position]?.image).into(holder.iv)
            holder.iv.setOnClickListener {
                // The listener captures position and reads the link only when tapped.
                StartActivityManger.startWebViewActivity(mContext, mData[position]?.link)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getItemCount(): Int {
        return 1
    }

    /**
     * Every cell from this adapter reports the view type passed to the constructor.
     */
    override fun getItemViewType(position: Int): Int {
        return type
    }


    inner class RecyclerViewItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var iv: ImageView = itemView.findViewById(R.id.iv)
    }


}
