/*
 * Looks up the files dialog's list and confirm button in a view that is already inflated.
 * requireViewById throws if either id is missing, so a layout mismatch fails at bind time.
 */
package bwd.tnt.mod.databinding

import android.view.View
import android.widget.Button
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import bwd.tnt.mod.R

/** View binding of dialog_files, written by hand. */
class DialogFilesBinding private constructor(
    val root: View,
    val recyclerViewFiles: RecyclerView,
    val buttonConfirm: Button,
) {
    companion object {
        fun bind(view: View) = DialogFilesBinding(
            view,
            ViewCompat.requireViewById(view, R.id.recyclerViewFiles),
            ViewCompat.requireViewById(view, R.id.buttonConfirm)
        )
    }
}
