/*
 * Returns a new IoMainScheduler on every call, typed to the stream's element type.
 */
package com.valvavan.kaaosibase.base.rx

import com.lanvibex.wanandroid.rx.scheduler.IoMainScheduler

object SchedulerUtils {

    fun <T> ioToMain(): IoMainScheduler<T> {
        return IoMainScheduler()
    }
}
