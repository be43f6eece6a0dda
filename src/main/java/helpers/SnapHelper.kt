/*
 * Holds one PagerSnapHelper, which SliderClickListener uses to find the image currently shown.
 */
package helpers

import androidx.recyclerview.widget.PagerSnapHelper

/** Snaps the slider to one whole image. */
class SnapHelper {
    val helper = PagerSnapHelper()
}
