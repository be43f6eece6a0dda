package app.worker

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object BgWorkerDoTask {
    /**
     * bgFun runs in the caller's context; if it throws, finishFun is skipped.
     */
    suspend fun run(bgFun: suspend () -> Unit, finishFun: () -> Unit) {
        // Run the task itself.
        bgFun()

        // Switch to the Main dispatcher to call finishFun.
        withContext(Dispatchers.Main) {
            finishFun()
        }
    }
}
