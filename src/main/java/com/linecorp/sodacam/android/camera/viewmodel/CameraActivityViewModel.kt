package com.linecorp.sodacam.android.camera.viewmodel

import android.content.Intent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import com.linecorp.sodacam.android.camera.model.CameraModel
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.BehaviorSubject
import unnamed.CameraScreenListener
import unnamed.CameraScreenOutputs
import io.reactivex.Observable
import unnamed.nnValue

/**
 * Holds camera screen state in subjects. The setters and listener overrides only push values. The
 * streams and getters expose them to observers.
 */
class CameraActivityViewModel :
    ViewModel(),
    CameraScreenListener,
    CameraScreenOutputs {

    private val lifecycleEvents = BehaviorSubject.create<Pair<LifecycleOwner, Lifecycle.Event>>()

    // ScreenActions
    private val captureRequests = PublishSubject.create<Unit>()
    /**
     * A BehaviorSubject with no default: subscribers get nothing until the first emission, then
     * the last one is replayed.
     */
    private val switchCameraRequests = BehaviorSubject.create<Unit>()
    private val idleState = BehaviorSubject.createDefault(false)
    private val screenState = BehaviorSubject.createDefault(CameraModel.ScreenState.PREVIEW)
    private val resetRequests = PublishSubject.create<Boolean>()
    /**
     * PublishSubject: an intent reaches only current subscribers, and one sent before subscription
     * is lost.
     */
    private val intents = PublishSubject.create<Intent>()
    private val beautyVisibleState = BehaviorSubject.createDefault(false)
    private val backPressRequests = PublishSubject.create<Unit>()

    private val beautyListVisibleState = BehaviorSubject.createDefault(false)
    val beautyListVisibleStream: Observable<Boolean> = beautyListVisibleState
    private val filterVisibleSubject = BehaviorSubject.createDefault(false)
    val filterVisibleStream: Observable<Boolean> = filterVisibleSubject
    private val styleListVisibleState = BehaviorSubject.createDefault(false)
    private val bottomMenuVisibleState = BehaviorSubject.createDefault(false)
    val bottomMenuVisibleStream: Observable<Boolean> = bottomMenuVisibleState
    private val shutterEnabledState = BehaviorSubject.createDefault(false)
    /**
     * These four are exposed as BehaviorSubject, not Observable, so holders can call onNext
     * directly as well as through the setters.
     */
    val shutterEnabledStream: BehaviorSubject<Boolean> = shutterEnabledState
    private val previewActiveState = BehaviorSubject.createDefault(false)
    val previewActiveStream: BehaviorSubject<Boolean> = previewActiveState
    private val recordingStartedState = BehaviorSubject.createDefault(false)
    val recordingStartedStream: BehaviorSubject<Boolean> = recordingStartedState
    private val sessionStartedState = BehaviorSubject.createDefault(false)
    val sessionStartedStream: BehaviorSubject<Boolean> = sessionStartedState
    /**
     * Created without a default, so its value is absent until the first emission.
     */
    val cameraReadyState = BehaviorSubject.create<Boolean>()
    val closeRequests = PublishSubject.create<Unit>()
    val runMode = CameraModel.CameraRunMode()

    /** The camera screen's one CameraModel, on this run mode; CameraTakeFragment and the panel binders share it. */
    private val runModeCameraModel by lazy { CameraModel(runMode) }

    fun getCameraModel(): CameraModel = runModeCameraModel

    fun setBeautyListVisible(visible: Boolean) {
        beautyListVisibleState.onNext(visible)
    }

    fun setBottomMenuVisible(visible: Boolean) {
        bottomMenuVisibleState.onNext(visible)
    }

    fun setFilterVisible(visible: Boolean) {
        filterVisibleSubject.onNext(visible)
    }

    fun setStyleListVisible(visible: Boolean) {
        styleListVisibleState.onNext(visible)
    }

    fun setShutterEnabled(started: Boolean) {
        shutterEnabledState.onNext(started)
    }

    fun setPreviewActive(started: Boolean) {
        previewActiveState.onNext(started)
    }

    fun setRecordingStarted(started: Boolean) {
        recordingStartedState.onNext(started)
    }

    fun setSessionStarted(started: Boolean) {
        sessionStartedState.onNext(started)
    }

    /**
     * A plain field, not a subject: changes are not pushed to observers.
     */
    var sessionFlag = false

    // Beauty
    fun isBeautyListVisible(): Boolean = beautyListVisibleState.nnValue
    override fun asActions(): CameraScreenListener = this
    override fun asBeautyActions(): CameraScreenOutputs = this

    override fun getIntents(): PublishSubject<Intent> = intents
    override fun getBeautyVisibleState(): BehaviorSubject<Boolean> = beautyVisibleState

    override fun getScreenState(): BehaviorSubject<CameraModel.ScreenState> = screenState
    override fun getResetRequests(): PublishSubject<Boolean> = resetRequests
    override fun getCaptureRequests(): PublishSubject<Unit> = captureRequests
    override fun getBackPressRequests(): Observable<Unit> = backPressRequests
    override fun getSwitchCameraRequests(): BehaviorSubject<Unit> = switchCameraRequests
    override fun start() {
        backPressRequests.onNext(Unit)
    }

    override fun stop() {
        captureRequests.onNext(Unit)
    }

    override fun handleIntent(intent: Intent) {
        intents.onNext(intent)
    }

    override fun onLifecycleEvent(
        owner: LifecycleOwner,
        event: Lifecycle.Event,
    ) {
        lifecycleEvents.onNext(Pair(owner, event))
    }

    override fun onScreenStateChanged(screenState: CameraModel.ScreenState) {
        this.screenState.onNext(screenState)
    }

    /**
     * Always emits true; nothing in this class sends false.
     */
    override fun requestReset() {
        resetRequests.onNext(true)
    }

    override fun setVisible(visible: Boolean) {
        this.beautyVisibleState.onNext(visible)
    }

    override fun release() {
        this.switchCameraRequests.onNext(Unit)
    }

    private val timerRunningState = BehaviorSubject.createDefault(false)

    fun setTimerRunning(running: Boolean) {
        timerRunningState.onNext(running)
    }

    fun getTimerStarted(): Observable<Boolean> = timerRunningState

    /**
     * True while the front (screen) flash is on for a take; CameraTakeController's flash
     * controller feeds it.
     */
    private val flashStartedState = BehaviorSubject.createDefault(false)

    fun setFlashStarted(started: Boolean) {
        flashStartedState.onNext(started)
    }

    fun getFlashStarted(): Observable<Boolean> = flashStartedState

    /**
     * True while a burst shot is shooting; CameraTakeFragment feeds it from the burst-shot view
     * model.
     */
    private val burstShotStartedState = BehaviorSubject.createDefault(false)

    fun setBurstShotStarted(started: Boolean) {
        burstShotStartedState.onNext(started)
    }

    fun getBurstShotStarted(): Observable<Boolean> = burstShotStartedState

    val styleListVisibleStream: Observable<Boolean> = styleListVisibleState

    /**
     * Emits once for each true value of cameraReadyState.
     */
    fun getCameraReadyEvent(): Observable<Unit> = cameraReadyState.filter { it }.map { }

    private var gnbAvailable = false

    fun setGnbAvailable(available: Boolean) {
        gnbAvailable = available
    }

    fun isGnbEnabled(): Boolean = gnbAvailable

    private val popupVisibleState = BehaviorSubject.createDefault(false)

    fun setPopupVisible(visible: Boolean) {
        popupVisibleState.onNext(visible)
    }

    fun isPopupVisible(): Observable<Boolean> = popupVisibleState

    private val takingState = BehaviorSubject.createDefault(false)
    val takingStream: Observable<Boolean> = takingState

    fun setTaking(taking: Boolean) {
        takingState.onNext(taking)
    }

    private val touchEnabledState = BehaviorSubject.createDefault(true)
    val touchEnabledStream: Observable<Boolean> = touchEnabledState

    fun setTouchEnabled(enabled: Boolean) {
        touchEnabledState.onNext(enabled)
    }

    /**
     * Emits once for each true value of sessionStartedState.
     */
    fun observeCameraStarted(): Observable<Unit> = sessionStartedState.filter { it }.map { }

    /** The camera activity's launcher for screens opened from the camera (banners); set in its onCreate. */
    private var activityLauncher: androidx.activity.result.ActivityResultLauncher<Intent>? = null

    fun setActivityLauncher(launcher: androidx.activity.result.ActivityResultLauncher<Intent>) {
        activityLauncher = launcher
    }

    fun getActivityLauncher(): androidx.activity.result.ActivityResultLauncher<Intent> = activityLauncher!!

    private val refreshRequests = PublishSubject.create<Unit>()

    fun refreshSubject(): PublishSubject<Unit> = refreshRequests

    /**
     * The take screen is ready; getCameraReadyEvent emits.
     */
    fun notifyReady() {
        cameraReadyState.onNext(true)
    }

    /**
     * Whether the take screen's remote-request progress is showing: raised when the progress
     * appears and cleared when it ends, on error or success.
     */
    private val asyncProgressVisibleState = BehaviorSubject.createDefault(false)

    fun getAsyncProgressVisible(): Observable<Boolean> = asyncProgressVisibleState
    private val loadingState = LoadingState()

    fun loadingState(): LoadingState = loadingState

    inner class LoadingState {
        fun setLoading(loading: Boolean) {
            asyncProgressVisibleState.onNext(loading)
        }
    }

    /**
     * Whether an overlay (the content-unlock dialog) is showing over the take screen; popups wait
     * while it is. Starts false.
     */
    private val overlayShowingState = BehaviorSubject.createDefault(false)
    private val overlayState = OverlayState()

    fun getOverlayState(): OverlayState = overlayState

    private val previewController = PreviewController()

    fun getPreviewController(): PreviewController = previewController

    /**
     * The take screen's preview as a dialog over it sees it: while the unlock dialog shows, the
     * preview counts as paused by it, which is the overlay state the take screen waits on.
     */
    inner class PreviewController {
        fun setPausedByDialog(paused: Boolean) {
            overlayState.setShowing(paused)
        }

        /** The app came back to the foreground with the splash: the take screen refreshes its items. */
        fun onForeground() {
            refreshRequests.onNext(Unit)
        }
    }

    inner class OverlayState {
        fun setShowing(showing: Boolean) {
            overlayShowingState.onNext(showing)
        }

        fun changes(): Observable<Boolean> = overlayShowingState
    }

    /**
     * Black-screen events of the take screen; each one starts its confirm flow.
     */
    private val blackScreenEvents = PublishSubject.create<Unit>()
    private val events = Events()

    fun events(): Events = events

    inner class Events {
        fun blackScreenEvent(): Observable<Unit> = blackScreenEvents
    }
}
