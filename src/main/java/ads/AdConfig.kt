/*
 * Process-wide banner settings: CatalogHelper sets enabled, and BannerLayoutListener reads the
 * unit id.
 */
package ads

object AdConfig {
    /** Whether the banner shows; null (not decided yet) counts as false. */
    var enabled: Boolean? = null

    /** Google's sample banner unit. */
    const val BANNER_UNIT_ID = "ca-app-pub-3940256099942544/6300978111"
}
