/*
 * Turns the answer to a purchases query into the shared subscription flag, which catalog locking
 * and ad display read.
 */
package app.billing

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener

/** Stores whether the owned subscriptions hold a completed purchase; a failed query gives false. */
internal object SubscriptionCallback : PurchasesResponseListener {
    override fun onQueryPurchasesResponse(billingResult: BillingResult, purchases: List<Purchase>) {
        // Any response code other than OK clears the flag even when purchases come back, and
        // purchases that are only pending also give false.
        SubscriptionState.subscribed = billingResult.responseCode == BillingClient.BillingResponseCode.OK &&
            purchases.any { it.purchaseState == Purchase.PurchaseState.PURCHASED }
    }
}
