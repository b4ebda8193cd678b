/*
 * Turns calls to dismiss, subscribe and restore into one-shot Unit events that reach only
 * subscribers attached at the time of the call. Visibility differs: it is held as state that
 * starts at false, and each new subscriber gets the latest value straight away.
 */
package com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.ViewModel
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

@StabilityInferred(parameters = 0)
class HighQualitySubscriptionViewModel : ViewModel() {
    private val dismissSubject = PublishSubject.create<Unit>()
    val dismissEvents: Observable<Unit> = dismissSubject

    private val subscribeSubject = PublishSubject.create<Unit>()
    val subscribeEvents: Observable<Unit> = subscribeSubject

    private val restoreSubject = PublishSubject.create<Unit>()
    val restoreEvents: Observable<Unit> = restoreSubject

    /**
     * As a BehaviorSubject it keeps the last value set, so a late observer still learns the
     * current visibility, even before setVisible is called.
     */
    private val visibilitySubject = BehaviorSubject.createDefault(false)
    val visibilityEvents: Observable<Boolean> = visibilitySubject

    fun dismiss() {
        dismissSubject.onNext(Unit)
    }

    fun restore() {
        restoreSubject.onNext(Unit)
    }

    fun subscribe() {
        subscribeSubject.onNext(Unit)
    }

    fun setVisible(visible: Boolean) {
        visibilitySubject.onNext(visible)
    }
}
