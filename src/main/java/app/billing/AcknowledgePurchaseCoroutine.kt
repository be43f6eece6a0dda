package app.billing

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.acknowledgePurchase

/** Acknowledges a purchase and waits for the billing result. */
internal class AcknowledgePurchaseCoroutine(val params: AcknowledgePurchaseParams.Builder)
{
    /**
     * BillingUtils.billingClient must be assigned first, or reading the lateinit property throws
     * UninitializedPropertyAccessException.
     */
    suspend operator fun invoke(): BillingResult {
        return BillingUtils.billingClient.acknowledgePurchase(params.build())
    }
}
