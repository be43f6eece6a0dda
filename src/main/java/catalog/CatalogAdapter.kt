/*
 * Shows catalog entries as rows built in code and reports taps to a listener by adapter position.
 * The adapter never notifies itself of changes: callers replace entries and then call
 * notifyDataSetChanged, as CatalogCallbacks does.
 */
package catalog

import android.graphics.Color
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.catalog.CatalogEntry
import bwd.tnt.mod.R

/** One row per catalog entry, showing its name; highlighted rows have a coloured background. */
class CatalogAdapter : RecyclerView.Adapter<CatalogAdapter.EntryViewHolder>() {
    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    /**
     * Null until a list is set; getItemCount treats null as an empty list.
     */
    var entries: List<CatalogEntry>? = null
    var itemClickListener: OnItemClickListener? = null

    class EntryViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    override fun getItemCount(): Int = entries?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EntryViewHolder {
        val textView = TextView(parent.context)
        textView.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // This padding is in raw pixels, not dp, while textSize below is in sp.
        textView.setPadding(48, 48, 48, 48)
        textView.textSize = 18f
        val holder = EntryViewHolder(textView)
        // The position is read at tap time because rows are recycled. A row that is no longer
        // bound reports NO_POSITION (-1), and the listener receives that value unchanged.
        textView.setOnClickListener { itemClickListener?.onItemClick(holder.bindingAdapterPosition) }
        return holder
    }

    override fun onBindViewHolder(holder: EntryViewHolder, position: Int) {
        // getItemCount is zero while entries is null, so this only runs once a list has been set.
        val entry = entries!![position]
        holder.textView.text = entry.name
        holder.textView.setBackgroundColor(
            if (entry.highlighted) ContextCompat.getColor(holder.textView.context, R.color.highlight_color)
            else Color.TRANSPARENT)
    }
}
