/*
 * Binds one file row from an inflated item view; the single lookup throws if the row has no name
 * text.
 */
package bwd.tnt.mod.databinding

import android.view.View
import android.widget.TextView
import androidx.core.view.ViewCompat
import bwd.tnt.mod.R

/** View binding of item_file, written by hand; the row is the file name itself. */
class ItemFileBinding private constructor(val root: View, val textViewFileName: TextView) {
    companion object {
        fun bind(view: View) = ItemFileBinding(view, ViewCompat.requireViewById(view, R.id.textViewFileName))
    }
}
