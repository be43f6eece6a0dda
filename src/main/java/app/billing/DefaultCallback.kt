package app.billing

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Shared no-op default for BillingUtils.defaultCallback, used until that property is replaced.
 * It is also the billing client's purchase listener.
 */
internal class DefaultCallback : () -> Unit, PurchasesUpdatedListener {
    companion object {
        val instance = DefaultCallback()
    }
    override fun invoke() {

    }

    /** Handles each new purchase on IO, then queries the subscription state again. */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK || purchases == null) return
        CoroutineScope(Dispatchers.IO).launch {
            for (purchase in purchases) {
                PurchaseUpdateCoroutine(purchase)()
            }
            CheckSubscriptionCoroutine()()
        }
    }
}
