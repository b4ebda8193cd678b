/*
 * Runs the camera screen's capture flow. It builds the camera controller, turns shutter and video
 * button presses into photo takes, countdowns or recordings, and manages flash, focus, aspect
 * ratio and camera switching. Captured frames are sent either to saving or to the confirm screen.
 * Shared state lives in CameraModel and in activity-scoped view models, while Rx subjects publish
 * the taking, zoom, shutter, resume and selection states to observers. Subscriptions tied to the
 * open camera go into cameraDisposables and the rest into disposables, and onDestroy clears both.
 * initCamera, setCenterLayout and setFocusViewController must be called before takes or focus
 * taps, because those paths dereference the controller and views with !!.
 */
package com.linecorp.sodacam.android.camera.controller

import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.SurfaceTexture
import android.os.Build
import android.util.Pair
import android.util.Size
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.beauty.BeautyLocaleUtil
import com.linecorp.sodacam.android.beauty.BeautyViewModel
import com.linecorp.sodacam.android.beauty.face.beauty.CameraAdvancedBeautyViewModel
import com.linecorp.sodacam.android.beauty.face.beauty.CameraFaceBeautyViewModel
import com.linecorp.sodacam.android.beauty.face.beauty.FaceBeautyViewModel
import com.linecorp.sodacam.android.beauty.face.shape.CameraFaceShapeViewModel
import com.linecorp.sodacam.android.beauty.face.shape.FaceShapePowerRepository
import com.linecorp.sodacam.android.beauty.face.shape.FaceShapeViewModel
import com.linecorp.sodacam.android.beauty.makeup.AppliedMakeupRepository
import com.linecorp.sodacam.android.beauty.makeup.CameraMakeUpViewModel
import com.linecorp.sodacam.android.beauty.makeup.MakeupViewModel
import com.linecorp.sodacam.android.camera.CameraRatioViewModel
import com.linecorp.sodacam.android.camera.burstshot.BurstShotViewModel
import com.linecorp.sodacam.android.camera.eventcamera.FeedCameraActivity
import com.linecorp.sodacam.android.camera.layoutpicture.LayoutPictureViewModel
import com.linecorp.sodacam.android.camera.model.AspectRatioType
import com.linecorp.sodacam.android.camera.model.CameraMode
import com.linecorp.sodacam.android.camera.model.CameraModel
import com.linecorp.sodacam.android.camera.model.DebugModel
import com.linecorp.sodacam.android.camera.model.FlashType
import com.linecorp.sodacam.android.camera.model.ImageQualityLevel
import com.linecorp.sodacam.android.camera.model.TimerType
import com.linecorp.sodacam.android.camera.record.model.VideoModel
import com.linecorp.sodacam.android.camera.utils.ExifInfo
import com.linecorp.sodacam.android.camera.view.bottomlayout.CameraBottomViewModel
import com.linecorp.sodacam.android.camera.view.bottomlayout.cameramode.CameraModeViewModel
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityModeViewModel
import com.linecorp.sodacam.android.camera.view.centerlayout.CameraCenterLayout
import com.linecorp.sodacam.android.camera.view.centerlayout.PreviewTooltipType
import com.linecorp.sodacam.android.camera.view.centerlayout.PreviewTooltipViewModel
import com.linecorp.sodacam.android.camera.viewmodel.CameraActivityViewModel
import com.linecorp.sodacam.android.camera.viewmodel.ColorLightViewModel
import com.linecorp.sodacam.android.camera.viewmodel.GNBViewModel
import com.linecorp.sodacam.android.content.ContentSoundViewModel
import com.linecorp.sodacam.android.filter.adapter.model.CameraFilterViewModel
import com.linecorp.sodacam.android.filter.adapter.model.SodaFilterListModel
import com.linecorp.sodacam.android.gallery.galleryend.view.edit.saver.SaveNClicksSender
import com.linecorp.sodacam.android.gallery.gallerylist.GalleryListTab
import com.linecorp.sodacam.android.gallery.gallerylist.controller.GalleryItemDataLoader
import com.linecorp.sodacam.android.infra.preference.SettingPreference
import com.linecorp.sodacam.android.kuru.sticker.SodaSticker
import com.linecorp.sodacam.android.purchase.PurchaseNclicks
import com.linecorp.sodacam.android.purchase.SubscriptionDialogFragment
import com.linecorp.sodacam.android.purchase.SubscriptionManager as SubscriptionState
import com.linecorp.sodacam.android.style.StyleViewModel
import com.linecorp.sodacam.android.utils.CustomAlertDialog
import com.linecorp.sodacam.android.utils.LocationHelper
import com.linecorp.sodacam.android.utils.PerformanceChecker
import com.linecorp.sodacam.android.vip.VipContentViewModel
import com.linecorp.sodacam.android.vip.widget.VipTooltipLayer
import com.fendezo.common.beauty.BeautyManager
import com.fendezo.common.beauty.domain.model.BeautyContainer
import com.fendezo.common.beauty.domain.model.CategoryType
import com.fendezo.common.beauty.domain.model.MakeupData
import com.fendezo.common.camerakit.CameraApi2UseLevel
import com.fendezo.common.camerakit.device.DeviceLevel
import com.fendezo.common.camerakit.hardware.model.FocusMode
import com.fendezo.common.camerakit.hardware.model.FocusStatus
import com.fendezo.common.camerakit.hardware.model.SpecialSceneMode
import com.fendezo.common.camerakit.model.CameraAspectRatio
import com.fendezo.common.camerakit.model.CameraChangeAction
import com.fendezo.workbag.device.ManufacturerIdentifier
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.SerialDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.io.File
import java.nio.ByteBuffer
import unnamed.ActivityStateChecker
import unnamed.AnalyticsLogger
import unnamed.AppStartup
import unnamed.BeautyMigration
import unnamed.CameraBusListener
import unnamed.CameraSessionHelper
import unnamed.DeviceInfoStore as CameraConfigHolder
import unnamed.CameraSession as CameraController
import unnamed.CameraIdInfo
import unnamed.CameraDeviceParams as CameraEnvironment
import unnamed.CameraEventBus
import unnamed.CameraCapabilities as CameraFeature
import unnamed.CameraInitFlags
import unnamed.KeyedObjectStore as CameraMonitor
import unnamed.CameraPermissionChecker
import unnamed.CameraPrefs as CameraPreference
import unnamed.CameraPrefs
import unnamed.CameraRunModeHandler
import com.linecorp.sodacam.android.utils.RemoteSettingHelper as CameraSettings
import unnamed.CameraEventHandler
import unnamed.ContentCountManager
import unnamed.DefaultRunModeHandler
import unnamed.DelayedRunner
import unnamed.DensityUtils
import unnamed.DeviceTier
import com.linecorp.sodacam.android.utils.DeviceOrientationListener
import unnamed.DeviceUtils
import unnamed.WindowSizeHelper
import unnamed.EffectResultCallback
import unnamed.EventCameraRunModeHandler
import unnamed.FileNameHelper as FilePathProvider
import com.linecorp.sodacam.android.utils.FileUtils
import unnamed.CameraFocusController as FocusViewController
import unnamed.GalleryIntentParser
import unnamed.HighResolutionData
import unnamed.MediaScannerHelper as MediaStoreHelper
import unnamed.PairUtils
import com.linecorp.sodacam.android.utils.permission.PermissionUtils as PermissionHelper
import unnamed.PreviewCondition
import unnamed.QualityModeDefaults
import unnamed.QualityModeValues
import unnamed.RxUtils
import unnamed.SanRegistry
import unnamed.DelayedTask as UiTask
import unnamed.VideoController
import unnamed.VipUsageTracker

/**
 * One instance per camera activity. The two repository parameters are used only to build the
 * face-shape and makeup view model factories during construction and are not kept afterwards.
 * Every ViewModelProvider lookup is scoped to the activity, so other screens of the same activity
 * share these view model instances.
 */
