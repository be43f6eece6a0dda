/*
 * Provides three executors: a cached pool that lets any number of downloads run at once, and two
 * single-thread executors that each run their jobs one at a time in submit order.
 */
package executors

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** Threads for downloads, for cancelling them and for removing their notifications. */
class ExecutorPool {
    val downloadExecutor: ExecutorService = Executors.newCachedThreadPool()
    val cancelExecutor: ExecutorService = Executors.newSingleThreadExecutor()
    val cleanupExecutor: ExecutorService = Executors.newSingleThreadExecutor()
}
