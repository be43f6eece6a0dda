/*
 * Runs the download flow from Space Ship's details screen. The main button opens FilesDialog, and
 * a confirmed pick becomes FileSelection.job. The job is fetched into a file while the button text
 * moves through download, install and play. The tests check shared state directly: FileSelection,
 * DownloadRegistry, FileCounters, notifications and the file on disk. The last test uses its own
 * HttpServer that stalls halfway, so it can cancel a download in progress.
 */
package bwd.tnt.mod

import android.app.NotificationManager
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import app.catalog.LinkInfo
import com.sun.net.httpserver.HttpServer
import dev.teldelix.mation.view.details.DetailsFragment
import dev.teldelix.mation.view.files.FilesDialog
import downloads.DownloadRegistry
import downloads.DownloadTask
import files.adapter.FileAdapter
import files.state.FileCounters
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import selection.FileSelection
import server.CatalogServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch

/** Files dialog, download, unpacking, installing and playing, from Space Ship's details. */
@RunWith(RobolectricTestRunner::class)
class DownloadTest {
    private val server = CatalogServer()

    @After
    fun stop() = server.close()

    /**
     * Each call starts a fresh app through Driver, so tests never share a details screen.
     */
    private fun details() = Driver.openDetails(server.base).let { Driver.screen(it) as DetailsFragment }

    /** Opens the files dialog with the main button and picks the file at [position]. */
    private fun pick(details: DetailsFragment, position: Int): FilesDialog {
        details.binding.buttonDownload.performClick()
        Driver.pass(100)
        val dialog = Driver.screen(details.requireActivity()) as FilesDialog
        Driver.tapRow(dialog.binding.recyclerViewFiles, position)
        return dialog
    }

    @Test
    fun filesDialogMarksOnePickAndHandsItOverOnConfirm() {
        val details = details()
        val dialog = pick(details, 0)
        val files = dialog.binding.recyclerViewFiles
        // Three files are laid out in a grid of two columns.
        assertEquals(2, (files.layoutManager as GridLayoutManager).spanCount)
        assertEquals(3, dialog.adapter.itemCount)
        // Reads a row's highlight as the color of its ColorDrawable background. The casts fail if
        // a row is not a TextView with a plain color background.
        fun color(position: Int) = ((files.findViewHolderForAdapterPosition(position)!!.itemView as TextView).background as ColorDrawable).color
        val chosen = ContextCompat.getColor(details.requireContext(), R.color.file_choose_color)
        val unchosen = ContextCompat.getColor(details.requireContext(), R.color.file_unchoose_color)
        // pick already chose row 0. Choosing row 1 moves the highlight, so only one row is marked
        // at a time.
        Driver.tapRow(files, 1)
        assertEquals(listOf(unchosen, chosen), listOf(color(0), color(1)))
        // Recycled rows: the highlight follows the file that a row is bound to.
        val rows = listOf(0, 1).map { files.findViewHolderForAdapterPosition(it) as FileAdapter.FileViewHolder }
        // Calls onBindViewHolder directly to imitate recycling. rebind(1, 0) binds the holder at
        // position 0 to file 1 and the holder at position 1 to file 0, so the highlight must
        // follow the file.
        fun rebind(vararg positions: Int) = rows.zip(positions.toList()).forEach { (row, at) -> dialog.adapter.onBindViewHolder(row, at) }
        rebind(1, 0)
        assertEquals(listOf(chosen, unchosen), listOf(color(0), color(1)))
        rebind(0, 1)
        assertEquals(listOf(unchosen, chosen), listOf(color(0), color(1)))
        // Tapping the chosen row again clears the pick, and hasSelection becomes false.
        Driver.tapRow(files, 1)
        assertEquals(unchosen, color(1))
        assertFalse(FileSelection.hasSelection)
        // Confirming with nothing picked leaves the dialog open.
        dialog.binding.buttonConfirm.performClick()
        Driver.pass(100)
        assertTrue(dialog.isAdded)
        Driver.tapRow(files, 1)
        dialog.binding.buttonConfirm.performClick()
        Driver.pass(100)
        assertFalse(dialog.isAdded)
        // Row 1 is Ship Textures, and its name becomes the job's fileName once the dialog closes.
        assertEquals("Ship Textures", FileSelection.job!!.fileName)
    }

