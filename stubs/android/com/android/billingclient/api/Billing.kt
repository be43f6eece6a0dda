/*
 * Stand-in for Google Play Billing (billing + billing-ktx), which needs the Play Store: with none
 * here, the real client answers BILLING_UNAVAILABLE and the splash would wait forever. Only the
 * members that the app calls. It connects at once, knows one subscription product (mods_prem) and
 * owns nothing, so the app sees an unpaid user; a billing flow ends unpaid. Only a test's own call
 * to completeTestPurchase adds a purchase.
 */
package com.android.billingclient.api

import android.app.Activity
import android.content.Context

class BillingResult(val responseCode: Int)

class SkuDetails(val sku: String, val type: String, val price: String, val subscriptionPeriod: String)

class SkuDetailsResult(val billingResult: BillingResult, val skuDetailsList: List<SkuDetails>?)

class Purchase(val skus: List<String>, val purchaseToken: String, val purchaseState: Int) {
    /**
     * Writable here so that acknowledge can set it, while the library's Purchase exposes it
     * read-only, taken from the purchase data.
     */
    var isAcknowledged = false

    object PurchaseState {
        const val PURCHASED = 1
    }
}

class SkuDetailsParams(val skusList: List<String>, val skuType: String) {
    class Builder {
        private var skus: List<String> = emptyList()
        private var type = ""
        fun setSkusList(skus: List<String>) = apply { this.skus = skus }
        fun setType(type: String) = apply { this.type = type }
        fun build() = SkuDetailsParams(skus, type)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class AcknowledgePurchaseParams(val purchaseToken: String) {
    class Builder {
        private var token = ""
        fun setPurchaseToken(token: String) = apply { this.token = token }
        fun build() = AcknowledgePurchaseParams(token)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class BillingFlowParams(val skuDetails: SkuDetails) {
    class Builder {
        private var details: SkuDetails? = null
        fun setSkuDetails(details: SkuDetails) = apply { this.details = details }
        fun build() = BillingFlowParams(details!!)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResult: BillingResult)
    fun onBillingServiceDisconnected()
}

fun interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?)
}

fun interface PurchasesResponseListener {
    fun onQueryPurchasesResponse(billingResult: BillingResult, purchases: List<Purchase>)
}

class BillingClient private constructor(private val listener: PurchasesUpdatedListener) {
    object BillingResponseCode {
        const val OK = 0
        const val USER_CANCELED = 1
        const val ITEM_NOT_OWNED = 8
    }

    fun startConnection(listener: BillingClientStateListener) =
        listener.onBillingSetupFinished(BillingResult(BillingResponseCode.OK))

    /**
     * Answers before it returns, on the caller's thread, whereas the library answers later on the
     * main thread.
     */
    fun queryPurchasesAsync(skuType: String, listener: PurchasesResponseListener) =
        listener.onQueryPurchasesResponse(
            BillingResult(BillingResponseCode.OK),
            owned.filter { purchase -> products.any { it.type == skuType && it.sku in purchase.skus } })

    /** No user here pays: the flow ends as cancelled. */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        listener.onPurchasesUpdated(BillingResult(BillingResponseCode.USER_CANCELED), null)
        return BillingResult(BillingResponseCode.OK)
    }

    /** For tests only: the user buys [sku]; the purchase reaches the app's listener unacknowledged. */
    fun completeTestPurchase(sku: String) {
        val purchase = Purchase(listOf(sku), "token-${owned.size + 1}", Purchase.PurchaseState.PURCHASED)
        owned.add(purchase)
        listener.onPurchasesUpdated(BillingResult(BillingResponseCode.OK), listOf(purchase))
    }

    class Builder(private val context: Context) {
        private var listener: PurchasesUpdatedListener? = null
        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }
        /**
         * Does nothing, and build never checks for it, unlike the library, whose build throws when
         * pending purchases were not enabled.
         */
        fun enablePendingPurchases() = this
        fun build() = BillingClient(listener!!)
    }

    companion object {
        private val products = listOf(SkuDetails("mods_prem", "subs", "$2.99", "P1M"))
        /** The purchases of this device's account; empty until a test buys. */
        val owned: MutableList<Purchase> = mutableListOf()

        @JvmStatic
        fun newBuilder(context: Context) = Builder(context)

        internal fun details(params: SkuDetailsParams) =
            products.filter { it.type == params.skuType && it.sku in params.skusList }

        internal fun acknowledge(token: String) =
            owned.filter { it.purchaseToken == token }.onEach { it.isAcknowledged = true }.isNotEmpty()
    }
}

suspend fun BillingClient.querySkuDetails(params: SkuDetailsParams) =
    SkuDetailsResult(BillingResult(BillingClient.BillingResponseCode.OK), BillingClient.details(params))

suspend fun BillingClient.acknowledgePurchase(params: AcknowledgePurchaseParams) =
    BillingResult(if (BillingClient.acknowledge(params.purchaseToken)) BillingClient.BillingResponseCode.OK
        else BillingClient.BillingResponseCode.ITEM_NOT_OWNED)
