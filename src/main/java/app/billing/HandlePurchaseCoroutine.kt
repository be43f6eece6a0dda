package app.billing

/** Runs [BillingUtils.defaultCallback] before a purchase is processed. */
internal class HandlePurchaseCoroutine {

    /**
     * Runs on the caller's thread; BillingUtils.handlePurchase calls it on Main.
     */
    operator fun invoke() {
        BillingUtils.defaultCallback.invoke()
    }
}
