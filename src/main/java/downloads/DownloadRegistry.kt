/*
 * A process-wide singleton that holds running downloads by task id. DownloadObserver fills and
 * empties it, and the concurrent map allows reads from any thread.
 */
package downloads

import java.util.concurrent.ConcurrentHashMap

/** The downloads that run, by task id. */
class DownloadRegistry private constructor() {
    val downloads = ConcurrentHashMap<Int, DownloadTask>()

    companion object {
        private val instance = DownloadRegistry()

        @JvmStatic
        fun getInstance() = instance
    }
}
