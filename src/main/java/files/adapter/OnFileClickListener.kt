/*
 * Receives a tapped row's adapter position and the holder showing it.
 */
package files.adapter

interface OnFileClickListener {
    fun onFileClick(position: Int, holder: FileAdapter.FileViewHolder)
}
