/*
 * Sends the PushBroadcastReceiver broadcast twice, first with MainActivity.activityRunning set and
 * then cleared. It checks through the shadow NotificationManager that only the second broadcast
 * posts a notification. That notification must use channel test_id, carry the app name and
 * notification text, and open MainActivity.
 */
package bwd.tnt.mod

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import dev.teldelix.mation.push.PushBroadcastReceiver
import dev.teldelix.mation.view.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushTest {
    @Test
    fun dailyBroadcastNotifiesOnlyWhileTheAppIsNotRunning() {
        val context = RuntimeEnvironment.getApplication()
        val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))
        fun broadcast() {
            context.sendBroadcast(Intent(context, PushBroadcastReceiver::class.java))
            // The broadcast is delivered on the main looper, so time must pass before any
            // notification appears.
            Driver.pass(100)
        }
        // activityRunning is a static flag, so setting it here acts on the receiver without any
        // activity being started.
        MainActivity.activityRunning = true
        broadcast()
        assertEquals(0, notifications.size())
        MainActivity.activityRunning = false
        broadcast()
        // single() fails if the second broadcast posted none or more than one notification.
        val notification = notifications.allNotifications.single()
        assertEquals("test_id", notification.channelId)
        assertEquals(context.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals(context.getString(R.string.notification_text), notification.extras.getString(Notification.EXTRA_TEXT))
        // The content intent is a PendingIntent, and its shadow exposes the intent it launches.
        assertEquals(MainActivity::class.java.name, shadowOf(notification.contentIntent).savedIntent.component!!.className)
    }
}
