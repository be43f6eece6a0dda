/*
 * Stand-in for Google's User Messaging Platform (consent), which is not served here. Only the members
 * that the app calls; callbacks answer at once. Consent is "not required" unless a test sets
 * consentStatus; a consent form exists while consent is required, and showing it records consent.
 */
package com.google.android.ump

import android.app.Activity
import android.content.Context

class ConsentRequestParameters private constructor() {
    class Builder {
        fun build() = ConsentRequestParameters()
    }
}

class FormError(val errorCode: Int, val message: String)

fun interface OnConsentInfoUpdateSuccessListener {
    fun onConsentInfoUpdateSuccess()
}

fun interface OnConsentInfoUpdateFailureListener {
    fun onConsentInfoUpdateFailure(error: FormError)
}

fun interface OnConsentFormLoadSuccessListener {
    fun onConsentFormLoadSuccess(form: ConsentForm)
}

fun interface OnConsentFormLoadFailureListener {
    fun onConsentFormLoadFailure(error: FormError)
}

fun interface OnConsentFormDismissedListener {
    fun onConsentFormDismissed(error: FormError?)
}

class ConsentInformation internal constructor() {
    object ConsentStatus {
        const val NOT_REQUIRED = 1
        const val REQUIRED = 2
        const val OBTAINED = 3
    }

    /**
     * Settable here so that tests can pick a status, while the library only reads it.
     */
    var consentStatus = ConsentStatus.NOT_REQUIRED

    val isConsentFormAvailable get() = consentStatus == ConsentStatus.REQUIRED

    fun canRequestAds() = consentStatus != ConsentStatus.REQUIRED

    fun requestConsentInfoUpdate(
        activity: Activity,
        params: ConsentRequestParameters,
        onSuccess: OnConsentInfoUpdateSuccessListener,
        onFailure: OnConsentInfoUpdateFailureListener,
    ) = onSuccess.onConsentInfoUpdateSuccess()
}

class ConsentForm internal constructor(private val information: ConsentInformation) {
    fun show(activity: Activity, listener: OnConsentFormDismissedListener) {
        information.consentStatus = ConsentInformation.ConsentStatus.OBTAINED
        listener.onConsentFormDismissed(null)
    }
}

object UserMessagingPlatform {
    private val information = ConsentInformation()

    @JvmStatic
    fun getConsentInformation(context: Context) = information

    @JvmStatic
    fun loadConsentForm(
        context: Context,
        onSuccess: OnConsentFormLoadSuccessListener,
        onFailure: OnConsentFormLoadFailureListener,
    ) = if (information.isConsentFormAvailable) onSuccess.onConsentFormLoadSuccess(ConsentForm(information))
        else onFailure.onConsentFormLoadFailure(FormError(3, "No form is available."))

    /**
     * Shows no form and leaves consentStatus as it is, while the library displays the privacy
     * options form.
     */
    @JvmStatic
    fun showPrivacyOptionsForm(activity: Activity, listener: OnConsentFormDismissedListener) =
        listener.onConsentFormDismissed(null)
}
