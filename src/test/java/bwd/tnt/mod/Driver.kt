/*
 * Holds helpers shared by the Robolectric tests. start clears static app state, applies a test's
 * setup and builds MainActivity through its full lifecycle. openCatalog and openDetails build on
 * start to reach a given screen, and tapRow, nav and screen work through the NavHostFragment.
 * waitUntil and pass advance real time and the main looper together, so background threads such as
 * network calls can finish while their results are delivered on the main thread.
 */
package bwd.tnt.mod

import ads.AdConfig
import android.os.Environment
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.billing.BillingUtils
import app.billing.SubscriptionState
import com.android.billingclient.api.BillingClient
import com.google.android.ump.ConsentInformation
import com.google.android.ump.UserMessagingPlatform
import dev.teldelix.mation.app.ads.AdManager
import dev.teldelix.mation.view.MainActivity
import dev.teldelix.mation.view.catalog.CatalogFragment
import dev.teldelix.mation.view.sub.SubFragment
import files.state.FileCounters
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import selection.FileSelection
import java.time.Duration

/** Drives the app in Robolectric as a user would, letting real time pass for its background work. */
object Driver {
    /** The app's process-wide state as at a first start (Robolectric keeps statics between tests). */
    fun reset() {
        // Nothing listens here: the catalog fails at once unless a test starts the stub server.
        System.setProperty("catalog.base", "http://127.0.0.1:9/")
        // As on a device, the public folders (Download) lie inside external storage.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath())
        // A null subscribed means the state is not yet known. Tests wait for it to become false or
        // true once billing answers.
        SubscriptionState.subscribed = null
        BillingUtils.subscriptionDetails = null
        BillingClient.owned.clear()
        SubFragment.isFirstLaunch = true
        FileSelection.selectedEntry = null
        FileSelection.selectedFile = null
        FileSelection.hasSelection = false
        FileCounters.installCount = 0
        AdConfig.enabled = null
        // A null consent result stays null; any other value becomes true.
        if (AdManager.consentResult != null) AdManager.consentResult = true
        // NOT_REQUIRED lets the consent flow finish without showing a form, unless a test sets
        // otherwise.
        UserMessagingPlatform.getConsentInformation(RuntimeEnvironment.getApplication()).consentStatus =
            ConsentInformation.ConsentStatus.NOT_REQUIRED
    }

    /**
     * The order matters. setup runs after reset, so its changes are not wiped, and before the
     * activity is built, so the app reads them at creation. setup() on the controller drives the
     * activity through create, start, resume and visible.
     */
    fun start(setup: () -> Unit = {}): MainActivity {
        reset()
        setup()
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /** Starts the app against [base] and goes to the catalog, as the splash does. */
    fun openCatalog(base: String, setup: () -> Unit = {}): MainActivity {
        val activity = start {
            System.setProperty("catalog.base", base)
            setup()
        }
        // Navigates straight to the catalog, so tests do not wait for the splash.
        nav(activity).navigate(R.id.catalogFragment)
        pass(100)
        return activity
    }

    /** Opens the details of the catalog's first entry (Space Ship), as a tap does. */
    fun openDetails(base: String, setup: () -> Unit = {}): MainActivity {
        val activity = openCatalog(base, setup)
        val catalog = screen(activity) as CatalogFragment
        // Waits for entries, because tapRow needs row 0 to exist.
        waitUntil { catalog.adapter.itemCount > 0 }
        tapRow(catalog.binding.recyclerViewCatalog, 0)
        return activity
    }

    fun tapRow(list: RecyclerView, position: Int) {
        // findViewHolderForAdapterPosition returns null until a row is laid out, so the helper
        // waits before clicking.
        waitUntil { list.findViewHolderForAdapterPosition(position) != null }
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        pass(100)
    }

    fun nav(activity: FragmentActivity): NavController = NavHostFragment.findNavController(host(activity))

    /** The fragment of the current destination. */
    fun screen(activity: FragmentActivity): Fragment = host(activity).childFragmentManager.fragments.last()

    private fun host(activity: FragmentActivity) = activity.supportFragmentManager.findFragmentById(R.id.navHostFragment)!!

    /** Runs the main looper in step with real time until [condition] holds; fails after [timeoutMs]. */
    fun waitUntil(timeoutMs: Long = 20000, condition: () -> Boolean) {
        // The condition is checked before any time passes, so one that already holds returns at
        // once. Otherwise the helper passes 20 ms per round until the deadline and then fails with
        // "timed out".
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            pass(20)
        }
    }

    fun pass(ms: Long) {
        // The sleep lets background threads progress in real time, and idleFor advances the paused
        // main looper by the same span to run tasks posted or delayed within it.
        Thread.sleep(ms)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    }
}
