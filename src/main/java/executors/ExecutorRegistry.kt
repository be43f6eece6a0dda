/*
 * An eager process-wide singleton that gives every caller the same ExecutorPool.
 */
package executors

class ExecutorRegistry private constructor() {
    val executors = ExecutorPool()

    companion object {
        private val instance = ExecutorRegistry()

        @JvmStatic
        fun getInstance() = instance
    }
}
