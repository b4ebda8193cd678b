package com.linecorp.sodacam.android.camera.view

import androidx.lifecycle.ViewModel
import com.linecorp.sodacam.android.beauty.makeup.detail.ContentUiModel
import io.reactivex.subjects.BehaviorSubject

/**
 * Activity-scoped state of the camera's makeup layer: the makeup sticker (content item) selected on
 * it. Choosing an advanced-beauty style resets it to the initial makeup unless an Fx sticker is
 * selected.
 */
class MakeUpLayerViewModel : ViewModel() {

    /**
     * The makeup layer's selection; a null sticker is the initial makeup (nothing selected).
     */
    data class State(val selectedSticker: ContentUiModel? = null)

    private val stateSubject: BehaviorSubject<State> = BehaviorSubject.createDefault(State())

    /**
     * The state at the time of the call.
     */
    fun currentState(): State = stateSubject.value ?: State()

    /**
     * Goes back to the initial makeup.
     */
    fun selectInitMakeUp() {
        stateSubject.onNext(State())
    }
}
