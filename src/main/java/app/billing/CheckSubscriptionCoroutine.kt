package app.billing

/** Queries the owned subscriptions; the result is delivered to [SubscriptionCallback]. */
internal class CheckSubscriptionCoroutine {

    operator fun invoke() {
        // Returns at once; the owned subscriptions arrive later through SubscriptionCallback.
        BillingUtils.billingClient.queryPurchasesAsync("subs", SubscriptionCallback)
    }
}
