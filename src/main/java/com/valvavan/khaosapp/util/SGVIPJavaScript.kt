package com.valvavan.khaosapp.util

import android.content.Context

/** The object GoodsDesignFragment hands its page as the "uti" JavaScript interface. */
class SGVIPJavaScript(val context: Context?)
