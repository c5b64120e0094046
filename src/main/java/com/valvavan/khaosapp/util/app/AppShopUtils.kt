package com.valvavan.khaosapp.util.app

import android.content.Context
import android.content.Intent
import android.net.Uri

object AppShopUtils {

    /** Opens this app's page in an app store (a market: link for the package). */
    fun turnShop(context: Context?) {
        context ?: return
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