class CameraTakeController(
    @JvmField val activity: FragmentActivity,
    @JvmField val cameraModel: CameraModel,
    val videoController: VideoController,
    @JvmField val beautyManager: BeautyManager,
    makeupPowerRepository: AppliedMakeupRepository,
    faceShapePowerRepository: FaceShapePowerRepository,
) {
    /**
     * Stays null until setRxPermissions is called. While it is null, onVideoButtonClicked returns
     * false before any permission check runs.
     */
    private var rxPermissions: RxPermissions? = null
    /**
     * Time of the last accepted SWITCH_OVER request. switchCamera uses it to drop repeated
     * switches that arrive less than 1000 ms apart.
     */
    private var lastSwitchTime: Long = 0L
    /**
     * Written and read only through setSessionActive and isSessionActive; nothing in this class
     * acts on it.
     */
    private var sessionActive = false
    /**
     * Set by startSaveSession and cleared by endSaveSession once the usage-tracking calls have
     * run, so tracking happens at most once per started session.
     */
    private var saveSessionActive = false
    /**
     * Null until initCamera runs. initCameraIfNeeded tests it for null so that a second
     * initialisation never replaces a live controller.
     */
    private var cameraController: CameraController? = null
    private var centerLayout: CameraCenterLayout? = null
    private var focusViewController: FocusViewController? = null

    // true while the last take was a video, false after a photo take
    private var isVideoTake = false

    /**
     * Lazy, so the activity-scoped event view model is looked up on the first getEventViewModel
     * call rather than at construction. The video callbacks below go through this holder.
     */
    private val eventViewModelHolder = lazy { ViewModelProvider(activity).get(CameraEventViewModel::class.java) }
    /**
     * Lives for the whole controller and holds the gallery, aspect ratio, beauty and makeup
     * loading subscriptions. It is cleared only in onDestroy.
     */
    val disposables = CompositeDisposable()
    /**
     * Holds subscriptions that depend on the open camera: resume and take-completed events, angle
     * changes, permission checks and bitmap saves. It is also cleared in onDestroy. clear() leaves
     * the composite usable, so later additions still work.
     */
    private val cameraDisposables = CompositeDisposable()
    private val cameraModeViewModelHolder = lazy { ViewModelProvider(activity).get(CameraModeViewModel::class.java) }
    /**
     * Starts at false. onResume pushes true and onPause pushes false, and observeResumed replays
     * the latest value to new subscribers.
     */
    private val resumedSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    /**
     * Emits once per finished recording, before the video callback decides between saving directly
     * and waiting for the confirm screen.
     */
    private val videoFinishedSubject: PublishSubject<Unit> = PublishSubject.create()
    private val layerVisibleSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    val vipContentViewModel: VipContentViewModel = ViewModelProvider(activity).get(VipContentViewModel::class.java)

    @JvmField
    val cameraActivityViewModel: CameraActivityViewModel = ViewModelProvider(activity).get(CameraActivityViewModel::class.java)

    /**
     * The front (screen) flash that CameraCenterLayout switches for a take; while it is on the
     * activity keeps the GNB hidden.
     */
    val flashController = FrontFlashController()

    inner class FrontFlashController {
        fun setFrontFlashOn(on: Boolean) {
            cameraActivityViewModel.setFlashStarted(on)
        }
    }

    /**
     * True from the start of a take until restartPreview runs. While it is true, onShutterClicked
     * and focusAt ignore input, and setTaking shows the click-blocking view.
     */
    private val takingSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    private val shutterSubject: PublishSubject<Unit> = PublishSubject.create()
    private val shutterObservable: Observable<Unit> = shutterSubject
    private val refreshSubject: PublishSubject<Unit> = PublishSubject.create()
    private val refreshObservable: Observable<Unit> = refreshSubject
    /**
     * Created without a default, so subscribers receive nothing until the first notifyZoom call.
     * After that they get the latest (pinching, zoom) pair.
     */
    private val zoomSubject: BehaviorSubject<kotlin.Pair<Boolean, Float>> = BehaviorSubject.create()
    private val zoomObservable: Observable<kotlin.Pair<Boolean, Float>> = zoomSubject
    /**
     * The screen brightness (percent) that a content script asks for through the render view's
     * engine handler; 0 or less leaves the system brightness.
     */
    private val brightnessByScriptSubject: BehaviorSubject<Int> = BehaviorSubject.createDefault(0)
    /**
     * The default -1 means no selection. resetSelectedIndex returns the subject to -1.
     */
    private val selectedIndexSubject: BehaviorSubject<Int> = BehaviorSubject.createDefault(-1)
    private val selectedIndexObservable: Observable<Int> = selectedIndexSubject
    /**
     * notifyFocusDone emits into this subject. focusAt waits for its next emission before
     * scheduling the return to continuous focus.
     */
    private val focusDoneSubject: PublishSubject<Boolean> = PublishSubject.create()
    /**
     * Holds the waiter for the current tap focus. clearCameraDisposables disposes it.
     */
    private val focusDisposable = SerialDisposable()
    /**
     * The last change action requested from the operator. switchCamera compares it with
     * SWITCH_OVER to throttle switches, and getPendingChangeAction exposes it to other classes.
     */
    private var pendingChangeAction: CameraChangeAction = CameraChangeAction.DEFAULT
    private val cameraOpenedSubject: PublishSubject<Unit> = PublishSubject.create()

    // returns the camera to continuous focus some time after a tap focus
    private val focusResetTask = Runnable {
        val status = cameraController?.getState()?.getStatus()
        // The operator is only touched while the camera is open. During recording the video
        // variant of continuous focus is used, so the recording keeps its own focus mode after a
        // tap.
        if (status != null && status.isOpened) {
            if (cameraModel.isVideoRecording.value as Boolean) {
                cameraController?.getController()?.startContinuousVideoFocus()
            } else {
                cameraController?.getController()?.startContinuousFocus()
            }
        }
    }
    /**
     * A single runnable reused for every countdown. Because cancelTimer cancels this same
     * instance, only one countdown can be pending at a time.
     */
    private var takeTimerTask = TakeTimerTask()
    /**
     * Created only when camera permission is already granted. onResume recreates it, so a grant
     * that arrives later also produces a listener.
     */
    private var orientationListener: DeviceOrientationListener? = null

    /**
     * Property initialisers and init blocks run in declaration order. This block can therefore use
     * only the members declared above it, plus the lazy event view model. It resets the gallery
     * loader and loads the "All Photos" folder unless the launching intent names a target folder.
     * Each load result then selects tab 0 with the ALL tab.
     */
    init {
        CameraSessionHelper.get(activity)?.onControllerCreated()
        GalleryItemDataLoader.getInstance().setLoaded(false)
        if (!GalleryIntentParser.hasTargetFolder(activity.intent)) {
            GalleryItemDataLoader.getInstance().load(null, "All Photos", false)
        }
        disposables.add(GalleryItemDataLoader.getInstance().getLoadedSubject().subscribe { _ ->
            GalleryItemDataLoader.getInstance().jumpTo(0, GalleryListTab.ALL)
        })
        // The orientation listener feeds every UI orientation change into
        // cameraModel.uiOrientation. The device orientation that takes read comes from
        // getDeviceOrientation on this same listener.
        if (CameraPermissionChecker.getInstance().isGranted()) {
            orientationListener = DeviceOrientationListener(activity) { uiOrientation ->
                cameraModel.uiOrientation = uiOrientation
            }
        }
        // Every model and event update in these callbacks goes through DelayedRunner.run, not
        // inline in the recorder's callback.
        videoController.setVideoCallback(object : VideoController.Callback {
            private fun saveVideo(path: String, videoModel: VideoModel) {
                // On API 29 and above, the recorder's output path is registered with the media
                // store in place. On older versions it is first copied to a fresh path from
                // FilePathProvider, and that copy is registered. Either way, takenFileName ends up
                // holding the registered path.
                if (Build.VERSION.SDK_INT >= 29) {
                    MediaStoreHelper.scanFile(path, 0, cameraModel.location, videoModel.duration)
                    cameraModel.takenFileName = path
                } else {
                    val newPath = FilePathProvider.newVideoFilePath()
                    FileUtils.copyFile(File(path), newPath)
                    MediaStoreHelper.scanFile(newPath!!, 0, cameraModel.location, videoModel.duration)
                    cameraModel.takenFileName = newPath
                }
                DelayedRunner.run { getEventViewModel().onVideoSaved() }
            }

            // Signals videoFinishedSubject first, then schedules the recording flags to clear. The
            // video is saved directly only when isSaveDirectly holds and the screen is not paused.
            // In every other case, including direct-save mode while paused, the screen moves to
            // WAITING_UNTIL_MOVE_TO_CONFIRM so the confirm flow handles the temporary file.
            override fun onFinished(tempPath: String, videoModel: VideoModel) {
                videoFinishedSubject.onNext(Unit)
                DelayedRunner.run {
                    cameraModel.isVideoRecording.onNext(false)
                    getEventViewModel().setRecording(false)
                }
                if (isSaveDirectly()) {
                    if (!cameraModel.onPause) {
                        // Saving is handed to AppStartup.run. The return skips the confirm-state
                        // change below, so a directly saved video never opens the confirm screen.
                        AppStartup.run { saveVideo(tempPath, videoModel) }
                        return
                    }
                }
                // The video controls come back, and the taken video goes to the confirm screen.
                DelayedRunner.run {
                    cameraModel.screenState.onNext(CameraModel.ScreenState.WAITING_UNTIL_MOVE_TO_CONFIRM)
                    getEventViewModel().setVideoControlsEnabled(true)
                    getEventViewModel().onVideoSaved(videoModel)
                }
            }

            override fun onProgress(progress: Long) {
                DelayedRunner.run { getEventViewModel().updateRecordingTime(progress) }
            }

            // A cancel clears the recording flags only. Focus and saving are left alone;
            // cancelVideoRecording resets focus itself.
            override fun onCancel() {
                DelayedRunner.run {
                    cameraModel.isVideoRecording.onNext(false)
                    getEventViewModel().setRecording(false)
                }
            }

            // An error clears the same flags as a cancel and also returns the camera to continuous
            // focus.
            override fun onError() {
                DelayedRunner.run {
                    cameraModel.isVideoRecording.onNext(false)
                    getEventViewModel().setRecording(false)
                    resetContinuousFocus()
                }
            }

            override fun onStart() {
                DelayedRunner.run {
                    cameraModel.isVideoRecording.onNext(true)
                    getEventViewModel().setRecording(true)
                }
            }
        })
    }

    /**
     * These view models are created after the first init block has run and before the second. The
     * video callback above refers to none of them, so this ordering is harmless for it.
     */
    private val styleViewModel: StyleViewModel =
        ViewModelProvider(activity, StyleViewModel.Factory(false, cameraModel.isPreviewCamera())).get(StyleViewModel::class.java)
    private val filterViewModel: CameraFilterViewModel =
        ViewModelProvider(activity, CameraFilterViewModel.Factory(cameraModel.cameraRunMode)).get(CameraFilterViewModel::class.java)
    private val angleViewModel: CameraAngleViewModel = ViewModelProvider(activity).get(CameraAngleViewModel::class.java)
    private val ratioViewModel: CameraRatioViewModel = ViewModelProvider(activity).get(CameraRatioViewModel::class.java)
    private var contentSoundViewModel: ContentSoundViewModel = ViewModelProvider(activity).get(ContentSoundViewModel::class.java)
    private var beautyViewModel: BeautyViewModel = ViewModelProvider(activity).get(BeautyViewModel::class.java)

    @JvmField
    var faceShapeViewModel: CameraFaceShapeViewModel = ViewModelProvider(
        activity,
        FaceShapeViewModel.Factory(beautyManager, faceShapePowerRepository, false),
    ).get(CameraFaceShapeViewModel::class.java)

    private var faceBeautyViewModel: CameraFaceBeautyViewModel = ViewModelProvider(
        activity,
        FaceBeautyViewModel.Factory(beautyManager, false, CategoryType.BEAUTY),
    ).get(CameraFaceBeautyViewModel::class.java)
    private var advancedBeautyViewModel: CameraAdvancedBeautyViewModel = ViewModelProvider(
        activity,
        FaceBeautyViewModel.Factory(beautyManager, false, CategoryType.ADVANCED_BEAUTY),
    ).get(CameraAdvancedBeautyViewModel::class.java)
    private val makeupViewModel: CameraMakeUpViewModel = ViewModelProvider(
        activity,
        MakeupViewModel.Factory(beautyManager, makeupPowerRepository, false),
    ).get(CameraMakeUpViewModel::class.java)

    /** The activity's AI skin (HD skin) model, which the swipe and take checks read. */
    @JvmField
    val aiSkinViewModel: com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.AiSkinViewModel =
        ViewModelProvider(activity).get(com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.AiSkinViewModel::class.java)

    @JvmField
    var qualityModeViewModel: QualityModeViewModel = ViewModelProvider(
        activity,
        QualityModeViewModel.Factory(cameraModel.cameraRunMode),
    ).get(QualityModeViewModel::class.java)

    @JvmField
    val colorLightViewModel: ColorLightViewModel = ViewModelProvider(activity).get(ColorLightViewModel::class.java)

    val burstShotViewModel: BurstShotViewModel = ViewModelProvider(activity).get(BurstShotViewModel::class.java)
    /**
     * The run mode is passed to the layout-picture view model as soon as it is obtained, before
     * any aspect ratio reaches it from the init block below.
     */
    val layoutPictureViewModel: LayoutPictureViewModel =
        ViewModelProvider(activity).get(LayoutPictureViewModel::class.java).also {
            it.setRunMode(cameraModel.cameraRunMode)
        }
    private val bottomViewModel: CameraBottomViewModel = ViewModelProvider(activity).get(CameraBottomViewModel::class.java)
    private val previewTooltipViewModel: PreviewTooltipViewModel = ViewModelProvider(activity).get(PreviewTooltipViewModel::class.java)

    /**
     * Runs after every view model above exists, so the subscriptions here can reference them
     * safely.
     */
    init {
        // skipWhile drops ratio changes only until the first one that arrives after
        // cameraController is set. Later values pass without the check. Any value dropped earlier
        // is covered because initCameraController applies the current ratio itself.
        disposables.add(
            ratioViewModel.observeRatio().distinctUntilChanged()
                .map { aspectRatioType: AspectRatioType -> CameraAspectRatio.fromPrefIndex(aspectRatioType.prefIndex) }
                .skipWhile { cameraController == null }
                .subscribe { ratio -> cameraController!!.getController().setAspectRatio(ratio) },
        )
        // A second subscription keeps the layout-picture view model in step with the ratio even
        // before a camera controller exists.
        disposables.add(
            ratioViewModel.observeRatio().distinctUntilChanged().subscribe { aspectRatioType: AspectRatioType ->
                layoutPictureViewModel.setAspectRatio(aspectRatioType)
            },
        )
        // Video HDR depends on the camera mode, so every distinct mode change recomputes it.
        disposables.add(
            getCameraModeViewModel().getModeStream().distinctUntilChanged().subscribe { updateVideoHdr() },
        )
        // A burst shot's countdown has ended: the shot is taken.
        disposables.add(burstShotViewModel.triggerObservable.subscribe { takePhoto() })
        // The feed camera loads beauty data and its makeup list together. Other run modes load
        // only beauty data here and load makeup later through loadMakeupList. Both paths finish
        // the same way: migrate the container, fill the quality mode defaults, then tell the
        // beauty view models their data is ready.
        // The migration runs from the version code stored by the last start to the current one.
        val currentVersionCode = DeviceUtils.getAppVersionCode()
        BeautyMigration.setVersions(unnamed.AppPreferences.getInstance().appVersionCode, currentVersionCode)
        unnamed.AppPreferences.getInstance().setAppVersionCode(currentVersionCode)
        if (cameraModel.cameraRunMode.runMode.isFeedCamera) {
            loadBeautyForFeedCamera()
        } else {
            disposables.add(
                beautyManager.loadBeautyOverview(BeautyLocaleUtil.beautyLocale)
                    .subscribeOn(Schedulers.io())
                    .subscribe({ _ ->
                        BeautyMigration.migrate(beautyManager.container)
                        initQualityModeDefaults(beautyManager.container)
                        faceBeautyViewModel.notifyDataIsInitialized()
                        faceShapeViewModel.notifyDataIsInitialized()
                    }, { throwable -> throwable.printStackTrace() }),
            )
        }
    }

    /**
     * Builds the camera environment from the device level code, the full screen size, the
     * configured preview size limit and the camera setting modes. The boolean flags and
     * CameraApi2UseLevel.DEFAULT are fixed values. The controller is then configured to match the
     * current run mode and ratio.
     */
    private fun initCameraController() {
        CameraSessionHelper.get(activity)?.onCameraControllerInit()
        val context = SodaApplication.getContext()
        val level = DeviceLevel.findByCode(DeviceTier.getDeviceLevel().code)
        val width = WindowSizeHelper.getScreenWidth(activity.baseContext)
        val height = DeviceUtils.getScreenHeight()
        val size = Size(width, height)
        val previewSizeLimit = CameraConfigHolder.getInstance().getMaxTextureSize()
        val settingEnabled = CameraSettings.isPboSupported()
        val settingMode = CameraSettings.getCameraSettingMode()
        val secondarySettingMode = CameraSettings.getSamsungSettingMode()
        val environment = CameraEnvironment(
            context, level, size, previewSizeLimit, settingEnabled, settingMode,
            false, true, false, false, secondarySettingMode, CameraApi2UseLevel.DEFAULT,
        )
        // applySavedCameraSettings does nothing while cameraController is null, so it must run
        // after this assignment.
        cameraController = CameraController(activity, environment, CameraMonitor())
        applySavedCameraSettings()
        // Normal run mode keeps the controller's default behaviour. Event cameras get
        // EventCameraRunModeHandler, and every other non-normal mode gets DefaultRunModeHandler.
        if (!cameraModel.cameraRunMode.runMode.isNormal()) {
            val runModeHandler: CameraRunModeHandler = if (cameraModel.cameraRunMode.runMode.isEventCamera) {
                EventCameraRunModeHandler()
            } else {
                DefaultRunModeHandler(activity)
            }
            cameraController!!.setRunModeHandler(runModeHandler)
        }
        // Controller events go to CameraTakeListener, which holds this instance.
        cameraController!!.setListener(CameraEventHandler(this))
        // The current ratio is applied here because the init-block subscription ignored ratios
        // emitted while no controller existed.
        cameraController!!.getController().setAspectRatio(CameraAspectRatio.fromPrefIndex(ratioViewModel.ratio.prefIndex))
        // The preview is refused while the screen is paused, so the controller cannot start it
        // before onResume.
        cameraController!!.setPreviewCondition(object : PreviewCondition {
            override fun canStartPreview(): Boolean = !cameraModel.onPause
        })
        DebugModel.useSamsungSdk = environment.shouldUseSamsungSdk
    }

    /**
     * Captures the take context before recording starts. It marks the take as a video and locks
     * swiping. The location is read only when location saving is enabled and cleared otherwise.
     * The angle comes from getTakenAngle, and the orientation falls back to 0 when there is no
     * orientation listener.
     */
    fun startVideoRecording() {
        isVideoTake = true
        cameraModel.lockSwipe = true
        var orientation = 0
        cameraModel.veryShortVideo = false
        if (SettingPreference.getInstance().isSaveLocationInfo()) {
            cameraModel.location = LocationHelper.getLastLocation()
        } else {
            cameraModel.location = null
        }
        cameraModel.takenAngle = getTakenAngle()
        val listener = orientationListener
        if (listener != null) {
            orientation = listener.getDeviceOrientation()
        }
        cameraModel.deviceOrientation = orientation
        val location = cameraModel.location
        // The location goes to the recorder as a float pair of latitude then longitude, or as null
        // when location is not saved.
        videoController.startRecording(
            orientation,
            if (location != null) unnamed.Pair(location.latitude.toFloat(), location.longitude.toFloat()) else null,
        )
    }

    /**
     * Switches the torch on (the front flash's light) or off; the center layout passes the user's
     * torch setting when the front flash ends.
     */
    fun setTorch(on: Boolean) {
        applyFlash(next = if (on) FlashType.TORCH else FlashType.OFF)
    }

    /**
     * When moving between two modes that are both not OFF, for example AUTO to TORCH, OFF is set
     * first so the hardware passes through off before the new mode. With no previous type, or when
     * either side is OFF, only the new mode is set.
     */
    private fun applyFlash(previous: FlashType? = null, next: FlashType) {
        if (previous != null) {
            if (previous != FlashType.OFF && next != FlashType.OFF) {
                cameraController?.getController()?.setFlashMode(FlashType.OFF.flashMode)
            }
        }
        cameraController?.getController()?.setFlashMode(next.flashMode)
    }

    /**
     * Returns true only when recording started at once. If a countdown is already running, the
     * press cancels it and returns false. Otherwise the count is set to the timer's seconds and
     * the first tick is scheduled after 1000 ms. For a timer whose second value is 3, recording
     * starts on the third tick, about 3 s later.
     */
    private fun startVideoWithTimer(): Boolean {
        if (getTimerType() != TimerType.OFF) {
            if (cameraModel.takeTimerCount > 0) {
                cancelTimer()
                return false
            }
            cameraModel.takeTimerCount = getTimerType().second
            getEventViewModel().startTimer()
            getEventViewModel().updateTimerCount(cameraModel.takeTimerCount)
            takeTimerTask.setCameraMode(CameraMode.VIDEO)
            DelayedRunner.run(takeTimerTask, 1000L)
            return false
        }
        startVideoRecording()
        return true
    }

    private fun releaseOpenResources() {
        clearOpenResources()
    }

    /**
     * Used only by the feed camera. The chain waits until CameraConfigHolder.initialized first
     * reports true, and each makeup data item is applied to beautyManager. Errors are only
     * printed, so a failed load leaves the view models without their ready notification.
     */
    private fun loadBeautyForFeedCamera() {
        val disposable = beautyManager.loadBeautyOverview(BeautyLocaleUtil.beautyLocale).ignoreElement()
            .andThen(CameraConfigHolder.observable.filter { ready -> ready as Boolean }.take(1L).ignoreElements())
            .andThen(
                makeupViewModel.getMakeupList(false, true).map { data: MakeupData ->
                    beautyManager.setMakeupData(data)
                    beautyManager.container.overview
                },
            )
            .subscribeOn(Schedulers.io())
            .subscribe({ _ ->
                BeautyMigration.migrate(beautyManager.container)
                initQualityModeDefaults(beautyManager.container)
                faceBeautyViewModel.notifyDataIsInitialized()
                faceShapeViewModel.notifyDataIsInitialized()
                makeupViewModel.notifyDataIsInitialized()
            }, { throwable -> throwable.printStackTrace() })
        RxUtils.addTo(disposable, disposables)
    }

    /**
     * Returns false only when the camera is not open; in that case taking is not set and nothing
     * is captured. It then fixes the shot's context: layout mode advances to the next slot, the
     * device orientation is forced to 0 for fixed-orientation layouts, and the location follows
     * the save-location setting. Every other path sets taking and calls takePicture.
     */
    private fun prepareTakePicture(): Boolean {
        if (!cameraController!!.getState().getStatus().isOpened) {
            return false
        }
        if (layoutPictureViewModel.isLayoutModeEnabled()) {
            layoutPictureViewModel.addShot()
        }
        cameraModel.takenAngle = getTakenAngle()
        val listener = orientationListener
        val orientation = listener?.getDeviceOrientation() ?: 0
        if (layoutPictureViewModel.isLayoutModeEnabled()) {
            cameraModel.deviceOrientation = 0
        } else {
            cameraModel.deviceOrientation = orientation
        }
        if (SettingPreference.getInstance().isSaveLocationInfo()) {
            cameraModel.location = LocationHelper.getLastLocation()
        } else {
            cameraModel.location = null
        }
        setTaking(true)
        // With manual focus, the shot is taken as-is with no autofocus flag.
        if (cameraController!!.getState().getFocusMode() == FocusMode.MANUAL) {
            takePicture()
            return true
        }
        // When focus has not yet succeeded and autofocus is supported, or no feature information
        // exists, takeAfterAutoFocus is raised before takePicture.
        if (cameraController!!.getState().focusStatus != FocusStatus.FOCUS_SUCCESS) {
            if (getCameraFeature() == null) {
                cameraModel.takeAfterAutoFocus = true
                takePicture()
                return true
            }
            if (getCameraFeature()!!.isAutoFocusSupported()) {
                cameraModel.takeAfterAutoFocus = true
                takePicture()
                return true
            }
        }
        takePicture()
        return true
    }

    private fun clearOpenResources() {}

    /**
     * A camera that is not ready to preview routes straight to onTakeFailed, which restarts the
     * preview and clears taking.
     */
    private fun takePicture() {
        if (!cameraController!!.getState().getStatus().isReadyToPreview) {
            onTakeFailed()
            return
        }
        cameraModel.profiler.start()
        AnalyticsLogger.sendEvent("camera", "take", "shutterbutton")
        try {
            // The focus status is set to FOCUS_FAILED and the indicator is hidden before capture
            // starts.
            cameraModel.takeAfterAutoFocus = false
            cameraController!!.getState().setFocusStatus(FocusStatus.FOCUS_FAILED)
            focusViewController!!.hideFocus()
            setTaking(true)
            // Hardware capture asks the operator for a still and returns early. That path skips
            // the shutter effect and the preview-frame flags below; its result arrives later
            // through onPictureTaken.
            if (isHardwareCapture()) {
                cameraController!!.getController().takePicture(false)
                return
            }
            // Preview-frame capture shows the shutter effect, starts a fresh ExifInfo, raises
            // capturePreviewFrame and disables the shutter button until the frame has been
            // handled.
            showShutterEffect()
            cameraModel.exifInfo = ExifInfo()
            cameraModel.capturePreviewFrame = true
            getEventViewModel().setShutterEnabled(false)
        } catch (e: Exception) {
            setTaking(false)
            onTakeFailed()
            burstShotViewModel.stopBurst()
            e.printStackTrace()
        }
    }

    /**
     * Does nothing while the camera is closed, so the model's flash type only changes on an open
     * camera. An unsupported requested type is replaced by nextFlashType applied to the current
     * type, which cycles to a type the device accepts.
     */
    private fun setFlashType(flashType: FlashType) {
        var type = flashType
        val status = cameraController?.getState()?.getStatus()
        if (status != null && status.isOpened) {
            if (!getCameraFeature()!!.supportsFlashMode(type.flashMode)) {
                type = nextFlashType(cameraModel.flashType)
            }
            applyFlash(cameraModel.flashType, type)
            cameraModel.flashType = type
            getEventViewModel().notifyFlashChanged()
        }
    }

    /**
     * With the front camera and flash ON, the first call only shows the front flash overlay and
     * sets taking. The real capture runs 300 ms later, and this call returns false. Once the
     * overlay is visible, the capture goes ahead immediately. Click statistics are sent only when
     * prepareTakePicture actually started a take.
     */
    private fun takePhoto(): Boolean {
        val tapTriggered = centerLayout!!.cameraRenderView.isTapTriggered()
        val tapTriggerIdx = centerLayout!!.cameraRenderView.getTapTriggerIdx()
        if (isFrontCamera() && cameraModel.flashType == FlashType.ON) {
            if (!centerLayout!!.isFrontFlashVisible()) {
                centerLayout!!.setFrontFlash(true)
                setTaking(true)
                DelayedRunner.run(Runnable {
                    if (prepareTakePicture()) {
                        sendTakeNClicks(tapTriggered, tapTriggerIdx)
                    }
                }, 300L)
                return false
            }
        }
        if (prepareTakePicture()) {
            sendTakeNClicks(tapTriggered, tapTriggerIdx)
        }
        // isVideoTake is reset only on the immediate path, not inside the delayed front-flash
        // runnable.
        isVideoTake = false
        return true
    }

    /**
     * Returns true when the take must be blocked because a popup or dialog was shown. High-quality
     * mode without a subscription on the ETC list first tries the VIP popup. If that is not
     * allowed, it shows the subscription dialog, but only while fragment state is not yet saved,
     * because showNow after state saving throws. This branch returns true even when the dialog was
     * skipped.
     */
    private fun showVipPopupIfNeeded(listType: VipTooltipLayer.ListType, isVideo: Boolean): Boolean {
        val supportFragmentManager = activity.supportFragmentManager
        if (qualityModeViewModel.getQualityMode() == QualityMode.HIGH_QUALITY && !SubscriptionState.isSubscribed() &&
            listType == VipTooltipLayer.ListType.ETC
        ) {
            if (vipContentViewModel.canShowVipPopup()) {
                sendSubTakeNClicks(null)
                return vipContentViewModel.showVipContentPopup(activity, !hasVipItem(listType), listType, null)
            }
            sendSubTakeNClicks(null)
            if (!supportFragmentManager.isStateSaved) {
                val nclicks = PurchaseNclicks(
                    PurchaseNclicks.SubscriptionPosition.fromValue(vipContentViewModel.getSubscriptionPosition(listType)),
                )
                // For the special quality mode that the mode itself reports through isIPhoneMode,
                // the purchase statistics get the "camera" source.
                if (qualityModeViewModel.getQualityMode().isIPhoneMode()) {
                    nclicks.setSource("camera")
                }
                SubscriptionDialogFragment.newInstance(nclicks).showNow(supportFragmentManager, SubscriptionDialogFragment.TAG)
            }
            return true
        }
        sendSubTakeNClicks(listType)
        return vipContentViewModel.showVipContentPopup(activity, !hasVipItem(listType), listType, null)
    }

    private fun isMultiWindow(): Boolean = activity.isInMultiWindowMode

    /**
     * Returns true to block the take. A feed camera using VIP content without a subscription only
     * shows a tooltip. Otherwise the list used for the popup is picked by visibility in this
     * order: style, filter, beauty (mapped by tab and type), then ETC. For example, when both the
     * filter and beauty lists are visible, FILTER is chosen.
     */
    private fun checkVipBeforeTake(isVideo: Boolean): Boolean {
        if (cameraModel.cameraRunMode.runMode.isFeedCamera && vipContentViewModel.isUsingVipContent() &&
            !SubscriptionState.isSubscribed()
        ) {
            previewTooltipViewModel.setTooltip(PreviewTooltipType.Vip.FEED_CAMERA)
            return true
        }
        if (vipContentViewModel.needsVipCheck()) {
            val beautyListVisible = beautyViewModel.isBeautyListVisible()
            val filterListVisible = filterViewModel.isFilterListVisible()
            return showVipPopupIfNeeded(
                if (styleViewModel.isVisible()) {
                    VipTooltipLayer.ListType.STYLE
                } else if (filterListVisible) {
                    VipTooltipLayer.ListType.FILTER
                } else if (beautyListVisible) {
                    VipTooltipLayer.getBeautyListType(beautyViewModel.selectedBeautyTab, beautyViewModel.twoDepthInfoValue.type)
                } else {
                    VipTooltipLayer.ListType.ETC
                },
                isVideo,
            )
        }
        sendSubTakeNClicks(null)
        return false
    }

    /**
     * A NATURAL default of -1 means the defaults have not been computed. The first loaded
     * container then computes a value for every QualityMode entry. Later loads leave the stored
     * defaults alone, and only NATURAL is checked.
     */
    private fun initQualityModeDefaults(container: BeautyContainer) {
        if (QualityModeDefaults.getDefaultValue(QualityMode.NATURAL) == -1L) {
            for (mode in QualityMode.entries) {
                val value = QualityModeValues.calculate(container, mode)
                QualityModeDefaults.setDefaultValue(mode, value)
            }
        }
    }

    /**
     * A saved camera id is restored only when the controller has no id yet, so an id chosen
     * earlier is never overwritten. The first-launch flag is cleared once. On that first launch,
     * devices matched by the manufacturer check with a 3:4 or 1:1 ratio get applySamsungRatioFix.
     */
    private fun applySavedCameraSettings() {
        if (cameraController != null) {
            if (CameraPreference.getInstance().hasCamera2Id()) {
                if (!cameraController!!.isCameraIdSet()) {
                    val cameraId = CameraPreference.getInstance().getCamera2Id()
                    cameraController!!.setCameraId(cameraId)
                }
            }
            if (CameraPreference.getInstance().isFirstLaunch()) {
                CameraPreference.getInstance().setFirstLaunch(false)
                if (ManufacturerIdentifier.Samsung.match() &&
                    (getAspectRatio() == AspectRatioType.THREE_TO_FOUR || getAspectRatio() == AspectRatioType.ONE_TO_ONE)
                ) {
                    cameraController!!.applySamsungRatioFix()
                }
            }
        }
    }

    private fun hasVipItem(listType: VipTooltipLayer.ListType): Boolean = vipContentViewModel.hasVipItem(listType)

    /**
     * Video mode cycles between OFF and TORCH only. Photo mode cycles OFF, ON, AUTO, TORCH, then
     * back to OFF. A candidate is kept only if the device supports it, it is not a
     * high-resolution-only mode under preview-frame capture, and ON or AUTO appear only with
     * hardware capture; otherwise the method recurses from the candidate. Example under preview
     * capture: OFF gives ON (rejected), then AUTO (rejected), then TORCH if supported.
     */
    private fun nextFlashType(flashType: FlashType): FlashType {
        var next: FlashType
        if (getCameraModeViewModel().getCurrentMode() == CameraMode.VIDEO) {
            next = FlashType.OFF
            if (flashType == next) {
                next = FlashType.TORCH
            }
        } else {
            next = FlashType.OFF
            if (flashType == next) {
                next = FlashType.ON
            } else if (flashType == FlashType.ON) {
                next = FlashType.AUTO
            } else if (flashType == FlashType.AUTO) {
                next = FlashType.TORCH
            }
        }
        if (getCameraFeature()!!.supportsFlashMode(next.flashMode) &&
            (!isPreviewFrameCapture() || !next.workOnlyHighResolution) &&
            (isHardwareCapture() || next != FlashType.AUTO && next != FlashType.ON)
        ) {
            return next
        }
        return nextFlashType(next)
    }

    private fun getCameraModeViewModel(): CameraModeViewModel = cameraModeViewModelHolder.value

    fun isVideoMode(): Boolean = getCameraModeViewModel().getCurrentMode() == CameraMode.VIDEO

    /** A layout cell was shot but the layout is not full: the preview goes on for the next cell. */
    fun onLayoutShotTaken() {
        DelayedRunner.run(object : UiTask() {
            override fun execute() {
                resumeAfterCapture()
            }
        })
    }

    /** Whether the current sticker takes the picture from its script (the renderer sets it with each sticker). */
    private var captureByScript = false

    fun setCaptureByScript(captureByScript: Boolean) {
        this.captureByScript = captureByScript
    }

    fun isCaptureByScript(): Boolean = captureByScript

    /**
     * Ends the capture animation, returns to continuous focus and tells observers the preview is
     * running again.
     */
    private fun resumeAfterCapture() {
        centerLayout!!.onCaptureFinished()
        resetContinuousFocus()
        getEventViewModel().onPreviewResumed()
    }

    /**
     * In layout mode, every slot except the last sends only a layout event and returns. For a
     * four-slot layout, indices 0 to 2 log the layout event and index 3 sends the full statistics.
     * In burst mode, the detailed "done" event is sent only while the taken count is still 0. The
     * VIP feature event is sent for every take that reaches the end.
     */
    private fun sendTakeNClicks(tapTriggered: Boolean, tapTriggerIdx: Int) {
        if (layoutPictureViewModel.isLayoutModeEnabled() &&
            layoutPictureViewModel.getSelectedIndex() != layoutPictureViewModel.getGridOption().layoutList.size - 1
        ) {
            AnalyticsLogger.sendEventWithParams(
                "camera", "take", "layout",
                "GCT:" + (if (cameraModel.isPreviewCamera()) "preview" else "main"),
            )
            return
        }
        if (burstShotViewModel.isCounting) {
            AnalyticsLogger.sendEvent("camera", "take", "burst")
            if (burstShotViewModel.shotCount == 0) {
                SaveNClicksSender.send(
                    cameraModel, isFrontCamera(), getAspectRatio(), getNClicksCategory(), "take", "done", null, false,
                    tapTriggered, tapTriggerIdx, contentSoundViewModel.isMuted, true,
                    qualityModeViewModel.getQualityMode(), colorLightViewModel.getSelectedColor(), makeupViewModel,
                    faceBeautyViewModel, advancedBeautyViewModel, burstShotViewModel, layoutPictureViewModel, activity,
                )
            }
        } else {
            SaveNClicksSender.send(
                cameraModel, isFrontCamera(), getAspectRatio(), getNClicksCategory(), "take", "done", null, false,
                tapTriggered, tapTriggerIdx, contentSoundViewModel.isMuted, true,
                qualityModeViewModel.getQualityMode(), colorLightViewModel.getSelectedColor(), makeupViewModel,
                faceBeautyViewModel, advancedBeautyViewModel, burstShotViewModel, layoutPictureViewModel, activity,
            )
        }
        SaveNClicksSender.sendVipFeature(
            SaveNClicksSender.VipFeatureMode.PHOTO,
            SaveNClicksSender.VipFeatureAction.TAKE,
            vipContentViewModel,
            faceBeautyViewModel,
            advancedBeautyViewModel,
        )
    }

    /**
     * Sends statistics only for users on VIP content without a subscription, and stays silent when
     * either the subscription position or the feature names are empty. The parameter string joins
     * position and features with the preview-or-main flag and the start path.
     */
    private fun sendSubTakeNClicks(listType: VipTooltipLayer.ListType?) {
        if (vipContentViewModel.isUsingVipContent() && !SubscriptionState.isSubscribed()) {
            val position = vipContentViewModel.getSubscriptionPosition(listType)
            val features = vipContentViewModel.getVipFeatureNames()
            if (position.isEmpty()) {
                return
            }
            if (features.isEmpty()) {
                return
            }
            AnalyticsLogger.sendEventWithParams(
                "camera", "subTake", "take",
                "SUBP:" + position + "," + features + ",GCT:" + (if (cameraModel.isPreviewCamera()) "preview" else "main") +
                    ",GSP:" + GNBViewModel.startPathName,
            )
        }
    }

    /**
     * Statistics use a separate category when the activity is FeedCameraActivity.
     */
    private fun getNClicksCategory(): String {
        if (activity is FeedCameraActivity) {
            return "studiocamera"
        }
        return "camera"
    }

    /**
     * Skipped while paused or while the camera is closed, so an operator that is not running never
     * receives a focus command.
     */
    private fun resetContinuousFocus() {
        if (!cameraModel.onPause) {
            val status = cameraController?.getState()?.getStatus()
            if (status != null && status.isOpened) {
                cameraController!!.getController().startContinuousFocus()
            }
        }
    }

    /**
     * HDR is only toggled on devices that support video HDR. It is on only for the back camera and
     * only when the quality level is LOW or the mode is not PHOTO. Examples: back camera in VIDEO
     * mode turns it on, back camera in PHOTO mode at a higher level turns it off, and the front
     * camera always turns it off.
     */
    private fun updateVideoHdr() {
        if (cameraController != null) {
            if (getCameraFeature()!!.supportsVideoHdr()) {
                val level = CameraPreference.getInstance().getImageQualityLevel()
                val mode = getCameraModeViewModel().getCurrentMode()
                val enabled = !isFrontCamera() && (level == ImageQualityLevel.LOW || mode != CameraMode.PHOTO)
                cameraController!!.getController().setSpecialSceneMode(SpecialSceneMode.VIDEO_HDR, enabled)
            }
        }
    }

    /**
     * On each resume event, an open camera restarts its preview and focus, and the back camera
     * re-applies its flash. A closed camera is reopened with REOPEN instead. Every completed take
     * runs the post-take flash rules.
     */
    private fun subscribeCameraEvents() {
        val disposable = getEventViewModel().observeResume().subscribe { _ ->
            if (cameraController!!.getState().getStatus().isOpened) {
                restartPreview()
                resetContinuousFocus()
                if (!isFrontCamera()) {
                    applyFlash(next = cameraModel.flashType)
                }
            } else {
                pendingChangeAction = CameraChangeAction.REOPEN
                cameraController!!.getController().applyChange(pendingChangeAction)
            }
        }
        RxUtils.addTo(disposable, cameraDisposables)
        val disposable1 = getEventViewModel().observeTakeCompleted().subscribe { _ ->
            turnOffFlashAfterTake()
        }
        RxUtils.addTo(disposable1, cameraDisposables)
    }

    /**
     * Event cameras never count down, whatever timer the user has chosen.
     */
    private fun getTimerType(): TimerType {
        if (cameraModel.cameraRunMode.runMode.isEventCamera) {
            return TimerType.OFF
        }
        return CameraModel.timerType
    }

    private fun clearCameraDisposables() {
        cameraDisposables.clear()
        focusDisposable.dispose()
    }

    private fun clearDisposables() {
        disposables.clear()
    }

    /**
     * Publishes whether the angle can be changed. Angle changes are acted on only while the camera
     * is open and are handled on the main thread as a CHANGE_ANGLE reopen.
     */
    private fun initAngle() {
        angleViewModel.getAngleEnabledSubject().onNext(isAngleSupported())
        val cameraDisposables = this.cameraDisposables
        cameraDisposables.add(
            angleViewModel.eventSubject
                .filter { _ -> cameraController!!.getState().getStatus().isOpened }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { _ ->
                    pendingChangeAction = CameraChangeAction.CHANGE_ANGLE
                    cameraController!!.getController().applyChange(pendingChangeAction)
                },
        )
    }

    /**
     * The indicator is shown through View.post, and focusViewController is read again inside the
     * runnable because it can be replaced before the runnable runs.
     */
    private fun showFocusIndicator(point: Point) {
        val controller = focusViewController
        if (controller != null) {
            val view = controller.getView()
            if (view != null) {
                view.post {
                    focusViewController?.showFocus(point, colorLightViewModel.isEnabled)
                }
            }
        }
    }

    fun showShutterEffect() {
        centerLayout!!.showShutterEffect()
    }

    /**
     * Clears taking, which also hides the click-blocking view and lets shutter presses and focus
     * taps through again.
     */
    fun restartPreview() {
        cameraController!!.getController().restartPreview()
        setTaking(false)
    }

    /**
     * Returns false when the press is refused: the device supports photos only, storage is low,
     * permissions are missing, or a VIP check blocks it. Storage permission is required only when
     * videos save directly. The press stops the recording when the model or the recorder already
     * reports recording, and starts one otherwise. Only VIDEO mode goes through the timer; other
     * modes start at once.
     */
    fun onVideoButtonClicked(): Boolean {
        LocationHelper.requestLocation()
        if (!checkVideoAvailable()) {
            return false
        }
        val permissions = rxPermissions ?: return false
        if (!PermissionHelper.checkCameraPermission(activity, permissions, cameraDisposables)) {
            return false
        }
        if (!PermissionHelper.checkAudioPermission(activity, permissions, cameraDisposables)) {
            return false
        }
        if (isSaveDirectly() && !PermissionHelper.checkStoragePermission(activity, rxPermissions, cameraDisposables).isGranted()) {
            return false
        }
        if (!(cameraModel.isVideoRecording.value as Boolean) && !videoController.isRecording()) {
            if (!cameraModel.cameraRunMode.runMode.isFeedCamera) {
                // Outside the feed camera, the quality mode is applied to the selected filter
                // before recording starts.
                filterViewModel.applyFilter(filterViewModel.selectedSodaFilterModel, isFrontCamera(), qualityModeViewModel.getQualityMode())
            }
            if (checkVipBeforeTake(true)) {
                return false
            }
            if (getCameraModeViewModel().getCurrentMode() == CameraMode.VIDEO) {
                return startVideoWithTimer()
            }
            startVideoRecording()
            return true
        }
        stopVideoRecording()
        return true
    }

    /**
     * Picker launches always save directly, and instant mode never does. Without a subscription,
     * any VIP content in use forces the confirm screen. Every other case follows the auto-save
     * preference, which is always false for the feed camera.
     */
    fun isSaveDirectly(): Boolean {
        if (cameraModel.cameraRunMode.isFromPicker()) {
            return true
        }
        if (cameraModel.cameraRunMode.runMode.isInstantMode) {
            return false
        }
        if (!SubscriptionState.isSubscribed()) {
            if (vipContentViewModel.isUsingVipContent()) {
                return false
            }
            return isAutoSaveEnabled()
        }
        return isAutoSaveEnabled()
    }

    fun observeResumed(): Observable<Boolean> = resumedSubject

    /**
     * Returns false only when the quality level uses the take callback and the feature does not
     * force preview capture. It needs a controller, because the feature is dereferenced with !!.
     */
    fun isPreviewFrameCapture(): Boolean {
        if (CameraPreference.getInstance().getImageQualityLevel().useTakeCallback) {
            if (!getCameraFeature()!!.isPreviewCaptureForced) {
                return false
            }
        }
        return true
    }

    /**
     * Any exception from cancelling the capture or stopping the animation is printed and
     * swallowed, so callers such as onTakeFailed go on to restart the preview.
     */
    fun stopCapture() {
        try {
            val status = cameraController?.getState()?.getStatus()
            if (status != null && status.isOpened) {
                cameraController?.getController()?.cancelCapture()
            }
            centerLayout?.stopCaptureAnimation()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A device counts as having a flash if it supports either a flash or a torch.
     */
    fun hasFlash(): Boolean {
        if (!getCameraFeature()!!.supportsFlash()) {
            if (!getCameraFeature()!!.supportsTorch()) {
                return false
            }
        }
        return true
    }

    /**
     * A pending countdown is cancelled; otherwise the shutter is disabled while the recording
     * stops. A recording longer than 500 ms stops normally, and a shorter one is cancelled as a
     * very short video. For example, 300 ms is cancelled and 800 ms is kept. Save statistics are
     * sent only for direct saving while not paused, but the take statistics below are sent on
     * every call.
     */
    fun stopVideoRecording() {
        AnalyticsLogger.sendEvent("camera", "take", "videostopbutton")
        if (getTimerType() != TimerType.OFF) {
            if (cameraModel.takeTimerCount > 0) {
                cancelTimer()
            } else {
                getEventViewModel().setShutterEnabled(false)
            }
        }
        val tapTriggered = centerLayout!!.cameraRenderView.isTapTriggered()
        val tapTriggerIdx = centerLayout!!.cameraRenderView.getTapTriggerIdx()
        if (videoController.isRecording()) {
            if (videoController.getRecordingTimer().getElapsedMillis() > 500L) {
                cameraModel.veryShortVideo = false
                videoController.stopRecording()
                if (isSaveDirectly() && !cameraModel.onPause) {
                    showShutterEffect()
                    SaveNClicksSender.send(
                        cameraModel, isFrontCamera(), getAspectRatio(), "camera", "save", "done", null, true,
                        tapTriggered, tapTriggerIdx, contentSoundViewModel.isMuted, false,
                        qualityModeViewModel.getQualityMode(), colorLightViewModel.getSelectedColor(), makeupViewModel,
                        faceBeautyViewModel, advancedBeautyViewModel, burstShotViewModel, null, activity,
                    )
                    SaveNClicksSender.sendVipFeature(
                        SaveNClicksSender.VipFeatureMode.VIDEO,
                        SaveNClicksSender.VipFeatureAction.TAKE_SAVE,
                        vipContentViewModel,
                        faceBeautyViewModel,
                        advancedBeautyViewModel,
                    )
                }
            } else {
                cancelVideoRecording()
            }
        }
        SaveNClicksSender.send(
            cameraModel, isFrontCamera(), getAspectRatio(), getNClicksCategory(), "take", "done", null, true,
            tapTriggered, tapTriggerIdx, contentSoundViewModel.isMuted, true,
            qualityModeViewModel.getQualityMode(), colorLightViewModel.getSelectedColor(), makeupViewModel,
            faceBeautyViewModel, advancedBeautyViewModel, burstShotViewModel, null, activity,
        )
        SaveNClicksSender.sendVipFeature(
            SaveNClicksSender.VipFeatureMode.VIDEO,
            SaveNClicksSender.VipFeatureAction.TAKE,
            vipContentViewModel,
            faceBeautyViewModel,
            advancedBeautyViewModel,
        )
    }

    fun canSwitchCamera(): Boolean {
        val controller = cameraController ?: return false
        return controller.getController().canSwitchCamera()
    }

    /**
     * Returns true when there is no controller or no camera information yet, so callers treat an
     * unknown camera as the front one.
     */
    fun isBackCamera(): Boolean = !isFrontCamera()

    fun isFrontCamera(): Boolean {
        if (cameraController != null) {
            if (cameraController!!.getState().hasCameraInfo()) {
                return cameraController!!.getState().isFront
            }
        }
        return true
    }

    /**
     * A repeated SWITCH_OVER is accepted only after 1000 ms have passed since the last one. For
     * example, switches at 0 ms and 600 ms become one switch, and another at 1000 ms goes through.
     * Any other pending action lets the switch through at once.
     */
    fun switchCamera() {
        if (cameraController != null && canSwitchCamera()) {
            val action = pendingChangeAction
            val switchOver = CameraChangeAction.SWITCH_OVER
            if (action != switchOver || System.currentTimeMillis() - lastSwitchTime >= 1000L) {
                pendingChangeAction = switchOver
                lastSwitchTime = System.currentTimeMillis()
                cameraController!!.getController().applyChange(switchOver)
            }
        }
    }

    /**
     * The take callback setting comes from the picker parameters for picker launches and from the
     * quality level otherwise. A preview capture is required when the selected filter, the
     * selected style, or the active state of the special quality mode asks for one. Hardware
     * capture needs the take callback, no preview requirement, and a feature that does not force
     * preview capture; with no controller the answer is false.
     */
    fun isHardwareCapture(): Boolean {
        val useTakeCallback = if (cameraActivityViewModel.runMode.isFromPicker()) {
            cameraActivityViewModel.runMode.galleryCameraParam.isTakeCallbackEnabled()
        } else {
            CameraPreference.getInstance().getImageQualityLevel().useTakeCallback
        }
        var previewCaptureRequired: Boolean
        if (filterViewModel.selectedSodaFilterModel != null && filterViewModel.selectedSodaFilterModel.filterItemInfo != null) {
            val filterItemInfo = filterViewModel.selectedSodaFilterModel.filterItemInfo
            previewCaptureRequired = filterItemInfo!!.needsPreviewCapture()
        } else {
            previewCaptureRequired = false
        }
        if (!previewCaptureRequired) {
            previewCaptureRequired = styleViewModel.currentStyleItem.needsPreviewCapture()
        }
        if (!previewCaptureRequired && qualityModeViewModel.getQualityMode().isIPhoneMode()) {
            previewCaptureRequired = qualityModeViewModel.qualityMode().isIPhoneMode()
        }
        if (cameraController == null) {
            return false
        }
        val feature = getCameraFeature()
        return useTakeCallback && !previewCaptureRequired && feature != null && !feature.isPreviewCaptureForced
    }

    /**
     * Burst shots always save, even when the normal flow would open the confirm screen.
     */
    fun shouldSave(): Boolean = isSaveDirectly() || burstShotViewModel.isCounting

    fun setBrightnessByScript(brightness: Int) {
        brightnessByScriptSubject.onNext(brightness)
    }

    fun observeBrightnessByScript(): Observable<Int> = brightnessByScriptSubject

    fun takePhotoNow() {
        takePhoto()
    }

    /**
     * Undoes everything a countdown set up: resets the count, unlocks swiping, drops the pending
     * tick and re-enables the shutter.
     */
    fun cancelTimer() {
        cameraModel.takeTimerCount = 0
        cameraModel.lockSwipe = false
        DelayedRunner.cancel(takeTimerTask)
        getEventViewModel().setShutterEnabled(true)
    }

    /**
     * Whether taken photos are saved to a file on their own (auto save); the confirm screen then
     * saves that file unless the render changed it. (Guess: the auto-save setting.)
     */
    fun isPhotoSaveEnabled(): Boolean = isAutoSaveEnabled()

    fun isAutoSaveEnabled(): Boolean =
        !cameraModel.cameraRunMode.runMode.isFeedCamera && CameraPreference.getInstance().isAutoSave()

    /**
     * Acts only when the model reports recording. Recorder state alone does not trigger it.
     */
    fun cancelVideoRecording() {
        if (cameraModel.isVideoRecording.value as Boolean) {
            if (getTimerType() != TimerType.OFF) {
                getEventViewModel().setShutterEnabled(true)
            }
            // The recorder is cancelled before the flags change, and the video is marked as very
            // short so later steps can tell it from a normal stop.
            videoController.cancelRecording(true)
            cameraModel.veryShortVideo = true
            cameraModel.isVideoRecording.onNext(false)
            resetContinuousFocus()
            getEventViewModel().setRecording(false)
        }
    }

    /**
     * Video needs at least 500 MB of free storage, while photos only need 10 MB (see
     * onShutterClicked). Below 500 MB an alert is shown and false is returned.
     */
    fun checkVideoAvailable(): Boolean {
        if (cameraModel.supported == CameraModel.Supported.PHOTO_ONLY) {
            return false
        }
        if (DeviceUtils.getFreeStorageMb() < 500.0f) {
            CustomAlertDialog.Builder(activity)
                .setContentRes(com.fendezo.soda.android.R.string.common_alert_inavailetousecamerabecauseofstorage)
                .setPositiveButton(com.fendezo.soda.android.R.string.common_ok) { _, _ -> }
                .setCancelable2(false)
                .show()
            return false
        }
        return true
    }

    /**
     * Returns true only when takePhoto started a capture immediately or the low-storage alert was
     * shown. Presses during a take are ignored. A press while a countdown runs cancels it. After
     * the VIP check, the timer starts unless skipTimer is set, and burst mode starts a burst
     * instead of a single shot.
     */
    fun onShutterClicked(skipTimer: Boolean): Boolean {
        LocationHelper.requestLocation()
        if (takingSubject.value as Boolean) {
            return false
        }
        cameraModel.setMoreLayerVisible(false, false)
        qualityModeViewModel.setFilterListOpen(false)
        if (DeviceUtils.getFreeStorageMb() < 10.0f) {
            CustomAlertDialog.Builder(activity)
                .setContentRes(com.fendezo.soda.android.R.string.common_alert_inavailetousecamerabecauseofstorage)
                .setPositiveButton(com.fendezo.soda.android.R.string.common_ok) { _, _ -> }
                .setCancelable2(false)
                .show()
            return true
        }
        cameraModel.lockSwipe = true
        if (cameraModel.takeTimerCount > 0) {
            cancelTimer()
            return false
        }
        if (checkVipBeforeTake(false)) {
            return false
        }
        if (getTimerType() != TimerType.OFF && !skipTimer) {
            cameraModel.takeTimerCount = getTimerType().second
            getEventViewModel().startTimer()
            getEventViewModel().updateTimerCount(cameraModel.takeTimerCount)
            takeTimerTask.setCameraMode(CameraMode.PHOTO)
            DelayedRunner.run(takeTimerTask, 1000L)
            return false
        }
        if (burstShotViewModel.isCounting && !burstShotViewModel.isBursting) {
            burstShotViewModel.startBurst()
            return false
        }
        return takePhoto()
    }

    fun toggleFlash() {
        setFlashType(nextFlashType(cameraModel.flashType))
    }

    /**
     * Angle changes are never offered in multi-window mode.
     */
    fun isAngleSupported(): Boolean {
        val controller = cameraController ?: return false
        return controller.getController().supportsAngle(isFrontCamera()) && !isMultiWindow()
    }

    fun observeLayerVisible(): Observable<Boolean> = layerVisibleSubject

    /**
     * Maps the current flash type onto the new mode. In video, the front camera turns ON into
     * TORCH and everything else into OFF, and the back camera keeps TORCH for ON or TORCH. In
     * photo, any non-OFF type becomes TORCH on the back camera under preview capture, and ON
     * otherwise. The front camera only stores the result and notifies observers, while the back
     * camera goes through setFlashType so the hardware is updated and checked.
     */
    fun updateFlashForMode(cameraMode: CameraMode) {
        val flashType = cameraModel.flashType
        val type: FlashType
        if (cameraMode == CameraMode.VIDEO) {
            if (isFrontCamera()) {
                type = if (flashType == FlashType.ON) FlashType.TORCH else FlashType.OFF
            } else if (flashType != FlashType.ON && flashType != FlashType.TORCH) {
                type = FlashType.OFF
            } else {
                type = FlashType.TORCH
            }
        } else {
            type = if (flashType != FlashType.OFF) {
                if (!isFrontCamera() && isPreviewFrameCapture()) FlashType.TORCH else FlashType.ON
            } else {
                FlashType.OFF
            }
        }
        if (isFrontCamera()) {
            cameraModel.flashType = type
            getEventViewModel().notifyFlashChanged()
            return
        }
        setFlashType(type)
    }

    /**
     * A plain two-state toggle: OFF becomes TORCH in video mode or ON in photo mode, and any other
     * type becomes OFF. It changes only the model and notifications, never the hardware.
     */
    fun toggleFlashType() {
        val flashType = cameraModel.flashType
        val mode = getCameraModeViewModel().getCurrentMode()
        var type = FlashType.OFF
        if (flashType == type) {
            type = if (mode == CameraMode.VIDEO) FlashType.TORCH else FlashType.ON
        }
        cameraModel.flashType = type
        getEventViewModel().notifyFlashChanged()
    }

    fun isSessionActive(): Boolean = sessionActive

    fun notifyZoom(pinching: Boolean, zoom: Float) {
        zoomSubject.onNext(PairUtils.of(pinching, zoom))
    }

    /**
     * The camera is reopened only when asked and only once camera information exists. The ratio is
     * stored as a preference only in normal run mode, so other run modes do not change the user's
     * saved ratio.
     */
    fun changeAspectRatio(aspectRatioType: AspectRatioType, reopen: Boolean) {
        val controller = cameraController
        if (controller != null) {
            if (reopen) {
                if (controller.getState().hasCameraInfo()) {
                    pendingChangeAction = CameraChangeAction.CHANGE_RATIO
                    cameraController!!.getController().applyChange(CameraChangeAction.CHANGE_RATIO)
                }
            }
            if (cameraModel.cameraRunMode.runMode.isNormal()) {
                CameraPreference.getInstance().setAspectRatio(aspectRatioType)
            }
        }
    }

    fun isFrontMirrorEnabled(): Boolean {
        if (cameraModel.cameraRunMode.isFromPicker()) {
            return cameraModel.cameraRunMode.galleryCameraParam.isFrontMirror()
        }
        return SettingPreference.getInstance().isMirrorMode()
    }

    /**
     * Runs later through DelayedRunner. When permission is required, initialisation also waits for
     * the permission to be granted. The null check prevents a second initialisation.
     */
    fun initCameraIfNeeded() {
        DelayedRunner.run {
            if (CameraInitFlags.requirePermission) {
                if (cameraController == null && CameraPermissionChecker.getInstance().isGranted()) {
                    initCamera()
                }
            } else if (cameraController == null) {
                initCamera()
            }
        }
    }

    /**
     * Without the take callback, a front-camera ON flash is kept and front TORCH turns off; ON and
     * AUTO turn off on either camera. With the take callback, the flash turns off unless the
     * feature keeps it after capture, except for a front-camera ON. Finally, preview-frame capture
     * turns off any type other than TORCH.
     */
    fun turnOffFlashAfterTake() {
        if (!CameraPreference.getInstance().getImageQualityLevel().useTakeCallback) {
            if (isFrontCamera() && cameraModel.flashType == FlashType.ON) {
                return
            }
            val flashType = cameraModel.flashType
            if (isFrontCamera() && flashType == FlashType.TORCH) {
                setFlashType(FlashType.OFF)
            }
            if (cameraModel.flashType == FlashType.ON || cameraModel.flashType == FlashType.AUTO) {
                setFlashType(FlashType.OFF)
            }
        } else {
            if (!getCameraFeature()!!.keepsFlashAfterCapture && (!isFrontCamera() || cameraModel.flashType != FlashType.ON)) {
                setFlashType(FlashType.OFF)
            }
        }
        if (!isHardwareCapture() && cameraModel.flashType != FlashType.TORCH) {
            setFlashType(FlashType.OFF)
        }
    }

    fun resetSelectedIndex() {
        selectedIndexSubject.onNext(-1)
    }

    /**
     * Resets focus to INIT, hides progress, cancels the capture and restarts the preview. The
     * restart clears taking, so the next shutter press is accepted.
     */
    fun onTakeFailed() {
        cameraController!!.getState().setFocusStatus(FocusStatus.INIT)
        centerLayout!!.hideLoading()
        stopCapture()
        restartPreview()
    }

    /** The camera stops its preview (the still has been handed on). */
    fun stopPreview() {
        cameraController?.getController()?.stopPreview()
    }

    /** The camera asked to hide the render view (its frames are not to be shown). */
    fun hideRenderView() {
        centerLayout?.cameraRenderView?.visibility = View.INVISIBLE
    }

    /** The event view model under the name the render view's capture callbacks use. */
    val captureHandler: CameraEventViewModel
        get() = getEventViewModel()

    /** Whether the camera device is open (its state reports opened). */
    fun isCameraOpened(): Boolean = cameraController?.getState()?.getStatus()?.isOpened == true

    /**
     * One pinch step from the preview: the pinch change goes to the camera's zoom, as a user
     * (pinching) change between the start and the end of the gesture.
     */
    fun setFocusParams(startZoom: Boolean, pinchValue: Float, endZoom: Boolean) {
        setZoom(!startZoom && !endZoom, pinchValue, false)
    }

    fun setZoom(pinching: Boolean, zoom: Float, animate: Boolean) {
        cameraController!!.getController().adjustZoom(pinching, zoom, animate, 0)
    }

    fun setPreviewFrozen(frozen: Boolean) {
        centerLayout?.cameraRenderView?.setFrameHold(frozen)
    }

    /**
     * Makeup VIP content is always reset and scrolled back to the selected item. Beauty VIP
     * content is reset only for users without a subscription.
     */
    fun resetVipContents() {
        makeupViewModel.resetVipContent()
        makeupViewModel.scrollToSelectedItem()
        if (!SubscriptionState.isSubscribed()) {
            faceBeautyViewModel.resetAllVipContents()
            advancedBeautyViewModel.resetAllVipContents()
        }
    }

    fun refreshCamera() {
        cameraController!!.getController().refresh()
    }

    fun getAdvancedBeautyViewModel(): CameraAdvancedBeautyViewModel = advancedBeautyViewModel

    /**
     * Ignored during a take or before a controller exists. The return to continuous focus is
     * rescheduled 5000 ms after either the operator accepts the focus request or notifyFocusDone
     * reports completion, whichever happens later. In layout mode the tap point is first converted
     * into the current slot's coordinates. Any exception resets the focus status and hides the
     * indicator.
     */
    fun focusAt(point: Point, showIndicator: Boolean) {
        if (!(takingSubject.value as Boolean) && cameraController != null) {
            DelayedRunner.cancel(focusResetTask)
            if (showIndicator) {
                showFocusIndicator(point)
            }
            try {
                focusDisposable.set(
                    focusDoneSubject.take(1L).toList().subscribe { _ ->
                        DelayedRunner.cancel(focusResetTask)
                        DelayedRunner.run(focusResetTask, 5000L)
                    },
                )
                val width = focusViewController!!.getView().width
                val height = focusViewController!!.getView().height
                val focusPoint = if (layoutPictureViewModel.isLayoutModeEnabled()) {
                    layoutPictureViewModel.mapPointToLayout(point, width, height)
                } else {
                    point
                }
                val operator = cameraController!!.getController()
                val viewWidth = focusViewController!!.getView().width
                val viewHeight = focusViewController!!.getView().height
                // The focus area size is 20 dp converted to pixels, with the tap measured against
                // the focus view's current size.
                if (operator.focusAtPoint(focusPoint, Size(viewWidth, viewHeight), DensityUtils.dpToPx(20.0f))) {
                    DelayedRunner.cancel(focusResetTask)
                    DelayedRunner.run(focusResetTask, 5000L)
                }
            } catch (e: Exception) {
                cameraController!!.getState().setFocusStatus(FocusStatus.INIT)
                focusViewController!!.hideFocus()
                e.printStackTrace()
            }
        }
    }

    fun getAspectRatio(): AspectRatioType = ratioViewModel.ratio

    fun requestRefresh() {
        refreshSubject.onNext(Unit)
    }

    fun getCameraController(): CameraController? = cameraController

    /**
     * The id info of the open camera, as its session's status holder records it; unknown before a
     * camera opens.
     */
    fun getCameraInfo(): CameraIdInfo = cameraController?.getState()?.cameraInfo() ?: CameraIdInfo.unknown

    /**
     * Calls applyFlash without a previous type, so only OFF is sent to the hardware. The model's
     * flash type is left unchanged, which lets a later resume restore it.
     */
    fun turnOffFlash() {
        val status = cameraController?.getState()?.getStatus()
        if (status != null && status.isOpened) {
            applyFlash(next = FlashType.OFF)
            getEventViewModel().notifyFlashChanged()
        }
    }

    /**
     * Runs the shared failure path, which closes the camera, then shows a blocking alert that can
     * only be dismissed with OK.
     */
    fun onCameraOpenFailed() {
        centerLayout!!.hideLoading()
        handleCameraOpenFailure()
        CustomAlertDialog.Builder(activity)
            .setContentRes(com.fendezo.soda.android.R.string.common_alert_notusecamera)
            .setPositiveButton(com.fendezo.soda.android.R.string.common_ok) { _, _ -> }
            .setCancelable2(false)
            .show()
    }

    /**
     * The save session is started and ended straight away, so the take and save tracking runs once
     * here, before the bitmap is written. When location saving is enabled, the save waits for
     * LocationHelper to deliver a location; otherwise it proceeds at once. bitmap must be non-null
     * because the save dereferences it with !!.
     */
    fun saveTakenBitmap(bitmap: Bitmap?, callback: PhotoSaveCallback?) {
        PerformanceChecker.INSTANCE.start("saveTakeBitmapForCoroutines start")
        startSaveSession()
        endSaveSession()
        val single = Single.create<CameraModel> { emitter ->
            if (SettingPreference.getInstance().isSaveLocationInfo()) {
                LocationHelper.getLocation { location ->
                    cameraModel.location = location
                    emitter.onSuccess(cameraModel)
                }
                return@create
            }
            emitter.onSuccess(cameraModel)
        }
        val disposable = RxUtils.applySchedulers(single).subscribe { model ->
            SaveBitmapCoroutines(model, filterViewModel).saveTakeBitmap(bitmap!!, callback, activity, centerLayout!!, getEventViewModel())
        }
        RxUtils.addTo(disposable, cameraDisposables)
    }

    fun getContentSoundViewModel(): ContentSoundViewModel = contentSoundViewModel

    /**
     * Always returns 0, so every photo and video records 0 as its taken angle.
     */
    fun getTakenAngle(): Int = 0

    /**
     * A finishing activity is treated as an open failure, so the camera is closed again. Otherwise
     * HDR, focus, progress and observers are updated. The feed camera remembers which facing it
     * opened.
     */
    fun onCameraOpened() {
        SodaApplication.logBreadcrumb("CameraTakeFragment.onCameraOpenSuccessed")
        val status = cameraController?.getState()?.getStatus()
        if (status != null && status.isOpened) {
            if (ActivityStateChecker.isFinishing(activity)) {
                handleCameraOpenFailure()
                return
            }
            updateVideoHdr()
            if (cameraModel.cameraRunMode.runMode.isFeedCamera) {
                CameraPreference.getInstance().setEventCameraFacing(isFrontCamera())
            }
            resetContinuousFocus()
            centerLayout!!.hideLoading()
            cameraOpenedSubject.onNext(Unit)
            getEventViewModel().onCameraOpened()
            if (!isFrontCamera()) {
                val flashType = cameraModel.flashType
                // The back camera re-applies its flash, except that TORCH is not turned on while
                // the confirm screen is showing.
                if (flashType != FlashType.TORCH || !cameraModel.isConfirmScreen()) {
                    applyFlash(next = flashType)
                }
            }
            angleViewModel.getAngleEnabledSubject().onNext(isAngleSupported())
            if (focusViewController!!.isFocusVisible()) {
                focusViewController!!.hideFocus()
            }
        }
    }

    fun getSelectedStyleId(): Long = styleViewModel.currentStyleItem.id

    fun requestRender() {
        centerLayout!!.cameraRenderView.requestRender()
    }

    fun getCameraDisposables(): CompositeDisposable = cameraDisposables

    fun getEventViewModel(): CameraEventViewModel = eventViewModelHolder.value

    /** The event view model under the name that the UI-side callbacks and actions use. */
    val cameraUiController: CameraEventViewModel
        get() = getEventViewModel()

    /**
     * Result path for hardware capture. The still goes through the render view's effect pipeline
     * and comes back either as a raw buffer or as a bitmap.
     */
    fun onPictureTaken(highResolutionData: HighResolutionData) {
        pictureTaken = true
        cameraModel.profiler.mark("takePicture:onCompleteTakePicture")
        centerLayout!!.onCaptureCompleted()
        getEventViewModel().setShutterEnabled(false)
        cameraModel.profiler.mark("takePicture:applyCameraEffect start")
        centerLayout!!.cameraRenderView.applyCameraEffect(highResolutionData, object : EffectResultCallback {
            override fun onBuffer(buffer: ByteBuffer, width: Int, height: Int) {
                try {
                    // Builds an ARGB_8888 bitmap, so the buffer must hold width*height*4 bytes;
                    // for example, 1080x1440 needs 6,220,800 bytes. copyPixelsFromBuffer throws
                    // when the buffer is too small, and that error is only printed.
                    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                    bitmap.copyPixelsFromBuffer(buffer)
                    buffer.clear()
                    onBitmap(bitmap)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onBitmap(bitmap: Bitmap) {
                // When the shot will be saved, image mode is switched off at once and saving
                // continues through onPreviewBitmapTaken. Otherwise the confirm screen receives
                // the bitmap together with the high-resolution data.
                val save = shouldSave()
                if (save) {
                    getCenterLayout()!!.cameraRenderView.setImageMode(false)
                }
                DelayedRunner.run {
                    if (save) {
                        onPreviewBitmapTaken(bitmap)
                    } else {
                        getEventViewModel().showConfirm(bitmap, highResolutionData, false)
                    }
                }
            }
        })
    }

    fun getFaceBeautyViewModel(): CameraFaceBeautyViewModel = faceBeautyViewModel

    /**
     * Clears both disposable groups. focusDisposable is disposed as part of
     * clearCameraDisposables.
     */
    fun onDestroy() {
        CameraSessionHelper.get(activity)?.onControllerDestroyed()
        CameraSessionHelper.get(activity)?.clear()
        clearDisposables()
        clearCameraDisposables()
    }

    fun getCameraFeature(): CameraFeature? = cameraController?.getFeature()

    fun postResumeAfterCapture() {
        DelayedRunner.run { resumeAfterCapture() }
    }

    fun setFocusViewController(focusViewController: FocusViewController?) {
        this.focusViewController = focusViewController
    }

    fun getPendingChangeAction(): CameraChangeAction = pendingChangeAction

    fun setIphoneModeSticker(sticker: SodaSticker, runnable: Runnable? = null) {
        centerLayout?.cameraRenderView?.setIphoneModeSticker(sticker, runnable)
    }

    fun getMakeupViewModel(): CameraMakeUpViewModel = makeupViewModel

    fun notifyFocusDone() {
        focusDoneSubject.onNext(true)
    }

    fun getCameraOpenedSubject(): PublishSubject<Unit> = cameraOpenedSubject

    /**
     * The confirm-waiting state is entered only when a take starts, the result will not be saved
     * directly, and layout mode is off. The subject is updated before the view lookup, so
     * observers still see the change when prevent_click_view is missing.
     */
    /** Whether the current take produced a picture: set when its still arrives, cleared when a take starts. */
    private var pictureTaken = false

    fun isPictureTaken(): Boolean = pictureTaken

    fun setTaking(taking: Boolean) {
        if (taking) pictureTaken = false
        if (taking && !isSaveDirectly() && !layoutPictureViewModel.isLayoutModeEnabled()) {
            cameraModel.screenState.onNext(CameraModel.ScreenState.WAITING_UNTIL_MOVE_TO_CONFIRM)
        }
        takingSubject.onNext(taking)
        val view = activity.findViewById<View>(com.fendezo.soda.android.R.id.prevent_click_view) ?: return
        view.visibility = if (taking) View.VISIBLE else View.GONE
    }

    fun getTakingSubject(): BehaviorSubject<Boolean> = takingSubject

    /**
     * Stops every pending timed action (focus reset, countdown) and all sensor updates, and hides
     * the front flash overlay so it is not left visible while paused.
     */
    fun onPause() {
        DelayedRunner.cancel(focusResetTask)
        resumedSubject.onNext(false)
        orientationListener?.disable()
        LocationHelper.stopLocationUpdates()
        if (cameraModel.takeTimerCount > 0) {
            cancelTimer()
        }
        if (isFrontCamera()) {
            centerLayout!!.setFrontFlash(false)
        }
    }

    /**
     * Runs later as a UiTask. On the save path the preview resumes first, the statistics
     * parameters are built before saving starts, and then the bitmap is saved. Without saving, the
     * confirm screen opens with no high-resolution data, and bitmap must be non-null.
     */
    fun onPreviewBitmapTaken(bitmap: Bitmap?) {
        if (bitmap != null) pictureTaken = true
        DelayedRunner.run(object : UiTask() {
            override fun execute() {
                if (shouldSave()) {
                    burstShotViewModel.advanceBurst()
                    resumeAfterCapture()
                    val tapTriggered = getCenterLayout()!!.cameraRenderView.isTapTriggered()
                    val tapTriggerIdx = getCenterLayout()!!.cameraRenderView.getTapTriggerIdx()
                    val saveParams = SaveNClicksSender.buildParams(
                        cameraModel, isFrontCamera(), getAspectRatio(), null, false, tapTriggered, tapTriggerIdx,
                        getContentSoundViewModel().isMuted, false, qualityModeViewModel.getQualityMode(),
                        colorLightViewModel.getSelectedColor(), getMakeupViewModel(), getFaceBeautyViewModel(),
                        getAdvancedBeautyViewModel(), burstShotViewModel, layoutPictureViewModel, activity,
                    )
                    val vipParams = SaveNClicksSender.buildVipFeatureParams(
                        SaveNClicksSender.VipFeatureMode.PHOTO,
                        SaveNClicksSender.VipFeatureAction.TAKE_SAVE,
                        vipContentViewModel,
                        getFaceBeautyViewModel(),
                        getAdvancedBeautyViewModel(),
                        VipTooltipLayer.EditMediaType.NONE,
                    )
                    saveTakenBitmap(bitmap, object : PhotoSaveCallback {
                        override fun onSaved(result: PhotoSaveResult) {
                            getEventViewModel().onPhotoSaved(result)
                        }
                    })
                    // A burst logs a "burst" save for every shot, but the "done" and VIP events
                    // only once the taken count is 1. Outside burst mode, those events are skipped
                    // only for event cameras launched from the picker.
                    if (burstShotViewModel.isCounting) {
                        AnalyticsLogger.sendEvent("camera", "save", "burst")
                        if (burstShotViewModel.shotCount == 1) {
                            AnalyticsLogger.sendEventWithParams("camera", "save", "done", saveParams)
                            if (vipParams != null) {
                                AnalyticsLogger.sendEventWithParams("subscriber", "vipfeature", "use", vipParams)
                                return
                            }
                        }
                    } else if (!cameraModel.isEventCamera() || !cameraModel.cameraRunMode.isFromPicker()) {
                        AnalyticsLogger.sendEventWithParams("camera", "save", "done", saveParams)
                        if (vipParams != null) {
                            AnalyticsLogger.sendEventWithParams("subscriber", "vipfeature", "use", vipParams)
                        }
                    }
                    return
                }
                getEventViewModel().showConfirm(bitmap!!, null, true)
            }
        })
    }

    fun isTaking(): Boolean = takingSubject.value as Boolean

    /**
     * The orientation listener is recreated on each resume so that permission granted after
     * construction takes effect. A leftover countdown is cancelled, and HDR is re-evaluated.
     */
    fun onResume() {
        resumedSubject.onNext(true)
        cameraModel.lockSwipe = false
        if (CameraPermissionChecker.getInstance().isGranted()) {
            orientationListener = DeviceOrientationListener(activity) { uiOrientation ->
                cameraModel.uiOrientation = uiOrientation
            }
        }
        orientationListener?.enable()
        if (cameraModel.takeTimerCount > 0) {
            cancelTimer()
        }
        updateVideoHdr()
    }

    fun setPreviewTexture(texture: SurfaceTexture) {
        cameraController!!.getController().setPreviewTexture(texture)
    }

    /** Hands the preview surface to the camera; null (the surface went away) detaches it. */
    fun setSurfaceTexture(texture: SurfaceTexture?) {
        cameraController?.getController()?.setPreviewTexture(texture)
    }

    /** A new style starts from its first tap item: the sticker's tap trigger is cleared. */
    fun clearTapIndex() {
        centerLayout?.cameraRenderView?.getRenderer()?.clearTapTriggerIndex()
    }

    /**
     * A sticker script's update: it enables or disables the shutter and sets the preview's
     * exposure.
     */
    fun setExposure(shutterEnabled: Boolean, exposure: Float) {
        getEventViewModel().setShutterEnabled(shutterEnabled)
        centerLayout?.cameraRenderView?.setExposure(exposure)
    }

    fun observeShutter(): Observable<Unit> = shutterObservable

    fun setRxPermissions(rxPermissions: RxPermissions?) {
        this.rxPermissions = rxPermissions
    }

    fun observeVideoFinished(): Observable<Unit> = videoFinishedSubject

    fun stopVideoIfRecording() {
        if (cameraModel.isVideoRecording.value as Boolean) {
            stopVideoRecording()
        }
    }

    fun setSelectedIndex(index: Int) {
        selectedIndexSubject.onNext(index)
    }

    fun getRxPermissions(): RxPermissions? = rxPermissions

    fun changeCameraFacing(front: Boolean) {
        cameraController!!.getController().applyChange(
            if (front) CameraChangeAction.FRONT_CAMERA else CameraChangeAction.BACK_CAMERA,
        )
    }

    fun setScriptSticker(sticker: SodaSticker, runnable: Runnable? = null) {
        centerLayout?.cameraRenderView?.setScriptSticker(sticker, runnable)
    }

    fun observeSelectedIndex(): Observable<Int> = selectedIndexObservable

    /**
     * When the camera is already open on the requested facing and the angle cannot be changed,
     * only the ratio changes, and that change reopens the camera. Otherwise the ratio is changed
     * without a reopen, because the facing change that follows reopens the camera anyway.
     */
    fun switchFacing(front: Boolean, aspectRatioType: AspectRatioType) {
        if (cameraController!!.getState().getStatus().isOpened && front == isFrontCamera() && !isAngleSupported()) {
            if (aspectRatioType != getAspectRatio()) {
                ratioViewModel.setRatioAndOpenCamera(aspectRatioType, true)
            }
            return
        }
        if (aspectRatioType != getAspectRatio()) {
            ratioViewModel.setRatioAndOpenCamera(aspectRatioType, false)
        }
        changeCameraFacing(front)
    }

    /**
     * Sets the pending action to DEFAULT, so a SWITCH_OVER right after a reopen is not throttled.
     */
    fun reopenCamera() {
        val controller = cameraController
        if (controller != null) {
            pendingChangeAction = CameraChangeAction.DEFAULT
            controller.getController().applyChange(pendingChangeAction)
        }
    }

    fun setLayerVisible(visible: Boolean) {
        layerVisibleSubject.onNext(visible)
    }

    fun observeZoom(): Observable<kotlin.Pair<Boolean, Float>> = zoomObservable

    fun requestShutter() {
        shutterSubject.onNext(Unit)
    }

    /**
     * Stops the remote (script) request of the loaded style, whose progress the screen shows: the
     * style's sticker is unloaded from the preview, so the request's result is not waited for.
     */
    fun cancelRemoteRequest() {
        centerLayout?.cameraRenderView?.clearLoadedSticker()
    }

    fun setCenterLayout(centerLayout: CameraCenterLayout?) {
        this.centerLayout = centerLayout
    }

    fun getCenterLayout(): CameraCenterLayout? = centerLayout

    fun setSessionActive(active: Boolean) {
        sessionActive = active
    }

    fun observeRefresh(): Observable<Unit> = refreshObservable

    /**
     * The results of the photos this controller saves, as the event view model gets them.
     */
    fun resultEvent(): Observable<PhotoSaveResult> = getEventViewModel().observePhotoSaved()

    /**
     * Runs the take, save and content-count tracking only while a session is active, then closes
     * the session. The take is counted as a photo or a video according to isVideoTake.
     */
    fun endSaveSession() {
        if (saveSessionActive) {
            VipUsageTracker.trackTake(vipContentViewModel, isVideoTake)
            VipUsageTracker.trackSave(vipContentViewModel)
            ContentCountManager.getCounter().onContentSaved()
            // Each saved picture spends one save of the unlocked save-count contents
            SanRegistry.unlockContainer.notifySaved()
            vipContentViewModel.refresh()
            saveSessionActive = false
        }
    }

    fun getTakeTimerTask(): TakeTimerTask = takeTimerTask

    fun startSaveSession() {
        if (!saveSessionActive) {
            saveSessionActive = true
        }
    }

    /**
     * Hides the focus indicator and notifies observers before closing the camera, so the camera is
     * closed whether or not the controller had opened it.
     */
    fun handleCameraOpenFailure() {
        releaseOpenResources()
        focusViewController!!.hideFocus()
        getEventViewModel().onCameraOpenFailed()
        cameraController?.getController()?.resetCamera()
    }

    fun isSaveSessionActive(): Boolean = saveSessionActive

    /**
     * The controller must be created first, because initAngle and subscribeCameraEvents both
     * dereference it.
     */
    fun initCamera() {
        initCameraController()
        initAngle()
        CameraEventBus.getInstance().setListener(object : CameraBusListener {})
        subscribeCameraEvents()
    }

    /**
     * isDownloading prevents overlapping downloads, and the feed camera is skipped because it
     * loads makeup together with beauty data. doFinally clears the flag on success and on error.
     * The first successful load marks the view model as initialised, and later loads post a
     * refresh of the content list.
     */
    fun loadMakeupList() {
        if (!(makeupViewModel.isDownloading.value as Boolean) && !cameraModel.cameraRunMode.runMode.isFeedCamera) {
            makeupViewModel.isDownloading.onNext(true)
            val disposable = CameraConfigHolder.observable.filter { ready -> ready as Boolean }.take(1L).ignoreElements()
                .andThen(makeupViewModel.getMakeupList(false, false))
                .map { data: MakeupData ->
                    beautyManager.setMakeupData(data)
                    data
                }
                .subscribeOn(Schedulers.io())
                .doFinally { makeupViewModel.isDownloading.onNext(false) }
                .subscribe({ _ ->
                    if (makeupViewModel.isLoadedOnce.value as Boolean) {
                        DelayedRunner.run {
                            makeupViewModel.onRefreshMakeupContentList.onNext(Unit)
                            makeupViewModel.refresh()
                        }
                    } else {
                        makeupViewModel.notifyDataIsInitialized()
                    }
                    makeupViewModel.isLoadedOnce.onNext(true)
                }, { throwable -> throwable.printStackTrace() })
            RxUtils.addTo(disposable, disposables)
        }
    }

    companion object

    /**
     * onError has an empty default, so implementers only have to handle onSaved.
     */
    interface PhotoSaveCallback {
        fun onSaved(result: PhotoSaveResult)

        fun onError() {}
    }

    // counts the shutter timer down once per second, then takes the photo or starts the video
    inner class TakeTimerTask : Runnable {
        private var cameraMode: CameraMode? = null

        fun setCameraMode(mode: CameraMode) {
            cameraMode = mode
        }

        /**
         * Each tick lowers the count and publishes it. The tick that finds the count at 1 or below
         * fires the take. Example for a count of 3: 3 becomes 2 and reschedules, 2 becomes 1 and
         * reschedules, then 1 becomes 0 and fires, about 3 s after the press.
         */
        override fun run() {
            var takeTimerCount = cameraModel.takeTimerCount
            if (takeTimerCount <= 1) {
                takeTimerCount--
                cameraModel.takeTimerCount = takeTimerCount
                getEventViewModel().updateTimerCount(cameraModel.takeTimerCount)
                if (cameraMode == CameraMode.PHOTO) {
                    // A timer burst starts only in burst mode, when no burst is already running
                    // and no VIP content is in use. The first photo is taken right after.
                    if (burstShotViewModel.isCounting && !burstShotViewModel.isBursting &&
                        !vipContentViewModel.isUsingVipContent()
                    ) {
                        burstShotViewModel.beginBursting()
                    }
                    takePhoto()
                    return
                }
                startVideoRecording()
                return
            }
            takeTimerCount--
            cameraModel.takeTimerCount = takeTimerCount
            getEventViewModel().updateTimerCount(cameraModel.takeTimerCount)
            // The same instance is rescheduled, which is why cancelTimer can stop any tick in the
            // chain.
            DelayedRunner.run(getTakeTimerTask(), 1000L)
        }
    }

    /**
     * True while the camera is open with its preview started, the state the capture path checks
     * with isReadyToPreview.
     */
    fun isPreviewRunning(): Boolean = cameraController?.getState()?.getStatus()?.isReadyToPreview == true

    /**
     * Whether the center layout's preview TextureView has its surface; false before a center
     * layout is set.
     */
    val isTextureViewAvailable: Boolean
        get() = centerLayout?.cameraRenderView?.isAvailable == true

    /**
     * True once the camera controller reports the camera open, the check the other open-only
     * actions here make.
     */
    fun isCameraReady(): Boolean {
        val status = cameraController?.getState()?.getStatus()
        return status != null && status.isOpened
    }

    fun getSelectedFilter(): SodaFilterListModel = filterViewModel.getSelectedSodaFilterModel()

    /**
     * The camera was opened from an image picker.
     */
    fun isGalleryModeEnabled(): Boolean = cameraModel.cameraRunMode.isFromPicker()

    /**
     * Hands the sticker to the preview renderer; SodaSticker.NULL clears it.
     */
    fun setSticker(sticker: SodaSticker) {
        centerLayout?.cameraRenderView?.getRenderer()?.setSticker2(sticker, null)
    }

    /**
     * The feed camera keeps its lens facing, which it reopens with (CameraSettings.getFeedCameraFront).
     */
    fun saveState() {
        if (cameraModel.cameraRunMode.runMode.isFeedCamera) {
            CameraPrefs.getInstance().setEventCameraFacing(isFrontCamera())
        }
    }

    // A recording does not go on once the screen is stopped.
    fun onStop() {
        stopVideoIfRecording()
    }

    fun stopPreviewEffect() {
        setPreviewFrozen(false)
    }

    /**
     * Set by the bottom layout when the quality mode turns iPhone mode on or off.
     */
    private var iPhoneMode = false

    fun setIPhoneMode(enabled: Boolean) {
        iPhoneMode = enabled
    }

    /**
     * A take in progress blocks the next one, except while a burst is counting, whose shots
     * follow one another.
     */
    fun canTakePicture(isBurstActive: Boolean): Boolean = isBurstActive || !isTaking()

    fun hideFocus() {
        focusViewController?.hideFocus()
    }

    /**
     * Nothing in the controller keeps a collage state, so this reads as off.
     */
    fun isCollageMode(): Boolean = false
}
