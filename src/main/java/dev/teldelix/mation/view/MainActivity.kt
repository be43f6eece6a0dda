/*
 * Sets up the single activity. It marks itself as running for PushBroadcastReceiver and forces
 * light mode. It schedules a daily broadcast alarm, starts billing when no subscription is known
 * and initialises ads.
 */
package dev.teldelix.mation.view

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate

import bwd.tnt.mod.R

import com.android.billingclient.api.BillingClient

import app.billing.BillingSetupListener
import app.billing.BillingUtils
import app.billing.DefaultCallback
import app.billing.SubscriptionState

import dev.teldelix.mation.app.ads.AdManager
import dev.teldelix.mation.push.PushBroadcastReceiver

import java.util.Calendar

class MainActivity : AppCompatActivity() {
    companion object {
        /**
         * Shared through the companion with PushBroadcastReceiver. It stays true from onCreate
         * until onDestroy.
         */
        var activityRunning = false
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        activityRunning = true
        // The mode is changed before super.onCreate, and only when it differs from MODE_NIGHT_NO.
        if(AppCompatDelegate.getDefaultNightMode() != AppCompatDelegate.MODE_NIGHT_NO) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        supportActionBar?.hide()
        val calendar = Calendar.getInstance()
        // The hour and minute come from the epoch install time, so they are the UTC time of day.
        // They are then set on a local calendar dated today. For example, 1,000,000,000 ms gives
        // 277 hours, and 277 % 24 is 13. It also gives 16,666 minutes, and 16,666 % 60 is 46. The
        // alarm is therefore set for 13:46 local time.
        calendar[Calendar.HOUR_OF_DAY] = ((packageManager.getPackageInfo(packageName, 0).firstInstallTime/(1000*60*60))%24).toInt()
        calendar[Calendar.MINUTE] = ((packageManager.getPackageInfo(packageName, 0).firstInstallTime/(1000*60))%60).toInt()
        val intent = Intent(applicationContext, PushBroadcastReceiver::class.java)
        // The fixed request code 101 and FLAG_UPDATE_CURRENT give the same PendingIntent on every
        // onCreate. The setRepeating call then replaces the earlier alarm rather than adding
        // another.
        val pendingIntent = PendingIntent.getBroadcast(applicationContext, 101, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        val alarmManager = getSystemService(ALARM_SERVICE) as AlarmManager
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.timeInMillis, AlarmManager.INTERVAL_DAY, pendingIntent)
        // Billing starts when subscribed is null or false. The client is stored in BillingUtils
        // before the connection begins.
        if(SubscriptionState.subscribed != true) {
            val billingClient = BillingClient.newBuilder(this).setListener(DefaultCallback.instance).enablePendingPurchases().build()
            BillingUtils.billingClient = billingClient
            billingClient.startConnection(BillingSetupListener())
        }
        AdManager.initAds(this)
    }

    override fun onDestroy() {
        activityRunning = false
        super.onDestroy()
    }
}
