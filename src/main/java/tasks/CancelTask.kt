/*
 * Deletes the task's file; a missing file is ignored because the result of delete is dropped.
 */
package tasks

import downloads.DownloadTask
import java.io.File

/** Deletes the partial file of a cancelled download. */
class CancelTask(private val task: DownloadTask) : Runnable {
    override fun run() {
        File(task.path).delete()
    }
}
