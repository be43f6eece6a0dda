/*
 * Moves the slider by one image from the image that the snap helper currently finds in view.
 */
package ui

import android.view.View
import databinding.DetailsBinding
import dev.teldelix.mation.view.details.DetailsFragment
import helpers.SnapHelper

/** Moves the slider one image back (button 0) or forward (button 1); it stays at the ends. */
class SliderClickListener(
    private val helper: SnapHelper,
    fragment: DetailsFragment,
    private val binding: DetailsBinding,
    private val button: Int,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val slider = binding.recyclerViewSlider
        val layoutManager = slider.layoutManager ?: return
        // With no snapped view, as in an empty slider, the tap does nothing.
        val current = helper.helper.findSnapView(layoutManager)?.let { layoutManager.getPosition(it) } ?: return
        val target = if (button == 0) current - 1 else current + 1
        // At position 0 of 3, back gives -1 and is ignored, while forward gives 1 and scrolls
        // there.
        if (target in 0 until layoutManager.itemCount) slider.smoothScrollToPosition(target)
    }
}
