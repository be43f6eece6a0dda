/*
 * A per-screen flag that BannerLayoutListener sets, so its banner loads only once.
 */
package helpers

/** Whether the banner of one details screen was loaded. */
class BannerState {
    var loaded = false
}
