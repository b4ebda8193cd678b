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

import com.fendezo.common.camerakit.hardware.HardwareCamera
import android.Manifest
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.media.AudioManager
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asFlow
import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.beauty.Beauty2DepthInfo
import com.linecorp.sodacam.android.beauty.Beauty2DepthType
import com.linecorp.sodacam.android.beauty.BeautyViewModel
import com.linecorp.sodacam.android.beauty.SodaEventCameraBeautyKuruInterface
import com.linecorp.sodacam.android.beauty.face.beauty.CameraAdvancedBeautyViewModel
import com.linecorp.sodacam.android.beauty.face.beauty.CameraFaceBeautyViewModel
import com.linecorp.sodacam.android.beauty.face.shape.CameraFaceShapeViewModel
import com.linecorp.sodacam.android.beauty.face.shape.FaceShapePowerRepository
import com.linecorp.sodacam.android.beauty.makeup.AppliedMakeupRepository
import com.linecorp.sodacam.android.beauty.makeup.CameraMakeUpViewModel
import com.linecorp.sodacam.android.beauty.makeup.MakeupViewModel
import com.linecorp.sodacam.android.beauty.makeup.detail.ContentUiModel
import com.linecorp.sodacam.android.camera.CameraActivity
import com.linecorp.sodacam.android.camera.CameraRatioViewModel
import com.linecorp.sodacam.android.camera.FoldStateViewModel
import com.linecorp.sodacam.android.camera.PreviewCameraActivity
import com.linecorp.sodacam.android.camera.burstshot.BurstShotViewModel
import com.linecorp.sodacam.android.camera.controller.CameraAngleViewModel
import com.linecorp.sodacam.android.camera.controller.CameraController
import com.linecorp.sodacam.android.camera.controller.CameraEventViewModel
import com.linecorp.sodacam.android.camera.controller.CameraSessionController
import com.linecorp.sodacam.android.camera.controller.CameraTakeController
import com.linecorp.sodacam.android.camera.eventcamera.FeedCameraActivity
import com.linecorp.sodacam.android.camera.eventcamera.scrollcontent.ScrollContentViewModel
import com.linecorp.sodacam.android.camera.gnb.GNBFragment
import com.linecorp.sodacam.android.camera.layoutpicture.LayoutPictureViewModel
import com.linecorp.sodacam.android.camera.model.AspectRatioType
import com.linecorp.sodacam.android.camera.model.Banner
import com.linecorp.sodacam.android.camera.model.CameraMode
import com.linecorp.sodacam.android.camera.model.CameraModel
import com.linecorp.sodacam.android.camera.model.PopupBannerJson
import com.linecorp.sodacam.android.camera.model.UIType
import com.linecorp.sodacam.android.camera.model.UITypeDetector
import com.linecorp.sodacam.android.camera.record.model.RecordState as RecordStatus
import com.linecorp.sodacam.android.camera.record.model.VideoModel
import com.linecorp.sodacam.android.camera.ui.CameraUIFragment
import com.linecorp.sodacam.android.camera.ui.CameraUiViewModel
import com.linecorp.sodacam.android.camera.view.banner.CameraPopupFragment
import com.linecorp.sodacam.android.camera.view.banner.CameraPopupViewModel
import com.linecorp.sodacam.android.camera.view.bottomlayout.BaseCameraBottomLayout
import com.linecorp.sodacam.android.camera.view.bottomlayout.CameraBottomEventLayout
import com.linecorp.sodacam.android.camera.view.bottomlayout.CameraBottomViewModel
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.AiSkinViewModel
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityModelResourceDownloadingFragment
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.IphoneModeGuidePopup
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityModeSplashDialogFragment
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityModeViewModel
import com.linecorp.sodacam.android.camera.view.centerlayout.CameraTakePreviewViewModel
import com.linecorp.sodacam.android.camera.view.centerlayout.CameraCenterLayout
import com.linecorp.sodacam.android.camera.view.centerlayout.CenterLayoutTouchListener as CenterLayoutCallbacks
import com.linecorp.sodacam.android.camera.view.centerlayout.CenterLayoutTouchListener as CenterTouchHandler
import com.linecorp.sodacam.android.camera.view.centerlayout.PreviewTooltipState
import com.linecorp.sodacam.android.camera.view.centerlayout.PreviewTooltipType
import com.linecorp.sodacam.android.camera.view.centerlayout.PreviewTooltipViewModel
import com.linecorp.sodacam.android.camera.view.confirmlayout.CameraTakeConfirmLayer
import com.linecorp.sodacam.android.camera.view.confirmlayout.ConfirmLayerViewModel
import com.linecorp.sodacam.android.camera.view.tooltip.HighQualityTooltipViewModel
import com.linecorp.sodacam.android.camera.viewmodel.BackgroundColorOption
import com.linecorp.sodacam.android.camera.viewmodel.CameraActivityViewModel
import com.linecorp.sodacam.android.camera.viewmodel.ColorLightViewModel
import com.linecorp.sodacam.android.camera.viewmodel.GNBMenuType
import com.linecorp.sodacam.android.camera.viewmodel.UiThemeViewModel
import com.linecorp.sodacam.android.camera.vm.CameraModelBridge
import com.linecorp.sodacam.android.camera.vm.BadgeBannerViewModel
import com.linecorp.sodacam.android.camera.vm.CameraTooltipViewModel
import com.linecorp.sodacam.android.content.ContentSoundViewModel
import com.linecorp.sodacam.android.filter.adapter.model.CameraFilterViewModel
import com.linecorp.sodacam.android.filter.adapter.model.SodaFilterListModel
import com.linecorp.sodacam.android.gallery.GalleryActivity
import com.linecorp.sodacam.android.gallery.galleryend.view.edit.saver.SaveNClicksSender
import com.linecorp.sodacam.android.home.StoreMainFragment
import com.linecorp.sodacam.android.infra.preference.SettingPreference
import com.linecorp.sodacam.android.purchase.PriceFormatter
import com.linecorp.sodacam.android.purchase.ExpiredPopupController as PurchaseController
import com.linecorp.sodacam.android.purchase.PurchaseManager as PurchaseEventNotifier
import com.linecorp.sodacam.android.purchase.PurchaseManager
import com.linecorp.sodacam.android.purchase.PurchaseManager as PurchaseStatus
import com.linecorp.sodacam.android.purchase.SubscriptionType
import com.linecorp.sodacam.android.renderer.CameraRenderer
import com.linecorp.sodacam.android.san.floatingbanner.SodaFloatingBanner
import com.linecorp.sodacam.android.san.floatingbanner.floatingBanner
import com.linecorp.sodacam.android.san.guidepopup.SanGuidePopupViewModel
import com.linecorp.sodacam.android.san.unlock.SodaVipPosition
import com.linecorp.sodacam.android.san.unlock.getSelectedCount
import com.linecorp.sodacam.android.san.unlock.getUsableCount as remainingUnlockCount
import com.linecorp.sodacam.android.scheme.SchemeParamParser as GoSchemeChecker
import com.linecorp.sodacam.android.scheme.GoSchemeType
import com.linecorp.sodacam.android.scheme.SchemeCameraPosition
import com.linecorp.sodacam.android.scheme.SchemeManager
import com.linecorp.sodacam.android.scheme.SchemeManager.CameraScheme
import com.linecorp.sodacam.android.scheme.SchemeRouter
import com.linecorp.sodacam.android.scheme.SchemeRouter2
import com.linecorp.sodacam.android.scheme.TabName
import com.linecorp.sodacam.android.setting.SettingFragment
import com.linecorp.sodacam.android.sodacam.databinding.CameraBackgroundColorOptionLayoutBinding
import com.linecorp.sodacam.android.sodacam.databinding.CameraGridOptionLayoutBinding
import com.linecorp.sodacam.android.sodacam.databinding.CameraVerticalMenuLayoutBinding
import com.linecorp.sodacam.android.style.StyleViewModel
import com.linecorp.sodacam.android.style.model.SodaStickerContentType
import com.linecorp.sodacam.android.vip.VipContentViewModel
import com.fendezo.common.beauty.BeautyManager
import com.fendezo.common.beauty.domain.BeautyResources as BeautyDomainRepository
import com.fendezo.common.beauty.domain.model.Beauty
import com.fendezo.common.beauty.domain.model.FaceShape
import com.fendezo.common.beauty.domain.model.Makeup
import com.fendezo.common.san.feature.unlock.UnlockContent
import com.fendezo.soda.android.R
import com.fendezo.viewcomponent.xml.extension.launchInLifecycleScope as launch
import com.fendezo.viewcomponent.xml.extension.launchInLifecycleScope as launchOnLifecycle
import com.fendezo.workbag.lifecycle.FragmentVisibleLifecycleOwnerDelegate
import com.fendezo.workbag.lifecycle.VisibleLifecycleOwner
import com.google.gson.Gson
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.SerialDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function6
import io.reactivex.subjects.BehaviorSubject
import java.io.Serializable
import java.util.HashMap
import java.util.Locale
import java.util.Objects
import java.util.concurrent.TimeUnit
import kotlin.Pair
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged as r
import kotlinx.coroutines.rx2.asFlow
import kotlinx.coroutines.rx2.asObservable
import unnamed.ActivityHolder
import unnamed.AnalyticsLogger
import unnamed.AnalyticsTracker
import unnamed.AppComponents
import unnamed.AppConfig
import unnamed.AppContainerHolder
import unnamed.AppContextHolder
import com.linecorp.sodacam.android.utils.concurrent.ThreadPools as AppExecutors
import unnamed.AppFlavor
import unnamed.AppGraph
import unnamed.AppInfo
import unnamed.AppInitializer
import unnamed.AppPreferences
import unnamed.GuidePopupHelper as AppStateHolder
import unnamed.BannerManager
import com.linecorp.sodacam.android.camera.view.banner.CameraPopupAdHandler as BannerPopupPresenter
import unnamed.BeautyPanelBinder
import unnamed.BurstShotTracker
import unnamed.VideoTaskManager as CallbackRegistry
import unnamed.CameraBottomLayer
import unnamed.CameraConfig
import unnamed.VideoController
import unnamed.CameraContentState
import unnamed.CameraExitHelper
import unnamed.CameraNavigationEvent
import unnamed.CameraNavigator
import unnamed.CameraPopupCoordinator
import unnamed.CameraPreferences
import unnamed.CameraScreen
import unnamed.CameraSettings
import unnamed.CameraStats
import com.linecorp.sodacam.android.utils.RemoteSettingHelper as CameraStopHandler
import unnamed.CameraSwapController
import unnamed.CameraTakeHelper
import unnamed.CameraTakeState
import unnamed.CameraUiPreferences
import unnamed.CameraUsageLogger
import unnamed.CaptionEvent
import unnamed.ColorLightTooltipController
import unnamed.ColorResolver
import unnamed.Combiner6
import unnamed.ConfirmImageData
import unnamed.ContentSoundPlayer
import unnamed.DebugSettings
import unnamed.DelayedRunner
import unnamed.DensityUtils
import unnamed.DeviceTier as DeviceInfo
import unnamed.EventLogger
import unnamed.FaceShapeConverter
import unnamed.FaceShapeRecorder
import unnamed.FilterSettings
import unnamed.GuideManager
import unnamed.GuidePreferences
import unnamed.GuideState
import unnamed.HighQualityInfoPresenter
import unnamed.IphoneModeItem
import unnamed.SanRegistry as Kepler
import unnamed.LayoutHolder
import kotlin.Lazy
import kotlin.Lazy as LazyHolder
import kotlin.Lazy as LazyValue
import unnamed.LifecycleOnDestroyTransformer
import unnamed.MainThreadRunner
import com.linecorp.sodacam.android.camera.eventcamera.CameraTakeNicknameLayout as NicknameLayer
import unnamed.PairUtils
import unnamed.DensityUtils as PixelConverter
import unnamed.PopupBannerLoader
import com.linecorp.sodacam.android.camera.view.banner.CameraPopupAdHandler as PopupBinder
import unnamed.PopupBlocker
import unnamed.PopupEvents
import unnamed.PopupListener
import unnamed.PopupPreferences
import unnamed.CameraFocusController as PreviewController
import unnamed.ProgressTracker
import unnamed.RemoteAsyncProgressHandler
import unnamed.ResourceStrings
import unnamed.RxUtils
import unnamed.SanRegistry
import unnamed.ScreenMetrics
import unnamed.ScreenUtils
import unnamed.SelectionTracker
import unnamed.SharedUiState
import unnamed.StoreEntryState
import unnamed.TagStore as ShowOncePreferences
import kotlin.jvm.functions.Function6 as SixArgFunction
import unnamed.SodaCameraWindowResizeListener
import unnamed.StickerRepository
import com.linecorp.sodacam.android.utils.StringUtils2 as StringUtils
import com.linecorp.sodacam.android.style.model.StyleItem
import unnamed.StyleStickerModel as StyleItem3
import unnamed.StyleSelection
import unnamed.requireValue
import unnamed.SuperEditNotifyManager
import unnamed.SurfaceCreationStandBy
import unnamed.TakeViewModel
import com.linecorp.sodacam.android.camera.view.CameraTopMoreLayer as TopMoreLayer
import unnamed.UnlockContentRepository
import unnamed.VerticalMenuPresenter
import unnamed.ViewUtils2
import com.fendezo.workbag.lifecycle.FragmentVisibleLifecycleOwnerDelegate as VisibleLifecycleFactory
import com.linecorp.sodacam.android.utils.addTo
import com.linecorp.sodacam.android.utils.observeOnMainThread as observeOnMain
import com.linecorp.sodacam.android.utils.observeOnMainThread
import com.linecorp.sodacam.android.utils.addTo as unwrap
import com.linecorp.sodacam.android.camera.view.bottomlayout.cameramode.CameraModeViewModel
import io.reactivex.rxkotlin.toObservable

/**
 * [카메라촬영] 화면에서 사용하는 카메라 view
 *
 * Fragment for the capture screen that also acts as the window-resize listener handed to the
 * location view model.
 *
 * Acts as a CameraScreen that is added to the screen registry in onCreate and removed from it in
 * onDestroy.
 *
 * A GNBFragment that also serves as the CameraScreen; all view binding happens in onViewCreated,
 * and the layers it creates are held in the nullable fields below.
 */
