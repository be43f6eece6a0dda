/*
 * Reads the row position at tap time, so a recycled row reports where it is now; with a null
 * listener, taps are ignored.
 */
package files.adapter

import android.view.View

/** Hands a tap on a file row to [listener] with the row's position. */
class FileClickListener(
    private val listener: OnFileClickListener?,
    private val holder: FileAdapter.FileViewHolder,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        listener?.onFileClick(holder.bindingAdapterPosition, holder)
    }
}
