/*
 * Builds the camera capture screen by gathering many activity-scoped view models, so its state is
 * shared with other fragments hosted by the same activity. The camera model, the controllers and
 * the flash delegate are built lazily on first access, while repositories, the beauty manager and
 * the listeners are built when the fragment is constructed. Listeners handed to the center,
 * top-button and bottom layouts route events back here. Center-layout readiness resets camera
 * state, progress callbacks drive a loading flag and a progress handler, top-button actions
 * reschedule closeAction, and bottom-layout events hide the preview tooltip or gate rendering. A
 * floating banner reads lifecycle, views and visibility through provider lambdas, so those values
 * are looked up each time it asks rather than fixed at construction.
 */
package com.linecorp.sodacam.android.camera.view

import android.content.pm.PackageManager
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.beauty.BeautyViewModel
import com.linecorp.sodacam.android.beauty.face.shape.CameraFaceShapeViewModel
import com.linecorp.sodacam.android.beauty.face.shape.FaceShapePowerRepository
import com.linecorp.sodacam.android.beauty.makeup.AppliedMakeupRepository
import com.linecorp.sodacam.android.camera.CameraRatioViewModel
import com.linecorp.sodacam.android.camera.FoldStateViewModel
import com.linecorp.sodacam.android.camera.burstshot.BurstShotViewModel
import com.linecorp.sodacam.android.camera.controller.CameraAngleViewModel
import com.linecorp.sodacam.android.camera.controller.CameraEventViewModel
import com.linecorp.sodacam.android.camera.eventcamera.scrollcontent.ScrollContentViewModel
import com.linecorp.sodacam.android.camera.gnb.GNBFragment
import com.linecorp.sodacam.android.camera.layoutpicture.LayoutPictureViewModel
import com.linecorp.sodacam.android.camera.ui.CameraUiViewModel
import com.linecorp.sodacam.android.camera.view.banner.CameraPopupViewModel
import com.linecorp.sodacam.android.camera.view.bottomlayout.BaseCameraBottomLayout
import com.linecorp.sodacam.android.camera.view.bottomlayout.CameraBottomViewModel
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityModeViewModel
import com.linecorp.sodacam.android.camera.view.centerlayout.CenterLayout
import com.linecorp.sodacam.android.camera.view.centerlayout.CenterTouchHandler
import com.linecorp.sodacam.android.camera.view.centerlayout.CameraTakePreviewViewModel
import com.linecorp.sodacam.android.camera.view.centerlayout.PreviewTooltipType
import com.linecorp.sodacam.android.camera.view.centerlayout.PreviewTooltipViewModel
import com.linecorp.sodacam.android.camera.view.confirmlayout.CameraTakeConfirmLayer
import com.linecorp.sodacam.android.camera.view.confirmlayout.ConfirmLayerViewModel
import com.linecorp.sodacam.android.camera.view.tooltip.HighQualityTooltipViewModel
import com.linecorp.sodacam.android.camera.viewmodel.ColorLightViewModel
import com.linecorp.sodacam.android.camera.viewmodel.UiThemeViewModel
import com.linecorp.sodacam.android.camera.vm.CameraModelBridge
import com.linecorp.sodacam.android.camera.vm.CameraTooltipViewModel
import com.linecorp.sodacam.android.content.ContentSoundViewModel
import com.linecorp.sodacam.android.filter.adapter.model.CameraFilterViewModel
import com.linecorp.sodacam.android.san.floatingbanner.SodaFloatingBanner
import com.linecorp.sodacam.android.san.floatingbanner.sodaFloatingBanner
import com.linecorp.sodacam.android.style.StyleViewModel
import com.linecorp.sodacam.android.vip.VipContentViewModel
import com.fendezo.common.beauty.BeautyManager
import com.fendezo.common.beauty.domain.BeautyDomainRepository
import com.fendezo.workbag.lifecycle.FragmentVisibleLifecycleOwnerDelegate
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.SerialDisposable
import io.reactivex.subjects.BehaviorSubject
import unnamed.CameraScreen
import unnamed.CameraStats
import unnamed.DelayedRunner
import unnamed.LayoutHolder
import unnamed.ProgressTracker
import unnamed.VisibleLifecycleFactory

