/*
 * Turns the LinkInfo handed back by the files dialog into a running download. On the main thread
 * it clears the handoff, registers a DownloadTask, marks FileSelection active and shows progress.
 * A pooled thread then copies the file, updating a per-file notification directly and the fragment
 * through main-thread posts. Finally finish, back on the main thread, either starts the imitated
 * unpacking or restores the ready state with an error toast. Once a task is CANCELLED, progress
 * posts and finish leave the fragment alone.
 */
package ui

import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.Observer
import androidx.navigation.fragment.NavHostFragment
import app.catalog.LinkInfo
import app.state.SharedState
import bwd.tnt.mod.R
import dev.teldelix.mation.view.details.DetailsFragment
import downloads.DownloadRegistry
import downloads.DownloadTask
import executors.ExecutorRegistry
import selection.FileSelection
import utils.CancelNotification
import utils.FileNameFactory
import java.io.File

/**
 * Downloads the file that the files dialog hands back under "tagDownload", showing its progress
 * in the details screen and in a notification, then runs the unpacking.
 */
class DownloadObserver(private val fragment: DetailsFragment) : Observer<Any> {
    override fun onChanged(value: Any?) {
        // Nulls, including the one written below, and values of any other type are ignored, so
        // clearing the key does not start this again.
        val file = value as? LinkInfo ?: return
        // Cleared, so that a new view of the screen does not start this download again.
        NavHostFragment.findNavController(fragment).currentBackStackEntry?.savedStateHandle?.set("tagDownload", null)
        val context = fragment.requireContext().applicationContext
        val name = FileNameFactory.buildName(file.url, file.title)
        // SharedState.count++ gives each task a new id, which is also the notification id. The
        // file lands in the fragment's download directory under the built name, for example
        // Castle.zip.
        val task = DownloadTask(SharedState.count++, file.url, file.title, File(fragment.downloadDirectory, name).path)
        DownloadRegistry.getInstance().downloads[task.id] = task
        FileSelection.active = true
        FileSelection.job = task
        fragment.showProgressState()
        fragment.updateProgress(DetailsFragment.defaultProgress)

        val manager = NotificationManagerCompat.from(context)
        CancelNotification.manager = manager
        // Notification channels exist only from Android 8.0. Creating an existing channel again
        // changes nothing, so it is done for every download.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL, CHANNEL, NotificationManager.IMPORTANCE_LOW))
        }
        // setOnlyAlertOnce keeps repeated progress updates of the same tag and id from alerting
        // again.
        val notification = NotificationCompat.Builder(context, CHANNEL)
            .setSmallIcon(R.mipmap.ic_launcher_round)
            .setContentTitle(name)
            .setOnlyAlertOnce(true)
        val main = Handler(Looper.getMainLooper())
        // The Future is kept on the task so other code can reach the running job.
        task.future = ExecutorRegistry.getInstance().executors.downloadExecutor.submit {
            // The callback runs on the worker thread. The notification is updated there, while
            // fragment updates are posted to the main looper and skipped once the task is
            // cancelled.
            val done = task.download { percent ->
                manager.notify(name, task.id, notification.setProgress(100, percent, false).build())
                main.post { if (task.status != DownloadTask.CANCELLED) fragment.updateProgress(percent) }
            }
            // Runs inline on the worker and removes the notification whether the download
            // succeeded, failed or was cancelled.
            CancelNotification(task.id, name).run()
            // finish touches views and FileSelection, so it is posted to the main thread.
            main.post { finish(task, done) }
        }
    }

    private fun finish(task: DownloadTask, done: Boolean) {
        // A cancelled task returns here; the registry entry and FileSelection are not touched.
        if (task.status == DownloadTask.CANCELLED) return
        DownloadRegistry.getInstance().downloads.remove(task.id)
        FileSelection.active = false
        if (done) {
            // Progress is reset to the default before the unpacking runs.
            fragment.updateProgress(DetailsFragment.defaultProgress)
            fragment.imitateUnpackingProcess()
        } else {
            // Non-200 responses and IO errors both end here, and the toast does not tell them
            // apart.
            DetailsFragment.showReadyState(fragment)
            Toast.makeText(fragment.requireContext(), R.string.download_error, Toast.LENGTH_LONG).show()
        }
    }

    companion object {
        private const val CHANNEL = "downloads"
    }
}
