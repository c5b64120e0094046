package com.valvavan.khaosapp.util.cache

import android.content.Context
import java.io.File
import java.util.Locale

/** The app's cache folders (internal and external cache): their size and their clearing. */
object DataCleanManager {

    private fun cacheDirs(context: Context): List<File> = listOfNotNull(context.cacheDir, context.externalCacheDir)

    /** The size in megabytes with two decimals, e.g. "0.00M". */
    fun getTotalCacheSize(context: Context?): String {
        val bytes = cacheDirs(context ?: return "0.00M").sumOf { dir -> dir.walkBottomUp().filter { it.isFile }.sumOf { it.length() } }
        return String.format(Locale.US, "%.2fM", bytes / 1024.0 / 1024.0)
    }

    fun clearAllCache(context: Context?) {
        cacheDirs(context ?: return).forEach { dir -> dir.listFiles()?.forEach { it.deleteRecursively() } }
    }
}
