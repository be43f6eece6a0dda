/*
 * Binds the splash screen's logo image and its content view from an inflated view. content is
 * typed as a plain View, so any widget under that id fits.
 */
package bwd.tnt.mod.databinding

import android.view.View
import android.widget.ImageView
import androidx.core.view.ViewCompat
import bwd.tnt.mod.R

/** View binding of fragment_splash, written by hand. */
class FragmentSplashBinding private constructor(
    val root: View,
    val imageViewLogo: ImageView,
    val content: View,
) {
    companion object {
        fun bind(view: View) = FragmentSplashBinding(
            view,
            ViewCompat.requireViewById(view, R.id.imageViewLogo),
            ViewCompat.requireViewById(view, R.id.content)
        )
    }
}
