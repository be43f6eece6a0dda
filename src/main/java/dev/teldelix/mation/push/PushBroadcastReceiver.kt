/*
 * Posts a reminder notification when a broadcast arrives, but only while MainActivity is not
 * running. The broadcast comes from the repeating alarm that MainActivity schedules. Tapping the
 * notification opens MainActivity.
 */
package dev.teldelix.mation.push

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.core.app.NotificationCompat

import bwd.tnt.mod.R

import dev.teldelix.mation.view.MainActivity

class PushBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // activityRunning is set in MainActivity.onCreate and cleared in onDestroy, so no
        // notification is posted while the activity exists.
        if(MainActivity.activityRunning) return
        context?.let {
            val builder = NotificationCompat.Builder(context.applicationContext, "test_id")
            builder.setContentIntent(
                PendingIntent.getActivity(
                    context,
                    0,
                    Intent(context.applicationContext, MainActivity::class.java),
                    0
                )
            )
            builder.setSmallIcon(R.mipmap.ic_launcher_round)
            builder.setContentTitle(context.getString(R.string.app_name))
            builder.setContentText(context.getString(R.string.notification_text))
            builder.priority = NotificationCompat.PRIORITY_MAX
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Channels only exist from Android O onward. The channel is registered on every
                // call, and the same "test_id" is passed to both the builder and the channel.
                manager.createNotificationChannel(NotificationChannel("test_id", "Name", NotificationManager.IMPORTANCE_HIGH))
                builder.setChannelId("test_id")
            }
            // The fixed id 0 makes each new notification replace the one still shown, so they
            // never stack.
            manager.notify(0, builder.build())
        }
    }
}