@StabilityInferred(parameters = 0)
class CameraTakeFragment : GNBFragment(),
    CameraScreen, SodaCameraWindowResizeListener {
    /**
     * Posted to rootView at the end of the next onResume and then cleared, so it runs at most
     * once.
     */
    private var pendingRunnable: Runnable? = null

    /** Set when the view is made: the first resume opens a camera whose permission was granted before. */
    private var needOpenCamera = false

    private val cameraOpenTimeout = Runnable { afterCameraOpenRequest() }

    private val childBackStackListener =
        FragmentManager.OnBackStackChangedListener { onChildBackStackChanged(this@CameraTakeFragment) }

    /**
     * Stays null until assigned, so any reader must handle the unset case.
     */
    private var layerController: LayoutHolder? = null

    /**
     * Kotlin lazy runs the factory once on first access and caches the result, with synchronized
     * initialization by default; later reads return the same instance.
     */
    private val cameraActivityViewModel2 by lazy {
        createCameraModel()
    }
    @get:JvmName("cameraController")
    private val cameraController by lazy {
        createCameraController(this)
    }
    private val flashStateDelegate by lazy {
        createFlashStateDelegate()
    }
    /**
     * activityViewModels scopes each model to the hosting activity: the factory lambda runs only
     * if the activity's store has no instance yet, and reading the property before the fragment is
     * attached throws IllegalStateException.
     */
    private val cameraFilterViewModel by activityViewModels<CameraFilterViewModel> { createCameraFilterViewModelFactory(this) }
    private val gridStateDelegate by activityViewModels<QualityModeViewModel> { createQualityModeFactory() }
    private val cameraTooltipViewModel by activityViewModels<CameraTooltipViewModel> { createTooltipFactory() }
    @get:JvmName("styleViewModel")
    private val styleViewModel by activityViewModels<StyleViewModel> { createStyleViewModelFactory(this) }
    /**
     * Models without a factory lambda are created by the activity's default factory.
     */
    @get:JvmName("beautyViewModel")
    private val beautyViewModel by activityViewModels<BeautyViewModel>()
    @get:JvmName("contentSoundViewModel")
    private val contentSoundViewModel by activityViewModels<ContentSoundViewModel>()
    /**
     * Despite its name, this holds the CameraFaceShapeViewModel and is read through
     * getFaceShapeViewModel.
     */
    private val cameraEventViewModel by activityViewModels<CameraFaceShapeViewModel>()
    /**
     * Despite its name, this holds the FoldStateViewModel and is read through
     * getFoldStateViewModel.
     */
    private val cameraModeViewModel2 by activityViewModels<FoldStateViewModel>()
    private val cameraTakePreviewViewModel by activityViewModels<CameraTakePreviewViewModel>()
    private val cameraPopupViewModel by activityViewModels<CameraPopupViewModel>()
    @get:JvmName("confirmLayerViewModel")
    private val confirmLayerViewModel by activityViewModels<ConfirmLayerViewModel>()
    private val scrollContentViewModel by activityViewModels<ScrollContentViewModel>()
    @get:JvmName("cameraUiViewModel")
    private val cameraUiViewModel by activityViewModels<CameraUiViewModel>()
    private val beautyViewModelHolder by activityViewModels<VipContentViewModel>()
    private val cameraModelBridge by activityViewModels<CameraModelBridge>()
    private val burstShotViewModel by activityViewModels<BurstShotViewModel>()
    @get:JvmName("layoutPictureViewModel")
    private val layoutPictureViewModel by activityViewModels<LayoutPictureViewModel>()
    @get:JvmName("previewTooltipViewModel")
    private val previewTooltipViewModel by activityViewModels<PreviewTooltipViewModel>()
    @get:JvmName("cameraRatioViewModel")
    private val cameraRatioViewModel by activityViewModels<CameraRatioViewModel>()
    @get:JvmName("highQualityTooltipViewModel")
    private val highQualityTooltipViewModel by activityViewModels<HighQualityTooltipViewModel>()
    private val cameraAngleViewModel by activityViewModels<CameraAngleViewModel>()
    private val cameraBottomViewModel by activityViewModels<CameraBottomViewModel>()
    @get:JvmName("colorLightViewModel")
    private val colorLightViewModel by activityViewModels<ColorLightViewModel>()
    private val cameraEventViewModel2 by activityViewModels<CameraEventViewModel>()
    /**
     * Read by the model-download dialog callback, which clears its downloading flag and turns AI
     * skin on through it.
     */
    val aiSkinViewModel by activityViewModels<AiSkinViewModel>()

    private val cameraStateViewModel by lazy {
        createCameraController2(this)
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

    private val visibleLifecycleOwnerDelegate: FragmentVisibleLifecycleOwnerDelegate = VisibleLifecycleFactory(this)

    /**
     * The provider lambdas are evaluated when the banner calls them, not here. This lets them
     * refer to the root view and lifecycle that exist only later, and the bottom margin is
     * recomputed on each call. The banner starts in GONE_COMPLETED.
     */
    private val floatingBanner: Lazy<SodaFloatingBanner> = floatingBanner(
        ownerProducer = { lifecycleOwner },
        position = SodaFloatingBanner.Position.GNB_CAMERA.value,
        activityProvider = { requireActivity() },
        bottomMarginProvider = { getTooltipBottomMargin(this) },
        rootViewProvider = { getRootViewGroup(this) },
        defaultVisibleState = SodaFloatingBanner.VisibleState.GONE_COMPLETED,
        visibleStateFlowProvider = { createTakeStateFlow(this) as Flow<Boolean> },
        checkIsVisible = { isMainCamera(this) }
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
        CameraTakeConfirmLayer.ConfirmLayerCallback {
            onConfirmRequested()
        }

    /**
     * The same instance is handed to BeautyPanelBinder and to CameraTakeConfirmLayer.
     */
    private val beautyManager: BeautyManager =
        BeautyManager(
            SodaApplication.getContext(),
            BeautyManager.Location.CAMERA
        )

    private val appliedMakeupRepository: AppliedMakeupRepository =
        AppliedMakeupRepository()

    private val faceShapePowerRepository: FaceShapePowerRepository = FaceShapePowerRepository()
    private val cameraEventRepository = ProgressTracker()

    private val centerLayoutListener: CameraCenterLayout.Listener =
        object : CameraCenterLayout.Listener {
            override fun onRenderReady() {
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

            override fun onBrightnessTrackingStart() {}

            override fun hideProgress(th: Throwable?) {
                // The loading flag is cleared before branching, so it goes back to false on both
                // the error path and the success path.
                cameraActivityViewModel.loadingState().setLoading(false)

                // A non-null throwable shows an error on the handler; null means success and only
                // dismisses it.
                if (th != null) {
                    remoteAsyncProgressHandler.showError(requireActivity(), th)
                } else {
                    remoteAsyncProgressHandler.dismiss()
                }
            }

            override fun showProgress() {
                // Raises the loading flag before the progress display appears, the mirror of
                // onProgressEnd.
                cameraActivityViewModel.loadingState().setLoading(true)
                remoteAsyncProgressHandler.show()
            }

            // Passes the step counts and byte count straight through to the handler unchanged.
            override fun updateProgress(current: Int, total: Int, bytes: Long) {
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
            override fun onQualityModeSwitched() {
                // The earlier scheduling is cancelled before a new one is made. The filter and
                // more buttons follow this same cancel-then-schedule pair.
                DelayedRunner.cancel(getCloseAction())
                DelayedRunner.schedule(getCloseAction())
            }

            override fun onFilterButtonClicked() {
                DelayedRunner.cancel(getCloseAction())
                DelayedRunner.schedule(getCloseAction())
            }

            override fun onMoreButtonClicked() {
                DelayedRunner.cancel(getCloseAction())
                DelayedRunner.schedule(getCloseAction())
            }

            // The switch button leaves any close action that is already scheduled untouched.
            override fun onSwitchButtonClicked() {}
        }
    /**
     * JSON status text consumed by handleSubscribeMessage and reset to empty afterwards.
     */
    private var lastStatus = ""

    /**
     * Passes both values unchanged to onCenterLayoutChanged.
     */
    private val centerTouchListener =
        object : CenterTouchHandler.PreviewTapListener { override fun onPreviewTap(x: Float, y: Float) = updateBottomLayout(x, y) }

    /**
     * A separate serial slot from the camera subscription, so replacing the preview subscription
     * disposes only the previous preview one.
     */
    private val previewDisposable = SerialDisposable()

    private val bottomLayoutListener =
        object : BaseCameraBottomLayout.BottomLayoutListener {
            override fun onShutterClicked() {
                // Taking a shot clears any preview tooltip.
                previewTooltipViewModel.setTooltip(PreviewTooltipType.NULL)
            }

            override fun onGalleryStateChanged(isGalleryOpening: Boolean) {
                // Requires centerLayout to be set when gallery state changes; the !! throws
                // NullPointerException otherwise. Distortion rendering follows the gallery-opening
                // flag.
                centerLayout!!.cameraRenderView.setCanRenderDistortion(isGalleryOpening)
            }

            override fun onVideoPlayStateChanged(isPlayingVideo: Boolean) {
                // The center layout is disabled while a video plays and enabled again when
                // playback stops.
                setCenterLayoutEnabled(!isPlayingVideo)
            }

            override fun onSubMenuClicked() {
                // Opening a sub menu hides the preview tooltip, the same as the shutter does.
                previewTooltipViewModel.setTooltip(PreviewTooltipType.NULL)
            }
        }

/*
 * Runs the camera capture screen inside the bottom-navigation host. Incoming scheme requests are
 * routed here: store and feed links go to child menus, and other links drive the bottom event
 * layout, the confirm layer, quality mode, camera mode and color light. The result is then
 * recorded with SchemeManager. The fragment also positions overlay views by aspect ratio, clears
 * shutter and countdown state when a timer ends, and forwards remote-API loading events. View
 * references are nullable fields that must be filled before the methods that dereference them with
 * !! are called.
 */
    private var layoutCalculator: ActivityHolder? = null
    /**
     * Null until assigned; the banner callbacks and showBottomMessage force-unwrap it, so they
     * throw if they run before it is set.
     */
    private var bottomEventLayout: CameraBottomEventLayout? = null
    private var countdownView: TextView? = null
    private var confirmLayer: CameraTakeConfirmLayer? = null
    /**
     * Must be assigned before onViewCreated, because every lookup below reads it and a lateinit
     * read before assignment throws.
     */
    lateinit var rootView: View

    /**
     * Read only when the splash loading black view is bound, to decide whether it starts VISIBLE
     * or GONE.
     */
    private var blackScreenVisible: Boolean = false

    private var bottomView: View? = null

    /**
     * The bottom bar's container (take_bottom_btn_layout): it steps aside (INVISIBLE) while the more layer, the
     * menu or a panel is open. A view of its own: bottomView is the splash loading black view.
     */
    private var bottomBarLayout: View? = null

    private var captureImageView: ImageView? = null
    private var centerLayout: CameraCenterLayout? = null

    private var topButtonsLayer: CameraTopButtonsLayer? = null

    private var aspectTopView: View? = null

    /**
     * Holds the subscription made in setupRemoteApiStub, so that subscription lives as long as
     * this composite is not cleared.
     */
    private val disposables = CompositeDisposable()

    /**
     * A missing extras bundle or a missing key counts as false. The result is true only when the
     * purchase manager is enabled and either the screen is not in GNB mode or the intent flags a
     * scheme-landing camera.
     */
    private fun isSchemeLandingAllowed(): Boolean {

        val isSchemeLandingCamera = requireActivity().intent.extras?.getBoolean(
            "keyIsSchemeLandingCamera", false
        ) ?: false

        return (!isGnbMode() || isSchemeLandingCamera) && PurchaseManager.isEnabled()
    }

    // The host shows the GNB when it is none of the feed, event or other-app cameras.
    private fun isGnbMode(): Boolean = (activity as? CameraActivity)?.isGnbAvailable() ?: false

    private fun ignoreEvent(value: Boolean) {
    }

    /**
     * Every pending-action emission triggers a popup check, and the Unit payload is ignored.
     */
    private fun onPendingActionEvent(unit: Unit) {
        checkPendingPopup()
    }

    private fun openGallery(unit: Unit) {
        GalleryActivity.startGallery(cameraController.activity)
    }

    /**
     * Main entry point for handling incoming scheme requests.
     */
    private fun handleSchemeData(schemeData: SchemeManager.SchemeData) {
        // Returning early here, or on saved state, leaves the scheme neither handled nor pending
        // in SchemeManager.
        if (!isAdded) return
        if (isStateSaved) return
        // When a child menu takes the scheme, that path has already marked it handled, so the
        // pending/handled marking at the end of this method is skipped.
        if (handleSchemeForChild(schemeData)) return

        when (schemeData) {
            is CameraScheme.TabScheme -> {
                // Most branches dismiss the confirm layer first, so the selection applies to the
                // live camera UI rather than to a confirm screen left behind it.
                confirmLayerViewModel.dismiss()
                bottomEventLayout?.selectTab(schemeData.category, schemeData.key, schemeData.value)
            }

            is CameraScheme.MakeupScheme -> {
                confirmLayerViewModel.dismiss()
                bottomEventLayout?.onMakeupSchemeReceived(schemeData.category, schemeData.value)
            }

            is CameraScheme.BeautyScheme -> {
                confirmLayerViewModel.dismiss()
                // The Runnable is built and run at once on the calling thread, so this acts as a
                // direct call.
                Runnable {
                    bottomEventLayout?.applyBeautyScheme(schemeData.category, schemeData.key, schemeData.value)
                }.run()
            }

            is CameraScheme.FilterScheme -> {
                confirmLayerViewModel.dismiss()

                // An iPhone-like quality mode is replaced before the filter is applied:
                // HIGH_QUALITY if purchased, NATURAL otherwise. Then the filter tab is selected.
                // Example: not purchased and in iPhone mode gives NATURAL plus the FILTER tab.
                if (getQualityModeViewModel().mode.isIPhoneMode()) {
                    getQualityModeViewModel().applyQualityMode(
                        if (PriceFormatter.isVipUser()) {
                            QualityMode.HIGH_QUALITY
                        } else {
                            QualityMode.NATURAL
                        }
                    )

                    bottomEventLayout?.selectTab(schemeData.category, TabName.FILTER)
                }

                bottomEventLayout?.applyFilterScheme(
                    schemeData.category,
                    schemeData.filterId,
                    schemeData.groupId,
                    schemeData.option
                )
            }

            is CameraScheme.FilterGroupScheme -> {
                // This branch, unlike its neighbours, does not dismiss the confirm layer.
                if (getQualityModeViewModel().mode.isIPhoneMode()) {
                    getQualityModeViewModel().applyQualityMode(
                        if (PriceFormatter.isVipUser()) {
                            QualityMode.HIGH_QUALITY
                        } else {
                            QualityMode.NATURAL
                        }
                    )

                    bottomEventLayout?.selectTab(schemeData.category, TabName.FILTER)
                }

                bottomEventLayout?.applyStyleScheme(schemeData.category, schemeData.groupId)
            }

            is CameraScheme.StyleScheme -> {
                confirmLayerViewModel.dismiss()

                if (getQualityModeViewModel().mode.isIPhoneMode()) {
                    getQualityModeViewModel().applyQualityMode(
                        if (PriceFormatter.isVipUser()) {
                            QualityMode.HIGH_QUALITY
                        } else {
                            QualityMode.NATURAL
                        }
                    )

                    bottomEventLayout?.selectTab(schemeData.category, TabName.STYLE)
                }

                bottomEventLayout?.applyTemplateScheme(
                    schemeData.category,
                    schemeData.styleId,
                    schemeData.groupId
                )
            }

            is CameraScheme.StyleGroupScheme -> {
                confirmLayerViewModel.dismiss()

                if (getQualityModeViewModel().mode.isIPhoneMode()) {
                    getQualityModeViewModel().applyQualityMode(
                        if (PriceFormatter.isVipUser()) {
                            QualityMode.HIGH_QUALITY
                        } else {
                            QualityMode.NATURAL
                        }
                    )

                    bottomEventLayout?.selectTab(schemeData.category, TabName.STYLE)
                }

                bottomEventLayout?.applyStyleItem(schemeData.category, schemeData.groupId)
            }

            is CameraScheme.CameraOpenScheme -> {
                // Open events are logged only for the normal camera. A preview from the store logs
                // "PCP:store,GSP:<start path>", any other preview logs "PCP:scheme,GSP:<start
                // path>", and a non-preview open logs "MCP:scheme".
                if (getCameraModel().isNormalCamera()) {
                    if (schemeData.isPreview) {
                        if (schemeData.isFromStore) {
                            AnalyticsLogger.sendEvent(
                                "camera", "previewCam", "open",
                                "PCP:store,GSP:" + gnbViewModel.currentMenuType.startPathName
                            )
                        } else {
                            AnalyticsLogger.sendEvent(
                                "camera", "previewCam", "open",
                                "PCP:scheme,GSP:" + gnbViewModel.currentMenuType.startPathName
                            )
                        }
                    } else {
                        AnalyticsLogger.sendEvent(
                            "camera", "mainCam", "open", "MCP:scheme"
                        )
                    }
                }

                // Non-preview opens pass true, preview opens pass false.
                val shouldHide = !schemeData.isPreview
                clearOrHideChildren(shouldHide)
            }

            is CameraScheme.TakeModeScheme -> {
                confirmLayerViewModel.dismiss()
                bottomEventLayout?.scrollListToTakeMode(schemeData.extraMode)
            }

            is CameraScheme.PresetScheme -> {
                // Devices at level B or below return before the final marking, so the scheme stays
                // unmarked.
                if (AppConfig.getDeviceLevel().isLevelBOrBelow) {
                    return
                }

                confirmLayerViewModel.dismiss()

                if (schemeData.extraMode != null) {
                    bottomEventLayout?.scrollListToTakeMode(schemeData.extraMode)
                }

                // The filter is applied only when a filter or group is given and the target mode
                // is not iPhone-like. Example: filterId -1 with groupId 0 skips it, and filterId 5
                // in a non-iPhone mode applies it.
                if ((schemeData.filterId != -1 || schemeData.groupId != 0) && !schemeData.qualityMode.isIPhoneMode()) {
                    bottomEventLayout?.applyFilterScheme(
                        schemeData.category,
                        schemeData.filterId,
                        schemeData.groupId,
                        schemeData.option
                    )
                }

                // The quality mode is applied after the filter. This ordering keeps a filter
                // applied above from being overridden by the mode switch that the filter branches
                // perform.
                getQualityModeViewModel().applyQualityMode(schemeData.qualityMode, true)

                // This reads the mode after applying it, so selectedId is used only when the
                // applied mode ended up iPhone-like.
                if (schemeData.selectedId != null && getQualityModeViewModel().mode.isIPhoneMode()) {
                    getQualityModeViewModel().updateModeChange(true)
                    getQualityModeViewModel().setSelectedId(schemeData.selectedId!!)
                }
            }

            is CameraScheme.CameraPositionScheme -> {
                confirmLayerViewModel.dismiss()
                bottomEventLayout?.applyCameraSchemePosition(schemeData.category, schemeData.position)
            }

            is CameraScheme.ColorLightScheme -> {
                // Color light is only driven in PHOTO mode, so any other mode is switched first.
                if (cameraModeViewModel.getCurrentMode() != CameraMode.PHOTO) {
                    cameraModeViewModel.setMode(CameraMode.PHOTO)
                }

                // When the front camera is not active, the code subscribes to the next
                // camera-opened emission before switching. take(1) makes the color light apply
                // once, after the new camera opens. The subscription is tied to viewDisposables.
                if (!cameraController.isFrontCamera()) {
                    // Applies the color light once the switched camera has opened
                    val disposable = RxUtils.applySchedulers(cameraController.getCameraOpenedSubject().take(1L))
                        .subscribe {
                            colorLightViewModel.enableWithDefaultColor()
                            colorLightViewModel.setSelectedColor(schemeData.color)
                        }
                    RxUtils.addTo(disposable, getDisposables())
                    cameraController.switchCamera()

                } else {
                    colorLightViewModel.enableWithDefaultColor()

                    colorLightViewModel.setSelectedColor(schemeData.color)
                }
            }
        }

        // Inside a GNB sub menu the scheme is kept pending for later dispatch, and otherwise it is
        // marked handled.
        if (getGnbMenuType().isGNBSubMenu()) {
            SchemeManager.getInstance().markPending()
        } else {
            SchemeManager.getInstance().markHandled()
        }
    }

    /**
     * This applies only when the current menu type sends schemes to its child. Store schemes open
     * the detail or list sub menu depending on isDetail, and feed schemes open the feed sub menu,
     * both in fragment_container. The scheme is then stored as pending for that sub menu and
     * marked handled, and true is returned. Any other scheme returns false.
     */
    private fun handleSchemeForChild(schemeData: SchemeManager.SchemeData): Boolean {
        return if (getGnbMenuType().sendSchemeToChild) {
            when (schemeData) {
                is SchemeManager.StoreScheme -> {
                    // Example: a store scheme with isDetail true opens SUB_CAMERA_STORE_DETAIL.
                    val subMenu =
                        if (schemeData.isDetail) GNBMenuType.SUB_CAMERA_STORE_DETAIL else GNBMenuType.SUB_CAMERA_STORE
                    openMenu(
                        subMenu,
                        schemeData,
                        R.id.fragment_container,
                        true
                    )
                    SchemeManager.getInstance()
                        .setPendingScheme(schemeData, subMenu)
                    SchemeManager.getInstance().markHandled()
                    true
                }
                is SchemeManager.FeedScheme -> {
                    val subMenu = GNBMenuType.SUB_CAMERA_FEED
                    openMenu(
                        subMenu,
                        schemeData,
                        R.id.fragment_container,
                        true
                    )
                    SchemeManager.getInstance()
                        .setPendingScheme(schemeData, subMenu)
                    SchemeManager.getInstance().markHandled()
                    true
                }
                else -> false
            }
        } else {
            false
        }
    }

    /**
     * The top margin is 10dp, plus the layout calculator's top offset for 1:1 only. Example at
     * density 3: 30px, or 30 + 120 = 150px with an offset of 120. This needs layoutCalculator and
     * aspectTopView already set, and it changes the existing layout params in place.
     */
    private fun applyAspectTopMargin(aspectRatioType: AspectRatioType) {

        var yMargin = DensityUtils.dp(10f)

        if (aspectRatioType == AspectRatioType.ONE_TO_ONE) {
            yMargin += layoutCalculator!!.getTopOffset()
        }

        val layoutParams = aspectTopView!!.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = yMargin
    }

    /**
     * This uses the same margin rule as applyAspectTopMargin, applied to the capture image view,
     * which must already be set.
     */
    private fun applyPreviewTopMargin(aspectRatioType: AspectRatioType) {

        var yMargin = DensityUtils.dp(10f)

        if (aspectRatioType == AspectRatioType.ONE_TO_ONE) {
            yMargin += layoutCalculator!!.getTopOffset()
        }

        val layoutParams = captureImageView!!.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = yMargin
    }

    /**
     * A null selection leaves the filter power unchanged.
     */
    private fun onFilterSelected(sodaFilterListModel: SodaFilterListModel?) {
        if (sodaFilterListModel != null) {
            applyFilterPower(sodaFilterListModel.power)
        }
    }

    private fun onRefreshEvent(unit: Unit) {
        refreshController()
    }

    /**
     * The timer-started subject always receives false. Only a cancel stops the countdown animation
     * and emits false on the confirm and video-record-end streams. The shutter resets for video or
     * for a cancel. Example: a photo timer that finishes normally hides the countdown but keeps
     * the shutter state.
     */
    private fun onTimerFinished(canceled: Boolean) {
        val timerStartedEvent: BehaviorSubject<Boolean> = cameraController.cameraModel.timerStartedEvent
        timerStartedEvent.onNext(false)
        if (canceled) {
            countdownView!!.animate().cancel()
            cameraController.cameraModel.onTimerToConfirm.onNext(false)
            cameraController.cameraModel.onVideoTimerToRecordEnd.onNext(false)
        }
        bottomEventLayout!!.onTimerEnded(canceled)
        countdownView!!.visibility = View.GONE
        if (cameraModeViewModel.getCurrentMode() == CameraMode.VIDEO || canceled) {
            bottomEventLayout!!.enableShutter()
        }
        cameraActivityViewModel.setTimerRunning(false)
    }

    private fun isTrue(value: Boolean): Boolean {
        return value
    }

    private fun isFalse(value: Boolean): Boolean {
        return !value
    }

    /**
     * The loading stub is wrapped in a handler, and its events are forwarded to
     * onRemoteApiLoadingEvent. The field is assigned only after the subscription is in place.
     */
    private fun setupRemoteApiStub() {
        val stub: ViewStub = rootView.findViewById<ViewStub>(R.id.layout_camera_remote_api_loading_stub)!!
        val progressHandler = RemoteAsyncProgressHandler(stub)

        val disposable = progressHandler.getEvents()
            .subscribe {
                cancelRemoteAsyncProgress(this, it)
            }
        RxUtils.addTo(disposable, disposables)
        remoteAsyncProgressHandler = progressHandler
    }

    /**
     * If the confirm layer is not set, this does nothing.
     */
    private fun applyConfirmAspectRatio(aspectRatioType: AspectRatioType) {
        confirmLayer?.setAspectRatio(aspectRatioType)
    }

    private fun getFirstValue(pair: Pair<Boolean, *>): Boolean {
        return pair.first
    }

/*
 * Runs the camera capture screen as a fragment. It wires view-model streams to views, drives the
 * countdown label, opens store and settings pages as child fragments, and reacts to capture
 * results. Many view fields are nullable but dereferenced with !! in the handlers, so those
 * handlers must only run after the views are assigned. View models and the camera controller are
 * resolved lazily through typed getters. The companion's static helpers take the fragment as a
 * parameter and serve as the bodies of its listeners and subscribers.
 */
    private var soundToggleView: ImageView? = null
    private val countdownTextView: TextView? get() = countdownView
    private lateinit var remoteAsyncProgressHandler: RemoteAsyncProgressHandler
    private var cameraTakeHelper: CameraTakeHelper? = null
    private var topLayout: CameraTopButtonsLayer? = null
    // The overlay of the preview is the centre layout.
    private val overlayController: CameraCenterLayout? get() = centerLayout
    /**
     * Set when a photo capture succeeds while the camera is not ready, so the taken-photo count is
     * not raised at that moment.
     */
    private var pendingPhotoCountIncrement = false
    private var confirmLayout: CameraTakeConfirmLayer? = null
    private val cameraControllerLazy: LazyValue<*> = lazy { cameraController }
    private val cameraFilterViewModelLazy: LazyValue<*> = lazy { cameraFilterViewModel }
    private lateinit var lifecycleScopedViewModelLazy: LazyValue<*>
    private val scrollContentViewModelLazy: LazyValue<*> = lazy { scrollContentViewModel }
    private lateinit var activityScopedViewModelLazy: LazyValue<*>
    private lateinit var sharedViewModelLazy: LazyValue<*>
    /**
     * Holds the running count of photos taken; onCaptureCompleted reads its current value with !!,
     * so it must hold a value before the first successful photo capture.
     */
    private val takenPhotoCountSubject: BehaviorSubject<Int> = BehaviorSubject.createDefault(0)
    private val cameraTakeConfirmLayerListener: CameraTakeConfirmLayer.ConfirmLayerCallback = confirmListener
    /**
     * Holds the one-shot subscription created in subscribeCameraReady.
     */
    private val cameraReadyDisposable = SerialDisposable()

    /**
     * Returns true only when a banner popup fragment exists and is visible, after notifying the
     * popup view model, removing the fragment and telling CameraNavigator the popup closed; a
     * hidden or absent popup leaves everything untouched and returns false.
     */
    private fun dismissCameraPopup(): Boolean {
        val cameraBannerPopupFragment: Fragment? =
            requireActivity().supportFragmentManager.findFragmentByTag(CameraPopupFragment.getTag())

        if (cameraBannerPopupFragment != null && !cameraBannerPopupFragment.isHidden) {
            cameraPopupViewModel.onPopupDismissed()
            cameraPopupViewModel.hide()
            // commitAllowingStateLoss lets the removal go through even after the activity has
            // saved its state, where a plain commit would throw.
            requireActivity().supportFragmentManager.beginTransaction().remove(cameraBannerPopupFragment)
                .commitAllowingStateLoss()
            CameraNavigator.instance.onPopupClosed()
            return true
        }
        return false
    }

    private fun initSoundToggle() {
        // The lookup may yield null, in which case no click listener is attached and
        // soundToggleView stays null.
        val view: ImageView? = rootView.findViewById(R.id.sound_toggle)
        soundToggleView = view
        view?.setOnClickListener { clicked -> onSoundToggleClicked(this, clicked) }
        // Shown while the current style has sound; selected while that sound plays (not muted).
        disposables4.add(contentSoundViewModel.selectedObservable.subscribe { hasSound ->
            view?.visibility = if (hasSound) View.VISIBLE else View.GONE
        })
        disposables4.add(contentSoundViewModel.observeSilentContent().subscribe { silent -> view?.isSelected = !silent })
    }

    private fun resetLayouts() {
        // Both layouts are dereferenced with !!, so this must not run before centerLayout and
        // bottomEventLayout are assigned.
        centerLayout!!.restorePreviewState()
        val bottomLayout: BaseCameraBottomLayout = bottomEventLayout!!
        bottomLayout.resetFilterState()
    }

    private fun refreshFilterLayouts() {
        // Copies the controller's current filter and power into the filter view model first, so
        // the bottom layout and overlay refresh against the updated selection.
        cameraFilterViewModel.updateSelectedFilter(
            cameraController.getSelectedFilter(),
            cameraController.getSelectedFilter().power
        )
        val bottomLayout: BaseCameraBottomLayout = bottomEventLayout!!
        bottomLayout.refreshFilterState()
        overlayController!!.refreshFilter()
    }

    /**
     * Zip pairs the n-th activity-ready event with the n-th preview-started event whose value
     * passes isPreviewStarted; take(1) then limits onCameraFirstReady to a single call.
     */
    private fun subscribeCameraReady() {
        val activityReady: Observable<Unit> =
            cameraActivityViewModel.getCameraReadyEvent().doOnNext { onActivityReadyEvent(it) }
        val previewStarted: Observable<Boolean> = cameraUiViewModel.getPreviewStartedEvent()
            .filter { isTrue(it) }
            .doOnNext { onPreviewStarted(it) }
        val firstReady: Observable<Unit> = Observable.zip(
            activityReady,
            previewStarted,
            BiFunction<Unit, Boolean, Unit> { unit, started -> mergeToUnit(unit, started) }
        ).take(1L)
        val disposable: Disposable = RxUtils.applySchedulers(firstReady).subscribe { onCameraFirstReady(this, it) }
        cameraReadyDisposable.set(disposable)
    }

    // The steps to the camera's first ready state are logged as startup times, as onCreateView's are.
    private fun onActivityReadyEvent(unit: Unit) {
        SodaApplication.logTime("CameraTakeFragment.onActivityReady")
    }

    private fun onPreviewStarted(started: Boolean) {
        SodaApplication.logTime("CameraTakeFragment.onPreviewStarted")
    }

    private fun onCameraFirstReady(fragment: CameraTakeFragment, unit: Unit) {
        SodaApplication.logTime("CameraTakeFragment.onCameraFirstReady")
    }

/*
 * Drives the camera capture screen's views from state changes. It shows the burst shot and smart
 * blur tooltips, sizes the bottom and content areas for table mode or the chosen aspect ratio,
 * opens the video confirm layer after a recording, and logs user settings at launch. The companion
 * helpers take the fragment as an argument and read its nullable view fields with `!!`, so they
 * must only run after those views are bound. They share `takeCountSubject`,
 * `smartBlurTooltipShown`, `isVideoCountPending` and `deferredRunnable`, and several screen and
 * capture sources are merged into one distinct boolean flow.
 */
    /**
     * Shown only for burst counts of 5 or 10. Its visibility also sets the top margin of
     * `rightLabelView`.
     */
    private var burstShotTooltip: View? = null
    private var smartBlurTooltip: View? = null
    /**
     * Its top margin switches between 10 dp and 45 dp, depending on whether the burst shot tooltip
     * is visible.
     */
    private var rightLabelView: TextView? = null
    /**
     * Supplies the window height and top inset used when laying out table mode.
     */
    private var screenMetrics: ScreenMetrics? = null
    var uiTypeDetector: UITypeDetector? = null
    private var bottomLayer: CameraBottomLayer? = null
    private var contentContainer: View? = null
    /**
     * When true, the next video confirm adds one to `takeCountSubject` and clears this flag, so
     * one pending flag counts at most one take. It is the count owed by a capture that succeeded
     * while the camera was not ready (pendingPhotoCountIncrement).
     */
    private var isVideoCountPending: Boolean
        get() = pendingPhotoCountIncrement
        set(value) { pendingPhotoCountIncrement = value }
    private lateinit var takeViewModelLazy: LazyValue<*>
    private lateinit var styleViewModelLazy: LazyValue<*>
    private lateinit var uiThemeViewModelLazy: LazyValue<*>
    private lateinit var popupViewModelLazy: LazyValue<*>
    private lateinit var bottomViewModelLazy: LazyValue<*>
    private lateinit var stateViewModelLazy: LazyValue<*>
    /**
     * Incremented as `value!! + 1`, so it must already hold a value before a pending video count
     * is applied: the taken-photo count, takenPhotoCountSubject.
     */
    private val takeCountSubject: BehaviorSubject<Int> get() = takenPhotoCountSubject
    /**
     * Whether the smart blur tooltip shows: `onSmartBlurChanged` sets it to true and
     * hideGuideView, which hides the tooltip, to false (flagSubject).
     */
    private val smartBlurTooltipShown: BehaviorSubject<Boolean> get() = flagSubject

    private fun getUiThemeViewModel(): UiThemeViewModel {
        return uiThemeViewModelLazy.value as UiThemeViewModel
    }

    /**
     * Saves the power under the selected filter and the current lens facing. It then updates the
     * global `FilterSettings` value and reapplies the selected LUT, so `centerLayout` must be
     * bound.
     */
    private fun applyFilterPower(filterPower: Float) {
        val selectedSodaFilterModel: SodaFilterListModel = cameraFilterViewModel.getSelectedSodaFilterModel()!!
        cameraFilterViewModel.getFilterHelper()
            .storePower(selectedSodaFilterModel, getCameraController().isFrontCamera(), filterPower)
        FilterSettings.filterPower = filterPower
        centerLayout!!.setLutFilter(selectedSodaFilterModel.lutFilterModel)
    }

    private fun getTakeViewModel(): TakeViewModel {
        return takeViewModelLazy.value as TakeViewModel
    }

/*
 * Drives the camera capture screen: it keeps references to its bottom, center, confirm and
 * nickname layers and reads activity-scoped view models for VIP content, beauty and style.
 * Burst-shot and tooltip streams are subscribed in subscribeViewModels, and their subscriptions
 * are collected in one composite disposable. The current style item's values are pushed into the
 * center layout's renderer. Companion helpers take the fragment as an argument and either update
 * views or compute boolean gates such as whether taking a picture is blocked. The layer fields are
 * nullable but most helpers force-unwrap them, so the fields must be assigned before any helper
 * runs.
 */
    /**
     * These view models are scoped to the activity, so other fragments of the same activity see
     * the same instances, and the instances outlive this fragment's view.
     */
    private val vipContentViewModel: VipContentViewModel by activityViewModels()

    private val visibleLifecycleOwner: VisibleLifecycleOwner by FragmentVisibleLifecycleOwnerDelegate(this)

    /**
     * These stay null until assigned. Callers that use !! on them throw a NullPointerException if
     * they run before assignment.
     */
    private var bottomMarginView: View? = null
    private var nicknameLayer: NicknameLayer? = null

    private fun subscribeViewModels() {
        // Each burst-shot countdown (one before each shot) is run by startBurstShot.
        val observable = burstShotViewModel.countdownObservable.subscribe { startBurstShot(this, it) }
        disposables4.add(observable)

        // Repeated equal values are dropped before the isFalse filter, so hideCountdownView runs
        // at most once per change of the burst-shooting state.
        val disposable = burstShotViewModel.burstingObservable.distinctUntilChanged()
            .filter { isFalse(it) }
            .subscribe { hideCountdownView(it) }
        disposables4.add(disposable)

        disposables4.add(
            burstShotViewModel.burstingObservable.distinctUntilChanged()
                .subscribe { cameraActivityViewModel.setBurstShotStarted(it) }
        )

        val behaviorSubjectObservableTransformer = getHighQualityTooltipViewModel().stateObservable
            .subscribe { updateTopMargins(this, it) }

        RxUtils.addTo(behaviorSubjectObservableTransformer, disposables4)
    }

    private fun applyStickerSettings(item: StyleItem3) {
        // The quality mode is read once per call, but the front-camera flag is queried again for
        // every value below.
        val operationMode = getCameraController().qualityModeViewModel.mode
        val type = item.getContentType()
        if (type == SodaStickerContentType.SODA_STYLE) {
            val sticker = item.getSticker()
            if (sticker != null && sticker.hasSliderSetting()) {
                // In the slider branch, the renderer matrix follows slider order. For example,
                // sliders FILTER, ETC and an unknown type give [filterValue, etcValue, 0f]. CUSTOM
                // reuses freeValue, and null slider settings give an empty array.
                centerLayout!!
                    .setRendererMatrix(item.getSliderSettings()
                        ?.sliders?.map { slider ->
                            when (slider.type) {
                                "FILTER" -> item.getFilterIntensity(operationMode, getCameraController().isFrontCamera())
                                "FREE" -> item.getFreeIntensity(operationMode, getCameraController().isFrontCamera())
                                "CUSTOM" -> item.getFreeIntensity(operationMode, getCameraController().isFrontCamera())
                                "EFFECT" -> item.getEffectIntensity(operationMode, getCameraController().isFrontCamera())
                                "ETC" -> item.getEtcIntensity(operationMode, getCameraController().isFrontCamera())
                                "MAKEUP" -> item.getMakeupIntensity(operationMode, getCameraController().isFrontCamera())
                                "KIRAKIRA" -> item.getKirakiraIntensity(operationMode, getCameraController().isFrontCamera())
                                else -> 0f
                            }
                        }?.toFloatArray() ?: floatArrayOf()
                    )
            } else {
                // Without a sticker or its slider setting, the five values are set one by one:
                // filter goes to contrast, makeup to value, kirakira to warmth, effect to
                // brightness and free to saturation.
                centerLayout!!.setFilterPower(item.getFilterIntensity(operationMode, getCameraController().isFrontCamera()))
                centerLayout!!.setMakeupPower(item.getMakeupIntensity(operationMode, getCameraController().isFrontCamera()))
                centerLayout!!.setRendererWarmth(item.getKirakiraIntensity(operationMode, getCameraController().isFrontCamera()))
                centerLayout!!.setRendererBrightness(item.getEffectIntensity(operationMode, getCameraController().isFrontCamera()))
                centerLayout!!.setRendererSaturation(item.getFreeIntensity(operationMode, getCameraController().isFrontCamera()))
            }
        } else if (type == SodaStickerContentType.UGC_POST) {
            // A UGC post sets only contrast and value. Content types other than SODA_STYLE and
            // UGC_POST leave the renderer unchanged.
            centerLayout!!.setFilterPower(item.getFilterIntensity(operationMode, getCameraController().isFrontCamera()))
            centerLayout!!.setMakeupPower(item.getMakeupIntensity(operationMode, getCameraController().isFrontCamera()))
        }
    }

    private fun updateStyleInfo(isShowStyleName: Boolean) {
        // The bottom layout is refreshed only if it exists, but the center layout is required and
        // throws if it is null.
        bottomEventLayout?.refreshStyle()

        centerLayout!!.applyStyle(styleViewModel.currentStyleItem)
        if (isShowStyleName) {
            centerLayout!!.showStyleName()
        }
    }

/*
 * Runs the camera capture screen. It shows or hides a purchase popup fragment, places the
 * countdown text above the preview, and switches the screen into confirm mode after a shot. The
 * companion helpers take the fragment as a parameter and reach into its nullable view fields, many
 * through !!, so those fields must be assigned before the helpers run. Burst shooting is an Rx
 * chain whose subscription is handed to an activity-scoped BurstShotViewModel, so burst state
 * outlives this fragment's view.
 */
    private var cameraContainerView: View? = null
    private var bottomControls: NicknameLayer? = null
    private var focusController: VerticalMenuPresenter? = null

    /**
     * Returns without change when there is no activity, an overlay is showing, or the user has
     * purchased. When a layout picture exists it only marks the popup as deferred; otherwise it
     * clears the deferral and adds, shows or hides the popup fragment.
     */
    private fun updateCameraPopup(isShow: Boolean) {
        val activity: FragmentActivity = activity ?: return
        if (!isOverlayShowing() && !PurchaseManager.isPremiumUser()) {
            // The popup is deferred while a layout picture is being edited
            if (getLayoutPictureViewModel().hasLayout()) {
                cameraPopupViewModel.setPopupDeferred(true)
                return
            }
            cameraPopupViewModel.setPopupDeferred(false)
            // The transaction is always committed, even when neither branch adds an operation.
            val transaction: FragmentTransaction = activity.supportFragmentManager.beginTransaction()
            val supportFragmentManager: FragmentManager = activity.supportFragmentManager
            val fragment: Fragment? = supportFragmentManager.findFragmentByTag(CameraPopupFragment.getTag())
            if (isShow) {
                if (fragment == null) {
                    // The container comes from a ViewStub, which can inflate only once; later
                    // calls find the container and skip inflating.
                    if (activity.findViewById<View>(R.id.camera_popup_container) == null) {
                        activity.findViewById<ViewStub>(R.id.camera_popup_stub)!!.inflate()
                    }
                    // Added under its tag so later calls find it with findFragmentByTag and show
                    // or hide it instead of adding a second copy.
                    transaction.replace(
                        R.id.camera_popup_container,
                        CameraPopupFragment.create(),
                        CameraPopupFragment.getTag()
                    )
                } else if (fragment.isHidden) {
                    transaction.show(fragment)
                }
            } else if (fragment != null && !fragment.isHidden) {
                // Animations must be set before hide so that the hide operation slides out.
                transaction.setCustomAnimations(R.anim.slide_in_bottom, R.anim.slide_out_bottom)
                transaction.hide(fragment)
            }
            // Commits synchronously, so the next call's tag lookup sees this result, and the
            // commit is allowed even after state was saved.
            transaction.commitNowAllowingStateLoss()
        }
    }

    private fun initCountdownView(rootView: View) {
        val view = rootView.findViewById<TextView>(R.id.take_picture_timer_text_view)
        countdownView = view
        // Soft 3 dp shadow with no offset so the digits stay readable over the preview.
        view?.setShadowLayer(DensityUtils.dp(3.0f).toFloat(), 0.0f, 0.0f, Color.parseColor("#26000000"))
        countdownView?.visibility = View.GONE
        // Lifts the countdown above a 3:4 preview; for example a 1440 px preview plus dp(100) =
        // 300 px at density 3 gives a 1740 px margin. Needs layoutCalculator set first.
        val bottomMargin = layoutCalculator!!.getPreviewHeight(AspectRatioType.THREE_TO_FOUR, false) + DensityUtils.dp(100.0f)
        (countdownView?.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = bottomMargin
    }

/*
 * Wires the camera capture screen's view models to its views: one setup method subscribes to many
 * reactive streams and turns their combined values into visibility, height and panel changes on
 * the fragment's layers and controllers. Most chains feed several flags through combineLatest into
 * one Boolean or visibility constant, drop repeats with distinctUntilChanged, and switch to the
 * main thread before touching a view. Subscriptions go into disposables4, apart from two that go
 * into viewDisposables, so each group is disposed together with its owner. The layer and
 * controller fields are nullable and are reached with safe calls, so an emission that arrives
 * while one is unset is skipped.
 */
    private var topIPhoneLayer: CameraTopIPhoneLayer? = null
    private var swapController: CameraSwapController? = null

    /**
     * These view models are scoped to this fragment through viewModels(), unlike the beauty and
     * makeup view models that initViewModels obtains from the activity.
     */
    private val cameraFilterViewModel2: CameraFilterViewModel2 by viewModels()

    /**
     * Makes every subscription for the screen; calling it twice would register each subscriber
     * again.
     */
    private fun initViewModels() {
        // Taken from the activity's ViewModelProvider, so these instances are shared with anything
        // else that uses the same activity scope.
        val faceBeautyViewModel: CameraFaceBeautyViewModel = ViewModelProvider(requireActivity()).get(CameraFaceBeautyViewModel::class.java)
        val advancedBeautyViewModel: CameraAdvancedBeautyViewModel = ViewModelProvider(requireActivity()).get(CameraAdvancedBeautyViewModel::class.java)
        // Declared as MakeupViewModel but looked up by the CameraMakeUpViewModel class, so the
        // subtype instance is returned.
        val makeUpViewModel: MakeupViewModel = ViewModelProvider(requireActivity()).get(CameraMakeUpViewModel::class.java)

        // Runs before any subscription is made, so a subscriber that fires immediately on a
        // replaying source sees whatever initControllers has set up.
        initControllers()
        // A finished filter download reaches the bottom layout's filter listener (onFilterDownloaded) while this
        // screen lives, so a filter tapped before its download is selected when the download ends.
        cameraFilterViewModel.observeLifecycle(this)

        // 统一订阅各业务VM需要处理的事件

        // The confirm layer dismissed: the take controls come back, as returnToPreview shows them.
        disposables4.add(confirmLayerViewModel.dismissSubject.subscribe {
            bottomBarLayout!!.visibility = View.VISIBLE
        })

        disposables4.add(cameraActivityViewModel
            .events().blackScreenEvent()
            .subscribe {
                // Each black-screen event starts the confirm flow, whatever the event carries.
                onConfirmScreen(this, Unit)
            }
        )

        // The ad SDKs (Five, GFP) start once the permissions are granted: the camera popup's front end and the
        // ad controller whose readiness the finish splash waits for.
        disposables4.add(unnamed.PermissionManager.cameraGrantedSubject
            .distinctUntilChanged()
            .filter { it }
            .subscribe {
                com.linecorp.sodacam.android.ad.Ad.flavor.initAds(requireActivity().application)
                unnamed.AdManager.controller.initAds(requireActivity().application)
            }
        )

        // The current style tells the content sound whether it has sound (the sound toggle follows it).
        disposables4.add(styleViewModel.observeStyleChanges().observeOn(AndroidSchedulers.mainThread())
            .subscribe { contentSoundViewModel.selectStyleItem(it.second) })

        disposables4.add(styleViewModel.selectedStyle().observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // The makeup state is read at emission time, not combined, so it is whatever is
                // current when the style changes.
                val makUpState = makeUpLayerViewModel.currentState()
                // Resets makeup only when all three hold: the style source is Processed, the
                // effect is BEAUTY_ADVANCED, and the selected makeup sticker is not an Fx one.
                if (it.second is SourceType.Processed && !isFxSelected(makUpState.selectedSticker)
                    && it.first == FxEffect.BEAUTY_ADVANCED) {
                    makeUpLayerViewModel.selectInitMakeUp()
                }
            })

        // An advanced-beauty style that is still Processing becomes ClearSelected, and every other
        // style becomes Nothing; merged with explicit face-shape events, the filter below drops
        // every Nothing.
        disposables4.add(Observable.merge(
            styleViewModel.selectedStyle()
                .map { if (it.second == SourceType.Processing && it.first == FxEffect.BEAUTY_ADVANCED) FaceShapeEvent.ClearSelected else FaceShapeEvent.Nothing },
            styleViewModel.faceShapeEvent())
            .filter { it !is FaceShapeEvent.Nothing }
            .subscribe {
                if (it is FaceShapeEvent.ClearSelected) {
                    getFaceShapeViewModel().clearSelected()
                }
                else if (it is FaceShapeEvent.Init) {
                    getFaceShapeViewModel().notifyDataIsInitialized()
                }
            })

        disposables4.add(styleViewModel.fxItemsLoaded()
            .subscribe {
                // requireActivity throws if the fragment is detached when the event arrives.
                cameraFilterViewModel2.initFxItems(it, requireActivity())
            })

        disposables4.add(
            getFaceShapeViewModel().onSelectedItem
                .subscribe {
                }
        )

        // 合并各面板的选中事件，决定要显示的面板类型
        disposables4.add(Observable.mergeArray(
            getFaceShapeViewModel().selectedItem.distinctUntilChanged()
                .filter { it is CropButtonItem || it is BeautyPanelMoreButtonItem }
                .map {
                    // Only crop and more-button items pass the filter above, so one of the first
                    // two branches is always taken.
                    when (it) {
                        is CropButtonItem -> {
                            PanelViewType.Crop
                        }
                        is BeautyPanelMoreButtonItem -> {
                            PanelViewType.Beauty
                        }
                        else -> PanelViewType.FaceShape
                    }
                },
            faceBeautyViewModel.onChangedSelectedItem.distinctUntilChanged()
                .filter { it is CropButtonItem || it is BeautyPanelMoreButtonItem }
                .map { PanelViewType.FaceShape },
            faceBeautyViewModel.onSelected2DepthItem.distinctUntilChanged()
                .filter {
                    // Passes every item except a BeautyTitleItem of type Beauty; for example, a
                    // title item of type FaceShape maps to Beauty.
                    it !is BeautyTitleItem || it.type != SodaFaceBeautyType.Beauty
                }
                .map {
                    PanelViewType.Beauty
                },
            advancedBeautyViewModel.onChangedSelectedItem.distinctUntilChanged()
                .filter { it is PanelTabMoreItem || it is FxMainItem || it is ResetBeautyItem }
                .map {
                    PanelViewType.FaceShape
                },
            advancedBeautyViewModel.onSelectedNoseItem.distinctUntilChanged()
                .filter {
                    // Passes every item except a BeautyTitleItem whose type is FaceShape, HighNose
                    // or Nose, and maps what passes to FaceShape.
                    it !is BeautyTitleItem
                            || !(it.type == SodaFaceBeautyType.FaceShape
                            || it.type == SodaFaceBeautyType.HighNose
                            || it.type == SodaFaceBeautyType.Nose)
                }.map {
                    PanelViewType.FaceShape
                },
            makeUpViewModel.selectedMCItemEvent.distinctUntilChanged()
                .filter { !isMCSelectedItemEvent(it, ConstantsApp.SELECT_MAKEUP_EFFECT) }
                .map {
                    // This map has a side effect: the Effect branch clears the dropped item before
                    // choosing the panel.
                    when (it.type) {
                        SodaMCType.Effect -> {
                            makeUpViewModel.clearDropItem()
                            // An Effect event whose alias is non-empty selects FaceShape; a null
                            // alias, an empty alias, or an event that is not
                            // SodaMCEffectMaterialEvent selects Beauty.
                            if (!(it as? SodaMCEffectMaterialEvent)?.alias.isNullOrEmpty()) {
                                PanelViewType.FaceShape
                            } else {
                                PanelViewType.Beauty
                            }
                        }
                        SodaMCType.Shape -> {
                            PanelViewType.Beauty
                        }
                        else -> PanelViewType.FaceShape
                    }
                },
            beautyViewModel.twoDepthInfo.distinctUntilChanged()
                .filter { it.title != null || it.titleRes != 0 }
                .map {
                    // A title equal to either spring constant clears the dropped makeup item,
                    // re-selects the initial beauty item and opens FaceShape; any other title
                    // opens Beauty.
                    if ((it.title == ConstantsApp.SPRING_SEASON) || (it.title == ConstantsApp.SPRING_APP_SEASON)) {
                        makeUpViewModel.clearDropItem()
                        faceBeautyViewModel.selectInitBeauty()
                        PanelViewType.FaceShape
                    } else {
                        PanelViewType.Beauty
                    }
                })
            .filter { it !is PanelViewType.Nothing }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Every panel type chosen by the merged sources above is handed to fold on the
                // main thread.
                cameraFilterViewModel2.fold(it)
            })

        // The location layer starts hidden, and this fragment receives its resize callbacks.
        locationViewModel.setLocationVisible(false)
        locationViewModel.setResizeListener(this)

        // locationShowLiveData 监听
        locationViewModel.locationShowLiveData().observe(
            viewLifecycleOwner,
            Observer<LocationNewVersionShowEvent?> { locationNewVersionShowEvent: LocationNewVersionShowEvent? ->
                if (locationNewVersionShowEvent is UpdateLocationShowInitEvent) {
                    CameraInitUtil.updateLocationNewVasLog(
                        locationViewModel,
                        CameraInitUtil.vasLogId,
                        locationNewVersionShowEvent
                    )
                }
                // A new-show event takes the next log id before the show is initialised, so a
                // later init-show event logs under that id.
                if (locationNewVersionShowEvent is UpdateLocationNewShowEvent) {
                    CameraInitUtil.vasLogId =
                        CameraInitUtil.getNextVasLogId()
                    CameraInitUtil.initSugarNewVas(locationNewVersionShowEvent)
                }
            }
        )

        disposables4.add(cameraRatioViewModel.observeRatio().distinctUntilChanged()
            .subscribe {
                // Logged once per distinct ratio; isExpand is true only for EXPAND.
                CLog.i(AppTag.LIFECYCLE, "宽窄屏切换 $it isExpand=${it == AspectRatioType.EXPAND}")
            })
        disposables4.add(Observable.combineLatest(
            cameraRatioViewModel.observeRatio(),
            getFoldStateViewModel().getTableModeObservable()
        ) { ratioType, folded -> Pair(ratioType, folded) }
            .subscribe {
                // While folded, the top offset is the status bar height minus dp(16): for example,
                // a 72 px status bar with dp(16) = 48 px gives 24; unfolded, it is the full status
                // bar height.
                CLayoutController.switchCameraTop = if (it.second) {
                    AppUtil.statusBarHeight - AppUtil.dp(16f)
                } else {
                    AppUtil.statusBarHeight
                }
            })

        // The Pair's equality drops repeats, so isExpand is called again only when the fold state
        // or the ratio actually changes.
        disposables4.add(Observable.combineLatest(
            getFoldStateViewModel().getTableModeObservable(),
            cameraRatioViewModel.observeRatio()
        ) { folded, ratioType -> Pair(folded, ratioType) }
            .distinctUntilChanged()
            .subscribe {
                cameraRatioViewModel.isExpand()
            })
        // 分屏点亮切换时候，刷新下美妆状态
        splitScreenViewModel.isSplitScreenOn().distinctUntilChanged().observeOnMainThread().subscribe {
            cameraFilterViewModel2.refreshItemNotify()
        }.unwrap(this.disposables4)

        // Tied to viewDisposables rather than disposables4, so it ends with the view-scoped group.
        cameraController.cameraModel.screenState.distinctUntilChanged()
            .observeOnMainThread()
            .subscribe {
                topButtonsLayer?.onScreenStateChanged(it)
            }
            .unwrap(getDisposables())

        disposables4.add(Observable.combineLatest(
            getCameraModel().moreLayerVisible.map {
                // The pair's first value is the layer's visibility (CameraModel.setMoreLayerVisible).
                it.first
            },
            cameraActivityViewModel.bottomMenuVisibleStream.distinctUntilChanged(),
            panelViewModel.isPanelVisible()
        ) { moreLayerVisible: Boolean, menuVisible: Boolean, panelVisible: Boolean ->
            moreLayerVisible || menuVisible || panelVisible
        }
            .distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread()).subscribe {
                // INVISIBLE is used so the hidden bottom view keeps its layout space; it shows
                // only when the more layer, the menu and the panel are all closed.
                bottomBarLayout?.visibility = if (it) View.INVISIBLE else View.VISIBLE
            })

        disposables4.add(panelViewModel.isPanelOpened().distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread()).subscribe {
                // Refreshes items only on opening; closing the panel emits false and is ignored.
                if (it) {
                    cameraFilterViewModel2.refreshItemNotify()
                }
            })

        disposables4.add(combineStyleViewModel.isCombineStyleOn().subscribe {
            // Turning combine style off calls backPick, and so does a first value of false.
            if (!it) {
                cameraModeViewModel.backPick()
            }
        })

        // filter and take(1) together show the guide at most once per subscription, and only when
        // combine style is on and the guide manager is ready.
        disposables4.add(Observable.combineLatest(
            combineStyleViewModel.isCombineStyleOn().distinctUntilChanged(),
            GuideManager.isReady()
        ) { combineStyleOn: Boolean, guideReady: Boolean -> combineStyleOn && guideReady }
            .filter {
                it
            }
            .take(1)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                ConfigHelper.setHasShowCombineStyleGuideTips(true)
                SplitScreenGuideHelper.showGuideTips(requireView())
            })

        // 分屏引导使用标记，用于安全区域滑动拦截
        disposables4.add(Observable.combineLatest(
            styleViewModel.selectedStyle()
                .map { it.first }
                .distinctUntilChanged()
                .map {
                    // True only when the combine guide has been shown and the selected effect's
                    // type is Combine; the camera mode is combined in only to trigger a recheck.
                    ConfigHelper.getHasShowCombineStyleGuideTips() && (it.type == FxType.Combine)
                },
            cameraModeViewModel.getModeStream().distinctUntilChanged(),
            GuideState.isShowing.distinctUntilChanged()
        ) { isCombine: Boolean, mode: CameraMode, guideShowing: Boolean ->
            isCombine && guideShowing
        }
            .filter {
                // Values are dropped while the fragment is not added, so the helper is never
                // updated for a detached fragment.
                isAdded
            }.distinctUntilChanged()
            .subscribe {
                SplitScreenGuideHelper.setValue(it) // 分屏引导使用标记
            })

        disposables4.add(Observable.combineLatest(
            getCameraModel().observeIsBlurOn.distinctUntilChanged(),
            getCameraModel().isVideoRecording.distinctUntilChanged(),
            getCameraModel().timerStartedEvent.distinctUntilChanged(),
            getCameraModel().screenState
                .map { it == CameraModel.ScreenState.PREVIEW }
                .distinctUntilChanged(),
            getCameraModel().onTimerToConfirm.distinctUntilChanged(),
            bottomBarViewModel.isBottomBarVisible().distinctUntilChanged()
        ) { blurOn: Boolean, recording: Boolean, timerStarted: Boolean, previewBegin: Boolean, timerToConfirm: Boolean, bottomBarVisible: Boolean ->
            blurOn && !recording && !timerStarted && previewBegin && !timerToConfirm && !bottomBarVisible
        }
            .subscribe {
                // The face is shown only when blur is on, the preview has begun, and there is no
                // recording, running timer, timer-to-confirm or visible bottom bar; combineLatest
                // emits nothing until all six sources have a value.
                showFace(it)
            })

        disposables4.add(
            SuperEditNotifyManager.subject
                .distinctUntilChanged()
                .compose(LifecycleOnDestroyTransformer())
                .subscribe {
                    showSuperEditTaskNotification(it)
                }
        )

        // Clicks are ignored unless the fragment is resumed; the handler only logs.
        disposables4.add(bottomBarViewModel.bottomBarClickEvent()
            .filter { isResumed }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                CLog.i(AppTag.LIFECYCLE, "分屏bar位置右侧")
            })

        disposables4.add(
            Observable.combineLatest(
                bottomBarViewModel.bottomBarState(),
                bottomBarViewModel.isBottomBarVisible(),
                cameraModeViewModel.getModeStream().distinctUntilChanged(),
                getCameraModel().isVideoRecording.distinctUntilChanged(),
                flagSubject,
                getCameraModel().timerStartedEvent,
                Observable.combineLatest(
                    listOf(
                        getCameraModel().moreLayerVisible.map {
                            it.second
                        },
                        getQualityModeViewModel().visibleObservable.distinctUntilChanged()
                    )
                ) { array ->
                    array.any { it as Boolean }
                },
                getCameraModel().screenState
            ) { _: Int, bottomBarVisible: Boolean, _: CameraMode, isVideoRecording: Boolean, flag: Boolean, timerStart: Boolean, isMoreLayerVisible: Boolean, _: CameraModel.ScreenState ->
                if (bottomBarVisible && flag && !isVideoRecording && !timerStart && !isMoreLayerVisible) {
                    // The spacer is VISIBLE only when the bottom bar is visible, flagSubject holds
                    // true, and nothing is recording, timing or covered by the more or quality
                    // layers; otherwise it is GONE.
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    bottomMarginView?.visibility = it
                }
        )

        disposables4.add(
            getCameraModel().blurButtonClickEvent
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    onSmartBlurChanged(this, Unit)
                }
        )

        disposables4.add(
            Observable.combineLatest(
                getCameraModel().isVideoRecording.distinctUntilChanged(),
                getCameraModel().timerStartedEvent.distinctUntilChanged(),
                bottomBarViewModel.isBottomBarVisible().distinctUntilChanged(),
                recordViewModel.isRecordReady(),
                getCameraModel().screenState.distinctUntilChanged(),
                cameraModeViewModel.getModeStream().distinctUntilChanged(),
                getCameraModel().moreLayerVisible.distinctUntilChanged(),
                cameraActivityViewModel.isPopupVisible().distinctUntilChanged(),
                beautyViewModel.is2DepthListVisible().distinctUntilChanged()
            ) { recording: Boolean, timerStarted: Boolean, bottomBarVisible: Boolean, recordReady: Boolean, _: CameraModel.ScreenState, _: CameraMode, moreLayerVisible: Pair<*, *>, popupVisible: Boolean, twoDepthListVisible: Boolean ->
                !recording && !timerStarted && !bottomBarVisible && recordReady
                        && moreLayerVisible.second != true && !popupVisible && !twoDepthListVisible
            }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // The top bar shows only when recording is ready and no recording, timer,
                    // bottom bar, more layer, popup or second-depth list is active; INVISIBLE
                    // keeps its layout in place.
                    topButtonsLayer?.setLayerVisibility(if (it) View.VISIBLE else View.INVISIBLE)
                }
        )
        // An animated close (false, true) of the more layer ends once its 300 ms fade has run: onMoreLayerClosed
        // then settles it to (false, false), which brings the top bar back.
        disposables4.add(
            getCameraModel().moreLayerVisible.debounce(300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .filter { !it.first && it.second }
                .subscribe { onMoreLayerClosed(this, Unit) }
        )

        // The merged last source is a trigger only: its value is ignored, but every emission
        // re-evaluates the result, and nothing is emitted until at least one of those sources has
        // emitted.
        Observable.combineLatest(
            getCameraModel().isVideoRecording.distinctUntilChanged(),
            getCameraModel().screenState.distinctUntilChanged(),
            getCameraModel().moreLayerVisible.distinctUntilChanged(),
            Observable.combineLatest(
                cameraFilterViewModel.observeFilterListVisible(),
                stickerViewModel.selectedSticker(),
                getCameraModel().moreLayerVisible,
                getQualityModeViewModel().filterListOpenObservable
            ) { filterListVisible: Boolean, _: Pair<*, *>, moreLayerVisible: Pair<*, *>, flag: Boolean ->
                flag && !filterListVisible && moreLayerVisible.second != true
            },
            Observable.mergeArray(
                StickerRepository.getState().changes(),
                effectViewModel.effectChangeEvent(),
                cameraActivityViewModel.isPopupVisible().distinctUntilChanged(),
                locationViewModel.locationChanges().distinctUntilChanged(),
                styleViewModel.styleChangeSubject.distinctUntilChanged(),
                cameraModeViewModel.getModeStream().distinctUntilChanged(),
                beautyViewModel.is2DepthListVisible().distinctUntilChanged(),
                PriceFormatter.observeVipStatus()
            )
        ) { recording: Boolean, _: CameraModel.ScreenState, _: Pair<*, *>, layerVisible: Boolean, _: java.io.Serializable ->
            !recording && layerVisible
        }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // GONE removes the top layer from layout whenever recording or when the inner flag
                // check fails.
                updateTopIPhoneLayer(it)
            }.unwrap(this.disposables4)

        disposables4.add(
            Observable.combineLatest(
                beautyViewModel.getBeautyListVisibilityChangeEvent(),
                locationViewModel.isLocationListVisible(),
                styleViewModel.visibilityObservable
            ) { beautyListVisible: Boolean, locationListVisible: Boolean, styleListVisible: Boolean ->
                beautyListVisible || locationListVisible || styleListVisible
            }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // The bottom layer learns when any of the beauty, location or style lists is
                    // open.
                    bottomLayer?.onListVisibilityChanged(it)
                }
        )

        // Any bottom list open (filter, beauty or style) counts as the open bottom menu, which hides the side menu
        // and the camera tooltip.
        disposables4.add(
            Observable.combineLatest(
                cameraFilterViewModel.observeFilterListVisible(),
                beautyViewModel.getBeautyListVisibilityChangeEvent(),
                styleViewModel.visibilityObservable
            ) { filterListVisible: Boolean, beautyListVisible: Boolean, styleListVisible: Boolean ->
                filterListVisible || beautyListVisible || styleListVisible
            }
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { onBottomMenuVisibilityChanged(it) }
        )

        disposables4.add(
            Observable.combineLatest(
                getCameraModel().isVideoRecording.distinctUntilChanged(),
                getCameraModel().timerStartedEvent.distinctUntilChanged(),
                burstShotViewModel.burstingObservable.distinctUntilChanged(),
                getCameraController().getTakingSubject().distinctUntilChanged(),
                getCameraModel().screenState.distinctUntilChanged(),
                cameraModeViewModel.getModeStream().distinctUntilChanged(),
                getCameraModel().moreLayerVisible.distinctUntilChanged(),
                cameraActivityViewModel.beautyListVisibleStream.distinctUntilChanged(),
                beautyViewModel.is2DepthListVisible().distinctUntilChanged()
            ) { recording: Boolean, timer: Boolean, bursting: Boolean, taking: Boolean, state: CameraModel.ScreenState, mode: CameraMode, moreLayer: Pair<*, *>, beautyList: Boolean, twoDepth: Boolean ->
                combineMenuAvailability(recording, timer, bursting, taking, state, mode, moreLayer, beautyList, twoDepth)!!
            }
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    updateVerticalMenuVisible(this, it)
                }
        )

        // AI skin's model download (AiSkinViewModel.runResourceDownload) opens the download screen, hosted here with
        // QualityModelDialogCallback.
        safeLifecycleOwner.launch {
            aiSkinViewModel.resourceDownloadingState.collect { downloading ->
                if (downloading) {
                    aiSkinViewModel.clearResourceDownloading()
                    val downloadFragment = QualityModelResourceDownloadingFragment.newInstance()
                    downloadFragment.callback = QualityModelDialogCallback(downloadFragment, this@CameraTakeFragment)
                    downloadFragment.show(childFragmentManager, QualityModelResourceDownloadingFragment.TAG)
                }
            }
        }
        // The HD-skin whitelist loads once the camera screen is set up (while the support mode is unknown; below SS
        // loadGanWhitelist skips it); a newer one raises `updating`, which opens the download screen above.
        aiSkinViewModel.checkHdSkinSupport()

        // These observer groups are set up only after all the subscriptions above.
        initLayerObservers()
        initPanelObservers()

        disposables4.add(
            PopupEvents.stream
                .observeOn(AndroidSchedulers.mainThread())
                .filter {
                    // observeOn comes first, so the top bar's visibility is read on the main thread;
                    // popups that arrive while the top bar is not visible are dropped, not queued.
                    topButtonsLayer?.rootView?.visibility == View.VISIBLE
                }.subscribe {
                    showPopup(it)
                }
        )

        Observable.combineLatest(
            getQualityModeViewModel().modeObservable,
            cameraRatioViewModel.observeRatio(),
            getFoldStateViewModel().getTableModeObservable(),
            colorLightViewModel.enabledStream,
            colorLightViewModel.selectedColorStream,
            getCameraModel().screenState
        ) { quality: QualityMode, ratioType: AspectRatioType, folded: Boolean, colorLightOn: Boolean, backgroundColor: BackgroundColorOption, screenState: CameraModel.ScreenState ->
            layoutCalculator?.calculateBottomMargin(quality, ratioType, folded, colorLightOn, backgroundColor, screenState) ?: 0
        }
            .subscribe {
                // The height is changed in place, so requestLayout is needed for it to take
                // effect.
                bottomMarginView?.layoutParams?.height = it
                bottomMarginView?.requestLayout()
            }.unwrap(this.disposables4)

        getQualityModeViewModel().modeObservable.distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                bottomLayer?.setQualityMode(it)
            }.unwrap(this.disposables4)

        // The iPhone mode's filter goes to the camera; outside the mode the empty item's (NULL) sticker clears it.
        Observable.combineLatest(
            getQualityModeViewModel().modeObservable.map { isIPhoneMode(it) }.distinctUntilChanged(),
            getQualityModeViewModel().iphoneModeItemObservable
        ) { isIPhoneMode: Boolean, item: IphoneModeItem -> pairIphoneModeWithItem(isIPhoneMode, item) }
            .map { if (isIphoneModeEnabled(it)) it else pairIphoneModeWithItem(false, IphoneModeItem.none()) }
            .observeOnMainThread()
            .subscribe { applyIphoneModeItem(this, it) }.unwrap(this.disposables4)

        getQualityModeViewModel().visibleObservable.distinctUntilChanged()
            .observeOnMainThread()
            .subscribe {
                bottomLayer?.setQualityPanelVisible(it)
            }.unwrap(this.disposables4)

        Observable.combineLatest(
            getQualityModeViewModel().modeObservable
                .map { it == QualityMode.HIGH_QUALITY }
                .distinctUntilChanged(),
            getQualityModeViewModel().qualityOptions()
        ) { highQuality, options -> Pair(highQuality, options) }
            .filter { it.first }
            .observeOnMainThread()
            .subscribe {
                bottomLayer?.showQualityOptions(it.second)
            }.unwrap(this.disposables4)

        // One Runnable instance is kept so that removeCallbacks below matches the same reference
        // that post queued.
        val hideQualityToast = Runnable {
            bottomLayer?.hideQualityToast()
        }
        getQualityModeViewModel().modeChangeEvents
            .observeOnMainThread()
            .subscribe {
                // Removing before posting leaves at most one pending hide, however many change
                // events arrive.
                rootView?.removeCallbacks(hideQualityToast)
                rootView?.post(hideQualityToast)
            }.unwrap(this.disposables4)

        disposables4.add(bottomBarViewModel.isBottomBarVisible().distinctUntilChanged()
            .subscribe {
                // Swapping is disabled while the bottom bar is visible and enabled again when it
                // hides.
                swapController?.setEnabled(!it)
            })

        cameraActivityViewModel.refreshSubject()
            .subscribe {
                // Each reload event refreshes the filter items.
                cameraFilterViewModel2.refreshItemNotify()
            }.unwrap(this.disposables4)

        // 画质、比例和补光变化时同步更新布局
        Observable.combineLatest(
            getQualityModeViewModel().modeObservable.distinctUntilChanged(),
            cameraRatioViewModel.observeRatio()
                .map { it }
                .distinctUntilChanged(),
            colorLightViewModel.enabledStream
        ) { quality: QualityMode, ratioType: AspectRatioType, colorLightOn: Boolean ->
            layoutCalculator?.update(quality, ratioType, colorLightOn) ?: Unit
        }.subscribe().unwrap(this.disposables4)

        contentViewModel.contentChanges()
            .observeOnMainThread()
            .subscribe({
                confirmController?.onContentChanged(it)
            }, {
                // This is the only chain here with an error handler; an error is logged and ends
                // the subscription.
                CLog.e(AppTag.LIFECYCLE, it.toString())
            }).unwrap(getDisposables())

        // The refresh and result events go to the confirm controller on the main thread and are
        // tied to viewDisposables.
        cameraController.observeRefresh()
            .observeOnMainThread()
            .subscribe {
                confirmController?.refresh()
            }.unwrap(getDisposables())

        cameraController.resultEvent()
            .observeOnMainThread()
            .subscribe {
                confirmController?.onResult(it)
            }.unwrap(getDisposables())

        // Starts floatingBanner.showPopup through the launch extension on safeLifecycleOwner,
        // separate from the Rx subscriptions.
        safeLifecycleOwner.launch {
            floatingBanner.value.showPopup()
        }

        // The combiner only logs and returns Unit; any change in quality, ratio or blur refreshes
        // the filter items.
        Observable.combineLatest(
            getQualityModeViewModel().modeObservable.distinctUntilChanged(),
            cameraRatioViewModel.observeRatio().distinctUntilChanged(),
            getCameraModel().observeIsBlurOn.distinctUntilChanged()
        ) { quality: QualityMode, ratioType: AspectRatioType, blurOn: Boolean ->
            CLog.i(AppTag.LIFECYCLE, "quality=$quality ratio=$ratioType blur=$blurOn")
        }
            .subscribe {
                cameraFilterViewModel2.refreshItemNotify()
            }.unwrap(this.disposables4)
    }

