package app.billing

import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class BillingSetupListener : BillingClientStateListener {
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        // 0 is BillingResponseCode.OK; any other result skips loading details and checking
        // subscriptions.
        if (billingResult.responseCode == 0) {
            // Work leaves the setup callback and runs on IO.
            CoroutineScope(Dispatchers.IO).launch {
                SetupFinishedCoroutine().invoke()
            }
        }
    }

    override fun onBillingServiceDisconnected() {

    }
}
