/*
 * Holds three separate pieces of preview tooltip state: an alert message, a tooltip type and a
 * tooltip state. Each lives in a BehaviorSubject that starts with a default and replays its latest
 * value to new subscribers.
 */
package com.linecorp.sodacam.android.camera.view.centerlayout

import androidx.lifecycle.ViewModel
import io.reactivex.Observable as l08
import io.reactivex.subjects.BehaviorSubject as we0

class PreviewTooltipViewModel : ViewModel() {

    private val typeSubject = we0.createDefault<AlertMessage>(AlertMessage.EmptyAlert)

    /**
     * Typed as Observable so callers see no onNext, and subscribers receive the current alert at
     * once.
     */
    val typeObservable: l08<AlertMessage> = typeSubject

    // Falls back to the default type when the subject holds no value
    val currentType: AlertMessage
        get() = typeSubject.getValue() ?: AlertMessage.EmptyAlert

    fun setType(type: AlertMessage) {
        typeSubject.onNext(type)
    }

    private val tooltipSubject = we0.createDefault<PreviewTooltipType>(PreviewTooltipType.NULL)

    fun setTooltip(type: PreviewTooltipType) {
        tooltipSubject.onNext(type)
    }

    fun observeTooltip(): l08<PreviewTooltipType> = tooltipSubject

    fun getCurrentTooltip(): PreviewTooltipType = tooltipSubject.getValue() ?: PreviewTooltipType.NULL

    private val tooltipStateSubject = we0.createDefault(PreviewTooltipState.Hidden)

    fun setTooltipState(state: PreviewTooltipState) {
        tooltipStateSubject.onNext(state)
    }

    /**
     * Unlike the other two, this state has a setter and a getter but no observable.
     */
    fun getTooltipState(): PreviewTooltipState = tooltipStateSubject.getValue() ?: PreviewTooltipState.Hidden
}
