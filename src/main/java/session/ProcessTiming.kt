package session

import app.worker.ProgressBarState

/** Length (ms) and number of ticks of the imitated unpacking and installing. */
object ProcessTiming {
    val totalDuration: LongRange = ProgressBarState.DELAY_RANGE
    val tickDuration: IntRange = ProgressBarState.MID_RANGE
}
