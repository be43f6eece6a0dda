/*
 * Shows the features of the selected catalog entry as a two-column grid of items. On view creation
 * it resets the shared FileSelection state, attaches the adapter and its click handler, fills the
 * adapter, and then wires the confirm button, with both handlers receiving this dialog.
 */
package dev.teldelix.mation.view.files

import files.adapter.FileAdapter
import files.adapter.FileClickHandler
import app.catalog.CatalogEntry
import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import bwd.tnt.mod.R
import bwd.tnt.mod.databinding.DialogFilesBinding
import listener.ConfirmClickListener
import selection.FileSelection

class FilesDialog : DialogFragment(R.layout.dialog_files) {

  val adapter: FileAdapter = FileAdapter()

  lateinit var binding: DialogFilesBinding

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    binding = DialogFilesBinding.bind(view)

    // Clears any selection left over from an earlier opening, before any click handler is
    // attached.
    FileSelection.selectedFile = null
    FileSelection.hasSelection = false

    binding.recyclerViewFiles.layoutManager =
      GridLayoutManager(requireContext(), 2)
    binding.recyclerViewFiles.adapter = adapter
    adapter.listener = FileClickHandler(this)

    // FileSelection.selectedEntry must be set before this dialog opens, or this throws.
    val entry: CatalogEntry = FileSelection.selectedEntry!!
    val files = entry.features
    // A null or empty features list leaves the grid empty. Items are appended rather than
    // replaced, and a full refresh is requested only when something was added.
    if (!files.isNullOrEmpty()) {
      adapter.items.addAll(files)
      adapter.notifyDataSetChanged()
    }

    binding.buttonConfirm.setOnClickListener(ConfirmClickListener(this))
  }

  companion object {
    const val REQUEST_CODE = 0
  }
}