/*
 * Drives the camera capture screen by reading shared activity-scoped view models and turning their
 * values into view changes: the volume icon, VIP badge, countdown, caption, mute state, volume-key
 * routing and camera exit. Most members are small predicates and mappers over emitted values, such
 * as previous/current content-state pairs, record status and popup flags, which feed these view
 * updates. State shared across methods is the nullable view references, the paused and
 * front-camera flags, and a guide-visibility subject. Helpers that dereference views with !! throw
 * NullPointerException unless those views have already been assigned.
 */
    /**
     * View references start null and are assigned outside these methods; each helper that uses !!
     * on one of them needs it set first.
     */
    private var bottomContainer: ViewGroup? = null
    private var captionView: TextView? = null
    /**
     * Written only by updateFrontCamera within these methods.
     */
    private var isFrontCamera = false

    /**
     * Read by isCaptionAllowed to block captions while paused.
     */
    private var isPaused = false

    /**
     * GONE also frees the icon's layout space, unlike INVISIBLE.
     */
    private fun setVolumeIconVisible(visible: Boolean) {
        captureImageView!!.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * The badge shows only if the caller allows it, the user is not VIP, and either high quality
     * mode is off or high-res is both participating and unlocked; for example, a non-VIP in high
     * quality mode who is participating but not unlocked gets no badge.
     */
    private fun refreshVipVisibility(isVisible: Boolean) {
        val highResState = Kepler.unlockContainer.getUnlockState(SodaVipPosition.HIGH_RES)
        setVipBadgeVisible(
            isVisible &&
                !PriceFormatter.isVipUser() &&
                (!getQualityModeViewModel().mode.isHighQualityMode ||
                    highResState.isAvailable() && highResState.isUnlocked())
        )
    }

    private fun hideBottomSubMenu() {
        bottomEventLayout?.hideSubMenu()
    }

    /**
     * Hides the smart blur tooltip and also reports it as hidden to flagSubject observers.
     */
    private fun hideGuideView() {
        smartBlurTooltip?.visibility = View.GONE
        flagSubject.onNext(false)
    }

    // Face shape list is the second depth of the face tab in the beauty list.
    private fun isFaceShapeListVisible(faceShape: FaceShape): Boolean {
        // True only when the beauty list is open, its second depth is shown, and the FACE tab is
        // selected.
        return beautyViewModel.isBeautyListVisible() &&
            beautyViewModel.is2DepthListVisible().value!! &&
            beautyViewModel.selectedBeautyTab == BeautyViewModel.Tab.FACE
    }

    /**
     * The hidden flag is applied on every emission, but the more layer is closed and content sound
     * is updated only when the content id changes; toggling visibility on the same item leaves
     * both alone.
     */
    private fun onContentStateChanged(states: Pair<CameraContentState, CameraContentState>) {
        val (previous, current) = states
        centerLayout?.setContentHidden(current.isHidden())
        if (previous.getId() != current.getId()) {
            getCameraModel().setMoreLayerVisible(false, true)
            contentSoundViewModel.selectStyleItem(current.getItem())
        }
    }

    /**
     * Only a Shown tooltip is moved to Hidden; any other state is left as is.
     */
    private fun dismissPreviewTooltip() {
        if (previewTooltipViewModel.getTooltipState() == PreviewTooltipState.Shown) {
            previewTooltipViewModel.setTooltipState(PreviewTooltipState.Hidden)
        }
    }

    // Remembers the selected filter and style; "no filter" (-1) is stored as 0.
    private fun saveLastEffect() {
        val selectedFilterId = cameraFilterViewModel.getSelectedSodaFilterModel()!!.id.toLong()
        // For example, -1 is stored as 0 and 7 is stored as 7.
        val filterId = if (selectedFilterId == -1L) 0L else selectedFilterId
        CameraPreferences.getInstance().setLastFilterId(filterId)
        val styleId = styleViewModel.currentStyleItem.styleId
        CameraPreferences.getInstance().setLastStyleId(styleId)
    }

    /**
     * A count of 0 hides the view and finishes the burst shot; any other count shows it as text,
     * for example 3 shows "3".
     */
    private fun updateCountdownView(countdownCount: Int) {
        countdownView!!.apply {
            // Cancelling stops any running animation, and the alpha and scale reset below undo
            // what that animation may have changed before the new number appears.
            animate().cancel()
            if (countdownCount == 0) {
                visibility = View.GONE
                burstShotViewModel.finish()
            } else {
                alpha = 1f
                scaleX = 1f
                scaleY = 1f
                visibility = View.VISIBLE
                text = countdownCount.toString()
            }
        }
        // Called in both branches, so it also runs right after finish() when the count reaches 0.
        burstShotViewModel.decrementCountdown()
    }

    // Muting remembers the current music volume so that unmuting can restore it.
    private fun setVolumeMuted(enabled: Boolean) {
        val audioManager = requireActivity().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val volume: Int
        if (enabled) {
            // The current volume must be saved before it is forced to 0, or unmuting would have
            // nothing to restore.
            contentSoundViewModel.setSavedVolume(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC))
            volume = 0
        } else {
            volume = contentSoundViewModel.getSavedVolume()
        }
        // The stream is touched only when its volume differs from the target; the flag removes any
        // queued sounds or vibrations.
        if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) != volume) {
            audioManager.setStreamVolume(
                AudioManager.STREAM_MUSIC,
                volume,
                AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE
            )
        }
        // The icon is selected when sound is on, that is, when not muted.
        captureImageView!!.isSelected = !enabled
    }

    private fun isAnyTrue(first: Boolean, second: Boolean, third: Boolean): Boolean {
        return first || second || third
    }

    private fun formatFaceShape(faceShape: FaceShape): CharSequence {
        return beautyFormatter.getFaceShapeText(faceShape)
    }

    /**
     * The previous state is dropped.
     */
    private fun selectCurrentState(states: Pair<CameraContentState, CameraContentState>): CameraContentState {
        val (_, current) = states
        return current
    }

    /**
     * In PHOTO mode the key logs a take click and goes to the confirm layer if the confirm screen
     * is showing, otherwise to the bottom layout; in VIDEO mode it goes to the controller; any
     * other mode does nothing.
     */
    private fun handleVolumeKey() {
        if (cameraModeViewModel.getCurrentMode() == CameraMode.PHOTO) {
            SaveNClicksSender.trackingKey = "volume"
            if (getCameraModel().isConfirmScreen()) {
                confirmLayer!!.onConfirmClicked()
                return
            }
            bottomEventLayout!!.onVolumeKeyPressed()
            return
        }
        if (cameraModeViewModel.getCurrentMode() == CameraMode.VIDEO) {
            cameraController.onVideoButtonClicked()
        }
    }

    /**
     * Sets up the controllers the screen holds (the split-screen swap controller and the take
     * helper), before onViewCreated subscribes to anything.
     */
    private fun initControllers() {
        swapController = CameraSwapController()
        cameraTakeHelper = CameraTakeHelper()
    }

    /**
     * The video controller of the camera controller, which the center layout's render view records
     * through.
     */
    private fun getPrimaryViewModel() = getController().videoController

    private fun createTakeState(): CameraTakeState {
        return CameraTakeState()
    }

    private fun isConfirmScreenState(screenState: CameraModel.ScreenState): Boolean {
        return screenState == CameraModel.ScreenState.CONFIRM
    }

    /**
     * The error is not inspected; the burst shot is always cancelled and the countdown hidden.
     */
    private fun onBurstShotError(error: Throwable) {
        burstShotViewModel.stopBurst()
        countdownView!!.visibility = View.GONE
    }

    private fun updateFrontCamera(isFront: Boolean) {
        isFrontCamera = isFront
    }

    /**
     * Throws on a null value; the value goes to the model's subject first, then to the tooltip
     * view model.
     */
    private fun onBottomMenuVisibilityChanged(visible: Boolean?) {
        val anyBottomMenuVisible: BehaviorSubject<Boolean> = getCameraModel().anyBottomMenuVisible
        anyBottomMenuVisible.onNext(visible!!)
        cameraTooltipViewModel.setBottomMenuVisible(visible)
    }

    // Beauty list is the first depth of the face tab.
    private fun isBeautyListVisible(beauty: Beauty): Boolean {
        return beautyViewModel.isBeautyListVisible() &&
            !beautyViewModel.is2DepthListVisible().value!! &&
            beautyViewModel.selectedBeautyTab == BeautyViewModel.Tab.FACE
    }

    private fun isContentShown(item: CameraContentState): Boolean {
        return !item.isHidden()
    }

    private fun isRecordingStatus(recordStatus: RecordStatus): Boolean {
        // Compares against the enum constant spelled RECODING.
        return recordStatus == RecordStatus.RECODING
    }

    private fun isRecordIdle(recordStatus: RecordStatus): Boolean {
        return recordStatus == RecordStatus.IDLE
    }

    /**
     * An Fx makeup sticker is a makeup style (a whole look) other than NONE.
     */
    private fun isFxSelected(sticker: ContentUiModel?): Boolean {
        return sticker is ContentUiModel.ContentStyleItem && !sticker.isNone
    }

    /**
     * The makeup selection is the named event when the item's resource key is that name.
     */
    private fun isMCSelectedItemEvent(item: ContentUiModel, key: String): Boolean {
        return item.keyName == key
    }

    /**
     * A makeup style selection is an effect; a content or sub-content selection is a shape.
     */
    private val ContentUiModel.type: SodaMCType
        get() = if (this is ContentUiModel.ContentStyleItem) SodaMCType.Effect else SodaMCType.Shape

    /**
     * Shows the smart-blur face guide over the preview while show is true, hides it otherwise.
     */
    private fun showFace(show: Boolean) {
        rootView?.findViewById<View>(R.id.smart_blur_face_guide)?.visibility =
            if (show) View.VISIBLE else View.GONE
    }

    /**
     * Shows the notice that a super-edit task has a result waiting while show is true.
     */
    private fun showSuperEditTaskNotification(show: Boolean) {
        rootView?.findViewById<View>(R.id.super_edit_task_notification)?.visibility =
            if (show) View.VISIBLE else View.GONE
    }

    /**
     * The layer that lays out the preview area: the screen's layout calculator, null before the
     * view is created.
     */
    private fun getPreviewLayer(fragment: CameraTakeFragment): ActivityHolder? {
        return fragment.layoutCalculator
    }

    /**
     * A camera layer opening over the preview closes the top more layer.
     */
    private fun initLayerObservers() {
        disposables4.add(getCameraController().observeLayerVisible()
            .distinctUntilChanged()
            .filter { it }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { confirmController?.hide() })
    }

    /**
     * A beauty panel coming on screen closes the top more layer.
     */
    private fun initPanelObservers() {
        disposables4.add(panelViewModel.isPanelVisible()
            .distinctUntilChanged()
            .filter { it }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { confirmController?.hide() })
    }

    /**
     * A camera event (the camera's state changed) repaints the top more layer's options and torch.
     */
    private fun onCameraEvent(event: Unit) {
        confirmController?.refresh()
        confirmController?.refreshTorch()
    }

    /**
     * blocked is dereferenced only when enabled is true, so a null blocked with enabled false
     * returns false without throwing.
     */
    private fun isEnabledAndNotBlocked(enabled: Boolean, blocked: Boolean?): Boolean {
        return if (enabled) !blocked!! else false
    }

    /**
     * The caption's content is not read; only the paused flag decides.
     */
    private fun isCaptionAllowed(caption: CaptionEvent): Boolean {
        return !isPaused
    }

    /**
     * Does nothing when detached; a FeedCameraActivity takes over back handling itself.
     */
    private fun exitCamera() {
        val activity: FragmentActivity = activity ?: return
        if (activity is FeedCameraActivity) {
            activity.onBackPressed()
            return
        }
        // The ids are read on the calling thread before the background hop, and filter -1 becomes
        // 0 as in saveLastEffect.
        val styleId = styleViewModel.currentStyleItem.styleId
        val filterId = if (cameraFilterViewModel.getSelectedSodaFilterModel()!!.id.toLong() == -1L) 0L
        else cameraFilterViewModel.getSelectedSodaFilterModel()!!.id.toLong()
        AppExecutors.backgroundExecutor.execute { exitInBackground(styleId, filterId) }
        // Logged right away, without waiting for the background exit to finish.
        EventLogger.send("app", "bas", "apptype", "" + AppInfo.getAppType())
    }

    private fun isNotTrue(value: Boolean?): Boolean {
        // Throws on null.
        return !value!!
    }

    private fun formatBeauty(beauty: Beauty): CharSequence {
        return beautyFormatter.getBeautyText(beauty)
    }

    private fun onContentStateSelected(state: CameraContentState) {
        contentSoundViewModel.selectStyleItem(state.getItem())
    }

    /**
     * Runs on the background executor thread started by exitCamera.
     */
    private fun exitInBackground(styleId: Long, filterId: Long) {
        CameraExitHelper.onExit(cameraController, styleId, filterId)
    }

    private fun isPopupAllowed(
        isConfirm: Boolean,
        isRecording: Boolean,
        isGnbCameraOnTop: Boolean,
        isExpiredPopupShowing: Boolean,
        sanUnlockDialogShowing: Boolean
    ): Boolean {
        // All five must hold; for example, a top GNB camera that is not recording, not on the
        // confirm screen and has no expired popup still returns false while the unlock dialog is
        // showing.
        return !isConfirm && !isRecording && isGnbCameraOnTop && !isExpiredPopupShowing && !sanUnlockDialogShowing
    }

    private fun isTrue(value: Boolean?): Boolean {
        return value!!
    }

    // Caption sits above the confirm layer's bottom area, or above the camera bottom area otherwise.
    private fun showCaption(caption: CaptionEvent) {
        // Takes the message from the event's first component.
        val (message) = caption
        // An empty message changes nothing, so padding, visibility and listeners keep their
        // previous values.
        if (message.length > 0) {
            captionView!!.text = message
            val confirmBottomHeight = confirmLayer!!.getBottomLayoutHeight()
            // On the confirm screen with a bottom height of 0, the padding falls back to the
            // aspect-ratio calculation.
            if (getCameraModel().isConfirmScreen() && confirmBottomHeight > 0) {
                bottomContainer!!.setPadding(0, 0, 0, confirmBottomHeight)
            } else {
                val calculator = layoutCalculator!!
                val type: AspectRatioType = cameraRatioViewModel.ratio
                bottomContainer!!.setPadding(0, 0, 0, calculator.getBottomPadding(type, false))
            }
            bottomContainer!!.visibility = View.VISIBLE
            // Listeners are set again on every shown caption, replacing the earlier ones.
            bottomContainer!!.setOnClickListener { hideOverlay(this, it) }
            captionView!!.setOnClickListener { openAppSettings(this, it) }
        }
    }

    /**
     * The factory is created with the model's current run mode, so the quality-mode view model is
     * built for that mode.
     */
    private fun createQualityModeFactory(): ViewModelProvider.Factory =
        QualityModeViewModel.Factory(getCameraModel().cameraRunMode)

    private fun hideCountdownView(value: Boolean?) {
        // The argument is ignored; the countdown is always hidden.
        countdownView!!.visibility = View.GONE
    }

