/*
 * Wraps the User Messaging Platform consent flow and the start of the Mobile Ads SDK. initAds
 * starts both once per process and stores the outcome in consentResult, which CatalogHelper reads.
 * The other methods answer through callbacks, some at once and some after a form closes. A
 * consent-done flag in private shared preferences lets requestConsent answer true even when the
 * platform status still asks for consent.
 */
package dev.teldelix.mation.app.ads

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.google.android.gms.ads.MobileAds
import com.google.android.ump.ConsentInformation.ConsentStatus
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform

/** Consent and ads start-up. */
object AdManager {
    private const val PREFERENCES = "consent"
    private const val KEY_DONE = "consent_done"

    /** Null until the consent information update ends: true on success, false on failure. */
    @Volatile
    var consentResult: Boolean? = null
    /**
     * A plain field, so the once-only guard holds only while initAds is called from a single
     * thread.
     */
    private var started = false

    /** Starts the consent information update and the ads SDK, once per process. */
    fun initAds(activity: Activity) {
        if (started) return
        started = true
        // The SDK starts before the consent answer is known. consentResult reports whether the
        // information update succeeded, not whether ads may be requested.
        MobileAds.initialize(activity)
        UserMessagingPlatform.getConsentInformation(activity).requestConsentInfoUpdate(
            activity,
            ConsentRequestParameters.Builder().build(),
            { consentResult = true },
            { consentResult = false }
        )
    }

    /** Answers true when consent was obtained, is not required, or was recorded as done. */
    fun requestConsent(context: Context, callback: (Boolean) -> Unit) {
        // Reads the status cached by the last consent information update; for statuses other than
        // OBTAINED or NOT_REQUIRED, only the stored flag gives true.
        val status = UserMessagingPlatform.getConsentInformation(context).consentStatus
        callback(status == ConsentStatus.OBTAINED || status == ConsentStatus.NOT_REQUIRED ||
            context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getBoolean(KEY_DONE, false))
    }

    /** Loads and shows the consent form; answers whether ads may be requested afterwards. */
    fun requestConsentForm(context: Context, callback: (Boolean) -> Unit) {
        // context is cast to Activity to show the form, so callers must pass an Activity. If the
        // form fails to load, the answer is false and nothing is shown.
        UserMessagingPlatform.loadConsentForm(context, { form ->
            form.show(context as Activity) {
                // Answers with canRequestAds as it stands after the form closes, not with the
                // specific choice the user made.
                callback(UserMessagingPlatform.getConsentInformation(context).canRequestAds())
            }
        }, { callback(false) })
    }

    /** Shows the privacy options form; answers true when it ended without an error. */
    fun showPrivacyOptions(activity: Activity, callback: (Boolean) -> Unit) {
        UserMessagingPlatform.showPrivacyOptionsForm(activity) { error -> callback(error == null) }
    }

    /**
     * Only this sets the flag that requestConsent reads; nothing here clears it.
     */
    fun recordConsentDone(context: Context) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putBoolean(KEY_DONE, true).apply()
    }

    /** Answers whether the advertising id permission is granted. */
    fun requestTrackingPermission(activity: Activity, callback: (Boolean) -> Unit) {
        // Only checks whether the manifest permission is held; the user is never prompted.
        callback(ContextCompat.checkSelfPermission(activity, "com.google.android.gms.permission.AD_ID") ==
            PackageManager.PERMISSION_GRANTED)
    }
}
