/*
 * Relays show and hide requests as two separate Unit streams: triggerShow and triggerHide emit,
 * and subscribers of showEvents or hideEvents receive them.
 */
package com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.ViewModel

import io.reactivex.subjects.PublishSubject

import io.reactivex.Observable as EventObservable

@StabilityInferred(parameters = 0)
class QualityModeSplashViewModel : ViewModel() {

    /**
     * A PublishSubject replays nothing, so a request made before anyone subscribes is lost.
     */
    private val showTrigger: PublishSubject<Unit> = PublishSubject.create()
    val showEvents: EventObservable<Unit> = showTrigger

    private val hideTrigger: PublishSubject<Unit> = PublishSubject.create()
    val hideEvents: EventObservable<Unit> = hideTrigger

    fun triggerShow() {
        showTrigger.onNext(Unit)
    }

    fun triggerHide() {
        hideTrigger.onNext(Unit)
    }
}
