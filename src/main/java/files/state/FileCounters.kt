package files.state

/**
 * holds the count of finished installs and the last star rating.
 */
object FileCounters {
    /**
     * Single process-wide instance; both values start at zero.
     */
    var installCount: Int = 0
    var rating: Int = 0
}
