/*
 * Binds the subscription screen's close icon, disclaimer text and subscribe button from an
 * inflated view. Each requireViewById call throws when its id is missing, so bind fails at once on
 * a mismatched layout.
 */
package bwd.tnt.mod.databinding

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import bwd.tnt.mod.R

/** View binding of fragment_sub, written by hand. */
class FragmentSubBinding private constructor(
    val root: View,
    val imageViewSubCancel: ImageView,
    val textViewDisclaimer: TextView,
    val buttonSubscribe: Button,
) {
    companion object {
        fun bind(view: View) = FragmentSubBinding(
            view,
            ViewCompat.requireViewById(view, R.id.imageViewSubCancel),
            ViewCompat.requireViewById(view, R.id.textViewDisclaimer),
            ViewCompat.requireViewById(view, R.id.buttonSubscribe)
        )
    }
}
