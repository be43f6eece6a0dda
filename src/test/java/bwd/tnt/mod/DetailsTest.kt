/*
 * Checks the details screen reached by Driver.openDetails, which taps the catalog's first row.
 * Each test works through the DetailsFragment binding: titles, the image slider and its arrows,
 * the cancel button and the ad banner frame. The server lives per test and is closed in stop.
 * Setup code passed to openDetails runs after Driver.reset and before the activity starts.
 */
package bwd.tnt.mod

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.billing.SubscriptionState
import com.google.android.gms.ads.AdView
import dev.teldelix.mation.view.details.DetailsFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.CatalogServer

/** The details screen of the catalog's first entry, Space Ship. */
@RunWith(RobolectricTestRunner::class)
class DetailsTest {
    private val server = CatalogServer()

    @After
    fun stop() = server.close()

    @Test
    fun detailsShowTitlesDistinctImagesAndTextWithoutImages() {
        val details = Driver.screen(Driver.openDetails(server.base)) as DetailsFragment
        assertEquals("Space Ship", details.binding.textViewModTitleBig.text.toString())
        assertEquals("Space Ship", details.binding.textViewModTitleSmall.text.toString())
        // Exactly three slider URLs are expected, in this order, each resolved against server.base
        // under images/.
        assertEquals(listOf("blue", "red", "green").map { "${server.base}images/$it.png" }, details.sliderAdapter.items)
        val text = details.binding.textViewDescription.text.toString()
        assertTrue(text.startsWith("Fly a space ship between worlds.") && text.contains("Fuel it with coal."))
        // U+FFFC is the object replacement character that Android's HTML-to-text conversion leaves
        // where an image tag stood. Neither it nor raw img text may remain in the description.
        assertFalse(text.contains("img") || text.contains("\uFFFC"))
    }

    @Test
    fun arrowsMoveTheSliderOneImageAndStopAtTheEnds() {
        val details = Driver.screen(Driver.openDetails(server.base)) as DetailsFragment
        val slider = details.binding.recyclerViewSlider
        // Clicks an arrow, lets 1000 ms pass so the smooth scroll settles, and then reads the
        // first fully visible slider position.
        fun tap(arrow: View): Int {
            arrow.performClick()
            Driver.pass(1000)
            return (slider.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
        }
        // Before any child is laid out, findFirstCompletelyVisibleItemPosition returns
        // RecyclerView.NO_POSITION (-1), so the test waits for children first.
        Driver.waitUntil { slider.childCount > 0 }
        // Previous at position 0 stays at 0, and next at the last image (2) stays at 2: the arrows
        // never wrap around.
        assertEquals(0, tap(details.binding.imageViewSliderPrevious))
        assertEquals(1, tap(details.binding.imageViewSliderNext))
        assertEquals(2, tap(details.binding.imageViewSliderNext))
        assertEquals(2, tap(details.binding.imageViewSliderNext))
        assertEquals(1, tap(details.binding.imageViewSliderPrevious))
    }

    @Test
    fun cancelLeavesDetailsForCatalog() {
        val activity = Driver.openDetails(server.base)
        (Driver.screen(activity) as DetailsFragment).binding.imageViewCancel.performClick()
        Driver.pass(100)
        assertEquals(R.id.catalogFragment, Driver.nav(activity).currentDestination?.id)
    }

    @Test
    fun bannerIsSizedFromTheFrameAndLoadedOnce() {
        val activity = Driver.openDetails(server.base)
        val frame = (Driver.screen(activity) as DetailsFragment).binding.frameLayoutBanner
        val banner = frame.getChildAt(0) as AdView
        Driver.waitUntil { banner.adSize != null }
        // The banner width is in dp: frame pixels divided by density, truncated. For example, a
        // 1080 px frame at density 3.0 gives an ad width of 360.
        assertEquals((frame.width / activity.resources.displayMetrics.density).toInt(), banner.adSize!!.width)
        val size = banner.adSize
        frame.requestLayout()
        Driver.pass(100)
        // assertSame means a later layout pass leaves the very same AdSize object in place, so the
        // size is computed and loaded only once.
        assertSame(size, banner.adSize)
    }

    @Test
    fun subscribedUserGetsNoBanner() {
        // The lambda runs after Driver.reset and before the activity is built, so the details
        // screen sees a subscribed user from its creation.
        val activity = Driver.openDetails(server.base) { SubscriptionState.subscribed = true }
        assertEquals(0, (Driver.screen(activity) as DetailsFragment).binding.frameLayoutBanner.childCount)
    }
}
