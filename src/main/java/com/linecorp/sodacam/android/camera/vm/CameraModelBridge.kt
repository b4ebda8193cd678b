package com.linecorp.sodacam.android.camera.vm

import androidx.lifecycle.ViewModel
import com.linecorp.sodacam.android.camera.model.CameraMode
import com.linecorp.sodacam.android.camera.model.CameraModel
import io.reactivex.subjects.BehaviorSubject

/**
 * Holds the camera visibility, mode and screen state as subjects.
 */
class CameraModelBridge : ViewModel() {

    // Visibility state
    private val visibleSubject = BehaviorSubject.createDefault(false)

    // Camera mode state
    private val modeSubject = BehaviorSubject.createDefault(CameraMode.PHOTO)

    // Screen state
    private val screenStateSubject = BehaviorSubject.createDefault(CameraModel.ScreenState.PREVIEW)

    /**
     * Falls back to the same value as the subject's default.
     */
    fun getIsVisible(): Boolean = visibleSubject.value ?: false

    fun getScreenState(): CameraModel.ScreenState = screenStateSubject.value ?: CameraModel.ScreenState.PREVIEW

    /**
     * Every call re-emits, even when the value is unchanged.
     */
    fun setMode(mode: CameraMode) {
        modeSubject.onNext(mode)
    }

    fun setVisible(visible: Boolean) {
        visibleSubject.onNext(visible)
    }

    fun setScreenState(state: CameraModel.ScreenState) {
        screenStateSubject.onNext(state)
    }

    // Video recording state
    private val videoRecordingSubject = BehaviorSubject.createDefault(false)

    fun setVideoRecording(recording: Boolean) {
        videoRecordingSubject.onNext(recording)
    }

    /**
     * Capturing here means a video recording is under way, the capture state this bridge keeps.
     */
    fun isCapturing(): Boolean = videoRecordingSubject.value ?: false
}