class CameraTakeFragment : GNBFragment(),
    CameraScreen {
    private var pendingRunnable: Runnable? = null

    /**
     * Both stay null until assigned, so any reader must handle the unset case.
     */
    private var rootView: View? = null
    private var layerController: LayoutHolder? = null

    /**
     * Kotlin lazy runs the factory once on first access and caches the result, with synchronized
     * initialization by default; later reads return the same instance.
     */
    private val cameraActivityViewModel2 by lazy {
        createCameraModel()
    }
    private val cameraController by lazy {
        createCameraController()
    }
    private val flashStateDelegate by lazy {
        createFlashStateDelegate()
    }
    /**
     * activityViewModels scopes each model to the hosting activity: the factory lambda runs only
     * if the activity's store has no instance yet, and reading the property before the fragment is
     * attached throws IllegalStateException.
     */
    private val cameraFilterViewModel by activityViewModels<CameraFilterViewModel> { createFilterFactory() }
    private val gridStateDelegate by activityViewModels<QualityModeViewModel> { createQualityModeFactory() }
    private val cameraTooltipViewModel by activityViewModels<CameraTooltipViewModel> { createTooltipFactory() }
    private val styleViewModel by activityViewModels<StyleViewModel> { createStyleViewModelFactory() }
    /**
     * Models without a factory lambda are created by the activity's default factory.
     */
    private val beautyViewModel by activityViewModels<BeautyViewModel>()
    private val contentSoundViewModel by activityViewModels<ContentSoundViewModel>()
    private val cameraEventViewModel by activityViewModels<CameraFaceShapeViewModel>()
    private val cameraModeViewModel2 by activityViewModels<FoldStateViewModel>()
    private val cameraFilterViewModel2 by activityViewModels<UiThemeViewModel>()
    private val cameraTakePreviewViewModel by activityViewModels<CameraTakePreviewViewModel>()
    private val cameraPopupViewModel by activityViewModels<CameraPopupViewModel>()
    private val confirmLayerViewModel by activityViewModels<ConfirmLayerViewModel>()
    private val scrollContentViewModel by activityViewModels<ScrollContentViewModel>()
    private val cameraUiViewModel by activityViewModels<CameraUiViewModel>()
    private val beautyViewModelHolder by activityViewModels<VipContentViewModel>()
    private val cameraModelBridge by activityViewModels<CameraModelBridge>()
    private val burstShotViewModel by activityViewModels<BurstShotViewModel>()
    private val layoutPictureViewModel by activityViewModels<LayoutPictureViewModel>()
    private val previewTooltipViewModel by activityViewModels<PreviewTooltipViewModel>()
    private val cameraRatioViewModel by activityViewModels<CameraRatioViewModel>()
    private val highQualityTooltipViewModel by activityViewModels<HighQualityTooltipViewModel>()
    private val cameraAngleViewModel by activityViewModels<CameraAngleViewModel>()
    private val cameraBottomViewModel by activityViewModels<CameraBottomViewModel>()
    private val colorLightViewModel by activityViewModels<ColorLightViewModel>()
    private val cameraEventViewModel2 by activityViewModels<CameraEventViewModel>()

    private val cameraStateViewModel by lazy {
        createCameraController2()
    }


    /**
     * BehaviorSubject replays its latest value to each new subscriber, so subscribers receive 0 at
     * once even before anything is emitted.
     */
    private val burstCountSubject = BehaviorSubject.createDefault(0)
    /**
     * Likewise starts at false, so readers always get a value immediately.
     */
    private val flagSubject = BehaviorSubject.createDefault(false)
    /**
     * Starts true, so the fragment counts as paused until code sets it otherwise.
     */
    private var isPaused2 = true

    /**
     * Collects many subscriptions so they can be disposed together; once disposed, any disposable
     * added later is disposed immediately.
     */
    private val disposables4 = CompositeDisposable()

    /**
     * Setting a new disposable disposes the previous one, so at most one camera subscription is
     * live at a time.
     */
    private val cameraSubscriptionDisposable = SerialDisposable()


    private val visibleLifecycleOwnerDelegate: FragmentVisibleLifecycleOwnerDelegate = VisibleLifecycleFactory.create(this)

    /**
     * The provider lambdas are evaluated when the banner calls them, not here. This lets them
     * refer to the root view and lifecycle that exist only later, and the bottom margin is
     * recomputed on each call. The banner starts in GONE_COMPLETED.
     */
    private val floatingBanner: Lazy<SodaFloatingBanner> = sodaFloatingBanner(
        lifecycleOwnerProvider = { lifecycleOwner },
        position = SodaFloatingBanner.Position.GNB_CAMERA.value,
        activityProvider = { requiredActivity },
        marginBottomProvider = { computeBottomMargin() },
        rootViewProvider = { rootViewGroup },
        defaultVisibleState = SodaFloatingBanner.VisibleState.GONE_COMPLETED,
        flowProvider = { combinedFlow },
        visibleProvider = { isMainCameraMode }
    )

    /**
     * Field initializers run before the fragment is attached, when no activity context exists yet,
     * so the application context is passed.
     */
    private val beautyFormatter =
        BeautyDomainRepository(SodaApplication.getContext())

    /**
     * Forwards the confirm layer's callback to onConfirmRequested.
     */
    private val confirmListener =
        CameraTakeConfirmLayer.ConfirmListener {
            onConfirmRequested()
        }

    private val beautyManager: BeautyManager =
        BeautyManager(
            SodaApplication.getContext(),
            BeautyManager.Location.CAMERA
        )

    private val appliedMakeupRepository: AppliedMakeupRepository =
        AppliedMakeupRepository()

    private val faceShapePowerRepository: FaceShapePowerRepository = FaceShapePowerRepository()
    private val cameraEventRepository = ProgressTracker()

    private val centerLayoutListener: CenterLayout.CenterLayoutListener =
        object : CenterLayout.CenterLayoutListener {
            override fun onReady() {
                // The callback can arrive while the fragment is detached, and requireActivity
                // would then throw, so it returns early.
                if (activity == null) {
                    return
                }

                // A grant is reported only when CAMERA is granted; resetCameraState still runs
                // either way.
                if (ContextCompat.checkSelfPermission(requireActivity(), android.Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED
                ) {
                    CameraStats.PermissionHelper.onCameraPermissionGranted()
                }

                resetCameraState()
            }

            override fun onIdle() {}

            override fun onProgressEnd(th: Throwable?) {
                // The loading flag is cleared before branching, so it goes back to false on both
                // the error path and the success path.
                peekCameraActivityViewModel().loadingState().setLoading(false)

                // A non-null throwable shows an error on the handler; null means success and only
                // dismisses it.
                if (th != null) {
                    remoteAsyncProgressHandler.showError(requireActivity(), th)
                } else {
                    remoteAsyncProgressHandler.dismiss()
                }
            }

            override fun onProgressStart() {
                // Raises the loading flag before the progress display appears, the mirror of
                // onProgressEnd.
                peekCameraActivityViewModel().loadingState().setLoading(true)
                remoteAsyncProgressHandler.show()
            }

            // Passes the step counts and byte count straight through to the handler unchanged.
            override fun onProgress(current: Int, total: Int, bytes: Long) {
                remoteAsyncProgressHandler.updateProgress(current, total, bytes)
            }
        }

    /**
     * A var, so the deferred action can be swapped; by default it hides the guide view.
     */
    private var deferredRunnable: Runnable = Runnable { hideGuideView() }
    private val topButtonsListener =
        object : CameraTopButtonsLayer.CameraTopButtonsListener {
            // Each button action reschedules the delayed close action.
            override fun onOptionChanged() {
                // The earlier scheduling is cancelled before a new one is made. Changed, opened
                // and closed all follow this same cancel-then-schedule pair.
                DelayedRunner.cancel(closeAction)
                DelayedRunner.schedule(closeAction)
            }

            override fun onOptionOpened() {
                DelayedRunner.cancel(closeAction)
                DelayedRunner.schedule(closeAction)
            }

            override fun onOptionClosed() {
                DelayedRunner.cancel(closeAction)
                DelayedRunner.schedule(closeAction)
            }

            // Reset leaves any close action that is already scheduled untouched.
            override fun onOptionReset() {}
        }
    private var lastStatus = ""

    /**
     * Passes both values unchanged to onCenterLayoutChanged.
     */
    private val centerTouchListener =
        CenterTouchHandler.Listener { f1, f2 -> onCenterLayoutChanged(f1, f2) }

    /**
     * A separate serial slot from the camera subscription, so replacing the preview subscription
     * disposes only the previous preview one.
     */
    private val previewDisposable = SerialDisposable()

    private val bottomLayoutListener =
        object : BaseCameraBottomLayout.BottomLayoutListener {
            override fun onShutterClicked() {
                // Taking a shot clears any preview tooltip.
                previewTooltipViewModel.setTooltip(PreviewTooltipType.Hidden)
            }

            override fun onGalleryStateChanged(isGalleryOpening: Boolean) {
                // Requires centerLayout to be set when gallery state changes; the !! throws
                // NullPointerException otherwise. Distortion rendering follows the gallery-opening
                // flag.
                centerLayout!!.getCameraRenderView().canRenderDistortion = isGalleryOpening
            }

            override fun onVideoPlayStateChanged(isPlayingVideo: Boolean) {
                // The center layout is disabled while a video plays and enabled again when
                // playback stops.
                setCenterLayoutEnabled(!isPlayingVideo)
            }

            override fun onSubMenuClicked() {
                // Opening a sub menu hides the preview tooltip, the same as the shutter does.
                previewTooltipViewModel.setTooltip(PreviewTooltipType.Hidden)
            }
        }

    /**
     * The companion object is declared empty, with no members.
     */
    companion object
}
