package splash.tasks

import dev.teldelix.mation.view.splash.SplashFragment

/**
 * Class: SplashAdLoadedAction
 *
 * Description:
 * Marks the fragment's data as ready and lets it navigate on.
 */
class SplashAdLoadedAction(
    private val fragment: SplashFragment
) : () -> Unit {
    /**
     * dataReady is set before navigateNext so that call sees the flag.
     */
    override fun invoke() {
        fragment.dataReady = true
        fragment.navigateNext()
    }
}
