/*
 * Handles one star tap: it clears all stars through the dialog, fills the first number of them and
 * stores number in FileCounters, where RatingButtonListener reads it.
 */
package files.state

import android.view.View
import bwd.tnt.mod.R
import bwd.tnt.mod.databinding.DialogRatingBinding
import dev.teldelix.mation.view.rating.RatingDialog

/** Rates [number] stars: stars 1..number show rated, and the number is kept as the rating. */
class StarClickListener(
    private val dialog: RatingDialog,
    private val binding: DialogRatingBinding,
    private val number: Int,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Clearing first lets a lower rating replace a higher one.
        dialog.resetStars()
        // take(number) with 3 fills stars one to three; a number above 5 fills all five.
        listOf(
            binding.imageViewStarFirst,
            binding.imageViewStarSecond,
            binding.imageViewStarThird,
            binding.imageViewStarFourth,
            binding.imageViewStarFifth
        ).take(number).forEach { it.setImageResource(R.drawable.star_rated) }
        FileCounters.rating = number
    }
}
