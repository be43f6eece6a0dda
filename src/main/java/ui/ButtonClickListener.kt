/*
 * Dispatches the details screen's two buttons. For the main button, its current label, compared
 * with string resources, is the only state that picks the action, so the fragment's label changes
 * drive the download, install and play flow.
 */
package ui

import android.content.Intent
import android.view.View
import androidx.core.content.FileProvider
import androidx.navigation.fragment.NavHostFragment
import bwd.tnt.mod.R
import dev.teldelix.mation.view.details.DetailsFragment
import selection.FileSelection
import java.io.File

/**
 * Button 0, the cancel icon, leaves the details screen. Button 1, the main button, acts on its
 * text: download opens the files dialog, install runs the installing, play opens the downloaded
 * file.
 */
class ButtonClickListener(
    private val fragment: DetailsFragment,
    private val button: Int,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val navController = NavHostFragment.findNavController(fragment)
        // Any button value other than 0 falls through to the main-button logic.
        if (button == 0) {
            navController.navigateUp()
            return
        }
        // A label that matches none of the three strings makes the tap do nothing.
        when (fragment.binding.buttonDownload.text.toString()) {
            fragment.getString(R.string.download) -> navController.navigate(R.id.action_detailsFragment_to_filesDialog)
            fragment.getString(R.string.install) -> {
                // Order: switch to the progress view, reset progress to the default, then run the
                // imitated install.
                fragment.showProgressState()
                fragment.updateProgress(DetailsFragment.defaultProgress)
                fragment.imitateInstallingProcess()
            }
            fragment.getString(R.string.play) -> {
                // Nothing happens when no download job has been recorded.
                val task = FileSelection.job ?: return
                val context = fragment.requireContext()
                // The authority must match a FileProvider declared as the package name plus
                // .provider, or getUriForFile throws.
                val uri = FileProvider.getUriForFile(context, context.packageName + ".provider", File(task.path))
                // The provider derives the MIME type from the file extension that FileNameFactory
                // added, and the read grant lets the chosen app open the file.
                val intent = Intent(Intent.ACTION_VIEW)
                    .setDataAndType(uri, context.contentResolver.getType(uri))
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                // A chooser lets the user pick which app opens the file.
                fragment.startActivity(Intent.createChooser(intent, null))
            }
        }
    }
}
