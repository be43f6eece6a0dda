/*
 * Waits for the banner frame's first layout pass, then sizes and requests a single adaptive
 * banner. The shared BannerState limits this to one request per details screen, even if layout
 * callbacks keep arriving.
 */
package ads

import android.app.Activity
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import helpers.BannerState

/** Loads the banner once the frame has its width: an adaptive size as wide as the frame. */
class BannerLayoutListener(
    private val state: BannerState,
    private val adView: AdView,
    private val activity: Activity,
    private val frame: FrameLayout,
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        if (state.loaded) return
        state.loaded = true
        frame.viewTreeObserver.removeOnGlobalLayoutListener(this)
        // Converts pixels to dp, truncating the result: a 1080 px frame at density 2.75 gives 392
        // dp.
        val width = (frame.width / activity.resources.displayMetrics.density).toInt()
        adView.adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, width)
        adView.adUnitId = AdConfig.BANNER_UNIT_ID
        adView.loadAd(AdRequest.Builder().build())
    }
}
