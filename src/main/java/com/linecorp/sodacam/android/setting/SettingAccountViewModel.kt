/*
 * Relays account-screen clicks as one-shot events and holds the account text the screen shows.
 * Each request method pushes Unit into a PublishSubject that is exposed only as a read-only
 * Observable, so only current subscribers receive it and nothing is replayed. accountInfo is a
 * MutableLiveData that the fragment both seeds and observes.
 */
package com.linecorp.sodacam.android.setting

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class SettingAccountViewModel : ViewModel() {
    private val closeActionSubject = PublishSubject.create<Unit>()
    val closeEvents: Observable<Unit> = closeActionSubject

    private val logoutActionSubject = PublishSubject.create<Unit>()
    val logoutEvents: Observable<Unit> = logoutActionSubject

    private val deleteActionSubject = PublishSubject.create<Unit>()
    val deleteEvents: Observable<Unit> = deleteActionSubject

    private val destroyActionSubject = PublishSubject.create<Unit>()
    val destroyEvents: Observable<Unit> = destroyActionSubject

    /**
     * Empty until the fragment sets it in onCreateView.
     */
    val accountInfo = MutableLiveData<String>()

    fun requestClose() {
        closeActionSubject.onNext(Unit)
    }

    fun requestLogout() {
        logoutActionSubject.onNext(Unit)
    }

    fun requestDelete() {
        deleteActionSubject.onNext(Unit)
    }

    fun notifyDestroyed() {
        destroyActionSubject.onNext(Unit)
    }
}
