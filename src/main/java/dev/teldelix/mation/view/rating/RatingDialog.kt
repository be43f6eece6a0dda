/*
 * Shows a five-star rating dialog backed by the shared FileCounters.rating value. Each star gets
 * its own StarClickListener carrying the binding and the star's position, and the rate and cancel
 * buttons share one listener type that is told apart by a number.
 */
package dev.teldelix.mation.view.rating

import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import bwd.tnt.mod.R
import bwd.tnt.mod.databinding.DialogRatingBinding
import files.state.FileCounters
import files.state.RatingButtonListener
import files.state.StarClickListener

class RatingDialog : DialogFragment(R.layout.dialog_rating) {

  /**
   * Sets all five stars back to the unrated image. It reads the lateinit binding, so calling it
   * before onViewCreated has bound the view throws.
   */
  fun resetStars() {
    binding.imageViewStarFirst.setImageResource(R.drawable.star_unrated)
    binding.imageViewStarSecond.setImageResource(R.drawable.star_unrated)
    binding.imageViewStarThird.setImageResource(R.drawable.star_unrated)
    binding.imageViewStarFourth.setImageResource(R.drawable.star_unrated)
    binding.imageViewStarFifth.setImageResource(R.drawable.star_unrated)
  }

  private lateinit var binding: DialogRatingBinding

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    binding = DialogRatingBinding.bind(view)

    // The rating starts from MIN_RATING each time this view is created.
    FileCounters.rating = MIN_RATING

    // Star positions run from 1 to 5 in view order, so the third star passes 3. All of them sit
    // above MIN_RATING, which is 0.
    binding.imageViewStarFirst.setOnClickListener(
      StarClickListener(this, binding, 1)
    )
    binding.imageViewStarSecond.setOnClickListener(
      StarClickListener(this, binding, 2)
    )
    binding.imageViewStarThird.setOnClickListener(
      StarClickListener(this, binding, 3)
    )
    binding.imageViewStarFourth.setOnClickListener(
      StarClickListener(this, binding, 4)
    )
    binding.imageViewStarFifth.setOnClickListener(
      StarClickListener(this, binding, 5)
    )
    // The second argument tells the buttons apart: 1 for rate and 0 for cancel.
    binding.buttonRate.setOnClickListener(RatingButtonListener(this, 1))
    binding.buttonCancel.setOnClickListener(RatingButtonListener(this, 0))
  }

  companion object {
    const val MIN_RATING = 0
  }
}
