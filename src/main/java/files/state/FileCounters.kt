package files.state

/**
 * holds simple counters for file processing state.
 */
object FileCounters {
    /**
     * Single process-wide instance; both counters start at zero.
     */
    var pendingCount: Int = 0
    var errorCount: Int = 0
}
