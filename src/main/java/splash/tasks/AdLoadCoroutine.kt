package splash.tasks

import dev.teldelix.mation.app.ads.AdManager
import kotlinx.coroutines.delay

/**
 * Function: loadAds()
 * Waits until consent is determined (consentResult != null).
 */
suspend fun loadAds() {
    // Wait until consent is determined
    while (AdManager.consentResult == null) {
        // Polls every 100 ms with no limit; only cancellation stops it early.
        delay(100)
    }
}
