/*
 * Handles the rating dialog's two buttons using the rating that StarClickListener stored in
 * FileCounters.
 */
package files.state

import android.content.Intent
import android.net.Uri
import android.view.View
import dev.teldelix.mation.view.rating.RatingDialog

/** Button 1 (rate) opens the app's store page for a rating of 4 or 5; both buttons close the dialog. */
class RatingButtonListener(private val dialog: RatingDialog, private val button: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Any button value other than 1 only closes the dialog, as does rate with fewer than four
        // stars.
        if (button == 1 && FileCounters.rating >= 4) {
            val context = dialog.requireContext()
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName)))
        }
        dialog.dismiss()
    }
}
