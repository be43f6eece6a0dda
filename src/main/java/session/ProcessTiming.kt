/*
 * Re-exports ProgressBarState's two ranges under session names and adds no rules of its own.
 */
package session

import app.worker.ProgressBarState

/** Length (ms) and number of ticks of the imitated unpacking and installing. */
object ProcessTiming {
    val totalDuration: LongRange = ProgressBarState.DELAY_RANGE
    val tickCount: IntRange = ProgressBarState.STEP_RANGE
}
