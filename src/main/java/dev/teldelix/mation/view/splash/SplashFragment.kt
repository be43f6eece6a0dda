/*
 * Runs the splash screen. It picks a logo by the system language, then starts up to three
 * background coroutines: a progress loop, ad loading and subscription loading. Each runs under its
 * own child Job of one parent job, which onDestroy cancels. Leaving the screen is gated by three
 * public flags plus visibility. markAnimationDone sets one flag and retries navigateNext, so the
 * move happens on whichever call finds every condition true.
 */
package dev.teldelix.mation.view.splash

import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.ConfigurationCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import app.billing.SubscriptionState
import bwd.tnt.mod.R
import bwd.tnt.mod.databinding.FragmentSplashBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import splash.tasks.SplashAdLoadedAction
import splash.tasks.SplashAdTimeoutAction
import splash.tasks.SplashProgressAction
import splash.tasks.SplashStartAction
import splash.tasks.loadAds
import splash.tasks.loadSubscription
import app.worker.BgWorkerDoTask
import app.worker.ProgressBarState
import app.worker.ProgressLoop

class SplashFragment : Fragment() {

  /**
   * All three flags start false, and navigateNext does nothing until each one is true.
   */
  var dataReady = false
  var animationDone = false
  var navigationReady = false

  /**
   * This is the parent of every Job created below, so cancelling it cancels the progress, ad and
   * subscription coroutines together.
   */
  private val job = Job()

  lateinit var binding: FragmentSplashBinding

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    return inflater.inflate(R.layout.fragment_splash, container, false).also {
      binding = FragmentSplashBinding.bind(it)
    }
  }

  override fun onDestroy() {
    job.cancel()
    super.onDestroy()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // The language comes from the system configuration, not the app's own resources, so a Russian
    // system locale selects the Russian logo.
    val language = ConfigurationCompat.getLocales(Resources.getSystem().configuration)[0].language
    if (language == "ru") {
      binding.imageViewLogo.setImageResource(R.drawable.logo_ru)
    } else {
      binding.imageViewLogo.setImageResource(R.drawable.logo_en)
    }

    val progressBarState = ProgressBarState()
    val splashProgressAction = SplashProgressAction(this)
    val splashAdLoadedAction = SplashAdLoadedAction(this)
    // Both values are drawn at random on each view creation. If steps falls outside FULL_RANGE, no
    // progress coroutine is started at all.
    val delay: Long = ProgressBarState.DELAY_RANGE.random()
    val steps: Int = ProgressBarState.STEP_RANGE.random()
    if (steps in ProgressBarState.FULL_RANGE) {
      progressBarState.progress = 0
      val progressFlow = Job(job)
      progressBarState.progressFlow = progressFlow
      // Split the delay and the 0..100 progress into equal steps
      val pauseMS: Long = delay / steps
      val progressStep: Int = 100 / steps

      // The scope names Main, but launch overrides it with IO, so the loop runs off the main
      // thread under its own child Job.
      CoroutineScope(Dispatchers.Main + progressFlow).launch(Dispatchers.IO) {
        ProgressLoop.run(
          progressBarState,
          pauseMS,
          progressStep,
          splashProgressAction,
          splashAdLoadedAction
        )
      }
    }

    val activity = requireActivity()
    val adLoadFlow = Job(job)
    val adLoadTask = ::loadAds
    val adLoadStartAction = SplashStartAction(this, activity)
    CoroutineScope(Dispatchers.Main + adLoadFlow).launch(Dispatchers.IO) {
      BgWorkerDoTask.run(adLoadTask, adLoadStartAction)
    }

    // Subscription loading runs at the same time as ad loading, under a separate child Job of the
    // same parent.
    val subLoadFlow = Job(job)
    val subLoadTask = ::loadSubscription
    val subLoadEndAction = SplashAdTimeoutAction(this)
    CoroutineScope(Dispatchers.Main + subLoadFlow).launch(Dispatchers.IO) {
      BgWorkerDoTask.run(subLoadTask, subLoadEndAction)
    }
  }

  // Leaves the splash once all flags are set and the fragment is visible
  fun navigateNext() {
    // While the fragment is not visible a call is simply dropped, so a later call is needed to
    // move on. The check against true treats a null subscription state as not subscribed.
    if (dataReady && animationDone && navigationReady && isVisible) {
      if (SubscriptionState.subscribed == true) {
        findNavController().navigate(R.id.catalogFragment)
      } else {
        findNavController().navigate(R.id.subFragment)
      }
    }
  }

  companion object {

    /**
     * This is evaluated once, when the companion object is initialised, so the random value stays
     * fixed for the life of the process rather than changing per splash.
     */
    val SPLASH_DURATION: Long = (4850L..6080L).random()

    const val REQUEST_CODE = 0

    /**
     * If the other two flags are already set and the fragment is visible, this call is the one
     * that navigates.
     */
    fun markAnimationDone(splashFragment: SplashFragment) {
      splashFragment.animationDone = true
      splashFragment.navigateNext()
    }
  }
}
