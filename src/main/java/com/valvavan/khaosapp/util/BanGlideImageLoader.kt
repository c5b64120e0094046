/*
 * Lets the banner library load each image with Glide, passing the path as a string into the target
 * ImageView.
 */
package com.valvavan.khaosapp.util

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.youth.banner.loader.ImageLoader

class BanGlideImageLoader : ImageLoader() {

    override fun displayImage(context: Context, path: Any, imageView: ImageView) {

        //Glide 加载图片简单用法
        Glide.with(context).load(path.toString()).into(imageView)

    }
}
