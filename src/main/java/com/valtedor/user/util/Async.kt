package com.valtedor.user.util

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/** Work waiting for its `then`: it runs on the executor, and the answer comes back on the main thread. */
class AsyncWork<T>(internal val executor: Executor, internal val work: () -> T)

private val loadExecutor = Executors.newSingleThreadExecutor()
private val ioExecutor = Executors.newCachedThreadPool()

/** The screens' requests, one after another on a single background thread. */
fun <T> loadAsync(work: () -> T) = AsyncWork(loadExecutor, work)

/** Requests that must not wait behind the screens' ones, on a pool of I/O threads. */
fun <T> ioAsync(work: () -> T) = AsyncWork(ioExecutor, work)

/** Starts the work; the block gets its result, or the error it threw, on the main thread. */
infix fun <T> AsyncWork<T>.then(block: (result: T?, error: Throwable?) -> Unit) {
    executor.execute {
        val answer = try {
            Pair(work(), null)
        } catch (e: Throwable) {
            Pair(null, e)
        }
        Handler(Looper.getMainLooper()).post { block(answer.first, answer.second) }
    }
}
