/*
 * Awaits the suspending SKU details query on the shared client, building the params builder anew
 * at each call.
 */
package app.billing

import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResult
import com.android.billingclient.api.querySkuDetails

internal class QuerySkuDetailsCoroutine(
    val params: SkuDetailsParams.Builder
) {
    suspend operator fun invoke(): SkuDetailsResult {
        return BillingUtils.billingClient.querySkuDetails(params.build())
    }
}
