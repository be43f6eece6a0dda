/*
 * Displays LinkInfo titles in a RecyclerView and tints each row by whether its title equals that
 * of FileSelection.selectedFile. Rows are inflated from item_file and reached through view
 * binding. Each holder gets the adapter's listener once, when it is created, and attaches a
 * FileClickListener built from that listener and itself to the row's root.
 */
package files.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import bwd.tnt.mod.R
import bwd.tnt.mod.databinding.ItemFileBinding
import app.catalog.LinkInfo
import selection.FileSelection

class FileAdapter : RecyclerView.Adapter<FileAdapter.FileViewHolder>() {
    var listener: OnFileClickListener? = null

    /**
     * Backing list for getItemCount and onBindViewHolder; editing it does not notify the adapter,
     * so callers must do that.
     */
    val items: MutableList<LinkInfo> = mutableListOf()

    override fun getItemCount(): Int {
        return items.count()
    }

    class FileViewHolder(
        itemView: View,
        listener: OnFileClickListener?
    ) : RecyclerView.ViewHolder(itemView) {
        val binding: ItemFileBinding

        init {
            binding = ItemFileBinding.bind(itemView)
            binding.root.setOnClickListener(FileClickListener(listener, this))
        }

        companion object {
            const val defaultViewType = 0
        }
    }

    override fun onBindViewHolder(holder: FileViewHolder, position: Int) {
        holder.binding.textViewFileName.text = items[position].title
        // A recycled row takes the highlight of the file it now shows, matched by title as
        // FileClickHandler does.
        val chosen = FileSelection.selectedFile?.title == items[position].title
        holder.binding.textViewFileName.setBackgroundColor(ContextCompat.getColor(
            holder.itemView.context,
            if (chosen) R.color.file_choose_color else R.color.file_unchoose_color
        ))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FileViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_file, parent, false)
        // The listener is read here, so assigning listener after rows exist leaves those holders
        // with the old value.
        return FileViewHolder(view, listener)
    }
}
