/*
 * Mutable progress holder that ProgressLoop advances to 100, with a job and delay and step range
 * constants.
 */
package app.worker

import kotlinx.coroutines.Job

class ProgressBarState {
    var progress: Int = 0

    var progressFlow: Job = Job()

    companion object {
        val DELAY_RANGE = LongRange(4500, 6500L)
        val STEP_RANGE = IntRange(35, 70)
        val FULL_RANGE = IntRange(1, 99)
    }
}
