/*
 * Sets the banner flag from the current consent and subscription state before the details screen
 * opens.
 */
package helper

import ads.AdConfig
import android.app.Activity
import app.billing.SubscriptionState
import dev.teldelix.mation.app.ads.AdManager

object CatalogHelper {
    /** Before the details screen opens: ads show only with consent and without a subscription. */
    fun prepare(activity: Activity) {
        AdManager.initAds(activity)
        // Consent that is still pending (null) or has failed disables ads. The value is computed
        // only when prepare runs.
        AdConfig.enabled = AdManager.consentResult == true && SubscriptionState.subscribed != true
    }
}
