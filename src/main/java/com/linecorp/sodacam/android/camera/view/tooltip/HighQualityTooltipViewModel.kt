/*
 * Keeps the high-quality tooltip's state as one (visible, mode) pair; setTooltipState and
 * updateTooltip push a new pair, and stateObservable replays the latest pair to each new
 * subscriber.
 */
package com.linecorp.sodacam.android.camera.view.tooltip

import androidx.lifecycle.ViewModel
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode
import io.reactivex.subjects.BehaviorSubject

class HighQualityTooltipViewModel : ViewModel() {
    /**
     * Starts hidden in NATURAL mode, so the first subscribers get (false, NATURAL).
     */
    private val stateSubject = BehaviorSubject.createDefault(Pair(false, QualityMode.NATURAL))
    val stateObservable = stateSubject
    fun setTooltipState(visibility: Boolean, mode: QualityMode) { stateSubject.onNext(Pair(visibility, mode)) }

    /** The (visible, mode) state now and on each change. */
    fun tooltipState(): io.reactivex.Observable<Pair<Boolean, QualityMode>> = stateObservable

    fun updateTooltip(visibility: Boolean, mode: QualityMode) = setTooltipState(visibility, mode)
}
