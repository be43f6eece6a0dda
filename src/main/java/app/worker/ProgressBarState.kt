package app.worker

import kotlinx.coroutines.Job

class ProgressBarState {
    var progress: Int = 0

    private var _progressFlow: Job = Job()
    var progressFlow: Job
        get() = _progressFlow
        set(value) { _progressFlow = value }

    companion object {
        /**
         * Bounds are inclusive: delays span 4500..6500, and full steps span 1..99.
         */
        val DELAY_RANGE = LongRange(4500, 6500L)
        val MID_RANGE = IntRange(35, 70)
        val FULL_RANGE = IntRange(1, 99)
    }
}
