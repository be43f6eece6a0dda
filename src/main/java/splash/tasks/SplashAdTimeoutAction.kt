package splash.tasks

import dev.teldelix.mation.view.splash.SplashFragment

/**
 * Marks the fragment as ready for navigation and lets it navigate on.
 */
class SplashAdTimeoutAction(
    private val fragment: SplashFragment
) : () -> Unit {
    /**
     * The flag is set before navigateNext so the call sees it.
     */
    override fun invoke() {
        fragment.navigationReady = true
        fragment.navigateNext()
    }
}
