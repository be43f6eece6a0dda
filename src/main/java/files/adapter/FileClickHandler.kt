package files.adapter

import androidx.core.content.ContextCompat
import bwd.tnt.mod.R
import dev.teldelix.mation.app.ads.AdManager
import app.catalog.LinkInfo
import dev.teldelix.mation.view.files.FilesDialog
import selection.FileSelection

/**
 * Class: FileClickHandler
 *
 * Description:
 * Represented Listener should be called when a file is clicked, and handle the selection changes, including updating UI and internal state accordingly.
 */
class FileClickHandler(
    private val dialog: FilesDialog,
) : OnFileClickListener {
    /**
     * Toggles one selection: clicking the selected file clears it, clicking another moves the
     * highlight to it.
     */
    override fun onFileClick(position: Int, holder: FileAdapter.FileViewHolder) {
        // Werbung initialisieren
        AdManager.initAds(dialog.requireActivity())
        // Throws for an out-of-range position. Files are matched by title, so equal titles count
        // as the same selection.
        val selectedFile: LinkInfo = dialog.adapter.items[position]

        // Prüfen, ob die ausgewählte Datei bereits markiert ist
        if (FileSelection.selectedFile?.title == selectedFile.title) {
            // Datei als "nicht ausgewählt" markieren
            holder.binding.textViewFileName.setBackgroundColor(
                ContextCompat.getColor(
                    dialog.requireContext(),
                    R.color.file_unchoose_color
                )
            )
            FileSelection.selectedFile = null // Auswahl zurücksetzen
            FileSelection.hasSelection = false
        } else {
            // Vorherige Auswahl entfernen und neue markieren
            val layoutManager = dialog.binding.recyclerViewFiles.layoutManager

            if (layoutManager != null) {
                // Only rows currently attached to the layout are cleared; other rows are not
                // visited.
                for (i in 0 until layoutManager.childCount) {
                    val view = layoutManager.getChildAt(i)
                    val recyclerView = dialog.binding.recyclerViewFiles
                    // Each child must hold a FileViewHolder, or this cast throws.
                    val childVH = recyclerView.findContainingViewHolder(view!!)
                            as FileAdapter.FileViewHolder

                    // Entferne Markierung von anderen Elementen
                    childVH.binding.textViewFileName.setBackgroundColor(
                        ContextCompat.getColor(
                            dialog.requireContext(),
                            R.color.file_unchoose_color
                        )
                    )
                }
            }
            // Aktuelle Datei markieren
            holder.binding.textViewFileName.setBackgroundColor(
                ContextCompat.getColor(
                    dialog.requireContext(),
                    R.color.file_choose_color
                )
            )
            // hasSelection stays true exactly when selectedFile is non-null.
            FileSelection.selectedFile = selectedFile // Speichere die ausgewählte Datei
            FileSelection.hasSelection = true
        }
    }
}
