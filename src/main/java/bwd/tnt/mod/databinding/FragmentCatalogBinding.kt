/*
 * Inflates the catalog layout and binds its list and progress bar. Unlike the other bindings, it
 * inflates the layout itself and does not take a finished view.
 */
package bwd.tnt.mod.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import bwd.tnt.mod.R

/** View binding of fragment_catalog, written by hand. */
class FragmentCatalogBinding private constructor(
    val root: View,
    val recyclerViewCatalog: RecyclerView,
    val progressBarCatalog: ProgressBar,
) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentCatalogBinding {
            // When attachToParent is true, inflate returns parent itself. root is then the parent,
            // and both lookups search the whole parent.
            val view = inflater.inflate(R.layout.fragment_catalog, parent, attachToParent)
            return FragmentCatalogBinding(
                view,
                ViewCompat.requireViewById(view, R.id.recyclerViewCatalog),
                ViewCompat.requireViewById(view, R.id.progressBarCatalog)
            )
        }
    }
}
