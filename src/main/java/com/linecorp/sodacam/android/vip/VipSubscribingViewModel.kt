/*
 * Drives a VIP subscription screen: taps and delayed dismissals are pushed into RxJava
 * PublishSubjects and read back as Observables, while the next-pay or end date text sits in
 * LiveData. A PublishSubject delivers only events emitted after an observer subscribes, so
 * observers must subscribe before the taps they need to see.
 */
package com.linecorp.sodacam.android.vip

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.linecorp.sodacam.android.purchase.SubscriptionManager
import com.fendezo.soda.android.R
import io.reactivex.subjects.PublishSubject
import io.reactivex.Observable as l08
import unnamed.ResourceUtils
import unnamed.ThrottleRegistry

class VipSubscribingViewModel : ViewModel() {

    private val subscribeSubject = PublishSubject.create<Unit>()
    private val dismissSubject = PublishSubject.create<Unit>()
    /**
     * The getters return the subjects typed as Observable, so outside code can listen but not
     * emit.
     */
    val subscribeEvents: l08<Unit>
        get() = subscribeSubject
    val dismissEvents: l08<Unit>
        get() = dismissSubject

    var endDateText = MutableLiveData("")
        private set

    private val benefitClickSubject = PublishSubject.create<Unit>()

    /** The screen closes (its close button, or a dismiss). */
    fun closeEvent(): l08<Unit> = dismissEvents

    /** The benefit button was tapped. */
    fun benefitClickEvent(): l08<Unit> = benefitClickSubject

    fun onBenefitClick() {
        benefitClickSubject.onNext(Unit)
    }

    fun onCloseClick() {
        dismissSubject.onNext(Unit)
    }

    /** Fills the next payment (or end) date text from the subscription state. */
    fun requestSubscriptionNextPayDate() = updateEndDateText()

    fun dismissAfterDelay() {
        // The dismiss reaches dismissEvents only when ThrottleRegistry runs the submitted block,
        // not during this call.
        unnamed.ThrottleRegistry.submit({ dismissSubject.onNext(Unit) })
    }

    fun emitSubscribe() {
        subscribeSubject.onNext(Unit)
    }

    fun updateEndDateText() {
        // A pending purchase selects the end-date string, otherwise the pay-date string is used;
        // either one is then formatted with subscriptionDateText. Setting value this way must
        // happen on the main thread.
        endDateText.value = if (SubscriptionManager.hasPendingPurchase()) {
            unnamed.ResourceUtils.getString(R.string.subscription_user_end_date)
        } else {
            unnamed.ResourceUtils.getString(R.string.subscription_user_pay_date)
        }.format(SubscriptionManager.subscriptionDateText())
    }
}
