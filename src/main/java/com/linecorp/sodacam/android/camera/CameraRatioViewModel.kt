/*
 * Keeps the camera aspect ratio and an open-camera flag together in one behavior subject, seeded
 * from CameraPrefs, so subscribers get the current choice at once. Callers push new values through
 * setRatio or setRatioAndOpenCamera. observeRatio reports only ratio changes, while
 * observeRatioChanges also reports a change to the flag alone. The screen-shape check reads
 * display metrics from the application context.
 */
package com.linecorp.sodacam.android.camera

import androidx.lifecycle.ViewModel
import com.linecorp.sodacam.android.camera.model.AspectRatioType
import io.reactivex.subjects.BehaviorSubject
import unnamed.CameraPrefs
import io.reactivex.Observable

class CameraRatioViewModel : ViewModel() {
    /**
     * CameraPrefs is read once, when the view model is created; later pref changes do not reach
     * this subject.
     */
    private val ratioSubject = BehaviorSubject.createDefault(
        ChangeCameraRatioOptions(
            CameraPrefs.getInstance().aspectRatio, true
        )
    )

    private fun ratioOf(options: ChangeCameraRatioOptions): AspectRatioType {
        return options.ratio
    }

    /**
     * The flag is forced to true, so this equals setRatioAndOpenCamera(ratio, true).
     */
    fun setRatio(ratio: AspectRatioType) {
        ratioSubject.onNext(ChangeCameraRatioOptions(ratio, true))
    }

    fun setRatioAndOpenCamera(ratio: AspectRatioType, openCamera: Boolean) {
        ratioSubject.onNext(ChangeCameraRatioOptions(ratio, openCamera))
    }

    val ratio: AspectRatioType
        get() = ratioSubject.value?.let { ratioOf(it) } ?: CameraPrefs.getInstance().aspectRatio

    fun observeRatio(): Observable<AspectRatioType> {
        // Because distinctUntilChanged runs after the map, (X, true) followed by (X, false) yields
        // X only once.
        return ratioSubject.map { options: ChangeCameraRatioOptions -> ratioOf(options) }.distinctUntilChanged()
    }

    fun observeRatioChanges(): Observable<ChangeCameraRatioOptions> {
        // Data class equality compares both fields, so the same ratio with a different openCamera
        // value still passes through.
        return ratioSubject.distinctUntilChanged()
    }

    data class ChangeCameraRatioOptions(val ratio: AspectRatioType, val openCamera: Boolean)

    /**
     * Whether the full-screen ratio can be had: the screen is taller than 16:9, so a full-screen
     * preview shows more than 9:16.
     */
    fun isFullScreenAvailable(): Boolean {
        val metrics = com.linecorp.sodacam.android.SodaApplication.getContext().resources.displayMetrics
        /**
         * Cross-multiplied to test height/width > 16/9 without division: 1080x2400 gives 21600 >
         * 17280, true; 1080x1920 gives 17280 > 17280, false.
         */
        return metrics.heightPixels * 9 > metrics.widthPixels * 16
    }

    /**
     * Whether the current ratio is the expanded (full-screen) one.
     */
    fun isExpand(): Boolean = ratio == AspectRatioType.EXPAND
}
