/*
 * Confirms the files dialog by writing the picked LinkInfo into the saved state of the back-stack
 * entry below it, where DownloadObserver receives it.
 */
package listener

import android.view.View
import androidx.navigation.fragment.NavHostFragment
import dev.teldelix.mation.view.files.FilesDialog
import selection.FileSelection

/** Hands the picked file to the details screen under "tagDownload" and closes the dialog. */
class ConfirmClickListener(private val dialog: FilesDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Without a pick the tap is ignored.
        if (!FileSelection.hasSelection) return
        // With no previous back-stack entry, nothing is handed back, but the dialog still closes.
        NavHostFragment.findNavController(dialog).previousBackStackEntry?.savedStateHandle
            ?.set("tagDownload", FileSelection.selectedFile)
        dialog.dismiss()
    }
}
