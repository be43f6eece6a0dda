package app.worker

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

object ProgressLoop {
    suspend fun run(
        progressBarState: ProgressBarState,
        delay: Long,
        step: Int,
        progressFun: (Int) -> Unit,
        finishFun: () -> Unit
    ) {

        // At 100 or more, the loop and delays are skipped and only finishFun runs.
        if (progressBarState.progress < 100) {

            // Wait before the next step
            delay(delay)
            do {
                // step must be positive or the loop never ends; progress can overshoot, so 90
                // plus 35 reports 125.
                progressBarState.progress += step // Update progressBar state

                // Switch to the Main dispatcher to report the progress
                withContext(Dispatchers.Main) {
                    progressFun(progressBarState.progress)
                }

                // Stop once progress has reached 100
                if (progressBarState.progress >= 100) {
                    break // Exit the loop when done
                }

                // Wait before the next step
                delay(delay)
            } while (true)
        }

        // Switch to the Main dispatcher to call finishFun.
        withContext(Dispatchers.Main) {
            // Runs once, after progress reaches 100 or was already there.
            finishFun()
        }
    }
}
