package splash.tasks

import android.widget.ProgressBar
import dev.teldelix.mation.view.splash.SplashFragment

/**
 * Class: SplashProgressAction
 *
 * Description:
 * Represented Action should be called when progress is updated, and update the progress bar accordingly.
 */
class SplashProgressAction(
    private val fragment: SplashFragment
) : (Int) -> Unit {
    /**
     * binding.content must be a ProgressBar or the cast throws; ProgressBar clamps out-of-range
     * values.
     */
    override fun invoke(progress: Int) {
        (fragment.binding.content as ProgressBar).progress = progress
    }
}
