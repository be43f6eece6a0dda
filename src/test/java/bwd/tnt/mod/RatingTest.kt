/*
 * Opens the rating dialog directly through navigation and drives its five stars and two buttons.
 * Each star click stores a rating in FileCounters.rating and redraws the stars. The rate button
 * opens the store page only for a high rating and closes the dialog either way. Cancel only closes
 * the dialog.
 */
package bwd.tnt.mod

import android.view.View
import android.widget.ImageView
import dev.teldelix.mation.view.MainActivity
import dev.teldelix.mation.view.rating.RatingDialog
import files.state.FileCounters
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The rating dialog, as the details screen opens it after every second install. */
@RunWith(RobolectricTestRunner::class)
class RatingTest {
    /**
     * The field is initialized once per test instance, so each test gets freshly reset state and a
     * new activity.
     */
    private val activity: MainActivity = Driver.start()

    private fun open(): RatingDialog {
        // Navigating to the dialog's destination opens it without any install.
        Driver.nav(activity).navigate(R.id.ratingDialog)
        Driver.pass(100)
        return Driver.screen(activity) as RatingDialog
    }

    private fun stars(dialog: RatingDialog) = listOf(
        R.id.imageViewStarFirst, R.id.imageViewStarSecond, R.id.imageViewStarThird,
        R.id.imageViewStarFourth, R.id.imageViewStarFifth
    ).map { dialog.requireView().findViewById<ImageView>(it) }

    private fun tap(dialog: RatingDialog, id: Int) {
        dialog.requireView().findViewById<View>(id).performClick()
        Driver.pass(100)
    }

    @Test
    fun nthStarRatesStarsOneToNAndHighRatingOpensStorePage() {
        val dialog = open()
        val stars = stars(dialog)
        // The order 4, 2, 5 lowers the rating and then raises it, so stars above n must be cleared
        // again as well as filled.
        for (n in listOf(4, 2, 5)) {
            stars[n - 1].performClick()
            // For n = 2 the expected pattern is [true, true, false, false, false]: stars 1 to n
            // use the rated drawable.
            assertEquals((1..5).map { it <= n }, stars.map { shadowOf(it.drawable).createdFromResId == R.drawable.star_rated })
            assertEquals(n, FileCounters.rating)
        }
        tap(dialog, R.id.buttonRate)
        // The loop ended at 5, so rate opens the market page of this package.
        assertEquals("market://details?id=bwd.tnt.mod", shadowOf(activity).nextStartedActivity.data.toString())
        assertFalse(dialog.isAdded)
    }

    @Test
    fun lowRatingAndCancelOnlyClose() {
        val low = open()
        // Index 2 is the third star, a rating of 3, which opens nothing.
        stars(low)[2].performClick()
        tap(low, R.id.buttonRate)
        // A null next started activity shows that no intent was launched.
        assertNull(shadowOf(activity).nextStartedActivity)
        assertFalse(low.isAdded)
        val cancelled = open()
        tap(cancelled, R.id.buttonCancel)
        assertFalse(cancelled.isAdded)
    }
}
