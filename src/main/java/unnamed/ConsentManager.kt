/*
 * Runs the User Messaging Platform consent flow: requestConsent refreshes the consent info, and a
 * consent form requested before that refresh finishes is parked in a single pending action.
 * Success and failure of the refresh both mark the manager initialized and run the parked form
 * before the caller's callback. On success and after the privacy-options form, a "gad_rdp" entry
 * in the default shared preferences is rewritten from the stored GPP string. A separate
 * consentReady flag, seeded from AppPreferences, is changed only through setConsentReady or
 * applyConsent.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import java.util.concurrent.atomic.AtomicBoolean
import unnamed.Logger as Logs

object ConsentManager {
    private val initialized = AtomicBoolean(false)
    /**
     * Read once, when the object is first touched; after that only setConsentReady changes it, and
     * no consent callback here writes it.
     */
    private val consentReady = AtomicBoolean(AppPreferences.getInstance().canRequestAd)

    /**
     * Stays null until requestConsent runs, so isPrivacyOptionsRequired returns false and both
     * dismiss handlers report false before then.
     */
    private var consentInformation: ConsentInformation? = null
    /** Runs once the consent info has been updated. */
    private var pendingAction: Runnable? = null

    /**
     * tcf Consent check.
     *
     * @param runOnConsentObtained run after the consent info has been updated
     * @param runOnConsentObtainFailed run when the consent info update fails
     */
    fun requestConsent(
        context: Context,
        activity: Activity,
        runOnConsentObtained: Function0<Unit>,
        runOnConsentObtainFailed: Function0<Unit>
    ) {
        val parameters = ConsentRequestParameters.Builder()
            .setConsentDebugSettings(null)
            .build()
        consentInformation = UserMessagingPlatform.getConsentInformation(context)


        // The success and failure callbacks both end by invoking the caller's action, so exactly
        // one of the two caller callbacks fires per update.
        consentInformation!!.requestConsentInfoUpdate(
            activity,
            parameters,
            { ConsentManager.onConsentUpdated(context, runOnConsentObtained) },
            { ConsentManager.onConsentUpdateFailed(runOnConsentObtainFailed, it) }
        )
    }

    /**
     * initialized must be set first: updateRdpFlag returns at once without it, and the pending
     * action calls showConsentFormIfRequired, which would park itself again instead of showing the
     * form.
     */
    private fun onConsentUpdated(context: Context, action: Function0<Unit>) {
        initialized.set(true)
        updateRdpFlag(context)
        pendingAction?.run()
        pendingAction = null
        action.invoke()
    }

    private fun updateRdpFlag(context: Context) {
        if (!initialized.get()) return

        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        // A missing IABTCF_gdprApplies key reads as -1, which counts as not applying; the flag is
        // written only when GDPR does not apply and privacy options are required.
        if (isGdprApplies(sharedPreferences) || !isPrivacyOptionsRequired()) return

        val gppString = getGppString(sharedPreferences)
        // The flag is 0 for an empty string or the first literal, and 1 for anything else,
        // including the second literal.
        val setRdpFlagTo1 = !(gppString == "DBABL~BVQqAAAAAg" || gppString.isEmpty())

        sharedPreferences.edit().putInt("gad_rdp", if (setRdpFlagTo1) 1 else 0).apply()
        // Any value other than the two known literals is logged, and that includes the empty
        // string, which still writes 0.
        if (gppString != "DBABL~BVQqAAAAAg" && gppString != "DBABL~BVQVAAAAAg") {
            Logs.warn("RdpWarn", "unexpected gppString : $gppString")
        }
    }

    private fun getGppString(sharedPreferences: SharedPreferences) = sharedPreferences.getString("IABGPP_HDR_GppString", "") ?: ""

    private fun isGdprApplies(sharedPreferences: SharedPreferences) = sharedPreferences.getInt("IABTCF_gdprApplies", -1) == 1

    /**
     * A failed update still sets initialized and runs the parked form, so the form is attempted
     * even without fresh consent info; the RDP flag is left untouched.
     */
    private fun onConsentUpdateFailed(action: Function0<Unit>, error: FormError) {
        error.errorCode
        error.message
        initialized.set(true)
        pendingAction?.run()
        pendingAction = null
        action.invoke()
    }

    fun isPrivacyOptionsRequired() = consentInformation?.privacyOptionsRequirementStatus == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED

    /**
     * TCF Consent form process.
     *
     * Deferred until the consent info has been updated.
     *
     * @param whenDismissed 완료 시 호출되는 event
     */
    fun showConsentFormIfRequired(activity: Activity, whenDismissed: Function1<Boolean, Unit>) {
        // Before the first update finishes, only the latest call is kept: a second call replaces
        // the parked Runnable, and its whenDismissed is never invoked.
        if (initialized.get()) {
            UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                activity,
            ) { formError -> this.onConsentFormDismissed(whenDismissed, formError) }
        } else {
            pendingAction = Runnable { showPendingForm(activity, whenDismissed) }
        }
    }

    private fun onConsentFormDismissed(dismissed: (Boolean) -> Unit, formError: FormError?) {
        formError?.errorCode
        formError?.message
        consentInformation?.canRequestAds()
        // Reports true only if there is no form error and the consent info exists and allows ad
        // requests; a null consentInformation yields false.
        dismissed.invoke(formError == null && consentInformation?.canRequestAds() ?: false)
    }

    private fun showPendingForm(activity: Activity, whenDismissed: Function1<Boolean, Unit>) {
        showConsentFormIfRequired(activity, whenDismissed)
    }

    fun reset() {
    }

    /**
     * The user's answer in the privacy options form: whether ads may be requested follows it.
     */
    fun applyConsent(agreed: Boolean) = setConsentReady(agreed)

    /**
     * Unlike the dismiss callbacks, this flag is never derived from consentInformation; it holds
     * whatever value was last set.
     */
    fun setConsentReady(ready: Boolean) {
        consentReady.set(ready)
    }

    fun isConsentReady() = consentReady.get()

    fun showPrivacyOptionsForm(activity: Activity, whenDismissed: Function1<Boolean, Unit>) {
        UserMessagingPlatform.showPrivacyOptionsForm(activity) { formError -> onPrivacyFormDismissed(activity, whenDismissed, formError) }
    }

    /**
     * The activity serves as the Context for the preference update, and the flag is rewritten
     * before the caller learns the result.
     */
    private fun onPrivacyFormDismissed(activity: Activity,  dismissed: (Boolean) -> Unit, formError: FormError?) {
        formError?.message
        formError?.errorCode
        updateRdpFlag(activity)
        dismissed.invoke(formError == null && consentInformation?.canRequestAds() ?: false)
    }
}
