/*
 * Reacts to the billing client finishing its connection. On an OK result it starts a background IO
 * coroutine that loads subscription details and queries owned subscriptions.
 */
package app.billing

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class BillingSetupListener : BillingClientStateListener {
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        // Any result but OK skips loading details and checking subscriptions.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            CoroutineScope(Dispatchers.IO).launch {
                // Runs off the callback thread because setup suspends while it waits for the SKU
                // details query.
                SetupFinishedCoroutine().invoke()
            }
        }
    }

    override fun onBillingServiceDisconnected() {

    }
}
