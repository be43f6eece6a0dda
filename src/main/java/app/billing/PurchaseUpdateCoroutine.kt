/*
 * Wraps one purchase so BillingUtils.handlePurchase can be called as a suspending invocation.
 */
package app.billing

import com.android.billingclient.api.Purchase

internal class PurchaseUpdateCoroutine(
    val purchase: Purchase
) {
    suspend operator fun invoke() {
        BillingUtils.handlePurchase(purchase)
    }
}
