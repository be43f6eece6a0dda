package app.billing

/**
 * Shared no-op default for BillingUtils.defaultCallback, used until that property is replaced.
 */
internal class DefaultCallback : () -> Unit {
    companion object {
        val instance = DefaultCallback()
    }
    override fun invoke() {

    }
}
