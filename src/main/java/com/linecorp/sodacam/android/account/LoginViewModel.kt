/*
 * Holds publish subjects for login, purchase, restore and dismiss events, each also typed as an
 * Observable. Of these, only the dismiss stream is public, and dismiss() is what feeds it.
 * Login-state changes come from the account store, mapped to Unit.
 */
package com.linecorp.sodacam.android.account

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.subjects.PublishSubject
import io.reactivex.Observable as l08

class LoginViewModel : ViewModel() {

    private val loginSubject = PublishSubject.create<Unit>()
    private val loginEvents: l08<Unit> = loginSubject

    private val purchaseSubject = PublishSubject.create<Unit>()
    private val purchaseEvents: l08<Unit> = purchaseSubject

    private val restoreSubject = PublishSubject.create<Unit>()
    private val restoreEvents: l08<Unit> = restoreSubject

    private val liveData = MutableLiveData<Unit>()

    private val dismissSubject = PublishSubject.create<Unit>()
    val dismissEvents: l08<Unit> = dismissSubject

    /** Each sign-in or sign-out. */
    fun getLoginStateChanges(): l08<Unit> = unnamed.AccountStore.loginStateChanges.map { Unit }

    fun dismiss() {
        // A PublishSubject delivers only to current subscribers, so a dismiss sent before anyone
        // subscribes is lost.
        dismissSubject.onNext(Unit)
    }
}
