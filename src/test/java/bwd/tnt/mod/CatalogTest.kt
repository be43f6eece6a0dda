/*
 * Checks the catalog screen against a CatalogServer created for each test. Each test starts the
 * app through Driver, pointed at the server's base address. It then asserts on the
 * CatalogFragment's bindings and adapter, the navigation destination and Robolectric's latest
 * toast. The server is an instance field, so JUnit builds a fresh one per test, and stop closes it
 * afterwards.
 */
package bwd.tnt.mod

import android.view.View
import dev.teldelix.mation.view.catalog.CatalogFragment
import dev.teldelix.mation.view.sub.SubFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import selection.FileSelection
import server.CatalogServer

/** The catalog from the web API, served by the stub server. */
@RunWith(RobolectricTestRunner::class)
class CatalogTest {
    private val server = CatalogServer()

    @After
    fun stop() = server.close()

    @Test
    fun catalogShowsListedPostsInOrderAndKeepsThemOnReturn() {
        val activity = Driver.openCatalog(server.base)
        val catalog = Driver.screen(activity) as CatalogFragment
        // Loading finishes asynchronously, so the test runs the looper until the list becomes
        // visible instead of asserting at once.
        Driver.waitUntil { catalog.binding.recyclerViewCatalog.visibility == View.VISIBLE }
        // The expected names are in the server's order. The !! fails the test if the adapter never
        // received entries.
        assertEquals(listOf("Space Ship", "Dragon Mod", "Farm Pack", "Castle Map"), catalog.adapter.entries!!.map { it.name })
        assertEquals(View.INVISIBLE, catalog.binding.progressBarCatalog.visibility)
        // Back from the details, the kept entries show at once, with no request.
        server.close()
        // Row 0 is Space Ship, a plain entry, so this opens its details screen.
        Driver.tapRow(catalog.binding.recyclerViewCatalog, 0)
        // The server is already closed, so any new request on return would fail and raise a toast.
        // The assertNull below therefore shows the list came from entries the fragment kept.
        activity.onBackPressedDispatcher.onBackPressed()
        Driver.pass(100)
        assertEquals(View.VISIBLE, catalog.binding.recyclerViewCatalog.visibility)
        assertNull(ShadowToast.getLatestToast())
    }

    @Test
    fun plainEntryOpensItsDetailsAndHighlightedOpensSubscription() {
        val activity = Driver.openCatalog(server.base)
        val catalog = Driver.screen(activity) as CatalogFragment
        // Driver.reset sets this flag true on every start. Clearing it puts the subscription
        // screen on its non-first-launch path, where cancel goes back.
        SubFragment.isFirstLaunch = false
        // Row 1, Dragon Mod, is the highlighted entry: it leads to the subscription screen instead
        // of details.
        Driver.tapRow(catalog.binding.recyclerViewCatalog, 1)
        assertEquals(R.id.subFragment, Driver.nav(activity).currentDestination?.id)
        // Cancel on the subscription screen goes back.
        Driver.screen(activity).requireView().findViewById<View>(R.id.imageViewSubCancel).performClick()
        Driver.pass(100)
        assertEquals(R.id.catalogFragment, Driver.nav(activity).currentDestination?.id)
        Driver.tapRow(catalog.binding.recyclerViewCatalog, 2)
        assertEquals(R.id.detailsFragment, Driver.nav(activity).currentDestination?.id)
        // Tapping an entry records it in FileSelection, so the details screen shows Farm Pack.
        assertEquals("Farm Pack", FileSelection.selectedEntry!!.name)
    }

    @Test
    fun unreachableServerHidesProgressAndSaysSo() {
        // Driver.reset uses this same base, and the request to it fails. The test waits for the
        // error toast instead of a visible list.
        val activity = Driver.openCatalog("http://127.0.0.1:9/")
        val catalog = Driver.screen(activity) as CatalogFragment
        Driver.waitUntil { ShadowToast.getLatestToast() != null }
        assertEquals(activity.getString(R.string.catalog_error), ShadowToast.getTextOfLatestToast())
        assertEquals(View.INVISIBLE, catalog.binding.progressBarCatalog.visibility)
    }

    @Test
    fun backOnCatalogFinishesTheTask() {
        val activity = Driver.openCatalog(server.base)
        // The catalog is the first screen reached here, so back leaves the activity instead of
        // popping a destination.
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
