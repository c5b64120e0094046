package com.valvavan.khaosapp.util

import android.content.Context
import com.valvavan.khaosapp.base.app.App
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A String kept in the app's SharedPreferences under [name]: reading gives [default] while nothing
 * was saved, assigning saves the value.
 */
class Preference(private val name: String, private val default: String) : ReadWriteProperty<Any?, String> {

    private val prefs get() = App.getContext().getSharedPreferences("app_prefs", Context.MODE_PRIVATE)

    override fun getValue(thisRef: Any?, property: KProperty<*>): String = prefs.getString(name, default) ?: default

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: String) {
        prefs.edit().putString(name, value).apply()
    }
}
