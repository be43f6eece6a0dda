/*
 * Runs the post-connection steps in order. It awaits the subscription SKU details query, stores
 * the first entry, and only then starts the owned-subscription query.
 */
package app.billing

import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Loads the subscription details once billing is set up, then checks the owned subscriptions. */
internal class SetupFinishedCoroutine {

    suspend operator fun invoke() {
        val skus: List<String> = listOf("mods_prem")
        val params = SkuDetailsParams.newBuilder()
        params.setSkusList(skus)
        params.setType("subs")
        val detailsResult: SkuDetailsResult = withContext(Dispatchers.IO) {
            QuerySkuDetailsCoroutine(params).invoke()
        }
        val skuDetailsList: List<SkuDetails>? = detailsResult.skuDetailsList
        // A null or empty list stores null, so startBillingFlow keeps returning early; with
        // several entries only index 0 is kept.
        val skuDetails: SkuDetails? = if (skuDetailsList != null && !skuDetailsList.isEmpty()) skuDetailsList[0] else null
        BillingUtils.subscriptionDetails = skuDetails
        withContext(Dispatchers.IO) {
            CheckSubscriptionCoroutine().invoke()
        }
    }
}
