/*
 * Shows slider images, one full-size row per address in items, each fetched with a Volley
 * ImageRequest. The queue is created on the first bind and reused for the adapter's life. Callers
 * fill items and notify the adapter themselves.
 */
package ui

import android.graphics.Bitmap
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.RequestQueue
import com.android.volley.toolbox.ImageRequest
import com.android.volley.toolbox.Volley

/** One image per row, fetched from its address with Volley. */
class SliderAdapter : RecyclerView.Adapter<SliderAdapter.ImageViewHolder>() {
    val items: MutableList<String> = mutableListOf()
    /**
     * Built from the application context, so the queue does not hold the activity.
     */
    private var queue: RequestQueue? = null

    class ImageViewHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        val imageView = ImageView(parent.context)
        imageView.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        return ImageViewHolder(imageView)
    }

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        val url = items[position]
        val imageView = holder.imageView
        val requests = queue ?: Volley.newRequestQueue(imageView.context.applicationContext).also { queue = it }
        // Clears the old bitmap, so a recycled row shows nothing while its new image loads.
        imageView.setImageDrawable(null)
        // A recycled row keeps only the image of the address it shows now.
        imageView.tag = url
        // Width and height limits of 0 keep the decoded size. A response is dropped if the row was
        // bound to another address meanwhile. Errors go to a null listener, leaving the row blank.
        requests.add(ImageRequest(url, { bitmap -> if (imageView.tag == url) imageView.setImageBitmap(bitmap) },
            0, 0, ImageView.ScaleType.CENTER_CROP, Bitmap.Config.ARGB_8888, null))
    }
}
