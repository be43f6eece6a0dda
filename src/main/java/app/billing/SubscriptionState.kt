/*
 * Holds the subscription flag that BillingUtils.subscribed reads, where null counts as false.
 */
package app.billing

internal object SubscriptionState {
    var subscribed: Boolean? = null
}
