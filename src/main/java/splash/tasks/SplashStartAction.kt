/*
 * Starts the splash screen's timing and consent handling. When AdManager.consentResult is true, a
 * background task waits SplashFragment.SPLASH_DURATION and then calls markAnimationDone, while the
 * AdManager consent flow runs alongside. Every branch of that flow also ends in markAnimationDone,
 * so it can be reached twice, in either order. For any other consent result, only the fragment's
 * animationDone flag is set.
 */
package splash.tasks

import android.app.Activity
import app.worker.BgWorkerDoTask
import dev.teldelix.mation.app.ads.AdManager
import dev.teldelix.mation.view.splash.SplashFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Runs the splash screen start logic.
 *
 * If consent was granted, the ad loading timeout is started and the
 * consent flow is run; otherwise the animation is only marked as done.
 */
class SplashStartAction(
    private val fragment: SplashFragment,
    private val activity: Activity,
) : () -> Unit {

    override fun invoke() {
        // A null result takes the else branch, just as false does.
        if (AdManager.consentResult == true) {
            // Launch coroutine with timeout
            val delayMillis = SplashFragment.SPLASH_DURATION
            val job = Job()
            val scope = CoroutineScope(Dispatchers.Main + job)
            // Runs on the IO dispatcher, overriding the scope's Main dispatcher. The scope owns a
            // fresh Job, so this task is not tied to the fragment's lifecycle.
            scope.launch(Dispatchers.IO) {
                BgWorkerDoTask.run(
                    bgFun = { awaitAdTimeout(delayMillis) },
                    finishFun = { SplashFragment.markAnimationDone(fragment) }
                )
            }

            // Not granted leads to the consent form. Granted leads to the tracking request, and a
            // refusal there falls back to the same consent form steps.
            AdManager.requestConsent(fragment.requireContext()) { granted ->
                if (!granted) {
                    // Not granted - request consent form
                    AdManager.requestConsentForm(fragment.requireContext()) { adsAllowed ->
                        if (adsAllowed) {
                            AdManager.showPrivacyOptions(activity) { consentResult ->
                                if (!consentResult) {
                                    // Consent is recorded as done only when the privacy options
                                    // report false; a true result moves on without recording.
                                    AdManager.recordConsentDone(fragment.requireContext())
                                }
                                SplashFragment.markAnimationDone(fragment)
                            }
                        } else {
                            AdManager.recordConsentDone(fragment.requireContext())
                            SplashFragment.markAnimationDone(fragment)
                        }
                    }
                } else {
                    // Granted - request tracking permission
                    AdManager.requestTrackingPermission(activity) { consentOk ->
                        if (consentOk) {
                            SplashFragment.markAnimationDone(fragment)
                        } else {
                            // Fallback: request consent form
                            AdManager.requestConsentForm(fragment.requireContext()) { adsAllowed ->
                                if (adsAllowed) {
                                    AdManager.showPrivacyOptions(activity) { consentResult ->
                                        if (!consentResult) {
                                            AdManager.recordConsentDone(fragment.requireContext())
                                        }
                                        SplashFragment.markAnimationDone(fragment)
                                    }
                                } else {
                                    AdManager.recordConsentDone(fragment.requireContext())
                                    SplashFragment.markAnimationDone(fragment)
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // Neither the timer nor the consent flow runs on this path, and this method does not
            // call navigateNext.
            fragment.animationDone = true
        }
    }
}
