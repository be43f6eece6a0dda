/*
 * Binds the rating dialog's five star images and its rate and cancel buttons from an inflated
 * view. StarClickListener fills the stars from first to fifth, so the field order matters.
 * RatingButtonListener handles the two buttons.
 */
package bwd.tnt.mod.databinding

import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.core.view.ViewCompat
import bwd.tnt.mod.R

/** View binding of dialog_rating, written by hand. */
class DialogRatingBinding private constructor(
    val root: View,
    val imageViewStarFirst: ImageView,
    val imageViewStarSecond: ImageView,
    val imageViewStarThird: ImageView,
    val imageViewStarFourth: ImageView,
    val imageViewStarFifth: ImageView,
    val buttonRate: Button,
    val buttonCancel: Button,
) {
    companion object {
        /**
         * Each lookup throws when its id is absent from the view, so a missing star fails here and
         * not on a later click.
         */
        fun bind(view: View) = DialogRatingBinding(
            view,
            ViewCompat.requireViewById(view, R.id.imageViewStarFirst),
            ViewCompat.requireViewById(view, R.id.imageViewStarSecond),
            ViewCompat.requireViewById(view, R.id.imageViewStarThird),
            ViewCompat.requireViewById(view, R.id.imageViewStarFourth),
            ViewCompat.requireViewById(view, R.id.imageViewStarFifth),
            ViewCompat.requireViewById(view, R.id.buttonRate),
            ViewCompat.requireViewById(view, R.id.buttonCancel)
        )
    }
}
