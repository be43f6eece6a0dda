package splash.tasks

import kotlinx.coroutines.delay

/**
 * Function: awaitAdTimeout()
 *
 * Purpose: Suspends for the given time limit of the splash screen.
 */
suspend fun awaitAdTimeout(delayMillis: Long) {
    // Wait for the specified delay
    delay(delayMillis)

}
