/*
 * Covers the app's start. That includes activity setup, the daily push alarm, the splash logo and
 * its exit route, billing setup and purchase, the subscription screen and the consent paths. Most
 * tests start through Driver and wait on SubscriptionState.subscribed, which turns false or true
 * once billing answers. The consent test calls SplashStartAction directly with each combination of
 * consent result, consent status and AD_ID permission, and checks that every path ends the splash
 * animation.
 */
package bwd.tnt.mod

import android.app.AlarmManager
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import app.billing.BillingSetupListener
import app.billing.BillingUtils
import app.billing.SubscriptionState
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetails
import com.google.android.ump.ConsentInformation.ConsentStatus
import com.google.android.ump.UserMessagingPlatform
import dev.teldelix.mation.app.ads.AdManager
import dev.teldelix.mation.push.PushBroadcastReceiver
import dev.teldelix.mation.view.splash.SplashFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import splash.tasks.SplashStartAction
import java.util.Calendar

/**
 * This permission name is granted or denied in the consent test.
 */
private const val AD_ID = "com.google.android.gms.permission.AD_ID"

/** Start, splash, billing and the subscription screen. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun startKeepsLightModeHidesBarSetsDailyAlarmAndStartsBillingAndConsent() {
        val activity = Driver.start()
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
        assertFalse(activity.supportActionBar!!.isShowing)
        // single() requires exactly one scheduled alarm, repeating daily and aimed at the push
        // receiver.
        val alarm = shadowOf(activity.getSystemService(AlarmManager::class.java)).scheduledAlarms.single()
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.intervalMs)
        assertEquals(PushBroadcastReceiver::class.java.name, shadowOf(alarm.operation).savedIntent.component!!.className)
        val installed = activity.packageManager.getPackageInfo(activity.packageName, 0).firstInstallTime
        val time = Calendar.getInstance().apply { timeInMillis = alarm.triggerAtMs }
        // The expected time of day comes from firstInstallTime in milliseconds. For example,
        // 90000000 ms gives hour 90000000 / 3600000 % 24 = 1 and minute 90000000 / 60000 % 60 = 0.
        assertEquals(installed / 3600000 % 24, time[Calendar.HOUR_OF_DAY].toLong())
        assertEquals(installed / 60000 % 60, time[Calendar.MINUTE].toLong())
        // Billing answers asynchronously, and with no purchase subscribed becomes false.
        Driver.waitUntil { SubscriptionState.subscribed == false }
        assertEquals(true, AdManager.consentResult)
    }

    @Test
    fun splashRunsProgressToTheEndThenLeadsUnpaidUserToSubscription() {
        val activity = Driver.start()
        val splash = Driver.screen(activity) as SplashFragment
        // Under the default locale the splash shows logo_en.
        assertEquals(R.drawable.logo_en, shadowOf(splash.binding.imageViewLogo.drawable).createdFromResId)
        Driver.waitUntil { Driver.nav(activity).currentDestination?.id == R.id.subFragment }
        // The splash leaves only after its progress bar reaches 100.
        assertEquals(100, (splash.binding.content as ProgressBar).progress)
        val disclaimer = Driver.screen(activity).requireView().findViewById<TextView>(R.id.textViewDisclaimer)
        // A one-unit period is shown as a bare unit, so the text reads "$2.99" with "month".
        assertEquals(activity.getString(R.string.disclaimer_text, "$2.99", "month"), disclaimer.text.toString())
    }

    @Test
    @Config(qualifiers = "ru")
    fun splashShowsRussianLogoOnRussianSystem() {
        val splash = Driver.screen(Driver.start()) as SplashFragment
        assertEquals(R.drawable.logo_ru, shadowOf(splash.binding.imageViewLogo.drawable).createdFromResId)
    }

    @Test
    fun splashLeadsSubscribedUserToCatalog() {
        val activity = Driver.start { SubscriptionState.subscribed = true }
        // A subscribed user skips the subscription screen and goes straight from the splash to the
        // catalog.
        Driver.waitUntil { Driver.nav(activity).currentDestination?.id == R.id.catalogFragment }
    }

    @Test
    fun purchaseIsAcknowledgedAndSubscribes() {
        Driver.start()
        Driver.waitUntil { SubscriptionState.subscribed == false }
        // Product details for mods_prem are loaded before subscribed turns false.
        assertEquals("mods_prem", BillingUtils.subscriptionDetails!!.sku)
        BillingUtils.billingClient.completeTestPurchase("mods_prem")
        Driver.waitUntil { SubscriptionState.subscribed == true }
        // owned must hold exactly one purchase, and that purchase must be acknowledged.
        assertTrue(BillingClient.owned.single().isAcknowledged)
    }

    @Test
    fun failedBillingSetupLoadsNoDetailsAndNoState() {
        // No activity is started here: the listener is called directly with a failed setup result,
        // built with code 3.
        Driver.reset()
        BillingSetupListener().onBillingSetupFinished(BillingResult(3))
        // Time passes so that any work the listener posted could run before the nulls are checked.
        Driver.pass(300)
        assertNull(BillingUtils.subscriptionDetails)
        assertNull(SubscriptionState.subscribed)
    }

    @Test
    fun subscribeWhileUnpaidStartsBillingAndDisablesButton() {
        val activity = Driver.start()
        Driver.waitUntil { SubscriptionState.subscribed == false }
        Driver.nav(activity).navigate(R.id.subFragment)
        Driver.pass(100)
        val subscribe = Driver.screen(activity).requireView().findViewById<Button>(R.id.buttonSubscribe)
        subscribe.performClick()
        Driver.pass(200)
        // The button is disabled after starting the purchase flow. subscribed stays false because
        // no purchase is completed.
        assertFalse(subscribe.isEnabled)
        assertEquals(false, SubscriptionState.subscribed)
    }

    @Test
    fun periodOfSeveralUnitsShowsTheirNumber() {
        val activity = Driver.start()
        Driver.waitUntil { SubscriptionState.subscribed == false }
        // P3M is an ISO 8601 period of three months. The disclaimer shows the count with a plural
        // unit instead of a bare "month".
        BillingUtils.subscriptionDetails = SkuDetails("mods_prem", "subs", "$7.99", "P3M")
        Driver.nav(activity).navigate(R.id.subFragment)
        Driver.pass(100)
        val disclaimer = Driver.screen(activity).requireView().findViewById<TextView>(R.id.textViewDisclaimer)
        assertEquals(activity.getString(R.string.disclaimer_text, "$7.99", "3 months"), disclaimer.text.toString())
    }

    @Test
    fun subscribeWhenSubscribedAndCancelOnFirstLaunchGoToCatalog() {
        val activity = Driver.start()
        val nav = Driver.nav(activity)
        nav.navigate(R.id.subFragment)
        Driver.pass(100)
        // Driver.reset left isFirstLaunch true, so cancel leads to the catalog.
        Driver.screen(activity).requireView().findViewById<View>(R.id.imageViewSubCancel).performClick()
        Driver.pass(100)
        assertEquals(R.id.catalogFragment, nav.currentDestination?.id)
        // Once subscribed, the subscribe button leads to the catalog instead of starting billing.
        SubscriptionState.subscribed = true
        nav.navigate(R.id.subFragment)
        Driver.pass(100)
        Driver.screen(activity).requireView().findViewById<View>(R.id.buttonSubscribe).performClick()
        Driver.pass(100)
        assertEquals(R.id.catalogFragment, nav.currentDestination?.id)
    }

    @Test
    fun consentPathsEachEndTheSplashAnimation() {
        val activity = Driver.start()
        val splash = Driver.screen(activity) as SplashFragment
        val consent = UserMessagingPlatform.getConsentInformation(activity)
        val prefs = activity.getSharedPreferences("consent", Context.MODE_PRIVATE)
        // Sets the consent result and status, clears animationDone, then runs the start action
        // synchronously. Every path must therefore end the animation before returning.
        fun run(result: Boolean?, status: Int) {
            AdManager.consentResult = result
            consent.consentStatus = status
            splash.animationDone = false
            SplashStartAction(splash, activity)()
            assertTrue(splash.animationDone)
        }
        // The splash's own run may have recorded consent already.
        prefs.edit().clear().commit()
        // Without consent information nothing is asked.
        run(false, ConsentStatus.REQUIRED)
        // A false consent result leaves the status as it was.
        assertEquals(ConsentStatus.REQUIRED, consent.consentStatus)
        // Consent required: the form is shown and gives consent.
        run(true, ConsentStatus.REQUIRED)
        // A true result with REQUIRED status shows the form, which sets the status to OBTAINED.
        assertEquals(ConsentStatus.OBTAINED, consent.consentStatus)
        // Not required and the advertising id granted: done without a form.
        shadowOf(activity.application).grantPermissions(AD_ID)
        run(true, ConsentStatus.NOT_REQUIRED)
        // With the advertising id granted and consent not required, nothing is stored under
        // consent_done.
        assertFalse(prefs.getBoolean("consent_done", false))
        // Advertising id denied: no form exists, so consent is recorded as done.
        shadowOf(activity.application).denyPermissions(AD_ID)
        run(true, ConsentStatus.NOT_REQUIRED)
        // With the advertising id denied, consent_done is stored as true.
        assertTrue(prefs.getBoolean("consent_done", false))
    }
}
