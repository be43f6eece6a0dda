package app.billing

import com.android.billingclient.api.BillingClient

/** Queries the owned subscriptions; the result is delivered to [SubscriptionCallback]. */
internal class CheckSubscriptionCoroutine {

    operator fun invoke() {
        val callback: SubscriptionCallback = SubscriptionCallback
        val billingClient: BillingClient = BillingUtils.billingClient
        // Returns at once; the owned subscriptions arrive later through SubscriptionCallback.
        billingClient.queryPurchasesAsync("subs", callback)
    }
}
