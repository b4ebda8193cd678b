package com.linecorp.sodacam.android.camera.view.centerlayout

import androidx.lifecycle.ViewModel
import io.reactivex.subjects.Subject as f3b
import io.reactivex.Observable as l08
import io.reactivex.subjects.BehaviorSubject as we0

class CameraTakePreviewViewModel : ViewModel() {

    /**
     * Starts false; both getters return this one subject, so they share one state.
     */
    private val visibleSubject: we0<Boolean> = we0.createDefault(false)

    val visibleObservable: l08<Boolean>
        get() = visibleSubject

    val visibleFlowable: f3b<Boolean>
        get() = visibleSubject

    /**
     * Whether the smart blur can be used with the open camera (the device level and run mode that
     * CameraTakeFragment checks when the camera opens). Starts false.
     */
    private val blurUsableSubject: we0<Boolean> = we0.createDefault(false)

    fun setBlurUsable(usable: Boolean) {
        blurUsableSubject.onNext(usable)
    }

    fun observeBlurUsable(): l08<Boolean> = blurUsableSubject

    /** Whether the preview is active (shown): the visible state. */
    fun observeActive(): l08<Boolean> = visibleSubject

}