    @Test
    fun downloadFetchesTheFileThenUnpacksToInstall() {
        val details = details()
        pick(details, 1).binding.buttonConfirm.performClick()
        Driver.pass(100)
        // The file on disk is named from fileName with the extension of its URL, here .zip.
        val file = File(FileSelection.job!!.path)
        assertEquals("Ship Textures.zip", file.name)
        // The button switches to install only after the download has finished.
        Driver.waitUntil { details.binding.buttonDownload.text == details.getString(R.string.install) }
        assertEquals(View.VISIBLE, details.binding.buttonDownload.visibility)
        // The saved bytes must equal the resource the server sends for this file.
        assertArrayEquals(javaClass.getResourceAsStream("/catalog/files/textures.zip")!!.readBytes(), file.readBytes())
        // A finished download is removed from the registry.
        assertTrue(DownloadRegistry.getInstance().downloads.isEmpty())
    }

    @Test
    fun failedDownloadBringsTheButtonBackAndSaysSo() {
        val details = details()
        val dialog = pick(details, 0)
        // The server closes after the dialog is built but before confirm, so only the download
        // request fails.
        server.close()
        dialog.binding.buttonConfirm.performClick()
        Driver.waitUntil { ShadowToast.getLatestToast() != null }
        assertEquals(details.getString(R.string.download_error), ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, details.binding.buttonDownload.visibility)
        assertEquals(details.getString(R.string.download), details.binding.buttonDownload.text)
    }

    @Test
    fun secondInstallLeadsToPlayAndTheRatingDialogAndPlayOpensTheFile() {
        val details = details()
        pick(details, 0).binding.buttonConfirm.performClick()
        val button = details.binding.buttonDownload
        Driver.waitUntil { button.text == details.getString(R.string.install) }
        // With one install already counted, the click below counts as the second.
        FileCounters.installCount = 1
        button.performClick()
        Driver.waitUntil { button.text == details.getString(R.string.play) }
        assertEquals(R.id.ratingDialog, Driver.nav(details.requireActivity()).currentDestination?.id)
        button.performClick()
        // Play starts a chooser whose wrapped intent views the file.
        val chooser = shadowOf(details.requireActivity()).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val view = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_VIEW, view.action)
        // The space in the file name appears percent-encoded in the data URI.
        assertTrue(view.data.toString().endsWith("Space%20Ship.zip"))
    }

    @Test
    fun leavingDuringDownloadCancelsItAndCleansUp() {
        // The latch holds the handler thread, so the response never completes until the test
        // releases it.
        val release = CountDownLatch(1)
        // Port 0 on loopback lets the system choose a free port, which is read back through
        // stalling.address.port.
        val stalling = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        stalling.createContext("/") {
            // The handler declares 100000 bytes but sends only 50000 and then blocks, so progress
            // stops at 50%.
            it.sendResponseHeaders(200, 100000)
            it.responseBody.write(ByteArray(50000))
            it.responseBody.flush()
            release.await()
            it.close()
        }
        stalling.start()
        val details = details()
        val nav = Driver.nav(details.requireActivity())
        // Setting the tagDownload key on the current back stack entry starts the download without
        // the files dialog. FileSelection.job is read on the next line without waiting, so the
        // details screen must react to the key at once.
        nav.currentBackStackEntry!!.savedStateHandle.set("tagDownload",
            LinkInfo("Slow Pack", "http://127.0.0.1:${stalling.address.port}/slow.zip"))
        val task = FileSelection.job!!
        Driver.waitUntil { details.binding.textViewStatus.text == "50%" }
        val notifications = shadowOf(details.requireContext().getSystemService(NotificationManager::class.java))
        // The progress notification is keyed by the file name as tag and the task id.
        assertNotNull(notifications.getNotification("Slow Pack.zip", task.id))
        assertTrue(File(task.path).exists())
        details.binding.imageViewCancel.performClick()
        // Cancelling is asynchronous, so the test waits until the notification is gone and the
        // partial file is deleted.
        Driver.waitUntil { notifications.getNotification("Slow Pack.zip", task.id) == null && !File(task.path).exists() }
        assertEquals(DownloadTask.CANCELLED, task.status)
        assertTrue(task.future!!.isCancelled)
        assertTrue(DownloadRegistry.getInstance().downloads.isEmpty())
        assertFalse(FileSelection.active)
        assertNull(FileSelection.job)
        // Releasing the latch lets the blocked handler finish; stop(0) then shuts the server down
        // without delay.
        release.countDown()
        stalling.stop(0)
    }
}
