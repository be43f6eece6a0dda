/*
 * Removes a download's notification by the same tag and id pair used to post it, so both must
 * match.
 */
package utils

import androidx.core.app.NotificationManagerCompat

/** Removes the notification of download [id], tagged with its file [name]. */
class CancelNotification(private val id: Int, private val name: String) : Runnable {
    override fun run() {
        // Does nothing while manager is still unset.
        manager?.cancel(name, id)
    }

    companion object {
        /** Set by the first download; no notification exists before it. */
        var manager: NotificationManagerCompat? = null
    }
}
