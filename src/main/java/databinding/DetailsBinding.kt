package databinding

import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

/** The views of fragment_details, looked up by DetailsFragment. */
class DetailsBinding(
    val root: ConstraintLayout,
    val buttonDownload: Button,
    val frameLayoutBanner: FrameLayout,
    val imageViewCancel: ImageView,
    val imageViewSliderNext: ImageView,
    val imageViewSliderPrevious: ImageView,
    val progressBarInstalling: ProgressBar,
    val recyclerViewSlider: RecyclerView,
    val scrollViewContent: ScrollView,
    val textViewDescription: TextView,
    val textViewModTitleBig: TextView,
    val textViewModTitleSmall: TextView,
    val textViewStatus: TextView,
)
