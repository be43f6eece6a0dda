package app.billing

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal object BillingUtils {

    var defaultCallback: () -> Unit = DefaultCallback.instance
    var subscriptionDetails : SkuDetails? = null
    /**
     * Must be assigned before any query or acknowledgement; reading it earlier throws.
     */
    lateinit var billingClient: BillingClient

    suspend fun handlePurchase(purchase: Purchase) {
        // The callback runs on the main thread and returns before any acknowledgement starts.
        withContext(Dispatchers.Main) {
            HandlePurchaseCoroutine().invoke()
        }
        // Only completed purchases that are not yet acknowledged need to be acknowledged
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED &&
            !purchase.isAcknowledged) {
            val params = AcknowledgePurchaseParams.newBuilder()
            params.setPurchaseToken(purchase.purchaseToken)
            withContext(Dispatchers.IO) {
                AcknowledgePurchaseCoroutine(params).invoke()
            }
        }
    }
}