/*
 * Acts as the camera capture screen: it holds lazily resolved view models and controllers, turns
 * camera model streams into screen updates, and wires banner events to the bottom event layout.
 * observeViewModels feeds recording state, camera mode and screen state into named handlers
 * through small generic adapters that only apply a function to a value, and it keeps every
 * subscription in disposables4. Several handlers force-unwrap the nullable view fields
 * (bottomEventLayout, bottomContainer, bottomLayer, burstShotTooltip), so those views must be
 * assigned before any stream or banner callback can reach them. The remaining helpers work out the
 * root background colour, tooltip margins, beauty labels and style checks from view model state.
 */
    private lateinit var auxiliaryViewModel: LazyValue<Any>

    /**
     * True when the run mode is an event camera or the GNB is in event mode, so either condition
     * on its own is enough.
     */
    private fun isEventCameraMode(): Boolean {
        return cameraActivityViewModel.runMode.runMode.isEventCamera || gnbViewModel.isEventMode()
    }

    private fun isFeedCameraMode(): Boolean {
        return cameraActivityViewModel.runMode.runMode.isFeedCamera || gnbViewModel.isFeedCameraMode()
    }

    /**
     * Builds the tag from the run mode, giving "GCT:preview" for the preview camera and "GCT:main"
     * for every other mode.
     */
    private fun getNClickGct(): String {
        return "GCT:" + (if (cameraActivityViewModel.runMode.runMode.isPreviewCamera()) "preview" else "main")
    }

    /**
     * Registers banner callbacks only when the agreement is accepted or the build is not debug,
     * and never for the event camera run mode, so an unagreed debug build gets no banner listener
     * at all.
     */
    private fun setupBannerListener() {
        if (AppPreferences.getInstance().agreement || !DebugSettings.isDebug()) {
            if (!getCameraModel().cameraRunMode.runMode.isEventCamera) {
                BannerManager.setListener(object : BannerManager.BannerListener {
                    override fun onCameraBannerChanged(banner: Banner) {
                        // Each callback goes through getBottomEventLayout and force-unwraps the
                        // result, which throws if a banner event arrives while bottomEventLayout
                        // is null.
                        val layout: BaseCameraBottomLayout? = getBottomEventLayout(this@CameraTakeFragment)
                        layout!!.onBannerChanged(banner)
                    }

                    override fun onStyleBannerChanged() {
                        val layout: BaseCameraBottomLayout? = getBottomEventLayout(this@CameraTakeFragment)
                        layout!!.updateBackgroundTransparency()
                    }

                    override fun onCameraTooltipChanged(banner: Banner) {
                        val layer = topButtonsLayer
                        layer!!.showCameraTooltip()
                        // The top tooltip is always shown, but bottom tooltips are enabled only
                        // while the fragment is resumed, visible and not being removed.
                        if (!isRemoving && isResumed && isVisible) {
                            val layout: BaseCameraBottomLayout? = getBottomEventLayout(this@CameraTakeFragment)
                            layout!!.enableTooltips()
                        }
                    }

                    override fun onBeautyBannerChanged() {
                        val layout: BaseCameraBottomLayout? = getBottomEventLayout(this@CameraTakeFragment)
                        layout!!.updateCameraBanner()
                    }
                })

                // Asks for fresh banners only while the activity is alive and the CAMERA
                // permission is granted, so no refresh is started for a finishing screen or before
                // permission is given.
                if (!requireActivity().isFinishing && !requireActivity()
                        .isDestroyed && ContextCompat.checkSelfPermission(
                        requireActivity(),
                        Manifest.permission.CAMERA
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    BannerManager.requestOverview()
                }
            }
        }
    }

    /**
     * The two mode subscriptions apply distinctUntilChanged and then skip(1), which drops the
     * first distinct mode. For emissions PHOTO, PHOTO, VIDEO, only VIDEO reaches applyCameraMode
     * and resetLayoutPicture.
     */
    private fun observeViewModels() {
        val fragment = this
        val function: (Boolean?) -> Unit = { b1 -> onVideoRecordingChanged(fragment, b1) }
        // Forwards every recording flag to the CameraModelBridge through onVideoRecordingChanged,
        // which throws on a null flag.
        disposables4.add(getCameraModel().isVideoRecording.subscribe { o -> invokeRecordingHandler(function, o) })
        val function1: (CameraMode) -> Unit = { mode -> applyCameraMode(mode) }
        disposables4.add(
            cameraModeViewModel.getModeStream().distinctUntilChanged().skip(1L)
                .subscribe { o -> invokeAction(function1, o) }
        )
        val function2: (CameraModel.ScreenState) -> Unit = { state -> updateScreenState(fragment, state) }
        disposables4.add(getCameraModel().screenState.subscribe { o -> invokeAction(function2, o) })
        val function3: (CameraMode) -> Unit = { mode -> resetLayoutPicture(mode) }
        disposables4.add(
            cameraModeViewModel.getModeStream().distinctUntilChanged().skip(1L)
                .subscribe { o -> invokeConsumer(function3, o) }
        )
    }

    /**
     * The view argument is ignored, and the overlay container is hidden with GONE so it takes no
     * layout space.
     */
    private fun hideOverlay(fragment: CameraTakeFragment, view: View?) {
        fragment.bottomContainer!!.visibility = View.GONE
    }

    private fun getCameraIndicatorViewModel(): CameraFilterViewModel {
        return cameraFilterViewModel
    }

    /**
     * Ignores the Beauty argument. It needs the beauty list and its 2-depth list both visible on
     * the FACE tab, so it can never be true at the same time as isAdvancedBeautyListShown, which
     * requires the 2-depth list hidden.
     */
    private fun isFaceBeautyListShown(fragment: CameraTakeFragment, it: Beauty): Boolean {
        return fragment.getBeautyViewModel().isBeautyListVisible()
                && fragment.getBeautyViewModel().is2DepthListVisible().value!!
                && fragment.getBeautyViewModel().selectedBeautyTab == BeautyViewModel.Tab.FACE
    }

    /**
     * Like the other test*, map* and invoke* helpers, this only applies the given function to one
     * value and returns the result.
     */
    private fun <T : Any> testFilter(function: (T) -> Boolean, p0: T): Boolean {
        return function(p0)
    }

    private fun onStyleItemApplied(fragment: CameraTakeFragment, item: StyleItem3) {
        fragment.applyStickerSettings(item)
    }

    /**
     * Takes the fragment as a parameter instead of using this, so callers such as the banner
     * listener can read the field from outside the instance scope.
     */
    fun getBottomEventLayout(fragment: CameraTakeFragment): CameraBottomEventLayout? {
        return fragment.bottomEventLayout
    }

    private fun getCameraUiViewModel(): CameraUiViewModel {
        return cameraUiViewModel
    }

    private fun <T> invokeAction(function: (T) -> Unit, o: T) {
        function(o)
    }

    private fun <T : Any> testFaceBeautyFilter(function: (T) -> Boolean, p0: T): Boolean {
        return function(p0)
    }

    /**
     * The Boolean argument is ignored, and the application is handed to the shared AppComponents
     * initializer.
     */
    private fun initializeApplication(fragment: CameraTakeFragment, b1: Boolean?) {
        val initializer: AppInitializer = AppComponents.initializer
        val application: Application = fragment.requireActivity().application
        initializer.initialize(application)
    }

    // Opens the system settings page of this app, then hides the overlay.
    private fun openAppSettings(fragment: CameraTakeFragment, view: View?) {
        val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
        val activity: FragmentActivity = fragment.requireActivity()
        // The settings screen starts only when the activity is not finishing, and the "package:"
        // URI names this app. The container below is hidden in both cases.
        if (!activity.isFinishing) {
            intent.data = Uri.parse("package:" + activity.packageName)
            // The result comes back to the activity's result callback under request code 416.
            activity.startActivityForResult(intent, 416)
        }
        fragment.bottomContainer!!.visibility = View.GONE
    }

    private fun <T> invokeStyleItemHandler(function: (T) -> Unit, o: T) {
        function(o)
    }

    fun getActivityViewModel(fragment: CameraTakeFragment): CameraActivityViewModel {
        return fragment.cameraActivityViewModel
    }

    private fun getConfirmLayerViewModel(): ConfirmLayerViewModel {
        return confirmLayerViewModel
    }

    // Moves both views below the high quality tooltip while it is shown.
    private fun updateTopMargins(fragment: CameraTakeFragment, pair: Pair<Boolean, *>) {
        // Only the first element of the pair matters. If the tooltip height dimension is 40px and
        // dpToPx(9f) gives 27 at density 3.0, both views get a top margin of 67 while the tooltip
        // is shown and 27 otherwise.
        val isTooltipShown = pair.component1()
        val topOffset = DensityUtils.dp(9.0f)
        if (isTooltipShown) {
            val view = fragment.smartBlurTooltip!!
            (view.layoutParams as ViewGroup.MarginLayoutParams).topMargin =
                ColorResolver.getDimension(R.dimen.high_quality_top_tooltip_height).toInt() + topOffset
            val view1 = fragment.burstShotTooltip!!
            (view1.layoutParams as ViewGroup.MarginLayoutParams).topMargin =
                ColorResolver.getDimension(R.dimen.high_quality_top_tooltip_height).toInt() + topOffset
        } else {
            val view = fragment.smartBlurTooltip!!
            (view.layoutParams as ViewGroup.MarginLayoutParams).topMargin = topOffset
            val view1 = fragment.burstShotTooltip!!
            (view1.layoutParams as ViewGroup.MarginLayoutParams).topMargin = topOffset
        }
    }

    private fun getBeautyLabel(fragment: CameraTakeFragment, beauty: Beauty): CharSequence {
        return fragment.beautyFormatter.getBeautyText(beauty)
    }

    private fun <T> invokeInitHandler(function: (T) -> Unit, o: T) {
        function(o)
    }

    private fun <T> invokeConsumer(function: (T) -> Unit, o: T) {
        function(o)
    }

    /**
     * Force-unwraps the shape, so a null FaceShape throws before anything is recorded.
     */
    private fun recordFaceShape(shape: FaceShape?) {
        FaceShapeRecorder.record(FaceShapeConverter.convert(shape!!))
    }

    /**
     * Tests length only, so "" is false while " " is true.
     */
    private fun isNotEmptyText(it: String): Boolean {
        return it.length > 0
    }

    /**
     * The result comes from pickFirstFlag, which returns z unchanged, so combineFlags(true, mode,
     * false) is true for any mode.
     */
    fun combineFlags(z: Boolean, mode: CameraMode, z1: Boolean): Boolean {
        return pickFirstFlag(z, mode, z1)
    }

    fun combineCaptureStates(
        b1: Boolean,
        b2: Boolean,
        b3: Boolean,
        b4: Boolean,
        b5: Boolean,
        b6: Boolean
    ): Boolean {
        return isCaptureReady(b1, b2, b3, b4, b5, b6)
    }

    fun getCameraStateViewModel(fragment: CameraTakeFragment): CameraPopupCoordinator {
        return fragment.cameraStateViewModel
    }

    private fun getContentSoundViewModel(): ContentSoundViewModel {
        return contentSoundViewModel
    }

    private fun <T> invokeTopMarginHandler(function: (T) -> Unit, o: T) {
        function(o)
    }

    private fun <T : Any> mapBeautyLabel(function: (T) -> CharSequence, p0: T): CharSequence {
        return function(p0)
    }

    /**
     * Destructures the pair and keeps only the second element.
     */
    private fun getStyleItem(pair: Pair<*, StyleItem>): StyleItem {
        val (_, styleItem) = pair
        return styleItem
    }

    // The colour light option wins while previewing; otherwise HD mode on the normal camera uses black.
    private fun resolveBackgroundColor(
        fragment: CameraTakeFragment,
        qualityMode: QualityMode,
        type: AspectRatioType,
        flag: Boolean,
        colorLight: Boolean,
        colorOption: BackgroundColorOption,
        screen: CameraModel.ScreenState
    ): Int {
        // The type and flag arguments do not affect the result. For example, with colorLight
        // false, an HD quality mode and the normal run mode the result is black, while the same HD
        // mode on any other run mode falls through to white.
        return if (colorLight && (screen == CameraModel.ScreenState.WAITING_UNTIL_MOVE_TO_CONFIRM
                    || screen == CameraModel.ScreenState.PREVIEW)
        ) {
            colorOption.color
        } else if (qualityMode.isHdMode() && fragment.getCameraModel().cameraRunMode.runMode.isNormal()) {
            ColorResolver.getColor(R.color.black)
        } else {
            ColorResolver.getColor(R.color.white)
        }
    }

    private fun <T> invokeFaceShapeHandler(function: (T) -> Unit, o: T) {
        function(o)
    }

    private fun getBeautyViewModel(): BeautyViewModel {
        return beautyViewModel
    }

    private fun getCameraRatioViewModel(): CameraRatioViewModel {
        return cameraRatioViewModel
    }

    private fun getColorLightViewModel(): ColorLightViewModel {
        return colorLightViewModel
    }

    private fun getFaceShapeViewModel(): CameraFaceShapeViewModel {
        return cameraEventViewModel
    }

    private fun getFoldStateViewModel(): FoldStateViewModel {
        return cameraModeViewModel2
    }

    private fun getPreviewTooltipViewModel(): PreviewTooltipViewModel {
        return previewTooltipViewModel
    }

    private fun getStyleViewModel(): StyleViewModel {
        return styleViewModel
    }

    private fun <T : Any> testNotEmptyText(function: (T) -> Boolean, p0: T): Boolean {
        return function(p0)
    }

    fun getFloatingBanner(fragment: CameraTakeFragment): SodaFloatingBanner {
        return fragment.getFloatingBanner()
    }

    fun getCameraController(): CameraTakeController {
        return cameraController
    }

    private fun isAdvancedBeautyListShown(fragment: CameraTakeFragment, it: Beauty): Boolean {
        return fragment.getBeautyViewModel().isBeautyListVisible()
                && !fragment.getBeautyViewModel().is2DepthListVisible().value!!
                && fragment.getBeautyViewModel().selectedBeautyTab == BeautyViewModel.Tab.ADVANCED
    }

    private fun <T : Any> mapStyleItem(function: (T) -> StyleItem, p0: T): StyleItem {
        return function(p0)
    }

    /**
     * Calls the six-argument function and casts its result to Int, so the cast throws if the
     * function returns anything else.
     */
    private fun combineBackgroundColor(
        function: SixArgFunction<Any, Any, Any, Any, Any, Any, Any>,
        p0: Any,
        p1: Any,
        p2: Any,
        p3: Any,
        p4: Any,
        p5: Any
    ): Int {
        return function.invoke(p0, p1, p2, p3, p4, p5) as Int
    }

    /**
     * Passes false as the first argument to updateMessage, with the text as the message, and
     * throws if bottomEventLayout is null.
     */
    private fun showBottomMessage(fragment: CameraTakeFragment, s: String) {
        val layout: BaseCameraBottomLayout? = fragment.bottomEventLayout
        layout!!.updateMessage(false, s)
    }

    fun getContentContainer(fragment: CameraTakeFragment): View? {
        return fragment.contentContainer
    }

    private fun <T : Any> testAdvancedBeautyFilter(function: (T) -> Boolean, p0: T): Boolean {
        return function(p0)
    }

    /**
     * Treats both the StyleItem.empty() value and any item with empty content as no style.
     */
    private fun isNoneStyle(styleItem: StyleItem): Boolean {
        return styleItem == StyleItem.empty() || styleItem.isEmptyItem
    }

    /**
     * Force-unwraps the colour, so a null value throws before the root background changes.
     */
    private fun applyBackgroundColor(fragment: CameraTakeFragment, integer: Int?) {
        fragment.rootView.setBackgroundColor(integer!!)
    }

    fun getPreviewTooltipViewModel(fragment: CameraTakeFragment): PreviewTooltipViewModel {
        return fragment.getPreviewTooltipViewModel()
    }

    private fun getFloatingBanner(): SodaFloatingBanner {
        return floatingBanner.value
    }

    /**
     * The recording flag is force-unwrapped, so a null emission on isVideoRecording throws here.
     */
    private fun onVideoRecordingChanged(fragment: CameraTakeFragment, b1: Boolean?) {
        val bridge: CameraModelBridge = fragment.cameraModelBridge
        bridge.setVideoRecording(b1!!)
    }

    /**
     * Returns the same display name as getBeautyLabel and is used for the ADVANCED tab path.
     */
    private fun getAdvancedBeautyLabel(fragment: CameraTakeFragment, beauty: Beauty): CharSequence {
        return fragment.beautyFormatter.getBeautyText(beauty)
    }

    private fun <T : Any> testStyleItem(function: (T) -> Boolean, p0: T): Boolean {
        return function(p0)
    }

    /**
     * Works like the other invoke* adapters: it calls the handler with the value and returns
     * nothing.
     */
    private fun <T> invokeBackgroundColorHandler(function: (T) -> Unit, o: T) {
        function(o)
    }

    private fun <T> invokeMessageHandler(function: (T) -> Unit, o: T) {
        function(o)
    }

    fun getProgressHandler(fragment: CameraTakeFragment): RemoteAsyncProgressHandler? {
        return fragment.remoteAsyncProgressHandler
    }

    private fun getHighQualityTooltipViewModel(): HighQualityTooltipViewModel {
        return highQualityTooltipViewModel
    }

    /**
     * Called from the isVideoRecording subscription to pass each emitted flag to
     * onVideoRecordingChanged.
     */
    private fun <T> invokeRecordingHandler(function: (T) -> Unit, o: T) {
        function(o)
    }

    /**
     * Turns an advanced beauty item into its label by applying the given mapping function.
     */
    private fun <T : Any> mapAdvancedBeautyLabel(function: (T) -> CharSequence, p0: T): CharSequence {
        return function(p0)
    }

    /**
     * Returns z unchanged, so mode and z1 have no effect on the result.
     */
    private fun pickFirstFlag(z: Boolean, mode: CameraMode, z1: Boolean): Boolean {
        return z
    }

/*
 * Drives the camera shooting screen by wiring camera, recording, beauty, quality-mode,
 * layout-picture and GNB state to screen layers that are held in nullable fields. View models are
 * reached through LazyHolder fields, and getter methods cast each one to its concrete type.
 * Reactive streams are combined to decide when the shutter is enabled and when the initial load is
 * complete, camera events are sent to the layers, and intents and scheme links are dispatched.
 * Camera-event subscriptions are added to the fragment's own disposables, while intent and scheme
 * subscriptions go into the view disposables. The layers must already exist when a camera-open
 * event arrives, because onCameraOpened dereferences them with !!.
 */
    /**
     * Each holder is read with getValue() and cast by its getter, so a holder that yields a
     * different type fails at the cast with ClassCastException.
     */
    private val cameraModelLazy: LazyHolder<*> = lazy { cameraActivityViewModel2 }
    private val cameraModelBridgeLazy: LazyHolder<*> = lazy { cameraModelBridge }
    private val cameraEventViewModelLazy: LazyHolder<*> = lazy { cameraEventViewModel2 }
    private val cameraUiViewModelLazy: LazyHolder<*> = lazy { cameraUiViewModel }
    private val beautyViewModelLazy: LazyHolder<*> = lazy { beautyViewModel }
    private val qualityModeViewModelLazy: LazyHolder<*> = lazy { gridStateDelegate }
    private val layoutPictureViewModelLazy: LazyHolder<*> = lazy { layoutPictureViewModel }

    // 선택된 화질 모드에 맞는 안내 팝업을 한 번 보여준다.
    private fun showQualityModeGuide(mode: QualityMode) {
        // The high-quality splash takes precedence and is shown only while its show-once key
        // allows it; only when that branch is skipped is the iPhone-mode guide checked.
        if (mode.isHighQualityMode && ShowOncePreferences.getFlag("camera_splash_highqualitymode")) {
            // showNow after the fragment manager has saved its state throws IllegalStateException,
            // so the splash is skipped for now and its show-once key stays unconsumed.
            if (requireActivity().supportFragmentManager.isStateSaved) {
                return
            }
            QualityModeSplashDialogFragment.newInstance(false)
                .showNow(requireActivity().supportFragmentManager, "QualityModeSplashFragment")
        } else if (mode.isIPhoneMode() && !GuidePreferences.getInstance().isIphoneModeGuideShown()) {
            IphoneModeGuidePopup.newInstance()
                .showNow(requireActivity().supportFragmentManager, IphoneModeGuidePopup.getTag())
        }
    }

    // 화면 상태, 녹화 상태, 메뉴, 구매, 팝업 상태를 하나의 값으로 결합한다.
    private fun observeShutterEnabled(): Observable<Boolean> {
        // Screen state and record status are reduced to idle flags, so that all five inputs reach
        // isShutterEnabled as booleans.
        val screenState = getCameraModel().screenState.map { state -> isPreviewState(state) }
        val recordStatus = getCameraModel().isVideoRecording.map { recording -> isRecordIdle(if (recording) RecordStatus.RECODING else RecordStatus.IDLE) }
        // combineLatest emits nothing until every one of the five sources has emitted at least
        // once; after that, any single change recomputes the result from the latest values of all
        // five.
        return Observable.combineLatest(
            screenState,
            recordStatus,
            gnbViewModel.menuVisibleSubject,
            PurchaseEventNotifier.observeIsVip(),
            cameraActivityViewModel.isPopupVisible(),
        ) { b1: Boolean, b2: Boolean, b3: Boolean, b4: Boolean, b5: Boolean ->
            isShutterEnabled(b1, b2, b3, b4, b5)
        }
    }

    private fun getLayoutPictureViewModel(): LayoutPictureViewModel {
        return layoutPictureViewModelLazy.value as LayoutPictureViewModel
    }

    private fun applyCameraMode(mode: CameraMode?) {
        val bridge: CameraModelBridge = cameraModelBridge
        // A null mode throws NullPointerException here, before the bridge is called.
        bridge.setMode(mode!!)
    }

    private fun isAdvancedBeautyListVisible(beauty: Beauty): Boolean {
        // True only when the beauty list is visible, its second-depth list is visible, and the
        // ADVANCED tab is selected.
        return getBeautyViewModel().isBeautyListVisible() &&
            getBeautyViewModel().is2DepthListVisible().value!! &&
            getBeautyViewModel().selectedBeautyTab == BeautyViewModel.Tab.ADVANCED
    }

    private fun createCameraModel(): CameraModel {
        return cameraActivityViewModel.getCameraModel()
    }

    private fun getCameraModel(): CameraModel {
        return cameraModelLazy.value as CameraModel
    }

    private fun isBlurAvailable(enabled: Boolean): Boolean {
        // Requires both a device level above B and the normal run mode; for example, a level-B
        // device returns false in every run mode.
        return DeviceInfo.getDeviceLevel().isMoreThanLevelB && getCameraModel().cameraRunMode.runMode.isNormal()
    }

    private fun updateTopIPhoneLayer(visible: Boolean) {
        // Safe calls make this a no-op while the iPhone top layer has not been created.
        if (visible) {
            topIPhoneLayer?.show()
        } else {
            topIPhoneLayer?.hide()
        }
        gridStateDelegate.setIphoneLayerVisible(visible && topIPhoneLayer != null)
    }

    private fun subscribeIntent() {
        // The subscription is tied to the view disposables, so intents are handled only while the
        // view subscriptions are alive.
        cameraActivityViewModel.getIntents()
            .subscribe { intent -> handleIntent(intent) }
            .addTo(getDisposables())
    }

    // 카메라 시작, 보유 여부, 구매 상태, UI 준비가 모두 도착하면 한 번 방출한다.
    private fun observeInitialLoad(): Observable<Unit> {
        val cameraStarted = cameraActivityViewModel.observeCameraStarted()
        // After the filter, a hasAny result that filterHasOne rejects never reaches the zip, and
        // the zip then never emits.
        val hasOneObservable = io.reactivex.Single.fromCallable { com.linecorp.sodacam.android.gallery.gallerylist.controller.GalleryItemDataLoader.getInstance().loadFirst() != null }
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .filter { hasOne -> hasNone(hasOne) }
            .toObservable()
        // onPurchaseChanged runs for every purchase value, while onPurchaseLoaded below runs only
        // for values that pass isPurchaseCompleted.
        val purchase = PurchaseEventNotifier.observeIsVip()
            .doOnNext { purchased -> onPurchaseChanged(purchased) }
            .filter { purchased -> isTrue(purchased) }
        // These doOnNext side effects run when each source emits, not when the zip fires, so they
        // can run well before the combined value.
        val cameraStartedLogged = cameraStarted.doOnNext { onActivityCameraStarted() }
        val hasOneLoaded = hasOneObservable.doOnNext { hasOne -> onHasOneLoaded(hasOne) }
        val purchaseLoaded = purchase.doOnNext { purchased -> onPurchaseLoaded(purchased) }
        // The filter comes before doOnNext, so onUiReady sees only values that pass isUiReady.
        val uiReady = getCameraUiViewModel().observeUiReady()
            .filter { ready -> isTrue(ready) }
            .doOnNext { ready -> onUiReady(ready) }
        // zip pairs items by position: the first result waits for the first item from all four
        // sources, and any later result needs a new item from each of them.
        return Observable.zip(
            cameraStartedLogged,
            hasOneLoaded,
            purchaseLoaded,
            uiReady,
        ) { unit: Unit, hasOne: Boolean, purchased: Boolean, ready: Boolean ->
            combineInitialLoad(unit, hasOne, purchased, ready)
        }!!
    }

    // Each source of the initial load is logged as a startup time when it arrives.
    private fun onActivityCameraStarted() {
        SodaApplication.logTime("CameraTakeFragment.onActivityCameraStarted")
    }

    private fun onHasOneLoaded(hasOne: Boolean) {
        SodaApplication.logTime("CameraTakeFragment.onHasOneLoaded")
    }

    private fun onPurchaseLoaded(purchased: Boolean) {
        SodaApplication.logTime("CameraTakeFragment.onPurchaseLoaded")
    }

    private fun onUiReady(ready: Boolean) {
        SodaApplication.logTime("CameraTakeFragment.onUiReady")
    }

    private fun onScreenStateChanged(screenState: CameraModel.ScreenState) {
        // The layout-picture confirm flag is updated before the bridge receives the new screen
        // state.
        getLayoutPictureViewModel().setLocked(screenState.isConfirm())
        cameraModelBridge.setScreenState(screenState)
    }

    private fun getBeautyName(beauty: Beauty): CharSequence {
        return beautyFormatter.getBeautyText(beauty)
    }

    // 일반 모드가 아닐 때 구매 상태에 맞는 화질 모드로 맞춘다.
    private fun refreshQualityMode() {
        // Runs only outside the normal run mode and only when no quality mode is reserved;
        // otherwise the current mode is left unchanged.
        if (!getCameraModel().cameraRunMode.runMode.isNormal() && getQualityModeViewModel().pendingMode == null) {
            // A non-premium user on HIGH_QUALITY is moved down to NATURAL, and the method returns
            // without checking the saved preference.
            if (!PurchaseStatus.isPremiumUser() && getQualityModeViewModel().mode == QualityMode.HIGH_QUALITY) {
                getQualityModeViewModel().applyQualityMode(QualityMode.NATURAL)
                return
            }
            // A premium user gets the saved preference back; for example, a view-model mode of
            // NATURAL with a saved mode of HIGH_QUALITY sets HIGH_QUALITY, and a matching mode
            // changes nothing.
            if (PurchaseStatus.isPremiumUser() && getQualityModeViewModel().mode != CameraPreferences.getInstance().getQualityMode()) {
                val qualityModeViewModel = getQualityModeViewModel()
                val mode = CameraPreferences.getInstance().getQualityMode()
                qualityModeViewModel.applyQualityMode(mode)
            }
        }
    }

    private fun updateUsableBlur(usable: Boolean?) {
        val model = getCameraModel()
        // A null flag throws NullPointerException instead of being passed to the model.
        model.setUsableBlur(usable!!)
    }

    private fun isIPhoneMode(mode: QualityMode): Boolean {
        return mode.isIPhoneMode()
    }

    private fun subscribeCameraEvents() {
        // Only this stream is moved to the main thread, because onCameraOpened touches views; the
        // other handlers run on whatever thread their source emits on.
        cameraEventViewModel2.observeCameraOpened().observeOn(AndroidSchedulers.mainThread())
            .subscribe { onCameraOpened() }
            .addTo(disposables)
        cameraEventViewModel2.observePreviewVisible()
            .subscribe { visible -> cameraActivityViewModel.setPreviewActive(visible) }
            .addTo(disposables)
        cameraEventViewModel2.observeCameraError()
            .subscribe { error -> onCameraError(error) }
            .addTo(disposables)
        cameraEventViewModel2.observeCameraClosed()
            .subscribe { onCameraClosed() }
            .addTo(disposables)
        // Captures and record requests share onShootRequested through this merge, so a record
        // request also triggers the separate onRecordRequested subscription below.
        Observable.merge(cameraEventViewModel2.observeCaptureRequested(), cameraEventViewModel2.observeRecordRequested())
            .subscribe { onShootRequested() }
            .addTo(disposables)
        cameraEventViewModel2.observeCaptureCompleted()
            .subscribe { onCaptureCompleted(this, Unit) }
            .addTo(disposables)
        cameraEventViewModel2.observeTimerRunning()
            .subscribe { running -> cameraActivityViewModel.setTimerRunning(running) }
            .addTo(disposables)
        cameraEventViewModel2.observeTimerCount()
            .subscribe { count -> updateCountdown(this, count) }
            .addTo(disposables)
        cameraEventViewModel2.observeCaptureFailed()
            .subscribe { onCaptureCompleted(this, false) }
            .addTo(disposables)
        cameraEventViewModel2.observeRecording()
            .subscribe { recording -> cameraActivityViewModel.setRecordingStarted(recording) }
            .addTo(disposables)
        cameraEventViewModel2.observeVideoSaved()
            .subscribe { model -> onVideoRecorded(this, model) }
            .addTo(disposables)
        cameraEventViewModel2.observeConfirm()
            .subscribe { event -> showCapturedImage(this, event) }
            .addTo(disposables)
        cameraEventViewModel2.observeRecordRequested()
            .subscribe { onRecordRequested() }
            .addTo(disposables)
        cameraEventViewModel2.observeCameraEvent()
            .subscribe { event -> onCameraEvent(event) }
            .addTo(disposables)
        cameraEventViewModel2.observeRecordStopped()
            .subscribe { onRecordStopped() }
            .addTo(disposables)
    }

    private fun resetLayoutPicture(mode: CameraMode) {
        getLayoutPictureViewModel().resetLayout()
    }

    private fun isMakeupListVisible(content: ContentUiModel): Boolean {
        // True only when the beauty list is visible, its second-depth list is visible, and the
        // MAKEUP tab is selected.
        return getBeautyViewModel().isBeautyListVisible() &&
            getBeautyViewModel().is2DepthListVisible().value!! &&
            getBeautyViewModel().selectedBeautyTab == BeautyViewModel.Tab.MAKEUP
    }

    // GNB 서브 메뉴 여부에 따라 스킴 이벤트를 구독한다.
    private fun subscribeScheme() {
        // A pending scheme is handled first; the live subscription below then takes later ones.
        consumePendingScheme()
        // The GNB menu type chooses the source: sub-menu screens listen to sub-menu schemes, and
        // all other screens listen to main schemes, each with its own target filter and mapping.
        val schemeObservable = if (getGnbMenuType().isGNBSubMenu()) {
            SchemeManager.getInstance().observeSubMenuScheme()
                .filter { pair -> isForCurrentMenu(this, pair) }
                .map { pair -> schemeStateOf(pair) }
        } else {
            SchemeManager.getInstance().observeScheme()
                .filter { pair -> targetsCurrentMenu(this, pair) }
                .map { pair -> schemeActionOf(pair) }
        }
        // The shared validity filter applies to both branches, and handleScheme is called
        // downstream of observeOnMain.
        schemeObservable
            .filter { scheme -> hasSchemeState(scheme) }
            .observeOnMain()
            .subscribe { scheme -> handleScheme(scheme) }
            .addTo(getDisposables())
    }

    private fun onCameraOpened() {
        // Each of these layouts must already be assigned; a null one throws NullPointerException
        // here.
        bottomEventLayout!!.onCameraOpened()
        centerLayout!!.onCameraStarted()
        cameraTakePreviewViewModel.setBlurUsable(isBlurAvailable(true))
        confirmController!!.refreshTorch()
        // The extra switch-camera notice goes only to the center layout, and only when this
        // opening came from a camera switch.
        if (getCameraModel().isSwitchCameraAction) {
            centerLayout!!.onSwitchCamera()
        }
        // The listener receives the current camera info from the controller once every layer has
        // been notified.
        cameraEventListener!!.onCameraOpened(getCameraController().getCameraInfo())
        // Keeps the display awake while this root view is visible, now that the camera is open.
        rootView.keepScreenOn = true
        // The camera has started: the activity's start steps that wait for it go on.
        cameraActivityViewModel.setSessionStarted(true)
    }

/*
 * Drives the camera capture screen by wiring view models to the center and bottom layouts and
 * deciding when the popup banner may appear. bindPopupSubscriptions merges fifteen state streams
 * into one popup decision and keeps the subscriptions in disposables4. restoreCameraSettings and
 * restoreUiState reapply saved choices. The companion helpers handle filter and style selection,
 * capture completion and the beauty detail labels. Capture completion feeds burstCountSubject,
 * which the popup stream then reads. The helpers that dereference centerLayout or
 * bottomEventLayout with !! need those layouts attached before their events arrive.
 */
    private val popupCoordinatorLazy: LazyValue<*> = lazy { cameraStateViewModel }
    private val burstShotViewModelLazy: LazyValue<*> = lazy { burstShotViewModel }
    private val cameraPopupViewModelLazy: LazyValue<*> = lazy { cameraPopupViewModel }
    private val cameraTakePreviewViewModelLazy: LazyValue<*> = lazy { cameraTakePreviewViewModel }

    /**
     * Returns early, without subscribing, when popups are disabled in PopupPreferences; otherwise
     * it replaces any popup fragment already present and subscribes afresh.
     */
    private fun bindPopupSubscriptions() {
        gnbOpenStates()
        if (PopupPreferences.getInstance().isPopupDisabled()) {
            return
        }
        // Removing the tagged fragment first keeps a rebind from leaving two popup fragments;
        // commitAllowingStateLoss lets this run even after the activity state has been saved.
        val existing =
            requireActivity().supportFragmentManager.findFragmentByTag(CameraPopupFragment.getTag())
        if (existing != null) {
            requireActivity().supportFragmentManager.beginTransaction()
                .remove(existing)
                .commitAllowingStateLoss()
        }
        val activity: FragmentActivity = requireActivity()
        val popupViewModel: CameraPopupViewModel = cameraPopupViewModel
        val cameraStates = observeCameraState()
        // Visibility changes go both to the coordinator's retry stream and to the activity view
        // model's popup flag; an action becomes a PopupRequest carrying the whatsNew flag.
        val listener: PopupListener = object : PopupListener {
            override fun onVisibilityChanged(visible: Boolean) {
                cameraStateViewModel.emitRetry(visible)
                cameraActivityViewModel.setPopupVisible(visible)
            }

            override fun onAction(whatsNew: Boolean) {
                cameraStateViewModel.getRequestState()
                    .onNext(CameraPopupCoordinator.Request(whatsNew))
            }
        }
        val exploreRequest = PopupBinder(activity, popupViewModel, cameraStates, listener)
        val coordinator = cameraStateViewModel
        val previewStates = cameraTakePreviewViewModel.visibleObservable.distinctUntilChanged()
        // Only true values pass, each is turned into Unit and held back 1.5 s, so UI ready at t =
        // 0 reaches the combiner at t = 1.5 s.
        val uiReadyStates = getCameraUiViewModel().observeUiReady()
            .filter { isTrue(it) }
            .map { toUnit(it) }
            .delay(1500L, TimeUnit.MILLISECONDS)
        val previewScreenStates = getCameraModel().screenState
            .map { isConfirmScreenState(it) }
            .distinctUntilChanged()
        val gnbMenuStates = gnbViewModel.observeCameraOnTop().distinctUntilChanged()
        val popupReadyStates = cameraPopupViewModel.popupReadyStates().distinctUntilChanged()
        // Observable.just evaluates the run mode once, when this method runs, so the value is true
        // only for a normal run mode that is not the feed camera, as of binding time.
        val normalModeStates = Observable.just(
            getCameraModel().cameraRunMode.runMode.isNormal() &&
                    !getCameraModel().cameraRunMode.runMode.isFeedCamera
        ).distinctUntilChanged()
        val videoRecordingStates: Observable<Boolean> = getCameraModel().isVideoRecording.distinctUntilChanged()
        val navigationStates = CameraNavigator.navigationStates().distinctUntilChanged()
        // A capture that moves the count from 2 to 3 reaches the combiner 500 ms later, and a
        // repeated count is dropped.
        val burstCountStates = burstCountSubject.distinctUntilChanged()
            .delay(500L, TimeUnit.MILLISECONDS)
        val popupShownSubject = cameraPopupViewModel.getPopupShownSubject()
        val burstModeStates = burstShotViewModel.burstingObservable.distinctUntilChanged()
        // The combined result is deduplicated and then delivered on the main thread, because
        // handlePopupState works on views.
        val popupStates = coordinator.combinePopupState(
            previewStates, uiReadyStates, previewScreenStates, gnbMenuStates, popupReadyStates,
            normalModeStates, videoRecordingStates, navigationStates, burstCountStates,
            popupShownSubject, burstModeStates, PurchaseController.observeShowPopup(), gnbOpenStates(),
            AppStateHolder.observeNoticeStream(), cameraActivityViewModel.getOverlayState().changes()
        )
            .distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread())
        disposables4.add(
            popupStates.subscribe { pair ->
                showPopupBanner(exploreRequest, pair)
            })
        // Close requests from the popup view model are handled separately from the combined state
        // stream.
        disposables4.add(cameraPopupViewModel.getCloseSubject().subscribe { unit ->
            resetPopupState()
        })
    }

    /**
     * Each saved setting is applied only when it is non-null and differs from the current value,
     * so restoring settings that already match triggers no change calls.
     */
    private fun restoreCameraSettings() {
        val settings = CameraSettings.getInstance()
        val mode: QualityMode? = settings.qualityMode
        if (mode != null && getQualityModeViewModel().mode != mode) {
            getQualityModeViewModel().applyQualityMode(mode)
        }
        val item: IphoneModeItem? = settings.iphoneModeItem
        // This check reads the quality mode after the change above, so a saved iPhone mode item is
        // applied only when the restored or current mode is an iPhone mode.
        if (item != null && getQualityModeViewModel().mode.isIPhoneMode()) {
            getQualityModeViewModel().setIphoneModeItem(item)
        } else if (getQualityModeViewModel().mode.isIPhoneMode()) {
            // Not among the loaded filters yet (a new process): the saved filter's stored asset, by its id.
            unnamed.IphoneFilterRepository.fetchModel(unnamed.CameraPrefs.getInstance().iphoneModeId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .filter { it !== unnamed.StickerAssetState.empty() }
                .subscribe({ getQualityModeViewModel().setSelectedModel(it) }, { it.printStackTrace() }).addTo(disposables)
        }
        val blurOn: Boolean? = settings.blurOn
        if (blurOn != null) {
            // Blur is changed by toggling, so the toggle runs only when the current state differs
            // from the saved one, otherwise it would flip it wrongly.
            if (getCameraModel().isBlurOn != blurOn) {
                getCameraModel().toggleBlur()
            }
        }
        val burstCount: Int? = settings.burstCount
        if (burstCount != null) {
            if (burstShotViewModel.count != burstCount) {
                burstShotViewModel.setCount(burstCount)
            }
        }
    }

    private fun restoreUiState() {
        // Saved UI state is restored before the preview refresh is queued and the styles are
        // refreshed.
        getCameraUiViewModel().restoreState(CameraUiPreferences.getInstance().getSavedState())
        val centerLayout = this.centerLayout
        // Any missing layout, render view or renderer skips the preview refresh without error.
        if (centerLayout != null) {
            val view: CameraRenderView? = centerLayout.cameraRenderView
            if (view != null) {
                val renderer: CameraRenderer? = view.renderer as? CameraRenderer
                if (renderer != null) {
                    // The refresh is posted to the renderer rather than run directly, so it runs
                    // through the renderer's own queue.
                    renderer.queueOnRenderThread { refreshCenterLayout(this) }
                }
            }
        }
        getStyleViewModel().loadCachedStyles(true, false, null)
    }

/*
 * Runs the camera capture screen under the GNB menu. Once camera permission is granted it decides
 * which lens and aspect ratio to open, it decides whether a hardware volume key may take a shot,
 * and it keeps popups, the guide view, unlock labels and timer results in step with the shared
 * camera model and view models. Most state lives outside the fragment, in lazily resolved view
 * models and the camera controller; the fragment itself holds view references and a few flags. The
 * isTakeEnabled flag is set by tryHandleVolumeKey and cleared by consumeStartFlag, so each take
 * request is used once. Methods that dereference centerLayout, confirmLayer or bottomEventLayout
 * with !! need those views bound first.
 */
    private var bottomBarView: View? = null
    private var guideView: View? = null
    /**
     * Set when a volume-key take request is accepted and reset by consumeStartFlag. While it stays
     * true in video mode, further volume-key requests are accepted without posting handleVolumeKey
     * again.
     */
    private var isTakeEnabled = false
    private val cameraRatioViewModelLazy: LazyValue<*> = lazy { cameraRatioViewModel }
    private val cameraPopupCoordinatorLazy: LazyValue<*> = lazy { cameraStateViewModel }
    private val cameraTooltipViewModelLazy: LazyValue<*> = lazy { cameraTooltipViewModel }

    /**
     * Returns deferredRunnable as it stands, so callers must handle null.
     */
    fun getCloseAction(): Runnable? {
        return deferredRunnable
    }

    override fun getGnbMenuType(): GNBMenuType {
        // Picks the menu type from the host activity's concrete class. Any other host, including a
        // null activity before attach, falls back to CAMERA.
        return when (activity) {
            is PreviewCameraActivity -> {
                GNBMenuType.PREVIEW_CAMERA_ACTIVITY
            }

            is FeedCameraActivity -> {
                GNBMenuType.FEED_CAMERA
            }

            else -> {
                GNBMenuType.CAMERA
            }
        }
    }

    fun getRootHeight(): Int {
        // Uses the bottom bar's layout height first, then the layout calculator's height, and
        // returns 0 when neither the view nor the calculator exists.
        return bottomBarView?.layoutParams?.height ?: layoutCalculator?.getLayoutHeight() ?: 0
    }

    override fun getStateObservable(): Observable<*> {
        return observeInitialLoad()
    }

    override fun getSanGuidePosition(): SanGuidePopupViewModel.Position? {
        // Only a normal camera whose menu type allows the SAN popup gets the GNB camera position;
        // every other case yields null.
        return if (getGnbMenuType().showSanPopup && getCameraModel().isNormalCamera()) {
            SanGuidePopupViewModel.Position.GNB_CAMERA
        } else null
    }

    override fun onContentSaved(
        obj: CameraScreen,
        unlockContent: UnlockContent,
        contentId: String
    ) {
    }

    override fun onContentUnlocked(
        obj: CameraScreen,
        unlockContent: UnlockContent,
        contentId: String
    ) {
        // Unlocking content hides the bottom badge guide; if the bottom layout is missing, nothing
        // happens.
        bottomEventLayout?.hideTooltips()
    }

    /**
     * Runs the action on the camera thread ahead of every camera open queued after it, so a
     * blocking action (the China agreement's latch) holds the opening until it returns (guess at
     * where it runs).
     */
    /**
     * The front-flash state of this screen's camera controller (guess: the delegate is the
     * controller's flash controller).
     */
    private fun createFlashStateDelegate(): CameraTakeController.FrontFlashController = getCameraController().flashController

    /**
     * Shows a popup that PopupEvents sent to the camera screen over it.
     */
    private fun showPopup(popup: DialogFragment) {
        popup.show(childFragmentManager, popup.javaClass.simpleName)
    }

    fun setBeforeOpenCameraAction(action: () -> Unit) {
        HardwareCamera.handler.post { action() }
    }

    fun handleCameraPermission() {
        // Does nothing unless a permission helper exists, the camera permission is granted and the
        // camera is enabled in preferences.
        getCameraController().getRxPermissions()?.run {
            if (isGranted("android.permission.CAMERA")) {
                if (AppPreferences.getInstance().isCameraEnabled()) {
                    if (AppFlavor.isLite) {
                        this@CameraTakeFragment.bottomContainer!!.visibility = View.GONE
                    }

                    // 外部跳入時,藉由 scheme 參數決定開哪顆鏡頭
                    requireActivity().intent?.run {
                        // A go or eventcamera scheme with a valid camera-position parameter
                        // returns early without opening a camera here. Outside the main camera,
                        // the scheme type extra is also overwritten so it is not read again.
                        val schemeType = getStringExtra(KEY_SCHEME_TYPE)
                        val schemeName = getStringExtra(KEY_SCHEME_PARAM)

                        val isGo = !StringUtils.isEmpty(schemeType) && (schemeType == "go" || schemeType == "eventcamera")
                        if (isGo && GoSchemeChecker.containsSchemeType(GoSchemeType.CAMERA_POSITION, schemeName)) {
                            //當前非全功能相機時,清除 scheme 類型
                            if (!getCameraModel().cameraRunMode.runMode.isMainCamera()) {
                                putExtra(KEY_SCHEME_TYPE, "")
                            }
                            return
                        }
                    }

                    // On a first start the agreement came after onActivityCreated, which then made no camera
                    // controller; it is made here as there, so the calls below open a camera.
                    if (getController().getCameraController() == null) {
                        getController().initCamera()
                    }

                    // The feed camera reuses the stored front setting when one exists; otherwise
                    // it opens the default camera.
                    if (getCameraModel().cameraRunMode.runMode.isFeedCamera) {
                        CameraSettings.getInstance().getFeedCameraFront()?.run {
                            getController().changeCameraFacing(this)
                        } ?: getController().reopenCamera()
                    } else if (getCameraModel().cameraRunMode.runMode.isEventCamera) {
                        // The event camera maps its gallery parameter to a scheme position. A
                        // value with no match gives null, which opens the front camera through
                        // openCamera(true).
                        val cameraSchemePosition =
                            SchemeCameraPosition.fromId(getCameraModel().cameraRunMode.galleryCameraParam.cameraFacing.toString())
                        getController().changeCameraFacing(cameraSchemePosition?.isFront ?: true)
                    } else {
                        // The main camera restores the previous lens and ratio only while the GNB
                        // is expanded or a burst-shot camera is pending. If neither a previous lens nor a
                        // pending ratio is recorded, it opens the default camera.
                        if (gnbViewModel.isExpanded() || BurstShotTracker.hasPendingCamera()) {
                            if (BurstShotTracker.getPreviousIsFront() != null || BurstShotTracker.getPendingAspectRatio() != null) {
                                // A pending ratio is used once and then cleared; otherwise the
                                // current ratio from the ratio view model is used. With no
                                // recorded previous lens, the back lens (false) is opened.
                                var aspectRatioType = BurstShotTracker.getPendingAspectRatio()
                                if (aspectRatioType != null) {
                                    BurstShotTracker.setPendingAspectRatio(null)  //已用完消耗掉
                                } else {
                                    aspectRatioType = getCameraRatioViewModel().ratio
                                }

                                getCameraController().switchFacing(
                                    BurstShotTracker.getPreviousIsFront() ?: false,
                                    aspectRatioType!!
                                )
                            } else {
                                getCameraController().reopenCamera()
                            }
                        } else {
                            getCameraController().reopenCamera()
                        }
                    }

                    // Runs afterCameraOpenRequest 10 seconds after whichever open call ran above.
                    // The early scheme return skips this.
                    DelayedRunner.postDelayed(cameraOpenTimeout, 10000L)
                }
            }
        }
    }

    private fun applyCutoutHeight(cutoutHeight: Int?) {
        // Sizes the cutout spacer to the given height; a null height throws.
        rootView.findViewById<View>(com.fendezo.soda.android.R.id.cutout_space)!!.layoutParams.height = cutoutHeight!!
    }

    /**
     * Shows the guide and restarts its 3-second timer. Removing the pending callback first means
     * repeated calls push target later instead of queueing several runs of it.
     */
    private fun showGuideAndSchedule(target: Runnable, it: Unit) {
        guideView?.visibility = View.VISIBLE
        DelayedRunner.removeCallbacks(target)
        DelayedRunner.postDelayed(target, 3000L)
    }

    fun releaseCenterLayout(onDestroyed: (() -> Unit)?) {
        // Without a center layout the callback runs at once, so the caller hears back either way.
        // Otherwise the callback is registered on the layout before destroy is called.
        if (centerLayout == null) {
            onDestroyed?.invoke()
            return
        }

        centerLayout!!.release(onDestroyed)
    }

    fun releaseRenderView() {
        // Throws when centerLayout is null.
        centerLayout!!.cameraRenderView.releaseRenderer()
    }

    fun handleBackPress() {
        // Hides the GNB menu only while the fragment is attached and has child back-stack entries;
        // otherwise back does nothing here.
        if (isAdded && childFragmentManager.backStackEntryCount > 0) {
            clearOrHideChildren(true)
        }
    }

    fun resetPopupState() {
        // A visible popup is first marked not showing and then removed with
        // commitAllowingStateLoss, so removal does not fail after state is saved. After that, the
        // popup view model, the burst count and the coordinator state are reset to a fresh
        // Request whether or not a popup was found.
        val popup = requireActivity().supportFragmentManager.findFragmentByTag(CameraPopupFragment.getTag())

        if (popup != null && !popup.isHidden) {
            cameraPopupViewModel.hide()

            requireActivity().supportFragmentManager.beginTransaction().remove(popup).commitAllowingStateLoss()
        }

        cameraPopupViewModel.reset()
        burstCountSubject.onNext(0)

        cameraStateViewModel.getStateSubject().onNext(CameraPopupCoordinator.Request())
    }

    private fun startLayoutPicture(it: Unit) {
        getLayoutPictureViewModel().start()
    }

    fun scheduleBrightnessHide() {
        centerLayout!!.hideBrightnessSeekBar()
    }

    fun getController(): CameraTakeController {
        return getCameraController()
    }

    fun consumeStartFlag(): Boolean {
        // Returns true once per accepted take request and clears the flag; for example, two calls
        // after one request give true, then false.
        if (isTakeEnabled) {
            isTakeEnabled = false

            return true
        }

        return false
    }

    /**
     * Returns whether the take request was accepted; when accepted it is handled on the main thread.
     */
    fun tryHandleVolumeKey(): Boolean {
        // Rejects the key while a confirm screen is up in video mode, or when the confirm layer is
        // a video confirm. A photo confirm screen falls through to the checks below.
        if (confirmLayer!!.isConfirmVisible() || getCameraModel().isConfirmScreen()) {
            if (cameraModeViewModel.getCurrentMode() == CameraMode.VIDEO) {
                return false
            }
            if (confirmLayer!!.confirmTypeValue == CameraTakeConfirmLayer.ConfirmType.VIDEO) {
                return false
            }
        }

        // Recording while in photo mode blocks a shot. The recording value is dereferenced with
        // !!, so null throws.
        if (getCameraModel().isVideoRecording.value!! && cameraModeViewModel.getCurrentMode() == CameraMode.PHOTO) {
            return false
        }

        if (isTakeEnabled && cameraModeViewModel.getCurrentMode() == CameraMode.VIDEO) {
            return true
        }

        // A take is also rejected while the selected style is still loading, while content is
        // still scrolling, or while a popup fragment is visible.
        if (getStyleViewModel().currentStyleItem.isDownloading) {
            return false
        }

        if (!scrollContentViewModel.isEditReady()) {
            return false
        }

        val popup = requireActivity().supportFragmentManager.findFragmentByTag(CameraPopupFragment.getTag())
        if (popup != null && !popup.isHidden) {
            return false
        }

        // The flag is set before posting, so consumeStartFlag sees it when handleVolumeKey runs on
        // the main thread.
        isTakeEnabled = true
        MainThreadRunner.post {
            handleVolumeKey()
        }
        return true
    }

    private fun createTooltipFactory(): ViewModelProvider.Factory {
        // The tooltip view model is built from the current camera run mode.
        return CameraTooltipViewModel.Factory(getCameraModel().cameraRunMode)
    }

    fun updateRightLabel(isVisible: Boolean) {
        // The label is hidden first, then shown with the remaining unlock count when the filter or
        // the style is VIP, count-limited and has uses left. The style check runs second, so if
        // both qualify the style text wins. isVisible matters only when one of them qualifies.
        rightLabelView?.let {
            ViewUtils2.setVisible(it, false)
        }

        val selectedSodaFilterModel: SodaFilterListModel = cameraFilterViewModel.getSelectedSodaFilterModel()!!
        selectedSodaFilterModel.takeIf { it.isVipContent }?.let { filter ->
            SanRegistry.unlockContainer.getUnlockState(SodaVipPosition.CAMERA_FILTER, filter.id.toString())
                .takeIf { it.isEnabled() && it.isCountLimited() && it.hasRemainingCount() }
                ?.run {
                    rightLabelView?.text = "[${filter.filterItemInfo!!.iconName}] ${ResourceStrings.getString(com.fendezo.soda.android.R.string.camera_common_unlock_count, remainingUnlockCount())}"
                    rightLabelView?.let { ViewUtils2.setVisible(it, isVisible) }
                }
        }

        getStyleViewModel().currentStyleItem.takeIf { it.isVipContent() }?.let { style ->
            SanRegistry.unlockContainer.getUnlockState(SodaVipPosition.CAMERA_STYLE, style.styleId.toString())
                .takeIf { it.isEnabled() && it.isCountLimited() && it.hasRemainingCount() }
                ?.run {
                    rightLabelView?.text =
                        "[${style.name}] ${ResourceStrings.getString(com.fendezo.soda.android.R.string.camera_common_unlock_count, remainingUnlockCount())}"
                    rightLabelView?.let { ViewUtils2.setVisible(it, isVisible) }
                }
        }
    }

    private fun onIntentReceived(intent: Intent) {
        // Passes the intent to the activity view model's intent subject.
        cameraActivityViewModel.handleIntent(intent)
    }

    private fun isConfirmState(screenState: CameraModel.ScreenState): Boolean {
        return screenState == CameraModel.ScreenState.CONFIRM
    }

    private fun schemeStateOf(pair: Pair<*, *>): SchemeRouter.Scheme {
        return pair.first as SchemeRouter.Scheme
    }

    private fun hasSchemeState(state: SchemeRouter.Scheme): Boolean {
        // True for every scheme state except None.
        return state != SchemeRouter.Scheme.EmptyScheme
    }

    /**
     * A camera action from a deep link ("go", "eventcamera" ...) becomes the camera request that
     * handleSchemeData carries out. A makeup list or key opens the makeup tab (the list's items are
     * not read here; guess).
     */
    private fun handleScheme(scheme: SchemeRouter.Scheme) {
        val action = scheme as? SchemeRouter.ActionScheme ?: return
        val category = action.getSchemeType()
        val schemeData: SchemeManager.SchemeData = when (action) {
            is SchemeRouter.ActionScheme.CameraModeScheme ->
                SchemeManager.CameraScheme.TakeModeScheme(action.getCameraMode())
            is SchemeRouter.ActionScheme.CameraPositionScheme ->
                SchemeManager.CameraScheme.CameraPositionScheme(category, action.getCameraPosition())
            is SchemeRouter.ActionScheme.ColorLightScheme ->
                SchemeManager.CameraScheme.ColorLightScheme(action.getColorOption())
            is SchemeRouter.ActionScheme.QualityScheme ->
                SchemeManager.CameraScheme.PresetScheme(
                    category,
                    action.getCameraMode(),
                    action.getFilterId(),
                    action.getFilterCategoryId(),
                    action.isResolvedFlag(),
                    action.getQualityMode(),
                    action.getIntegerParam()?.toLong(),
                )
            is SchemeRouter.ActionScheme.StoreScheme ->
                SchemeManager.CameraScheme.CameraOpenScheme(false, action.isFromStore())
            is SchemeRouter.ActionScheme.BeautyKeyScheme ->
                SchemeManager.CameraScheme.BeautyScheme(category, action.getBeautyKeyName(), action.getTab())
            is SchemeRouter.ActionScheme.FilterScheme ->
                SchemeManager.CameraScheme.FilterScheme(category, action.getFilterId(), action.getFilterCategoryId(), action.isEnabled())
            is SchemeRouter.ActionScheme.FilterCategoryScheme ->
                SchemeManager.CameraScheme.FilterGroupScheme(category, action.getCategoryId())
            is SchemeRouter.ActionScheme.StyleScheme ->
                SchemeManager.CameraScheme.StyleScheme(category, action.getStyleId(), action.getStyleCategoryId())
            is SchemeRouter.ActionScheme.StyleCategoryScheme ->
                SchemeManager.CameraScheme.StyleGroupScheme(category, action.getCategoryId())
            is SchemeRouter.ActionScheme.TabScheme ->
                SchemeManager.CameraScheme.TabScheme(category, action.getTab(), action.getColorOption())
            is SchemeRouter.ActionScheme.MakeupListScheme,
            is SchemeRouter.ActionScheme.MakeupKeyScheme ->
                SchemeManager.CameraScheme.TabScheme(category, com.linecorp.sodacam.android.scheme.TabName.MAKEUP)
        }
        handleSchemeData(schemeData)
    }

    private fun refreshController() {
        getController().refreshCamera()
    }

    private fun updateBottomLayout(x: Float, y: Float) {
        // The x and y arguments are not read; the bottom layout recomputes itself.
        bottomEventLayout!!.refreshLayout()
    }

    private fun showPopupBanner(presenter: BannerPopupPresenter, pair: Pair<PopupBannerJson, Banner>) {
        val (json, banner) = pair
        banner.id
        json.bannerItems.size
        gnbViewModel.screenName
        // A blocked popup state suppresses the banner. Otherwise the presenter shows it with the
        // banner id and the full popup json.
        if (PopupBlocker.getInstance().isBlocked()) {
            return
        }
        presenter.handleResult2(banner.id, json)
    }

    private fun isControllerIdle(it: Unit): Boolean {
        // Idle means the controller is not currently taking a picture.
        return !getCameraController().isTaking()
    }

    private fun isNotEmpty(text: CharSequence?): Boolean {
        return !TextUtils.isEmpty(text)
    }

    private fun onFilterCleared(selectorText: CharSequence?) {
        // Closes the more layer and quality mode before showing the selector text; null text
        // throws.
        getCameraModel().setMoreLayerVisible(false, true)
        getQualityModeViewModel().isVisible = false
        centerLayout!!.showTooltipName(selectorText!!)
    }

    private fun updateTakingState(isTaking: Boolean?) {
        val cameraActivityViewModel = this.cameraActivityViewModel
        // A null taking flag throws before the activity view model is updated.
        cameraActivityViewModel.setTaking(isTaking!!)
    }

    private fun onTimerFinished(it: Unit) {
        // Timer start is signalled first. Confirm follows for single shots or video, and video
        // also signals the end of recording; for example, a multi-shot photo skips confirm. The
        // more layer and quality mode are then closed, the bottom layout is told the timer ended,
        // and the activity view model is marked finished.
        val timerStartedEvent = getCameraModel().timerStartedEvent
        timerStartedEvent.onNext(true)
        if (!burstShotViewModel.isCounting || cameraModeViewModel.getCurrentMode() == CameraMode.VIDEO) {
            getCameraModel().onTimerToConfirm.onNext(true)
        }
        if (cameraModeViewModel.getCurrentMode() == CameraMode.VIDEO) {
            getCameraModel().onVideoTimerToRecordEnd.onNext(true)
        }
        getCameraModel().setMoreLayerVisible(false, false)
        getQualityModeViewModel().isVisible = false
        bottomEventLayout!!.hideTimerText()
        cameraActivityViewModel.setTimerRunning(false)
    }

/*
 * Runs the camera capture screen: it wires the center preview, top buttons, bottom layout and
 * confirm layer to the shared controller and view models, and drives them through the fragment
 * lifecycle. onCreate loads model preferences and registers the screen, onCreateView inflates the
 * layout, and onActivityCreated binds the views to the controller and starts observation. onStart
 * and onResume restore saved state and forward resume events, and onPause and onStop save state
 * and forward pause events. onDestroyView and onDestroy release layers and dispose subscriptions.
 * Most view and helper fields are read with !!, so they are expected to be non-null from
 * onActivityCreated until onDestroy.
 */
    private var ready = false

    /**
     * SerialDisposable disposes the previous subscription whenever a new one is set; both serial
     * holders are disposed in onDestroy.
     */
    private val bottomDisposable = SerialDisposable()

    private lateinit var centerLayoutBListener: CenterLayoutCallbacks.PreviewTapListener

    private var cameraEventListener: PreviewController? = null

    private var confirmController: TopMoreLayer? = null
    private var cameraSurfaceHolder: BeautyPanelBinder? = null
    private var makeupController: AppContextHolder? = null
    private var burstShotLayer: HighQualityInfoPresenter? = null
    private var faceController: ColorLightTooltipController? = null

    // Takes the first non-empty value once after the user agreed and the landing was not yet recorded.
    fun subscribeDetectionOnce() {
        // The landing flag is marked before subscribing, so this branch never runs again even if
        // no id ever arrives.
        if (AppPreferences.getInstance().getAgreement() && !AppPreferences.getInstance().getTalkingdataLanding()) {
            AppPreferences.getInstance().markTalkingdataLanding()

            val fragment = this
            // take(1) completes after the first non-empty value, and keeping the subscription in
            // disposables4 lets onDestroy cancel it if it is still waiting.
            disposables4.add(AnalyticsTracker.deviceIdObservable.filter { isNotEmpty(it) }.distinctUntilChanged()
                .take(1L).subscribe { showBottomMessage(fragment, it) })

            // The request is made only after the subscription is in place, so a value it produces
            // reaches the subscriber.
            AnalyticsTracker.requestDeviceId()
        }
    }

    fun getQualityModeViewModel(): QualityModeViewModel {
        // Throws ClassCastException if the lazy value holds any other type.
        return gridStateDelegate
    }

    fun isReady(): Boolean {
        return ready
    }

    /**
     * Parses lastStatus as a JSON object. When its "type" is "subscribe", it pushes
     * SubscriptionType.fromKey(product) into the purchase subscription subject. For
     * {"type":"subscribe","product":"p"}, fromKey("p") is emitted. If "product" is absent, null is
     * passed.
     */
    fun handleSubscribeMessage() {
        // An empty status returns at once, so each message is handled at most once.
        if (lastStatus!!.length == 0) return

        val gson = Gson()
        val map = HashMap<String, Any>()
        // Gson parses into a raw HashMap, so nested values keep Gson's default types and JSON
        // numbers become Double.
        val fromJson: HashMap<String, Any> = gson.fromJson(lastStatus, map::class.java)
        if (fromJson.containsKey("type") && fromJson["type"] == "subscribe") {
            com.linecorp.sodacam.android.purchase.PurchaseManager.getSubscriptionSubject()
                .onNext(
                    SubscriptionType.fromKey(
                        fromJson["product"] as String?
                    )
                )
        }
        // Clearing here makes any repeat call return at the empty check above.
        lastStatus = ""
    }

    /**
     * Beauty and makeup are always switched together with the same flag.
     */
    fun setCenterLayoutEnabled(enabled: Boolean) {
        centerLayout!!.setFaceBeautyEnabled(enabled)
        centerLayout!!.setMakeupEnabled(enabled)
    }

    fun applySurfaceCreationStandBy(surfaceCreationStandBy: SurfaceCreationStandBy?) {
        val renderer = centerLayout!!.cameraRenderView.renderer
        // A null stand-by throws at the !! before the renderer is touched.
        renderer.setSurfaceCreationStandBy(surfaceCreationStandBy!!)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The camera view and preview host are handed to the controller before the UI may be
        // initialized below.
        getController().setCenterLayout(centerLayout)

        getController().setFocusViewController(cameraEventListener)

        // When either the arguments or the key are missing, this defaults to true. The UI is
        // initialized only with user agreement, the flag set, and no existing camera controller,
        // so an existing controller is never re-initialized here.
        val showTooltip = arguments?.getBoolean(ARG_SHOW_TOOLTIP, true) ?: true
        if (AppPreferences.getInstance().getAgreement() && showTooltip && getController().getCameraController() == null) {
            getController().initCamera()
        }

        centerLayout!!.bind(getController(), centerTouchListener)
        centerLayout!!.setVideoController(getPrimaryViewModel())

        topButtonsLayer!!.bindController(getController())
        val topButtonsView: View = rootView.findViewById<View>(R.id.take_top_buttons_layout)!!
        cameraTooltipViewModel.observeViewLayout(topButtonsView)
        confirmController!!.setCameraController(getController())
        bottomEventLayout!!.setUpBottomLayout(getController())
        bottomEventLayout!!.setCallbackListener(bottomLayoutListener)
        confirmLayer!!.setController(getController())
        // Observation starts before onViewReady is signalled to the event view model.
        observeViewModels()
        cameraEventViewModel2.onViewReady()

        val fragment = this

        // The listener is registered once, replacing any earlier registration, and forwards back
        // stack changes to updateBackStackState.
        childFragmentManager.removeOnBackStackChangedListener(childBackStackListener)
        childFragmentManager.addOnBackStackChangedListener(childBackStackListener)
    }

    /**
     * Returns true when the press is consumed. A child back stack is checked first. After that,
     * open UI pieces are closed in a fixed priority order, and only the first match acts. For
     * example, if both the filter and style lists are visible, one press closes only the filter
     * list.
     */
    override fun onBackPressed(): Boolean {

        if (childFragmentManager.backStackEntryCount > 0) {
            // The top entry's name is used as a fragment tag. If no fragment carries that tag, the
            // lookup gives null and the entry is simply popped.
            val topTag = childFragmentManager.getBackStackEntryAt(childFragmentManager.backStackEntryCount - 1).name
            val fragment = childFragmentManager.findFragmentByTag(topTag)
            if (fragment is SettingFragment) {
                // A child that handles back itself ends processing here. Otherwise the entry is
                // popped below.
                if (fragment.onBackPressed()) return true
            }
            if (fragment is GNBFragment) {
                if (fragment.onBackPressed()) return true
            }

            childFragmentManager.popBackStack()
            return true
        }

        if (bottomContainer!!.visibility == View.VISIBLE) {
            bottomContainer!!.visibility = View.GONE
            return true
        } else if (confirmLayer!!.isConfirmVisible()) {
            confirmLayer!!.hide()
            return true
        } else if (dismissCameraPopup()) {
            return true
        } else if (remoteAsyncProgressHandler.isInProgress()) {
            // The remote request is cancelled before its progress indicator is dismissed.
            getCameraController().cancelRemoteRequest()
            remoteAsyncProgressHandler.dismiss()
            return true
        } else if (getCameraModel().moreLayerVisible.value!!.first) {
            getCameraModel().setMoreLayerVisible(false, true)
            return true
        } else if (getQualityModeViewModel().isVisible) {
            getQualityModeViewModel().isVisible = false
            return true
        } else if (getCameraModel().isVideoRecording.value!!) {
            getController().stopVideoRecording()
            return true
        } else if (getCameraModel().takeTimerCount > 0) {
            getController().cancelTimer()
            return true
        } else if (burstShotViewModel.isBursting) {
            burstShotViewModel.stopBurst()
            return true
        } else if (cameraFilterViewModel.isFilterListVisible()) {
            cameraFilterViewModel.setFilterListVisible(false)
            cameraActivityViewModel.setFilterVisible(false)
            cameraEventViewModel2.onFilterListClosed()
            return true
        } else if (styleViewModel.isVisible()) {
            styleViewModel.setVisibility(false)
            cameraActivityViewModel.setStyleListVisible(false)
            cameraEventViewModel2.onStyleListClosed()
            return true
        } else if (beautyViewModel.isBeautyListVisible()) {
            // The beauty list closes in two steps: the inner depth list first, then the list
            // itself on a later press.
            if (beautyViewModel.is2DepthListVisible().value!!) {
                beautyViewModel.is2DepthListVisible().onNext(false)
            } else {
                beautyViewModel.changeBeautyListVisibility(false)
                cameraActivityViewModel.setBeautyListVisible(false)
            }
            return true
        } else if (getLayoutPictureViewModel().isLayoutModeEnabled() && getLayoutPictureViewModel().getShotCount() > 0) {
            getLayoutPictureViewModel().resetLayout()
            return true
        } else if (getLayoutPictureViewModel().isLayoutModeEnabled()) {
            getLayoutPictureViewModel().exitLayoutMode()
            return true
        }

        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val cameraSessionController = CameraSessionController.from(requireActivity())
        // from may give null, so the session callback is optional.
        cameraSessionController?.onCreate()

        val activity = requireActivity()
        getCameraModel().loadPreference()
        getCameraController().loadMakeupList()

        setupBannerListener()

        layerController = LayoutHolder(activity)

        cameraModeViewModel.setMode(CameraMode.PHOTO)
        apply {
            makeupController = AppContextHolder(requireActivity())
        }
        uiTypeDetector = UITypeDetector(requireActivity())
        layoutCalculator = ActivityHolder(requireActivity())
        val fragment = this
        // The launch info logging runs on a background thread (it reads the favourite filters from the app
        // database, which Room refuses on the main thread).
        AppExecutors.backgroundExecutor.execute { logLaunchUserInfo(fragment) }

        // Event camera mode turns off makeup and face shape and limits both beauty view models to
        // the same key list.
        if (isEventCameraMode()) {
            getCameraController().apply {
                getMakeupViewModel().isEnabled = false
                faceShapeViewModel.isEnabled = false
                getFaceBeautyViewModel().availableKeyNames = SodaEventCameraBeautyKuruInterface.ENABLED_BEAUTY_KEYNAMES
                getAdvancedBeautyViewModel().availableKeyNames = SodaEventCameraBeautyKuruInterface.ENABLED_BEAUTY_KEYNAMES
            }
        }

        SanRegistry.unlockContainer.addListener(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        SodaApplication.trace("CameraTakeFragment.onCreateView-start")
        // attachToRoot is false because the fragment framework attaches the returned view.
        rootView = inflater.inflate(R.layout.camera_take_fragment, container, false)
        return rootView
    }

    override fun onDestroy() {
        CameraSessionController.from(requireActivity())?.onDestroy()
        SanRegistry.unlockContainer.removeListener(this)

        cameraFilterViewModel.setListener(null)
        centerLayout!!.release()
        confirmLayer!!.release()
        // The composite is disposed only if it is not already disposed.
        if (disposables4.isDisposed.not()) {
            disposables4.dispose()
        }
        bottomDisposable.dispose()
        cameraSubscriptionDisposable.dispose()
        getContentSoundViewModel().unregisterVolumeObserver()

        super.onDestroy()
    }

    override fun onDestroyView() {
        // The usage log is flushed only in the normal run mode.
        if (getCameraModel().cameraRunMode.runMode.isNormal())
            CameraUsageLogger.flush()

        bottomEventLayout?.clear()
        topButtonsLayer?.release()
        getController().onDestroy()
        // Clears the global listener so the registry no longer reaches this view after
        // destruction.
        CallbackRegistry.getInstance().setCallback(null)
        layerController!!.setListener(null)
        confirmController!!.dispose()
        focusController!!.disposeSubscriptions()

        burstShotLayer?.dispose()
        faceController?.dispose()
        // The navigator is reset only when this is the main camera.
        if (getCameraModel().cameraRunMode.runMode.isMainCamera()) {
            CameraNavigator.reset()
        }
        cameraSurfaceHolder?.disposeSubscriptions()
        DelayedRunner.removeCallbacks(cameraOpenTimeout)
        styleCancelLayer?.let {
            // The layer's subscriptions end with this view, as they would at the activity's destroy.
            it.onDestroy()
            requireActivity().lifecycle.removeObserver(it)
        }
        disposables.clear()
        super.onDestroyView()
    }

    /**
     * Stops burst shooting and marks the model paused. It ends the analytics page "confirm" or
     * "camera" to match the page started in onResume.
     */
    override fun onPause() {
        super.onPause()
        burstShotViewModel.stopBurst()
        getCameraModel().onPause = true
        getController().onPause()

        if (confirmLayer!!.isConfirmVisible()) {
            confirmLayer!!.showProgressAndHold()
            AnalyticsTracker.onPageEnd(requireActivity(), "confirm")
        } else {
            AnalyticsTracker.onPageEnd(requireActivity(), "camera")
        }

        // Only the normal camera saves GNB, shot, ratio, quality and resolution state. onStart
        // checks hasSavedGnbState to decide whether to restore it.
        if (getCameraModel().isNormalCamera()) {
            BurstShotTracker.saveGnbState(gnbViewModel.isExpanded())
            BurstShotTracker.saveShotState(getCameraController().isFrontCamera())
            BurstShotTracker.saveCameraRatio(cameraRatioViewModel.ratio)
            BurstShotTracker.saveQualityMode(getQualityModeViewModel().mode)
            BurstShotTracker.saveResolution(getQualityModeViewModel().getSelectedResolution())
        }
        getCameraController().saveState()
        centerLayout?.onPause()
    }

    override fun onResume() {
        super.onResume()
        SodaApplication.trace("CameraTakeFragment.onResume-start")

        centerLayout!!.resumeRenderer()
        getController().onResume()
        resetCameraState()
        // Runs after the camera's init that resetCameraState posts.
        if (needOpenCamera) {
            needOpenCamera = false
            DelayedRunner.run { handleCameraPermission() }
        }

        // The paused flag is cleared only after the center layout and controller have resumed.
        getCameraModel().onPause = false

        if (confirmLayer!!.isConfirmVisible()) {
            AnalyticsTracker.onPageStart(requireActivity(), "confirm")
            confirmLayer!!.resumeFromOtherScreen()
        } else {
            AnalyticsTracker.onPageStart(requireActivity(), "camera")
            refreshFilterLayouts()
        }

        // A screen left waiting to move to confirm is put back to preview on return, and the
        // confirm view model is reset.
        if (getCameraModel().screenState.value == CameraModel.ScreenState.WAITING_UNTIL_MOVE_TO_CONFIRM) {
            getCameraModel().screenState.onNext(CameraModel.ScreenState.PREVIEW)
            getConfirmLayerViewModel().reset()
        }

        SodaApplication.trace("CameraTakeFragment.onResume-end")

        pendingRunnable?.let { runnable ->
            rootView.post(runnable)
            pendingRunnable = null
        }
    }

    override fun onStart() {
        super.onStart()
        isPaused2 = false
        saveLastEffect()
        getContentSoundViewModel().applyMute()
        // Pending state is applied only when the GNB is expanded or saved GNB state exists.
        // Renderer state is skipped for the preview camera.
        if (gnbViewModel.isExpanded() || BurstShotTracker.hasSavedGnbState()) {
            restoreCameraSettings()
            if (getCameraModel().isPreviewCamera().not()) {
                restoreUiState()
            }
        }
    }

    override fun onStop() {
        super.onStop()
        isPaused2 = true
        getController().onStop()
        centerLayout!!.pauseRenderer()
        confirmController!!.onStop()
        CameraStopHandler.applySettings()
        // Turning off keepScreenOn lets the display sleep while the screen is stopped.
        rootView.keepScreenOn = false
        getContentSoundViewModel().restoreVolume()
    }

/*
 * Builds the camera capture screen once its view exists. onViewCreated finds views in rootView,
 * sizes the guideline views, and creates the helper layers and presenters, most of which share
 * cameraModel or cameraController. It also registers layout and touch listeners and subscribes to
 * the black-screen stream so the activity is told when the screen is ready. The order matters:
 * rootView, uiTypeDetector and layoutCalculator must be set before this runs, and centerLayout
 * must exist before the confirm layer, which takes its render view. setViewReady(true) is called
 * last, after every view and observer is bound.
 */
    private var cameraBottomEventLayout: CameraBottomEventLayout? = null

    private var stripTooltipLayout: ViewGroup? = null
    private var stripTooltipText: TextView? = null
    private var unlockCountText: TextView? = null
    private var networkErrorTooltip: View? = null

    private var styleCancelLayer: StyleCancelLayer? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // distinctUntilChanged drops repeats, and buffer(2, 1) emits overlapping pairs. The filter
        // keeps only a true-to-false change, so notifyReady fires each time the black screen turns
        // off after being on. Example: true, true, false, true becomes true, false, true, then the
        // pairs [true,false], [false,true] and a trailing [true]; only [true,false] passes.
        val disposable = getCameraModel().observeBlackScreenShowing
            .distinctUntilChanged()
            .buffer(2, 1)
            .filter { prevCurr ->
                prevCurr.size == 2 && prevCurr[0] && !prevCurr[1]
            }
            .subscribe {
                cameraActivityViewModel.notifyReady()
            }
        // The subscription joins the fragment's disposables, so it ends when that collection is
        // disposed.
        RxUtils.addTo(disposable, disposables)

        cameraSurfaceHolder = BeautyPanelBinder(
            requireActivity(), beautyManager, appliedMakeupRepository, false
        )
        val loadingViewVisibility = if (blackScreenVisible) View.VISIBLE else View.GONE
        bottomView = rootView.findViewById<View>(R.id.splash_loading_black_view)?.apply {
            visibility = loadingViewVisibility
        }
        // The view starts hidden; while shown, its click listener takes clicks so they don't reach
        // the views beneath.
        cameraContainerView = rootView.findViewById<View>(R.id.prevent_click_view)?.apply {
            visibility = View.GONE
            setOnClickListener { view -> consumeClick(view) }
        }

        burstShotTooltip = rootView.findViewById<View>(R.id.burst_shot_tooltip)?.apply {
            findViewById<View>(R.id.burst_shot_tooltip_close)?.setOnClickListener { view ->
                onBurstOffClick(this@CameraTakeFragment, view)
            }
        }
        smartBlurTooltip = rootView.findViewById(R.id.smart_blur_tooltip)
        initCountdownView(rootView)
        initSoundToggle()
        val previewLayout = rootView.findViewById<ViewGroup>(R.id.take_camera_preview_layout)
        // previewLayout!! throws if the layout has no take_camera_preview_layout view; the same
        // view is then given to PreviewController.
        centerLayout = CameraCenterLayout(
            requireActivity(), rootView, previewLayout!!, getCameraModel(), centerLayoutListener
        )
        cameraEventListener = PreviewController(previewLayout, false)
        val topBar = rootView.findViewById<ViewGroup>(R.id.take_top_buttons_layout)
        val qualityStub = rootView.findViewById<ViewStub>(R.id.quality_mode_tooltip_stub)
        val iphoneStub = rootView.findViewById<ViewStub>(R.id.iphone_mode_tooltip_stub)
        topButtonsLayer = CameraTopButtonsLayer(
            requireActivity(), topBar!!, getCameraModel(), topButtonsListener, qualityStub!!, iphoneStub!!
        )
        // For any UI type other than TYPE_LONG, the top bar height is fixed at 50dp, converted to
        // pixels. This throws if uiTypeDetector was never set.
        if (uiTypeDetector!!.detectUIType() != UIType.TYPE_LONG) {
            val lp = topBar.layoutParams
            lp.height = DensityUtils.dp(50f)
        }
        val bottomStub = rootView.findViewById<ViewStub>(R.id.take_nickname_layout_stub)
        bottomControls = NicknameLayer(requireActivity(), bottomStub!!, getCameraModel())
        aspectTopView = rootView.findViewById(R.id.camera_take_nickname_layout)
        contentContainer = rootView.findViewById(R.id.preview_bottom_guideline)
        // Both guideline heights come from layoutCalculator, which must be non-null at this point.
        contentContainer?.layoutParams?.height = layoutCalculator!!.previewBottomGuidelineHeight()
        bottomBarView = rootView.findViewById(R.id.bottom_menu_top_guideline)
        bottomBarView?.layoutParams?.height = layoutCalculator!!.bottomMenuTopGuidelineHeight()
        val verticalMenuLayoutBinding =
            CameraVerticalMenuLayoutBinding.bind(rootView.findViewById(R.id.camera_vertical_menu_layout)!!)
        // Setting a lifecycleOwner lets each data binding observe LiveData while the activity is
        // active; the same is done for the grid and background colour bindings.
        verticalMenuLayoutBinding.lifecycleOwner = requireActivity()

        val gridOptionBinding =
            CameraGridOptionLayoutBinding.bind(rootView.findViewById(R.id.grid_option_layout)!!)
        gridOptionBinding.lifecycleOwner = requireActivity()

        val backgroundColorOptionBinding = CameraBackgroundColorOptionLayoutBinding.bindView(
            rootView.findViewById(
                R.id.background_color_option_layout
            )
        )
        backgroundColorOptionBinding.lifecycleOwner = requireActivity()
        bottomMarginView = rootView.findViewById(R.id.vertical_layout)
        focusController = VerticalMenuPresenter(
            verticalMenuLayoutBinding, gridOptionBinding, backgroundColorOptionBinding,
            cameraController
        )
        // Every touch on click_consumer is handed to onTouchReset, and its return value decides
        // whether the touch is consumed.
        rootView.findViewById<View>(R.id.click_consumer)!!.setOnTouchListener { v, event ->
            onPreviewTouch(this, v, event)
        }
        // burstShotLayer is created only in normal run mode; in other modes it stays null.
        if (cameraActivityViewModel.runMode.runMode.isNormal()) {
            burstShotLayer =
                HighQualityInfoPresenter(requireActivity(), getCameraModel())
        }
        faceController =
            ColorLightTooltipController(
                requireActivity(),
                cameraController
            )
		// A global layout listener on the top bar, built with this fragment so it can react once
		// the bar has been measured.
		topBar.viewTreeObserver.addOnGlobalLayoutListener(
			LongLayoutTopMarginListener(
				topBar,
				this
			))
        val bottomEventLayout =
            rootView.findViewById<ViewGroup>(R.id.take_bottom_btn_layout)
        bottomBarLayout = bottomEventLayout

        this.bottomEventLayout = CameraBottomEventLayout(
            requireActivity(),
            getCameraModel(),
            bottomEventLayout
        )
            val confirmStub = rootView.findViewById<ViewStub>(R.id.take_confirm_layout_stub)
            // This depends on centerLayout having been created above, because it takes
            // centerLayout's cameraRenderView.
            confirmLayer = CameraTakeConfirmLayer(
                requireActivity(),
                confirmStub!!,
                getCameraModel(),
                centerLayout!!.cameraRenderView,
                beautyManager
            )
            confirmLayer!!.setCallback(confirmListener)
            // The confirm layer lays a take out by the current ratio.
            cameraRatioViewModel.observeRatio()
                .subscribe { type -> applyConfirmAspectRatio(type) }
                .addTo(disposables)

            val topMoreStub = rootView.findViewById<ViewStub>(R.id.take_top_more_layout_stub)
            confirmController = TopMoreLayer(requireActivity(), topMoreStub!!, getCameraModel())

            val topIphoneStub = rootView.findViewById<ViewStub>(R.id.take_top_iphone_layout_stub)
            topIPhoneLayer = CameraTopIPhoneLayer(requireActivity(), topIphoneStub!!, getCameraModel())
            // The iPhone-mode filters (LUT_FILTER): the top layer lists them and restoreCameraSettings
            // finds the saved one among them.
            unnamed.IphoneFilterRepository.fetchLutFilters().subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe({}, { it.printStackTrace() }).addTo(disposables)
            val cancelStub = rootView.findViewById<ViewStub>(R.id.style_cancel_layout)
            // The first callback hides the bottom event layout and the second updates the preview
            // tooltip state, both through helpers that take this fragment.
            styleCancelLayer = StyleCancelLayer(requireActivity(), cancelStub!!, cameraController, Runnable {
                this@CameraTakeFragment.hideBottomSubMenu()
            }, Runnable {
                this@CameraTakeFragment.dismissPreviewTooltip()
            })
            // Registering it with the activity's lifecycle lets StyleCancelLayer receive lifecycle
            // events until this view is destroyed (onDestroyView removes it).
            requireActivity().lifecycle.addObserver(styleCancelLayer!!)

        SodaApplication.logTime("CameraTakeFragment.onCreateView-#4")
        // Runs once, after the first layout pass of the root view.
        rootView.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener is removed before doing any work, so later layout passes don't
                // apply the layout again.
                rootView.viewTreeObserver.removeOnGlobalLayoutListener(this)

                // The !! throws if no preview layer is available by the time of the first layout
                // pass.
                val previewLayer = getPreviewLayer(this@CameraTakeFragment)!!
                previewLayer.applyLayout(rootView)
                SodaApplication.logTime("CameraTakeFragment.onCreateView-#7")
                // Records the elapsed time as the startup time, with toInt() dropping anything
                // beyond Int precision.
                CameraConfig.startupTime = SodaApplication.getElapsedTime().toInt()
            }
        })
        SodaApplication.logTime("CameraTakeFragment.onCreateView-#5")
        stripTooltipLayout = rootView.findViewById(R.id.strip_tooltip_layout)
        stripTooltipText = rootView.findViewById(R.id.strip_tooltip_text)
        unlockCountText = rootView.findViewById(R.id.unlock_count_text)
        networkErrorTooltip = rootView.findViewById(R.id.network_error_tooltip)
        bottomContainer = rootView.findViewById(R.id.caption_container)
        captionView = rootView.findViewById(R.id.caption_text_view)

        initViewModels()
        // A camera opened for another app's video only (VIDEO_CAPTURE, VIDEO_CAMERA) starts in Video mode (after
        // initViewModels, whose combine-style subscription goes back to the previous mode on its first value).
        if (getCameraModel().cameraRunMode.supported == CameraModel.CameraRunMode.Supported.VIDEO_ONLY) {
            cameraModeViewModel.setMode(CameraMode.VIDEO)
        }
        subscribeViewModels()
        subscribeCameraEvents()
        subscribeScheme()
        // The filter panel's store entry opens its sub menu here, as a store scheme does.
        gnbViewModel.data.ofType(StoreEntryState.MenuEntry::class.java)
            .subscribe { openMenu(it.gnbMenuType, SchemeManager.StoreData.Main(it.entranceType), R.id.fragment_container, true) }
            .addTo(getDisposables())
        subscribeIntent()
        // Popup subscriptions are bound only when the run mode is the main camera.
        if (getCameraModel().cameraRunMode.runMode.isMainCamera()) {
            bindPopupSubscriptions()
        }
        setupRemoteApiStub()
        // Smart blur is offered (the side menu's button) once the opened camera says it is usable.
        disposables4.add(cameraTakePreviewViewModel.observeBlurUsable().subscribe { updateUsableBlur(it) })
        // The smart-blur strength bar (CameraUIFragment) shows while smart blur is on.
        disposables4.add(getCameraModel().observeIsBlurOn.distinctUntilChanged().subscribe { cameraUiViewModel.setEnabled(it) })
        // CameraUIFragment lies over this screen and starts its observers once the screen is ready.
        if (childFragmentManager.findFragmentById(R.id.camera_ui_container) == null) {
            childFragmentManager.beginTransaction().add(R.id.camera_ui_container, CameraUIFragment()).commit()
        }
        // Marks the UI as ready only after every view, layer and observer above has been set up.
        cameraUiViewModel.setViewReady(true)
        // Unless the activity leaves the opening to a later step (KEY_NEED_OPEN_CAMERA false), a
        // camera permission granted before this start opens the camera on the first resume.
        needOpenCamera = arguments?.getBoolean(KEY_NEED_OPEN_CAMERA, true) != false
        SodaApplication.logTime("CameraTakeFragment.onCreateView-end")
    }

    /**
     * The confirm layer reports a finished video confirm; the preview starts again, as the older
     * PreviewRestartListener did.
     */
    private fun onConfirmRequested() {
        cameraController.restartPreview()
    }

    /** Starts the camera preview again (the splash ad calls it when it shows). */
    fun restartPreview() = cameraController.restartPreview()

    /** The camera preview's visibility, now and as it changes (the splash ad's fetch waits on it). */
    val takePreviewObservable: Observable<Boolean>
        get() = cameraTakePreviewViewModel.visibleObservable

    /** Ties a subscription to the fragment: it ends with the fragment's other subscriptions. */
    fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    companion object {
        @JvmStatic
        private fun cancelRemoteAsyncProgress(fragment: CameraTakeFragment, unit: Unit) {
            fragment.cameraController.cancelRemoteRequest()
            fragment.remoteAsyncProgressHandler.dismiss()
        }

        @JvmStatic
        private fun toAspectRatio(it: AspectRatioType): AspectRatioType {
            return it
        }

        @JvmStatic
        private fun updateCountdown(fragment: CameraTakeFragment, count: Int?) {
            // Cancels any running fade first so a new number does not inherit the previous
            // animation's alpha or scale.
            fragment.countdownTextView!!.animate().cancel()
            // Any count other than 0 shows the number. For 3, the label reads "3" at full opacity
            // and size, then fades to alpha 0 and half scale over 1000 ms. Zero ends the countdown
            // instead.
            if (count == null || count != 0) {
                val text = String.format(Locale.US, "%d", count)
                fragment.countdownTextView!!.text = text
                fragment.countdownTextView!!.visibility = View.VISIBLE
                fragment.countdownTextView!!.alpha = 1.0f
                fragment.countdownTextView!!.scaleX = 1.0f
                fragment.countdownTextView!!.scaleY = 1.0f
                fragment.countdownTextView!!.animate().setDuration(1000L).alpha(0.0f).scaleX(0.5f).scaleY(0.5f)
            } else {
                // At zero the timer-started stream gets false and the label is removed from
                // layout.
                fragment.cameraController.cameraModel.timerStartedEvent.onNext(false)
                fragment.countdownTextView!!.visibility = View.GONE
            }
        }

        @JvmStatic
        private fun ignoreFlag(flag: Boolean) {
        }

        @JvmStatic
        private fun toRatioTableModePair(ratio: AspectRatioType, tableMode: Boolean): Pair<AspectRatioType, Boolean> {
            return Pair(ratio, tableMode)
        }

        /**
         * Each element is cast to Boolean, so a non-Boolean entry throws ClassCastException. The
         * loop stops at the first true, and an empty array yields false.
         */
        @JvmStatic
        private fun isAnyTrue(values: Array<Any>): Boolean {
            var anyTrue = false
            for (value in values) {
                if (value as Boolean) {
                    anyTrue = true
                    break
                }
            }
            return anyTrue
        }

        @JvmStatic
        private fun createCameraController(fragment: CameraTakeFragment): CameraTakeController {
            // Gathers the fragment's model, config, beauty manager and both beauty repositories
            // into a new controller.
            val activity: FragmentActivity = fragment.requireActivity()
            val model: CameraModel = fragment.getCameraModel()
            // The controller's video recorder, which the renderer records into.
            val videoController = VideoController()
            val manager: BeautyManager = fragment.beautyManager
            val makeupRepository: AppliedMakeupRepository = fragment.appliedMakeupRepository
            val faceShapeRepository: FaceShapePowerRepository = fragment.faceShapePowerRepository
            val controller = CameraTakeController(
                activity,
                model, videoController, manager, makeupRepository, faceShapeRepository
            )
            // RxPermissions is built on the fragment, so permission requests go through this
            // fragment.
            controller.setRxPermissions(RxPermissions(fragment))
            return controller
        }

        @JvmStatic
        private fun updateUiTheme(
            fragment: CameraTakeFragment,
            qualityMode: QualityMode,
            ratio: AspectRatioType,
            @Suppress("UNUSED_PARAMETER") ignored: Boolean
        ) {
            // While the color-light mode is enabled, the theme always gets ONE_TO_ONE, whatever
            // ratio was passed in.
            fragment.getUiThemeViewModel().updateTheme(
                qualityMode,
                if (fragment.colorLightViewModel.isEnabled) AspectRatioType.ONE_TO_ONE else ratio,
                fragment.getCameraModel().cameraRunMode
            )
        }

        @JvmStatic
        private fun onChildBackStackChanged(fragment: CameraTakeFragment) {
            // Any entry on the child back stack, such as a store or settings page, pauses this
            // fragment and marks a child page as shown. An empty stack resumes it and clears the
            // flag. onPause and onResume are called directly here.
            if (fragment.childFragmentManager.backStackEntryCount > 0) {
                fragment.onPause()
                fragment.gnbViewModel.backStackSubject.onNext(true)
                return
            }
            fragment.onResume()
            fragment.gnbViewModel.backStackSubject.onNext(false)
        }

        @JvmStatic
        private fun onMoreLayerClosed(fragment: CameraTakeFragment, unit: Unit) {
            // Undoes the more-layer state in a fixed sequence: it hides the layer and quality
            // panel, notifies the bottom layout, shows the overlay and re-enables touch.
            fragment.getCameraModel().setMoreLayerVisible(false, false)
            fragment.getQualityModeViewModel().isVisible = false
            fragment.bottomEventLayout!!.updateUI()
            fragment.overlayController!!.show()
            fragment.cameraActivityViewModel.setTouchEnabled(true)
        }

        @JvmStatic
        private fun createCameraFilterViewModelFactory(fragment: CameraTakeFragment): ViewModelProvider.Factory {
            return CameraFilterViewModel.Factory(fragment.getCameraModel().cameraRunMode)
        }

        @JvmStatic
        private fun ignoreEvents(
            @Suppress("UNUSED_PARAMETER") ignoredUnit: Unit,
            @Suppress("UNUSED_PARAMETER") ignoredFirst: Boolean,
            @Suppress("UNUSED_PARAMETER") ignoredSecond: Boolean,
            @Suppress("UNUSED_PARAMETER") ignoredThird: Boolean
        ) {
        }

        @JvmStatic
        private fun onAspectRatioChanged(fragment: CameraTakeFragment, pair: Pair<AspectRatioType, Boolean>) {
            // Only the ratio is used; the second element of the pair is not read.
            val type = pair.component1()
            fragment.updateBottomLayoutRatio(type)
            fragment.applyAspectTopMargin(type)
        }

        // -1 when no countdown may be shown in the current camera state
        @JvmStatic
        private fun resolveCountdown(
            integer: Int,
            started: Boolean,
            cameraMode: CameraMode,
            isRecording: Boolean,
            isBlurTooltipOn: Boolean,
            isTimer: Boolean,
            moreLayerVisible: Boolean,
            screenState: CameraModel.ScreenState
        ): Int {
            // A countdown value is allowed only in PHOTO mode with no recording, blur tooltip,
            // timer, more layer, confirm screen or pending confirm. If started is true the result
            // is 0, otherwise integer. For example, in PHOTO mode with every flag false, integer 3
            // and started false give 3, started true gives 0, and any other mode gives -1.
            if (cameraMode == CameraMode.PHOTO && !isRecording && !isBlurTooltipOn && !isTimer && !moreLayerVisible
                && !screenState.isConfirm() && !screenState.isWaitingToConfirm()
            ) {
                return if (started) 0 else integer
            }
            return -1
        }

        @JvmStatic
        private fun provideLifecycleOwner(fragment: CameraTakeFragment): LifecycleOwner {
            return fragment.visibleLifecycleOwner
        }

        @JvmStatic
        private fun onSoundToggleClicked(fragment: CameraTakeFragment, view: View) {
            // The analytics label is taken from the toggle's selection before any change: a
            // selected toggle logs "soundOn", and an absent or unselected one logs "soundOff".
            val toggle: View? = fragment.soundToggleView
            AnalyticsLogger.sendEvent(
                "camera", "style", if (toggle != null && toggle.isSelected) "soundOn" else "soundOff",
                fragment.styleViewModel.currentStyleItem.styleId
            )
            val model: ContentSoundViewModel = fragment.contentSoundViewModel
            val toggleAfterLog: View? = fragment.soundToggleView
            // The new sound state is the inverse of the current selection, so a selected toggle
            // turns sound off and an absent toggle turns it on.
            model.setMuted(!(toggleAfterLog != null && toggleAfterLog.isSelected))
        }

        @JvmStatic
        private fun onNavigationEvent(fragment: CameraTakeFragment, event: CameraNavigationEvent) {
            // Only OpenStore and OpenSetting are handled; any other event type is ignored.
            if (event is CameraNavigationEvent.OpenStore) {
                // Each page replaces fragment_container and goes onto the child back stack under
                // the same name as its tag, which raises the entry count checked in
                // onChildBackStackChanged. skipAnimation only drops the slide animations.
                val storeFragment = StoreMainFragment.newInstance(event.getStoreTab(), itemId = event.getStoreItemId())
                if (event.skipAnimation) {
                    fragment.childFragmentManager.beginTransaction()
                        .replace(R.id.fragment_container, storeFragment, "StoreMainFragment")
                        .addToBackStack("StoreMainFragment").commit()
                } else {
                    fragment.childFragmentManager.beginTransaction()
                        .setCustomAnimations(
                            R.anim.slide_to_left,
                            R.anim.slide_to_right, R.anim.slide_to_left,
                            R.anim.slide_to_right
                        )
                        .replace(R.id.fragment_container, storeFragment, "StoreMainFragment")
                        .addToBackStack("StoreMainFragment").commit()
                }
            } else if (event is CameraNavigationEvent.OpenSetting) {
                val settingFragment = SettingFragment()
                if (event.skipAnimation) {
                    fragment.childFragmentManager.beginTransaction()
                        .replace(R.id.fragment_container, settingFragment, "SettingFragment")
                        .addToBackStack("SettingFragment").commit()
                } else {
                    fragment.childFragmentManager.beginTransaction()
                        .setCustomAnimations(
                            R.anim.slide_to_left,
                            R.anim.slide_to_right, R.anim.slide_to_left,
                            R.anim.slide_to_right
                        )
                        .replace(R.id.fragment_container, settingFragment, "SettingFragment")
                        .addToBackStack("SettingFragment").commit()
                }
            }
        }

        @JvmStatic
        private fun onCaptureCompleted(fragment: CameraTakeFragment, isSucceeded: Boolean) {
            // The preview effect is stopped and the preview resumed only for a successful capture
            // on a ready camera.
            if (isSucceeded && fragment.cameraController.isCameraReady()) {
                fragment.cameraController.stopPreviewEffect()
                fragment.cameraController.restartPreview()
            }
            fragment.bottomEventLayout!!.onCaptureFinished()
            fragment.centerLayout!!.onTakeFinished()
            fragment.cameraController.cameraModel.onVideoTimerToRecordEnd.onNext(false)
            // If the selected style has no sound, any sound still playing is stopped once the
            // capture ends.
            if (!fragment.styleViewModel.currentStyleItem.hasSound()) {
                val player = ContentSoundPlayer
                if (player.isPlaying()) {
                    player.setPlaying(false)
                }
            }
            // Touch is disabled here, after every capture whether or not it succeeded.
            fragment.cameraActivityViewModel.setTouchEnabled(false)
            // A successful PHOTO capture raises the taken-photo count by one, for example from 2
            // to 3, when the camera is ready. Otherwise pendingPhotoCountIncrement records that
            // the increment is still owed.
            if (isSucceeded && fragment.cameraModeViewModel.getCurrentMode() == CameraMode.PHOTO) {
                if (fragment.cameraController.isCameraReady()) {
                    val subject = fragment.takenPhotoCountSubject
                    val count = subject.value!!
                    subject.onNext(count + 1)
                } else {
                    fragment.pendingPhotoCountIncrement = true
                }
            }
        }

        @JvmStatic
        private fun provideActivity(fragment: CameraTakeFragment): FragmentActivity {
            return fragment.requireActivity()
        }

        /**
         * Builds the pair in the order that `onTableModeRatioChanged` destructures it: table mode
         * first, then ratio.
         */
        private fun toTableModeRatio(isTableMode: Boolean, ratio: AspectRatioType): Pair<Boolean, AspectRatioType> {
            return Pair(isTableMode, ratio)
        }

        /**
         * Counts of 5 and 10 show the burst tooltip with matching text and hide the general
         * tooltip. Any other count hides the burst tooltip and then shows the general tooltip only
         * if the smart blur tooltip has never been shown. For example, count 0 with
         * `smartBlurTooltipShown` false leads to `showTooltip`.
         */
        private fun onBurstShotCountChanged(fragment: CameraTakeFragment, count: Int) {
            if (count != 5) {
                if (count != 10) {
                    fragment.burstShotTooltip!!.visibility = View.GONE
                    if (fragment.smartBlurTooltipShown.value as Boolean) {
                        fragment.cameraTooltipViewModel.hideTooltip()
                    } else {
                        fragment.cameraTooltipViewModel.showTooltip()
                    }
                } else {
                    fragment.burstShotTooltip!!.visibility = View.VISIBLE
                    fragment.cameraTooltipViewModel.hideTooltip()
                    fragment.burstShotTooltip!!.findViewById<TextView>(R.id.burst_shot_tooltip_text)!!
                        .setText(R.string.tooltip_burstshot_10)
                }
            } else {
                fragment.burstShotTooltip!!.visibility = View.VISIBLE
                fragment.cameraTooltipViewModel.hideTooltip()
                fragment.burstShotTooltip!!.findViewById<TextView>(R.id.burst_shot_tooltip_text)!!
                    .setText(R.string.tooltip_burstshot_5)
            }
            val labelView: View = fragment.rightLabelView!!
            val params = labelView.layoutParams as ViewGroup.MarginLayoutParams
            val tooltip = fragment.burstShotTooltip
            // The label moves down while the burst shot tooltip is shown
            params.topMargin = (if (tooltip != null && tooltip.visibility == View.VISIBLE) {
                DensityUtils.dp(45.0f)
            } else {
                DensityUtils.dp(10.0f)
            }).toInt()
            // The margin was changed in place on the existing params, so a layout pass must be
            // requested for it to take effect.
            fragment.rightLabelView!!.requestLayout()
        }

        /**
         * Forwards one value to a callback and drops the result; the other `accept*` helpers below
         * do the same.
         */
        private fun acceptValue(function: Function1<Any?, *>, o: Any?) {
            function.invoke(o)
        }

        /**
         * Sends the event only when the agreement flag is set and the host is not a
         * `FeedCameraActivity`. With 12 filters and MM enabled, the label starts with
         * "FFC:12,MM:On,HM:", followed by the selected quality mode's `nclick`.
         */
        private fun logLaunchUserInfo(fragment: CameraTakeFragment) {
            if (AppPreferences.getInstance().agreement
                && fragment.requireActivity() !is FeedCameraActivity
            ) {
                val mMode =
                    if (SettingPreference.getInstance().isMaleMode()) "On" else "Off"
                AnalyticsLogger.sendEvent(
                    "app", "launch", "Userinfo",
                    "FFC:" + AppGraph.Companion.getInstance().getFavoriteFilterDao().getFavorites().size
                            + ",MM:" + mMode + ",HM:"
                            + fragment.getQualityModeViewModel().mode.nclick
                )
            }
        }

        private fun acceptItem(function: Function1<Any?, *>, o: Any?) {
            function.invoke(o)
        }

        /**
         * Sums the calculator's bottom offset for the current ratio and menu state, plus
         * `toPx(20)`, plus `toPx(40)` when blur is on. With an offset of 300, `toPx(20)` = 40 and
         * `toPx(40)` = 80, the result is 340 with blur off and 420 with blur on.
         */
        private fun getTooltipBottomMargin(fragment: CameraTakeFragment): Int {
            val calculator = fragment.layoutCalculator!!
            val aspectRatio: AspectRatioType = fragment.getCameraRatioViewModel().ratio
            return calculator.getBottomOffset(aspectRatio, fragment.cameraBottomViewModel.isMenuOpened()) +
                    PixelConverter.dpToPx(20) +
                    (if (fragment.getCameraModel().isBlurOn) PixelConverter.dpToPx(40) else 0)
        }

        private fun onEmptyEvent(unit: Unit) {
            Objects.toString(unit)
        }

        /**
         * Throws `ClassCastException` if the function returns anything other than a `Pair`.
         */
        private fun invokePairFunction(function: Function2<Any, Any, Any?>, p0: Any, p1: Any): Pair<*, *> {
            return function.invoke(p0, p1) as Pair<*, *>
        }

        private fun acceptBurstShotCount(function: Function1<Any?, *>, o: Any?) {
            function.invoke(o)
        }

        /**
         * Only prints the stack trace; the error is not rethrown.
         */
        private fun onError(error: Throwable) {
            error.printStackTrace()
        }

        /**
         * Returns without action only while the controller is busy and the model is not paused.
         * Otherwise it pauses the preview and passes the root height and the bottom menu height to
         * the confirm layer so the layer can fit between them. A null model throws at `model!!`.
         */
        private fun onVideoRecorded(fragment: CameraTakeFragment, model: VideoModel?) {
            if (fragment.getCameraController().isTaking() && !fragment.getCameraModel().onPause) {
                return
            }
            fragment.getController().setPreviewFrozen(true)
            val layer = fragment.confirmLayer!!
            val videoModel = model!!
            val height = fragment.rootView.height
            val bottomLayout: BaseCameraBottomLayout = fragment.bottomEventLayout!!
            layer.showVideo(videoModel, height, bottomLayout.getMenuHeight())
            fragment.bottomBarLayout!!.visibility = View.GONE
            // Puts the center layout into confirm mode to match the video confirm layer shown
            // above.
            fragment.centerLayout!!.onMoveToConfirm(false)
            if (fragment.isVideoCountPending) {
                fragment.isVideoCountPending = false
                val subject = fragment.takeCountSubject
                subject.onNext(subject.value!! + 1)
            }
        }

        @JvmStatic
        fun combineMenuAvailability(
            b1: Boolean?, b2: Boolean?, b3: Boolean?, b4: Boolean?, state: CameraModel.ScreenState?,
            mode: CameraMode?, pair: Pair<*, *>?, b5: Boolean?, b6: Boolean?
        ): Boolean? {
            return isVerticalMenuVisible(b1!!, b2!!, b3!!, b4!!, state!!, mode!!, pair as Pair<Boolean, *>, b5!!, b6!!)
        }

        /**
         * Throws if the root view is not a `ViewGroup`.
         */
        private fun getRootViewGroup(fragment: CameraTakeFragment): ViewGroup {
            return fragment.rootView as ViewGroup
        }

        private fun acceptEmptyEvent(function: Function1<Any?, *>, o: Any?) {
            function.invoke(o)
        }

        // Sizes the bottom area and the content area for table mode or for the current ratio
        private fun onTableModeRatioChanged(fragment: CameraTakeFragment, pair: Pair<Boolean, AspectRatioType>) {
            // In table mode, the bottom area takes half the window height. For a 2400 px window
            // that gives 1200, and the content gets 1200 minus the top inset (for example 80,
            // giving 1120) with no top margin.
            val (isTableMode, ratio) = pair
            if (isTableMode) {
                fragment.bottomLayer!!.layoutParams.height = fragment.screenMetrics!!.getWindowHeight() / 2
            } else {
                fragment.bottomLayer!!.layoutParams.height = fragment.layoutCalculator!!.getBottomAreaHeight()
            }
            var topOffset = 0
            if (isTableMode) {
                val layoutParams = fragment.contentContainer!!.layoutParams
                val halfHeight = fragment.screenMetrics!!.getWindowHeight() / 2
                layoutParams.height = halfHeight - fragment.screenMetrics!!.getTopInset()
                (fragment.contentContainer!!.layoutParams as ViewGroup.MarginLayoutParams).topMargin = 0
            } else {
                // The top margin is the calculator's top offset minus the height of the top
                // buttons, clamped at 0. The exception is 1:1 on a `TYPE_LONG` screen, which keeps
                // the full top offset.
                val topButtons = fragment.rootView.findViewById<ViewGroup>(R.id.take_top_buttons_layout)!!
                val topMargin: Int
                if (ratio == AspectRatioType.ONE_TO_ONE) {
                    if (fragment.uiTypeDetector?.detectUIType() == UIType.TYPE_LONG) {
                        topMargin = fragment.layoutCalculator!!.getTopOffset()
                    } else {
                        topMargin = Math.max(0, fragment.layoutCalculator!!.getTopOffset() - topButtons.layoutParams.height)
                    }
                } else {
                    topMargin = Math.max(0, fragment.layoutCalculator!!.getTopOffset() - topButtons.layoutParams.height)
                }
                // Only 1:1 subtracts the top offset again when computing the maximum height. With
                // offset 200, buttons 120 and a non-long screen, `topMargin` is 80, `maxHeight` is
                // content minus 280, and the container margin is 200.
                if (ratio == AspectRatioType.ONE_TO_ONE) {
                    topOffset = fragment.layoutCalculator!!.getTopOffset()
                }
                val screenHeight = ScreenUtils.getScreenHeight()
                // The container takes the smaller of this value and `maxHeight`, so it never
                // reaches into the bottom area or past the screen.
                val availableHeight = screenHeight - fragment.screenMetrics!!.getTopInset() -
                        fragment.layoutCalculator!!.getBottomAreaHeight()
                val maxHeight = fragment.layoutCalculator!!.getContentHeight() - (topOffset + topMargin)
                fragment.contentContainer!!.layoutParams.height = Math.min(availableHeight, maxHeight)
                (fragment.contentContainer!!.layoutParams as ViewGroup.MarginLayoutParams).topMargin =
                    topButtons.layoutParams.height + topMargin
            }
        }

        /**
         * Sets the tooltip text from the current blur state, shows the tooltip, and hides the
         * general tooltip for as long as this one is up.
         */
        private fun onSmartBlurChanged(fragment: CameraTakeFragment, unit: Unit) {
            fragment.smartBlurTooltip!!.findViewById<TextView>(R.id.smart_blur_tooltip_text)!!
                .setText(
                    if (fragment.getCameraModel().isBlurOn) R.string.tooltip_vertical_smartblur_on
                    else R.string.tooltip_vertical_smartblur_off
                )
            // Once this is true, later burst counts other than 5 or 10 hide the general tooltip
            // instead of showing it.
            fragment.smartBlurTooltipShown.onNext(true)
            fragment.smartBlurTooltip!!.visibility = View.VISIBLE
            fragment.cameraTooltipViewModel.hideTooltip()
            // Cancelling first means only one delayed run is ever queued, timed from the latest
            // change.
            DelayedRunner.cancel(fragment.deferredRunnable)
            DelayedRunner.postDelayed(fragment.deferredRunnable, 2000L)
        }

        private fun acceptError(function: Function1<Any?, *>, o: Any?) {
            function.invoke(o)
        }

        private fun acceptVideoModel(function: Function1<Any?, *>, o: Any?) {
            function.invoke(o)
        }

        // Combines the visibility and capture states of the screen into one flow
        private fun createTakeStateFlow(fragment: CameraTakeFragment): Flow<*> {
            // Each source is filtered with `distinctUntilChanged` where needed, so repeated equal
            // values do not re-trigger the combination.
            val gnbOpened = fragment.gnbViewModel.observeOpened().distinctUntilChanged()
            val previewVisible = fragment.cameraTakePreviewViewModel.visibleObservable
            val sharedState = SharedUiState.instance.observeState()
            val popupVisible = fragment.cameraPopupViewModel.getVisibility().asFlow().asObservable()
            val anyBottomMenuVisible = fragment.getCameraModel().anyBottomMenuVisible
            val videoRecording = fragment.getCameraModel().isVideoRecording.distinctUntilChanged()
            val timerStarted = fragment.getCameraModel().timerStartedEvent.distinctUntilChanged()
            val burstShooting = fragment.burstShotViewModel.burstingObservable.distinctUntilChanged()
            val layoutMode = fragment.getLayoutPictureViewModel().getLayoutModeObservable().distinctUntilChanged()
            val screenState = fragment.getCameraModel().screenState
            val function = { state: CameraModel.ScreenState -> isPreviewState(state) }
            // Converts each screen state into a boolean through `isPreviewState`, then drops
            // repeated equal results.
            val previewState = screenState.map { o -> invokeBooleanFunction(function, o) }.distinctUntilChanged()
            val capturing = fragment.getCameraController().getTakingSubject().distinctUntilChanged()
            val captureCombiner = Combiner6 { given0, given1, given2, given3, given4, given5 ->
                isTakeBlocked(
                    given0 as Boolean, given1 as Boolean, given2 as Boolean,
                    given3 as Boolean, given4 as Boolean, given5 as Boolean
                )
            }
            // `combineLatest` emits only after all six capture sources have emitted at least once,
            // and after that on every change of any of them.
            val captureState = Observable.combineLatest(
                videoRecording, timerStarted, burstShooting, layoutMode, previewState, capturing,
                Function6<Any, Any, Any, Any, Any, Any, Boolean> { o, o1, o2, o3, o4, o5 ->
                    combineSix(captureCombiner, o, o1, o2, o3, o4, o5)
                })
            val screenCombiner = Combiner6 { given0, given1, given2, given3, given4, given5 ->
                isIdlePreview(
                    given0 as Boolean, given1 as Boolean, given2 as Boolean,
                    given3 as Boolean, given4 as Boolean, given5 as Boolean
                )
            }
            // The capture result becomes the sixth input here, next to the GNB, preview, shared
            // state, popup and bottom menu signals. Only changes of the final boolean pass
            // through.
            val takeState = Observable.combineLatest(
                gnbOpened, previewVisible, sharedState, popupVisible, anyBottomMenuVisible, captureState,
                Function6<Any, Any, Any, Any, Any, Any, Boolean> { o, o1, o2, o3, o4, o5 ->
                    invokeBooleanFunction6(screenCombiner, o, o1, o2, o3, o4, o5)
                })
                .distinctUntilChanged()
            return takeState.asFlow().r()
        }

        private fun isTrue(value: Boolean): Boolean {
            return value
        }

        private fun <T> invokeBooleanFunction(function: (T) -> Boolean, o: T): Boolean {
            return function(o)
        }

        private fun combineSix(combiner: Combiner6, o: Any, o1: Any, o2: Any, o3: Any, o4: Any, o5: Any): Boolean {
            return combiner.combine(o, o1, o2, o3, o4, o5)
        }

        private fun invokeBooleanFunction6(combiner: Combiner6, o: Any, o1: Any, o2: Any, o3: Any, o4: Any, o5: Any): Boolean {
            return combiner.combine(o, o1, o2, o3, o4, o5)
        }

        private fun acceptTableModeRatio(function: Function1<Any?, *>, o: Any?) {
            function.invoke(o)
        }

        private fun acceptSmartBlurEvent(function: Function1<Any?, *>, o: Any?) {
            function.invoke(o)
        }

        /**
         * The emitted `Unit` is ignored; every event triggers a controller refresh.
         */
        private fun onRefreshRequested(fragment: CameraTakeFragment, unit: Unit) {
            fragment.getCameraController().requestRefresh()
        }

        private fun returnToPreview(fragment: CameraTakeFragment, unit: Unit): Unit {
            fragment.bottomBarLayout!!.visibility = View.VISIBLE
            // Hiding happens only while the confirm layer is showing, so calling this from the
            // preview state leaves the layer alone.
            if (fragment.confirmLayer!!.isConfirmVisible()) {
                fragment.confirmLayer!!.hide()
            }
            // Keeping the screen on is restored here together with the bottom buttons whenever the
            // preview returns.
            fragment.rootView.keepScreenOn = true
            fragment.nicknameLayer!!.refreshNickname()
            return Unit
        }

        private fun isPreviewState(it: CameraModel.ScreenState): Boolean {
            return it.isPreview()
        }

        private fun updateBottomMargin(fragment: CameraTakeFragment, visible: Boolean): Unit {
            // The margin is 52dp when visible and 0 otherwise. If the view is missing or its
            // params are not margin params, nothing changes.
            val margin = if (visible) DensityUtils.dp(52.0f) else 0
            val params = fragment.bottomMarginView?.layoutParams as? ViewGroup.MarginLayoutParams
            // Only the params object is mutated and no new layout is requested, so the margin
            // appears at the next layout pass.
            params?.bottomMargin = margin
            return Unit
        }

        private fun isVerticalMenuVisible(
            isRecording: Boolean,
            isTimer: Boolean,
            onBurstShot: Boolean,
            isTaking: Boolean,
            screenState: CameraModel.ScreenState,
            cameraMode: CameraMode,
            moreLayerVisible: Pair<Boolean, *>,
            beautyListVisible: Boolean,
            is2DepthVisible: Boolean
        ): Boolean {
            // The menu shows only when no recording, timer, burst shot or capture is active, the
            // screen is in preview or waiting to confirm, and the more layer's first flag is
            // false.
            return !isRecording && !isTimer && !onBurstShot && !isTaking &&
                (screenState.isPreview() || screenState.isWaitingToConfirm()) &&
                !moreLayerVisible.first
        }

        private fun refreshBottomLayout(fragment: CameraTakeFragment, pair: Pair<Boolean, Float>): Unit {
            // The pair holds the visibility flag first and the float value second, and both are
            // forwarded unchanged.
            val (isVisible, value) = pair
            fragment.bottomEventLayout?.setShutterState(isVisible, value)
            return Unit
        }

        // True when the value changed from true to false.
        private fun isTurnedOff(prevCurr: List<Boolean>): Boolean {
            // The list must hold at least two items, or indexing throws. For example, [true,
            // false] gives true, while [false, false] and [false, true] give false.
            val previous = prevCurr[0]
            val current = prevCurr[1]
            return previous && !current
        }

        private fun showCapturedImage(fragment: CameraTakeFragment, event: CameraEventViewModel.CaptureEvent): Unit {
            // The bitmap is drawn using the bottom layout height and the gallery-mode flag. The
            // confirm layer is notified through the callback once the preview image is set.
            val view = fragment.centerLayout!!.cameraRenderView
            view.setImageBitmap(
                event.bitmap,
                fragment.bottomEventLayout!!.bottomLayoutHeight(),
                fragment.getCameraController().isGalleryModeEnabled()
            ) { fragment.confirmLayer!!.updatePreviewPosition() }
            // The confirm view model receives the same bitmap plus its metadata, its flip flag,
            // the root height and the same layout values, so both views describe one capture.
            fragment.getConfirmLayerViewModel().setImageData(
                ConfirmImageData(
                    event.bitmap,
                    event.metadata,
                    event.isFlipped,
                    fragment.rootView.height,
                    fragment.bottomEventLayout!!.bottomLayoutHeight(),
                    fragment.getCameraController().isGalleryModeEnabled()
                )
            )
            // The take controls step aside while the confirm layer shows, as onConfirmScreen hides them.
            fragment.bottomBarLayout!!.visibility = View.GONE
            return Unit
        }

        private fun isTakeBlocked(
            isRecording: Boolean,
            isTimer: Boolean,
            onBurstShot: Boolean,
            isTaking: Boolean,
            isPreview: Boolean,
            onTaking: Boolean
        ): Boolean {
            // Any single true activity flag, or a non-preview state, blocks taking a picture. For
            // example, isPreview=false with every other flag false still returns true.
            return isRecording || isTimer || onBurstShot || isTaking || !isPreview || onTaking
        }

        private fun updateScreenState(fragment: CameraTakeFragment, state: CameraModel.ScreenState?): Unit {
            // A null state throws here instead of being passed on.
            fragment.cameraActivityViewModel.onScreenStateChanged(state!!)
            return Unit
        }

        private fun updateVerticalMenuVisible(fragment: CameraTakeFragment, visible: Boolean): Unit {
            fragment.getCameraModel().cameraVerticalMenuVisible.onNext(visible)
            // The makeup menu needs the camera menu to be visible, the beauty list to be showing,
            // the MAKEUP tab to be selected and the second-depth list to be visible. If any one is
            // false, it emits false.
            fragment.getCameraModel().makeupVerticalMenuVisible
                .onNext(
                    visible && fragment.cameraActivityViewModel.isBeautyListVisible() &&
                        fragment.beautyViewModel.selectedBeautyTab == BeautyViewModel.Tab.MAKEUP &&
                        fragment.beautyViewModel.is2DepthListVisible().value!!
                )
            return Unit
        }

        private fun mergeToUnit(unit: Unit, value: Boolean): Unit {
            return Unit
        }

        private fun combineToUnit(mode: QualityMode, aspectRatioType: AspectRatioType, value: Boolean): Unit {
            return Unit
        }

        private fun requestRefresh(fragment: CameraTakeFragment, list: List<Boolean>): Unit {
            // One refresh signal is emitted whatever the list holds.
            fragment.cameraActivityViewModel.refreshSubject().onNext(Unit)
            return Unit
        }

        private fun isIdlePreview(
            isCamera: Boolean,
            isPreviewReady: Boolean,
            isSplashVisible: Boolean,
            isBannerVisible: Boolean,
            bottomVisible: Boolean,
            isRecording: Boolean
        ): Boolean {
            // Idle preview requires camera mode, a ready preview, no splash, no banner, no visible
            // bottom layer and no recording, all at once.
            return isCamera && isPreviewReady && !isSplashVisible && !isBannerVisible && !bottomVisible && !isRecording
        }

        private fun firstAsBoolean(pair: Pair<Boolean, *>): Boolean {
            return pair.first
        }

        private fun ignoreBoolean(value: Boolean): Unit {
            return Unit
        }

        private fun isBottomTooltipVisible(
            bottomVisible: Boolean,
            hiresVisible: Pair<Boolean, *>,
            moreVisible: Pair<Boolean, *>,
            blurTooltip: Boolean
        ): Boolean {
            // True only when neither the hi-res nor the more layer is visible and no blur tooltip
            // is shown.
            return !hiresVisible.first && !moreVisible.first && !blurTooltip
        }

        private fun onConfirmScreen(fragment: CameraTakeFragment, unit: Unit) {
            // Emits CONFIRM first so observers of the screen state switch before the views are
            // hidden here.
            fragment.getCameraModel().screenState.onNext(CameraModel.ScreenState.CONFIRM)
            fragment.cameraContainerView!!.visibility = View.GONE
            fragment.bottomBarLayout!!.visibility = View.GONE
            // Hides the bottom menu, resets it and reports it as visible, then puts the bottom
            // layout in confirm mode.
            fragment.bottomEventLayout!!.hideBottomMenu()
            fragment.bottomEventLayout!!.resetBottomMenu()
            fragment.bottomEventLayout!!.onBottomVisibilityChanged(true)
            fragment.getCameraModel().setMoreLayerVisible(false, false)
            fragment.getQualityModeViewModel().isVisible = false
            fragment.bottomControls!!.hideLayout()
            fragment.bottomEventLayout!!.setConfirmMode(true)
            fragment.centerLayout!!.onMoveToConfirm(true)
            // The screen may turn off again while the user reviews the shot.
            fragment.rootView.keepScreenOn = false
            // Counts each entry into confirm mode; subscribers to burstCountSubject receive the
            // new total.
            fragment.burstCountSubject.onNext(fragment.burstCountSubject.value!! + 1)
        }

        // Takes four burst shots 800 ms apart, waiting one interval first when shots were already taken
        private fun startBurstShot(fragment: CameraTakeFragment, unit: Unit) {
            val observable: Observable<Long> =
                if (!fragment.getCameraController().isTaking() && fragment.burstShotViewModel.shotCount > 0) {
                    Observable.just(0L)
                        .delay(800L, TimeUnit.MILLISECONDS)
                        .flatMap { burstInterval(it) }
                } else {
                    // First tick fires immediately, then every 800 ms.
                    Observable.interval(0L, 800L, TimeUnit.MILLISECONDS)
                }
            val disposable: Disposable = observable
                .take(4L)
                .map { currentShotIndex(fragment, it) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ onBurstShot(fragment, it) }, { fragment.onBurstShotError(it) })
            // The view model owns the subscription, so disposing it there stops a running burst.
            fragment.burstShotViewModel.addDisposable(disposable)
        }

        private fun onPurchaseRequested(fragment: CameraTakeFragment, unit: Unit) {
            // Opens the purchase flow only when the current selection needs it.
            if (fragment.isPurchaseRequired()) {
                PurchaseManager.startPurchase(fragment.requireActivity())
            }
        }

        private fun launchViewLifecycleJob(fragment: CameraTakeFragment, unit: Unit) {
            fragment.viewLifecycleOwner.launchOnLifecycle {
            }
        }

        // Intentionally empty click handler
        private fun consumeClick(view: View) {}

        private fun isMainCamera(fragment: CameraTakeFragment): Boolean {
            // True when the camera model's run mode reports the main camera.
            return fragment.getCameraModel().cameraRunMode.runMode.isMainCamera()
        }

        private fun burstInterval(it: Long): ObservableSource<Long> {
            return Observable.interval(0L, 800L, TimeUnit.MILLISECONDS)
        }

        private fun isSoundTooltipVisible(
            moreLayerVisible: Boolean,
            styleListVisible: Boolean,
            soundContentSelected: Boolean
        ): Boolean {
            // Shown only when the more layer is closed, the style list is open and sound content
            // is selected.
            return !moreLayerVisible && styleListVisible && soundContentSelected
        }

        private fun isUnlockCountVisible(
            isRecording: Boolean,
            screenState: CameraModel.ScreenState,
            moreLayerVisible: Pair<Boolean, *>,
            unlockCountVisible: Boolean,
            serializable: Serializable
        ): Boolean {
            // Shown only outside recording, in preview, with the more layer closed and the unlock
            // count flag set.
            return !isRecording && screenState.isPreview() && !moreLayerVisible.first && unlockCountVisible
        }

        private fun onBurstOffClick(fragment: CameraTakeFragment, view: View) {
            AnalyticsLogger.sendEvent("camera", "vertical", "burstOff", fragment.getNClickGct())
            fragment.burstShotViewModel.resetCount()
            // The tracker's burst count is reset only for the normal camera; other modes just turn
            // burst off.
            if (fragment.getCameraModel().isNormalCamera()) {
                BurstShotTracker.setBurstCount(0)
            }
        }

        private fun onStyleChanged(fragment: CameraTakeFragment, unit: Unit) {
            // With no style applied the style badge is cleared; with a style applied and a
            // non-original filter selected the filter badge is shown. The style button is
            // refreshed in every case.
            if (!fragment.styleViewModel.isStyleSelected()) {
                fragment.bottomEventLayout?.updateStyleBadge(false)
            } else if (fragment.cameraFilterViewModel.getSelectedSodaFilterModel()!!.isNotOriginal) {
                fragment.bottomEventLayout?.showFilterBadge()
            }
            fragment.bottomEventLayout?.refreshAspectRatioStyle()
        }

        private fun onPreviewTouch(fragment: CameraTakeFragment, view: View, event: MotionEvent): Boolean {
            // Collapses both menu levels on any preview touch and returns false so the event is
            // not consumed and other touch handling still runs.
            fragment.focusController!!.setGridVisible(false)
            fragment.focusController!!.setColorLightMenuVisible(false)
            return false
        }

        private fun createStyleViewModelFactory(fragment: CameraTakeFragment): ViewModelProvider.Factory {
            // Passes false and whether the camera model is in preview-camera mode to the style
            // view model factory.
            return StyleViewModel.Factory(false, fragment.getCameraModel().isPreviewCamera())
        }

        fun computeBottomTheme(
            fragment: CameraTakeFragment,
            mode: QualityMode,
            type: AspectRatioType,
            isEnabled: Boolean,
            isColorLight: Boolean,
            option: BackgroundColorOption,
            state: CameraModel.ScreenState
        ): Int {
            // Delegates to resolveBottomTheme with the same arguments, returning its theme value.
            return fragment.resolveBackgroundColor(fragment, mode, type, isEnabled, isColorLight, option, state)
        }

        private fun currentShotIndex(fragment: CameraTakeFragment, it: Long): Int {
            // Returns the view model's current shot index; the tick value is not used.
            return fragment.burstShotViewModel.shotCount
        }

        private fun hasNone(hasOne: Boolean): Boolean {
            return !hasOne
        }

        private fun pairIphoneModeWithItem(
            isIPhoneMode: Boolean,
            item: IphoneModeItem
        ): Pair<Boolean, IphoneModeItem> {
            return PairUtils.of(isIPhoneMode, item)
        }

        /**
         * True when the pair's second element equals the fragment's current menu type.
         */
        private fun isForCurrentMenu(fragment: CameraTakeFragment, it: Pair<*, *>): Boolean {
            return it.second == fragment.getGnbMenuType()
        }

        /**
         * Returns an empty string when no makeup is selected, the makeup_none text when the item
         * is the none item, and otherwise the item's text formatted with beautyFormatter.
         */
        private fun makeupItemText(
            model: MakeupViewModel,
            fragment: CameraTakeFragment,
            mcItem: ContentUiModel
        ): String {
            val selectedMakeup: Makeup? = model.selectedMakeup
            if (selectedMakeup != null) {
                if (mcItem.isNone) {
                    return ResourceStrings.getString(R.string.makeup_none)
                }
                return mcItem.getText(selectedMakeup, fragment.beautyFormatter)
            }
            return ""
        }

        /**
         * Records the selected filter id, then forwards the event to the bottom layout and to the
         * center layout, which gets the show-name flag, before the controller state is refreshed.
         */
        private fun onFilterSelected(
            fragment: CameraTakeFragment,
            event: CameraEventViewModel.FilterSelectEvent
        ) {
            SelectionTracker.trackFilter(fragment.cameraFilterViewModel.getSelectedSodaFilterModel()!!.id)
            fragment.bottomEventLayout!!.onFilterSelected(event.filterModel, event.fromUser, event.closeMoreLayer)
            fragment.centerLayout!!.onFilterChanged(event.showFilterName)
            // The more layer is hidden only when the event asks for it.
            if (event.closeMoreLayer) {
                fragment.getCameraModel().setMoreLayerVisible(false, true)
            }
            fragment.getCameraController().refreshCamera()
        }

        private fun readTag(fragment: CameraTakeFragment, value: Boolean?) {
            fragment.tag
        }

        private fun computeReadyState(
            isEnabled: Boolean,
            hasOverlay: Boolean?,
            isProcessing: Boolean?,
            isReady: Boolean,
            isRecording: Boolean,
            isPopupShown: Boolean?
        ): Boolean {
            // All three nullable flags are unwrapped with !!, so a null in any of them throws
            // NullPointerException. For inputs true, false, false, true, false, false the result
            // is true; any overlay, processing, recording or shown popup makes it false.
            return isEnabled && !hasOverlay!! && !isProcessing!! && isReady && !isRecording && !isPopupShown!!
        }

        private fun isIphoneModeEnabled(pair: Pair<Boolean, IphoneModeItem>): Boolean {
            val (isIPhoneMode, _) = pair
            return isIPhoneMode
        }

        /**
         * The cast throws ClassCastException if the pair's first element is not a
         * SchemeRouter.ActionScheme.
         */
        private fun schemeActionOf(it: Pair<*, *>): SchemeRouter.ActionScheme {
            return it.first as SchemeRouter.ActionScheme
        }

        private fun isInfoVisible(it: Beauty2DepthInfo): Boolean {
            return it.isVisible
        }

        /**
         * Records the style id and refreshes the controller before setting style name visibility
         * from the selection.
         */
        private fun onStyleSelected(fragment: CameraTakeFragment, selection: StyleSelection) {
            val style: StyleItem = selection.style
            val isShowStyleName = selection.isShowStyleName
            SelectionTracker.trackStyle(style.styleId)
            fragment.getCameraController().refreshCamera()
            fragment.updateStyleInfo(isShowStyleName)
        }

        private fun refreshCenterLayout(fragment: CameraTakeFragment) {
            val centerLayout = fragment.centerLayout
            if (centerLayout != null) {
                centerLayout.refreshFilter()
            }
        }

        private fun isIdle(isProcessing: Boolean): Boolean {
            return !isProcessing
        }

        private fun toUnit(it: Boolean): Unit {
            return Unit
        }

        private fun applyVisibility(fragment: CameraTakeFragment, value: Boolean?) {
            val model: CameraUiViewModel = fragment.getCameraUiViewModel()
            // A null value throws NullPointerException here instead of reaching setVisible.
            model.setVisible(value!!)
        }

        private fun applyIphoneModeItem(fragment: CameraTakeFragment, pair: Pair<Boolean, IphoneModeItem>) {
            val (_, item) = pair
            // Only the item half of the pair is used; its sticker goes to the controller.
            fragment.getController().setIphoneModeSticker(item.sticker)
        }

        private fun targetsCurrentMenu(fragment: CameraTakeFragment, it: Pair<*, *>): Boolean {
            return it.second == fragment.getGnbMenuType()
        }

        /**
         * Builds a popup coordinator whose banner intents are routed to handleSchemeIntent for
         * this fragment.
         */
        private fun createCameraController2(fragment: CameraTakeFragment): CameraPopupCoordinator {
            return CameraPopupCoordinator(PopupBannerLoader()) { intent: Intent ->
                fragment.handleSchemeIntent(intent)
            }
        }

        private fun beauty2DepthText(
            model: MakeupViewModel,
            fragment: CameraTakeFragment,
            faceBeautyViewModel: CameraFaceBeautyViewModel,
            info: Beauty2DepthInfo
        ): CharSequence {
            // Each branch returns a label only when its selection is present and usable; otherwise
            // control falls through to the empty string at the end.
            when (info.type) {
                Beauty2DepthType.MAKE_UP -> {
                    val selectedMakeup: Makeup? = model.selectedMakeup
                    val selectedMCItem: ContentUiModel? = model.selectedMCItem
                    if (selectedMakeup != null && selectedMCItem != null) {
                        if (selectedMCItem.isNone) {
                            return ResourceStrings.getString(R.string.makeup_none)
                        }
                        return selectedMCItem.getText(selectedMakeup, fragment.beautyFormatter)
                    }
                }

                Beauty2DepthType.FACE_SHAPE -> {
                    // The selected item is read as a nullable FaceShape, so no selection gives an
                    // empty label.
                    val shape = fragment.getFaceShapeViewModel().selectedItem.value as FaceShape?
                    if (shape != null) {
                        return fragment.beautyFormatter.getFaceShapeText(shape)
                    }
                }

                Beauty2DepthType.FACE_RATIO -> {
                    val selected2DepthItem: Beauty = faceBeautyViewModel.getSelected2DepthItem()
                    // An invalid 2-depth beauty item gives an empty label.
                    if (selected2DepthItem.isValid) {
                        return fragment.beautyFormatter.getBeautyText(selected2DepthItem)
                    }
                }

                // THREE_D_NOSE and NONE never produce a label.
                Beauty2DepthType.THREE_D_NOSE, Beauty2DepthType.NONE -> {}
            }
            return ""
        }

        private fun onCaptureCompleted(fragment: CameraTakeFragment, unit: Unit) {
            fragment.bottomEventLayout!!.onCaptureFinished()
            fragment.centerLayout!!.onTakeFinished()
            val subject = fragment.burstCountSubject
            // The !! requires the subject to already hold a value; for example, 4 becomes 5.
            subject.onNext(subject.value!! + 1)
            // Burst shot stays off while any unlock content is still locked or unavailable.
            for (content in UnlockContentRepository.getContents().currentValue() as List<UnlockContent>) {
                // && binds tighter than ||, so a content disables burst when it is locked with
                // exactly one selection, or whenever it is not downloaded, whatever its lock
                // state.
                if (!content.isUnlocked(null) && content.getSelectedCount() == 1 || !content.isDownloaded()) {
                    fragment.burstShotViewModel.disableBurstShot()
                    return
                }
            }
            // Reached only when no content matched, which includes an empty content list.
            fragment.burstShotViewModel.enableBurstShot()
        }

        /**
         * Intent extra keys that handleCameraPermission reads, and rewrites the scheme type of.
         */
        @JvmField
        val KEY_SCHEME_PARAM: String = "keySchemeParam"

        @JvmField
        val KEY_SCHEME_TYPE: String = "keySchemeType"

        /**
         * The scheme and its parameters travel under the same keys as KEY_SCHEME_TYPE and
         * KEY_SCHEME_PARAM: the handlers put them there, and handleSchemeIntent reads them back.
         */
        @JvmField
        val EXTRA_SCHEME: String = KEY_SCHEME_TYPE

        @JvmField
        val EXTRA_SCHEME_NAME: String = KEY_SCHEME_TYPE

        @JvmField
        val EXTRA_SCHEME_ACTION: String = KEY_SCHEME_TYPE

        @JvmField
        val EXTRA_SCHEME_PARAMS: String = KEY_SCHEME_PARAM

        @JvmField
        val EXTRA_SCHEME_PARAM: String = KEY_SCHEME_PARAM

        @JvmField
        val EXTRA_SCHEME_QUERY: String = KEY_SCHEME_PARAM

        /** The names the studio screen reads them by (its CameraIntentKeys). */
        @JvmField
        val SCHEME_ACTION: String = KEY_SCHEME_TYPE

        @JvmField
        val SCHEME_TARGET: String = KEY_SCHEME_PARAM

        /**
         * The names the Java scheme handlers use for these keys.
         */
        @JvmField
        val schemeParamKey: String = KEY_SCHEME_PARAM

        @JvmField
        val schemeTypeKey: String = KEY_SCHEME_TYPE

        /**
         * The same keys under the names the ad flavor's banner helper reads.
         */
        @JvmField
        val SCHEME_TYPE_KEY: String = KEY_SCHEME_TYPE

        @JvmField
        val SCHEME_PARAM_KEY: String = KEY_SCHEME_PARAM

        /**
         * The start mode is the scheme type the routes put (CameraActivity tags edit intents "edit"; its splash
         * check reads album, pick, studio and eventcamera, the hosts of those routes).
         */
        @JvmField
        val KEY_START_MODE: String = KEY_SCHEME_TYPE

        @JvmField
        val KEY_NEED_OPEN_CAMERA: String = "keyNeedOpenCamera"

        @JvmField
        val KEY_LAUNCH_FLAG: String = "keyLaunchFlag"

        @JvmField
        val EXTRA_DISABLE_GUIDE: String = "extraDisableGuide"

        @JvmField
        val TAG: String = "CameraTakeFragment"

        // Argument key; when false the camera UI is not initialized on activity creation.
        @JvmField
        val ARG_SHOW_TOOLTIP: String = "arg_show_tooltip"

        @JvmField
        val KEY_FROM_SCHEME_DISPATCHER: String =
            CameraTakeFragment::class.java.canonicalName + ".from_scheme_dispatcher"

        /**
         * Each of the four burst ticks shows the next countdown number (3, 2, 1, then 0 ends it).
         */
        private fun onBurstShot(fragment: CameraTakeFragment, shotIndex: Int) {
            fragment.updateCountdownView(fragment.burstShotViewModel.countdown)
        }
    }

    /**
     * Carries out a scheme intent (the activity's launch intent or one from the view model's intent stream that
     * subscribeIntent follows) the way the scheme router's handleIntent does for the routes' intents.
     */
    fun handleIntent(intent: Intent) {
        // The router has no branch for album, edit and privacyoptions: the GNB screen's scheme handling carries them out.
        if (intent.getStringExtra(KEY_SCHEME_TYPE) in listOf(unnamed.AlbumScheme, unnamed.EditScheme, unnamed.PrivacyOptionsScheme).map { it.getSchemeName() }) return handleSchemeIntent(intent)
        // The preview camera's own link: the GNB screen's preview branch applies its parameters here (the router's
        // previewcamera branch would start the preview camera again).
        if (activity is PreviewCameraActivity && intent.getStringExtra(KEY_SCHEME_TYPE) == unnamed.PreviewCameraScheme.getSchemeName()) return handleSchemeIntent(intent)
        SchemeRouter2.handleIntent(requireActivity(), intent, getGnbMenuType())
    }

    /**
     * The black loading view is hidden once the fragment resumes after the splash ad.
     */
    fun resumeAfterSplashAd() {
        pendingRunnable = Runnable { onSplashAdHidden() }
    }

    fun onSplashAdHidden() {
        blackScreenVisible = false
        bottomView?.visibility = View.GONE
    }

    /**
     * The splash is shown again on return to the foreground, so the black loading view covers the
     * preview until the splash ad is hidden.
     */
    fun onReturnToForeground() {
        blackScreenVisible = true
        bottomView?.visibility = View.VISIBLE
    }

    /**
     * True when the selected filter or style is VIP content and the user is not a VIP.
     */
    fun isPurchaseRequired(): Boolean =
        (cameraFilterViewModel.getSelectedSodaFilterModel().isVipContent ||
            getStyleViewModel().currentStyleItem.isVipContent()) && !PurchaseManager.isPremiumUser()

    /**
     * The initial load carries no value of its own; each source only gates it.
     */
    private fun combineInitialLoad(unit: Unit, hasOne: Boolean, purchased: Boolean, ready: Boolean): Unit = unit

    /**
     * The shutter works on the preview screen while nothing records and neither the GNB menu nor
     * a popup is open.
     */
    private fun isShutterEnabled(
        isPreview: Boolean,
        isRecordIdle: Boolean,
        isMenuVisible: Boolean,
        isPurchaseChanged: Boolean,
        isPopupVisible: Boolean
    ): Boolean = isPreview && isRecordIdle && !isMenuVisible && !isPopupVisible

    private fun onCameraClosed() {
        rootView.keepScreenOn = false
    }

    // A capture or record request clears the preview tooltip, as the shutter click does.
    private fun onShootRequested() {
        previewTooltipViewModel.setTooltipState(PreviewTooltipState.Hidden)
    }

    /**
     * Set by consumePendingScheme when a scheme kept pending for this menu was handled.
     */
    private var isPendingSchemeConsumed = false

    private fun consumePendingScheme() {
        val schemeData = SchemeManager.getInstance().takePendingScheme(getGnbMenuType())
        isPendingSchemeConsumed = schemeData != null
        schemeData?.let { handleSchemeData(it) }
    }

    private fun isSchemeConsumed(): Boolean = isPendingSchemeConsumed

    private fun gnbOpenStates(): Boolean = gnbViewModel.isExpanded()

    private val cameraConfig: CameraConfig
        get() = CameraConfig.getInstance()

    /**
     * Runs on render-ready and on every resume; the controller's null check keeps the camera from
     * being initialised twice.
     */
    private fun resetCameraState() {
        getController().initCameraIfNeeded()
    }

    // Ten seconds after an open request a camera that is still not open takes the open-failure path.
    private fun afterCameraOpenRequest() {
        if (!getController().isCameraReady()) {
            getController().onCameraOpenFailed()
        }
    }

    private fun updateBottomLayoutRatio(type: AspectRatioType) {
        bottomEventLayout?.refreshAspectRatioStyle()
    }

    // A camera that failed to open lets the screen sleep again, as a closed one does.
    private fun onCameraError(error: Unit) {
        onCameraClosed()
    }

    // The bottom layout switches to recording, as the older listener's onRecordingStarted did.
    private fun onRecordRequested() {
        bottomEventLayout!!.onRecordingStarted()
    }

    private fun onRecordStopped() {
        bottomEventLayout!!.runShutterUpdate(true)
    }

    /**
     * The bottom layout tells the activity's event view model when it closes a list.
     */
    fun getBottomEventHandler(): CameraEventViewModel = cameraEventViewModel2

    private val locationViewModel: LocationViewModel by activityViewModels()
    private val panelViewModel: PanelViewModel by activityViewModels()
    private val splitScreenViewModel: SplitScreenViewModel by activityViewModels()
    private val combineStyleViewModel: CombineStyleViewModel by activityViewModels()
    private val bottomBarViewModel: BottomBarViewModel by activityViewModels()
    private val recordViewModel: RecordViewModel by activityViewModels()
    private val stickerViewModel: StickerViewModel by activityViewModels()
    private val effectViewModel: EffectViewModel by activityViewModels()
    private val contentViewModel: ContentViewModel by activityViewModels()
    private val makeUpLayerViewModel: MakeUpLayerViewModel by activityViewModels()
    private val badgeBannerViewModel by activityViewModels<BadgeBannerViewModel> {
        BadgeBannerViewModel.Factory(getCameraModel().cameraRunMode)
    }

    // A popup held back while a layout picture was being edited is offered again.
    private fun checkPendingPopup() {
        if (cameraPopupViewModel.isPopupDeferred()) {
            updateCameraPopup(true)
        }
    }

    // The caption overlay counts as showing while its container is visible.
    private fun isOverlayShowing(): Boolean = bottomContainer?.visibility == View.VISIBLE

    private fun setVipBadgeVisible(visible: Boolean) {
        badgeBannerViewModel.setVipVisible(visible)
    }

    // The owner that follows the fragment's visibility, as provideLifecycleOwner gives it.
    private val safeLifecycleOwner: LifecycleOwner
        get() = provideLifecycleOwner(this)

    // Capture is ready when none of the capture states blocks taking a picture.
    private fun isCaptureReady(b1: Boolean, b2: Boolean, b3: Boolean, b4: Boolean, b5: Boolean, b6: Boolean): Boolean =
        !isTakeBlocked(b1, b2, b3, b4, b5, b6)

    // Every purchase change brings the quality mode in line with the purchase state.
    private fun onPurchaseChanged(purchased: Boolean) {
        refreshQualityMode()
    }

    // The popup binder's valid condition: isPopupAllowed over the confirm screen, recording, the
    // GNB camera being on top, the expired-subscription popup and the unlock dialog state.
    private fun observeCameraState(): Observable<Boolean> =
        Observable.combineLatest(
            getCameraModel().screenState.map { isConfirmScreenState(it) },
            getCameraModel().isVideoRecording,
            gnbViewModel.observeCameraOnTop(),
            PurchaseController.observeShowPopup(),
            cameraActivityViewModel.getOverlayState().changes()
        ) { b1: Boolean, b2: Boolean, b3: Boolean, b4: Boolean, b5: Boolean ->
            isPopupAllowed(b1, b2, b3, b4, b5)
        }
}
