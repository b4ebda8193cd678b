/*
 * Decides when the subscription-expired popup is needed and shows it. setSubscribed sets a
 * baseline, and updateSubscribed stores a reserved flag in app preferences when the state goes
 * from true to false. isExpiredPopupNeeded combines that flag with the latest checked value.
 * showExpiredPopup clears the flag and reports the dialog's visibility and the user's acceptance
 * through two BehaviorSubjects.
 */
package com.linecorp.sodacam.android.purchase

import androidx.fragment.app.FragmentActivity
import com.linecorp.sodacam.android.utils.CustomAlertDialog
import com.fendezo.soda.android.R
import unnamed.AnalyticsLogger
import unnamed.AppPreferences
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.Observable
import unnamed.nnValue

object ExpiredPopupController {

    /**
     * Both subjects start at false, so a current value exists before any popup is shown.
     */
    private val popupVisibleSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    private val confirmedSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)

    fun isShowPopupOrConfirmed(): Boolean {
        return isShowPopup() || isConfirmed()
    }
    fun observePopupVisible(): Observable<Boolean> = popupVisibleSubject
    /**
     * Emits only when visibility changes; a later change to the confirmed state alone produces no
     * new item.
     */
    fun observeShowPopup() = observePopupVisible().map {
        it || isConfirmed()
    }
    fun isShowPopup(): Boolean {
        return popupVisibleSubject.nnValue
    }
    fun isConfirmed(): Boolean {
        return confirmedSubject.nnValue
    }

    private var initialSubscribed: Boolean? = null
    private var lastSubscribed: Boolean? = null
    private var checked: Boolean? = null

    /**
     * Seeds the baseline that updateSubscribed compares against; until it or an update runs,
     * lastSubscribed is null and no reservation is made.
     */
    fun setSubscribed(subscribe: Boolean) {
        initialSubscribed = subscribe
        lastSubscribed = subscribe
    }

    fun updateSubscribed(subscribe: Boolean) {
        checked = subscribe

        // A subscription that was active and is now off reserves the expired popup
        if (lastSubscribed == true && !subscribe) {
            markSubscribed()
        }
        lastSubscribed = subscribe
    }

    /**
     * Example: setSubscribed(true) then updateSubscribed(false) stores the flag and sets checked
     * to false, so this returns true; after showExpiredPopup clears the flag it returns false. A
     * null checked also yields false.
     */
    fun isExpiredPopupNeeded(): Boolean {
        val preferences = getPreferences()
        return preferences.isSubscribed() && checked == false
    }

    private val preferencesHolder = lazy { createPreferences() }
    private fun getPreferences() = preferencesHolder.value
    private fun createPreferences() = SubscriptionPreferences()

    fun showExpiredPopup(owner: FragmentActivity, onNegative: Runnable? = null) {
        AnalyticsLogger.sendEvent("subscribe", "expired", "popup")
        // Clears the reservation before the dialog appears, so isExpiredPopupNeeded is already
        // false however the dialog ends.
        markUnsubscribed()
        popupVisibleSubject.onNext(true)
        CustomAlertDialog.Builder(owner)
            .setTitleRes(R.string.subscription_expired_popup_title)
            .setContentRes(R.string.subscription_expired_popup_desc)
            .setPositiveButton(R.string.common_ok) { _, _ ->
                confirmedSubject.onNext(true)
                val dialogFragment = SubscriptionDialogFragment.newInstance(PurchaseNclicks(
                    PurchaseNclicks.SubscriptionPosition.EXPIRED_POPUP))
                dialogFragment.setDismissListener(object : SubscriptionDialogFragment.DismissListener {
                    override fun onDismiss() {}
                })
                // showNow commits the fragment synchronously, so it is added before this click
                // handler returns.
                dialogFragment.showNow(owner.supportFragmentManager, SubscriptionDialogFragment.TAG)
            }
            .setNegativeButton(R.string.common_cancel) { _, _ ->
                onNegative?.run()
            }
            .setOnDismissListener {
                // Visibility is reset only here, not in either button handler.
                popupVisibleSubject.onNext(false)
            }
            .show()
    }

    private fun markSubscribed() {
        getPreferences().saveSubscribed(true)
    }
    private fun markUnsubscribed() {
        getPreferences().saveSubscribed(false)
    }

    class SubscriptionPreferences {
        fun isSubscribed() = AppPreferences.getInstance().getReservedSubscriptionExpiredPopup()
        fun saveSubscribed(value: Boolean) = AppPreferences.getInstance().setReservedSubscriptionExpiredPopup(value)
    }
}
