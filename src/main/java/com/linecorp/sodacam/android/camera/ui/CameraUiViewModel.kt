package com.linecorp.sodacam.android.camera.ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar
import io.reactivex.subjects.PublishSubject
import unnamed.CameraPrefs
import unnamed.DensityUtils
import io.reactivex.Observable as l08
import unnamed.nnValue
import io.reactivex.subjects.BehaviorSubject as we0

class CameraUiViewModel : ViewModel() {
    val flagLiveData = MutableLiveData(false)
    /**
     * Converted from 10dp to pixels once, when the view model is created.
     */
    val dimensionLiveData = MutableLiveData(DensityUtils.dpToPx(10f))

    /**
     * Seeded from the stored blur value in CameraPrefs at construction, so the first zoom read
     * reflects that setting rather than a fixed default.
     */
    private val zoomSubject = we0.createDefault(CameraPrefs.getInstance().blurValue)
    private val enabledSubject = we0.createDefault(false)
    private val focusLockedSubject = we0.createDefault(false)
    private val seekBarTypeSubject = we0.createDefault(SodaPowerSeekBar.SeekBarType.WHITE)
    private val visibleSubject = we0.createDefault(false)
    /**
     * A PublishSubject keeps no value, so each reset() reaches only observers subscribed at that
     * moment. Later subscribers never see earlier resets.
     */
    private val resetSubject = PublishSubject.create<Unit>()
    private val overlaySubject = we0.createDefault(false)
    private val lockSubject = we0.createDefault(false)

    val zoomObservable: l08<Int>
        get() = zoomSubject
    val enabledObservable: l08<Boolean>
        get() = enabledSubject
    val focusLockedObservable: l08<Boolean>
        get() = focusLockedSubject
    val seekBarTypeObservable: l08<SodaPowerSeekBar.SeekBarType>
        get() = seekBarTypeSubject
    val visibleObservable: l08<Boolean>
        get() = visibleSubject
    val resetObservable: l08<Unit>
        get() = resetSubject
    val overlayObservable: l08<Boolean> = overlaySubject
    val lockObservable: l08<Boolean>
        get() = lockSubject

    fun getZoom(): Int {
        return zoomSubject.nnValue
    }

    fun setLock(value: Boolean) {
        lockSubject.onNext(value)
    }

    fun setOverlay(value: Boolean) {
        overlaySubject.onNext(value)
    }

    fun setZoom(value: Int) {
        zoomSubject.onNext(value)
    }

    fun setVisible(visible: Boolean) {
        visibleSubject.onNext(visible)
    }

    fun setEnabled(value: Boolean) {
        enabledSubject.onNext(value)
    }

    fun setSeekBarType(type: SodaPowerSeekBar.SeekBarType) {
        seekBarTypeSubject.onNext(type)
    }

    fun reset() {
        resetSubject.onNext(Unit)
    }

    fun setFocusLocked(value: Boolean) {
        focusLockedSubject.onNext(value)
    }

    /**
     * Set once the take screen has built its views and observers; starts false.
     */
    private val uiReadySubject = we0.createDefault(false)

    fun setViewReady(value: Boolean) {
        uiReadySubject.onNext(value)
    }

    fun observeUiReady(): l08<Boolean> = uiReadySubject

    /**
     * Whether the splash ad is on screen over the camera; starts false.
     */
    private val adVisibleSubject = we0.createDefault(false)

    fun setAdVisible(visible: Boolean) {
        adVisibleSubject.onNext(visible)
    }

    /**
     * Set once the launch splash (logo or splash ad) is over; starts false.
     */
    private val splashEndedSubject = we0.createDefault(false)

    fun setSplashEnded(ended: Boolean) {
        splashEndedSubject.onNext(ended)
    }

    fun getSplashEnded(): l08<Boolean> = splashEndedSubject

    /**
     * The layout shown in place of the preview while the camera permission is missing; starts
     * hidden.
     */
    private val noPermissionLayoutVisibleSubject = we0.createDefault(false)

    fun setNoPermissionLayoutVisible(visible: Boolean) {
        noPermissionLayoutVisibleSubject.onNext(visible)
    }

    /** The camera screen shows its permission guide while this is true. */
    fun observePermissionGuideVisible(): l08<Boolean> = noPermissionLayoutVisibleSubject

    /** The initial camera (permission) guide that the preview shows before the camera may open. */
    fun observeInitialCameraGuideVisible(): l08<Boolean> = noPermissionLayoutVisibleSubject

    /**
     * Taps that ask for the camera permission again; the activity carries them out.
     */
    private val permissionRequestSubject = PublishSubject.create<Unit>()

    fun requestCameraPermission() {
        permissionRequestSubject.onNext(Unit)
    }

    fun getPermissionRequests(): l08<Unit> = permissionRequestSubject

    /**
     * Whether the camera preview has started; starts false.
     */
    private val previewStartedSubject = we0.createDefault(false)

    fun setPreviewStarted(started: Boolean) {
        previewStartedSubject.onNext(started)
    }

    fun getPreviewStartedEvent(): l08<Boolean> = previewStartedSubject

    /**
     * Puts back the UI state saved in CameraUiPreferences: the zoom (blur) level.
     */
    fun restoreState(savedZoom: Int) {
        setZoom(savedZoom)
    }

}
