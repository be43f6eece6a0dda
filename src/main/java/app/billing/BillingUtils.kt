/*
 * Holds the shared billing client and the loaded subscription details, and processes purchases.
 * The lateinit client must be assigned before any billing call here or in the coroutines runs. A
 * purchase first runs the default callback on Main, then is acknowledged on IO when needed.
 */
package app.billing

import android.app.Activity
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal object BillingUtils {

    var defaultCallback: () -> Unit = DefaultCallback.instance
    var subscriptionDetails : SkuDetails? = null
    lateinit var billingClient: BillingClient

    /**
     * Only an explicit true counts; null and false both give false.
     */
    fun subscribed(): Boolean = SubscriptionState.subscribed == true

    /** Opens the purchase of the loaded subscription; does nothing before its details arrive. */
    fun startBillingFlow(activity: Activity) {
        val details = subscriptionDetails ?: return
        billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(details).build())
    }

    suspend fun handlePurchase(purchase: Purchase) {
        // The callback runs for every purchase handed in, including pending or already
        // acknowledged ones, before the acknowledgment check.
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
