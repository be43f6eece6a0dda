/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here (its ads-api is missing). Only the
 * members that the app calls; no ad network is reached. A loaded banner shows as a plain grey bar
 * of the requested size.
 */
package com.google.android.gms.ads

import android.content.Context
import android.graphics.Color
import android.widget.FrameLayout

object MobileAds {
    @JvmStatic
    fun initialize(context: Context) {}
}

/** A banner size in dp. */
class AdSize(val width: Int, val height: Int) {
    companion object {
        /**
         * The height is always 50 here, while the SDK picks an adaptive height from the device and
         * the width.
         */
        @JvmStatic
        fun getCurrentOrientationAnchoredAdaptiveBannerAdSize(context: Context, width: Int) =
            AdSize(width, 50)
    }
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

class AdView(context: Context) : FrameLayout(context) {
    var adSize: AdSize? = null
    var adUnitId: String? = null

    /** Like the SDK, it needs the size and the unit id first. */
    fun loadAd(request: AdRequest) {
        val size = checkNotNull(adSize) { "The ad size must be set before loadAd is called." }
        checkNotNull(adUnitId) { "The ad unit ID must be set before loadAd is called." }
        setBackgroundColor(Color.LTGRAY)
        minimumHeight = (size.height * resources.displayMetrics.density).toInt()
    }
}
