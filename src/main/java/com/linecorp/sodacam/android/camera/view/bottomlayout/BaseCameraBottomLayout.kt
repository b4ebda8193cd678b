/*
 * Base for the camera screen's bottom controls: subclasses assign the many lateinit view and
 * helper references, and this class supplies the shared state and reactions around them.
 * Construction fetches every activity-scoped ViewModel from the owner, so these instances are
 * shared with any other component asking the same owner for the same class. Filter taps go through
 * filterClickListener to the filter and seek-bar ViewModels. bindViewModels folds eight reactive
 * sources into a single visibility flag for the camera-angle toggle. Views must be assigned before
 * bindViewModels, applyColorTheme or the runnables touch them, or Kotlin throws
 * UninitializedPropertyAccessException.
 */
package com.linecorp.sodacam.android.camera.view.bottomlayout

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Vibrator
import android.util.Property
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.fendezo.common.beauty.domain.model.Beauty
import com.fendezo.common.beauty.domain.model.FaceShape
import com.fendezo.common.beauty.domain.model.SubContent
import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.beauty.BeautyViewModel
import com.linecorp.sodacam.android.beauty.face.beauty.CameraAdvancedBeautyViewModel
import com.linecorp.sodacam.android.beauty.face.beauty.CameraFaceBeautyViewModel
import com.linecorp.sodacam.android.beauty.face.shape.CameraFaceShapeViewModel
import com.linecorp.sodacam.android.beauty.makeup.CameraMakeUpViewModel
import com.linecorp.sodacam.android.camera.CameraFavoriteViewModel
import com.linecorp.sodacam.android.camera.CameraRatioViewModel
import com.linecorp.sodacam.android.camera.CameraSeekBarViewModel
import com.linecorp.sodacam.android.camera.FoldStateViewModel
import com.linecorp.sodacam.android.camera.burstshot.BurstShotViewModel
import com.linecorp.sodacam.android.camera.controller.CameraAngleViewModel
import com.linecorp.sodacam.android.camera.controller.CameraEventViewModel
import com.linecorp.sodacam.android.camera.controller.CameraTakeController
import com.linecorp.sodacam.android.camera.eventcamera.popup.PromotionPopupHandler
import com.linecorp.sodacam.android.camera.eventcamera.scrollcontent.ScrollContentViewModel
import com.linecorp.sodacam.android.camera.layoutpicture.LayoutPictureViewModel
import com.linecorp.sodacam.android.camera.model.CameraModel
import com.linecorp.sodacam.android.camera.ui.CameraUiViewModel
import com.linecorp.sodacam.android.camera.view.bottomlayout.cameramode.CameraModeListAdapter
import com.linecorp.sodacam.android.camera.view.bottomlayout.cameramode.CameraModeViewModel
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityModeViewModel
import com.linecorp.sodacam.android.camera.view.centerlayout.PreviewTooltipViewModel
import com.linecorp.sodacam.android.camera.viewmodel.CameraActivityViewModel
import com.linecorp.sodacam.android.camera.viewmodel.ColorLightViewModel
import com.linecorp.sodacam.android.camera.vm.BadgeBannerViewModel
import com.linecorp.sodacam.android.camera.vm.CameraTooltipViewModel
import com.linecorp.sodacam.android.camera.widget.SodaShutter
import com.linecorp.sodacam.android.filter.adapter.FilterCategoryAdapter
import com.linecorp.sodacam.android.filter.adapter.FilterListAdapter
import com.linecorp.sodacam.android.filter.adapter.model.CameraFilterViewModel
import com.linecorp.sodacam.android.filter.adapter.model.FilterSelectFrom
import com.linecorp.sodacam.android.filter.adapter.model.SodaFilterListModel
import com.linecorp.sodacam.android.infra.widget.CenterLayoutManager
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar
import com.linecorp.sodacam.android.infra.widget.autofit.AutoFitTextView
import com.linecorp.sodacam.android.style.StyleCategoryAdapter
import com.linecorp.sodacam.android.style.StyleListAdapter
import com.linecorp.sodacam.android.style.StyleViewModel
import com.linecorp.sodacam.android.vip.VipContentViewModel
import com.linecorp.sodacam.android.vip.widget.VipTooltipLayer
import com.fendezo.soda.android.R
import com.naver.gfpsdk.internal.util.CollectionUtils
import com.linecorp.kuru.VoidType
import com.linecorp.sodacam.android.beauty.Beauty2DepthInfo
import com.linecorp.sodacam.android.beauty.Beauty2DepthType
import com.linecorp.sodacam.android.beauty.BeautyFragment
import com.linecorp.sodacam.android.beauty.face.beauty.FaceBeautyViewModel
import com.linecorp.sodacam.android.camera.CameraActivity
import com.linecorp.sodacam.android.camera.controller.CameraController
import com.linecorp.sodacam.android.camera.eventcamera.FeedCameraActivity
import com.linecorp.sodacam.android.camera.eventcamera.scrollcontent.ScrollContentStatus
import com.linecorp.sodacam.android.camera.model.AspectRatioType
import com.linecorp.sodacam.android.camera.model.Banner
import com.linecorp.sodacam.android.camera.model.CameraMode
import com.linecorp.sodacam.android.camera.view.CameraTakeFragment
import com.linecorp.sodacam.android.camera.view.centerlayout.AlertMessage
import com.linecorp.sodacam.android.camera.viewmodel.GNBMenuType
import com.linecorp.sodacam.android.camera.viewmodel.GNBViewModel
import com.linecorp.sodacam.android.edit.view.dslr.CenterItemGetter
import com.linecorp.sodacam.android.filter.adapter.model.FilterViewModel
import com.linecorp.sodacam.android.filter.animation.FilterListItemAnimator
import com.linecorp.sodacam.android.filter.model.LutFilterModelManager
import com.linecorp.sodacam.android.filter.model.LutFilterResType
import com.linecorp.sodacam.android.gallery.GalleryActivity
import com.linecorp.sodacam.android.gallery.galleryend.view.edit.saver.SaveNClicksSender
import com.linecorp.sodacam.android.gallery.gallerylist.controller.GalleryItemDataLoader
import com.linecorp.sodacam.android.gallery.gallerylist.model.GalleryItem
import com.linecorp.sodacam.android.home.StoreMainActivity
import com.linecorp.sodacam.android.kuru.sticker.SodaSticker
import com.linecorp.sodacam.android.purchase.PurchaseManager
import com.linecorp.sodacam.android.san.guidepopup.SanGuidePopupViewModel
import com.linecorp.sodacam.android.san.unlock.SodaVipPosition
import com.linecorp.sodacam.android.scheme.SchemeDispatcher
import com.linecorp.sodacam.android.studio.search.StudioTemplateSearchActivity
import com.linecorp.sodacam.android.style.model.MissionType
import com.linecorp.sodacam.android.style.model.SodaStickerContentType
import com.linecorp.sodacam.android.style.response.StyleCategoryItem
import com.linecorp.sodacam.android.utils.anim.TranslateAnimationUtils
import com.linecorp.sodacam.android.utils.concurrent.SafeAsyncTaskEx
import com.linecorp.sodacam.android.webview.WebViewActivity
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function3
import io.reactivex.functions.Function4
import io.reactivex.functions.Function7
import io.reactivex.functions.Function8
import io.reactivex.subjects.BehaviorSubject
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlin.Pair
import kotlin.math.abs
import unnamed.ActivityHolder
import unnamed.AdBannerListener
import unnamed.AdBannerLoader
import unnamed.AnalyticsLogger
import unnamed.AnimationEndListener
import unnamed.AnimationStateHolder
import unnamed.ToneUpConfigManager as AppConfigHolder
import unnamed.AppContainerHolder
import unnamed.AppContextHolder
import unnamed.AppGraph
import unnamed.AppPreferences
import unnamed.ActivityHolder as AspectRatioHelper
import unnamed.AssetDownloadListener
import unnamed.AsyncTaskCallback
import unnamed.BannerHolder
import unnamed.BannerHandler as BannerLinkHandler
import unnamed.BannerManager
import unnamed.BannerManager2
import unnamed.reload
import unnamed.showBanner
import unnamed.showFilterBanner
import unnamed.update
import unnamed.BottomLayoutDelegate
import unnamed.BottomMenuController
import unnamed.CameraConfig
import com.linecorp.foodcam.android.ad.CameraIconBannerHandler
import unnamed.CameraIconBannerListener
import unnamed.CameraModeController
import unnamed.CameraNavigator
import unnamed.showAtPoint
import unnamed.CameraPreferences
import unnamed.CameraSettings
import unnamed.CameraStats
import unnamed.CameraStatsEvent
import unnamed.ClickLogCodes
import unnamed.NClickLogger as ClickLogger
import unnamed.ColorResolver
import unnamed.DelayedRunner
import unnamed.DensityUtils
import unnamed.DistortionApplier
import unnamed.DownloadHandler
import unnamed.CameraLayoutHelper as DynamicUIManager
import unnamed.SchemeRouter2 as ExternalIntentLauncher
import unnamed.FeatureChecker
import unnamed.FeatureFlags
import unnamed.FeatureFlag as FeatureSwitch
import unnamed.FilterCategoryInfo
import unnamed.FilterRepository as FilterFavoriteManager
import unnamed.FilterPowerCache
import unnamed.FilterScrollListener
import unnamed.StoreEntryState as GnbMenuState
import unnamed.GroupClickHelper
import unnamed.ImageLoadOptions
import com.annimon.stream.Stream as IterableStream
import kotlin.Lazy
import kotlin.Lazy as LazyValue
import unnamed.LicenseEvents
import unnamed.DeviceInfoStore
import unnamed.ListItem
import unnamed.MapUtils2 as LogParamUtils
import unnamed.MapUtils2 as LogParams
import android.os.Handler as MainHandler
import unnamed.MainThreadRunner
import unnamed.MakeupPrefs as MakeupIntensityApplier
import unnamed.MakeupStreamTransformer
import unnamed.MathUtils
import unnamed.MissingAssetCallback
import unnamed.NClickLogger as NClickHelper
import unnamed.NetworkUtils
import com.annimon.stream.Stream as ObservableList
import unnamed.PairUtils
import unnamed.PermissionManager
import com.linecorp.sodacam.android.style.PinStyle
import com.linecorp.sodacam.android.style.PinStyle as PinStyleBinder
import unnamed.RxUtils
import unnamed.SanRegistry
import unnamed.ScaleConfig
import unnamed.SchemeRouter2 as SchemeHandlerFinder
import unnamed.EventLogger as ScreenLogger
import unnamed.ScreenSizeHelper
import com.linecorp.sodacam.android.camera.widget.SodaShutter.TakeMode as ShutterMode
import unnamed.FilterFavorite as StickerEntity
import unnamed.StickerRepository
import unnamed.StickerSelection
import com.linecorp.sodacam.android.utils.StringUtils2 as StringUtils
import com.linecorp.sodacam.android.download.StyleDownloader
import unnamed.StyleFavoriteApi
import com.linecorp.sodacam.android.style.model.StyleItem
import unnamed.StyleStickerModel as StyleItem3
import unnamed.StyleManager
import com.linecorp.sodacam.android.style.model.StyleItem as StyleModel
import unnamed.StyleSelection
import unnamed.TextUtil
import unnamed.ThreadPools
import unnamed.DurationFormatter as TimeFormatter
import unnamed.UnlockResult
import unnamed.ValueUtils
import unnamed.ViewAnimator
import com.linecorp.sodacam.android.camera.widget.ViewUtils
import unnamed.ViewUtils2
import unnamed.ViewVisibilityAnimator
import com.linecorp.sodacam.android.utils.addTo
import unnamed.ifElse
import unnamed.joinLogValues

/**
 * Property initializers below run top to bottom when the object is built, and they use owner right
 * away. cameraModel must therefore stay declared above the initializers that read
 * cameraModel.cameraRunMode.
 */
abstract class BaseCameraBottomLayout(private val owner: FragmentActivity, model: CameraModel) {

    /**
     * Host callbacks held in eventListener; the gallery-state and video-play callbacks pass the new
     * state as a flag.
     */
    interface BottomLayoutListener {
        fun onShutterClicked()

        fun onGalleryStateChanged(isGalleryOpening: Boolean)

        fun onVideoPlayStateChanged(isPlayingVideo: Boolean)

        fun onSubMenuClicked()
    }

    /**
     * Protected so subclasses can inflate and assign them; any read before assignment throws.
     */
    protected lateinit var rootLayout: ConstraintLayout
    protected lateinit var contentLayout: ConstraintLayout

    private lateinit var contentView: View

    /** 메인 레이아웃  */
    private lateinit var mainLayout: ViewGroup

    private lateinit var btnGroupLayout: View

    /** 셔터  */
    protected lateinit var shutter: SodaShutter
    /**
     * Holds the shutter view; only mainLayout and shutterLayout are private, so subclasses reach
     * the shutter itself but not its container.
     */
    private lateinit var shutterLayout: ViewGroup

    /**
     * Subclass-assigned collaborators; onFilterClick reads controller, so it must be set before
     * any filter can be tapped.
     */
    protected lateinit var controller: CameraTakeController
    protected lateinit var featureChecker: FeatureChecker
    protected lateinit var downloadHandler: DownloadHandler
    protected lateinit var cameraModeController: CameraModeController
    protected lateinit var vipTooltipLayer: VipTooltipLayer
    private lateinit var styleDownloader: StyleDownloader
    private lateinit var iconBannerHandler: CameraIconBannerHandler
    private lateinit var filterScrollListener: FilterScrollListener

    /**
     * Recycler views reached by subclasses; favoriteRecyclerView is private and stays out of their
     * reach.
     */
    protected lateinit var filterCategoryRecyclerView: RecyclerView
    protected lateinit var styleCategoryRecyclerView: RecyclerView
    protected lateinit var cameraModeRecyclerView: RecyclerView
    private lateinit var favoriteRecyclerView: RecyclerView
    protected lateinit var beautyRecyclerView: RecyclerView
    protected lateinit var seekBarContainer: View

    /** 필터 관련  */
    protected lateinit var filterCategoryAdapter: FilterCategoryAdapter
    protected lateinit var filterListAdapter: FilterListAdapter
    protected lateinit var filterLayoutManager: CenterLayoutManager
    protected lateinit var filterBtnGroup: Group
    private lateinit var filtersBtn: ImageView
    private lateinit var filtersBtnText: AutoFitTextView
    private lateinit var filterNewMark: ImageView
    private lateinit var filterFavoriteShortcut: View
    private lateinit var filterCategoryBackground: View
    private lateinit var filterNameText: TextView
    private lateinit var filterFavoriteBtn: ImageView

    protected lateinit var beautyBtnGroup: Group
    private lateinit var beautyBtn: ImageView
    protected lateinit var beautyBtnText: AutoFitTextView
    protected lateinit var beautyBadge: ImageView
    protected lateinit var beautyBtnLayout: View

    /** 스타일 관련  */
    protected lateinit var styleCategoryAdapter: StyleCategoryAdapter
    lateinit var styleListAdapter: StyleListAdapter
    protected lateinit var styleLayoutManager: CenterLayoutManager
    protected lateinit var styleBtnGroup: Group
    private lateinit var styleBtn: ImageView
    private lateinit var styleNewMark: ImageView
    lateinit var styleBtnText: AutoFitTextView
    private lateinit var styleBadge: ImageView
    private lateinit var styleListLayout: View
    private lateinit var styleDownloadingLayout: View
    private lateinit var styleNetworkFailLayout: View
    private lateinit var styleDownloadingIcon: ImageView
    private lateinit var missionThumbnail: MissionThumbnail
    private lateinit var styleNetworkFailStr: TextView
    private lateinit var styleRetryText: TextView
    private lateinit var styleDownloadingStr: TextView
    private lateinit var styleCategoryBackground: View

    protected lateinit var cameraModeListAdapter: CameraModeListAdapter

    protected lateinit var recordingLayout: View
    protected lateinit var durationText: TextView
    private lateinit var recordStopBtn: ImageView

    private lateinit var seekBarLayout: View
    protected lateinit var seekBar: SodaPowerSeekBar
    protected lateinit var seekBarResetBtn: ImageView
    protected lateinit var seekBarValueText: TextView
    protected lateinit var seekBarTitleText: TextView

    private lateinit var ratioBtn: ImageView
    private lateinit var timerBtn: ImageView
    private lateinit var optionLayout: View
    protected lateinit var doneBtn: Button
    protected lateinit var eventLayout: ViewGroup
    protected lateinit var eventBannerImage: ImageView
    protected lateinit var eventBannerText: TextView
    protected lateinit var eventBannerLayout: View
    private lateinit var galleryBtn: ImageView
    protected lateinit var eventCameraGalleryView: ImageView
    private lateinit var galleryBtnText: TextView
    private lateinit var burstShotBtn: ImageView
    private lateinit var layoutPictureContainer: FrameLayout
    protected lateinit var layoutPictureBtn: ImageView
    private lateinit var colorLightContainer: FrameLayout
    protected lateinit var colorLightBtn: ImageView
    protected lateinit var qualityModeBtn: ImageView
    protected lateinit var qualityModeText: TextView
    protected lateinit var cameraModeBtn: ImageView

    private var touchDownX = 0f
    private var touchDownY = 0f
    /**
     * List open flags; all start false, so every list begins closed.
     */
    private var isFilterListOpened = false
    private var isStyleListOpened = false
    private var isBeautyListOpened = false
    /**
     * Starts false and is tracked per instance.
     */
    private var isInitialized = false

    protected val activity: FragmentActivity = owner
    protected var cameraModel: CameraModel = model
    /**
     * A var, so it can be swapped for a new CompositeDisposable; once an RxJava
     * CompositeDisposable is disposed, anything added to it later is disposed at once.
     */
    protected var disposables: CompositeDisposable = CompositeDisposable()
    /**
     * Fixed containers that cannot be reassigned, unlike disposables above.
     */
    private val disposables2: CompositeDisposable = CompositeDisposable()
    private val disposables3: CompositeDisposable = CompositeDisposable()
    /**
     * Starts at -1, outside any valid adapter index.
     */
    private var selectedPosition = -1
    /**
     * Storing one instance lets the same Runnable be run directly, as
     * onBeautyListVisibilityChanged does, or scheduled and later matched by reference.
     */
    private var hideTooltipRunnable = Runnable { hideTooltip() }
    /**
     * The view is read only when the Runnable runs, so creating it before views are bound is fine;
     * running it before filterFavoriteShortcut is assigned throws.
     */
    private val hideFavoriteShortcutRunnable = Runnable { filterFavoriteShortcut.visibility = View.GONE }
    private val hideStyleListRunnable = Runnable { hideStyleList() }
    private var handler = MainHandler()
    private var promotionPopupHandler = PromotionPopupHandler()
    /**
     * Separate show and hide animator sets; each is a var, so it can be replaced rather than
     * reused.
     */
    private var showAnimator = AnimatorSet()
    private var hideAnimator = AnimatorSet()
    /**
     * ViewModelProvider(owner) returns the existing instance for this owner and class if there is
     * one, and creates it otherwise.
     */
    protected val scrollContentViewModel = ViewModelProvider(owner).get(ScrollContentViewModel::class.java)
    /**
     * The factory, built with the current run mode, is used only when the owner holds no
     * CameraFilterViewModel yet; an existing one is returned whatever its run mode was.
     */
    protected val cameraFilterViewModel = ViewModelProvider(owner, CameraFilterViewModel.Factory(cameraModel.cameraRunMode))
        .get(CameraFilterViewModel::class.java)
    protected val cameraBottomViewModel = ViewModelProvider(owner).get(CameraBottomViewModel::class.java)
    private val cameraTooltipViewModel = ViewModelProvider(owner, CameraTooltipViewModel.Factory(cameraModel.cameraRunMode))
        .get(CameraTooltipViewModel::class.java)
    private val badgeBannerViewModel = ViewModelProvider(owner, BadgeBannerViewModel.Factory(cameraModel.cameraRunMode))
        .get(BadgeBannerViewModel::class.java)
    private val cameraSeekBarViewModel = ViewModelProvider(owner).get(CameraSeekBarViewModel::class.java)
    protected val cameraRatioViewModel = ViewModelProvider(owner).get(CameraRatioViewModel::class.java)
    protected val beautyViewModel = ViewModelProvider(owner).get(BeautyViewModel::class.java)
    protected val faceBeautyViewModel = ViewModelProvider(owner).get(CameraFaceBeautyViewModel::class.java)
    protected val advancedBeautyViewModel = ViewModelProvider(owner).get(CameraAdvancedBeautyViewModel::class.java)
    protected val makeUpViewModel = ViewModelProvider(owner).get(CameraMakeUpViewModel::class.java)
    private val foldStateViewModel = ViewModelProvider(owner).get(FoldStateViewModel::class.java)
    protected val previewTooltipViewModel = ViewModelProvider(owner).get(PreviewTooltipViewModel::class.java)
    private val vipContentViewModel = ViewModelProvider(owner).get(VipContentViewModel::class.java)
    private val cameraUiViewModel = ViewModelProvider(owner).get(CameraUiViewModel::class.java)
    val styleViewModel = ViewModelProvider(owner).get(StyleViewModel::class.java)
    protected val favoriteViewModel = ViewModelProvider(owner).get(CameraFavoriteViewModel::class.java)
    private val faceShapeViewModel = ViewModelProvider(owner).get(CameraFaceShapeViewModel::class.java)
    protected val cameraAngleViewModel = ViewModelProvider(owner).get(CameraAngleViewModel::class.java)
    protected val burstShotViewModel = ViewModelProvider(owner).get(BurstShotViewModel::class.java)
    protected val layoutPictureViewModel = ViewModelProvider(owner).get(LayoutPictureViewModel::class.java)
    protected val colorLightViewModel = ViewModelProvider(owner).get(ColorLightViewModel::class.java)
    /**
     * Protected so subclasses can query the quality mode; the run-mode factory applies only on
     * first creation for this owner, like the other factories.
     */
    protected val qualityModeViewModel = ViewModelProvider(owner, QualityModeViewModel.Factory(cameraModel.cameraRunMode))
        .get(QualityModeViewModel::class.java)
    protected val cameraModeViewModel = ViewModelProvider(owner).get(CameraModeViewModel::class.java)
    private val cameraActivityViewModel = ViewModelProvider(owner).get(CameraActivityViewModel::class.java)
    private val cameraEventViewModel = ViewModelProvider(owner).get(CameraEventViewModel::class.java)
    /**
     * These two are built on first access, not at construction, so the lookups they do can wait
     * until the layout exists.
     */
    @get:JvmName("sanGuideViewModel") // getSanGuideViewModel() below reads sanGuideLazy
    private val sanGuideViewModel by lazy { ViewModelProvider(activity).get(SanGuidePopupViewModel::class.java) }
    protected val tooltipView by lazy { findEventCameraTooltip() }
    /**
     * Bridges list taps to the ViewModels; isSelectionAllowed always answers true here.
     */
    private val filterClickListener = object : FilterListAdapter.FilterListAdapterListener {
        override fun isSelectionAllowed(): Boolean {
            return true
        }

        // A tap while capturing returns at once, leaving the model, the seek bar and the layout
        // untouched. Otherwise the seek bar hears about the change before the filter is selected,
        // and refreshLayout runs last so it sees the new selection.
        override fun onModelClicked(sodaFilterListModel: SodaFilterListModel) {
            if (controller.isTaking()) {
                return
            }
            cameraModel.swipeToLeft = true
            cameraSeekBarViewModel.filterChangedEvent().onNext(Unit)
            // After the model come three literal flags, then the live state: front camera, high
            // quality mode, not feed mode, normal run mode, and CLICK as the source.
            cameraFilterViewModel
                .selectFilter(sodaFilterListModel, false, true, true, controller.isFrontCamera(),
                    qualityModeViewModel.mode, !isFeedCameraMode(),
                    cameraModel.cameraRunMode.runMode.isNormal(), FilterSelectFrom.CLICK)
            refreshLayout()
        }

        // A long press only sets the filter model; it skips the capture check, the seek-bar event
        // and the layout refresh that a tap performs.
        override fun onModelLongClicked(sodaFilterListModel: SodaFilterListModel) {
            setFilterModel(sodaFilterListModel)
        }
    }

    // Combines the list, timer, recording and screen states and reacts to the combined result.
    private fun bindViewModels() {
        // Subscriptions go into the controller's container, so the controller disposes them, not
        // this class. Each call adds another subscription.
        val cameraDisposables = controller.getCameraDisposables()
        // distinctUntilChanged drops repeats, so a visibility that emits true twice counts once.
        val filterListVisible = cameraFilterViewModel.observeFilterListVisible().distinctUntilChanged()
        val styleListVisible = styleViewModel.visibilityObservable.distinctUntilChanged()
        // Used without distinctUntilChanged, unlike the filter and style streams.
        val beautyListVisible = beautyViewModel.getBeautyListVisibilityChangeEvent()
        // combineLatest waits until each of the three lists has emitted once, then emits on every
        // change; filter=false, style=true, beauty=false gives true.
        val anyListVisible = Observable.combineLatest(filterListVisible,
            styleListVisible,
            beautyListVisible,
            Function3<Boolean, Boolean, Boolean, Boolean> { filter, style, beauty -> filter || style || beauty })
        // A BehaviorSubject replays its latest value to each new subscriber, so the combine gets a
        // current value at once if one was set.
        val timerStartedEvent: BehaviorSubject<Boolean> = controller.cameraModel.timerStartedEvent

        val videoRecording: BehaviorSubject<Boolean> = controller.cameraModel.isVideoRecording

        val angleEnabled: BehaviorSubject<Boolean> = cameraAngleViewModel.getAngleEnabledSubject()

        // Reduces every screen state to a preview yes or no, and emits only when that answer
        // flips.
        val previewState = controller.cameraModel.screenState.map {
            isPreviewScreen(it)
        }.distinctUntilChanged()

        val burstShotActive = burstShotViewModel.burstingObservable.distinctUntilChanged()

        val screenLockChangeEvent = cameraBottomViewModel.screenLockChangeEvent()
        val screenGNBOptChangeEvent =
            cameraBottomViewModel.gnbOptionChangeEvent()
        // Merges the screen-lock and GNB-option flags into one deduplicated flag through
        // isFeedOrForced.
        val screenFeedOrForce =
            Observable.combineLatest(screenLockChangeEvent, screenGNBOptChangeEvent,
                BiFunction<Boolean, Boolean, Boolean> { isScreenLocked: Boolean, isGNBOptOpen: Boolean ->
                    isFeedCameraEnabled(isScreenLocked, isGNBOptOpen)
                }).distinctUntilChanged()
        val uiLocked = cameraUiViewModel.lockObservable

        // Nothing is emitted until all eight sources have produced a value, so one silent source
        // keeps the toggle at its current visibility. Equal results are dropped, and the view
        // update is moved to the main thread, since sources may emit elsewhere.
        cameraDisposables.add(Observable.combineLatest(
            anyListVisible,
            timerStartedEvent,
            videoRecording,
            angleEnabled,
            previewState,
            burstShotActive,
            screenFeedOrForce,
            uiLocked,
            Function8<Boolean, Boolean, Boolean, Boolean, Boolean, Boolean, Boolean, Boolean, Boolean> { listVisible, timerStarted, recording, angle, preview, burstShot, feedOrForce, locked ->
                isCameraAngleToggleVisible(listVisible, timerStarted, recording, angle, preview, burstShot, feedOrForce, locked)
            })
            .distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { visible -> updateCameraAngleToggleVisibility(visible) }
        )
        // The click handler is set outside the Rx chain; calling bindViewModels again replaces it
        // rather than adding a second one.
        cameraAngleToggle.setOnClickListener {
            onWideAngleClick(it)
        }
    }

    // Switches the bottom layout to the white background theme.
    private fun applyColorTheme() {
        // Colors resolve through the application context, so this needs no activity context.
        mainLayout.setBackgroundColor(ContextCompat.getColor(
            SodaApplication.getContext(),
            R.color.white))
        filterListRecyclerView.setBackgroundColor(ContextCompat.getColor(
            SodaApplication.getContext(),
            R.color.white))
        styleListRecyclerView.setBackgroundColor(ContextCompat.getColor(
            SodaApplication.getContext(),
            R.color.white))
        // The list groups turn transparent while the recycler views above them turn white.
        filterListGroup.setBackgroundColor(ContextCompat.getColor(
            SodaApplication.getContext(),
            R.color.transparent_color))
        styleListGroup.setBackgroundColor(ContextCompat.getColor(
            SodaApplication.getContext(),
            R.color.transparent_color))
        styleCategoryBackground.setBackgroundResource(R.drawable.tab_gradation_white)
        filterCategoryBackground.setBackgroundResource(R.drawable.tab_gradation_white)
        galleryBtn.setImageResource(R.drawable.take_edit_gray)
        filtersBtn.setImageResource(R.drawable.take_filter_gray)
        // Beauty state and the style banner refresh partway through, after the button icons and
        // before the button text colors are set.
        refreshBeautyState()
        updateStyleBannerVisibility()
        filtersBtnText.setTextColor(ContextCompat.getColor(SodaApplication.getContext(), R.color.china_text_black))
        // A shadow radius of 0 removes the text shadow on a TextView; each of the four labels is
        // cleared the same way.
        filtersBtnText.setShadowLayer(0f, 0f, 0f, 0)
        beautyBtnText.setTextColor(ContextCompat.getColor(SodaApplication.getContext(), R.color.china_text_black))
        beautyBtnText.setShadowLayer(0f, 0f, 0f, 0)
        styleBtnText.setTextColor(ContextCompat.getColor(SodaApplication.getContext(), R.color.china_text_black))
        styleBtnText.setShadowLayer(0f, 0f, 0f, 0)
        galleryBtnText.setTextColor(ContextCompat.getColor(SodaApplication.getContext(), R.color.china_text_black))
        galleryBtnText.setShadowLayer(0f, 0f, 0f, 0)
        // Changing the theme does not redraw rows already bound; notifyDataSetChanged rebinds them
        // so they take the gray theme.
        filterListAdapter.setColorTheme(FilterListAdapter.ColorTheme.GRAY)
        filterListAdapter.notifyDataSetChanged()
        styleDownloadingStr.setTextColor(ContextCompat.getColor(
            SodaApplication.getContext(),
            R.color.gray_4_3))
        styleNetworkFailStr.setTextColor(ContextCompat.getColor(
            SodaApplication.getContext(),
            R.color.gray_4_3))
        styleDownloadingIcon.setImageResource(R.drawable.loading_color)
    }

    /**
     * Visible only when neither hidden nor locked and at least one condition holds: (false, false,
     * true, false) gives true, and any true isHidden or isLocked gives false.
     */
    private fun resolveButtonVisibility(isHidden: Boolean, first: Boolean, second: Boolean, isLocked: Boolean): Boolean {
        return !isHidden && !isLocked && (first || second)
    }

    /**
     * The detail tooltip appears only while the beauty list is open on the FACE tab. Any other
     * case hides the tooltip right away on the calling thread, without posting through the
     * handler.
     */
    private fun onBeautyListVisibilityChanged(isVisible: Boolean) {
        if (isVisible && beautyViewModel.selectedBeautyTab == BeautyViewModel.Tab.FACE) {
            showTooltipText(R.string.beauty_tooltip_adjust_detail)
        } else {
            hideTooltipRunnable.run()
        }
    }

    // The arguments only trigger a new evaluation; the result comes from the current style.
    private fun isStyleApplied(first: Boolean, second: Boolean): Boolean {
        return styleViewModel.isStyleSelected()
    }

    /**
     * Returns the mode as given, whatever the flag; its (mode, flag) shape fits a two-input
     * combiner, e.g. mode M with true yields M.
     */
    private fun keepQualityMode(mode: QualityMode, ignored: Boolean): QualityMode {
        return mode
    }

    companion object

    /*
     * Drives the camera screen's bottom controls. It keeps the beauty button, the seek bar and the
     * compare icon in step with color-light, fold and quality-mode state, and it reacts to streams
     * from many view models. Subscriptions are collected in disposables so that they share one
     * lifetime. refreshFilterState reads the quality mode and the selected style item, then chooses
     * iPhone mode, a default filter or a style and pushes that choice into controller. View fields are
     * lateinit, so any method that touches them must run only after those views are assigned.
     */
    /**
     * Declared abstract, so only subclasses are created. The view-model fields are vals assigned once,
     * while the view references are lateinit and throw if read before they are set.
     */

    private lateinit var animationBeautyBtn: ImageView
    private lateinit var bottomView: View
    protected lateinit var sodaPowerSeekBar: SodaPowerSeekBar
    /**
     * Starts at 0 and becomes 1.0 only when resetScale runs. pressedScale stays at 0 until then as
     * well.
     */
    private var defaultScale: Float = 0f
    private var pressedScale: Float = 0f
    /**
     * Cleared by resetAspectRatio.
     */
    private var isDiscoverShowed: Boolean = false
    private lateinit var bottomContainer: ViewGroup
    protected lateinit var recyclerView: RecyclerView
    protected lateinit var iconView: ImageView
    private lateinit var infoText: TextView
    private val swipeDisposables = CompositeDisposable()

    // VIP 콘텐츠 / 뷰티 탭 관련 이벤트 구독
    private fun subscribeVipEvents() {
        // The VIP-type stream has no observeOn, so its handler runs on the emitting thread. In the
        // block below, filter plus take(1) makes combineLatest wait for the first true from
        // onDataInitialized. After that, every distinct VIP value re-emits: VIP false resets VIP
        // content, and VIP true does nothing.
        disposables.add(vipContentViewModel.tooltipRequests.subscribe { type -> onVipListTypeChanged(type) })

        // 메이크업 데이터 초기화 이후 VIP 상태가 아니면 VIP 콘텐츠 초기화
        disposables.add(
            Observable.combineLatest(
                makeUpViewModel.onDataInitialized.filter { it }.take(1L),
                PurchaseManager.observeIsVip().distinctUntilChanged()
            ) { _, isVip -> isVip }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { isPaid -> resetVipContents(isPaid) }
        )

        // combineLatest emits once both sources have produced a value, then again whenever either
        // one changes. distinctUntilChanged drops repeated values from each source. Only pairs
        // that pass shouldApplyBeautyDepth reach the handler.
        disposables.add(
            Observable.combineLatest(
                beautyViewModel.getSelectBeautyTabEvent().distinctUntilChanged(),
                beautyViewModel.twoDepthInfo.distinctUntilChanged()
            ) { tab, info -> Pair(tab, info) }
                .filter { shouldApplyBeautyDepth(it) }
                .subscribe { showBeautyTooltip(it) }
        )
    }

    // 컬러 라이트 / 폴드 상태에 따라 시크바와 비교 버튼 스타일 변경
    private fun updateSeekBarStyle() {
        // Color light is checked before the fold state. When color light is on, the shadowed white
        // style wins even on a folded device.
        val isFolded = foldStateViewModel.isTableMode()
        if (colorLightViewModel.isEnabled) {
            val type = SodaPowerSeekBar.SeekBarType.WHITE_TEXT_SHADOW
            // The view model and the seek bar get the same type, so both report the same style.
            cameraUiViewModel.setSeekBarType(type)
            sodaPowerSeekBar.setSeekbarType(type)
            seekBarLeft.setTextColor(ContextCompat.getColorStateList(SodaApplication.getContext(), R.color.seekbar_text_color_selector))
            seekBarRight.setTextColor(ContextCompat.getColorStateList(SodaApplication.getContext(), R.color.seekbar_text_color_selector))
            seekBarLeft.setShadowLayer(DensityUtils.dpToPx(1.0f).toFloat(), 0.0f, 0.0f, ContextCompat.getColor(SodaApplication.getContext(), R.color.gray))
            seekBarRight.setShadowLayer(DensityUtils.dpToPx(1.0f).toFloat(), 0.0f, 0.0f, ContextCompat.getColor(SodaApplication.getContext(), R.color.gray))
            compareIcon.setImageResource(R.drawable.common_controller_compare_white)
            return
        }
        if (isFolded) {
            val type = SodaPowerSeekBar.SeekBarType.GRAY
            cameraUiViewModel.setSeekBarType(type)
            sodaPowerSeekBar.setSeekbarType(type)
            seekBarLeft.setTextColor(
                ContextCompat.getColorStateList(SodaApplication.getContext(), R.color.seekbar_text_color_selector_gray)
            )
            seekBarRight.setTextColor(
                ContextCompat.getColorStateList(SodaApplication.getContext(), R.color.seekbar_text_color_selector_gray)
            )
            // A shadow radius of 0 removes the text shadow layer, so the gray style has no shadow.
            seekBarLeft.setShadowLayer(0.0f, 0.0f, 0.0f, 0)
            seekBarRight.setShadowLayer(0.0f, 0.0f, 0.0f, 0)
            compareIcon.setImageResource(R.drawable.common_controller_compare_gray)
            return
        }
        // Default branch when color light is off and the device is unfolded. It sets the same
        // colors, shadow and icon as the color-light branch; only the seek-bar type differs.
        val type = SodaPowerSeekBar.SeekBarType.WHITE
        cameraUiViewModel.setSeekBarType(type)
        sodaPowerSeekBar.setSeekbarType(type)
        seekBarLeft.setTextColor(ContextCompat.getColorStateList(SodaApplication.getContext(), R.color.seekbar_text_color_selector))
        seekBarRight.setTextColor(ContextCompat.getColorStateList(SodaApplication.getContext(), R.color.seekbar_text_color_selector))
        seekBarLeft.setShadowLayer(DensityUtils.dpToPx(1.0f).toFloat(), 0.0f, 0.0f, ContextCompat.getColor(SodaApplication.getContext(), R.color.gray))
        seekBarRight.setShadowLayer(DensityUtils.dpToPx(1.0f).toFloat(), 0.0f, 0.0f, ContextCompat.getColor(SodaApplication.getContext(), R.color.gray))
        compareIcon.setImageResource(R.drawable.common_controller_compare_white)
    }

    // 카메라 종류별 태그
    private fun getCameraLogTag(): String {
        // The first matching check wins. A model that reports both preview and event yields
        // "GCT:preview", and one that reports none of them yields "GCT:main".
        return "GCT:" + when {
            cameraModel.isPreviewCamera() -> "preview"
            cameraModel.isEventCamera() -> "event"
            cameraModel.isFeedCamera() -> "feed"
            else -> "main"
        }
    }

    private fun setCompareVisible(visible: Boolean) {
        // GONE also gives up the icon's layout space, unlike INVISIBLE.
        compareIcon.visibility = if (visible) View.VISIBLE else View.GONE
    }

    // 텍스트 페이드 아웃 후 텍스트 교체, 페이드 인
    private fun createTextChangeAnimator(text: String, view: TextView): Animator {
        // Returns the fade-out without starting it, so the caller must call start.
        val property: Property<View, Float> = View.ALPHA
        val fadeOut: Animator = ObjectAnimator.ofFloat(view, property, 1.0f, 0.0f)
        val fadeIn: Animator = ObjectAnimator.ofFloat(view, property, 0.0f, 1.0f)
        fadeOut.duration = 150L
        fadeIn.duration = 150L
        fadeOut.addListener(object : AnimatorListenerAdapter() {
            // The text is swapped at alpha 0. The fade-in then starts, so a full change takes 150
            // + 150 = 300 ms. onAnimationEnd also fires after a cancel, so cancelling the fade-out
            // still swaps the text and fades it in.
            override fun onAnimationEnd(animation: Animator) {
                view.text = text
                fadeIn.start()
            }
        })
        return fadeOut
    }

    private fun isPreviewScreen(screenState: CameraModel.ScreenState): Boolean {
        return screenState == CameraModel.ScreenState.PREVIEW
    }

    private fun isStyleSelectable(): Boolean {
        return styleViewModel.isStyleSelectable()
    }

    // 고화질 모드에서 VIP 잠금 여부 반영
    private fun updateQualityModeState(qualityMode: QualityMode) {
        // Locked only in high-quality mode when HIGH_RES is either not unlocked or not available.
        // Every other mode is never locked.
        val isHighResLocked = if (qualityMode.isHighQualityMode) {
            val unlockResult: UnlockResult = SanRegistry.unlockContainer.getUnlockState(SodaVipPosition.HIGH_RES)
            !unlockResult.isUnlocked() || !unlockResult.isAvailable()
        } else {
            false
        }

        // The take button and the filter list always get the same lock flag.
        shutterBtn.setVipLocked(isHighResLocked)
        filterListAdapter.setHighQualityWithoutUnlock(isHighResLocked)
    }

    // 이미지 경로 목록으로 프레임 애니메이션 재생
    internal fun playFrameAnimation(paths: List<String>, view: ImageView) {
        // Each decodable path becomes a 33 ms frame, about 30 frames per second. Paths that fail
        // to decode return null and are skipped.
        val animationDrawable = AnimationDrawable()
        for (path in paths) {
            val frame = Drawable.createFromPath(path)
            if (frame != null) {
                animationDrawable.addFrame(frame, 33)
            }
        }
        // If no frame decoded, the view keeps its current image and scale type. A new
        // AnimationDrawable is not one-shot, so the frames loop.
        if (animationDrawable.numberOfFrames > 0) {
            view.scaleType = ImageView.ScaleType.CENTER_CROP
            view.setImageDrawable(animationDrawable)
            animationDrawable.start()
        }
    }

    /**
     * With color light on, only HD mode picks the icon and hasBeauty is ignored. With color light
     * off, hasBeauty decides the icon.
     */
    private fun getBeautyIcon(hasBeauty: Boolean): Int {
        return if (colorLightViewModel.isEnabled) {
            if (qualityModeViewModel.mode.isHdMode()) {
                R.drawable.take_beauty_white
            } else {
                R.drawable.take_beauty_gray
            }
        } else {
            if (hasBeauty) {
                R.drawable.take_beauty_white
            } else {
                R.drawable.take_beauty_gray
            }
        }
    }

    // 하단 / 이벤트 카메라 관련 이벤트 구독
    private fun subscribeBottomEvents() {
        // Each bottom-panel stream is observed on the main thread and prints its errors. An error
        // still ends that stream's subscription.
        disposables.add(
            bottomViewModel.getOpen().observeOn(AndroidSchedulers.mainThread())
                .subscribe({ openStyleList(false) }, { it.printStackTrace() })
        )
        disposables.add(
            bottomViewModel.getFilterListEvent().observeOn(AndroidSchedulers.mainThread())
                .subscribe({ openFilterList(true) }, { it.printStackTrace() })
        )
        disposables.add(
            bottomViewModel.getBeautyListEvent().observeOn(AndroidSchedulers.mainThread())
                .subscribe({ toggleBeautyList(false) }, { it.printStackTrace() })
        )
        disposables.add(
            bottomViewModel.getStyleListEvent().observeOn(AndroidSchedulers.mainThread())
                .subscribe({ openStyleList(false) }, { it.printStackTrace() })
        )

        // Event-camera streams have no observeOn, so handlers run on whatever thread the view
        // model emits on.
        RxUtils.addTo(cameraEventViewModel.getEventEnterEvent().subscribe { onEventCameraSelected(true) }, disposables)
        RxUtils.addTo(cameraEventViewModel.getEventExitEvent().subscribe { onEventCameraSelected(false) }, disposables)
        RxUtils.addTo(cameraEventViewModel.getEventRefreshEvent().subscribe { refreshLayout() }, disposables)
        RxUtils.addTo(
            cameraEventViewModel.getEventStyleSelectEvent().subscribe { styleItem -> onStyleItemClicked(styleItem, direct = false) },
            disposables
        )
        // Both sources are mapped to one event type, so onSeekBarEvent handles resets and
        // event-camera updates in the order they arrive.
        RxUtils.addTo(
            Observable.merge(
                seekBarViewModel.getResetSubject().map { mapSeekBarReset(it) },
                cameraEventViewModel.getEventSeekBarEvent().map { mapEventSeekBar(it) }
            ).subscribe { onSeekBarEvent(it) },
            disposables
        )
        RxUtils.addTo(cameraEventViewModel.getEventResetEvent().subscribe { resetFilterState() }, disposables)
        RxUtils.addTo(cameraEventViewModel.getEventTimeEvent().subscribe { time -> showDuration(time) }, disposables)
        RxUtils.addTo(cameraEventViewModel.getEventCloseEvent().subscribe { closeAllLists() }, disposables)
        // A list closed from outside the panel (a tap on the preview, back) takes the panel down and brings the buttons back.
        RxUtils.addTo(cameraEventViewModel.observeOverlayClosed().subscribe(::onFilterToggleEvent), disposables)
    }

    private fun applySeekBarOffsetType(type: SodaPowerSeekBar.OffsetType?) {
        // type must be non-null; the !! throws NullPointerException otherwise.
        sodaPowerSeekBar.setOffsetType(type!!)
    }

    fun refreshFilterState() {
        val qualityMode = qualityModeViewModel.mode

        // Starts from the item stored with the quality mode and may be replaced twice below.
        var selectedItem: StyleItem = qualityModeViewModel.getStyleItem()

        // A restricted item missing from the current style list is swapped for whatever
        // findStyleItem returns with false.
        if (selectedItem.isRestricted() && styleViewModel.styleItems
                .contains(selectedItem).not()
        ) {
            selectedItem = styleViewModel.findStyleInList(selectedItem, false)
        }

        // Feed camera never keeps a "none" style. For example, a feed camera with "none" selected
        // and a default style X ends up applying X in the style branch.
        if (isFeedCameraMode() && selectedItem.isEmptyItem) {
            selectedItem = styleViewModel.getDefaultStyleItem()
        }

        // In iPhone mode the event camera is deselected and iPhone mode is enabled; the sticker is
        // left as it is. Every other mode clears the sticker and disables iPhone mode first.
        if (qualityMode.isIPhoneMode()) {
            onEventCameraSelected(false)
            controller.setIPhoneMode(true)
        } else {
            controller.setSticker(SodaSticker.NULL)
            controller.setIPhoneMode(false)

            // With no style, the default filter is selected only if the default style is also
            // "none"; otherwise the event camera is deselected. In both cases the style selection
            // is reset afterwards.
            if (selectedItem.isEmptyItem) {
                if (styleViewModel.getDefaultStyleItem().isEmptyItem) {
                    // Passes !isFeedCameraMode and whether the run mode is normal, and tags the
                    // selection as FilterSelectFrom.AUTO.
                    cameraFilterViewModel.applyFilter(
                        cameraFilterViewModel.getDefaultFilterModel(qualityMode),
                        false,
                        controller.isFrontCamera(),
                        qualityMode,
                        !isFeedCameraMode(),
                        cameraModel.cameraRunMode.runMode.isNormal(),
                        FilterSelectFrom.AUTO
                    )
                } else {
                    onEventCameraSelected(false)
                }

                resetStyleSelection()
            } else {
                // 스타일 동작
                onStyleItemClicked(selectedItem, direct = false)
                // Only the feed camera refreshes the seek bar after a style is applied.
                if (isFeedCameraMode()) updateSeekBarState()
                scrollToSelectedStyle()
            }
        }
    }

    private fun isFeedCameraEnabled(enabled: Boolean, forced: Boolean): Boolean {
        // && binds tighter than ||, so forced = true returns true regardless. With enabled = true,
        // a non-feed run mode and forced = false, the result is false.
        return enabled && cameraModel.cameraRunMode.runMode.isFeedCamera || forced
    }

    private fun updateFavorite(favoriteOpen: Boolean?) {
        // favoriteOpen must be non-null; the !! throws NullPointerException otherwise.
        favoriteViewModel.setVisible(favoriteOpen!!)
    }

    private fun resetScale() {
        // 1.0 means unscaled; the pressed scale comes from ScaleConfig.
        defaultScale = 1.0f
        pressedScale = ScaleConfig.getPressedScale()
    }

    private fun resetVipContents(isPaid: Boolean) {
        // Paying users keep their VIP content. Non-paying users have makeup, face beauty and
        // advanced beauty VIP content reset together.
        if (!isPaid) {
            makeUpViewModel.resetAllVipContent()
            faceBeautyViewModel.resetAllVipContents()
            advancedBeautyViewModel.resetAllVipContents()
        }
    }

    private fun resetAspectRatio() {
        // The ratio's bgTransparent flag feeds updateBeautyButton. The ratio type must be
        // non-null, since the !! throws NullPointerException otherwise.
        val aspectRatioType: AspectRatioType? = ratioViewModel.ratio
        updateBeautyButton(aspectRatioType!!.bgTransparent)
        swipeDisposables.clear()
        isDiscoverShowed = false
    }

    private fun updateBeautyButton(hasFaceBeauty: Boolean) {
        // A folded device never counts as having beauty. For example, folded = true with
        // hasFaceBeauty = true still gives false.
        val hasBeauty = hasFaceBeauty && !foldStateViewModel.isTableMode()

        // HD mode counts only in the normal run mode.
        val isHdMode = qualityModeViewModel.mode.isHdMode() && cameraModel.cameraRunMode.runMode.isNormal()

        // The animated beauty button is hidden on every call, so only the static icon shows
        // afterwards.
        animationBeautyBtn.visibility = View.GONE

        // Either HD mode or beauty selects the white icon when color light is off. When color
        // light is on, getBeautyIcon looks only at HD mode.
        beautyBtn.setImageResource(getBeautyIcon(isHdMode || hasBeauty))
        beautyBtnText.setText(R.string.camera_beauty)
    }

    /*
     * Drives the camera screen's bottom controls: it holds the bottom views, reads shared state from
     * view models scoped to the hosting activity, and turns style, filter, favorite and screen-state
     * streams into button visibility and layout updates. Favorite toggles go through an asynchronous
     * sync whose callback updates the style view model, the favorite group and a self-hiding tooltip.
     * Banners fade in and out through 300 ms alpha animators, and the shutter's click, long-click and
     * take callbacks are wired in one place. The lateinit views must be assigned before any method
     * touching them runs, and subscriptions are held in composite disposables owned by this object.
     */
    /**
     * The activity is the owner passed to every ViewModelProvider below, so each view model is the
     * same instance that other components of that activity see; it is also the context used to start
     * intents and read system services.
     */
    private lateinit var animationStyleBtn: ImageView
    private lateinit var downloadRetryText: TextView
    /**
     * Cleared by refreshAspectRatioStyle on every aspect-ratio refresh.
     */
    private var bannerEnabled = false
    private var isBannerShowing = false
    protected lateinit var filterRecyclerView: RecyclerView
    protected lateinit var bannerImageView: ImageView
    private var listener: BottomLayoutListener? = null
    private val hideBannerRunnable: Runnable = Runnable { bannerImageView.visibility = View.GONE }
    private var bannerShowAnimatorSet: AnimatorSet? = null
    private var bannerHideAnimatorSet: AnimatorSet? = null
    /**
     * Created only on the first getSanGuideViewModel call, and then reused for the rest of this
     * object's life.
     */
    private val sanGuideLazy: Lazy<SanGuidePopupViewModel> =
        lazy { ViewModelProvider(activity).get(SanGuidePopupViewModel::class.java) }

    /**
     * Sends the favorite add or delete event, then syncs the favorite list; both outcomes end by
     * refreshing what the style area shows.
     */
    private fun updateFavoriteStyle(style: StyleModel, isFavorite: Boolean) {
        val sid = style.styleId
        // The event extra has the form "SID:<sid>,<camera tag>", built from the style id read
        // before the sync starts.
        NClickHelper.send("camera", "style", if (isFavorite) "favoritestyleadd" else "favoritestyledelete", "SID:" + sid + "," + getCameraTag())
        StyleFavoriteApi.syncFavoriteList(object : StyleFavoriteApi.Callback {
            // On failure the favorite list is left unchanged and only the style layout visibility
            // is recomputed.
            override fun onFailure() {
                updateStyleLayoutVisibility()
            }

            override fun onSuccess(favoriteList: List<String?>) {
                // The sid was captured before the sync, and the selection may have moved on by the
                // time it returns, so the favorite group is adjusted only if the same style is
                // still selected.
                if (sid == styleViewModel.currentStyleItem.styleId) {
                    // A selected style that was a favorite and is now being removed may no longer
                    // count as visible, so the favorite group visibility is recomputed from
                    // isStyleVisible.
                    if (styleViewModel.currentStyleItem.isFavorite && !isFavorite) {
                        setFavoriteGroupVisible(
                            styleViewModel.isStyleVisible(styleViewModel.currentStyleItem, false)
                        )
                    }
                }

                // The new list is stored before notifyFavoriteChanged so observers reading the
                // view model see the synced list, not the old one.
                styleViewModel.setFavoriteStyleList(favoriteList)
                styleViewModel.postStyleListUpdate()
                // The favorite group stays as open as it is: the add or delete does not close it.
                updateFavorite(favoriteViewModel.isVisible())

                // Only an add shows the tooltip; it hides itself 2000 ms later through
                // hideTooltipRunnable.
                if (isFavorite) {
                    styleFavoriteAnchor.visibility = View.VISIBLE
                    styleFavoriteAnchor.removeCallbacks(hideTooltipRunnable)
                    styleFavoriteAnchor.postDelayed(hideTooltipRunnable, 2000L)
                }

                // Rechecked after the updates above so the favorite view model only gets the flag
                // for the style that is still selected.
                if (styleViewModel.currentStyleItem.styleId == sid) {
                    favoriteViewModel.setSelected(isFavorite)
                }
            }
        })
    }

    /**
     * refresh updates the seek bar's state and invalidate then schedules a redraw so the change
     * appears.
     */
    private fun refreshOverlayOnUnit(unit: Unit) {
        sodaPowerSeekBar.flashLevelText()
        sodaPowerSeekBar.invalidate()
    }

    /**
     * Lists, touch listeners and the banner are built before the observers, so anything the
     * observers trigger finds those parts already in place.
     */
    private fun initAllBindings() {
        setupFilterList()
        setupFilterCategoryList()
        setupStyleCategory()
        setupStyleList()
        setupCameraModeList()
        initTouchListeners()
        updateCameraBanner()
        initObservers()
    }

    fun refreshAspectRatioStyle() {
        // The non-null assertion throws if the ratio view model has no aspect ratio type yet.
        val ratioType: AspectRatioType = ratioViewModel.ratio
        updateStyleButton(ratioType.bgTransparent)
        disposables2.clear()
        bannerEnabled = false
    }

    private fun updateStyleButton(isTransparent: Boolean) {
        // folded devices never use the transparent variant, HD normal mode always does
        val showDark = if (foldStateViewModel.isTableMode()) false else isTransparent
        // HD quality in normal run mode forces the dark style drawable whatever the ratio's
        // background says.
        val shouldThemeDark = qualityModeViewModel.mode.isHdMode() && cameraModel.cameraRunMode.runMode.isNormal()
        val isDarkTheme = showDark || shouldThemeDark
        animationStyleBtn.visibility = View.GONE
        styleBtn.setImageResource(pickTakeStyleDrawable(isDarkTheme))
        styleBtnText.setText(R.string.camera_style)
    }

    /**
     * Shows the filter and beauty groups, hides the gallery and style groups, and clears both new
     * marks.
     */
    private fun showMainControls() {
        filtersBtnGroup.visibility = View.VISIBLE
        beautyBtnGroup.visibility = View.VISIBLE
        galleryView.visibility = View.GONE
        styleBtnGroup.visibility = View.GONE
        ViewUtils.hide(filterNewMark)
        ViewUtils.hide(styleNewMark)
    }

    private fun getSanGuideViewModel(): SanGuidePopupViewModel {
        return sanGuideLazy.value
    }

    private fun printStackTraceIfNotNull(e: Throwable?) {
        e?.printStackTrace()
    }

    /**
     * Visible only with no compare button, wide-angle support and no initial guide. For example,
     * preview on with no list, timer or burst gives true, and so does video recording even while a
     * list is open.
     */
    private fun isCameraAngleToggleVisible(
        isListVisible: Boolean,
        isTimerStarted: Boolean,
        isVideoRecording: Boolean,
        supportWideAngle: Boolean,
        isPreview: Boolean,
        burstShotStarted: Boolean,
        showCompareBtn: Boolean,
        isInitialCameraGuideVisible: Boolean
    ): Boolean {
        return !showCompareBtn && supportWideAngle &&
                (!isListVisible && !isTimerStarted && !burstShotStarted && isPreview || isVideoRecording) &&
                !isInitialCameraGuideVisible
    }

    private fun handleError(t: Throwable) {
        t.printStackTrace()
    }

    /**
     * When the full-size image path is empty the plain image path stands in. A folded device
     * always uses the plain image and sequence list, even if full size was asked for. The alpha
     * fades from 0 to 1 over 300 ms, and the listener receives the chosen path and sequence list.
     */
    private fun createBannerShowAnimator(isFullSize: Boolean, banner: Banner, view: ImageView): Animator {
        val fullPath = if (StringUtils.isNotEmpty(banner.fullImageUriPath)) banner.fullImageUriPath else banner.imageUriPath
        var useFullSize = isFullSize
        if (useFullSize && foldStateViewModel.isTableMode()) {
            useFullSize = false
        }
        val imagePath = if (!useFullSize) banner.imageUriPath else fullPath
        val imagePathList: List<String> =
            if (useFullSize) banner.sequenceFullImagePathList else banner.sequenceImagePathList
        val animator: Animator = ObjectAnimator.ofFloat(view, View.ALPHA, 0.0f, 1.0f)
        animator.duration = 300L
        animator.addListener(BannerFadeInListener(imagePathList, this, view, imagePath))
        return animator
    }

    private fun combineBeautyTab(
        beautTab: BeautyViewModel.Tab,
        twoDepthInfo: Beauty2DepthInfo
    ): Pair<BeautyViewModel.Tab, Beauty2DepthInfo> {
        return beautTab to twoDepthInfo
    }

    /**
     * Starts a VIEW intent for the URL in a new task. It returns true if the launch call returns
     * and false on any exception, such as having no app that handles the URL.
     */
    private fun openExternalUrl(url: String): Boolean {
        return try {
            val intent = Intent("android.intent.action.VIEW")
            intent.data = Uri.parse(url)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(intent)
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Fades the banner from 1 to 0 over 300 ms; the listener receives the banner index.
     */
    private fun createBannerHideAnimator(index: Int, view: ImageView): Animator {
        val animator: Animator = ObjectAnimator.ofFloat(view, View.ALPHA, 1.0f, 0.0f)
        animator.duration = 300L
        animator.addListener(BannerFadeOutListener(index, view))
        return animator
    }

    /**
     * Only ActivityNotFoundException is swallowed, and then the transition is never applied; any
     * other exception reaches the caller.
     */
    private fun openWebView(url: String) {
        try {
            val context: Context = activity
            context.startActivity(WebViewActivity.createIntent(context, url))
            activity.overridePendingTransition(R.anim.activity_enter_from_bottom, R.anim.fade_out)
        } catch (ignored: ActivityNotFoundException) {
        }
    }

    /**
     * The gallery view and the style button group are shown or hidden together by the same
     * quality-mode flag, and then the layout picture hint is tried.
     */
    private fun applyIPhoneMode() {
        ViewUtils.setVisible(galleryView, !qualityModeViewModel.mode.isIPhoneMode())
        ViewUtils.setVisible(styleBtnGroup, !qualityModeViewModel.mode.isIPhoneMode())
        tryShowLayoutPictureHint()
    }

    private fun onStyleLayoutChanged(changed: Boolean) {
        updateStyleLayoutVisibility()
    }

    private fun updateCameraAngleToggleVisibility(isVisible: Boolean) {
        cameraAngleToggle.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * Each combineLatest below emits only after every source has emitted once, and the final
     * distinctUntilChanged stops repeated equal results from reaching the subscriber.
     */
    private fun bindViewModels2() {
        favoriteBtn.setOnClickListener(::onStyleButtonClick)
        // The two favorite streams are moved to the main thread before they touch views.
        disposables.add(
            favoriteViewModel.visibleObservable.distinctUntilChanged().observeOn(AndroidSchedulers.mainThread())
                .subscribe(::setFavoriteGroupVisible, ::printErrorIfAny)
        )
        disposables.add(
            favoriteViewModel.selectedObservable.distinctUntilChanged().observeOn(AndroidSchedulers.mainThread())
                .subscribe(::updateFavoriteButton, ::onFavoriteButtonError)
        )

        // Each side is de-duplicated before combining, so a re-emitted selection or list
        // visibility does not recompute the flag.
        val styleState = Observable.combineLatest(
            styleViewModel.styleChangeSubject.distinctUntilChanged().map(::hasSelectedStyle),
            styleViewModel.visibilityObservable.distinctUntilChanged()
        ) { first: Boolean, second: Boolean -> isBothTrue(first, second) }.distinctUntilChanged()
        val filterState = Observable.combineLatest(
            cameraFilterViewModel.selectedObservable.distinctUntilChanged().map(::isSelectedFilter),
            cameraFilterViewModel.observeFilterListVisible().distinctUntilChanged()
        ) { first: Boolean, second: Boolean -> isBothTrueForFilter(first, second) }.distinctUntilChanged()
        val screenState = cameraModel.screenState.distinctUntilChanged().map(::isPreviewScreen)
        // No observeOn here, so the subscriber runs on whatever thread the last source emitted on.
        disposables.add(
            Observable.combineLatest(styleState, filterState, screenState) { first: Boolean, second: Boolean, third: Boolean ->
                combineLeft(first, second, third)
            }.distinctUntilChanged()
                .subscribe(::setCompareVisible, ::printErrorIfAny)
        )
        // The favorite group shows on the same flags, unless the confirm screen hides it.
        disposables.add(
            Observable.combineLatest(styleState, filterState, cameraModel.screenState.distinctUntilChanged().map(::isConfirmScreen)) { first: Boolean, second: Boolean, third: Boolean ->
                shouldEnableFavorite(first, second, third)
            }.distinctUntilChanged()
                .subscribe(::updateFavorite, ::onFavoriteError)
        )

        val styleListState = Observable.combineLatest(
            styleViewModel.styleChangeSubject.distinctUntilChanged().map(::hasStyleSelected),
            styleViewModel.visibilityObservable.distinctUntilChanged()
        ) { first: Boolean, second: Boolean -> isBothTrue(first, second) }.distinctUntilChanged()
        val galleryState = cameraModel.screenState.distinctUntilChanged().map(::isPreviewScreen)
        // The selection stream has no distinctUntilChanged of its own, but equal combined results
        // are still dropped after combining.
        val selectionState = styleViewModel.styleChangeSubject.map(::enableBottomLayoutState)
        val disposable: Disposable = Observable.combineLatest(styleListState, galleryState, selectionState) { first: Boolean, second: Boolean, third: StyleSelection ->
            combineRight(first, second, third)
        }.distinctUntilChanged()
            .subscribe(::updateDistortionCompareButton, ::printError)
        disposable.addTo(disposables)

        // Unlike the streams above, there is no distinctUntilChanged after combining, so every
        // combined emission that passes the filter reaches the subscriber.
        disposables.add(
            Observable.combineLatest(
                styleViewModel.styleChangeSubject.map(::toIntUnsafe),
                styleViewModel.visibilityObservable.distinctUntilChanged().filter(::isTrue)
            ) { first, second -> combineStyleSelection(first, second) }
                .filter(::processPickerData)
                .subscribe(::didPickerData, ::handleError)
        )

        // Filter selections are reduced to their favorite flag by canHandleEvent before being
        // paired with list visibility.
        disposables.add(
            Observable.combineLatest(
                cameraFilterViewModel.selectedObservable.map(::canHandleEvent),
                cameraFilterViewModel.observeFilterListVisible().distinctUntilChanged()
            ) { first, second -> isBothTrue(first, second) }
                .filter(::isTrue)
                .subscribe(::updateFavoriteButton, ::onFavoriteButtonError)
        )

        disposables.add(
            cameraFilterViewModel.observeFilterChanged().distinctUntilChanged()
                .subscribe(::onFilterPanelRefreshRequested)
        )

        // A FeedCameraActivity host never subscribes to the bottom-state stream.
        if (activity !is FeedCameraActivity) {
            disposables.add(
                bottomViewModel.getBottomVisible().distinctUntilChanged()
                    .subscribe(::onBottomVisibilityChanged)
            )
        }
    }

    /**
     * Maps a filter model to its favorite flag for the filter-state stream above.
     */
    private fun canHandleEvent(sodaFilterListModel: SodaFilterListModel): Boolean {
        return sodaFilterListModel.isFavorite
    }

    /**
     * Wires click, long-click and take callbacks onto the shutter, then applies pressedScale with
     * no animation time.
     */
    private fun setupShutterButton() {
        resetScale()
        shutterBtn.setOnClickListener(::onShutterClick)
        shutterBtn.setOnLongClickListener(::onShutterLongClick)
        shutterBtn.setTakeClickListener(object : SodaShutter.TakeClickListener {
            override fun onTakeClick(isSequence: Boolean) {
                // The take callback acts only in photo mode or for a sequence take; in that case
                // it closes all lists and the overlay.
                if (cameraModeViewModel.getCurrentMode() == CameraMode.PHOTO || isSequence) {
                    closeAllLists()
                    hideOverlayView(true)
                    // A null recording value counts as not recording, so a stop is sent only when
                    // the value is exactly true.
                    if (cameraModel.isVideoRecording.value == true) {
                        SaveNClicksSender.trackingKey = "button"
                        controller.stopVideoRecording()
                    }
                }
            }
        })
        shutterBtn.animate().setDuration(0L).scaleY(pressedScale).scaleX(pressedScale).start()
    }

    /**
     * Returns the beauty view model's list-visibility flag, whatever the pair passed in holds.
     */
    private fun isBeautyListShown(pair: Pair<*, *>): Boolean {
        return beautyViewModel.isBeautyListVisible()
    }

    /**
     * Pulses the vibrator for 10 ms.
     */
    private fun vibrate() {
        val systemService = activity.getSystemService("vibrator")
        (systemService as Vibrator).vibrate(10L)
    }

    /**
     * A selected style takes precedence, and the early return stops a selected filter from being
     * toggled in the same click.
     */
    private fun onStyleButtonClick(view: View) {
        if (styleViewModel.isStyleSelected()) {
            val model = styleViewModel
            model.toggleFavorite(model.currentStyleItem.styleId, ::updateFavoriteStyle)
            return
        }
        if (cameraFilterViewModel.hasSelectedFilter()) {
            toggleFilterFavorite(cameraFilterViewModel.selectedSodaFilterModel)
        }
    }

    /*
     * Drives the camera screen's bottom controls: shutter taps and long presses, the wide-angle toggle
     * and a camera-icon banner. Each action is routed through activity-scoped view models and the
     * CameraTakeController. A shutter tap runs 100 ms later on the main thread, checks the required
     * and optional permissions, closes popups, and then either asks for feed content or takes a
     * picture and sends click logs. A long press starts recording unless the mode is photo-only,
     * recording is already running or feed content is not ready. Every view model comes from
     * ViewModelProvider(activity), so these instances are the ones other components of the same
     * activity see.
     */
    /**
     * Abstract base for a camera bottom bar; it holds the activity, which scopes its view models and
     * runs permission prompts, and the controller that performs capture and reports camera state.
     */

    /**
     * Assigned only in initCameraIconBanner, so reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var cameraIconBannerHandler: CameraIconBannerHandler

    protected lateinit var contentGroup: Group
    private lateinit var filterAdjustButton: TextView
    private lateinit var filterCategoryRecyclerViewContainer: ViewGroup
    protected lateinit var categoryTooltip: TextView
    private lateinit var contentFavoriteGroup: View
    private lateinit var cameraIconForeground: ImageView
    private lateinit var frameContainer: FrameLayout

    /**
     * Lazy, so this view model is created only on its first access rather than when the layout is
     * built.
     */
    private val sanGuidePopupViewModel by lazy { ViewModelProvider(activity).get(SanGuidePopupViewModel::class.java) }

    /**
     * Set only by setStyleBinding; the pinned-style row keeps its binder here.
     */
    private var pinStyleBinder: PinStyleBinder? = null

    /**
     * Not bound by bindViews; a subclass must assign them before the style buttons are bound or the
     * style container is hidden.
     */
    protected lateinit var styleTouchBlockView: View
    protected lateinit var styleContainerLayout: View

    /**
     * The current camera tag, the same value getCameraLogTag returns, for the log strings.
     */
    private val cameraLogInfo: String
        get() = getCameraLogTag()

    // Hides the category tooltip that showTooltipText shows, and the style favorite shortcut that
    // updateFavoriteStyle shows.
    private fun hideTooltip() {
        ViewAnimator.animateVisibility(categoryTooltip, View.GONE, true, 200)
        styleFavoriteAnchor.visibility = View.GONE
    }

    protected fun hideStyleList() {
        setStyleListVisible(false)
    }

    // Opening runs the step that slides the style list up and moves the shutter (it sets the flag itself); the
    // style button and openStyleList open it with no list up. The filter and style lists call this on their own
    // drag (true) and scroll end (false) with their panel open: those leave the open panel and its flag as they are.
    private fun setStyleListVisible(visible: Boolean) {
        if (visible && !styleViewModel.isVisible() && !cameraFilterViewModel.isFilterListVisible()) animateInBottomLayout(false)
    }

    // A long press selects the filter without the capture check, the seek-bar event and the refresh.
    private fun setFilterModel(sodaFilterListModel: SodaFilterListModel) {
        cameraFilterViewModel.selectFilter(sodaFilterListModel, false, true, true, controller.isFrontCamera(),
            qualityModeViewModel.mode, !isFeedCameraMode(),
            cameraModel.cameraRunMode.runMode.isNormal(), FilterSelectFrom.CLICK)
    }

    // Only a real second-depth panel shows its tooltip.
    private fun shouldApplyBeautyDepth(pair: Pair<BeautyViewModel.Tab, Beauty2DepthInfo>): Boolean {
        return pair.second.type != Beauty2DepthType.NONE
    }

    // A reset carries no value: null progress, not from the user.
    private fun mapSeekBarReset(unit: Unit): Pair<Int?, Boolean> {
        return Pair(null, false)
    }

    private fun mapEventSeekBar(progress: Int): Pair<Int?, Boolean> {
        return Pair(progress, false)
    }

    private fun onSeekBarEvent(progressAndFromUser: Pair<Int?, Boolean>) {
        if (progressAndFromUser.first == null) {
            updateSeekBarState()
        } else {
            updateSeekBarProgress(progressAndFromUser)
        }
    }

    private fun initTouchListeners() {
        setupFilterFavoriteShortcut()
        setupStyleFavoriteAnchor()
    }

    private fun initObservers() {
        subscribeBottomEvents()
    }

    // Style, filter and screen flags: a visible list with its selection on a preview screen.
    private fun combineLeft(styleFlag: Boolean, filterFlag: Boolean, isPreview: Boolean): Boolean {
        return (styleFlag || filterFlag) && isPreview
    }

    private fun combineRight(styleFlag: Boolean, galleryFlag: Boolean, selection: StyleSelection): Boolean {
        return styleFlag && galleryFlag
    }

    // The selected style of a style change, its name not shown.
    private fun enableBottomLayoutState(pair: Pair<StyleItem, StyleItem>): StyleSelection {
        return StyleSelection(pair.second, false)
    }

    private fun combineStyleSelection(selection: Int, listVisible: Boolean): Pair<Int, Boolean> {
        return Pair(selection, listVisible)
    }

    private fun dismissPopups(animate: Boolean) {
        hideTooltips()
        if (animate) hideTooltipView() else tooltipView?.visibility = View.GONE
    }

    private fun cancelPendingActions() {
        DelayedRunner.cancel(hideTooltipRunnable)
        handler.removeCallbacksAndMessages(null)
    }

    private fun takePicture() {
        if (cameraModeViewModel.getCurrentMode() == CameraMode.VIDEO) controller.onVideoButtonClicked() else controller.onShutterClicked(false)
    }

    private fun startRecording() {
        controller.onVideoButtonClicked()
    }

    private fun updateVisibility(visible: Boolean) {
        onBottomVisibilityChanged(visible)
    }

    private fun isIconBannerEnabled(): Boolean {
        return bannerEnabled && !cameraModel.isPreviewCamera()
    }

    // Index of the category's first filter in the filter list, or 0 when none is listed.
    private fun getCategoryScrollPosition(category: FilterCategoryInfo): Int {
        for (i in 0 until filterListAdapter.itemCount) {
            if (filterListAdapter.getModelAt(i).categoryId == category.filterGroupId) {
                return i
            }
        }
        return 0
    }

    // True once the mode change has finished.
    private fun isNotChecked(isModeChanging: Boolean): Boolean {
        return !isModeChanging
    }

    private fun markBannerClicked(banner: Banner) {
        updateBannerNewMark(banner, false)
    }

    // Launched by another app for a capture or as its camera.
    private fun isExternalMode(): Boolean {
        val runMode = cameraModel.cameraRunMode.runMode
        return runMode.isOtherAppForCapture() || runMode.isOtherAppForCamera()
    }

    private fun selectStyle(item: StyleItem?, direct: Boolean = false) {
        if (item == null) {
            return
        }
        styleListAdapter.selectStyle(item)
        applyStyleItem(item, direct)
    }

    private fun refreshStyleItem(item: StyleItem) {
        styleListAdapter.notifyItemChanged(styleViewModel.styleItems.indexOf(item))
    }

    private fun setStyleBinding(binder: PinStyleBinder) {
        pinStyleBinder = binder
        pinStyle = binder
    }

    private fun setStyleListVisibility(item: StyleItem, visible: Boolean) {
        setStyleListVisible(visible)
        val index = styleViewModel.styleItems.indexOf(item)
        if (index != -1) {
            scrollStyleListTo(index)
        }
    }

    private fun prepareStyleList() {
        refreshStyleList()
        scrollToSelectedStyle()
    }

    private fun updateStyleButtonState() {
        updateDefaultStyleIcon(styleViewModel.currentStyleItem.isEmptyItem)
    }

    private fun toAspectRatioPair(type: AspectRatioType, isFolded: Boolean, isQuality: Boolean, isColorLight: Boolean): Pair<AspectRatioType, Boolean> {
        return toRatioPair(type, isFolded)
    }

    // Applies the banner's style once its download has finished, as an already downloaded one is.
    private fun handleBannerUpdate(style: StyleItem, banner: Banner, downloaded: Boolean) {
        if (downloaded) {
            selectStyle(style, true)
            updateBannerView(banner)
        }
    }

    private fun onFilterStateChanged(loaded: Boolean) {
        if (loaded) {
            refreshFilterList()
        }
    }

    // Position of the selected style in the list, whatever the pair holds.
    private fun toIntUnsafe(pair: Pair<*, *>): Int {
        return styleListAdapter.indexOfSelectedItem()
    }

    private fun processPickerData(selection: Pair<Int, Boolean>): Boolean {
        return selection.first >= 0
    }

    private fun didPickerData(selection: Pair<Int, Boolean>) {
        scrollStyleListTo(selection.first)
    }

    /**
     * The capture attempt is posted to the main thread with a 100 ms delay instead of running
     * inside the click callback.
     */
    private fun onShutterClick(view: View) {
        MainThreadRunner.withDelay(100L).execute { takePictureIfAllowed() }
    }

    private fun printErrorIfAny(e: Throwable?) {
        e?.printStackTrace()
    }

    private fun onWideAngleClick(view: View) {
        MainThreadRunner.execute { toggleWideAngle() }
    }

    private fun setFavoriteGroupVisible(visible: Boolean) {
        contentFavoriteGroup.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun isSelectedFilterFavorite(first: Boolean, second: Boolean): Boolean {
        return cameraFilterViewModel.selectedSodaFilterModel.isFavorite
    }

    /**
     * The required permission must be granted; the optional one is checked only when the
     * controller needs it. In a feed camera whose content is not READY or not selected, nothing is
     * captured. If the status is INITIAL, content is requested and the method returns; any other
     * non-ready status, such as READY with nothing selected, does nothing.
     */
    private fun takePictureIfAllowed() {
        // The optional permission is only asked for when the controller needs it
        if (PermissionManager.requestCameraPermission(activity, RxPermissions(activity), disposables)
            && (!controller.isSaveDirectly()
                    || PermissionManager.requestMissingPermissions(activity, RxPermissions(activity), disposables).isGranted)) {
            // Popups are closed before any branch runs, including when no capture follows.
            dismissPopups(true)
            if (cameraModel.cameraRunMode.runMode.isFeedCamera
                && (scrollContentViewModel.getContentStatus() != ScrollContentStatus.READY || !scrollContentViewModel.isContentSelected())) {
                if (scrollContentViewModel.getContentStatus() == ScrollContentStatus.INITIAL) {
                    scrollContentViewModel.getRefreshObserver().onNext(true)
                    return
                }
            } else {
                // Records that this capture came from the button before takePicture runs.
                SaveNClicksSender.trackingKey = "button"
                takePicture()
                // Every mode other than PHOTO is logged as a video shutter.
                if (cameraModeViewModel.getCurrentMode() == CameraMode.PHOTO) {
                    ClickLogCodes.send(ClickLogCodes.PHOTO_SHUTTER)
                } else {
                    ClickLogCodes.send(ClickLogCodes.VIDEO_SHUTTER)
                }
                // The shutter logs are cumulative: a photo taken with an OR filter and a style
                // sends PHOTO_SHUTTER, OR_FILTER_SHUTTER and STYLE_SHUTTER.
                if (cameraFilterViewModel.selectedSodaFilterModel.lutFilterModel.lutFilterResType
                    == LutFilterResType.FILTER_TYPE_OR_FILTER) {
                    ClickLogCodes.send(ClickLogCodes.OR_FILTER_SHUTTER)
                }
                if (!styleViewModel.currentStyleItem.isEmptyItem) {
                    ClickLogCodes.send(ClickLogCodes.STYLE_SHUTTER)
                }
            }
        }
    }

    private fun showBeautyTooltip(pair: Pair<BeautyViewModel.Tab, Beauty2DepthInfo>) {
        // The pair is destructured; only the tab and the info's type choose the tooltip.
        val (tab, info) = pair
        vipTooltipLayer.showTooltip(VipTooltipLayer.getBeautyListType(tab, info.type))
    }

    /**
     * The toggle is logged and emitted only when the camera controller, its state and an
     * opened camera status are all present; otherwise the call does nothing.
     */
    private fun toggleWideAngle() {
        val cameraInfo = controller.getCameraController()
        if (cameraInfo != null) {
            val sessionState = cameraInfo.getState()
            if (sessionState != null) {
                val status = sessionState.getStatus()
                if (status != null && status.isOpened) {
                    // The label depends on the lens: the front lens gives "frontWidecamera" and
                    // the back lens "backWidecamera".
                    val cameraLabel = if (controller.isFrontCamera()) {
                        "frontWidecamera"
                    } else {
                        "backWidecamera"
                    }
                    // The log reports the angle that was active before the toggle
                    val angleLabel = if (controller.getCameraController()?.getState()?.isNormalAngle() == true) {
                        "Normal"
                    } else {
                        "Wide"
                    }
                    // For a normal-angle session the log value starts "CT:Normal," followed by
                    // cameraLogInfo().
                    val logInfo = "CT:" + angleLabel + "," + cameraLogInfo
                    // The feed camera activity logs under the "studiocamera" category, and every
                    // other activity under "camera".
                    if (activity is FeedCameraActivity) {
                        AnalyticsLogger.send("studiocamera", "preview", cameraLabel, logInfo)
                    } else {
                        AnalyticsLogger.send("camera", "preview", cameraLabel, logInfo)
                    }
                    // Only an event is emitted; subscribers of eventSubject perform the actual
                    // angle switch.
                    cameraAngleViewModel.eventSubject.onNext(Unit)
                }
            }
        }
    }

    /**
     * Always returns true, so the long press is consumed in every case, including when nothing is
     * done.
     */
    private fun onShutterLongClick(view: View): Boolean {
        if (cameraModel.cameraRunMode.supported == CameraModel.CameraRunMode.Supported.PHOTO_ONLY) {
            return true
        }
        if (shutterBtn.isRecording()) {
            return true
        }
        // Pending actions are cancelled and popups closed only after the photo-only and
        // already-recording checks pass.
        cancelPendingActions()
        dismissPopups(true)
        // The same feed-content gate as in takePictureIfAllowed, except that it returns even when
        // content was just requested.
        if (cameraModel.cameraRunMode.runMode.isFeedCamera
            && (scrollContentViewModel.getContentStatus() != ScrollContentStatus.READY || !scrollContentViewModel.isContentSelected())) {
            if (scrollContentViewModel.getContentStatus() == ScrollContentStatus.INITIAL) {
                scrollContentViewModel.getRefreshObserver().onNext(true)
            }
            return true
        }
        // Recording starts only when the current mode is not VIDEO, and only then is VIDEO_SHUTTER
        // logged.
        if (cameraModeViewModel.getCurrentMode() != CameraMode.VIDEO) {
            SaveNClicksSender.trackingKey = "button"
            startRecording()
            ClickLogCodes.send(ClickLogCodes.VIDEO_SHUTTER)
        }
        return true
    }

    private fun onReloadRequested() {
        refreshLayout()
    }

    // Maps an intensity type to its log key and short code
    private fun getIntensityLogKeys(type: String): androidx.core.util.Pair<String, String> {
        val key: String
        val code: String
        // "FREE" and "CUSTOM" share one key and code, and any unlisted type yields an empty key
        // and code.
        when (type) {
            "MAKEUP" -> {
                key = "makeupIntensity"
                code = "SMS"
            }
            "FREE", "CUSTOM" -> {
                key = "freeIntensity"
                code = "SFRS"
            }
            "KIRAKIRA" -> {
                key = "kirakiraIntensity"
                code = "SKS"
            }
            "EFFECT" -> {
                key = "effectIntensity"
                code = "SES"
            }
            "FILTER" -> {
                key = "filterIntensity"
                code = "SFS"
            }
            else -> {
                key = ""
                code = ""
            }
        }
        // Returns an androidx.core.util.Pair, not the kotlin.Pair imported by this file.
        return androidx.core.util.Pair(key, code)
    }

    private fun onVisibilityUpdateRequested(value: Boolean) {
        // The argument is ignored; updateVisibility always receives false.
        updateVisibility(false)
    }

    private fun initCameraIconBanner() {
        cameraIconContainer.setOnClickListener { onCameraIconClick(it) }
        // The banner delay comes from the app configuration and is passed unchanged to the
        // handler.
        val bannerDelay = AppConfigHolder.configModel.keyValueOrDefault.cameraIconTimeoutMillis
        // The listener is an anonymous object that reads this layout's state each time the handler
        // calls it.
        cameraIconBannerHandler = CameraIconBannerHandler(activity,cameraIconContainer, bannerDelay, object:
            CameraIconBannerListener{
            override fun onShow() {
                // The container is shown only when isIconBannerEnabled() is true, but the banner
                // is tracked as shown in either case.
                if (isIconBannerEnabled()) {
                    ViewAnimator.animateVisibility(cameraIconContainer, View.VISIBLE, false, 0)
                    cameraBottomViewModel.setOverlayVisible(true)
                }
                val bannerTracker = BannerManager
                BannerManager2.getInstance().getCameraIconBanner()?.let { bannerTracker.logBannerView(it.id) }
            }

            // Hiding is unconditional: the container goes to GONE and the overlay is cleared even
            // if onShow did not show it.
            override fun onHide() {
                ViewAnimator.animateVisibility(cameraIconContainer, View.GONE, false, 0)
                cameraBottomViewModel.setOverlayVisible(false)
            }

        })
    }

    /**
     * The argument is ignored; the result comes only from cameraFilterViewModel.
     */
    private fun isFavoriteAvailable(value: Boolean): Boolean {
        return cameraFilterViewModel.hasSelectedFilter()
    }

    /*
     * Base class for the camera screen's bottom panel. It holds the view models for filters, styles,
     * beauty, face shape and quality mode, and the panel views, which must be bound before the
     * listeners are installed. The power seek bar listener sends each change, scaled to 0..1, to one
     * of three targets: the selected style, the visible beauty item, or the filter power. On release
     * it commits or applies the value through the same branching and logs an analytics event. Banner
     * and camera-icon click handlers apply a banner's style, downloading it first if needed, or open
     * the camera navigator at the icon container.
     */

    private lateinit var cameraEventHandler: LazyValue<*>

    private lateinit var contentView2: View
    protected lateinit var autoFitText: com.linecorp.sodacam.android.infra.widget.autofit.AutoFitTextView

    protected lateinit var beautyNewMark: ImageView
    protected lateinit var cameraIconImage: ImageView
    protected lateinit var actionButton: Button
    private lateinit var styleSearchButton: TextView

    private lateinit var seekBarSelectDotLeft: ImageView
    private lateinit var seekBarSelectDotRight: ImageView

    /**
     * Starts with the right seek bar tab selected, so until the user taps the left tab, style
     * power is applied with false and release logs use the makeup slider info. It then enables the
     * filter view model's seek bar and wires the compare touch handlers and the power seek bar
     * listener.
     */
    private fun initSeekBarListeners() {
        seekBarRight.isSelected = true
        seekBarSelectDotRight.visibility = View.VISIBLE
        seekBarSelectDotLeft.visibility = View.GONE
        seekBarLeft.setOnClickListener { view -> selectLeftTab(view) }
        seekBarRight.setOnClickListener { view -> selectRightTab(view) }
        cameraFilterViewModel.seekBarEnabled = true
        compareIcon.setOnTouchListener { view, event -> onDistortionTouch(view, event) }
        sodaPowerSeekBar.setOnSeekBarChangeListener(object : SodaPowerSeekBar.OnSeekBarChangeListener {
            // True only between onStartTrackingTouch and onStopTrackingTouch. During a drag it
            // lets style power apply even when the style reports no adjustable power. It also
            // makes one-depth beauty power follow only user drags, not progress set from code.
            private var isTracking: Boolean = false

            override fun onProgressChanged(seekBar: SodaPowerSeekBar, progress: Int, fromUser: Boolean) {
                val qualityMode: QualityMode = qualityModeViewModel.mode
                // Progress 0..100 maps to 0..1. A value above 100, such as 120, gives 1.2 and is
                // clamped to 1.
                var pgNext: Float = progress / 100f

                if (pgNext > 1) {
                    pgNext = 1f
                }

                // True when the slider drives the selected style: either the style list is visible, or
                // this is the feed camera and the selected style item is not active.
                val needApplyBeauty = styleViewModel.isVisible() || (cameraModel.cameraRunMode.runMode.isFeedCamera
                        && !styleViewModel.currentStyleItem.isActive)

                // The style or beauty branch runs only when the filter list is not open and one of
                // these holds: not the feed camera, no active style item, or the selected filter
                // is original. Otherwise progress goes to filter power. For example, the feed
                // camera with an active style and a non-original filter sends progress to the
                // filter.
                if (!cameraFilterViewModel.isFilterListVisible() && (!cameraModel.cameraRunMode.runMode.isFeedCamera ||
                    !styleViewModel.currentStyleItem.isActive || !cameraFilterViewModel.selectedSodaFilterModel.isNotOriginal)) {
                    if (needApplyBeauty) {
                        val styleItem = styleViewModel.currentStyleItem
                        val sticker = styleItem.sodaSticker
                        // One-slider stickers without their own slider setting route power to the
                        // UGC filter or UGC makeup instead of style power. The sticker!! below
                        // holds because enableOnlyOneSlider is true only for a non-null sticker.
                        val enableOnlyOneSlider = (sticker?.showOnlyOneSlider() == true)
                        val enableSliderBar = (styleItem.sodaSticker?.hasSliderSetting() == true)
                        if (enableOnlyOneSlider && !enableSliderBar) {
                            if (sticker!!.hasUgcFilter()) {
                                styleViewModel.applyFilterPower(qualityMode, pgNext)
                            } else if (sticker.hasUgcMakeup()) {
                                styleViewModel.applyMakeupPower(qualityMode, pgNext)
                            }
                        } else if (styleViewModel.canApplyMakeup(qualityMode) || isTracking) {
                            if (seekBarLeft.isSelected) {
                                styleViewModel.applySliderPower(true, qualityMode, pgNext)
                            } else {
                                styleViewModel.applySliderPower(false, qualityMode, pgNext)
                            }
                        }
                    } else if (beautyViewModel.isBeautyListVisible()) { // 뷰티 모드 적용
                        val twoDepthInfo = beautyViewModel.twoDepthInfoValue
                        // When a second-depth list is open, power goes to the view model for that
                        // list type, usually paired with the selected item.
                        if (twoDepthInfo.isVisible) {
                            when (twoDepthInfo.type) {
                                Beauty2DepthType.FACE_SHAPE -> {
                                    // With no face shape selected, power is still emitted, paired
                                    // with FaceShape.NONE.
                                    val faceItem = faceShapeViewModel.selectedItem.value ?: FaceShape.NONE
                                    faceShapeViewModel.onChangedPower.onNext(Pair(faceItem, pgNext))
                                }
                                Beauty2DepthType.FACE_RATIO -> {
                                    val item = faceBeautyViewModel.getSelected2DepthItem()
                                    // An empty keyName means no second-depth item is selected, so
                                    // nothing is emitted.
                                    if (item.keyName.isNotEmpty()) {
                                        faceBeautyViewModel.onChangedPower.onNext(Pair(item, pgNext))
                                    }
                                }
                                Beauty2DepthType.THREE_D_NOSE -> {
                                    val item = advancedBeautyViewModel.getSelectedNoseItem()
                                    if (item.keyName.isNotEmpty()) {
                                        advancedBeautyViewModel.onChangedPower.onNext(Pair(item, pgNext))
                                    }
                                }
                                Beauty2DepthType.MAKE_UP -> {
                                    if (fromUser) { //사용자가 직접 타치해서 SeekBar 를 움직였을 때만 Power 값 캐시
                                        makeUpViewModel.cachePower(pgNext)
                                    }
                                    // Emitted on every change, including those set from code,
                                    // while only user-driven values are cached.
                                    makeUpViewModel.getOnChangedPower().onNext(pgNext)
                                }
                                Beauty2DepthType.NONE -> Unit
                            }
                        } else {
                            // Without a second-depth list, the advanced tab uses
                            // advancedBeautyViewModel and every other tab uses
                            // cameraFaceBeautyViewModel. Power is pushed only while dragging and
                            // only for a real item.
                            val vm: FaceBeautyViewModel = if (beautyViewModel.selectedBeautyTab == BeautyViewModel.Tab.ADVANCED)
                                advancedBeautyViewModel else faceBeautyViewModel
                            if (isTracking) {
                                val item = vm.getSelectedBeauty()
                                if (item != Beauty.NONE) {
                                    vm.onChangedPower.onNext(Pair(item, pgNext))
                                }
                            }
                        }
                    }
                } else {
                    cameraFilterViewModel.updateSelectedPower(pgNext)
                }
            }

            // The advanced view model is told a drag began only when the beauty list is showing
            // its advanced tab. isTracking is set after that check.
            override fun onStartTrackingTouch(seekBar: SodaPowerSeekBar) {
                if (beautyViewModel.isBeautyListVisible() &&
                    beautyViewModel.selectedBeautyTab == BeautyViewModel.Tab.ADVANCED) {
                    advancedBeautyViewModel.onStartTrackingTouch()
                }
                isTracking = true
            }

            // Release repeats the same branch tests as onProgressChanged, so the commit and log
            // follow the path the drag took. isTracking is cleared first.
            override fun onStopTrackingTouch(seekBar: SodaPowerSeekBar) {
                val qualityMode: QualityMode = qualityModeViewModel.mode
                isTracking = false

                if (beautyViewModel.isBeautyListVisible() && beautyViewModel.selectedBeautyTab == BeautyViewModel.Tab.ADVANCED) {
                    advancedBeautyViewModel.onStopTrackingTouch()
                }

                // Used as the raw slider value in every log string, and divided by 100 where a
                // value is applied, so 40 becomes 0.4.
                val prograss = seekBar.effectiveProgress

                if (!cameraFilterViewModel.isFilterListVisible() && (!cameraModel.cameraRunMode.runMode.isFeedCamera ||
                        !styleViewModel.currentStyleItem.isActive || !cameraFilterViewModel.selectedSodaFilterModel.isNotOriginal)) {
                    // Style release only logs. The left tab logs the active slider type,
                    // defaulting to "FILTER"; the right tab logs the makeup slider type,
                    // defaulting to "MAKEUP". buildStylePair gives the event action as first and a
                    // label as second. The value reads "styleId,label:progress,suffix". For
                    // example, style 12, label F and progress 70 give "12,F:70," followed by the
                    // suffix.
                    if (styleViewModel.isVisible() || (cameraModel.cameraRunMode.runMode.isFeedCamera && !styleViewModel.currentStyleItem.isActive)) {
                        val styleItem = styleViewModel.currentStyleItem
                        if (seekBarLeft.isSelected) {
                            val info = styleItem.leftController
                            val type: String = if (info != null) info.type else "FILTER"
                            val pair = getIntensityLogKeys(type)
                            val slideIntensity = StringBuilder().append(styleItem.styleId).append(",")
                                .append(pair.second).append(":").append(prograss)

                            // Inside FeedCameraActivity the event goes to the "studiocamera"
                            // category with the scene id appended. Elsewhere it goes to "camera"
                            // with cameraTag.
                            if (activity is FeedCameraActivity) {
                                AnalyticsLogger.logEvent(
                                    "studiocamera",
                                    "style",
                                    pair.first,
                                    slideIntensity.append(",").append((activity as FeedCameraActivity).templateKey).toString()
                                )
                            } else {
                                AnalyticsLogger.logEvent(
                                    "camera",
                                    "style",
                                    pair.first,
                                    slideIntensity.append(",").append(getCameraTag()).toString()
                                )
                            }
                        } else {
                            val info = styleItem.rightController
                            val type: String = if (info != null) info.type else "MAKEUP"
                            val pair = getIntensityLogKeys(type)
                            val slideIntensity = StringBuilder().append(styleItem.styleId).append(",")
                                .append(pair.second).append(":").append(prograss)

                            if (activity is FeedCameraActivity) {
                                AnalyticsLogger.logEvent(
                                    "studiocamera",
                                    "style",
                                    pair.first,
                                    slideIntensity.append(",").append((activity as FeedCameraActivity).templateKey).toString()
                                )
                            } else {
                                AnalyticsLogger.logEvent(
                                    "camera",
                                    "style",
                                    pair.first,
                                    slideIntensity.append(",").append(getCameraTag()).toString()
                                )
                            }
                        }
                    } else if (beautyViewModel.isBeautyListVisible()) {
                        val twoDepthInfo = beautyViewModel.twoDepthInfoValue
                        if (twoDepthInfo.isVisible) {
                            when (twoDepthInfo.type) {
                                // Face shape is logged and then applied at release through
                                // DistortionApplier with progress/100 and the current quality
                                // mode.
                                Beauty2DepthType.FACE_SHAPE -> {
                                    val selectedItem = faceShapeViewModel.selectedItem.value ?: FaceShape.NONE
                                    AnalyticsLogger.logEvent(
                                        "camera", "distortion", "faceShapeSlide",
                                        "Distortion:${(selectedItem as FaceShape).keyName}=${prograss},${getCameraTag()}"
                                    )
                                    val shapeItem = selectedItem as FaceShape
                                    DistortionApplier.applyDistortion(qualityMode, shapeItem, prograss / 100f)
                                }
                                // Face ratio and 3D nose only log at release and tell their view
                                // model tracking stopped, because their power was already emitted
                                // during the drag.
                                Beauty2DepthType.FACE_RATIO -> {
                                    AnalyticsLogger.logEvent(
                                        "camera", "distortion", "beautyPartsSlide",
                                        "Distortion:${faceBeautyViewModel.getSelected2DepthItem().keyName}=${prograss},${getCameraTag()}"
                                    )
                                    faceBeautyViewModel.onStopTrackingTouch()
                                }
                                Beauty2DepthType.THREE_D_NOSE -> {
                                    AnalyticsLogger.logEvent(
                                        "camera", "distortion", "beautyPartsSlide",
                                        "Distortion:${advancedBeautyViewModel.getSelectedNoseItem().keyName}=${prograss},${getCameraTag()}"
                                    )
                                    advancedBeautyViewModel.onStopTrackingTouch()
                                }
                                // Makeup intensity is applied at release only when a makeup is
                                // selected, and logged only when an item is also selected. The log
                                // appends "&key" of the last sub-content unless that sub-content
                                // is NONE.
                                Beauty2DepthType.MAKE_UP -> {
                                    val makeup = makeUpViewModel.selectedMakeup
                                    if (makeup != null) {
                                        MakeupIntensityApplier.saveContentPower(qualityMode, makeup, prograss / 100f)
                                        val item = makeUpViewModel.selectedItem
                                        if (item != null) {
                                            val lastSub = makeUpViewModel.getLastSubContent(makeup)
                                            val subStr = if (lastSub != SubContent.NONE) "&${lastSub.keyName}" else ""
                                            AnalyticsLogger.logEvent(
                                                "camera", "makeup", "makeupContentIntensity",
                                                "Makeup:${item.keyName}$subStr,${getCameraTag()}"
                                            )
                                        }
                                    }
                                }
                                Beauty2DepthType.NONE -> Unit
                            }
                        } else {
                            // One-depth beauty only logs here, because its power was pushed while
                            // dragging. Tabs other than FACE and ADVANCED log nothing.
                            when (beautyViewModel.selectedBeautyTab) {
                                BeautyViewModel.Tab.FACE -> {
                                    AnalyticsLogger.logEvent(
                                        "camera", "distortion", "beautyPartsSlide",
                                        "Distortion:${faceBeautyViewModel.getSelectedBeauty().keyName}=${prograss},${getCameraTag()}"
                                    )
                                }
                                BeautyViewModel.Tab.ADVANCED -> {
                                    AnalyticsLogger.logEvent(
                                        "camera", "distortion", "beautyPartsSlide",
                                        "Distortion:${advancedBeautyViewModel.getSelectedBeauty().keyName}=${prograss},${getCameraTag()}"
                                    )
                                }
                                else -> Unit
                            }
                        }
                    }
                } else {
                    // Filter release reapplies the selected filter with the controller's front-camera
                    // flag and quality mode. It then logs "ndsValue,FS:progress" followed by
                    // the scene id or cameraTag.
                    cameraFilterViewModel.applyFilter(cameraFilterViewModel.selectedSodaFilterModel, controller.isFrontCamera(), qualityModeViewModel.mode)
                    val FS = java.lang.StringBuilder().append(cameraFilterViewModel.selectedSodaFilterModel.ndsValue).append(",FS:").append(prograss)

                    if (activity is FeedCameraActivity) {
                        AnalyticsLogger.logEvent("studiocamera", "filter", "slideIntensity", FS.append(",").append((activity as FeedCameraActivity).templateKey).toString())
                    } else {
                        AnalyticsLogger.logEvent("camera", "filter", "slideIntensity", FS.append(",").append(getCameraTag()).toString())
                    }
                }
            }
        })
        // Touches on distortionCompareButton go to onStyleTouch, while compareIcon above routes to
        // onDistortionTouch.
        distortionCompareButton.setOnTouchListener { view, event ->
            onStyleTouch(view, event)
        }
    }

    /**
     * Moves the panel to the list a VIP tooltip refers to: the style tab scrolled to its
     * selection, or the filter tab with its selection refreshed. A null or other type is ignored.
     */
    private fun onVipListTypeChanged(vipListType: VipTooltipLayer.ListType?) {
        when (vipListType) {
            VipTooltipLayer.ListType.STYLE -> {
                openStyleList(false)
                scrollToSelectedStyle()
            }
            VipTooltipLayer.ListType.FILTER -> {
                openFilterList(false)
                refreshFilterSelection()
            }
            else -> Unit
        }
    }

    /**
     * Acts only when there is a current banner and banners are enabled. It logs the click, then
     * looks for the banner's sticker among the favorite styles.
     */
    private fun handleBannerClick() {
        val banner = BannerManager2.getInstance().getCurrentBanner()
        if (banner != null && bannerEnabled) {
            AnalyticsLogger.logEvent("camera", "banner", "click", "BN:${banner.id}")
            val stickerId = banner.stickerId
            val style = StickerRepository.findStyle(styleViewModel.favoriteList(), stickerId)
            if (style != null) {
                if (style.isReadyState) {
                    // A style still downloading its slider assets is not applied now;
                    // handleBannerUpdate receives the download's progress instead.
                    if (style.isDownloading) {
                        styleViewModel.downloadMissingAssets(style.style) { handleBannerUpdate(style, banner, it) }
                    } else {
                        selectStyle(style, true)
                        applyStyleItem(style, true)
                        updateBannerView(banner)
                    }
                } else {
                    // Missing assets trigger a download. If assets are missing while offline, a
                    // network-unavailable notice is shown.
                    styleViewModel.downloadStyle(
                        style.style,
                        object : MissingAssetCallback {
                            override fun onDownloadFailed(missingAssetIds: List<*>) {
                                if (!NetworkUtils.isNetworkAvailable()) {
                                    previewTooltipViewModel.setType(AlertMessage.NetworkErrorAlert)
                                }
                            }

                            override fun onDownloadCompleted(
                                missingAssetIds: List<*>
                            ) {
                                // Applied only if no video is recording and the style list is
                                // still visible. This stops a download that finishes
                                // mid-recording, or after the list closes, from switching the
                                // style.
                                if (cameraModel.isVideoRecording.value != true && styleListGroup.visibility == View.VISIBLE) {
                                    selectStyle(style, true)
                                    applyStyleItem(style, true)
                                    updateBannerView(banner)
                                }
                            }
                        }
                    )
                }
            } else {
                // A banner whose sticker matches no favorite style is still shown.
                updateBannerView(banner)
            }
        }
    }

    /**
     * Does nothing unless the banner handler is available. An expanded banner opens the navigator
     * at a point equal to the icon container's width and height. A collapsed one goes to
     * onCollapsedBannerClick. The handler is refreshed in both cases.
     */
    private fun onCameraIconClick(view: View) {
        if (cameraIconBannerHandler.hasBanner()) {
            if (cameraIconBannerHandler.isInteractive()) {
                CameraNavigator.showAtPoint(
                    activity,
                    Point(cameraIconContainer.width, cameraIconContainer.height)
                )
            } else {
                onBannerClicked()
            }
            cameraIconBannerHandler.refresh()
        }
    }

    /*
     * Drives the camera screen's bottom controls: a horizontally snapping camera-mode list, the filter
     * list with its categories, the style categories and the left and right intensity tabs of the seek
     * bar. The setup methods wire adapters, layout managers and scroll or touch listeners, and they
     * add their Rx subscriptions to the shared disposables composite, so all of these subscriptions
     * end together. User input such as a settled snap, a press, a release or a click is passed into
     * the camera-mode, style, filter and favorite view models, and some of it goes back to the host
     * through BottomLayoutListener. Before changing anything, many handlers check camera state: video
     * recording, the confirm screen, burst shooting, the timer count and layout-picture progress.
     */
    // Bottom area of the camera screen: camera mode list, filter list and style list.

    /**
     * Receives the press and release events from onStyleTouch and onDistortionTouch, so it must be
     * assigned before either handler runs; reading a lateinit property before assignment throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var eventListener: BottomLayoutListener

    private var currentTabIndex: Int = 0
    private val hideFilterRunnable: Runnable? = null

    /**
     * Builds the snapping mode list, in which the item that settles at the center becomes the
     * selected mode.
     */
    private fun setupCameraModeList() {
        cameraModeListAdapter = CameraModeListAdapter(cameraModel.cameraRunMode.runMode.isMainCamera())
        cameraModeRecyclerView.setAdapter(cameraModeListAdapter)
        val totalWidth = screenSizeHelper.screenWidth()
        val padding = totalWidth / 2
        cameraModeRecyclerView.setClipToPadding(false)
        cameraModeRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER)
        // Half the screen width is added as padding on each side so that the first and last items
        // can scroll to the center. For example, a 1080 px wide screen gets 540 px on each side.
        // Because clipToPadding is false, items are still drawn inside that padding.
        cameraModeRecyclerView.setPadding(padding, 0, padding, DensityUtils.dp(10f))
        // Runs once after the first layout, when child views exist, to apply the zoom state for
        // the selected mode. The listener then removes itself so that later layouts do not reapply
        // it.
        cameraModeRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                updateCameraModeScroll(false, cameraModeViewModel.getCurrentMode().ordinal)
                cameraModeRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this)
            }
        })
        // The snap helper is attached only after the scroll listener and click listener are set,
        // and it pulls the child nearest the center into place when a fling ends.
        val snapHelper = LinearSnapHelper()
        val layoutManager = CenterLayoutManager(cameraModeRecyclerView.getContext(), RecyclerView.HORIZONTAL, false)
        cameraModeRecyclerView.setLayoutManager(layoutManager)
        // The item snapped to the center becomes the selected camera mode, unless a video is being recorded.
        val centerItemGetter = CenterItemGetter(
            layoutManager,
            object : CenterItemGetter.ScrollCallback {
                override fun onCenterItemScrolled(recyclerView: RecyclerView, position: Int) {
                    if (cameraModel.isVideoRecording.value!!) {
                        return
                    }
                }

                // The position argument is ignored here. The mode is read from the view the snap
                // helper reports, which assumes a snap view exists once scrolling settles and that
                // isVideoRecording already holds a value.
                override fun onCenterItemSettled(recyclerView: RecyclerView, position: Int) {
                    if (cameraModel.isVideoRecording.value!!) {
                        return
                    }
                    val centerView = snapHelper.findSnapView(layoutManager)!!
                    val centerPosition = recyclerView.getChildAdapterPosition(centerView)
                    val cameraMode = cameraModeListAdapter.getItem(centerPosition)
                    // A null item ends the handler before the selection or the view model is
                    // touched.
                    if (cameraMode == null) {
                        return
                    }
                    selectedPosition = centerPosition
                    cameraModeViewModel.setMode(cameraMode as CameraMode)
                    // Flash is adjusted only when the settled mode differs from the applied mode,
                    // so settling again on the current mode leaves flash alone.
                    if (cameraMode != cameraModeViewModel.getLatestMode()) {
                        controller.updateFlashForMode(cameraMode)
                    }
                }
            }, 0
        )
        cameraModeRecyclerView.addOnScrollListener(centerItemGetter)
        cameraModeListAdapter.setOnItemClickListener { cameraMode, position ->
            onCameraModeItemSelected(cameraMode, position)
        }
        snapHelper.attachToRecyclerView(cameraModeRecyclerView)
        // distinctUntilChanged stops repeated equal config values from firing again. Results are
        // handled on the main thread because the handler may touch views.
        disposables.add(
            AppConfigHolder.stateObservable.distinctUntilChanged()
                .filter { enabled -> isTrue(enabled) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { enabled -> refreshCameraIconBanner(enabled) }
        )
        // combineLatest waits until both sources have emitted. The style source is limited to its
        // first loaded state, so the first emission comes only after style data has loaded, and
        // later config values then emit with that same state. Errors go to onInitialConfigError.
        disposables.add(
            Observable.combineLatest(
                AppConfigHolder.stateObservable,
                styleViewModel.loadingStateSubject.distinctUntilChanged()
                    .filter { state -> isLoadingComplete(state) }
                    .take(1),
                BiFunction { enabled, state -> pickFlag(enabled, state) }
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { enabled -> onStyleListLoaded(enabled) },
                    { throwable -> onStyleLoadFailed(throwable) }
                )
        )
    }

    /**
     * Both observers use the activity as their owner. notifyDataSetChanged forces a bind after the
     * adapter and layout manager are attached.
     */
    private fun setupStyleCategory() {
        styleCategoryAdapter = StyleCategoryAdapter { item -> onStyleCategorySelected(item) }
        styleViewModel.categoryListLiveData.observe(activity) { styleGroupItems ->
            onStyleCategoriesLoaded(styleGroupItems)
        }
        styleCategoryRecyclerView.setAdapter(styleCategoryAdapter)
        val categoryLayoutManager = CenterLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        styleCategoryRecyclerView.setLayoutManager(categoryLayoutManager)
        styleCategoryAdapter.notifyDataSetChanged()
        styleViewModel.selectedCategory().observe(activity) { pair -> onStyleCategorySelected(pair) }
    }

    /**
     * The clear result is ignored and errors are printed. updateStyleLayoutVisibility runs right
     * after subscribing, not in the success callback.
     */
    private fun onStyleClearClicked(view: View) {
        disposables.add(
            styleViewModel.clearStyle().subscribe(
                { },
                { throwable -> throwable?.printStackTrace() }
            )
        )
        updateStyleLayoutVisibility()
    }

    /**
     * Same as onStyleClearClicked, except that the emitted value is passed to handleVoidType.
     */
    private fun onStyleListClearClicked(view: View) {
        disposables.add(
            styleViewModel.clearStyle().subscribe(
                { voidType -> onVoidEvent(voidType) },
                { throwable -> throwable.printStackTrace() }
            )
        )
        updateStyleLayoutVisibility()
    }

    /**
     * Ignored while recording. The list position and banner are updated only while the style list
     * group is visible.
     */
    private fun onStyleBannerChanged(item: StyleItem, banner: Banner, isVisible: Boolean?) {
        if (cameraModel.isVideoRecording.value == true) {
            return
        }
        if (styleListGroup.visibility == View.VISIBLE) {
            setStyleListVisibility(item, true)
            isStyleScrollTarget(item, true)
            updateBannerView(banner)
        }
    }

    /**
     * Color light takes precedence over beauty: with color light on, HD mode gives white and any
     * other mode gives gray, whatever isBeautyEnabled says. For example, color light on, non-HD
     * and beauty on gives gray. Without color light, beauty decides between white and gray.
     */
    private fun pickTakeStyleDrawable(isBeautyEnabled: Boolean): Int {
        if (colorLightViewModel.isEnabled) return if (qualityModeViewModel.mode.isHdMode()) {
            R.drawable.take_style_white
        } else {
            R.drawable.take_style_gray
        }
        if (isBeautyEnabled) {
            return R.drawable.take_style_white
        }
        return R.drawable.take_style_gray
    }

    /**
     * Does nothing on an empty list, which keeps getItem(0) within range.
     */
    private fun resetStyleSelection() {
        if (styleListAdapter.itemCount > 0) {
            styleListRecyclerView.scrollToPosition(0)
            isStyleScrollTarget(styleListAdapter.getItemAt(0), false)
            styleCategoryRecyclerView.scrollToPosition(0)
        }
    }

    /**
     * Any single blocking condition returns false: an open filter, beauty or style list, the
     * confirm screen, recording, burst shooting, a running timer, layout-picture capture, or a
     * feed, event or preview run mode. The result is true only when none of these apply.
     */
    private fun isStyleSwitchAllowed(): Boolean {
        if (cameraFilterViewModel.isFilterListVisible() || beautyViewModel.isBeautyListVisible() || styleViewModel.isVisible()) {
            return false
        }
        if (cameraModel.isConfirmScreen() || cameraModel.isVideoRecording.value == true) {
            return false
        }
        if (burstShotViewModel.isBursting) {
            return false
        }
        if (cameraModel.takeTimerCount > 0) {
            return false
        }
        if (layoutPictureViewModel.hasLayout()) {
            return false
        }
        return if (cameraModel.cameraRunMode.runMode.isFeedCamera ||
            cameraModel.cameraRunMode.runMode.isEventCamera ||
            cameraModel.cameraRunMode.runMode.isPreviewCamera()
        ) {
            false
        } else {
            true
        }
    }

    /**
     * A press hides content and a release restores it and clicks the compare button. Returning
     * true consumes the events, so the release event keeps arriving after the press.
     */
    private fun onStyleTouch(view: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            eventListener.onGalleryStateChanged(false)
            AnalyticsLogger.logEvent("camera", "style", "showDisOriginal")
        } else if (event.action == MotionEvent.ACTION_UP) {
            eventListener.onGalleryStateChanged(true)
            distortionCompareButton.performClick()
        }
        return true
    }

    /**
     * Studio camera toggles visibility, while other modes toggle selection and log on release.
     * Returning false leaves the event unconsumed by this listener, so the view's own touch
     * handling still runs.
     */
    private fun onDistortionTouch(view: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            if (isFeedCameraMode()) {
                eventListener.onGalleryStateChanged(false)
                AnalyticsLogger.logEvent("studiocamera", "style", "showDisOriginal")
            } else {
                eventListener.onVideoPlayStateChanged(true)
            }
        } else if (event.action == MotionEvent.ACTION_UP) {
            if (isFeedCameraMode()) {
                eventListener.onGalleryStateChanged(true)
            } else {
                AnalyticsLogger.logEventWithLabel("camera", "distortion", "showOriginal", getCameraTag())
                eventListener.onVideoPlayStateChanged(false)
            }
            compareIcon.performClick()
        }
        return false
    }

    /**
     * The scroll is posted so that it runs after the current layout pass, and only when the
     * selected filter is in the list (index not negative). The adapters are notified in either
     * case.
     */
    private fun refreshFilterSelection() {
        val selectedFilter = cameraFilterViewModel.selectedSodaFilterModel
        val selectedIndex = cameraFilterViewModel.findFilterIndex(selectedFilter)
        if (selectedIndex >= 0) {
            filterListRecyclerView.post { scrollToFilterPosition(selectedFilter, selectedIndex) }
        }
        filterListAdapter.notifyDataSetChanged()
        filterCategoryAdapter.notifyDataSetChanged()
    }

    /**
     * Far targets jump first, then smooth-scroll after 100 ms to avoid a long animation.
     * visibleCount is at least 10. For example, with visible positions 0 to 6 and index 30:
     * visibleCount = max(6, 10) = 10 and the distance is 30, so it jumps. With index 8, the
     * distance is 8, so it smooth-scrolls only.
     */
    private fun scrollToFilterPosition(filter: SodaFilterListModel, index: Int) {
        applyFilterItem(filter)
        filterLayoutManager.setCenterScroll(true)
        val visibleCount = maxOf(
            filterLayoutManager.findLastVisibleItemPosition() -
                filterLayoutManager.findFirstVisibleItemPosition(),
            10
        )
        val scrollDistance = abs(filterLayoutManager.findFirstVisibleItemPosition() - index)
        if (scrollDistance > visibleCount) {
            filterListRecyclerView.scrollToPosition(index)
            filterListRecyclerView.postDelayed({
                filterListRecyclerView.smoothScrollToPosition(index)
            }, 100)
        } else {
            filterListRecyclerView.smoothScrollToPosition(index)
        }
    }

    /**
     * doOnNext handles every distinct mode, including the first. Because of skip(1), only later
     * changes cause a vibration, not the initial value.
     */
    private fun observeCameraModeChanges() {
        disposables.add(
            cameraModeViewModel.getModeStream().distinctUntilChanged()
                .doOnNext {
                    cameraModeViewModel.setFlag(false)
                    changeCameraMode(it)
                }
                .skip(1)
                .subscribe { vibrate() }
        )
    }

    /**
     * Opens the gallery whatever the toggled value is.
     */
    private fun onFlagToggled(isSelected: Boolean?) {
        openGallery()
    }

    private fun onFlagToggleError(e: Throwable?) {
        e?.printStackTrace()
    }

    private fun printError(e: Throwable?) {
        e?.printStackTrace()
    }

    /**
     * The favorite button's selected state mirrors the favorite flag.
     */
    private fun updateFavoriteButton(isFavorite: Boolean) {
        favoriteBtn.setSelected(isFavorite)
    }

    private fun onFavoriteButtonError(t: Throwable) {
        t.printStackTrace()
    }

    private fun saveFavoriteState(isFavorite: Boolean) {
        favoriteViewModel.setSelected(isFavorite)
    }

    private fun onSaveFavoriteError(t: Throwable) {
        t.printStackTrace()
    }

    /**
     * Marks or unmarks the adapter row that holds the view model's currently selected filter.
     */
    private fun updateSelectedFilterItem(isSelected: Boolean) {
        filterListAdapter.setSelectionEnabled(
            isSelected,
            filterListAdapter.indexOfModel(cameraFilterViewModel.selectedSodaFilterModel)
        )
    }

    private fun isTrue(value: Boolean): Boolean = value

    /**
     * True when the pair's second element is not equal to the empty style item.
     */
    private fun hasSelectedStyle(pair: Pair<*, *>): Boolean = pair.second != StyleItem.empty()

    /**
     * Switches the selection and the dot to the left tab, then loads the left values of the
     * selected style's intensity config into the seek bar. The default is scaled by 10, rounded
     * and multiplied by 0.001, so a default of 55 becomes 550 and then 0.55. The effective value
     * is multiplied by 100 and rounded into progress, so 0.7 becomes 70.
     */
    private fun selectLeftTab(view: View) {
        seekBarRight.isSelected = false
        seekBarLeft.isSelected = true
        seekBarSelectDotRight.setVisibility(View.GONE)
        seekBarSelectDotLeft.setVisibility(View.VISIBLE)
        val composite = styleViewModel.currentStyleItem.style
        val processedSkin =
            MathUtils.round(composite.getPrimarySliderValue(controller.isFrontCamera()) * 10) * 0.001f
        sodaPowerSeekBar.setDefaultValue(processedSkin)
        val processedShape =
            composite.getSliderIntensity(qualityModeViewModel.mode, controller.isFrontCamera()) * 100f
        sodaPowerSeekBar.effectiveProgress = MathUtils.round(processedShape)
        sodaPowerSeekBar.requestLayout()
    }

    /**
     * Mirror of selectLeftTab that uses the right-side default and effective values.
     */
    private fun selectRightTab(view: View) {
        seekBarRight.isSelected = true
        seekBarLeft.isSelected = false
        seekBarSelectDotRight.setVisibility(View.VISIBLE)
        seekBarSelectDotLeft.setVisibility(View.GONE)
        val composite = styleViewModel.currentStyleItem.style
        val processedSkin =
            MathUtils.round(composite.getSecondarySliderValue(controller.isFrontCamera()) * 10) * 0.001f
        sodaPowerSeekBar.setDefaultValue(processedSkin)
        val processedShape =
            composite.getSecondaryIntensity(qualityModeViewModel.mode, controller.isFrontCamera()) * 100f
        sodaPowerSeekBar.effectiveProgress = MathUtils.round(processedShape)
        sodaPowerSeekBar.requestLayout()
    }

    /*
     * Drives the camera screen's bottom panel: the camera-mode strip, the filter category strip and
     * filter list, and the style category strip and style list. A tap on a category selects it in its
     * adapter, may send an analytics event, then scrolls the category strip and jumps the item list to
     * where that category starts. View-model streams are subscribed into `disposables`, and their
     * results reach the view on the main thread. When a style list loads, the panel decides whether to
     * apply a pending style, reselect the stored one, reposition the list, or start loading the
     * selected style's resource.
     */
    /**
     * Most views and adapters are lateinit, so they must be bound before any handler below runs;
     * touching one earlier throws UninitializedPropertyAccessException.
     */

    private val viewDisposables: CompositeDisposable = CompositeDisposable()

    protected lateinit var autoFitTextView: AutoFitTextView

    /**
     * Applied, then cleared, 100 ms after a style list arrives with its second flag set.
     */
    private var pendingStyleItem: StyleItem? = null
    /**
     * Cleared whenever a category tap finds its category in the strip adapter.
     */
    private var categorySelectionPending: Boolean = false

    private lateinit var styleListView: View
    private lateinit var styleNetworkFailView: View
    private lateinit var styleDownloadingView: View

    private lateinit var sodaPowerSeekBarGroup: View

    private val cameraFavoriteViewModel: CameraFavoriteViewModel = ViewModelProvider(activity).get(CameraFavoriteViewModel::class.java)

    private lateinit var downloadHelper: LazyValue<*>

    /**
     * A null category is ignored. An empty favorite category only shows a tooltip and is not
     * selected. Otherwise the category is selected, the strip scrolls smoothly to it, and the
     * style list jumps to the category's first style with zero offset.
     */
    private fun onStyleCategorySelected(styleCategoryInfo: StyleCategoryItem?) {
        if (styleCategoryInfo == null) return

        if (StickerRepository.isFavoriteCategory(styleCategoryInfo)) {
            val finfo = StickerRepository.getFavoriteCategory()
            AnalyticsLogger.sendEvent(
                "camera",
                "style",
                "selectStyleFavoriteCategory",
                "FSC:" + finfo.styleIds.size
            )

            if (finfo.styleIds.isEmpty()) {
                showTooltipText(R.string.style_tooltip_favorite)
                return
            }
        }

        // Logs when the tapped id differs from the selected one, or equals it but differs from the
        // last selected one. With selected 5 and last 3, tapping 5 is logged; with both equal to
        // 5, it is not.
        if (styleCategoryInfo.id != styleCategoryAdapter.getSelectedId()) {
            val categoryInfo = "STC:" + styleCategoryInfo.id + "," + getCameraTag()
            AnalyticsLogger.sendEvent(
                "camera",
                "style",
                "selectStyleCategory",
                categoryInfo
            )
        } else if (styleCategoryInfo.id != styleCategoryAdapter.getLastSelectedId()) {
            val categoryInfo = "STC:" + styleCategoryInfo.id + "," + getCameraTag()
            AnalyticsLogger.sendEvent(
                "camera",
                "style",
                "selectStyleCategory",
                categoryInfo
            )
        }
        styleCategoryAdapter.setLastSelectedId(styleCategoryInfo.id)

        // indexOf gives -1 when this item object is not in the adapter list. The strip then stays
        // put, but the style list still jumps.
        val innerStartingPosition = styleCategoryAdapter.getItems().indexOf(styleCategoryInfo)

        if (innerStartingPosition != -1) {
            categorySelectionPending = false
            styleCategoryRecyclerView.smoothScrollToPosition(innerStartingPosition)
        }

        // A smooth scroll already running would keep moving the list after the jump below, so it
        // is stopped first.
        if (styleListLayoutManager.isSmoothScrolling) {
            styleListRecyclerView.stopScroll()
        }
        val scrollToPosition = StickerRepository.getCategoryStartPosition(styleCategoryInfo)
        styleListLayoutManager.scrollToPositionWithOffset(scrollToPosition, 0)
    }

    private fun onVoidEvent(type: VoidType?) {
    }

    private fun onFilterPanelRefreshRequested(unit: Unit) {
        refreshFilterList()
    }

    /**
     * Negative positions leave the strip where it is.
     */
    private fun onCameraModeItemSelected(mode: CameraMode, position: Int) {
        if (position >= 0) {
            cameraModeRecyclerView.smoothScrollToPosition(position)
        }
    }

    private fun isBothTrue(first: Boolean, second: Boolean): Boolean {
        return first && second
    }

    private fun updateDistortionCompareButton(isVisible: Boolean) {
        if (isVisible) {
            distortionCompareButton.visibility = View.VISIBLE
        } else {
            distortionCompareButton.visibility = View.GONE
        }
    }

    /**
     * An empty list leaves the adapter unchanged. Otherwise the items are set first, then the view
     * model's interest category is selected if it has one.
     */
    private fun onStyleCategoriesLoaded(styleGroupItems: ArrayList<StyleCategoryItem>) {
        if (styleGroupItems.isNotEmpty()) {
            styleCategoryAdapter.setItems(styleGroupItems)

            val id = styleViewModel.interestCategoryId //관심 카테고리
            if (id != null) {
                selectStyleCategory(id.toLong())
            }
        }
    }

    private fun scrollStyleListTo(position: Int) {
        styleListRecyclerView.smoothScrollToPosition(position)
    }

    private fun requireFlag(value: Boolean?): Boolean {
        return value!!
    }

    /**
     * A null result, or a null or empty style list, only refreshes the layout visibility. A
     * non-empty list shows the list view, hides the failure and downloading views, and replaces
     * the adapter items before a style is chosen.
     */
    private fun onStyleListLoaded(result: Pair<ArrayList<StyleItem>?, Boolean>?) {
        if (result == null) {
            updateStyleLayoutVisibility()
            return
        }
        val styles = result.first
        val scrollToPendingStyle = result.second
        if (styles != null && styles.isNotEmpty()) {
            styleNetworkFailView.visibility = View.GONE
            styleDownloadingView.visibility = View.GONE
            styleListView.visibility = View.VISIBLE
            styleListAdapter.updateItems(styles)
            // When the flag is set, pendingStyleItem is applied 100 ms later and cleared, and no
            // other selection logic runs.
            if (scrollToPendingStyle) {
                styleListRecyclerView.postDelayed({
                    applyStyleItem(pendingStyleItem, true)
                    pendingStyleItem = null
                }, 100L)
                return
            }
            val selectedStyle = styleViewModel.currentStyleItem
            val isStored = styleViewModel.findStyleItemById(selectedStyle.styleId) != null
            // A style that is no longer stored falls back to the empty style outside the feed camera
            if (!selectedStyle.isEmptyItem && !isStored && !cameraModel.cameraRunMode.runMode.isFeedCamera) {
                applyStyleItem(StyleItem.empty(), false)
                return
            }
            // A saved style that is not loaded is replaced by its stored copy, or by the empty
            // style if none is found. The view model is updated only when a stored copy exists.
            var style = styleViewModel.currentStyleItem
            if (style.isSaved) {
                if (styleViewModel.isStyleAbsent(styleViewModel.currentStyleItem.styleId)) {
                    style = styleViewModel.findStyleItemById(style.styleId) ?: StyleItem.empty()
                    if (style != StyleItem.empty()) {
                        styleViewModel.currentStyleItem = style
                    }
                }
            }
            // A ready style is selected, and the list is centred on the adapter's selected
            // position after 100 ms. For the empty style the list is only repositioned. Any other
            // style is loaded from its resource.
            if (style.isReadyState) {
                styleViewModel.setNoneStyleSelected(style.isEmptyItem)
                selectStyle(style)
                val selectedPosition = styleListAdapter.indexOfSelectedItem()
                if (selectedPosition >= 0) {
                    styleListLayoutManager.setCenterScroll(true)
                    styleListRecyclerView.postDelayed({
                        styleListRecyclerView.smoothScrollToPosition(selectedPosition)
                    }, 100L)
                }
            } else if (style.isEmptyItem) {
                // The id -1 sends the list to the last favorite. A favorite count of 4 gives
                // position 3; a count of 0 gives -1, which is clamped to 0. The strip then follows
                // that style's category if the index is inside the list.
                if (styleCategoryAdapter.getSelectedId() == -1L) {
                    var position = StickerRepository.getFavoriteCount() - 1
                    if (position < 0) {
                        position = 0
                    }
                    styleListLayoutManager.setCenterScroll(false)
                    styleListRecyclerView.smoothScrollToPosition(position)
                    if (styles.size > position) {
                        val category = styles[position].category
                        styleCategoryAdapter.setSelectedId(category.id!!)
                    }
                } else if (!styleCategoryAdapter.hasItem(styleCategoryAdapter.getSelectedId())) {
                    val firstVisiblePosition = styleListLayoutManager.findFirstCompletelyVisibleItemPosition()
                    if (firstVisiblePosition != -1) {
                        val visibleStyle = styleListAdapter.items[firstVisiblePosition]
                        if (visibleStyle.category.id != null) {
                            styleCategoryAdapter.setSelectedId(visibleStyle.category.id!!)
                        }
                    }
                }
            } else {
                // The callback keeps this panel and the style, so the result can be tied back to
                // the style that was requested.
                styleViewModel.downloadStyle(style.style, MissingAssetsCallback(this, style))
            }
            return
        }
        updateStyleLayoutVisibility()
    }

    private fun refreshStyleAdapters() {
        filterListAdapter.notifyDataSetChanged()
        styleListAdapter.notifyDataSetChanged()
    }

    /**
     * If the filter list is not open, the panel is hidden through hideBottomLayout. If it is open,
     * the panel is re-laid out and the more layer is set invisible.
     */
    private fun onFilterToggleEvent(unit: Unit) {
        if (!cameraFilterViewModel.isFilterListVisible()) {
            hideBottomLayout(true, null)
        } else {
            refreshLayout()
            cameraModel.setMoreLayerVisible(false, true)
        }
    }

    /**
     * True only for a model that is not the original, not the null model, and not the non-selected
     * one.
     */
    private fun isSelectedFilter(sodaFilterListModel: SodaFilterListModel): Boolean {
        return sodaFilterListModel.isNotOriginal && !sodaFilterListModel.isNull &&
            !sodaFilterListModel.isNonSelected
    }

    /**
     * Builds the filter category strip and its tap handler. Negative positions are ignored. The
     * favorite category uses an 8 dp offset and logs the favorite count; with zero favorites it
     * only shows a tooltip and does not select or scroll. Other categories log the same way as
     * style categories and use offset 0.
     */
    private fun setupFilterCategoryList() {
        filterCategoryAdapter = FilterCategoryAdapter(cameraFilterViewModel) { position ->
            if (position < 0) return@FilterCategoryAdapter

            val category = filterCategoryAdapter.items[position]
            val offset: Int
            if (FilterFavoriteManager.isFavoriteCategory(category)) {
                offset = DensityUtils.dp(8f)

                val favoriteCount = FilterFavoriteManager.favoriteCount
                AnalyticsLogger.sendEvent(
                    "camera",
                    "filter",
                    "selectFilterFavoriteCategory",
                    "FFC:" + favoriteCount + "," + getCameraTag()
                )

                if (favoriteCount == 0) {
                    showTooltipText(R.string.filter_tooltip_favorite_new)
                    return@FilterCategoryAdapter
                }
            } else {
                val categoryInfo = "FC:" + category.filterGroupId + "," + getCameraTag()
                if (category.filterGroupId != filterCategoryAdapter.selectedCategoryId) {
                    AnalyticsLogger.sendEvent(
                        "camera",
                        "filter",
                        "selectFilterCategory",
                        categoryInfo
                    )
                } else {
                    if (category.filterGroupId != filterCategoryAdapter.lastCategoryId) {
                        AnalyticsLogger.sendEvent(
                            "camera",
                            "filter",
                            "selectFilterCategory",
                            categoryInfo
                        )
                    }
                }
                offset = 0
            }
            filterCategoryAdapter.setLastCategoryId(category.filterGroupId)

            // The filter list's target comes from getCategoryScrollPosition, while the strip's
            // target is the category's index in the adapter. The two positions differ.
            val scrollPosition = getCategoryScrollPosition(category)
            val scrollToPosition = filterCategoryAdapter.items.indexOf(category)

            if (scrollToPosition != -1) {
                categorySelectionPending = false
                filterCategoryRecyclerView.smoothScrollToPosition(scrollToPosition)
            }

            // The nullable cast gives null when no layout manager is set, and then the list does
            // not move. It throws if a non-linear manager is set.
            val layoutManager = filterRecyclerView.layoutManager as LinearLayoutManager?
            layoutManager?.scrollToPositionWithOffset(scrollPosition, offset)
        }
        filterCategoryRecyclerView.adapter = filterCategoryAdapter
        filterCategoryRecyclerView.layoutManager =
            CenterLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        filterCategoryAdapter.notifyDataSetChanged()
    }

    /**
     * Quality-mode changes are forwarded to the badge banner view model on the main thread, with
     * repeats dropped. Banner events pass through RxUtils.applySchedulers to handleBadgeState.
     */
    private fun observeModeChanges() {
        val viewModel = badgeBannerViewModel

        val disposable = qualityModeViewModel.modeObservable
            .distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { mode -> viewModel.setQualityMode(mode!!) }
        RxUtils.addTo(disposable, disposables)

        val bannerDisposable = RxUtils.applySchedulers(viewModel.events)
            .subscribe { event -> onBadgeBannerEvent(event) }
        RxUtils.addTo(bannerDisposable, disposables)
    }

    /**
     * The argument is not read. The handler is refreshed from the config's camera icon banners
     * before the adapter redraws its banners.
     */
    private fun refreshCameraIconBanner(value: Boolean?) {
        cameraIconBannerHandler.updateBanners(BannerManager2.getInstance().getCameraIconBanner())
        cameraModeListAdapter.loadConfig()
    }

    /**
     * Increments the counter once per call, whatever the category.
     */
    private fun countFilterCategory(counter: AtomicInteger, category: FilterCategoryInfo) {
        counter.incrementAndGet()
    }

    /**
     * Works like onFilterToggleEvent, but when hiding it also clears the sticker new-mark if it is
     * showing.
     */
    private fun onStyleToggleEvent(unit: Unit) {
        if (!styleViewModel.isVisible()) {
            hideBottomLayout(true, null)
            if (StickerRepository.isNewMarkVisible()) {
                StickerRepository.setNewMarkVisible(false)
            }
        } else {
            refreshLayout()
            cameraModel.setMoreLayerVisible(false, true)
        }
    }

    private fun isBothTrueForFilter(first: Boolean, second: Boolean): Boolean {
        return first && second
    }

    /**
     * A tap jumps the filter list and category strip to the top and scrolls the strip adapter to
     * category id 1L. It then cancels any queued fallbackRunnable and hides the shortcut.
     */
    private fun setupFilterFavoriteShortcut() {
        filterFavoriteShortcut.setOnClickListener {
            filterRecyclerView.scrollToPosition(0)
            filterCategoryRecyclerView.scrollToPosition(0)
            filterCategoryAdapter.setSelectedCategoryId(1L)

            filterFavoriteShortcut.removeCallbacks(fallbackRunnable)
            filterFavoriteShortcut.visibility = View.GONE
        }

        val star =
            filterFavoriteShortcut.findViewById<View>(R.id.filter_favorite_shorcut_star)!!
        val lp = star.layoutParams as ViewGroup.MarginLayoutParams
        // The star's height is the filter item size in pixels, rounded to nearest. For example,
        // 52.6 plus 0.5 truncates to 53.
        lp.height = (ColorResolver.getDimension(R.dimen.filter_item_size) + 0.5f).toInt()
    }

    /**
     * Mirrors the filter shortcut for styles, using category id 2L and cancelling
     * hideFilterRunnable.
     */
    private fun setupStyleFavoriteAnchor() {
        styleFavoriteAnchor.setOnClickListener {
            styleListRecyclerView.scrollToPosition(0)
            styleCategoryRecyclerView.scrollToPosition(0)
            styleCategoryAdapter.setSelectedId(2L)
            styleFavoriteAnchor.removeCallbacks(hideFilterRunnable)
            styleFavoriteAnchor.visibility = View.GONE
        }

        val star =
            styleFavoriteAnchor.findViewById<View>(R.id.style_favorite_star)!!
        val lp = star.layoutParams as ViewGroup.MarginLayoutParams
        lp.height = (ColorResolver.getDimension(R.dimen.filter_item_size) + 0.5f).toInt()
    }

    private fun updateCameraModeScroll(
        isScrolling: Boolean,
        position: Int
    ) {
        // The jump to the selected mode happens even when a mode change is still in progress
        // below.
        if (!isScrolling && currentTabIndex == -1) {
            cameraModeRecyclerView.scrollToPosition(cameraModeListAdapter.getSelectedPosition())
        }

        // While a mode change is running, the scroll is handed to applyZoomStateChange once the
        // first value passing isNotChecked arrives. If none arrives within 1500 ms, the timeout
        // error goes to onCameraModeError.
        if (cameraModeViewModel.getFlagValue()) {
            // Waits until the mode change has finished before scrolling
            disposables.add(
                cameraModeViewModel.getFlagStream()
                    .distinctUntilChanged()
                    .filter { isNotChecked(it) }
                    .take(1L)
                    .timeout(1500L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        onCameraModeApplied(isScrolling, position, it)
                    }, {
                        onCameraModeError(isScrolling, position, it)
                    })
            )
            return
        }
        // Out-of-range positions are ignored; position 5 with 5 items does nothing. The
        // user-change flag is set only when the target differs from the current selection.
        if (position >= 0 && position < cameraModeListAdapter.itemCount) {
            if (cameraModeListAdapter.getSelectedPosition() != position) {
                cameraModeViewModel.setModeChangedByUser(true)
            }
            cameraModeRecyclerView.smoothScrollToPosition(position)
        }
    }

    private fun isLoadingComplete(loadingState: StyleViewModel.LoadingState): Boolean {
        return loadingState == StyleViewModel.LoadingState.COMPLETE
    }

    /*
     * Wires the camera screen's bottom controls (filter, style, style search, filter store, gallery
     * and banners) to shared view models, analytics logging and screen launches. Filter and style
     * clicks go through two steps: the tooltip view model hands a flag to a callback, that callback
     * passes the flag to the badge banner view model, and only a false flag finally opens the filter
     * or style list. Banner clicks are logged and passed to BannerLinkHandler, and any intent it
     * produces is posted to activityViewModel.launchIntentEvent for the activity to start.
     * bindViewModelStreams merges aspect ratio, fold state, quality mode and color light into one
     * stream that recomputes the aspect ratio layout. The lateinit views must be assigned before the
     * bind methods run, or reading them throws.
     */

    private var lastStyleItem: StyleItem? = null

    protected lateinit var filterStoreView: View

    protected lateinit var cameraIcon: ImageView

    private lateinit var defaultStyleButton: ImageView

    /**
     * VisibleBannersEvent applies every listed banner as visible, while HiddenBannersEvent and
     * SingleBannerEvent apply banners as hidden; any other event type is ignored.
     */
    private fun onBadgeBannerEvent(event: BadgeBannerViewModel.Event) {
        if (event is BadgeBannerViewModel.Event.VisibleBannersEvent) {
            for (banner in event.bannerList) {
                updateBannerNewMark(banner, true)
            }
        } else if (event is BadgeBannerViewModel.Event.HiddenBannersEvent) {
            for (banner in event.bannerList) {
                updateBannerNewMark(banner, false)
            }
        } else if (event is BadgeBannerViewModel.Event.SingleBannerEvent) {
            updateBannerNewMark(event.banner, false)
        }
    }

    private fun hasCategoryId(id: Long, info: FilterCategoryInfo?): Boolean {
        return info != null && info.filterGroupId == id
    }

    /**
     * A null item throws at the non-null assertion. The logged id is read back from
     * styleViewModel.currentStyleItem rather than from the item, and is joined with cameraLogInfo by
     * a comma.
     */
    private fun onStyleSwiped(item: StyleItem?) {
        styleListAdapter.selectStyle(item!!)
        refreshStyleAdapters()
        AnalyticsLogger.logWithValue("camera", "style", "swipeStyle", "${styleViewModel.currentStyleItem.styleId},$cameraLogInfo")
    }

    private fun isConfirmScreen(screenState: CameraModel.ScreenState): Boolean {
        return screenState == CameraModel.ScreenState.CONFIRM
    }

    private fun bindTooltipClicks() {
        // Every view in the group gets the same handler, so a tap on any of them starts the filter
        // tooltip flow.
        GroupClickHelper.setOnClickListener(filtersBtnGroup) { onTooltipFilterClicked(it) }

        // 필터 스토어 버튼 클릭
        filterStoreView.setOnClickListener { onFilterStoreClicked(it) }
    }

    private fun bindStyleButtons() {
        // The handler is empty, so this view takes taps itself and they do not reach views behind
        // it.
        styleTouchBlockView.setOnClickListener { onBottomViewClicked(it) }
        // 스타일 버튼 클릭
        GroupClickHelper.setOnClickListener(styleBtnGroup) { onBannerViewClicked(it) }

        // 스타일 검색 버튼 클릭
        styleSearchButton.setOnClickListener { onStyleSearchClicked(it) }

        defaultStyleButton.setOnClickListener { resetStyle(true) }
    }

    /**
     * The result is discarded, so success ends in the same applyCameraMode call that the error
     * path uses.
     */
    private fun onCameraModeApplied(front: Boolean, index: Int, @Suppress("UNUSED_PARAMETER") result: Boolean?) {
        updateCameraModeScroll(front, index)
    }

    @Suppress("UNUSED_PARAMETER")
    private fun pickFlag(flag: Boolean?, state: StyleViewModel.LoadingState): Boolean {
        // Returns the flag as given and ignores the loading state; a null flag throws.
        return flag!!
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onTooltipFilterClicked(it: View) {
        // First step of the filter flow: the tooltip view model resolves a flag, and
        // onFilterFlagChanged then hands it to the badge banner view model.
        tooltipViewModel.handleFilterClick { onFilterFlagChanged(it as Boolean) }
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onBottomViewClicked(it: View) {
        // 하단 메뉴 클릭시 들어오지않도록
    }

    /**
     * Ad SDK banners return before anything is logged. Example: a banner with displayGapSec 2 is
     * recorded as shown and the manager reloads before link handling, while any other value goes
     * straight to link handling.
     */
    private fun onBannerClicked() {
        BannerManager2.getInstance().getBanner()?.let { banner ->
            if (banner.isAdSdk()) return

            AnalyticsLogger.logWithValue("camera", "banner", "click", "BN:" + banner.id)
            if (banner.displayGapSec == 2L) {
                BannerManager.recordBannerShown(banner)
                BannerManager2.getInstance().reload()
            }
            BannerLinkHandler.handleBanner(activity, banner, { intent -> dispatchBannerIntent(intent as Intent) }, null)
        }
    }

    private fun scrollCategoryListTo(position: Int) {
        categoryRecyclerView.smoothScrollToPosition(position)
    }

    @Suppress("UNUSED_PARAMETER")
    private fun alwaysTrue(it: Unit): Boolean {
        return true
    }

    /**
     * Example: (false, true, false) gives true. (false, false, null) gives false without reading
     * hidden. With either input true and hidden null, the assertion throws.
     */
    private fun shouldEnableFavorite(first: Boolean, second: Boolean, hidden: Boolean?): Boolean {
        return if (first || second) !hidden!! else false
    }

    private fun onFilterFlagChanged(filterFlag: Boolean) {
        badgeBannerViewModel.runFilterTooltip(filterFlag) { onFilterSelected(it) }
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onBannerViewClicked(it: View) {
        val banner = BannerManager2.getInstance().getStyleBanner()
        // The banner link is followed only if the camera is not a preview camera, a badge banner
        // exists, banners are enabled, the banner has no sticker (stickerId 0) and it has a link
        // or scheme; otherwise the click goes on to the style tooltip flow.
        if (!cameraModel.isPreviewCamera() && banner != null && bannerEnabled && banner.stickerId == 0L &&
            (banner.link.isNotEmpty() || banner.scheme.isNotEmpty())
        ) {
            AnalyticsLogger.logWithValue("camera", "banner", "click", "BN:" + banner.id)
            BannerLinkHandler.handleBanner(activity, banner, { intent -> dispatchBannerLinkIntent(intent as Intent) }, null)
            // Runs after the link is handed off, so the banner is marked clicked even if handling
            // produced no intent.
            markBannerClicked(banner)
            return
        }
        tooltipViewModel.handleStyleClick { onStyleFlagChanged(it as Boolean) }
    }

    private fun dispatchBannerIntent(intent: Intent) {
        // Intents are posted as an event instead of being started here, so the activity view
        // model's observer decides when to launch them.
        activityViewModel.handleIntent(intent)
    }

    /**
     * The stack trace is printed, loading is cleared and the camera mode is still applied for the
     * requested front and index, so a failure leaves the screen no longer loading.
     */
    private fun onCameraModeError(front: Boolean, index: Int, throwable: Throwable?) {
        throwable?.printStackTrace()
        cameraModeViewModel.setFlag(false)
        updateCameraModeScroll(front, index)
    }

    private fun createGnbViewModel(): GNBViewModel {
        // Scoped to the activity, so each call returns the same GNBViewModel instance that other
        // activity-scoped users share.
        return ViewModelProvider(activity).get(GNBViewModel::class.java)
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onStyleListLoaded(loaded: Boolean?) {
        // The last used style id is restored from preferences and selected before the list items
        // are submitted, so the adapter receives items with the saved style already chosen.
        val styleId = CameraPreferences.getInstance().getLastStyleId()
        selectStyle(StickerRepository.findById(styleId))
        styleListAdapter.updateItems(styleViewModel.styleItems)
    }

    private fun onFilterSelected(filterFlag: Boolean) {
        // A true flag ends the flow here; only false goes on to the guide popup and the filter
        // list.
        if (filterFlag) return

        // The safe cast makes hosts that are not a CameraActivity skip the popup, so the hard cast
        // below runs only when the activity really is a CameraActivity; external mode also skips
        // it.
        if ((activity as? CameraActivity)?.canShowGuidePopup() == true && !isExternalMode()) {
            sanGuidePopupViewModel.showGuidePopup(SanGuidePopupViewModel.Position.CAMERA_FILTER, activity, (activity as CameraActivity).supportFragmentManager, null)
        }

        openFilterList(true)
        AnalyticsLogger.logWithValue("camera", "bottom", "filter", cameraLogInfo)
    }

    private fun dispatchBannerLinkIntent(intent: Intent) {
        activityViewModel.handleIntent(intent)
    }

    private fun isStyleSticker(selection: StickerSelection): Boolean {
        // Destructuring takes the selection's first component, the sticker, and reads only its
        // content type.
        val (sticker) = selection
        return sticker.contentType == SodaStickerContentType.SODA_STYLE
    }

    private fun onFavoriteChanged(favorite: Boolean?) {
        favoriteViewModel.setSelected(favorite!!)
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onFilterStoreClicked(v: View) {
        // Opening the store is posted through MainThreadRunner instead of running inside the click
        // callback.
        MainThreadRunner.post { openFilterStore() }
    }

    private fun onStyleFlagChanged(styleFlag: Boolean) {
        // Second step of the style flow: the badge banner view model gets the tooltip flag and
        // reports back to onStyleButtonSelected.
        badgeBannerViewModel.runStyleTooltip(styleFlag) { onStyleButtonSelected(it) }
    }

    private fun openGallery() {
        // The gallery click log is started before launching, and the gallery gets the external
        // mode and preview camera flags.
        ClickLogCodes.start(ClickLogCodes.GALLERY)
        GalleryActivity.startGallery(activity, null, isExternalMode(), fromPreviewCamera = cameraModel.isPreviewCamera())
        activity.overridePendingTransition(R.anim.activity_enter_from_bottom, R.anim.fade_out)
    }

    private fun invert(value: Boolean?): Boolean {
        return !value!!
    }

    private fun matchesCategoryId(id: Long, info: FilterCategoryInfo?): Boolean {
        return info != null && info.filterGroupId == id
    }

    private fun onStyleLoadFailed(throwable: Throwable?) {
        throwable?.printStackTrace()
    }

    private fun openFilterStore() {
        AnalyticsLogger.log("camera", "filter", "selectStore")
        // The store is opened by selecting a GNB sub menu with the filter entrance type, not by
        // starting an activity here.
        gnbViewModel.selectMenu(GnbMenuState.MenuEntry(GNBMenuType.SUB_CAMERA_STORE, StoreMainActivity.EntranceType.FILTER, false))
    }

    private fun onStyleButtonSelected(selectFilter: Boolean) {
        // As in the filter flow, a true flag stops here. After the optional guide popup, the list
        // is made visible and prepared before being logged as opened by click, style mode is
        // entered and the style list click log is started.
        if (selectFilter) return
        if ((activity as? CameraActivity)?.canShowGuidePopup() == true && !isExternalMode()) {
            sanGuidePopupViewModel.showGuidePopup(SanGuidePopupViewModel.Position.CAMERA_STYLE, activity, (activity as CameraActivity).supportFragmentManager, null)
        }

        setStyleListVisible(true)
        prepareStyleList()
        AnalyticsLogger.logWithValue(
            "camera", "style", "openStyleList",
            listOf(cameraLogInfo, "Open_type" to "click")
        )

        hideNewMarks()
        AnalyticsLogger.logWithValue("camera", "bottom", "style", cameraLogInfo)

        ClickLogCodes.start(ClickLogCodes.STYLE_LIST)
    }

    private fun openStyleSearch() {
        AnalyticsLogger.logWithValue("camera", "style", "selectsearchBtn", cameraLogInfo)
        // Uses the same slide-up enter and fade-out transition as the gallery.
        StudioTemplateSearchActivity.launch(activity)
        activity.overridePendingTransition(R.anim.activity_enter_from_bottom, R.anim.fade_out)
    }

    /**
     * Button state is updated first. Entering style mode also refreshes the style button, and
     * leaving it exits style mode. Both branches then update the bottom menu and redraw only the
     * adapter row of the currently selected style.
     */
    private fun onStyleStateChanged(checked: Boolean) {
        updateStyleButtonState()
        if (checked) {
            hideNewMarks()
            refreshAspectRatioStyle()
        } else {
            updateStyleLayoutVisibility()
        }
        postUpdateLayout()
        styleListAdapter.notifyItemChanged(styleListAdapter.items.indexOf(styleViewModel.currentStyleItem))
    }

    private fun onFavoriteError(t: Throwable) {
        t.printStackTrace()
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onStyleSearchClicked(view: View) {
        openStyleSearch()
    }

    private fun hideStyleContainer() {
        styleContainerLayout.visibility = View.GONE
    }

    /**
     * Exactly one side is shown as selected: its text is selected and its dot visible, while the
     * other side's text is cleared and its dot set to GONE.
     */
    private fun setSeekBarDots(showLeft: Boolean) {
        if (showLeft) {
            seekBarLeft.isSelected = true
            seekBarRight.isSelected = false
            seekBarSelectDotLeft.visibility = View.VISIBLE
            seekBarSelectDotRight.visibility = View.GONE
        } else {
            seekBarLeft.isSelected = false
            seekBarRight.isSelected = true
            seekBarSelectDotLeft.visibility = View.GONE
            seekBarSelectDotRight.visibility = View.VISIBLE
        }
    }

    /**
     * Quality mode is reduced to an active/inactive Boolean with distinctUntilChanged, so a switch
     * between two active modes does not emit again. combineLatest waits until all four sources
     * have emitted once, then recomputes on every change. The subscription joins
     * cameraController's disposables and is disposed with them.
     */
    private fun bindViewModelStreams() {
        val cameraDisposables = cameraController.disposables
        val aspectRatio = ratioViewModel.observeRatio()
        val folded = foldStateViewModel.getTableModeObservable()
        val qualityMode = qualityModeViewModel.modeObservable
            .map { isHdMode(it) }
            .distinctUntilChanged()
        val colorLight = colorLightViewModel.enabledStream
        cameraDisposables.add(
            Observable.combineLatest(
                aspectRatio,
                folded,
                qualityMode,
                colorLight,
                Function4 { type: AspectRatioType, isFolded: Boolean, isQuality: Boolean, isColorLight: Boolean ->
                    toAspectRatioPair(type, isFolded, isQuality, isColorLight)
                }
            ).subscribe { applyAspectRatio(it) }
        )
    }

    /*
     * Builds and wires the camera screen's bottom panel: it binds buttons, lists, seek bar and style
     * panels from an inflated view, sets up the horizontally scrolling filter list, and decides
     * whether the shutter may fire. bindViews has to run before anything else, because it fills the
     * lateinit fields and hands views to setters such as setFilterListRecyclerView, which
     * setupFilterList later reads back through getters. Scroll events on the filter list lead to two
     * things: visibility logging on a background executor, and applyFilterItem calls on the main
     * thread. Filter state from CameraFilterViewModel arrives through an observer tied to the
     * activity's lifecycle.
     */
    /**
     * Holds the injected view models and the filter adapter listener for its whole life. Subclasses
     * reach only the protected fields and must supply the getters and setters this class calls.
     */

    private lateinit var shortcutView: View

    private lateinit var pinStyleLayout: ViewGroup

    private lateinit var videoTimeRecordIcon: ImageView

    private lateinit var cameraAngleToggleLayout: FrameLayout
    private lateinit var bottomContentsContainer: FrameLayout

    /**
     * Ignores which view was clicked; any click clears the style selection through
     * resetStyle.
     */
    private fun onViewClicked(layout: BaseCameraBottomLayout, view: View) {

        layout.resetStyle(true)
    }

    /**
     * The result depends only on feed camera mode: it is false in feed mode and true otherwise,
     * whatever time is passed.
     */
    private fun isNotBlocked(layout: BaseCameraBottomLayout, time: Long?): Boolean {
        val isFeed = layout.isFeedCameraMode()

        return !isFeed
    }

    /**
     * Walks from the last index down to the first, so last = 5 and first = 3 logs items 5, 4, 3 in
     * that order. findFirst/LastCompletelyVisibleItemPosition return -1 when no item is fully
     * visible. The i >= 0 check skips that value, so first = -1 and last = 4 logs 4 down to 0, and
     * both at -1 logs nothing.
     */
    private fun recordVisibleItems(lastVisible: Int, firstVisible: Int, layout: BaseCameraBottomLayout) {
        for (i in lastVisible downTo firstVisible) {
            if (i >= 0) {
                CameraStats.PermissionHelper.logVisibleFilter(layout.filterListAdapter.getModelAt(i))
            }
        }
    }

    /**
     * Relies on bindViews having already stored the RecyclerView. The data observer is registered
     * before the adapter is attached, so no insertion event is missed.
     */
    private fun setupFilterList() {
        filterLayoutManager = CenterLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        filterListAdapter = (
            FilterListAdapter(
                cameraFilterViewModel,
                cameraFilterViewModel,
                filterClickListener,
                dynamicUIManager.getFilterListConfig()
            )
        )

        filterListAdapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(startPosition: Int, itemCount: Int) {
                val firstVisibleItem = filterLayoutManager!!.findFirstCompletelyVisibleItemPosition()

                // Re-anchor the list at position 2 when items are inserted near the start
                if (firstVisibleItem <= 2) {
                    val offset = filterListRecyclerView.computeHorizontalScrollOffset()
                    // Worked example: a scroll offset of 300 px at density 3 gives filterWidth 3,
                    // so position 2 is placed 303 px left of the list start.
                    val filterWidth = DensityUtils.dp(1.0F)
                    filterLayoutManager!!.scrollToPositionWithOffset(2, -offset - filterWidth)
                }
            }
        })

        filterListRecyclerView!!.setAdapter(filterListAdapter)
        filterListRecyclerView!!.setLayoutManager(filterLayoutManager)

        // Bound to the activity's lifecycle, so state updates stop once the activity is destroyed
        // and need no manual removal.
        cameraFilterViewModel.observeFilterState(activity, Observer { status ->
            onFilterStateChanged(status)
        })

        registerFilterListener()
        filterListRecyclerView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Scroll callbacks can still arrive after the list leaves the window; the views
                // they touch may then be gone.
                if (!recyclerView.isAttachedToWindow) return

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Positions are read here on the main thread and captured by value, so the
                    // background logging works on a snapshot even if the list changes afterwards.
                    val firstVisibleItem = filterLayoutManager!!.findFirstCompletelyVisibleItemPosition()
                    val lastVisibleItem = filterLayoutManager!!.findLastCompletelyVisibleItemPosition()

                    com.linecorp.sodacam.android.utils.concurrent.ThreadPools.backgroundExecutor.execute {
                        recordVisibleItems(lastVisibleItem, firstVisibleItem, this@BaseCameraBottomLayout)
                    }

                    val adapterItemCount = filterListAdapter.itemCount
                    // True only when the last fully visible item is the adapter's final item. For
                    // example, with 20 items and lastVisibleItem 19, item 19 is applied.
                    if (adapterItemCount == lastVisibleItem + 1) {
                        val adapterModel = filterListAdapter.getModelAt(lastVisibleItem)
                        applyFilterItem(adapterModel)
                    }

                    // A drag and the scroll's end reach setStyleListVisible too, which leaves the
                    // open filter list as it is.
                    setStyleListVisible(false)
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    setStyleListVisible(true)
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (!recyclerView.isAttachedToWindow) return

                // While a category selection is pending, every scroll frame applies whichever item
                // is first fully visible. The selection therefore follows the list until the
                // scrolling that the category jump started comes to rest.
                if (isCategorySelectionPending) {
                    val firstVisibleItem = filterLayoutManager!!.findFirstCompletelyVisibleItemPosition()
                    val adapterModel = filterListAdapter.getModelAt(firstVisibleItem)
                    applyFilterItem(adapterModel)
                }
            }
        })
    }

    /**
     * Checks run cheapest first and stop at the first block. If nothing blocks, the controller
     * makes the final decision.
     */
    private fun isShutterEnabled(): Boolean {
        // Shooting is blocked while the loading animation is shown
        if (cameraModel.showLoadingAnimation) return false
        if (AnimationStateHolder.isAnimating()) return false

        var isBurstActive = false
        // The burst flag is read only where burst shots are supported; otherwise canTakePicture
        // always receives false.
        if (burstShotViewModel.isSupported()) {
            isBurstActive = burstShotViewModel.isCounting
        }
        return controller.canTakePicture(isBurstActive)
    }

    /**
     * Must run once, before any other method here: reading a lateinit field before it is assigned
     * throws UninitializedPropertyAccessException.
     */
    protected open fun bindViews(view: View) {

        mainLayout = view.findViewById(R.id.main_layout)!!

        (mainLayout.layoutParams as ViewGroup.MarginLayoutParams).height =
            dynamicUIManager.getBottomBarHeight()

        btnGroupLayout = view.findViewById(R.id.take_bottom_button_group)!!
        filtersBtn = view.findViewById(R.id.take_filters)!!
        videoTimeTextView = view.findViewById(R.id.video_time)!!
        videoTimeRecordIcon = view.findViewById(R.id.video_time_record_icon)!!
        shutter = view.findViewById(R.id.take_btn_shoot)!!
        shutterBtn = shutter
        filtersBtnText = view.findViewById(R.id.take_filters_text)!!
        filterNewMark = view.findViewById(R.id.filter_new_mark)!!
        filtersBtnGroup = view.findViewById(R.id.take_filters_group_btn)!!
        beautyBtn = view.findViewById(R.id.take_btn_beauty)!!
        animationBeautyBtn = view.findViewById(R.id.take_btn_beauty_fake_animation_view)!!
        beautyBtnText = view.findViewById(R.id.take_btn_beauty_text)!!
        beautyNewMark = view.findViewById(R.id.beauty_new_mark)!!
        beautyBtnGroup = view.findViewById(R.id.take_btn_beauty_group_btn)!!
        styleBtn = view.findViewById(R.id.take_btn_style)!!
        animationStyleBtn = view.findViewById(R.id.take_btn_style_fake_animation_view)!!
        styleBtnText = view.findViewById(R.id.take_btn_style_text)!!
        styleNewMark = view.findViewById(R.id.style_new_mark)!!
        styleListGroup = view.findViewById(R.id.style_list_group)!!
        styleBtnGroup = view.findViewById(R.id.take_btn_style_group_btn)!!
        styleListRecyclerView = view.findViewById(R.id.take_style_list_view)!!

        styleFavoriteAnchor = view.findViewById(R.id.layout_style_favorite_anchor)!!

        styleCategoryRecyclerView = view.findViewById(R.id.style_category_recycler_view)!!
        cameraModeRecyclerView = view.findViewById(R.id.camera_mode_recycler_view)!!
        // The scheme tabs (CameraBottomEventLayout.selectTab) wait for this bottom list to be laid out.
        recyclerView = cameraModeRecyclerView
        filterFavoriteShortcut = view.findViewById(R.id.filter_favorite_shortcut_view)!!
        filterListGroup = view.findViewById(R.id.filter_list_group)!!
        filterListRecyclerView = view.findViewById(R.id.filter_recycler_view)!!
        filterRecyclerView = filterListRecyclerView
        filterCategoryRecyclerView = view.findViewById(R.id.filter_category_recycler_view)!!
        filterStoreView = view.findViewById(R.id.filter_store_view)!!
        sodaPowerSeekBarGroup = view.findViewById(R.id.seek_bar_group)!!
        seekBarContainer = sodaPowerSeekBarGroup
        sodaPowerSeekBar = view.findViewById(R.id.take_effect_power)!!
        sodaPowerSeekbar = sodaPowerSeekBar
        seekBarLeft = view.findViewById(R.id.seek_bar_left)!!
        seekBarRight = view.findViewById(R.id.seek_bar_right)!!
        seekBarSelectDotLeft = view.findViewById(R.id.select_dot_left)!!
        seekBarSelectDotRight = view.findViewById(R.id.select_dot_right)!!
        contentFavoriteGroup = view.findViewById(R.id.favorite_layout)!!
        favoriteBtn = contentFavoriteGroup.findViewById(R.id.btn_favorite)!!
        compareIcon = view.findViewById(R.id.compare_icon)!!
        cameraIconContainer = view.findViewById(R.id.camera_banner)!!
        closeButton = view.findViewById(com.naver.gfpsdk.R.id.close_button)!!
        styleSearchButton = view.findViewById(R.id.style_search_button)!!
        // The style search button is hidden in preview camera mode.
        ViewUtils2.setVisible(styleSearchButton, !cameraModel.isPreviewCamera())
        defaultStyleButton = view.findViewById<ImageView>(R.id.style_default_button)!!
        styleCategoryBackground = view.findViewById(R.id.style_category_background_view)!!
        filterCategoryBackground = view.findViewById(R.id.filter_category_background_view)!!
        categoryTooltip = view.findViewById(R.id.category_tooltip)!!
        styleDownloadingView = view.findViewById(R.id.style_downloading_view)!!
        styleNetworkFailView = view.findViewById(R.id.style_network_fail_view)!!
        styleListView = view.findViewById(R.id.style_list_view)!!
        distortionCompareButton = view.findViewById(R.id.distortion_compare_btn)!!
        styleDownloadingIcon = view.findViewById(R.id.downloading_icon)!!
        missionThumbnail = MissionThumbnail(view.findViewById(R.id.mission_thumbnail)!!)
        shutterTooltip = view.findViewById(R.id.shutter_tooltip)!!

        // Loaded with the application context, so it does not keep a reference to the activity.
        val styleLodingAniUP =
            AnimationUtils.loadAnimation(SodaApplication.getContext(), R.anim.downloading_progress_anim)
        // Assigning View.animation attaches the animation to the downloading icon without calling
        // startAnimation here.
        styleDownloadingIcon.animation = styleLodingAniUP

        pinStyleLayout = styleListView.findViewById(R.id.layout_pin_style)!!

        // Clicking a pinned style branches on download state. A downloaded style is selected with
        // the flag true and its item refreshed; any other style goes to showStyleItem instead.
        setStyleBinding(PinStyleBinder(pinStyleLayout, object : PinStyleBinder.OnPinStyleListener {
            override fun onClickPinStyle(item: StyleItem) {
                if (item.isReadyState) {
                    onStyleItemClicked(item, true)
                    refreshStyleItem(item)
                } else {
                    downloadStyle(item, true)
                }
            }
        }))
        styleNetworkFailStr = view.findViewById(R.id.network_fail_str)!!
        styleDownloadingStr = view.findViewById(R.id.downloading_text)!!
        downloadRetryText = view.findViewById(R.id.download_retry)!!
        galleryBtn = view.findViewById(R.id.take_gallery_btn)!!
        galleryResult = view.findViewById(R.id.take_gallery_result)!!
        galleryBtnText = view.findViewById(R.id.take_gallery_text)!!
        galleryView = view.findViewById(R.id.take_gallery_view)!!
        cameraAngleToggle = view.findViewById(R.id.camera_angle_toggle)!!
        lensAngleBtn = cameraAngleToggle
        cameraAngleToggleLayout = view.findViewById<FrameLayout>(R.id.camera_angle_toggle_layout)!!
        // Feed camera mode shifts the angle toggle 10 dp in from the end edge; other modes keep
        // the margin from the layout.
        if (cameraModel.cameraRunMode.runMode.isFeedCamera) {
            val toggleParams = cameraAngleToggleLayout.layoutParams as ViewGroup.MarginLayoutParams
            toggleParams.marginEnd = DensityUtils.dp(10f)
        }
        // The filter store entry is hidden whenever the run mode is a preview camera.
        ViewUtils2.setVisible(filterStoreView, !cameraModel.cameraRunMode.runMode.isPreviewCamera())
        bottomContentsContainer=view.findViewById<FrameLayout>(R.id.bottom_contents_fragment_container)!!
        eventCameraNameView = view.findViewById(R.id.event_camera_name)!!
        eventCameraLikeBtn = view.findViewById(R.id.btn_event_camera_like)!!
        eventCameraLikeView = view.findViewById(R.id.event_camera_like)!!
        eventCameraGalleryView = view.findViewById(R.id.event_camera_gallery_button)!!

        // Anchors are registered only after every view is bound. The gallery view comes from
        // getGalleryView, so the setter that stores it must already have run above.
        tooltipViewModel.observeViewLayout(styleBtn)
        tooltipViewModel.observeViewLayout(beautyBtn)
        tooltipViewModel.observeViewLayout(filtersBtn)
        tooltipViewModel.observeViewLayout(galleryView)
    }

    /*
     * Abstract base for the camera screen's bottom controls. It connects a horizontal style list,
     * filter favorites, beauty-button animation, banner animation and the gallery button to several
     * view models. State flows in through LiveData observers and an Rx selection stream, which is held
     * in `disposables`. Those observers call handlers that flip selection flags, refresh pinned-style
     * thumbnails and redraw the layout. User actions flow out through the StyleListAdapter listener
     * into selection, download, pin and promotion handling. setupStyleList must run before any scroll
     * or selection handler touches the lateinit `styleListAdapter`, and the layout manager must be
     * installed before it is read back.
     */
    /**
     * Holds view references and view models shared by all handlers. Every lateinit view must be
     * assigned before a handler reads it, or Kotlin throws UninitializedPropertyAccessException.
     */

    /**
     * While true, each onScrolled of the style list re-selects the category of the first fully
     * visible style. scrollToStyleCategory clears it once the target category is found in the
     * category adapter.
     */
    protected var isCategorySelectionPending: Boolean = false
    private var isVisible: Boolean = false
    /**
     * When true, tapping a locked style that has a promotion only reserves it with
     * promotionPopupHandler instead of showing the popup.
     */
    private var skipPromotionPopup: Boolean = false
    protected lateinit var styleListRecyclerView: RecyclerView
    protected lateinit var controlGroup: Group
    protected lateinit var pinStyleImg: ImageView
    /**
     * Replaced with a fresh set on every setupBannerAnimator call, so only the most recent
     * banner's listener is attached.
     */
    private var bannerAnimatorSet = AnimatorSet()
    /**
     * Started by onBeautyChanged only when no list is open, no video is recording and no capture
     * timer is counting.
     */
    private var beautyAnimatorSet = AnimatorSet()
    private lateinit var lazyValue: LazyValue<*>

    /**
     * indexOf returns -1 when the category is absent from the category adapter. In that case the
     * category list does not scroll and the pending flag stays set. The style list still jumps to
     * the category's first style, aligned to the start with offset 0.
     */
    private fun scrollToStyleCategory(item: StyleCategoryItem) {
        val position = styleCategoryAdapter.getItems().indexOf(item)
        if (position != -1) {
            isCategorySelectionPending = false
            styleCategoryRecyclerView.smoothScrollToPosition(position)
        }
        val pos = StickerRepository.getFirstPosition(item)
        styleListLayoutManager.scrollToPositionWithOffset(pos, 0)
    }

    /**
     * The style is reset only while the preview runs, so a reset event during capture is dropped.
     */
    private fun onStyleResetEvent() {
        if (controller.isPreviewRunning()) {
            resetStyle(false)
        }
    }

    private fun isHdMode(qualityMode: QualityMode): Boolean {
        return qualityMode.isHdMode()
    }

    /**
     * Compares with equals, so any second element other than StyleItem.empty(), including null,
     * counts as selected.
     */
    private fun hasStyleSelected(pair: Pair<*, *>): Boolean {
        return pair.second != StyleItem.empty()
    }

    private fun onRatioStateChanged() {
        refreshRatioLayout()
    }

    /**
     * All animators start together, and the banner is shown only when the whole set ends.
     */
    private fun setupBannerAnimator(animators: List<Animator>, banner: Banner, text: String) {
        bannerAnimatorSet = AnimatorSet()
        bannerAnimatorSet.removeAllListeners()
        bannerAnimatorSet.playTogether(animators)
        bannerAnimatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                updateBannerView(banner)
            }
        })
    }

    /**
     * The original filter and SodaFilterListModel.NULL cannot be favorited. For any other filter
     * the flag is inverted and persisted through AppGraph.execute. The favorite icon is updated
     * only if this filter is the current selection.
     */
    private fun toggleFilterFavorite(model: SodaFilterListModel) {
        if (model != cameraFilterViewModel.getOriginalFilter() && model != SodaFilterListModel.NULL) {
            filterRecyclerView.itemAnimator = FilterListItemAnimator()
            vibrate()
            val isFavorite = model.isFavorite
            val favorite = !isFavorite
            AppGraph.getInstance().execute { saveFavorite(model, favorite) }
            if (cameraFilterViewModel.selectedSodaFilterModel.id == model.id) {
                favoriteViewModel.setSelected(favorite)
            }
            if (!isFavorite) {
                AnalyticsLogger.log("camera", "filter", "favoritefilteradd", model.ndsValue + "," + getCameraTag())
                filterListAdapter.addFavorite(model)
                filterFavoriteShortcut.visibility = View.VISIBLE
                // Removing the pending hide before reposting means repeated adds restart the full
                // 2000 ms window, instead of hiding at the first add's deadline.
                filterFavoriteShortcut.removeCallbacks(hideFavoriteShortcutRunnable)
                filterFavoriteShortcut.postDelayed(hideFavoriteShortcutRunnable, 2000L)
                return
            }
            AnalyticsLogger.log("camera", "filter", "favoritefilterdelete", model.ndsValue + "," + getCameraTag())
            // The fallback is resolved from the favorite-list copy of the filter before that copy
            // is removed from the adapter.
            val favoriteModel = cameraFilterViewModel.findFilterModel(
                SodaFilterListModel.SodaFilterListModelType.Favorite,
                model.id,
            )
            val replacement = cameraFilterViewModel.getFallbackFilter(favoriteModel)
            filterListAdapter.removeFavorite(model)
            // The removed favorite was the selected filter, so move the selection to its replacement
            if (cameraFilterViewModel.selectedSodaFilterModel.isSameItem(favoriteModel)) {
                // The selection is tagged FilterSelectFrom.AUTO because the removal triggered it,
                // not a user tap.
                cameraFilterViewModel.selectFilter(
                    replacement,
                    false,
                    false,
                    false,
                    controller.isFrontCamera(),
                    qualityModeViewModel.mode,
                    !isFeedCameraMode(),
                    cameraModel.cameraRunMode.runMode.isNormal(),
                    FilterSelectFrom.AUTO,
                )
                favoriteViewModel.setSelected(replacement.isFavorite)
                updateFilterSelection(replacement)
                refreshLayout()
            }
        }
    }

    /**
     * Mode changes are blocked during capture, except when the screen is already waiting to return
     * to preview.
     */
    private fun isModeChangeAllowed(): Boolean {
        return !controller.isTaking() ||
            ValueUtils.getValue(cameraModel.screenState) == CameraModel.ScreenState.WAITING_UNTIL_MOVE_TO_PREVIEW
    }

    private fun setupGalleryButton() {
        galleryBtn.setOnClickListener { onGalleryButtonClick() }
    }

    /**
     * Order matters here. The adapter gets its view model and pinned style before the observers
     * can deliver changes, and styleListLayoutManager must be assigned before it is read on the next
     * lines.
     */
    private fun setupStyleList() {
        styleListAdapter = StyleListAdapter(DensityUtils.dpToPx(54.0f), false)
        styleListAdapter.styleViewModel = styleViewModel
        styleListAdapter.updatePinStyle(pinStyle.getCurrentPinStyle() != null)
        styleViewModel.indexLiveData.observe(activity) { pair -> onStyleSelectionChanged(pair) }

        // The selection stream is observed on the main thread because its handler mutates views
        // and adapter items. Its subscription lives in `disposables` so it is released with them.
        disposables.add(
            styleViewModel
                .styleChangeSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { pair -> onStylePairChanged(pair) },
        )

        styleViewModel
            .refreshLiveData
            .observe(activity) { loaded -> onFilterStateChanged(loaded) }

        styleListAdapter.setOnItemListener(
            object : StyleListAdapter.OnItemListener {
                // The style is reloaded through the view model, and the thumbnail of the copied
                // item is refreshed in the completion callback.
                override fun onReload(copiedItem: StyleItem3) {
                    styleViewModel.reloadStyle(copiedItem.getStyleItem()) { _, _ ->
                        updateThumbnail(styleViewModel.getStyleItem(copiedItem.getStyleId(), 0))
                    }
                }

                override fun onClick(copiedItem: StyleItem) {
                    onStyleItemClicked(styleViewModel.findMatchingStyle(copiedItem), direct = true)
                }

                override fun isClickable(): Boolean {
                    return true
                }

                // After a successful download, control re-enters onClick with the same copied
                // item, which resolves the original item again.
                override fun onDownload(copiedItem: StyleItem) {
                    val current = styleViewModel.findMatchingStyle(copiedItem)
                    styleViewModel.downloadStyle(current.style) { done -> if (done) onClick(copiedItem) }
                }

                override fun onPinChanged(copiedItem: StyleItem, pinned: Boolean) {
                    updatePinnedStyle(copiedItem, pinned)
                }

                // A finished download is logged with the original item's value and then applied as
                // a camera event.
                override fun onDownloaded(copiedItem: StyleItem, restore: Boolean, isClick: Boolean) {
                    val newStyleItem = styleViewModel.findMatchingStyle(copiedItem)
                    AnalyticsLogger.log("camera", "style", "downloadStyle", newStyleItem.ndsValue + "," + getCameraTag())
                    applyCameraEvent(newStyleItem, restore, isClick)
                }
            },
        )

        // The adapter's taps (and a scheme's pick) end here: the listed original is applied to the
        // camera (downloaded first when needed); a long press on a locked one shows its promotion.
        styleListAdapter.onStyleClickListener = object : StyleListAdapter.OnStyleClickListener {
            override fun onUnlockRequested(item: StyleItem3) {
                promotionPopupHandler.showPopup(true, activity.supportFragmentManager, item)
            }

            override fun onStickerSelected(item: StyleItem) {
                styleListAdapter.refreshItem(item)
            }

            override fun onBlockedStyleSelected(item: StyleItem) {
                styleListAdapter.refreshItem(item)
            }

            override fun onStickerApply(item: StyleItem, fromScheme: Boolean) {
                onStyleClick(item, true, fromScheme)
            }

            override fun onStyleClick(item: StyleItem, isClicked: Boolean, fromScheme: Boolean) {
                val style = styleViewModel.findMatchingStyle(item)
                selectStyleForNClick(style, fromScheme)
                // A style not on disk yet is downloaded first and applied once it is, as onDownload does.
                if (!style.isDownloaded) {
                    styleViewModel.downloadStyle(style.style) { done -> if (done) applyStyleItem(style, isClicked) }
                    return
                }
                applyStyleItem(style, isClicked)
            }
        }

        styleListRecyclerView.adapter = styleListAdapter

        // The layout manager is horizontal and not reversed.
        styleListLayoutManager = CenterLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        styleListRecyclerView.layoutManager = styleListLayoutManager
        styleListRecyclerView.itemAnimator = FilterListItemAnimator()

        styleViewModel.postStyleListUpdate()
        styleListRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            // Runs only while attached. At idle, the fully visible range is scanned in reverse on
            // a background pool. For example, first 2 and last 5 check positions 5, 4, 3, 2 and
            // log those not yet exposed. If the last fully visible item is the final one
            // (itemCount 10, lastVisible 9), its category is selected so reaching the end
            // highlights the last category.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (recyclerView.isAttachedToWindow) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        val firstVisible =
                            styleListLayoutManager.findFirstCompletelyVisibleItemPosition()
                        val lastVisible =
                            styleListLayoutManager.findLastCompletelyVisibleItemPosition()
                        // Report the fully visible styles that were not exposed yet
                        val visibleItems = (lastVisible downTo firstVisible).filter { it >= 0 }.map { styleListAdapter.getItemAt(it) }
                        ThreadPools.CPU_EXECUTOR.execute {
                            for (item in visibleItems) {
                                if (!item.isExposed()) {
                                    CameraStats.logStyleExposure(item)
                                }
                            }
                        }
                        if (styleListAdapter.itemCount == lastVisible + 1) {
                            isStyleScrollTarget(styleListAdapter.getItemAt(lastVisible), true)
                        }
                        setStyleListVisible(false)
                        return
                    }
                    // Dragging and idle reach setStyleListVisible too, which leaves the open style list as it is.
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        setStyleListVisible(true)
                        return
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Follows categories only while a category selection is pending, so ordinary
                // scrolling does not change the category.
                if (!recyclerView.isAttachedToWindow || !isCategorySelectionPending) return
                val firstVisibleItemPosition =
                    styleListLayoutManager.findFirstCompletelyVisibleItemPosition()
                val model = styleListAdapter.items[firstVisibleItemPosition]
                isStyleScrollTarget(model, true)
            }
        })
    }

    private fun onBannerReady(banner: Banner) {
        isBannerShowing = true
        updateBannerView(banner)
    }

    /**
     * Logs only downloaded styles outside FeedCameraActivity. Select_type is "scheme" when
     * fromScheme is true and "click" otherwise.
     */
    private fun selectStyleForNClick(item: StyleItem, fromScheme: Boolean = false) {
        if (item.isReadyState && activity !is FeedCameraActivity) {
            AnalyticsLogger.log("camera", "style", "selectStyle", item.ndsValue + "," + getCameraTag())
            AnalyticsLogger.log(
                "camera",
                "style",
                "selectedStyle",
                joinLogValues(item.ndsValue, getCameraTag(), "Select_type" to fromScheme.ifElse("scheme", "click")),
            )
        }
    }

    /**
     * Writes a row with the filter id, the new favorite flag and the current time in milliseconds.
     */
    private fun saveFavorite(model: SodaFilterListModel, favorite: Boolean) {
        AppGraph.getInstance().getFavoriteFilterDao()
            .insert(StickerEntity(model.id, favorite, System.currentTimeMillis()))
    }

    /**
     * The aspect ratio type is asserted non-null, and its bgTransparent picks the icon. The label
     * fade is added only when the shown text differs from the camera_beauty string, so an
     * unchanged label is not animated.
     */
    private fun onBeautyChanged(currentText: String) {
        val type = ratioViewModel.ratio
        val bgTransparent = type.bgTransparent
        val icon = getBeautyIcon(bgTransparent)
        val animator = createFadeInAnimator(icon, animationBeautyBtn)
        val beautyAnimator = createFadeOutAnimator(icon, beautyBtn)
        val animators = ArrayList<Animator>()
        animators.add(beautyAnimator)
        animators.add(animator)
        val beautyText = SodaApplication.getContext().getString(R.string.camera_beauty)
        if (currentText != beautyText) {
            animators.add(createTextChangeAnimator(beautyText, beautyBtnText))
        }
        setupBeautyAnimator(animators)
        // With no beauty, filter or style list open, no recording and a timer count of zero or
        // less, the set is started and the method returns early. Otherwise the button is set
        // directly and the banner manager is updated.
        if (!beautyViewModel.isBeautyListVisible() &&
            !cameraFilterViewModel.isFilterListVisible() &&
            !styleViewModel.isVisible()
        ) {
            if (!cameraModel.isVideoRecording.value!! && cameraModel.takeTimerCount <= 0) {
                beautyAnimatorSet.start()
                return
            }
        }
        updateBeautyButton(bgTransparent)
        BannerManager2.getInstance().update()
    }

    /**
     * A null duration throws here because of the assertion.
     */
    private fun onDurationChanged(duration: Long?) {
        showDuration(duration!!)
    }

    private fun toRatioPair(aspectRatioType: AspectRatioType, isEnabled: Boolean): Pair<AspectRatioType, Boolean> {
        return Pair(aspectRatioType, isEnabled)
    }

    /**
     * Precedence is (isEnabled && isReady) || feed camera. So enabled true, ready false in feed
     * camera mode yields true.
     */
    private fun shouldShowStyleMenu(isEnabled: Boolean, isReady: Boolean): Boolean {
        return isEnabled && isReady || cameraModel.cameraRunMode.runMode.isFeedCamera
    }

    /**
     * The click is ignored without permission, during capture, or while recording. `== true`
     * treats a null recording value as not recording.
     */
    private fun onGalleryButtonClick() {
        if (!PermissionManager.requestMissingPermissions(activity, RxPermissions(activity), disposables).isGranted ||
            controller.isTaking() ||
            cameraModel.isVideoRecording.value == true
        ) {
            return
        }
        tooltipViewModel.handleGalleryClick { shown -> onTooltipChecked(shown == true) }
    }

    /**
     * The pair holds an id and an adapter position. Position -1 means the style is not in the
     * list, so only a pinned style's thumbnail is refreshed by id.
     */
    private fun onStyleSelectionChanged(pair: Pair<Long, Int>) {
        if (pair.second != -1) {
            styleListAdapter.notifyItemChanged(pair.second)
        } else if (pinStyle.isPinStyle(pair.first)) {
            updateThumbnail(StickerRepository.findStyle(pair.first))
        }
    }

    /**
     * The gallery opens only when no tooltip was shown, and the open is posted to the main thread.
     */
    private fun onTooltipChecked(shown: Boolean) {
        if (shown) {
            return
        }
        MainThreadRunner.post { openGallery() }
    }

    /**
     * Both items are resolved to their originals before their selected flags flip. The previous
     * item is checked first, so when both are pinned only the previous thumbnail is refreshed. The
     * fallback runnable is posted only when the id actually changed.
     */
    private fun onStylePairChanged(pair: Pair<StyleItem, StyleItem>) {
        val (previous, current) = pair
        val previousItem = styleViewModel.findMatchingStyle(previous)
        val currentItem = styleViewModel.findMatchingStyle(current)
        qualityModeViewModel.putStyleItem(currentItem)
        previousItem.isSelected = false
        currentItem.isSelected = true
        if (pinStyle.isPinStyle(previousItem.styleId)) {
            updateThumbnail(StickerRepository.findStyle(previousItem.styleId))
        } else if (pinStyle.isPinStyle(currentItem.styleId)) {
            updateThumbnail(StickerRepository.findStyle(currentItem.styleId))
        }
        styleViewModel.postStyleListUpdate()
        if (previousItem.styleId != currentItem.styleId) {
            DelayedRunner.post(fallbackRunnable)
        }
    }

    /**
     * A null item does nothing, and so does re-tapping the selected paid style. Re-tapping a
     * selected free style reselects it on long press, or otherwise toggles the expanded state.
     */
    private fun onStyleItemClicked(item: StyleItem?, direct: Boolean, isLongPressed: Boolean = false) {
        if (item != null) {
            if (!StickerRepository.isSameStyle(item, styleViewModel.currentStyleItem) || !item.isVipContent()) {
                // Clicking the selected style again toggles its detail instead of reselecting it
                if (StickerRepository.isSameStyle(item, styleViewModel.currentStyleItem)) {
                    if (isLongPressed) {
                        styleViewModel.emitStyleItem(item.style)
                    } else {
                        styleListAdapter.updateSliderShown(!styleListAdapter.isSliderShown())
                    }
                    refreshLayout()
                    return
                }
                // An unlocked style resets the seek bar, records whether it was already exposed,
                // and then selects the style and its category.
                if (!item.isLocked()) {
                    seekBarViewModel.getResetSubject().onNext(Unit)
                    styleViewModel.updateClickState(item.isExposed())
                    selectStyle(item, direct)
                    isStyleScrollTarget(item, true)
                    return
                }
                // A locked style shows its promotion popup, or reserves it when popups are
                // skipped. With no promotion, the lock info's URL is handled in-app or externally.
                if (promotionPopupHandler.isUpdateStyle(item.style)) {
                    if (skipPromotionPopup) {
                        promotionPopupHandler.setStyle(item.style)
                        return
                    }
                    val supportFragmentManager = activity.supportFragmentManager
                    promotionPopupHandler.showPopup(true, supportFragmentManager, item.style)
                    return
                }
                val lockInfo = item.missionData
                if (lockInfo != null) {
                    handleUrl(lockInfo.isMissionUrlExternal, lockInfo.missionUrl)
                }
            }
        }
    }

    /*
     * Drives the camera screen's bottom bar by turning view-model and camera-model streams into
     * changes to visibility, tooltips, the seek bar, banners and style-button animation. Stream wiring
     * goes through combineLatest and distinctUntilChanged, so handlers run only when a combined value
     * really changes. Every subscription is added to the controller's camera disposables, so it lives
     * as long as that container. Banner methods record display and click counts with BannerManager and
     * load images with Glide. Style-button changes build fade-out and fade-in animator sets, which
     * start only when no list is open, nothing is recording and no timer is running.
     */
    /**
     * The lateinit views must be assigned before any method that reads them runs, or Kotlin throws
     * UninitializedPropertyAccessException.
     */

    /**
     * Refreshes every face-related view model in one step, so the beauty panels stay in sync after
     * an outside change.
     */
    private fun refreshBeautyViewModels() {
        faceBeautyViewModel.refresh()
        advancedBeautyViewModel.refresh()
        faceShapeViewModel.refresh()
        makeUpViewModel.refresh()
    }

    private fun hideTooltipView() {
        // 8 is View.GONE; the fade takes 200 ms, and the boolean is passed to ViewAnimator as
        // given. Only the event camera has the tooltip view.
        tooltipView?.let { ViewAnimator.animateVisibility(it, 8, true, 200) }
    }

    /**
     * The Unit parameter lets this serve as a stream subscriber. Filter, style and beauty state
     * are refreshed before layout and mode tab, so those two read current state.
     */
    private fun onRefreshRequested(unit: Unit) {
        refreshFilterState()
        refreshStyleState()
        refreshBeautyState()
        refreshLayout()
        updateModeTab()
    }

    private fun applyAspectRatio(aspectRatioTypeTableModePair: Pair<AspectRatioType, Boolean>) {
        val first = aspectRatioTypeTableModePair.first
        val booleanValue = aspectRatioTypeTableModePair.second
        // Forces ONE_TO_ONE when the ratio has a transparent background and the flag is true, or
        // when color light is on. For example, a transparent ratio with false and color light off
        // keeps its own type.
        when {
            first.bgTransparent && booleanValue || colorLightViewModel.isEnabled -> onAspectRatioChanged(AspectRatioType.ONE_TO_ONE)
            else -> onAspectRatioChanged(first)
        }
        // Runs after the ratio change, so the theme matches the ratio just applied.
        applyBottomTheme()
    }

    private fun isConfirmState(screenState: CameraModel.ScreenState): Boolean {
        return screenState == CameraModel.ScreenState.CONFIRM
    }

    private fun onGalleryClicked() {
        // The log label tells whether a photo was already saved: an empty takenFileName logs
        // beforeSaving, otherwise afterSaving. The gallery opens in both cases.
        if (StringUtils.isEmpty(cameraModel.takenFileName)) {
            AnalyticsLogger.sendClick("camera", "bottom", "gallery", "data:beforeSaving," + getCameraLogTag())
        } else {
            AnalyticsLogger.sendClick("camera", "bottom", "gallery", "data:afterSaving," + getCameraLogTag())
        }
        openGallery()
    }

    private fun updateBeautyButtonVisibility() {
        // GONE takes the button out of the layout, not just out of sight, whenever the
        // camera_main_beauty flag is off.
        beautyBtn.visibility = if (FeatureFlags.isEnabled("camera_main_beauty")) View.VISIBLE else View.GONE
    }

    private fun observeBottomState() {
        // combineLatest waits until all seven sources have emitted once, then emits on any change.
        // The resulting tooltip type and busy flag go to applyBottomState.
        controller.getCameraDisposables().add(Observable.combineLatest(
                cameraFilterViewModel.observeFilterListVisible(),
                beautyViewModel.getBeautyListVisibilityChangeEvent(),
                styleViewModel.visibilityObservable,
                cameraModel.isVideoRecording.distinctUntilChanged(),
                burstShotViewModel.burstingObservable.distinctUntilChanged(),
                cameraModel.timerStartedEvent.distinctUntilChanged(),
                cameraModel.onTimerToConfirm.distinctUntilChanged(),
                Function7<Boolean, Boolean, Boolean, Boolean, Boolean, Boolean, Boolean, Pair<VipTooltipLayer.ListType?, Boolean>> { filterListVisible, beautyListVisible, styleListVisible, isVideoRecording, isBurstShot, isTimerStarted, timerToConfirm ->
                    createTooltipState(filterListVisible, beautyListVisible, styleListVisible, isVideoRecording,
                            isBurstShot, isTimerStarted, timerToConfirm)
                }
        ).subscribe { applyBottomState(it) })
    }

    private fun createTooltipState(filterListVisible: Boolean, beautyListVisible: Boolean, styleListVisible: Boolean,
                                   isVideoRecording: Boolean, isBurstShot: Boolean, isTimerStarted: Boolean,
                                   timerToConfirm: Boolean): Pair<VipTooltipLayer.ListType?, Boolean> {
        // Priority is style, then filter, then beauty. If style and filter lists are both visible,
        // the type is STYLE; with no list visible, it is null.
        val type = if (styleListVisible) VipTooltipLayer.ListType.STYLE
        else if (filterListVisible) VipTooltipLayer.ListType.FILTER
        else if (beautyListVisible) VipTooltipLayer.getBeautyListType(beautyViewModel.selectedBeautyTab, beautyViewModel.twoDepthInfoValue.type)
        else null
        // The second value is true while any capture activity is under way: recording, burst shot,
        // a running timer or a timer moving to confirm.
        return Pair(type, isVideoRecording || isBurstShot || isTimerStarted || timerToConfirm)
    }

    private fun observeSeekState() {
        // Only the progress half of the pair is used; the from-user flag is ignored here.
        controller.getCameraDisposables().add(seekBarViewModel.progressObservable
                .subscribe { updateSeekBarProgress(it) })
        // Visibility events pass through MakeupStreamTransformer before they reach the handler.
        controller.getCameraDisposables().add(seekBarViewModel.visibilityObservable
                .compose(MakeupStreamTransformer())
                .subscribe { onSeekBarVisibilityChanged(it) })
        // Values that shouldApplySeekBarValue rejects are dropped before applySeekBarValue sees
        // them.
        controller.getCameraDisposables().add(seekBarViewModel.getDefaultValueSubject()!!
                .filter { shouldApplySeekBarValue(it) }
                .subscribe { applySeekBarValue(it) })

        val disposables = controller.getCameraDisposables()
        val isVideoRecording = controller.cameraModel.isVideoRecording.distinctUntilChanged()
        val beautyListVisible = beautyViewModel.getBeautyListVisibilityChangeEvent().distinctUntilChanged()
        // Menu and popup visibility are folded into one boolean and deduplicated, so identical
        // pairs do not re-trigger the hide logic.
        val bottomMenuVisible = Observable.combineLatest(bottomViewModel.observeMenuVisible(), bottomViewModel.observePopupVisible(),
                BiFunction<Boolean, Boolean, Boolean> { menuVisible, popupVisible -> isBottomMenuVisible(menuVisible, popupVisible) })
                .distinctUntilChanged()
        val timerStarted = cameraModel.timerStartedEvent.distinctUntilChanged()
        // Four inputs decide whether the seek bar hides. The second distinctUntilChanged passes
        // only real flips to updateSeekBarVisibility.
        disposables.add(Observable.combineLatest(isVideoRecording, beautyListVisible, bottomMenuVisible, timerStarted,
                Function4<Boolean, Boolean, Boolean, Boolean, Boolean> { videoRecording, beautyVisible, menuVisible, timerStart ->
                    shouldHideSeekBar(videoRecording, beautyVisible, menuVisible, timerStart)
                })
                .distinctUntilChanged()
                .subscribe { updateSeekBarVisibility(it) })

        controller.getCameraDisposables().add(ratioViewModel.observeRatio()
                .distinctUntilChanged()
                .subscribe { onSeekBarRatioChanged(it) })
        // The refresh event is delivered on the Android main thread. The other seek subscriptions
        // run on whatever thread their source emits on.
        controller.getCameraDisposables().add(seekBarViewModel.getSeekCompleteSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { refreshOverlayOnUnit(it) })
    }

    private fun updateSeekBarProgress(progressAndFromUser: Pair<Int?, Boolean>) {
        // The progress must be non-null here; a null first value throws at the !! operator.
        sodaPowerSeekBar.effectiveProgress = progressAndFromUser.first!!
    }

    private fun observeFeedCameraState() {
        // Only the feed-camera run mode subscribes; in other modes this method does nothing.
        if (cameraModel.cameraRunMode.runMode.isFeedCamera) {
            // Timer start and the confirm or waiting screen state are merged into one value. It is
            // deduplicated and filtered, then handed to onEnterFeedCameraState on the main thread.
            controller.getCameraDisposables().add(Observable.combineLatest(
                    cameraModel.timerStartedEvent.distinctUntilChanged(),
                    cameraModel.screenState.map { isConfirmOrWaitingState(it) },
                    BiFunction<Boolean, Boolean, Boolean> { timerStarted, isWaitingState -> mergeFeedCameraState(timerStarted, isWaitingState) }
            )
                    .distinctUntilChanged()
                    .filter { isTrue(it) }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { onEnterFeedCameraState(it) }
            )
        }
    }

    /**
     * True for both WAITING_UNTIL_MOVE_TO_CONFIRM and CONFIRM, so the waiting step counts as
     * confirm for feed-camera state.
     */
    private fun isConfirmOrWaitingState(screenState: CameraModel.ScreenState): Boolean {
        return screenState == CameraModel.ScreenState.WAITING_UNTIL_MOVE_TO_CONFIRM
                || screenState == CameraModel.ScreenState.CONFIRM
    }

    private fun updateBannerNewMark(banner: Banner, visible: Boolean) {
        // Filter position is checked first, so a banner marked for both positions only affects the
        // filter mark. A banner with neither position changes nothing.
        if (banner.isFilterPosition()) {
            val view = filterNewMark
            if (visible) {
                // A banner image URI replaces the badge when present; otherwise the bundled
                // new_badge drawable is used.
                if (!banner.imageUriPath.isNullOrEmpty()) {
                    Glide.with(view).load(banner.imageUriPath).into(view)
                } else {
                    view.setImageResource(R.drawable.new_badge)
                }
                ViewUtils2.show(view)
                return
            }
            ViewUtils2.hide(view)
            return
        }
        if (banner.isStylePosition()) {
            val view = styleNewMark
            if (visible) {
                if (!banner.imageUriPath.isNullOrEmpty()) {
                    Glide.with(view).load(banner.imageUriPath).into(view)
                } else {
                    view.setImageResource(R.drawable.new_badge)
                }
                ViewUtils2.show(view)
                return
            }
            ViewUtils2.hide(view)
        }
    }

    private fun onFilterBannerClicked(banner: Banner) {
        // Click recording, history saving and banner display run only when displayGapSec equals 2.
        // The filter list opens in every case.
        if (banner.displayGapSec == 2L) {
            val bannerManager = BannerManager
            bannerManager.recordBannerShown(banner)
            bannerManager.saveBanner(banner)
            BannerManager2.getInstance().showFilterBanner()
        }
        openFilterList()
    }

    private fun onStyleBannerClicked(banner: Banner) {
        // Mirrors the filter banner click, but ends by opening the style list.
        if (banner.displayGapSec == 2L) {
            val bannerManager = BannerManager
            bannerManager.recordBannerShown(banner)
            bannerManager.saveBanner(banner)
            BannerManager2.getInstance().showBanner()
        }
        openStyleList(false)
    }

    private fun showBannerImage(fullImage: Boolean, banner: Banner, imageView: ImageView, textView: TextView, defaultText: String) {
        // The display is recorded before any image work, including when the sequence path returns
        // early.
        BannerManager.recordBannerDisplayed(banner)
        val sequenceFullImagePathList = if (fullImage) {
            banner.sequenceFullImagePathList
        } else {
            banner.sequenceImagePathList
        }
        // A non-empty image sequence is played on imageView, and the method returns before the text
        // is set.
        if (!CollectionUtils.isEmpty(sequenceFullImagePathList)) {
            playFrameAnimation(sequenceFullImagePathList, imageView)
            return
        }
        // In full-image mode, an empty fullImageUriPath falls back to imageUriPath; otherwise
        // imageUriPath is used directly.
        val fullImagePath = if (StringUtils.isNotEmpty(banner.fullImageUriPath)) banner.fullImageUriPath else banner.imageUriPath
        val imagePath = if (!fullImage) banner.imageUriPath else fullImagePath
        (Glide.with(SodaApplication.getContext()).load(imagePath).centerCrop() as RequestBuilder<*>).into(imageView)
        // An empty banner text falls back to the defaultText the caller supplied.
        textView.text = if (!StringUtils.isEmpty(banner.text)) banner.text else defaultText
    }

    private fun changeCameraMode(mode: CameraMode) {
        // Logging depends on the click-log preference; the mode switch happens either way.
        if (AppPreferences.getInstance().isClickLogEnabled()) {
            AnalyticsLogger.sendClick("camera", "bottom", mode.nClickCode, getCameraLogTag())
        }
        // The selector changes first and the indicator second, so both end on the same mode.
        cameraModeViewModel.setMode(mode)
        shutterBtn.setCameraMode(mode)
    }

    protected fun resetStyle(value: Boolean) {
        // Clears the style by selecting the empty item, then hides the seek bar (8 is View.GONE).
        // The value argument is not read.
        styleViewModel.currentStyleItem = StyleItem.empty()
        seekBarViewModel.emitVisibility(8, false)
    }

    private fun canShowBanner(tick: Long): Boolean {
        // The tick argument is not read; only edit mode blocks the banner.
        return !isEditMode()
    }

    private fun onBannerTimerFinished(banner: Banner, tick: Long) {
        // The flag is set before displayBanner, so any check during display already sees the
        // banner as enabled.
        bannerEnabled = true
        updateBannerView(banner)
    }

    protected fun applyStyleItem(style: StyleItem?, fromUser: Boolean) {
        // A null style does nothing.
        if (style == null) {
            return
        }
        // The selected time is always updated; the used time is updated only outside edit mode.
        style.updateSelectedTime(System.currentTimeMillis())
        if (!isEditMode()) {
            style.updateUsedDate(System.currentTimeMillis())
        }
        styleViewModel.currentStyleItem = style
        refreshAspectRatioStyle()
        // While editing, the list and adapter are refreshed and the method returns without
        // applying the style to the camera.
        if (isEditMode()) {
            refreshStyleList()
            filterListAdapter.notifyDataSetChanged()
            refreshAspectRatioStyle()
            return
        }
        controller.getCenterLayout()?.applyStyle(style)
    }

    private fun styleOf(pair: Pair<*, *>): StyleItem {
        // The caller must pass a pair whose second value is a StyleItem, or the cast throws
        // ClassCastException.
        return pair.second as StyleItem
    }

    private fun isStyleBadgeVisible(enabled: Boolean, dismissed: Boolean?, style: StyleItem): Boolean {
        // When enabled is false, dismissed is never read and can be null. When enabled is true, it
        // must be non-null.
        return if (enabled) {
            !dismissed!! && style.getBadgeInfo().isVisible()
        } else {
            false
        }
    }

    /**
     * Fades the view from alpha 0 to 1 over 300 ms. The dp resource is set and the view shown at
     * animation start, so the new image appears as it fades in.
     */
    private fun createFadeInAnimator(dp: Int, cameraIcon: ImageView): Animator {
        val fadeImageAnimator = ObjectAnimator.ofFloat(cameraIcon, View.ALPHA, 0f, 1f)

        fadeImageAnimator.duration = 300

        fadeImageAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                cameraIcon.setImageResource(dp)
                ViewUtils2.show(cameraIcon)
            }

            override fun onAnimationEnd(animation: Animator) {}

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationRepeat(animation: Animator) {}
        })

        return fadeImageAnimator
    }

    /**
     * Fades the view from 1 to 0 over 300 ms and swaps in the dp resource only at the end. The old
     * image fades out, and the view stays at alpha 0 afterwards.
     */
    private fun createFadeOutAnimator(dp: Int, styleBtn: ImageView): Animator {
        val fadeImageAnimator = ObjectAnimator.ofFloat(styleBtn, View.ALPHA, 1f, 0f)
        fadeImageAnimator.duration = 300
        fadeImageAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                styleBtn.setImageResource(dp)
            }

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationRepeat(animation: Animator) {}
        })

        return fadeImageAnimator
    }

    /**
     * Builds but does not start the hide set. All given animators play together.
     */
    private fun prepareHideAnimator(list: List<Animator>) {
        hideAnimator = AnimatorSet()
        hideAnimator.removeAllListeners()
        hideAnimator.playTogether(list)
        hideAnimator.addListener(object : Animator.AnimatorListener {
            // A cancelled hide restores the style button layout to full alpha, so it is not left
            // part-faded.
            override fun onAnimationCancel(animation: Animator) {
                styleBtn.alpha = 1.0f
            }

            // onHideAnimationEnd runs only when the set completes, not when it is cancelled.
            override fun onAnimationEnd(animation: Animator) {
                onHideAnimationEnd()
            }

            override fun onAnimationRepeat(animation: Animator) {}

            override fun onAnimationStart(animation: Animator) {}
        })
    }

    private fun setFrameAnimation(styleText: String) {
        // A ratio must already be selected; a null ratio throws here.
        val aspectRatioType = ratioViewModel.ratio
        val bgTransparent = aspectRatioType.bgTransparent
        // One resource, chosen by background transparency, is used for both the fade-out swap and
        // the fade-in image.
        val dp = pickTakeStyleDrawable(bgTransparent)
        val a = createFadeInAnimator(dp, animationStyleBtn)

        val b = createFadeOutAnimator(dp, styleBtn)

        val animatorList = ArrayList<Animator>()
        // Fade-out is added before fade-in; the order only affects list position, not timing.
        animatorList.add(b)
        animatorList.add(a)
        val styleString = SodaApplication.getContext().getString(R.string.camera_style)
        // A text animator is added only when the current text differs from the camera_style
        // string.
        if (styleText != styleString) {
            animatorList.add(createTextChangeAnimator(styleString, styleBtnText))
        }
        setupShowAnimator(animatorList)

        // The show animation starts only when no beauty, filter or style list is open.
        if (!beautyViewModel.isBeautyListVisible() && !cameraFilterViewModel.isFilterListVisible() && !styleViewModel.isVisible()) {
            val isVideoRecording = cameraModel.isVideoRecording.value!!
            // It also needs no video recording and a timer count of zero or less. A count of 3,
            // for example, skips it.
            if (!isVideoRecording && cameraModel.takeTimerCount <= 0) {
                showAnimator.start()
                return
            }
        }
        // When the animation cannot run now, the fallback is prepared and the banner is shown
        // instead.
        updateStyleButton(bgTransparent)
        BannerManager2.getInstance().showBanner()
    }

    /*
     * Runs the camera screen's bottom controls: it pulls activity-scoped ViewModels, reacts to
     * layout-picture and burst-shot streams by hiding or restoring the beauty, style, filter, mode and
     * gallery controls, and plays banner animations over the beauty or style button. A banner first
     * gets an AnimatorSet built from fade animators, which is started only when no list is open, no
     * video is recording and no timer is counting. Otherwise a display-duration timer updates the
     * label later. Stream subscriptions and banner timers go into three separate CompositeDisposable
     * fields. The lateinit views must be bound before any of these methods run.
     */
    /**
     * 카메라 하단영역.
     */

    /**
     * Created eagerly while the object is built, so the activity must already be able to hand out
     * ViewModels; being keyed on the activity, it is the same instance other views of that
     * activity see.
     */
    private val activityViewModel: CameraActivityViewModel =
        ViewModelProvider(activity).get(CameraActivityViewModel::class.java)

    /**
     * Lazy, so this ViewModel is looked up only on first access rather than in the constructor.
     */
    private val gnbViewModel: GNBViewModel by lazy {
        ViewModelProvider(activity).get(GNBViewModel::class.java)
    }

    private val ratioViewModel: CameraRatioViewModel =
        ViewModelProvider(activity).get(CameraRatioViewModel::class.java)

    protected val seekBarViewModel: CameraSeekBarViewModel =
        ViewModelProvider(activity).get(CameraSeekBarViewModel::class.java)

    private val tooltipViewModel: CameraTooltipViewModel =
        ViewModelProvider(activity).get(CameraTooltipViewModel::class.java)

    private val bottomViewModel: CameraBottomViewModel =
        ViewModelProvider(activity).get(CameraBottomViewModel::class.java)

    private lateinit var bannerHolder: BannerHolder

    private lateinit var bottomLayout: ViewGroup
    private lateinit var cornerImage: ImageView
    private lateinit var burstSeq: TextView
    private lateinit var takeBySelfTimerBtn: ImageView

    /**
     * Gates the click path: a current banner is routed or reported only while this is true.
     */
    private var bannerShown = false

    /**
     * Plays every given animator at once, as one set. A cancel puts the style label back to full
     * alpha, so it is not left half-faded. A normal end hands off to onStyleBannerAnimationEnd.
     */
    private fun setupShowAnimator(animators: List<Animator>) {
        showAnimator = AnimatorSet()
        showAnimator.removeAllListeners()
        showAnimator.playTogether(animators)
        showAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationCancel(animation: Animator) {
                styleBtnText.alpha = 1.0f
            }

            override fun onAnimationEnd(animation: Animator) {
                onStyleBannerAnimationEnd()
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
            }
        })
    }

    /**
     * A null banner does nothing. A banner of type "STYLE_MENU" animates the style button and
     * label; any other type animates the beauty ones.
     */
    private fun updateBannerView(banner: Banner?) {
        if (banner != null) {
            val aspectRatioType = ratioViewModel.ratio
            // Transparency comes from the current ratio type, falling back to the configured
            // aspect ratio when the ViewModel has none.
            val bgTransparent = (aspectRatioType?.bgTransparent ?: CameraConfig.getInstance().getAspectRatio().bgTransparent)
            val isStyle = banner.isSameType("STYLE_MENU")
            val src: Int
            val buttonId: ImageView
            val button: ImageView
            val tv: AutoFitTextView
            val defaultText: String = if (isStyle) {
                src = pickTakeStyleDrawable(bgTransparent)
                buttonId = animationStyleBtn
                button = styleBtn
                tv = styleBtnText
                SodaApplication.getContext().getString(R.string.camera_style)
            } else {
                src = getBeautyIcon(bgTransparent)
                buttonId = animationBeautyBtn
                button = beautyBtn
                tv = beautyBtnText
                SodaApplication.getContext().getString(R.string.camera_beauty)
            }

            val fadeOutAnimator = createFadeOutAnimator(src, buttonId)
            val fadeInAnimator = createBannerShowAnimator(bgTransparent, banner, button)
            val animators = ArrayList<Animator>()
            animators += fadeOutAnimator
            animators += fadeInAnimator
            // An empty banner text keeps the button's default label; the text fade animator is
            // added only when the text actually differs. For example, a beauty banner with text
            // "Glow" adds a third animator, while an empty text leaves two.
            val displayText: String = if (TextUtil.isEmpty(banner.text)) defaultText else banner.text ?: ""
            if (displayText != defaultText) {
                animators += createTextChangeAnimator(displayText, tv)
            }

            // The style path fills showAnimator through startBannerAnimation, and the beauty path
            // fills hideAnimator through startHideAnimation. Neither is started while a list is
            // open, video is recording or a timer is counting.
            if (isStyle) {
                setupShowAnimator(animators)
                // Blocked case: the layout is refreshed instead, and after displayDuration
                // milliseconds (for example 3000) the label is updated on the main thread.
                if (beautyViewModel.isBeautyListVisible() || cameraFilterViewModel.isFilterListVisible() || styleViewModel.isVisible() || cameraModel.isVideoRecording.getValue() == true || cameraModel.takeTimerCount > 0) {
                    updateStyleBannerVisibility()
                    if (banner.hasDisplayDuration()) {
                        disposables2.add(
                            Single.timer(banner.displayDuration.toLong(), TimeUnit.MILLISECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe { updateBannerLabelText(displayText) }
                        )
                    }
                    // Returning early means no shown-tracking and no onBannerShown for a banner
                    // that was not animated.
                    return
                } else {
                    showAnimator.start()
                    BannerManager.logBannerView(banner.id)
                }
            } else {
                startHideAnimation(animators, banner, displayText)
                if (beautyViewModel.isBeautyListVisible() || cameraFilterViewModel.isFilterListVisible() || styleViewModel.isVisible() || cameraModel.isVideoRecording.getValue() == true || cameraModel.takeTimerCount > 0) {
                    refreshLayout()
                    if (TextUtil.isNotEmpty(banner.displayDuration)) {
                        disposables3.add(
                            Single.timer(banner.displayDuration.toLong(), TimeUnit.MILLISECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe { hideBannerLabelText(displayText) }
                        )
                    }
                    return
                } else {
                    hideAnimator.start()
                    BannerManager.logBannerView(banner.id)
                }
            }

            // Reached only when an animation actually started, so the badge ViewModel learns about
            // banners the user could see.
            badgeBannerViewModel.reportBannerSeen(banner.id)
        }
    }

    private fun updateFeedOrEventLayout() {
        // Feed mode is checked first. Event mode hides the same controls and also hides the power
        // seek bar without animation.
        if (cameraModel.cameraRunMode.runMode.isFeedCamera) {
            hideBottomViews()
            cameraModeRecyclerView.visibility = View.GONE
        } else if (cameraModel.cameraRunMode.runMode.isEventCamera) {
            hideBottomViews()
            cameraModeRecyclerView.visibility = View.GONE
            seekBarViewModel.emitVisibility(View.GONE, false)
        }
    }

    private fun setBeautyBtnGroupVisibility(visibility: Int) {
        beautyBtnGroup.visibility = visibility
    }

    private fun bindLayoutPictureObservable() {
        // distinctUntilChanged keeps repeated values from re-running the hide or restore steps.
        // Entering layout-picture mode hides the icon container and mode list instantly and marks
        // the bottom as hidden. Leaving it restores visibility, the camera icon banner and the
        // shutter tooltip.
        layoutPictureViewModel.getLayoutModeObservable()
            .distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { visible ->
                if (visible) {
                    hideBottomViews()
                    updateBottomLayoutState()
                    ViewVisibilityAnimator.setVisibility(cameraIconContainer, View.GONE, false)
                    ViewVisibilityAnimator.setVisibility(cameraModeRecyclerView, View.GONE, false)

                    bottomViewModel.setBottomVisible(false)
                } else {
                    updateBottomLayoutState()
                    onBottomVisibilityChanged(true)
                    showCameraIconBanner()
                    showShutterTooltipIfNeeded()
                }
            }.also { disposables.add(it) }
    }

    /**
     * The block runs only when no timer is counting and neither layout-picture mode nor color
     * light is on.
     */
    private fun refreshShutter() {
        if (cameraModel.takeTimerCount <= 0 && !layoutPictureViewModel.isLayoutModeEnabled() && !colorLightViewModel.isEnabled) {
            shutterBtn.setEnabledWithOpacity(false)
            if (!controller.isTextureViewAvailable) {
                shutterBtn.setEnabledWithOpacity(true)
            }
        }
    }

    /**
     * The whole beauty button group is clickable, not only the icon.
     */
    private fun setupCameraIconClick() {
        GroupClickHelper.setOnClickListener(beautyBtnGroup) { _ ->
            val droppedBanner = BannerManager2.getInstance().getCurrentBanner()

            when {
                // This branch applies only outside preview-camera mode, with a banner that is
                // shown and has a scheme. A scheme with a handler opens its screen through the
                // activity's start-activity event; a scheme without one falls back to toggling the
                // beauty list.
                !cameraModel.isPreviewCamera() && droppedBanner != null && bannerShown && TextUtil.isNotEmpty(droppedBanner.scheme) -> {
                    val sodaScheme = SchemeHandlerFinder.resolveRoute(Uri.parse(droppedBanner.scheme))
                    if (sodaScheme != null) {
                        val uri = SchemeDispatcher.resolve(Uri.parse(droppedBanner.scheme))
                        val intent = sodaScheme.createIntent(activity, uri, true)
                        activityViewModel.getIntents().onNext(intent)
                    } else {
                        toggleBeautyList(false)
                    }
                }
                else -> {
                    // The guide popup is offered only in CameraActivity, when it allows the guide
                    // and this is not a take-mode intent. The list toggles either way.
                    if (activity is CameraActivity && activity.canShowSanGuide() && !isTakeModeIntent) {
                        sanGuideViewModel.showGuidePopup(
                            SanGuidePopupViewModel.Position.CAMERA_BEAUTY,
                            activity,
                            activity.supportFragmentManager,
                            null
                        )
                    }

                    toggleBeautyList(false)
                }
            }

            // A shown banner counts as clicked whichever branch ran above.
            if (droppedBanner != null && bannerShown) {
                onBannerClicked()
            }

            // The new mark is hidden and the click logged only when no beauty tooltip was shown
            // for this click.
            tooltipViewModel.handleBeautyClick { shown ->
                if (shown != true) {
                    beautyNewMark.visibility = View.GONE
                    ClickLogger.send("camera", "bottom", "distortion", getCameraTag())
                }
            }
        }
        // Runs once after the listener is set, not on each click.
        refreshLayout()
    }

    private fun bindBurstObservers() {
        // Burst completion is observed on the main thread.
        burstShotViewModel.finishedObservable.observeOn(AndroidSchedulers.mainThread()).subscribe { isShutterEnabled() }.also { disposables.add(it) }
        // Entering burst mode closes panels, hides every bottom control and disables the bottom
        // buttons. It also switches the shutter to CANCELABLE; the icon container hides with zero
        // duration so it vanishes at once. Leaving burst mode restores the banner, the layout
        // hint, idle capture, bottom visibility and the NORMAL shutter.
        burstShotViewModel.burstingObservable.distinctUntilChanged().observeOn(AndroidSchedulers.mainThread()).subscribe { visible ->
            if (visible) {
                closeAllLists()
                hideAnimationBeautyBtn()
                hideAnimationStyleButton()
                hideOverlayView(true)
                showShutterTooltipIfNeeded()
                hideNewMarks()
                seekBarViewModel.emitVisibility(View.GONE, false)
                ViewVisibilityAnimator.setVisibility(filtersBtnGroup, View.GONE, false)
                ViewVisibilityAnimator.setVisibility(beautyBtnGroup, View.GONE, false)
                ViewVisibilityAnimator.setVisibility(styleBtnGroup, View.GONE, false)
                ViewVisibilityAnimator.setVisibility(cameraModeRecyclerView, View.GONE, false)
                ViewVisibilityAnimator.setVisibility(galleryView, View.GONE, false)
                ViewVisibilityAnimator.setVisibilityWithDuration(cameraIconContainer, View.GONE, false, 0)
                setBottomButtonsEnabled(false)
                eventCameraLikeBtn.visibility = View.GONE
                shutterBtn.takeMode = SodaShutter.TakeMode.CANCELABLE
            } else {
                showCameraIconBanner()
                tryShowLayoutPictureHint()
                refreshShutter()
                onBottomVisibilityChanged(true)
                shutterBtn.takeMode = SodaShutter.TakeMode.NORMAL
            }
        }.also { disposables.add(it) }
    }

    /**
     * animate defaults to false, so callers get an unanimated apply unless they ask otherwise.
     */
    private fun downloadStyle(style: StyleItem, applyAfterDownload: Boolean, animate: Boolean = false) {
        styleViewModel.downloadAssets(style.style, object : AssetDownloadListener {
            override fun onDownloadFailed(missingAssetIds: List<String>) {
                // The network error message appears only when the device is offline; other
                // failures just end the download state.
                if (!NetworkUtils.isConnected()) {
                    previewTooltipViewModel.setType(AlertMessage.NetworkErrorAlert)
                }
                styleViewModel.onDownloadFinished()
            }

            override fun onDownloadCompleted(missingAssetIds: List<String>) {
                // A download that finishes during video recording applies nothing.
                if (cameraModel.isVideoRecording.getValue() == true) {
                    return
                }
                // The style is selected, and optionally applied, only while the style list is
                // visible, so a closed list is not changed behind the user's back.
                if (styleListGroup.visibility == View.VISIBLE) {
                    selectStyle(style, true)
                    if (applyAfterDownload) {
                        applyStyleItem(style, animate)
                    }
                }
                styleViewModel.onDownloadFinished()
            }
        })
    }

    private fun setupCloseButton() {
        closeButton.setOnClickListener { hideBottomLayout(true, null) }
    }

    /**
     * Builds hideAnimator with a listener that knows the banner, this layout and the chosen text,
     * but does not start it; updateBannerView decides whether to start.
     */
    private fun startHideAnimation(animators: List<Animator>, banner: Banner, displayText: String) {
        hideAnimator = AnimatorSet()
        hideAnimator.removeAllListeners()
        hideAnimator.playTogether(animators)
        hideAnimator.addListener(BannerDismissAnimatorListener(banner, this, displayText))
    }

  /*
   * Drives the camera screen's bottom bar. It recolours the buttons, lists and category strips,
   * feeds beauty and quality-mode streams into the filter, beauty and makeup view models, and shows
   * the category, shutter and event tooltips. The view fields are lateinit and must be bound before
   * any colour, tooltip or margin method runs; otherwise Kotlin throws
   * UninitializedPropertyAccessException. Quality-mode subscriptions live in this layout's own
   * disposables, while beauty subscriptions go into the controller's camera disposables, so the two
   * groups are released separately. Each new category tooltip reschedules one shared runnable that
   * hides it.
   */
  // Bottom layout of the camera screen: filter, beauty, style and gallery buttons, their lists,
  // quality mode and beauty events, and the colour theme of the layout.

  private lateinit var bottomBackground: View
  protected lateinit var effectBtnIcon: ImageView
  /**
   * Starts false; subclasses may read and change it.
   */
  protected var isLayoutLocked = false
  protected lateinit var styleBtnIcon: ImageView
  protected lateinit var styleBtnTitle: TextView
  protected lateinit var bottomMenuController: BottomMenuController
  protected lateinit var beautyBtnIcon: ImageView

  /**
   * bgColor is a colour resource id, not a colour value, because every use resolves it through
   * ContextCompat.getColor. The main layout and both list RecyclerViews take that colour and the
   * category strips become transparent. The list groups stay gray, and every icon and label stays
   * white with a 1px gray shadow, exactly as in applyDefaultColors.
   */
  private fun applyColorBackground(bgColor: Int) {
    mainLayout.setBackgroundColor(ContextCompat.getColor(SodaApplication.getContext(), bgColor))

    filterListRecyclerView.setBackgroundColor(ContextCompat.getColor(SodaApplication.getContext(), bgColor))
    styleListRecyclerView.setBackgroundColor(ContextCompat.getColor(SodaApplication.getContext(), bgColor))

    filterListGroup.setBackgroundColor(ContextCompat.getColor(SodaApplication.getContext(), R.color.bottom_gray_background_color))
    styleListGroup.setBackgroundColor(ContextCompat.getColor(SodaApplication.getContext(), R.color.bottom_gray_background_color))

    styleCategoryBackground.setBackgroundColor(ContextCompat.getColor(SodaApplication.getContext(), R.color.transparent_color))
    filterCategoryBackground.setBackgroundColor(ContextCompat.getColor(SodaApplication.getContext(), R.color.transparent_color))

    galleryBtn.setImageResource(R.drawable.take_edit_white)
    filtersBtn.setImageResource(R.drawable.take_filter_white)
    // Beauty and style visuals are refreshed through their own methods rather than recoloured
    // inline here.
    refreshBeautyState()
    updateStyleBannerVisibility()

    filtersBtnText.setTextColor(ContextCompat.getColor(SodaApplication.getContext(), R.color.white))
    filtersBtnText.setShadowLayer(1f, 0f, 0f, ContextCompat.getColor(SodaApplication.getContext(), R.color.gray))

    beautyBtnText.setTextColor(ContextCompat.getColor(SodaApplication.getContext(), R.color.white))
    beautyBtnText.setShadowLayer(1f, 0f, 0f, ContextCompat.getColor(SodaApplication.getContext(), R.color.gray))

    styleBtnText.setTextColor(ContextCompat.getColor(SodaApplication.getContext(), R.color.white))
    styleBtnText.setShadowLayer(1f, 0f, 0f, ContextCompat.getColor(SodaApplication.getContext(), R.color.gray))

    galleryBtnText.setTextColor(ContextCompat.getColor(SodaApplication.getContext(), R.color.white))
    galleryBtnText.setShadowLayer(1f, 0f, 0f, ContextCompat.getColor(SodaApplication.getContext(), R.color.gray))

    filterListAdapter.setColorTheme(FilterListAdapter.ColorTheme.WHITE)
    // Setting the theme alone does not rebind rows that are already shown, so the whole list is
    // invalidated to redraw them in the new theme.
    filterListAdapter.notifyDataSetChanged()

    styleDownloadingStr.setTextColor(ContextCompat.getColor(SodaApplication.getContext(), R.color.white))
    styleNetworkFailStr.setTextColor(ContextCompat.getColor(SodaApplication.getContext(), R.color.white))
    styleDownloadingIcon.setImageResource(R.drawable.loading_white)
  }

  /**
   * Same steps as applyColorBackground but with black backgrounds. The one other difference is
   * that the filter and style category strips are black instead of transparent.
   */
  private fun applyDefaultColors() {
    mainLayout.setBackgroundColor(ContextCompat.getColor(SodaApplication.getContext(), R.color.black))

    filterListRecyclerView.setBackgroundColor(ContextCompat.getColor(SodaApplication.getContext(), R.color.black))
    styleListRecyclerView.setBackgroundColor(ContextCompat.getColor(SodaApplication.getContext(), R.color.black))

    filterListGroup.setBackgroundColor(ContextCompat.getColor(SodaApplication.getContext(), R.color.bottom_gray_background_color))
    styleListGroup.setBackgroundColor(ContextCompat.getColor(SodaApplication.getContext(), R.color.bottom_gray_background_color))

    styleCategoryBackground.setBackgroundColor(ContextCompat.getColor(SodaApplication.getContext(), R.color.black))
    filterCategoryBackground.setBackgroundColor(ContextCompat.getColor(SodaApplication.getContext(), R.color.black))

    galleryBtn.setImageResource(R.drawable.take_edit_white)
    filtersBtn.setImageResource(R.drawable.take_filter_white)
    refreshBeautyState()
    updateStyleBannerVisibility()

    filtersBtnText.setTextColor(ContextCompat.getColor(SodaApplication.getContext(), R.color.white))
    filtersBtnText.setShadowLayer(1f, 0f, 0f, ContextCompat.getColor(SodaApplication.getContext(), R.color.gray))

    beautyBtnText.setTextColor(ContextCompat.getColor(SodaApplication.getContext(), R.color.white))
    beautyBtnText.setShadowLayer(1f, 0f, 0f, ContextCompat.getColor(SodaApplication.getContext(), R.color.gray))

    styleBtnText.setTextColor(ContextCompat.getColor(SodaApplication.getContext(), R.color.white))
    styleBtnText.setShadowLayer(1f, 0f, 0f, ContextCompat.getColor(SodaApplication.getContext(), R.color.gray))

    galleryBtnText.setTextColor(ContextCompat.getColor(SodaApplication.getContext(), R.color.white))
    galleryBtnText.setShadowLayer(1f, 0f, 0f, ContextCompat.getColor(SodaApplication.getContext(), R.color.gray))

    filterListAdapter.setColorTheme(FilterListAdapter.ColorTheme.WHITE)
    filterListAdapter.notifyDataSetChanged()

    styleDownloadingStr.setTextColor(ContextCompat.getColor(SodaApplication.getContext(), R.color.white))
    styleNetworkFailStr.setTextColor(ContextCompat.getColor(SodaApplication.getContext(), R.color.white))
    styleDownloadingIcon.setImageResource(R.drawable.loading_white)
  }

  /**
   * Only an active mission of type THUMBNAIL is shown. For example, a THUMBNAIL item whose mission
   * is inactive, a non-thumbnail item or a null item all clear the view with setItem(null).
   */
  private fun updateThumbnail(item: StyleItem?) {
    if (item?.missionType == MissionType.THUMBNAIL && styleViewModel.isMissionActive(item)) {
      missionThumbnail.setItem(item)
      return
    }
    missionThumbnail.setItem(null)
  }

  /**
   * Both streams pass through distinctUntilChanged, so a repeated visibility or tooltip value does
   * nothing. The visibility stream has no observeOn, so its handler runs on whatever thread emits.
   */
  private fun subscribeBeautyEvents() {
    controller.getCameraDisposables().add(beautyViewModel.getBeautyListVisibilityChangeEvent().distinctUntilChanged().subscribe { visible ->
      if (visible) {
        ScreenLogger.logScreen("camera_main_beauty")
        setBeautyBtnSelected(true)
        hideTooltipView()
        cameraModel.setMoreLayerVisible(false, true)
        qualityModeViewModel.isVisible = false
        showFilterList(false) // shows the beauty panel; hideBottomLayout below takes it away
      } else {
        // VIP beauty content is reset only while the beauty fragment is still on screen, before
        // the bar is restored.
        if (isBeautyFragmentVisible()) {
          faceBeautyViewModel.resetAllVipContents()
          advancedBeautyViewModel.resetAllVipContents()
        }
        hideBottomLayout(true, null)
      }
    })

    // Moved to the main thread because the handler touches views.
    controller.getCameraDisposables().add(beautyViewModel.getShowFaceShapeTooltipEvent().distinctUntilChanged()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe { shown -> onShowFaceShapeTooltip(shown) })
  }

  /**
   * First stream: distinctUntilChanged followed by skip(1) drops the current mode, so the chain
   * runs only on a real change. For example, emissions A, A, B become A, B after the distinct step
   * and just B after the skip. mode!! throws if a null mode arrives.
   */
  private fun subscribeQualityMode() {
    disposables.add(qualityModeViewModel.modeObservable.distinctUntilChanged().skip(1L)
      .subscribe { mode ->
        LutFilterModelManager.INSTANCE.setQualityMode(mode!!)
        refreshFilterList()
        faceBeautyViewModel.qualityMode = mode
        advancedBeautyViewModel.qualityMode = mode
        faceShapeViewModel.qualityMode = mode
        makeUpViewModel.updateMode(mode)
        refreshFilterState()
        updateQualityModeState(mode)
        refreshBeautyState()
      })

    // combineLatest emits nothing until both the mode and the VIP flag have emitted once. After
    // that it re-emits on every change of either, so losing VIP re-runs selectQualityMode with the
    // last chosen mode.
    val combinedFlow = Observable.combineLatest(
      qualityModeViewModel.modeObservable.distinctUntilChanged(),
      vipContentViewModel.vipSubject,
      BiFunction<QualityMode, Boolean, QualityMode> { selectedMode, isVip ->
        keepQualityMode(selectedMode, isVip)
      }
    )

    val subscription = RxUtils.applySchedulers(combinedFlow).subscribe { selectedMode ->
      updateQualityModeState(selectedMode)
    }

    // Tied to this layout's disposables, so it is released together with the first quality
    // subscription.
    RxUtils.addTo(subscription, disposables)
  }

  /**
   * Wires the shutter, tooltip, style, filter and gallery click handlers.
   */
  private fun bindEvents() {
    setupShutterButton()
    bindTooltipClicks()
    bindStyleButtons()
    bindFilterButtons()
    setupGalleryButton()
  }

  /**
   * Does nothing when the tooltip view is absent (the safe call yields null), already visible or
   * already shown once, as DeviceInfoStore's event camera tooltip flag records for good.
   */
  fun showTooltipView() {
    if (findEventCameraTooltip()?.visibility == View.VISIBLE) return
    if (DeviceInfoStore.getInstance().isCameraTooltipShown()) return
    findEventCameraTooltip()?.visibility = View.VISIBLE
  }

  /**
   * The filter, beauty, style and gallery groups are always made visible; the camera-mode control
   * decides its own visibility. The view models are then told the bar is shown so hints, banners
   * and tooltips can appear.
   */
  open fun refreshLayout() {
    filtersBtnGroup.visibility = View.VISIBLE
    beautyBtnGroup.visibility = View.VISIBLE
    updateCameraModeVisibility()
    styleBtnGroup.visibility = View.VISIBLE
    galleryView.visibility = View.VISIBLE

    bottomViewModel.setBottomVisible(true)
    showCameraIconBanner()
    tryShowLayoutPictureHint()
    tooltipViewModel.showTooltip()
    badgeBannerViewModel.setCameraVisible(true)
  }

  // True when the feed camera is running and the first flag is set, or when the second flag is set.
  private fun shouldHideForFeedCamera(enabled: Boolean, forced: Boolean): Boolean =
    enabled && cameraModel.cameraRunMode.runMode.isFeedCamera || forced

  /**
   * findViewById returns null when the id is not in the activity's current hierarchy.
   */
  private fun findEventCameraTooltip(): View? = activity.findViewById(R.id.event_camera_tooltip)

  /**
   * Throws NullPointerException when given null.
   */
  private fun isFlagSet(value: Boolean?): Boolean = value!!

  /**
   * The tooltip appears only in a plain state: no active effect, neither feed nor event camera,
   * NORMAL take mode, no burst or layout-picture mode and not on the confirm screen. Any one of
   * these returns early.
   */
  protected fun showShutterTooltipIfNeeded() {
    if (hasActiveEffect()) return
    if (cameraModel.cameraRunMode.runMode.isFeedCamera) return
    if (cameraModel.cameraRunMode.runMode.isEventCamera) return
    if (shutterBtn.takeMode != SodaShutter.TakeMode.NORMAL) return
    if (burstShotViewModel.isBursting) return
    if (layoutPictureViewModel.isLayoutModeEnabled()) return
    if (cameraModel.isConfirmScreen()) return

    ViewAnimator.setVisibility(shutterTooltip, View.VISIBLE, false)
  }

  /**
   * Yields "GCT:preview" for the preview camera and "GCT:main" otherwise.
   */
  protected fun getCameraTag(): String = "GCT:" + if (cameraModel.isPreviewCamera()) "preview" else "main"

  /**
   * The analytics event is sent only when canOpenStyleList allows opening. Open_type is chosen by
   * fromScheme between "scheme" and "click".
   */
  protected fun openStyleList(fromScheme: Boolean) {
    if (!isStyleSwitchAllowed()) return
    setStyleListVisible(true)
    AnalyticsLogger.sendEvent(
      "camera", "style", "openStyleList",
      LogParamUtils.paramsOf(
        getCameraTag(),
        PairUtils.pair("Open_type", LogParamUtils.choose(fromScheme, "scheme", "click"))
      )
    )
  }

  /**
   * The bottom margin follows the current aspect ratio and bottom layout type, and the params are
   * assigned back so the new margin takes effect. Cancelling before posting restarts the 2000 ms
   * hide timer, so rapid calls keep the tooltip up until 2 s after the last one.
   */
  fun showTooltipText(textRes: Int) {
    val layoutParams: ViewGroup.MarginLayoutParams = categoryTooltip.layoutParams as ViewGroup.MarginLayoutParams
    layoutParams.bottomMargin = dynamicUIManager.getLayoutBottom(
      cameraRatioViewModel.ratio,
      bottomViewModel.getBottomLayoutType())
    categoryTooltip.setText(textRes)
    categoryTooltip.layoutParams = layoutParams

    ViewAnimator.animateVisibility(categoryTooltip, View.VISIBLE, true, 200)
    DelayedRunner.cancel(hideTooltipRunnable)
    DelayedRunner.postDelayed(hideTooltipRunnable, 2000L)
  }

  /**
   * Passes the enabled flag and alpha straight to the shutter button.
   */
  fun setShutterState(enabled: Boolean, alpha: Float) {
    shutterBtn.setEnabledWithOpacity(enabled, alpha)
  }

  /**
   * With colour light enabled the FULL ratio is used whatever ratio is chosen; otherwise
   * aspectRatio!! throws if the ratio view model returns null. goneBottomMargin only applies while
   * the view each one is anchored to is GONE, so the two views keep the same gap above the bar (the slider row sits
   * in the bar's chain of panels).
   */
  protected fun applyBottomMargins() {
    val aspectRatio = if (colorLightViewModel.isEnabled) AspectRatioType.FULL else cameraRatioViewModel.ratio
    val bottomMargin: Int = dynamicUIManager.getLayoutBottom(aspectRatio!!, bottomViewModel.getBottomLayoutType())
    (compareIcon.layoutParams as ConstraintLayout.LayoutParams)
      .goneBottomMargin = bottomMargin
    (contentFavoriteGroup.layoutParams as ConstraintLayout.LayoutParams)
      .goneBottomMargin = bottomMargin
  }

    /*
     * Drives the camera screen's bottom controls. It switches the bottom area to either the filter
     * list or the style list: first it syncs visibility flags in the activity, beauty, style and
     * filter view models, then it scales and lowers the shutter in a 200 ms animation whose start
     * callback slides the chosen list group up. setUpBottomLayout must run first, because it stores
     * the CameraTakeController that both switching methods read, then runs the setup steps in a fixed
     * order. Other helpers give the style button, search box and video timer a light or dark look,
     * open links through a scheme intent or an in-app web view, and decide whether the layout picture
     * hint may appear.
     */
    /**
     * Subclasses supply onBottomVisibilityChanged. The lateinit views and the view models declared
     * here are shared by the list-switching animations and by the style helpers.
     */

    /**
     * Assigned only in setUpBottomLayout, so calling either list-switching method before setup
     * throws UninitializedPropertyAccessException.
     */
    protected lateinit var cameraController: CameraTakeController

    protected lateinit var screenSizeHelper: ScreenSizeHelper
    protected lateinit var aspectRatioHelper: AspectRatioHelper

    protected lateinit var shutterBtn: SodaShutter

    protected lateinit var cameraIconContainer: ViewGroup

    protected lateinit var distortionCompareButton: ImageView

    protected lateinit var cameraAngleToggle: ImageView
    protected lateinit var compareTooltip: TextView

    protected lateinit var pinStyle: PinStyle
    protected lateinit var seekBarLeft: TextView
    protected lateinit var seekBarRight: TextView

    protected fun animateOutBottomLayout(filterVisible: Boolean, stayOnStyle: Boolean) {
        // 1. 隐藏 Overlay
        if (beautyViewModel.isBeautyListVisible() || styleViewModel.isVisible()) {
            // Must run before the flags below are reset, because this check reads the live beauty
            // and style visibility; after step 4 clears them the open overlay could no longer be
            // detected.
            hideBottomLayout(false, null)
        }

        // 2. 重置所有 UI 组件
        hideBottomViews()

        // 3. 更新 Activity ViewModel
        val activityModel = cameraController.cameraActivityViewModel
        // After these three calls exactly one list, the filter list, is marked shown in the
        // activity view model.
        activityModel.setBeautyListVisible(false)
        activityModel.setFilterVisible(true)
        activityModel.setStyleListVisible(false)

        // 4. 重置各业务模块状态
        beautyViewModel.changeBeautyListVisibility(false)
        styleViewModel.setVisibility(false)
        cameraFilterViewModel.setFilterListVisible(true)

        // Called after the filter flags are set true, so the event view model is notified only
        // once the filter list counts as open.
        cameraController.getEventViewModel().onFilterListShown()

        // 6. 刷新按钮 MARGIN
        applyBottomMargins()

        // 7. 执行动画
        val topMarginValue = if (aspectRatioHelper.isRatio(AspectRatioType.THREE_TO_FOUR)) {
            // In 3:4 the shutter drops by bottomOffset alone. In other ratios it drops another
            // half of the mode list height; for example, offset 120 and list height 80 give
            // translationY 160.
            aspectRatioHelper.bottomOffset()
        } else {
            aspectRatioHelper.bottomOffset() + cameraModeRecyclerView.height / 2
        }

        // 7-2. 日志上报
        CameraStats.sendEvent(CameraStatsEvent.FILTER_LIST_OPEN)

        // 7-3. 启动动画
        shutterBtn.animate()
            .setDuration(200)
            .scaleY(defaultScale)
            .scaleX(defaultScale)
            .translationY(shutterDrop(topMarginValue))
            .setListener(object : Animator.AnimatorListener {
                // Runs at animation start rather than end, so the filter group slides up while the
                // shutter is still shrinking. The slide is skipped when the group is already
                // VISIBLE, which avoids restarting it.
                override fun onAnimationStart(animation: Animator) {
                    btnGroupLayout.bringToFront()
                    hideBottomViews()
                    hideNewMarks()
                    cameraModeRecyclerView.visibility = View.GONE

                    if (filterListGroup.visibility != View.VISIBLE) {
                        TranslateAnimationUtils.slideWithDistance(
                            filterListGroup,
                            0,
                            true,
                            TranslateAnimationUtils.DIRECTION.TO_UP,
                            1.5f,
                            FilterListOpenAnimationListener(filterVisible, this@BaseCameraBottomLayout, stayOnStyle)
                        )
                    }

                    // Reset at the start of both list-opening animations.
                    cameraModel.brightSeekbarTracking = false
                }

                // End, cancel and repeat do nothing here. Any follow-up work goes to
                // FilterListOpenAnimationListener with filterVisible and stayOnStyle, and that only happens when
                // the slide actually starts.
                override fun onAnimationEnd(animation: Animator) {}
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
            .start()
    }

    protected fun animateInBottomLayout(filterVisible: Boolean) {
        // 1. 处理 Overlay
        when {
            // At most one overlay is closed. Beauty is checked first, so if both the beauty and
            // filter flags are set, only the beauty fragment is removed and filterListGroup keeps
            // its visibility.
            beautyViewModel.isBeautyListVisible() -> removeBeautyFragment()
            cameraFilterViewModel.isFilterListVisible() -> {
                cameraFilterViewModel.setFilterListVisible(false)
                filterListGroup.visibility = View.GONE
            }
        }

        // 2. 重置所有 UI 组件
        hideBottomViews()

        // 3. 更新 Activity ViewModel
        val activityModel = cameraController.cameraActivityViewModel
        activityModel.setBeautyListVisible(false)
        activityModel.setFilterVisible(false)
        // Mirrors the filter path: only the style flag ends up true.
        activityModel.setStyleListVisible(true)

        // 4. 重置各业务模块状态
        beautyViewModel.changeBeautyListVisibility(false)
        cameraFilterViewModel.setFilterListVisible(false)
        styleViewModel.setVisibility(true)
        cameraController.getEventViewModel().onStyleListShown()

        // 5. 刷新按钮 MARGIN
        applyBottomMargins()

        // 6. 执行动画
        val topMarginValue = if (aspectRatioHelper.isRatio(AspectRatioType.THREE_TO_FOUR)) {
            aspectRatioHelper.bottomOffset()
        } else {
            aspectRatioHelper.bottomOffset() + cameraModeRecyclerView.height / 2
        }

        // 6-2. 日志上报
        CameraStats.sendEvent(CameraStatsEvent.STYLE_LIST_OPEN)

        // 6-3. 启动动画
        shutterBtn.animate()
            .setDuration(200)
            .scaleY(defaultScale)
            .scaleX(defaultScale)
            .translationY(shutterDrop(topMarginValue))
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    btnGroupLayout.bringToFront()
                    // Unlike the filter path, which calls hideBottomViews a second time, this
                    // start callback hides only the filter and beauty button groups.
                    filtersBtnGroup.visibility = View.GONE
                    beautyBtnGroup.visibility = View.GONE
                    hideNewMarks()
                    cameraModeRecyclerView.visibility = View.GONE

                    if (styleListGroup.visibility != View.VISIBLE) {
                        TranslateAnimationUtils.slideWithDistance(
                            styleListGroup,
                            0,
                            true,
                            TranslateAnimationUtils.DIRECTION.TO_UP,
                            1.5f,
                            ShowBottomViewAnimationListener(this@BaseCameraBottomLayout)
                        )
                    }

                    cameraModel.brightSeekbarTracking = false
                }

                // completeStyleListShow is tied to the shutter animation, so it is called here
                // even when the slide was skipped because styleListGroup was already visible.
                override fun onAnimationEnd(animation: Animator) {
                    completeStyleListShow(this@BaseCameraBottomLayout)
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
            .start()
    }

    /**
     * 底部显示/隐藏
     */
    abstract fun onBottomVisibilityChanged(visible: Boolean)

    protected fun showDuration(duration: Long) {
        // The text format is left entirely to TimeFormatter.formatDuration.
        videoTimeTextView.text = TimeFormatter.formatMillis(duration)
    }

    protected fun postGammaUpdate() {
        // Posted through DelayedRunner rather than called inline, so showMainControls runs later
        // instead of inside the caller's current work.
        DelayedRunner.post {
            showMainControls()
        }
    }

    /**
     * Decision order: HD quality in a normal run mode forces the light style. Otherwise light
     * needs a transparent-background ratio on an unfolded screen, and color light then forces
     * dark. For example, transparent ratio, not folded, not HD, color light on: lightStyle is
     * true, then useLightStyle is set to false.
     */
    fun updateStyleBannerVisibility() {
        // Falls back to the saved aspect ratio when the ratio view model reports no current ratio.
        val aspectRatio = ratioViewModel.ratio
        val isScreenFolded = foldStateViewModel.isTableMode()
        val isHdMode = qualityModeViewModel.mode.isHdMode() &&
                cameraModel.cameraRunMode.runMode.isNormal()

        val lightStyle = aspectRatio.bgTransparent && !isScreenFolded
        var useLightStyle = if (isHdMode) true else lightStyle

        // Color light forces the dark style unless HD mode is on
        if (colorLightViewModel.isEnabled && !isHdMode) {
            useLightStyle = false
        }

        val banner = BannerManager2.getInstance().currentBanner()
        // With bannerEnabled false or no current banner, only the style button is restyled and no
        // banner text is loaded.
        if (bannerEnabled && banner != null) {
            val bannerText = SodaApplication.getContext().getString(R.string.camera_style)
            showBannerImage(useLightStyle, banner, styleBtn, styleBtnText, bannerText)
        } else {
            updateStyleButton(useLightStyle)
        }
    }

    protected fun postStyleRefresh() {
        DelayedRunner.post {
            // Deferred through DelayedRunner like postGammaUpdate, so applyIPhoneMode does not run
            // within the caller's frame.
            applyIPhoneMode()
        }
    }

    protected fun updateStyleBackground(resolution: AspectRatioType) {
        var transparentView: View = styleFavoriteAnchor.findViewById<View>(R.id.style_favorite_black_bg)!!

        // Transparent-background ratios show the black background child and clear the anchor's own
        // background. Other ratios hide the child and restore filter_anchor_bg, so the two
        // backgrounds never show together.
        if (resolution.bgTransparent) {
            transparentView.visibility = View.VISIBLE
            styleFavoriteAnchor.setBackground(null)
        } else {
            transparentView.visibility = View.GONE
            styleFavoriteAnchor.setBackgroundResource(R.drawable.filter_anchor_bg)
        }
    }

    /**
     *
     * 更新文字 和背景
     */
    protected fun updateStyleSearchButton(lightStyle: Boolean) {
        // check if style is light
        if (lightStyle) {
            // Light style uses the white icon, gray box and white text. Dark style below uses the
            // plain icon, plain box and gray50 text. Both drawables are loaded with a null theme.
            var dr: Drawable? = ResourcesCompat.getDrawable(
                SodaApplication.getContext().getResources(),
                R.drawable.search_mini_icon_white, null
            )
            // Only the start (left) slot gets the icon; the top, right and bottom slots are
            // cleared.
            styleSearchButton.setCompoundDrawablesWithIntrinsicBounds(dr, null, null, null)
            styleSearchButton.setBackgroundResource(R.drawable.style_search_box_background_gray)
            styleSearchButton.setTextColor(
                ContextCompat.getColor(
                    SodaApplication.getContext(),
                    R.color.white
                )
            )
        } else {
            var dr: Drawable? = ResourcesCompat.getDrawable(
                SodaApplication.getContext().getResources(),
                R.drawable.search_mini_icon, null
            )
            styleSearchButton.setCompoundDrawablesWithIntrinsicBounds(dr, null, null, null)
            styleSearchButton.setBackgroundResource(R.drawable.style_search_box_background)
            styleSearchButton.setTextColor(
                ContextCompat.getColor(
                    SodaApplication.getContext(),
                    R.color.gray50
                )
            )
        }
    }

    fun setUpBottomLayout(cameraController: CameraTakeController) {
        // Must come before the setup calls below, since the switching methods and any setup step
        // that reads cameraController rely on it. The remaining calls run in this fixed sequence
        // on every setup.
        this.cameraController = cameraController

        initViews()
        bindViewModels()
        initAnimations()
        bindSettingObservers()
        bindViewModelStreams()
        configureShutterAnimation()
        configurePageChangeCallback()
        configureClickListeners()
        subscribeBeautyEvents()
        initLayoutListeners()
    }

    protected fun updateDurationTextStyle(lightStyle: Boolean) {
        if (lightStyle) {
            // Light style adds a gray shadow with radius 1 and zero offset behind white text. Dark
            // style removes the shadow (radius 0, color 0) and uses china_text_black.
            videoTimeTextView.setShadowLayer(1f, 0f, 0f, ContextCompat.getColor(
                SodaApplication.getContext(),
                R.color.gray
            ))
            videoTimeTextView.setTextColor(ContextCompat.getColor(
                SodaApplication.getContext(),
                R.color.white
            ))
        } else {
            videoTimeTextView.setShadowLayer(0f, 0f, 0f, 0)
            videoTimeTextView.setTextColor(ContextCompat.getColor(
                SodaApplication.getContext(),
                R.color.china_text_black
            ))
        }
    }

    protected fun openLink(url: String) {
        // URLs that ExternalIntentLauncher recognizes are resolved through SchemeDispatcher and
        // emitted as an intent on the activity view model's start-activity event, leaving the
        // launch to its observer. Any other URL opens in WebViewActivity.
        val helper = ExternalIntentLauncher.resolveRoute(Uri.parse(url))
        if (helper != null) {
            val parsed = Uri.parse(url)
            val schemeUri = SchemeDispatcher.resolve(parsed)
            val intent = helper.createIntent(activity, schemeUri, true)
            activityViewModel.getIntents().onNext(intent)
        } else {
            activity.startActivity(WebViewActivity.createIntent(activity, url))
            // Must follow startActivity to apply to that launch: it sets a slide-from-bottom enter
            // and a fade-out exit.
            activity.overridePendingTransition(R.anim.activity_enter_from_bottom, R.anim.fade_out)
        }
    }

    fun setShutterNormalMode() {
        shutterBtn.takeMode = SodaShutter.TakeMode.NORMAL
    }

    fun handleUrl(isExternal: Boolean, url: String) {
        // External URLs first try openExternalUrl and fall back to openWebView only when that
        // returns false. Internal URLs take the openLink path instead.
        if (isExternal) {
            if (!openExternalUrl(url)) {
                openWebView(url)
            }
        } else {
            openLink(url)
        }
    }

    protected fun tryShowLayoutPictureHint() {
        // Each guard returns early. The hint is requested only when no filter, beauty or style
        // list is open and the camera is not on the confirm screen.
        if (cameraFilterViewModel.isFilterListVisible() ||
            beautyViewModel.isBeautyListVisible() ||
            styleViewModel.isVisible() ||
            cameraModel.isConfirmScreen()
        ) {
            return
        }
        // Not while a video is recording or the take timer is counting down
        if (cameraModel.isVideoRecording.value == true || cameraModel.takeTimerCount > 0) {
            return
        }

        // Feed and event run modes, and an active burst shot, also suppress the hint.
        if (cameraModel.cameraRunMode.runMode.isFeedCamera ||
            cameraModel.cameraRunMode.runMode.isEventCamera ||
            burstShotViewModel.isBursting
        ) {
            return
        }

        // Reached only after every guard above has passed.
        layoutPictureViewModel.showLayoutPicture()
    }

    /*
     * Drives the camera screen's bottom panel: it reads state from view models shared across the
     * activity and pushes it into views for the filter power slider, the style list's loading, loaded
     * and failed states, category list scrolling and the recording blink. Data always flows one way,
     * from the view models' current selection into widgets, and most methods recompute everything from
     * that state rather than keeping their own copy. The many lateinit views and the controller have
     * to be assigned before any method that reads them runs, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    /**
     * Every view model below is fetched with ViewModelProvider(activity), so this panel gets the same
     * instances as any other code scoped to that activity, and selections made elsewhere show up here.
     * The lookups run in field initializers, so they happen during construction.
     */

    protected val cameraRatioAndGridViewModel: CameraRatioViewModel = ViewModelProvider(activity)[CameraRatioViewModel::class.java]

    lateinit var closeButton: ImageView
    
    protected lateinit var sodaPowerSeekbar: SodaPowerSeekBar
    
    protected lateinit var compareIcon: ImageView
    
    // Style view
    protected lateinit var styleListLayoutManager: CenterLayoutManager

    protected lateinit var styleListGroup: View
    
    protected lateinit var styleFavoriteAnchor: ConstraintLayout

    protected var styleScrollRatio = 0f
    private var styleScrollOffset = 0f

    protected lateinit var effectManager: AppContextHolder
    protected lateinit var galleryView: View

    protected var stateManager: DownloadHandler? = null

    protected var pendingRunnable: Runnable? = null
    private val fallbackRunnable: Runnable? = null

    /**
     * Re-read from the model on every access, so it follows changes to the run mode without
     * caching.
     */
    protected fun isFeedCameraMode(): Boolean =
        cameraModel.cameraRunMode.runMode.isFeedCamera

    /**
     * True as soon as any one of the filter, beauty or style lists is visible.
     */
    protected fun hasActiveEffect(): Boolean {
        return cameraFilterViewModel.isFilterListVisible() || beautyViewModel.isBeautyListVisible() || styleViewModel.isVisible()
    }

    protected fun isBeautyFragmentVisible(): Boolean {
        val supportFragmentManager = activity.supportFragmentManager
        // The fragment is looked up by tag and cast to BeautyFragment; a missing tag gives null
        // and the method returns false.
        val fragment: Fragment? = supportFragmentManager.findFragmentByTag("BeautyFragment") as BeautyFragment?
        return fragment != null && fragment.isVisible
    }

    protected fun hasLaunchFlag(): Boolean {
        val extras = activity.intent.extras
        // A missing extras bundle or a missing key both count as false.
        return extras != null && extras.getBoolean(CameraTakeFragment.KEY_LAUNCH_FLAG, false)
    }

    /**
     * update the power seek bar
     */
    protected fun updateSeekBarState() {
        // On the confirm screen nothing is refreshed, not even the bottom theme.
        if (cameraModel.isConfirmScreen()) {
            return
        }
        applyBottomTheme()

        val mode = qualityModeViewModel.mode

        // The filter slider wins when the filter list is open, or in feed camera mode when the
        // style state says a filter is selected and that filter is not the original.
        val showSeekbar = cameraFilterViewModel.isFilterListVisible() ||
                (cameraModel.cameraRunMode.runMode.isFeedCamera && !styleViewModel.isStyleSelected()
                        && cameraFilterViewModel.selectedSodaFilterModel.isNotOriginal)

        if (showSeekbar) {
            sodaPowerSeekbar.setDefaultValue(
                cameraFilterViewModel.selectedSodaFilterModel.lutFilterModel.getDefaultFilterPower(controller.isFrontCamera())
            )
            // Stored power is a fraction and the slider works in whole percent; 0.755 becomes 75.5
            // and toInt truncates it to 75.
            val power = (cameraFilterViewModel.selectedSodaFilterModel.power * 100).toInt()

            // Visibility is set and the shown event fires only on the transition from hidden, so
            // repeated refreshes while the slider is already up do not emit the event again.
            if (sodaPowerSeekBarGroup.visibility != View.VISIBLE && cameraFilterViewModel.shouldShowPowerSeekBar()) {
                cameraSeekBarViewModel.emitVisibility(View.VISIBLE, true)
                cameraSeekBarViewModel.shownEvent().onNext(Unit)
            }
            cameraSeekBarViewModel.getOffsetTypeSubject()?.onNext(SodaPowerSeekBar.OffsetType.DEFAULT)
            sodaPowerSeekbar.effectiveProgress = power
            sodaPowerSeekbar.requestLayout()

        } else if (styleViewModel.isVisible() || (cameraModel.cameraRunMode.runMode.isFeedCamera && styleViewModel.isStyleSelected())) {
            val sodaStickerModel = styleViewModel.currentStyleItem.sodaSticker
            val needUgcPanel = sodaStickerModel != null && (sodaStickerModel.hasUgcFilter() || sodaStickerModel.hasUgcMakeup())

            // A style without adjustable power, and with no UGC filter or makeup on the selected
            // sticker, hides the slider and stops here, leaving its progress untouched.
            if (!styleViewModel.currentStyleItem.hasSliderInfo() && !needUgcPanel) {
                cameraSeekBarViewModel.emitVisibility(View.GONE, true)
                return
            }

            val property: Int
            // The selected state of the left control decides whether the left or the right power
            // of the current style is shown; both lookups take the quality mode and camera type.
            if (seekBarLeft.isSelected) {
                property = (styleViewModel.currentStyleItem.style.getSliderIntensity(mode, controller.isFrontCamera()) * 100).toInt()
                sodaPowerSeekbar.setDefaultValue(
                    MathUtils.round(styleViewModel.currentStyleItem.style.getPrimarySliderValue(controller.isFrontCamera()) * 10).toFloat() * 0.001f
                )
            } else {
                property = (styleViewModel.currentStyleItem.style.getSecondaryIntensity(mode, controller.isFrontCamera()) * 100).toInt()
                sodaPowerSeekbar.setDefaultValue(
                    MathUtils.round(styleViewModel.currentStyleItem.style.getSecondarySliderValue(controller.isFrontCamera()) * 10).toFloat() * 0.001f
                )
            }

            // For SODA_STYLE the sticker's own flag decides visibility, but only when the slider
            // group is hidden at the moment. UGC_POST is decided on every call, and other content
            // types leave visibility as it is.
            if (sodaPowerSeekBarGroup.visibility != View.VISIBLE &&
                styleViewModel.currentStyleItem.sodaContentType === SodaStickerContentType.SODA_STYLE
            ) {
                val style = styleViewModel.currentStyleItem.sodaSticker
                if (style != null && style.needShowSlider()) {
                    cameraSeekBarViewModel.emitVisibility(View.VISIBLE, true)
                } else {
                    cameraSeekBarViewModel.emitVisibility(View.GONE, true)
                }
            } else if (styleViewModel.currentStyleItem.sodaContentType === SodaStickerContentType.UGC_POST) {
                if (sodaStickerModel != null && (sodaStickerModel.hasUgcFilter() || sodaStickerModel.hasUgcMakeup())) {
                    cameraSeekBarViewModel.emitVisibility(View.VISIBLE, true)
                } else {
                    cameraSeekBarViewModel.emitVisibility(View.GONE, true)
                }
            }

            // Both branches end the same way: reset the offset type, apply the progress, then
            // request a layout so the new value is drawn.
            cameraSeekBarViewModel.getOffsetTypeSubject()?.onNext(SodaPowerSeekBar.OffsetType.DEFAULT)
            sodaPowerSeekbar.effectiveProgress = property
            sodaPowerSeekbar.requestLayout()
        }
    }

    fun updateStyleLayoutVisibility() {
        // All three views are hidden first so that at most one of them ends up visible, whatever
        // the previous state was.
        styleNetworkFailView.visibility = View.INVISIBLE
        styleListView.visibility = View.INVISIBLE
        styleDownloadingView.visibility = View.INVISIBLE

        when (styleViewModel.apiState) {
            StyleViewModel.APIState.REQUEST, StyleViewModel.APIState.INIT, StyleViewModel.APIState.RETRY -> {
                val layoutParams = styleDownloadingView.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.topMargin = dynamicUIManager.styleTopMargin()
                styleDownloadingView.layoutParams = layoutParams

                // While a request is in flight the spinner appears only on a retry or when nothing
                // is loaded yet; a refresh with items already loaded leaves all three views
                // hidden.
                if (styleViewModel.apiState === StyleViewModel.APIState.RETRY || styleViewModel.styleItems.size == 0) {
                    styleDownloadingView.visibility = View.VISIBLE
                }
            }
            StyleViewModel.APIState.COMPLETED -> {
                styleListView.visibility = View.VISIBLE
            }
            StyleViewModel.APIState.FAIL -> {
                val failLayoutParams = styleNetworkFailView.layoutParams as ViewGroup.MarginLayoutParams
                failLayoutParams.topMargin = dynamicUIManager.styleTopMargin()
                styleNetworkFailView.layoutParams = failLayoutParams

                styleNetworkFailView.visibility = View.VISIBLE
                // The click listener is reassigned on every call and replaces the previous one; a
                // plain failure retries through refreshOnVoidTypeClick.
                styleNetworkFailView.setOnClickListener { refreshOnVoidTypeClick() }
            }
            StyleViewModel.APIState.RETRY_FAIL -> {
                // The tooltip depends only on connectivity; the failure view below is shown either
                // way.
                if (!NetworkUtils.isConnected()) { // show the network error tooltip when offline
                    previewTooltipViewModel.setType(AlertMessage.NetworkErrorAlert)
                }
                val retryLayoutParams = styleNetworkFailView.layoutParams as ViewGroup.MarginLayoutParams
                retryLayoutParams.topMargin = dynamicUIManager.styleTopMargin()
                styleNetworkFailView.layoutParams = retryLayoutParams

                styleNetworkFailView.visibility = View.VISIBLE
                // After a failed retry the view retries through refreshOnVoidType, not the FAIL
                // handler.
                styleNetworkFailView.setOnClickListener { refreshOnVoidType() }
            }
        }
    }

    /** get filter and style status from view model and refresh list */
    fun refreshStyleList() {
        // When both lists report visible, the filter list takes precedence and the style list is
        // not scrolled.
        if (cameraFilterViewModel.isFilterListVisible()) {
            refreshFilterSelection()
        } else if (styleViewModel.isVisible()) {
            scrollToSelectedStyle()
        }
    }

    /**
     * Brings the selected style into view and then syncs the style category strip; a negative
     * adapter position skips the list scroll, but the category part still runs.
     */
    protected fun scrollToSelectedStyle() {
        val position = styleListAdapter.indexOfSelectedItem()

        if (position >= 0) {
            styleListLayoutManager.setCenterScroll(true)
            // The jump threshold is the visible span, but never less than 10. With items 3 to 9
            // visible the span is 6, so the threshold is 10: position 20 (distance 17) jumps and
            // then centers, while position 8 scrolls smoothly.
            val delta = Math.max(
                styleListLayoutManager.findLastVisibleItemPosition() - styleListLayoutManager.findFirstVisibleItemPosition(),
                10
            )
            if (Math.abs(styleListLayoutManager.findFirstVisibleItemPosition() - position) > delta) {
                styleListRecyclerView.scrollToPosition(position)
                // After the instant jump, centering is posted 100 ms later so it runs once the
                // list has laid out at the new position.
                styleListRecyclerView.postDelayed({ centerStyleListAt(position) }, 100)
            } else {
                styleListRecyclerView.smoothScrollToPosition(position)
            }
        }
        
        val selectedCategory = styleViewModel.currentStyleItem.category
        // Only a real category with a non-null id is synced; EMPTY or a null id leaves the
        // category strip untouched.
        if (selectedCategory != StyleCategoryItem.EMPTY) {
            val id = selectedCategory.id
            if (id != null) {
                styleCategoryAdapter.setSelectedId(id)
                val index = styleCategoryAdapter.getItems().indexOf(selectedCategory)
                // If the category is not in the adapter's current items, the id is still marked
                // selected but nothing scrolls and the pending flag stays set.
                if (index != -1) {
                    categorySelectionPending = false
                    styleCategoryRecyclerView.smoothScrollToPosition(index)
                }
            }
        }
    }

    fun postUpdateLayout() {
        DelayedRunner.post { refreshLayout() }
    }

    /**
     * A null item or one without filter info changes nothing.
     */
    protected fun applyFilterItem(item: SodaFilterListModel?) {
        if (item != null) {
            val filterItemInfo = item.filterItemInfo
            if (filterItemInfo != null) {
                setSelectedFilterId(filterItemInfo.filterGroupId)
            }
        }
    }

    fun setSelectedFilterId(filterId: Long) {
        // An id of 0 is acted on only when the style state says a filter is selected. Selecting
        // the category that is already selected returns early, so nothing is reselected or
        // scrolled again.
        if (filterId != 0L || !styleViewModel.isStyleSelected()) {
            if (filterCategoryAdapter.selectedCategoryId == filterId) {
                return
            }
            filterCategoryAdapter.setSelectedCategoryId(filterId)

            // find category index: the counter stops at the first matching category
            if (filterId != 0L) {
                val index = AtomicInteger()
                // The categories are copied into a new ArrayList first, so the search walks a
                // snapshot and not the adapter's live list.
                val category = ObservableList.of(ArrayList(filterCategoryAdapter.items))
                    .peek { index.incrementAndGet() }
                    .filter { it.filterGroupId == filterId }
                    .findFirst()
                    .orElse(null)

                if (category != null) {
                    // The counter is one-based, so subtracting 1 gives the adapter position; a
                    // match at the third category counts 3 and yields position 2.
                    val visiblePosition = index.get() - 1

                    if (visiblePosition >= 0) {
                        // Scrolling is posted to the category list's message queue so it runs
                        // after the selection change has been handled.
                        filterCategoryRecyclerView.post { filterCategoryRecyclerView.smoothScrollToPosition(visiblePosition) }
                    }
                }
            }

        }
    }

    /**
     * start blink animation.
     */
    fun startVideoTimeRecordBlink() {
        // The time text is only made visible; just the record icon is animated.
        videoTimeTextView.visibility = View.VISIBLE
        videoTimeRecordIcon.visibility = View.VISIBLE
        // Fading from opaque to clear over 1000 ms with REVERSE and INFINITE repeats gives a
        // 2-second blink cycle that runs until the animation is cleared from the icon.
        val anim = AlphaAnimation(1.0f, 0.0f)
        anim.duration = 1000
        anim.interpolator = LinearInterpolator()
        anim.repeatCount = Animation.INFINITE
        anim.repeatMode = Animation.REVERSE
        videoTimeRecordIcon.startAnimation(anim)
    }

    /*
     * Abstract base for the camera screen's bottom controls, holding the views, adapters and view
     * models behind filter, style, camera-mode and shutter behaviour. Filter choices flow through
     * cameraFilterViewModel: refreshFilterList and reapplyCurrentFilter push a selection into it, and
     * the listener installed by registerFilterListener answers its callbacks by updating
     * filterListAdapter and calling refreshLayout. Shutter taps pass permission, animation and
     * run-mode checks before reaching cameraController, burstShotViewModel or the filter view model.
     * Subclasses must assign the lateinit views and adapters before any method reads them, and
     * onDestroyView tears down the disposable containers and helper objects at the end of the
     * view's life.
     */

    private val disposableHolder = CompositeDisposable()
    /**
     * Holds the banner subscription created by updateCameraBanner, kept apart from the general
     * containers.
     */
    private val bannerDisposables = CompositeDisposable()
    /**
     * Starts null; subclasses can read it but only this class can assign it.
     */
    protected var styleManager: StyleManager? = null
        private set

    protected lateinit var filterListRecyclerView: RecyclerView
    private lateinit var cameraIconTooltip: TextView
    protected lateinit var eventCameraNameView: TextView
    protected lateinit var eventCameraLikeBtn: ConstraintLayout
    protected lateinit var eventCameraLikeView: ImageView
    protected lateinit var centerLayoutManager: CenterLayoutManager
    protected lateinit var titleText: TextView
    protected lateinit var videoTimeTextView: TextView
    protected lateinit var favoriteBtn: Button
    protected lateinit var dynamicUIManager: DynamicUIManager

    /**
     * Reads the current value of the disposables var on every access, so callers always see
     * whichever container is assigned now.
     */
    protected val compositeDisposable: CompositeDisposable
        get() = disposables

    /**
     * The lazily found event-camera tooltip (tooltipView), or null where the layout has none.
     */
    protected val rootView: View?
        get() = tooltipView

    /**
     * measuredHeight is 0 until mainLayout has been through a measure pass.
     */
    val mainLayoutHeight: Int
        get() = mainLayout.measuredHeight

    /**
     * Rebuilds the selection from the filter type, id and category saved for the current quality
     * mode, then pushes it with source AUTO and redraws through refreshLayout.
     */
    protected fun refreshFilterList() {
        val type = cameraFilterViewModel.getFilterType(qualityModeViewModel.mode)
        val index = cameraFilterViewModel.getFilterId(qualityModeViewModel.mode)
        val id = cameraFilterViewModel.findFilterCategoryId(qualityModeViewModel.mode)
        var model = cameraFilterViewModel.findFilterModel(type, index, id)
        // A saved Favorite that no longer resolves comes back as NULL; the same id is then looked
        // up in the plain Filter list, so a favorite removed since it was saved still reselects
        // its underlying filter.
        model = if (type == SodaFilterListModel.SodaFilterListModelType.Favorite && model == SodaFilterListModel.NULL) {
            cameraFilterViewModel.findFilterModel(
                SodaFilterListModel.SodaFilterListModelType.Filter, index)
        } else {
            model
        }

        cameraFilterViewModel.applyFilter(
            model,
            false,
            cameraController.isFrontCamera(),
            qualityModeViewModel.mode,
            !isFeedCameraMode(),
            cameraModel.cameraRunMode.runMode.isNormal(),
            FilterSelectFrom.AUTO)
        refreshLayout()
    }

    /**
     * Runs only when the camera permission check passes, and then only if the shot is not saved
     * directly or the media permission is granted; every failed check drops the tap silently.
     */
    fun onShutterClick() {
        if (PermissionManager.requestCameraPermission(activity, RxPermissions(activity), disposables)) {
            vipContentViewModel.onShutterClicked()
            if (!cameraController.isSaveDirectly() ||
                PermissionManager.requestMissingPermissions(activity, RxPermissions(activity), disposables).isGranted) {
                // Taps are ignored while an animation runs or the black screen shows, so a capture
                // cannot start during a transition.
                if (!AnimationStateHolder.isAnimating() && !cameraModel.isBlackScreenShowing) {
                    // When isVideoRecording reports true, the tap stops recording instead of
                    // capturing.
                    if (cameraModel.isVideoRecording.value!!) {
                        cameraController.stopVideoRecording()
                    } else if (cameraModel.cameraRunMode.runMode.isFeedCamera &&
                        scrollContentViewModel.getContentStatus() != ScrollContentStatus.READY) {

                        if (scrollContentViewModel.getContentStatus() == ScrollContentStatus.INITIAL) {
                            scrollContentViewModel.getRefreshObserver().onNext(true)
                        }
                    } else {
                        eventListener.onShutterClicked()
                        // The shutter is disabled before capture; the branches below that finish
                        // synchronously re-enable it, while the applyFilter branch leaves it
                        // disabled here.
                        shutter.setEnabledWithOpacity(false)
                        // A tap during burst shooting stops the burst rather than starting a new
                        // capture.
                        if (burstShotViewModel.isBursting) {
                            burstShotViewModel.stopBurst()
                            shutter.setEnabledWithOpacity(true)
                        } else if (cameraModeViewModel.getCurrentMode() == CameraMode.PHOTO) {
                            // The click is reported as a button tap before the capture route is
                            // chosen.
                            SaveNClicksSender.trackingKey = "button"
                            // Photo route in order: an active session emits the shutter; otherwise
                            // a disabled isShutterEnabled just re-enables the button; otherwise,
                            // in normal run mode only, the selected filter is applied for the
                            // current quality mode.
                            if (cameraController.isSessionActive()) {
                                cameraController.requestShutter()
                                shutter.setEnabledWithOpacity(true)
                            } else if (!isShutterEnabled()) {
                                shutter.setEnabledWithOpacity(true)
                            } else if (cameraModel.cameraRunMode.runMode.isNormal()) {
                                cameraFilterViewModel.applyFilter(cameraFilterViewModel.getSelectedSodaFilterModel()!!, cameraController.isFrontCamera(), qualityModeViewModel.mode)
                            } else {
                                shutter.setEnabledWithOpacity(true)
                            }
                        } else if (cameraModeViewModel.getCurrentMode() == CameraMode.VIDEO) {
                            // In VIDEO mode the tap goes to the video button handler and
                            // re-enables the shutter right away.
                            cameraController.onVideoButtonClicked()
                            shutter.setEnabledWithOpacity(true)
                        }
                    }
                }
            }
        }
    }

    /**
     * Applies NON_SELECTED, redraws the whole list so no item stays highlighted, and records 0 as
     * the selected filter id.
     */
    fun resetFilterState() {
        cameraFilterViewModel.selectFilter(SodaFilterListModel.NON_SELECTED, cameraController.isFrontCamera(), qualityModeViewModel.mode)
        filterListAdapter.notifyDataSetChanged()
        setSelectedFilterId(0L)
    }

    /**
     * Finds the first adapter category matching categoryId; if none matches it returns, though the
     * adapter was already asked to select the id. Otherwise it jumps the filter list so the
     * category's first filter sits at offset 0 and smooth-scrolls the category strip to that
     * category.
     */
    protected fun selectFilterCategory(categoryId: Long) {
        filterCategoryAdapter.setSelectedCategoryId(categoryId)
        val list = filterCategoryAdapter.items
        val category = IterableStream.of(list).filter { hasCategoryId(categoryId, it) }.findFirst().orElse(null)
        val index = list.indexOf(category)
        if (category == null) {
            return
        }
        val position = getFilterPosition(category)
        // The nullable cast lets scrolling be skipped when the recycler view has no layout
        // manager.
        val layoutManager = filterListRecyclerView.layoutManager as LinearLayoutManager?
        layoutManager?.scrollToPositionWithOffset(position, 0)
        filterCategoryAdapter.setSelectedCategoryId(category.filterGroupId)
        filterCategoryRecyclerView.smoothScrollToPosition(index)
    }

    /**
     * Ignored while cameraController reports a take in progress. Otherwise it dismisses, stores the
     * selection, resets the style to the default item, reloads the filter for the current quality
     * mode, and finally calls startCaptureIfIdle.
     */
    fun onEventCameraSelected(selected: Boolean) {
        if (!cameraController.isTaking()) {
            eventListener.onSubMenuClicked()
            styleViewModel.setEventCameraSelected(selected)
            styleViewModel.currentStyleItem = StyleItem.empty()
            refreshFilterList()
            refreshShutter()
        }
    }

    /**
     * Clears the disposable containers, then releases the navigator, banner handler and
     * tooltip layer; an override keeps this teardown only by calling super.
     */
    open fun onDestroyView() {
        disposables2.clear()
        disposables3.clear()
        swipeDisposables.clear()
        disposableHolder.clear()
        bannerDisposables.clear()
        disposables.clear()
        CameraNavigator.release()
        cameraIconBannerHandler.dispose()
        vipTooltipLayer.release()
    }

    /**
     * Installs a single listener object on cameraFilterViewModel, replacing any listener set
     * before.
     */
    protected fun registerFilterListener() {
        cameraFilterViewModel.setListener(object : FilterViewModel.Listener {
            // Fetches the default filter for the current quality mode and announces it with three
            // false flags and source AUTO, then redraws.
            override fun onSelectedFilterReset() {
                val model = cameraFilterViewModel.getDefaultFilterModel(qualityModeViewModel.mode)
                cameraFilterViewModel.selectFilter(
                    model, false, false, false, cameraController.isFrontCamera(),
                    qualityModeViewModel.mode, !isFeedCameraMode(),
                    cameraModel.cameraRunMode.runMode.isNormal(), FilterSelectFrom.AUTO)
                refreshLayout()
            }

            override fun onDownloadUnavailable() {
                // Download failures show the network tooltip only when offline; a failure while
                // connected shows nothing here.
                if (!NetworkUtils.isConnected()) {
                    previewTooltipViewModel.setType(AlertMessage.NetworkErrorAlert)
                }
            }

            override fun onFilterItemUpdated(filterListModel: SodaFilterListModel, index: Int, showName: Boolean, animate: Boolean, fromUser: Boolean) {
                // Forwards the index and the name and animation flags to the event view model
                // before redrawing.
                cameraController.getEventViewModel().onFilterChanged(index, showName, animate, fromUser)
                refreshLayout()
            }

            override fun onFilterDownloaded(selected: Boolean, sodaFilterListModel: SodaFilterListModel) {
                // A null recording value compares as not recording. While recording, only the
                // highlight moves; selection itself is not changed.
                if (cameraModel.isVideoRecording.value == true) {
                    filterListAdapter.refreshFilterById(sodaFilterListModel.id)
                } else {
                    if (selected) {
                        // The update counts as current when it matches the pending filter if one
                        // is set, otherwise the last filter. Example: pending id 12 and an update
                        // for 12 selects with SCHEME; no pending, last id 7 and an update for 7
                        // selects with CLICK.
                        val isCurrentFilter = if (!cameraFilterViewModel.pendingFilter.isNull) {
                            cameraFilterViewModel.pendingFilter.id == sodaFilterListModel.id
                        } else {
                            cameraFilterViewModel.lastFilter.id == sodaFilterListModel.id
                        }
                        filterListAdapter.refreshFilterById(sodaFilterListModel.id)
                        if (isCurrentFilter) {
                            // Pending is cleared only on the next line, so this comparison still
                            // distinguishes a pending request from a plain click.
                            val filterSelectFrom = if (cameraFilterViewModel.pendingFilter.id == sodaFilterListModel.id) FilterSelectFrom.SCHEME else FilterSelectFrom.CLICK
                            cameraFilterViewModel.pendingFilter = SodaFilterListModel.NULL
                            cameraFilterViewModel.selectFilterFromUser(sodaFilterListModel, false, cameraController.isFrontCamera(), qualityModeViewModel.mode, !isFeedCameraMode(), cameraModel.cameraRunMode.runMode.isNormal(), filterSelectFrom)
                            refreshLayout()
                        }
                        // Returning here keeps the highlight from being updated a second time
                        // below.
                        return
                    }
                    filterListAdapter.refreshFilterById(sodaFilterListModel.id)
                }
            }

            override fun onDataChanged() {
                // The list refresh is posted through DelayedRunner instead of running inside the
                // callback.
                DelayedRunner.post { filterListAdapter.notifyDataSetChanged() }
            }
        })
    }

    /**
     * Resets the aspect ratio first. With a preview camera or no current banner, the beauty button
     * takes the transparency flag of the chosen ratio, or of the default ratio when none is
     * chosen.
     */
    fun updateCameraBanner() {
        resetAspectRatio()
        val banner: Banner? = BannerManager2.getInstance().getCurrentBanner()
        if (cameraModel.isPreviewCamera() || banner == null) {
            val type: AspectRatioType? = ratioViewModel.ratio
            updateBeautyButton(if (type == null) CameraSettings.getInstance().getDefaultAspectRatio().bgTransparent else type.bgTransparent)
        } else {
            // Otherwise the banner reaches onBannerDelayed through a chain built with a
            // 500-millisecond argument and gated by isNotBlocked, held in bannerDisposables.
            bannerDisposables.add(Single.timer(500L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).filter { l1: Long? -> isNotBlocked(this, l1) }.subscribe { l1: Long? -> onBannerDelayed(this, banner, l1) })
        }
    }

    /**
     * Re-pushes the current filter with the same flags and AUTO source as refreshFilterList, but
     * without the favorite fallback or a refreshLayout call.
     */
    fun reapplyCurrentFilter() {
        cameraFilterViewModel.selectFilter(cameraFilterViewModel.getSelectedSodaFilterModel()!!, false, false, false, cameraController.isFrontCamera(), qualityModeViewModel.mode, !isFeedCameraMode(), cameraModel.cameraRunMode.runMode.isNormal(), FilterSelectFrom.AUTO)
    }

    /**
     * Does nothing unless the view model already has a selected category and the adapter knows
     * categoryId.
     */
    protected fun selectStyleCategory(categoryId: Long) {
        if (styleViewModel.getSelectedCategory() == null) {
            return
        }
        val item = styleCategoryAdapter.findItem(categoryId)
        if (item == null) {
            return
        }
        // An empty recent category cannot be selected
        if (StickerRepository.isRecentCategory(item) && StickerRepository.getRecentStyleStore().getItems().isEmpty()) {
            showTooltipText(R.string.alert_style_category_recent)
            return
        }
        // The STC log line carries the category id and cameraTag. It is sent when the id is null
        // or differs from the adapter's selection, otherwise when it differs from the previous
        // category; re-selecting category 5 after 5 logs nothing.
        if (item.id == null || item.id != styleCategoryAdapter.getSelectedId()) {
            val itemId = item.id
            AnalyticsLogger.send("camera", "style", "selectStyleCategory", "STC:" + itemId + "," + getCameraTag())
        } else if (item.id != styleCategoryAdapter.getLastSelectedId()) {
            val itemId = item.id
            AnalyticsLogger.send("camera", "style", "selectStyleCategory", "STC:" + itemId + "," + getCameraTag())
        }
        styleCategoryAdapter.setSelectedId(categoryId)
        // The scroll is queued on the recycler view with post instead of running immediately.
        styleCategoryRecyclerView.post { scrollToStyleCategory(item) }
        // The pending category is cleared once a selection has been made.
        styleViewModel.setPendingCategory(null)
    }

    /**
     * Shows the take buttons again after recording or a take hid them, the groups hideBottomViews
     * hides.
     */
    protected fun showTakeMenus() {
        filtersBtnGroup.visibility = View.VISIBLE
        beautyBtnGroup.visibility = View.VISIBLE
        styleBtnGroup.visibility = View.VISIBLE
        galleryView.visibility = View.VISIBLE
    }

    protected fun hideNewMarks() {
        // Hides filtersBtn together with the filter and style new-mark badges.
        filtersBtn.visibility = View.GONE
        filterNewMark.visibility = View.GONE
        styleNewMark.visibility = View.GONE
    }

    protected fun hideAnimationBeautyBtn() {
        animationBeautyBtn.visibility = View.GONE
        // The button is hidden first, then hideAnimator is cancelled so it stops running.
        hideAnimator.cancel()
    }

    /**
     * Selects the item's category and scrolls the category strip to it, only when the category id
     * is non-null and differs from the current selection. An index of -1 skips scrolling;
     * smoothScroll chooses an animated scroll over a jump.
     */
    protected fun isStyleScrollTarget(styleListItem: StyleItem, smoothScroll: Boolean) {
        val item = styleListItem.category
        val id = item.id
        if (id != null) {
            val categoryId = id.toLong()
            if (styleCategoryAdapter.getSelectedId() != item.id) {
                styleCategoryAdapter.setSelectedId(categoryId)
                val index = styleCategoryAdapter.getItems().indexOf(item)
                if (index != -1) {
                    if (smoothScroll) {
                        styleCategoryRecyclerView.smoothScrollToPosition(index)
                    } else {
                        styleCategoryRecyclerView.scrollToPosition(index)
                    }
                }
            }
        }
    }

    /*
     * Drives the camera screen's bottom controls: the shutter, the beauty, style and filter buttons,
     * their lists and the banners and tooltips around them. bindViews2 must run first, since it
     * assigns the views and then wires observers, events and bindings in a fixed order. showFilterList
     * shrinks and lowers the shutter while it opens the beauty fragment. hideBottomLayout reverses
     * that and restores the menu when the animation ends. State is shared through the per-layout view
     * models, the list flags on controller.activityViewModel and cameraModel.brightSeekbarTracking.
     * refreshFilterSelection2 decides which filter is selected, working from saved, default, favorite
     * and auto-save state.
     */
    /**
     * Subscriptions started by updateBackgroundTransparency go into disposables2, so clearing that
     * composite drops a banner that has not yet appeared.
     */

    private lateinit var animationStyleContainer: View
    protected lateinit var filterListGroup: View

    open fun prepareLayout() {}

    /**
     * These two views are nullable and hideBottomViews reaches them through safe calls, so a
     * layout that never sets them just skips them.
     */
    private var burstShotView: ImageView? = null

    private var videoEffectView: ImageView? = null

    /**
     * The banner argument is not read; every change just refreshes the camera icon banner from its
     * current source.
     */
    fun onBannerChanged(banner: Banner?) {
        showCameraIconBanner()
    }

    /**
     * 하단 메뉴를 감추고 셔터를 옮긴 뒤 뷰티 화면을 보여줍니다.
     */
    protected fun showFilterList(isFromDefaultFilterButton: Boolean) {
        // If a style or filter list is open, it is closed first through hideBottomLayout without
        // animation, so its list flags and views are reset before the beauty list takes over.
        if (styleViewModel.isVisible() || cameraFilterViewModel.isFilterListVisible()) {
            hideBottomLayout(false, null)
        }

        hideBottomViews()
        // The local list flags and the activity-level flags are set together, so only the beauty
        // list is marked as shown.
        cameraFilterViewModel.setFilterListVisible(false)
        styleViewModel.setVisibility(false)
        controller.cameraActivityViewModel.run {
            setBeautyListVisible(true)
            setFilterVisible(false)
            setStyleListVisible(false)
        }

        applyBottomMargins()

        // The shutter drops by the shared translation, plus half the mode list's height for every
        // ratio except 3:4. For example, a translation of 120 and a list height of 80 give 160, or
        // only 120 at 3:4.
        val moveShutterHeight =
            dynamicUIManager.getShutterTranslation() + (if (ratioViewModel.ratio != AspectRatioType.THREE_TO_FOUR) cameraModeRecyclerView.height / 2 else 0)

        // This animation runs for 200 ms toward defaultScale. hideBottomLayout later animates the
        // shutter back to pressedScale and a translation of 0.
        shutterBtn
            .animate()
            .setDuration(200)
            .scaleY(defaultScale)
            .scaleX(defaultScale)
            .translationY(shutterDrop(moveShutterHeight))
            .setListener(object : Animator.AnimatorListener {
                // The menu pieces are hidden when the animation starts, not when it ends, so they
                // vanish while the shutter moves.
                override fun onAnimationStart(animation: Animator) {
                    filtersBtnGroup.visibility = View.GONE

                    styleBtnGroup.visibility = View.GONE

                    cameraModeRecyclerView.visibility = View.GONE

                    hideNewMarks()
                    // showBeautyFragment uses replace, so this check keeps a beauty fragment that
                    // is already shown from being swapped out and slid in again.
                    if (isBeautyFragmentVisible().not()) {
                        showBeautyFragment()
                    }

                    // Brightness tracking stays off while the beauty list is open; the end of
                    // hideBottomLayout's shutter animation turns it back on.
                    cameraModel.brightSeekbarTracking = false
                }

                override fun onAnimationEnd(animation: Animator) {
                    // After moving down, the shutter is raised in its parent's drawing order so
                    // that it draws above the sibling views it now overlaps.
                    shutterBtn.bringToFront()
                }

                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationRepeat(animation: Animator) {}
            })
            .start()

    }

    protected fun hideAnimationStyleButton() {
        animationStyleBtn.visibility = View.GONE
        showAnimator.cancel()
    }

    /**
     * The fragment is found by the same tag that showBeautyFragment uses. If nothing carries that
     * tag, the transaction that was begun is never committed. commitAllowingStateLoss lets the
     * removal go through even after the activity has saved its state.
     */
    protected fun removeBeautyFragment() {
        val fm = activity.supportFragmentManager
        val transaction = fm.beginTransaction()

        val beautyFragment = fm.findFragmentByTag("BeautyFragment") as BeautyFragment?
        beautyFragment?.let {
            transaction
                .setCustomAnimations(0, R.anim.slide_out_bottom)
                .remove(it)
                .commitAllowingStateLoss()
        }
    }

    fun enableTooltips() {
        tooltipViewModel.setCanShow(true)
    }

    fun refreshBeautyState() {
        // The beauty button mode starts from the transparency of the current aspect ratio, or of
        // the default ratio when none is set. Folding turns it off, and HD retouch in normal run
        // mode turns it back on. Color light forces it off unless HD retouch is active. For
        // example, a transparent ratio while folded without HD gives false, the same case with HD
        // gives true, and color light without HD gives false.
        var isNormalBeauty =
            ratioViewModel.ratio.bgTransparent
        val isFoldState = foldStateViewModel.isTableMode()
        val isRetouchHDMode = qualityModeViewModel.mode.isHdMode() && cameraModel.cameraRunMode.runMode.isNormal()

        isNormalBeauty = isNormalBeauty && isFoldState.not()
        isNormalBeauty = isNormalBeauty || isRetouchHDMode

        if (colorLightViewModel.isEnabled && isRetouchHDMode.not()) {
            isNormalBeauty = false
        }

        val bannerItem = BannerManager2.getInstance().getBeautyBanner()
        // The banner version of the button is used only when banners are allowed and a beauty
        // banner exists; otherwise the plain button is updated with the same mode.
        if (bannerShown && bannerItem != null) {
            showBannerImage(isNormalBeauty, bannerItem, beautyBtn, beautyBtnText, SodaApplication.getContext().getString(R.string.camera_beauty))
        } else {
            updateBeautyButton(isNormalBeauty)
        }
    }

    /**
     * Using replace removes any fragment already in the container. The tag "BeautyFragment" is
     * what removeBeautyFragment and the visibility checks rely on to find it again.
     */
    protected fun showBeautyFragment() {
        val fm = activity.supportFragmentManager
        val transaction = fm.beginTransaction()

        val beautyFragment = BeautyFragment.newInstance()
        transaction
            .setCustomAnimations(R.anim.slide_in_bottom, R.anim.slide_out_bottom)
            .replace(R.id.bottom_contents_fragment_container, beautyFragment, "BeautyFragment")
            .commitAllowingStateLoss()
    }

    /**
     * 카메라 하단 메뉴 레이아웃 감추기
     */
    protected fun hideBottomViews() {
        hideAnimationStyleButton()
        hideAnimationBeautyBtn()

        filtersBtnGroup.visibility = View.GONE
        beautyBtnGroup.visibility = View.GONE
        styleBtnGroup.visibility = View.GONE
        galleryView.visibility = View.GONE
        videoEffectView?.visibility = View.GONE
        burstShotView?.visibility = View.GONE
        hideNewMarks()
        ViewAnimator.setVisibility(cameraIconContainer, View.GONE, false)
        // The view-model flags are cleared along with the views, so any check made later through
        // these view models sees the menu and badge as hidden.
        bottomViewModel.setMenuVisible(false)
        badgeBannerViewModel.setCameraVisible(false)
    }

    /**
     * 비디오 녹화 관련 레이아웃을 감춥니다.
     */
    fun hideVideoTimeRecordPlaceholder() {
        videoTimeTextView.visibility = View.GONE
        // The running view animation is cleared before the icon is hidden, so the animation does
        // not keep running on the icon.
        videoTimeRecordIcon.clearAnimation()
        videoTimeRecordIcon.visibility = View.GONE
    }

    fun updateBackgroundTransparency() {
        refreshAspectRatioStyle()

        val filterBannerModel = BannerManager2.getInstance().getStyleBanner()
        // For a preview camera, or when there is no style banner, the style button is updated at
        // once using the current ratio's transparency, falling back to the default ratio.
        if (cameraModel.isPreviewCamera() || filterBannerModel == null) {
            updateStyleButton(ratioViewModel.ratio.bgTransparent)
        } else {
            // Single.timer emits 0L after 500 ms on the main thread. The filter turns the stream
            // into a Maybe that completes empty when isNotBlocked rejects the value, and then no
            // banner is shown.
            disposables2.add(Single.timer(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .filter { isNotBlocked(this, it) }
                .subscribe { onBannerTimerFinished(filterBannerModel, it) })
        }
    }

    /**
     * 카메라 촬영 및 Beauty, Filter 등 영역을 감춥니다.
     */
    protected fun hideBottomLayout(animate: Boolean, endListner: AnimationEndListener?) {
        // All three list flags are cleared first; the branch below may set some of them again.
        controller.cameraActivityViewModel.run {
            setFilterVisible(false)
            setStyleListVisible(false)
            setBeautyListVisible(false)
        }
        // While another animation is running, nothing moves. Instead, the flags are set back for
        // every list whose view is still on screen, so the flags keep matching the views.
        if (AnimationStateHolder.isAnimating()) {
            if (filterListGroup.visibility == View.VISIBLE) {
                cameraFilterViewModel.setFilterListVisible(true)
            }
            if (isBeautyFragmentVisible()) {
                beautyViewModel.changeBeautyListVisibility(true)
                controller.cameraActivityViewModel.setBeautyListVisible(true)

            }
            if (styleListGroup.visibility == View.VISIBLE) {
                styleViewModel.setVisibility(true)
            }
        } else {
            // The shutter mode goes back to NORMAL, and the shutter returns to pressedScale at a
            // translation of 0, undoing what showFilterList did.
            shutterBtn.takeMode = ShutterMode.NORMAL
            shutterBtn
                .animate()
                .setDuration(200)
                .scaleY(pressedScale)
                .scaleX(pressedScale)
                .translationY(0f)
                .setListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                        cameraSeekBarViewModel.emitVisibility(View.GONE, false)
                        // Both lists slide down with a factor of 1.5f and end GONE, so the bar
                        // shrinks back to its buttons.
                        if (filterListGroup.visibility == View.VISIBLE) {
                            TranslateAnimationUtils.slideWithDistance(
                                filterListGroup,
                                View.GONE,
                                animate,
                                TranslateAnimationUtils.DIRECTION.TO_DOWN,
                                1.5f,
                                endListner
                            )
                        }
                        if (isBeautyFragmentVisible()) {
                            removeBeautyFragment()
                        }
                        if (cameraFavoriteViewModel.isVisible()) {
                            favoriteBtn.visibility = View.GONE
                        }
                        if (distortionCompareButton.visibility == View.VISIBLE) {
                            distortionCompareButton.visibility = View.GONE
                        }
                        if (styleListGroup.visibility == View.VISIBLE) {
                            TranslateAnimationUtils.slideWithDistance(
                                styleListGroup,
                                View.GONE,
                                animate,
                                TranslateAnimationUtils.DIRECTION.TO_DOWN,
                                1.5f,
                                endListner
                            )
                        }
                        // The pending runnable is removed from DelayedRunner so that it cannot
                        // fire after the layout has been hidden.
                        DelayedRunner.remove(pendingRunnable)
                        cameraModel.brightSeekbarTracking = false
                        closeButton.visibility = View.GONE
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        // Comparing with == false means a null recording value also skips this
                        // step. The menu and the shutter tooltip come back only when recording is
                        // known to be off and the confirm screen is not showing.
                        if (cameraModel.isVideoRecording.getValue() == false && cameraModel.isConfirmScreen().not()) {
                            updateBottomLayoutState()
                            showShutterTooltipIfNeeded()
                        }

                        endListner?.onAnimationEnd(null)
                        // Brightness tracking turns back on only when the animation ends, after
                        // the menu state has been restored.
                        cameraModel.brightSeekbarTracking = true

                        if (!cameraModel.cameraRunMode.runMode.isFeedCamera) cameraSeekBarViewModel.emitVisibility(View.GONE, false)
                    }

                    override fun onAnimationCancel(animation: Animator) {}

                    override fun onAnimationRepeat(animation: Animator) {}
                })
                .start()
        }
    }

    fun setCallbackListener(listener: BottomLayoutListener) {
        this.eventListener = listener
    }

    /**
     * A selected state shows the white "none" icon; otherwise the gray one is shown.
     */
    protected fun updateDefaultStyleIcon(isSelected: Boolean) {
        val drawableId = if (isSelected) R.drawable.common_tab_none_white else R.drawable.common_tab_none_gray
        defaultStyleButton.setImageResource(drawableId)
    }

    fun hideTimerText() {
        categoryTooltip.visibility = View.GONE
    }

    fun hideOverlayView(hideForceNull: Boolean) {
        // This does nothing unless the root view exists and is visible. License events are reset
        // only when that view was actually hidden here and hideForceNull is true.
        if (rootView?.visibility == View.VISIBLE) {
            rootView?.visibility = View.GONE

            if (hideForceNull) {
                LicenseEvents.getInstance().reset()
            }
        }
    }

    protected fun updateBottomMargin() {
        val params = cameraAngleToggle.layoutParams as ViewGroup.MarginLayoutParams
        // The toggle's bottom margin is the ratio-dependent margin from dynamicUIManager, computed
        // for the current aspect ratio, plus 10 dp converted to pixels. requestLayout makes the
        // new margin take effect.
        params.bottomMargin =
            dynamicUIManager.getLayoutBottom(ratioViewModel.ratio, false) + DensityUtils.dp(10f)
        cameraAngleToggle.layoutParams = params
        cameraAngleToggle.requestLayout()
    }

    fun refreshFilterSelection2() {
        // A fresh DefaultItemAnimator with a change duration of 0 stops the notifyDataSetChanged
        // calls below from cross-fading every item.
        filterListRecyclerView.itemAnimator = DefaultItemAnimator()
        filterListRecyclerView.itemAnimator!!.changeDuration = 0L

        // The auto-save flag is used up on its first read. The selected filter is then looked up
        // again by type, id and category. If the lookup finds nothing, the filter is selected
        // again by id as a plain Filter. If it finds a filter whose favorite flag differs, that
        // filter is selected. Otherwise nothing is selected and only the adapters are refreshed.
        if (AppGraph.getInstance().getFilterPreferences().isAutoSave()) {//자동저장상태 카메라 필터
            AppGraph.getInstance().getFilterPreferences().setAutoSave(false)
            val newKey = cameraFilterViewModel.findFilterModel(
                cameraFilterViewModel.getSelectedSodaFilterModel()!!.sodaFilterListModelType,
                cameraFilterViewModel.getSelectedSodaFilterModel()!!.id,
                cameraFilterViewModel.getSelectedSodaFilterModel()!!.categoryId
            )

            if (newKey == SodaFilterListModel.NULL) {
                cameraFilterViewModel.selectFilter(
                    cameraFilterViewModel.findFilterModel(
                        SodaFilterListModel.SodaFilterListModelType.Filter, cameraFilterViewModel.getSelectedSodaFilterModel()!!.id
                    ), bySwipe = false, needSmoothScroll = false, byUser = false,
                    isFrontCamera = controller.isFrontCamera(),
                    qualityMode = qualityModeViewModel.mode, isSave = !isFeedCameraMode(), isNormalCamera = cameraModel.cameraRunMode.runMode.isNormal(),
                    filterSelectFrom = FilterSelectFrom.AUTO
                )
            } else if (cameraFilterViewModel.getSelectedSodaFilterModel()!!.isFavorite != newKey.isFavorite) {
                cameraFilterViewModel.selectFilter(
                    newKey,
                    bySwipe = false, needSmoothScroll = false, byUser = false,
                    isFrontCamera = controller.isFrontCamera(),
                    qualityMode = qualityModeViewModel.mode, isSave = !isFeedCameraMode(),
                    isNormalCamera = cameraModel.cameraRunMode.runMode.isNormal(),
                    filterSelectFrom = FilterSelectFrom.AUTO
                )
            }
        } else {
            // Fallbacks for the saved filter: a missing saved filter whose saved type is Favorite
            // becomes the default filter. Any other missing saved filter becomes the original
            // filter, and so does any filter in an event camera, even when a saved filter exists.
            var selectedModel = cameraFilterViewModel.getSelectedFilter(qualityModeViewModel.mode)
            if (selectedModel == SodaFilterListModel.NULL && cameraFilterViewModel.getFilterType(qualityModeViewModel.mode) == SodaFilterListModel.SodaFilterListModelType.Favorite) {
                selectedModel = cameraFilterViewModel.getDefaultFilterModel(qualityModeViewModel.mode)
            } else if (selectedModel == SodaFilterListModel.NULL || cameraModel.cameraRunMode.runMode.isEventCamera) {
                selectedModel = cameraFilterViewModel.getOriginalFilter()
            }

            // A pending default filter is applied only if it can be found in the current list. If
            // it cannot, the pending flag stays set, so a later call tries again.
            if (CameraSettings.getInstance().isDefaultFilterPending()) {
                val lutFilterModel = LutFilterModelManager.INSTANCE.getDefaultFilter(qualityModeViewModel.mode)
                val newSelectedFilterModel =
                    cameraFilterViewModel.findFilterById(lutFilterModel.id, cameraModel.cameraRunMode.runMode.isFeedCamera)
                if (newSelectedFilterModel != null) {
                    CameraSettings.getInstance().setDefaultFilterPending(false)
                    cameraFilterViewModel.selectFilter(
                        newSelectedFilterModel,
                        bySwipe = false, needSmoothScroll = false, byUser = false,
                        isFrontCamera = controller.isFrontCamera(),
                        qualityMode = qualityModeViewModel.mode, isSave = !isFeedCameraMode(),
                        isNormalCamera = cameraModel.cameraRunMode.runMode.isNormal(),
                        filterSelectFrom = FilterSelectFrom.AUTO
                    )

                    refreshStyleList()
                    refreshLayout()
                    filterListAdapter.notifyDataSetChanged()
                    filterCategoryAdapter.notifyDataSetChanged()

                    return
                }
            }

            // matchedMode is the current selection, or the saved filter when nothing is selected
            // yet; it is used only for the checks below.
            val matchedMode = if (cameraFilterViewModel.getSelectedSodaFilterModel() == SodaFilterListModel.NULL) {
                cameraFilterViewModel.getSelectedFilter(qualityModeViewModel.mode)
            } else {
                cameraFilterViewModel.getSelectedSodaFilterModel()
            }

            // When the selected style carries a filter, and matchedMode's id cannot be found in
            // the list, the default filter is selected and the method returns.
            var noScoreFilterNotAttched = styleViewModel.currentStyleItem.hasFilter()
            noScoreFilterNotAttched =
                noScoreFilterNotAttched && cameraFilterViewModel.findFilterById(matchedMode!!.id, cameraModel.cameraRunMode.runMode.isFeedCamera) == null

            if (noScoreFilterNotAttched) {
                val defaultFilterModel =
                    cameraFilterViewModel.getDefaultFilterModel(qualityModeViewModel.mode)
                cameraFilterViewModel.selectFilter(
                    defaultFilterModel,
                    bySwipe = false, needSmoothScroll = false, byUser = false,
                    isFrontCamera = controller.isFrontCamera(),
                    qualityMode = qualityModeViewModel.mode, isSave = !isFeedCameraMode(),
                    isNormalCamera = cameraModel.cameraRunMode.runMode.isNormal(),
                    filterSelectFrom = FilterSelectFrom.AUTO
                )

                refreshStyleList()
                refreshLayout()
                filterListAdapter.notifyDataSetChanged()
                filterCategoryAdapter.notifyDataSetChanged()

                return
            }

            // Unless matchedMode is NON_SELECTED, the filter that gets selected is selectedModel,
            // the saved filter after the fallbacks above, not matchedMode itself.
            if (matchedMode != SodaFilterListModel.NON_SELECTED) {
                cameraFilterViewModel.selectFilter(
                    selectedModel,
                    bySwipe = false, needSmoothScroll = false, byUser = false,
                    isFrontCamera = controller.isFrontCamera(),
                    qualityMode = qualityModeViewModel.mode, isSave = !isFeedCameraMode(),
                    isNormalCamera = cameraModel.cameraRunMode.runMode.isNormal(),
                    filterSelectFrom = FilterSelectFrom.AUTO
                )

                refreshLayout()
                filterListAdapter.notifyDataSetChanged()
                filterCategoryAdapter.notifyDataSetChanged()

                return
            }
        }

        // Every path that does not return early ends here, which refreshes both lists without
        // changing the selection.
        filterListAdapter.notifyDataSetChanged()
        filterCategoryAdapter.notifyDataSetChanged()
    }

    /**
     * The order matters: the helpers are built from the root view's context before bindViews, the
     * views are bound before any observer or event uses them, and resetScaleValues runs before any
     * shutter animation. Overrides that skip calling this leave the lateinit views unassigned.
     */
    open fun bindViews2(rootView: View) {
        this.contentView2 = rootView

        effectManager = AppContextHolder(rootView.context)
        aspectRatioHelper = ActivityHolder(rootView.context)
        screenSizeHelper = ScreenSizeHelper(rootView.context)
        dynamicUIManager = DynamicUIManager(rootView.context)
        // The camera screen's controller: the observers below add to its disposables.
        controller = getCameraFragment().getController()

        bindViews(rootView)
        resetScale()

        bindEvents()
        initAllBindings()
        bindCameraObservers()
        observeCameraModeChanges()
        initSeekBarListeners()
        bindViewModels2()
        initCameraIconBanner()
        setupCameraIconClick()
        initExtraViews()
        subscribeQualityMode()
    }

    /*
     * Base for the camera screen's bottom panel: it holds the panel's views and a set of view models,
     * and keeps list visibility (filter, style, beauty), background colour, shutter state, slider
     * labels, the gallery thumbnail and the camera-icon banner in step with the camera's state. Most
     * methods first read cameraModel (run mode, recording flag, confirm screen, timer count) or a view
     * model's visibility flag, then act on views or flip that flag. Opening or closing a list also
     * mirrors the change into the fragment's activityViewModel, so both sides agree on what is open.
     * Subclasses supply ratio handling and layout refresh through the abstract members. The lateinit
     * views must be assigned before any method that touches them runs.
     */
    /**
     * The activity given here is the one handed to AdBannerLoader.load when an ad-backed camera-icon
     * banner is shown; reading a lateinit view before it is set throws
     * UninitializedPropertyAccessException.
     */

    protected lateinit var filterNameView: AutoFitTextView
    protected lateinit var capturedImageContainer: View
    private lateinit var dualShotEndButton: ImageView
    private lateinit var stickerSelection: StickerSelection
    protected lateinit var contentContainer: ViewGroup
    protected lateinit var categoryRecyclerView: RecyclerView
    protected lateinit var filterSelectionRecyclerView: RecyclerView
    protected lateinit var galleryResult: ImageView
    private lateinit var textListButton: TextView
    private lateinit var bottomLayoutListener: BottomLayoutListener
    protected lateinit var lensAngleBtn: ImageView
    protected lateinit var filtersBtnGroup: Group
    private lateinit var closeupModeBtn: ImageView
    private var disposable : CompositeDisposable? =null
    private val delayedRunnable: Runnable? = null
    /**
     * Only gates resetRecordTime; when it is off, the record-time text is left as it is.
     */
    private lateinit var featureSwitchEnabled: FeatureSwitch
    private val filterViewModel: CameraFilterViewModel = ViewModelProvider(activity).get(CameraFilterViewModel::class.java)
    private val mainTooltipViewModel: CameraTooltipViewModel = ViewModelProvider(activity).get(CameraTooltipViewModel::class.java)
    private lateinit var bottomLayoutDelegate: BottomLayoutDelegate

    /**
     * A transparent-background ratio shows the black backing view and clears the shortcut's own
     * background, while an opaque ratio hides the backing and uses the white drawable, so the
     * shortcut stays readable over either preview.
     */
    protected fun updateFilterFavoriteShortcutBackground(aspectRatioType: AspectRatioType) {
        val blackBg = filterFavoriteShortcut.findViewById<View>(R.id.filter_favorite_black_bg)!!
        if (aspectRatioType.bgTransparent) {
            blackBg.visibility = View.VISIBLE
            filterFavoriteShortcut.background = null
            return
        }
        blackBg.visibility = View.GONE
        filterFavoriteShortcut.setBackgroundResource(R.drawable.filter_favorite_white_bg)
    }

    /**
     * Each open list is closed on its own view model and its opened flag is cleared on the
     * activity view model; only filter and style also notify the bottom event handler. Lists that
     * are not visible are untouched, so calling this with nothing open does nothing.
     */
    fun closeAllLists() {
        if (filterViewModel.isFilterListVisible()) {
            filterViewModel.setFilterListVisible(false)
            controller.cameraActivityViewModel.setFilterVisible(false)
            getCameraFragment().getBottomEventHandler().onFilterListClosed()
        }
        if (styleViewModel.isVisible()) {
            styleViewModel.setVisibility(false)
            controller.cameraActivityViewModel.setStyleListVisible(false)
            getCameraFragment().getBottomEventHandler().onStyleListClosed()
        }
        if (beautyViewModel.isBeautyListVisible()) {
            beautyViewModel.changeBeautyListVisibility(false)
            // Closing beauty also collapses its second-level panel, so it does not reappear
            // half-open on the next open.
            beautyViewModel.is2DepthListVisible().onNext(false)
            controller.cameraActivityViewModel.setBeautyListVisible(false)
        }
    }

    /**
     * Colour-light mode wins over isShown and picks the HD or default background. Otherwise a
     * shown panel is transparent, except in HD quality with normal run mode, where the aspect
     * ratio decides. Example: shown, HD, normal mode, no ratio set and a default ratio with an
     * opaque background gives black.
     */
    protected fun updateBottomBackground(isShown: Boolean) {
        if (colorLightViewModel.isEnabled) {
            if (qualityModeViewModel.mode.isHdMode()) {
                applyDefaultColors()
                return
            }
            applyColorTheme()
            return
        }
        if (isShown) {
            if (qualityModeViewModel.mode.isHdMode() && cameraModel.cameraRunMode.runMode.isNormal()) {
                val type = ratioViewModel.ratio
                // A null ratio falls back to the default aspect ratio from CameraSettings.
                if (type?.bgTransparent ?: CameraSettings.getInstance().getDefaultAspectRatioType().bgTransparent) {
                    applyColorBackground(R.color.transparent_color)
                    return
                }
                applyColorBackground(R.color.black)
                return
            }
            applyColorBackground(R.color.transparent_color)
            return
        }
        applyColorTheme()
    }

    /**
     * With the filter list open the power bar is shown; otherwise the bottom layout is animated in
     * with no completion callback.
     */
    protected fun refreshFilterPowerBar() {
        if (filterViewModel.isFilterListVisible()) {
            updateFilterPowerSeekBar()
            return
        }
        animateInBottomLayout(false)
    }

    fun hideTooltips() {
        mainTooltipViewModel.hideTooltip()
    }

    abstract fun onAspectRatioChanged(aspectRatioType: AspectRatioType?)

    /**
     * Runs when the filter list is open, or in the feed camera when a sticker is selected and the
     * filter is not the original. It caches the current power, sets the seek bar's default marker
     * for the current lens, and sets progress to the resolved power times 100, rounded: a resolved
     * power of 0.45 becomes progress 45.
     */
    protected fun updateFilterPowerSeekBar() {
        if (!filterViewModel.isFilterListVisible() && (!cameraModel.cameraRunMode.runMode.isFeedCamera
                    || !styleViewModel.getStickerSelection().hasSticker()
                    || !filterViewModel.selectedSodaFilterModel.isNotOriginal)
        ) {
            return
        }
        FilterPowerCache.lastPower = filterViewModel.selectedSodaFilterModel.power
        sodaPowerSeekBar.setDefaultValue(
            filterViewModel.selectedSodaFilterModel.lutFilterModel.getDefaultFilterPower(controller.isFrontCamera())
        )
        sodaPowerSeekBar.effectiveProgress = (
            MathUtils.round(
                filterViewModel.getFilterHelper().getFilterPower(
                    filterViewModel.selectedSodaFilterModel,
                    controller.isFrontCamera(),
                    qualityModeViewModel.mode
                ) * 100.0f
            )
        )
    }

    /**
     * The persisted mode-guide flag is cleared only outside the feed camera; there the preference
     * is left unchanged.
     */
    fun disableCameraModeGuide() {
        if (!cameraModel.cameraRunMode.runMode.isFeedCamera) {
            AppGraph.getInstance().getCameraPreference().setCameraModeGuideNeeded(false)
        }
    }

    /**
     * The latest gallery item is loaded in the background, and success means an item was found. On
     * the main thread a failure hides the thumbnail. On success the thumbnail starts at 70% scale
     * and zero alpha, is filled by Glide using frame 0 so videos show their first frame, and grows
     * to full size over 100 ms.
     */
    fun loadLastGalleryThumbnail() {
        SafeAsyncTaskEx(object : AsyncTaskCallback {
            // Written in doInBackground and read in onPostExecute, so it carries the loaded item
            // across threads.
            private var lastItem: GalleryItem? = null

            override fun onPostExecute(success: Boolean, e: Exception?) {
                val view = galleryResult
                if (!success) {
                    view.visibility = View.GONE
                    return
                }
                // If the activity is finishing or destroyed, nothing is loaded and the view keeps
                // its current visibility, which avoids a Glide request tied to a dying activity.
                if (!activity.isFinishing && !activity.isDestroyed) {
                    view.visibility = View.VISIBLE
                    view.scaleX = 0.7f
                    view.scaleY = 0.7f
                    view.alpha = 0.0f
                    val requestManager: RequestManager = Glide.with(activity)
                    val uri: Uri? = lastItem?.uri ?: GalleryItem().uri
                    requestManager.load(uri)
                        .apply(ImageLoadOptions.defaultOptions())
                        .apply(ImageLoadOptions.videoFrameOptions().frame(0L))
                        .into(view)
                    view.animate().scaleX(1.0f).scaleY(1.0f).alpha(1.0f).setDuration(100L)
                        .setListener(object : AnimatorListenerAdapter() {
                            // Sets the final scale and alpha explicitly so the thumbnail always
                            // ends at full size and fully visible.
                            override fun onAnimationEnd(animation: Animator) {
                                view.scaleX = 1.0f
                                view.scaleY = 1.0f
                                view.alpha = 1.0f
                            }
                        }).start()
                }
            }

            override fun doInBackground(): Boolean {
                lastItem = GalleryItemDataLoader.getInstance().loadFirst()
                return lastItem != null
            }
        }).execute()
    }

    /**
     * Refreshes the UI and, when the mode guide is still pending in normal run mode, re-measures
     * the bottom layout. With an empty style adapter it only loads the list and skips the reset
     * checks. Otherwise a required reset always clears the selection, and a repository update
     * clears it only outside event output mode, after which the update flag is cleared so it fires
     * once. The list is reloaded in both cases.
     */
    fun onResume() {
        updateUI()
        if (AppGraph.getInstance().getCameraPreference().isCameraModeGuideNeeded() && cameraModel.cameraRunMode.runMode.isNormal()) {
            updateBottomLayoutDims()
        }
        if (styleListAdapter.itemCount <= 0) {
            styleViewModel.reloadStyleList()
            return
        }
        if (StickerRepository.isResetRequired()) {
            styleViewModel.currentStyleItem = StyleItem.empty()
        } else if (StickerRepository.isUpdated() && !isEventOutputMode()) {
            styleViewModel.currentStyleItem = StyleItem.empty()
            StickerRepository.clearUpdated()
        }
        styleViewModel.reloadStyleList()
    }

    protected fun updateGalleryViewLater() {
        // Posted through DelayedRunner, so the thumbnail loads after the current UI pass instead
        // of during it.
        DelayedRunner.post { loadLastGalleryThumbnail() }
    }

    protected fun updateCloseButtonColor(isWhite: Boolean) {
        val resId = if (isWhite) R.drawable.common_layer_close_white else R.drawable.common_layer_close_gray
        closeButton.setImageResource(resId)
    }

    /**
     * The shutter is always re-enabled at full alpha, but its layout is restored only when
     * recording is known to be off and no timer countdown is running; a null recording value
     * counts as not off.
     */
    fun enableShutter() {
        shutterBtn.setEnabledWithOpacity(true, 1.0f)
        if (cameraModel.isVideoRecording.value == false && cameraModel.takeTimerCount <= 0) {
            restoreShutterLayout()
        }
    }

    /**
     * Does anything only while isWaitingForPreview is true. Opening logs an event for the selected
     * beauty tab, with Open_type set to scheme or click; closing logs nothing, and tabs other than
     * face, advanced and makeup are not logged.
     */
    protected fun toggleBeautyList(fromScheme: Boolean) {
        if (isWaitingForPreview()) {
            beautyNewMark.visibility = View.GONE
            if (beautyViewModel.isBeautyListVisible()) {
                controller.cameraActivityViewModel.setBeautyListVisible(false)
                beautyViewModel.changeBeautyListVisibility(false)
                return
            }
            controller.cameraActivityViewModel.setBeautyListVisible(true)
            beautyViewModel.changeBeautyListVisibility(true)
            val params = LogParams.paramsOf(
                getCameraLogTag(),
                PairUtils.of("Open_type", LogParams.select(fromScheme, "scheme", "click"))
            )
            if (beautyViewModel.selectedBeautyTab == BeautyViewModel.Tab.FACE) {
                AnalyticsLogger.send("camera", "distortion", "openDistortionList", params)
                return
            }
            if (beautyViewModel.selectedBeautyTab == BeautyViewModel.Tab.ADVANCED) {
                AnalyticsLogger.send("camera", "advanced", "openAdvancedList", params)
                return
            }
            if (beautyViewModel.selectedBeautyTab == BeautyViewModel.Tab.MAKEUP) {
                AnalyticsLogger.send("camera", "makeup", "openMakeupList", params)
            }
        }
    }

    protected fun resetRecordTime() {
        if (featureSwitchEnabled.isEnabled()) {
            // Shows a zero duration and re-lays out the time area so the width matches the new
            // text.
            videoTimeTextView.text = TimeFormatter.formatMillis(0)
            updateRecordTimeLayout()
        }
    }

    // Shows the normal bottom UI only outside feed/event cameras and while the camera is idle.
    fun updateUI() {
        // Feed and event cameras are skipped entirely. A dual-shot event, the confirm screen,
        // recording or burst shooting hides the UI. Otherwise layout-picture mode hides the UI and
        // reloads filter data, iPhone quality mode toggles the layout filter, and any other mode
        // just schedules a thumbnail refresh. The recording flag must hold a value here.
        if (!cameraModel.cameraRunMode.runMode.isFeedCamera && !cameraModel.cameraRunMode.runMode.isEventCamera) {
            if (!checkDualShotEvent() && !cameraModel.isConfirmScreen()) {
                if (!cameraModel.isVideoRecording.value!! && !burstShotViewModel.isBursting) {
                    if (layoutPictureViewModel.isLayoutModeEnabled()) {
                        hideBottomViews()
                        refreshFilterList()
                        return
                    }
                    if (qualityModeViewModel.mode.isIPhoneMode()) {
                        applyIPhoneMode()
                        return
                    }
                    updateGalleryViewLater()
                    return
                }
            }
            hideBottomViews()
        }
    }

    /**
     * First decides single-slider mode from the sticker. For a UGC post it is on when the sticker
     * wants one slider and has a UGC filter or a makeup slider; for other content both a
     * one-slider sticker and a makeup slider are needed. The selection's slider info then sets the
     * labels and can override that result.
     */
    fun updateSliderLabels() {
        val selection = styleViewModel.getStickerSelection()
        val sticker: SodaSticker? = selection.getSticker()
        val makeupSticker: SodaSticker? = selection.getMakeupSelection().getSticker()
        val hasSlider = makeupSticker != null && makeupSticker.hasSliderSetting()
        if (selection.getContentType() == SodaStickerContentType.UGC_POST) {
            if (sticker != null && sticker.showOnlyOneSlider()) {
                setOnlyOneSliderVisible(sticker.hasUgcFilter() || hasSlider)
            } else {
                setOnlyOneSliderVisible(false)
            }
        } else if (sticker != null && sticker.showOnlyOneSlider() && hasSlider) {
            setOnlyOneSliderVisible(true)
        } else {
            setOnlyOneSliderVisible(false)
        }
        seekBarLeft.setText(R.string.camera_slide_filter)
        seekBarRight.setText(R.string.camera_slide_makeup)
        // Order matters: showLeftOnly can force single-slider mode, then showBoth can force two
        // sliders, so when both are true two sliders remain.
        val (leftLabel, showLeftOnly) = selection.getFilterSliderInfo()
        seekBarLeft.text = leftLabel
        if (showLeftOnly) {
            setOnlyOneSliderVisible(true)
        }
        val (rightLabel, showBoth) = selection.getMakeupSliderInfo()
        seekBarRight.text = rightLabel
        if (showBoth) {
            setOnlyOneSliderVisible(false)
        }
    }

    /**
     * Runs only while isWaitingForPreview is true. It fully rebinds the filter and category
     * adapters, then closes at most one list, with beauty taking priority over style. Beauty also
     * removes its view, while style only hides the style button's child. Finally it hides the
     * bottom layout with the given flags and lets the subclass refresh its layout.
     */
    protected fun refreshAdapters(animate: Boolean, allowUi : Boolean){
        if(!isWaitingForPreview()){
            return
        }

        filterListAdapter.notifyDataSetChanged()
        filterCategoryAdapter.notifyDataSetChanged()

        if (beautyViewModel.isBeautyListVisible()) {
            controller.cameraActivityViewModel.setBeautyListVisible(false)
            beautyViewModel.changeBeautyListVisibility(false)
            removeBeautyFragment()
        } else if (styleViewModel.isVisible()) {
            styleViewModel.setVisibility(false)
            animationStyleBtn.visibility = View.GONE
        }
        hideBottomLayout(animate, null)
        refreshLayout()
    }

    /**
     * Does nothing when the feature is disabled or no banner exists. An ad-backed banner whose
     * handler is not ready fades the icon out and marks it hidden; a ready one starts an ad load
     * whose close and failure callbacks release the handler. A plain banner fades in, is shown by
     * id and image, records an impression and is marked seen in the badge view model.
     */
    protected fun showCameraIconBanner() {
        if (isCameraIconBannerEnabled()) {
            val banner: Banner? = BannerManager2.getInstance().getCameraIconBanner()
            if (banner != null) {
                if (banner.isAdSdk()) {
                    if (!cameraIconBannerHandler.isAdReady()) {
                        ViewAnimator.fadeOut(cameraIconContainer, 0, false, 0)
                        bottomViewModel.setCameraIconHidden(true)
                        return
                    }
                    AdBannerLoader.load(activity, object : AdBannerListener {
                        override fun onAdClosed() {
                            cameraIconBannerHandler.dispose()
                        }

                        override fun onAdFailed(message: String?) {
                            // Reports the failed result with the ad unit id before releasing,
                            // since the id is read from the handler.
                            AdBannerLoader.sendResult(false, cameraIconBannerHandler.getAdUnitId())
                            cameraIconBannerHandler.dispose()
                        }

                        override fun onAdViewLoaded(view: View?) {
                            if (view != null) {
                                cameraIconBannerHandler.showAdView(view)
                            }
                        }

                        override fun onAdImageLoaded(type: Int, path: String, animate: Boolean) {
                            // Only a type equal to 2 is passed as true; every other value is
                            // passed as false.
                            cameraIconBannerHandler.loadImage(type == 2, path, animate)
                        }
                    })
                    return
                }
                ViewAnimator.fadeIn(cameraIconContainer, 0, true)
                cameraIconBannerHandler.loadIconData(banner.id, banner.imageUriPath)
                BannerManager.logBannerView(banner.id)
                badgeBannerViewModel.reportBannerSeen(banner.id)
                return
            }
        }
    }

    /*
     * Members the lower half of this class calls and the merged pieces did not bring along.
     */

    protected lateinit var shutterTooltip: View

    /**
     * True when the app was opened through a capture intent from another app.
     */
    private val isTakeModeIntent: Boolean
        get() = cameraModel.cameraRunMode.runMode.isOtherAppForCapture()

    /**
     * A new ratio moves the views anchored above the bar and the angle toggle.
     */
    private fun refreshRatioLayout() {
        applyBottomMargins()
        updateBottomMargin()
    }

    /**
     * Moves the list highlight to the model that replaced a removed favorite.
     */
    private fun updateFilterSelection(model: SodaFilterListModel) {
        val index = cameraFilterViewModel.findFilterIndex(model)
        if (index >= 0) {
            scrollToFilterPosition(model, index)
        }
        filterListAdapter.notifyDataSetChanged()
    }

    private fun applyCameraEvent(item: StyleItem, restore: Boolean, isClick: Boolean) {
        applyStyleItem(item, isClick)
    }

    private fun updatePinnedStyle(item: StyleItem, pinned: Boolean) {
        pinStyle.setCurrentPinStyle(if (pinned) item else null)
    }

    /**
     * Collects the animators for the beauty button; onBeautyChanged decides when to start them.
     */
    private fun setupBeautyAnimator(animators: List<Animator>) {
        beautyAnimatorSet = AnimatorSet()
        beautyAnimatorSet.playTogether(animators)
    }

    /**
     * Color light takes the white theme, a transparent ratio the colored background, any other
     * ratio the black one.
     */
    private fun applyBottomTheme() {
        when {
            colorLightViewModel.isEnabled -> applyColorTheme()
            ratioViewModel.ratio.bgTransparent -> applyColorBackground(android.R.color.transparent)
            else -> applyDefaultColors()
        }
    }

    private fun applyBottomState(state: Pair<VipTooltipLayer.ListType?, Boolean>) {
        val (type, busy) = state
        if (type != null) {
            vipTooltipLayer.listType = type
        }
        vipTooltipLayer.requestVisibility(type != null && !busy)
    }

    private fun onSeekBarVisibilityChanged(visibility: Pair<Int, Boolean>) {
        sodaPowerSeekBarGroup.visibility = visibility.first
        // The slider row sits above the open panel, over the preview (where the style cancel button shows without it):
        // the bar grows upward by it, so the panel keeps its place above the shutter at the bar's foot.
        mainLayout.layoutParams.height = dynamicUIManager.getBottomBarHeight() +
            if (visibility.first != View.GONE) sodaPowerSeekBar.layoutParams.height else 0
    }

    private fun shouldApplySeekBarValue(value: Float): Boolean = sodaPowerSeekBarGroup.visibility == View.VISIBLE

    private fun applySeekBarValue(value: Float) {
        sodaPowerSeekBar.setDefaultValue(value)
    }

    private fun isBottomMenuVisible(menuVisible: Boolean, popupVisible: Boolean): Boolean = menuVisible || popupVisible

    private fun shouldHideSeekBar(videoRecording: Boolean, beautyVisible: Boolean, menuVisible: Boolean, timerStarted: Boolean): Boolean =
        videoRecording || beautyVisible || menuVisible || timerStarted

    private fun updateSeekBarVisibility(hide: Boolean) {
        if (hide) {
            cameraSeekBarViewModel.emitVisibility(View.GONE, false)
        } else {
            updateSeekBarState()
        }
    }

    private fun onSeekBarRatioChanged(type: AspectRatioType) {
        updateSeekBarStyle()
    }

    private fun mergeFeedCameraState(timerStarted: Boolean, isWaitingState: Boolean): Boolean = timerStarted || isWaitingState

    /**
     * A running timer or the confirm screen in the feed camera hides the bottom controls.
     */
    private fun onEnterFeedCameraState(entered: Boolean) {
        hideBottomViews()
    }

    private fun isEditMode(): Boolean = cameraModel.isConfirmScreen()

    private fun onHideAnimationEnd() {
        updateStyleBannerVisibility()
    }

    /**
     * The style banner can be clicked once its show animation has ended.
     */
    private fun onStyleBannerAnimationEnd() {
        bannerShown = true
    }

    /** Shows an alert message over the preview (the preview tooltip's alert). */
    inner class AlertManager {
        fun show(message: AlertMessage) {
            previewTooltipViewModel.setType(message)
        }
    }

    val alertManager = AlertManager()

    /** The beauty banner's display-duration timers (BannerDismissAnimatorListener holds its timer here). */
    val shutterSubject: CompositeDisposable
        get() = disposables3

    /** When a beauty banner's display duration ends: the beauty button comes back (as updateBannerView's timer does). */
    fun displayMessage(displayText: String) {
        hideBannerLabelText(displayText)
    }

    /** The camera log tag that the list-opening events carry. */
    val analyticsParams: String
        get() = getCameraLogTag()

    /** Refreshes the filter (style) panel for the current quality mode when the list opens. */
    fun refreshPanel() {
        refreshFilterState()
    }

    private fun updateBannerLabelText(displayText: String) {
        styleBtnText.text = displayText
    }

    private fun hideBannerLabelText(displayText: String) {
        refreshBeautyState()
    }

    // Sets the bottom views for the current state: back when no panel, layout-picture mode, recording, confirm
    // screen or feed/event camera hides them (as refreshLayout shows them), left hidden otherwise.
    private fun updateBottomLayoutState() {
        updateBottomBackground(hasActiveEffect())
        if (cameraFilterViewModel.isFilterListVisible() || beautyViewModel.isBeautyListVisible() || styleViewModel.isVisible()
            || layoutPictureViewModel.isLayoutModeEnabled() || cameraModel.isVideoRecording.value == true
            || cameraModel.isConfirmScreen() || isFeedCameraMode() || cameraModel.isEventCamera()) return
        showTakeMenus()
        updateCameraModeVisibility()
        bottomViewModel.setMenuVisible(true)
        showCameraIconBanner()
    }

    // An open list moves the shutter down by the offset, at most to the bar's bottom edge, so it stays on the screen.
    private fun shutterDrop(offset: Int): Float = minOf(offset, mainLayout.height - shutterBtn.bottom).coerceAtLeast(0).toFloat()

    protected fun openFilterList(filterVisible: Boolean = true, stayOnStyle: Boolean = false) {
        animateOutBottomLayout(filterVisible, stayOnStyle)
    }

    private fun centerStyleListAt(position: Int) {
        styleListRecyclerView.smoothScrollToPosition(position)
    }

    private fun refreshOnVoidTypeClick() {
        styleViewModel.refreshStyleList()
        updateStyleLayoutVisibility()
    }

    private fun refreshOnVoidType() {
        styleViewModel.retryStyleList()
        updateStyleLayoutVisibility()
    }

    private fun refreshStyleState() {
        updateStyleBannerVisibility()
    }

    private fun updateModeTab() {
        cameraModeRecyclerView.scrollToPosition(cameraModeListAdapter.getSelectedPosition())
    }

    protected fun updateCameraModeVisibility() {
        cameraModeRecyclerView.visibility = if (isFeedCameraMode() || cameraModel.isEventCamera()) View.GONE else View.VISIBLE
    }

    private fun setBeautyBtnSelected(selected: Boolean) {
        beautyBtn.isSelected = selected
    }

    private fun setBottomButtonsEnabled(enabled: Boolean) {
        filtersBtn.isEnabled = enabled
        beautyBtn.isEnabled = enabled
        styleBtn.isEnabled = enabled
        galleryBtn.isEnabled = enabled
    }

    private fun onShowFaceShapeTooltip(shown: Any) {
        showTooltipView()
    }

    /**
     * Shown at the end of the style list's open animation, so the close button appears with the
     * list and the selected style is brought into view.
     */
    private fun completeStyleListShow(layout: BaseCameraBottomLayout) {
        layout.closeButton.visibility = View.VISIBLE
        layout.scrollToSelectedStyle()
    }

    private fun getFilterPosition(category: FilterCategoryInfo): Int = category.filterGroupStartPosition

    private fun onBannerDelayed(layout: BaseCameraBottomLayout, banner: Banner, tick: Long?) {
        layout.onBannerTimerFinished(banner, tick ?: 0L)
    }

    private fun initViews() {
        setupCloseButton()
        setupFilterFavoriteShortcut()
        setupStyleFavoriteAnchor()
    }

    private fun initAnimations() {
        resetScale()
    }

    private fun bindSettingObservers() {
        subscribeVipEvents()
    }

    private fun configureShutterAnimation() {
        refreshShutter()
    }

    private fun configurePageChangeCallback() {
        observeModeChanges()
    }

    private fun configureClickListeners() {
        setupCameraIconClick()
    }

    private fun initLayoutListeners() {
        bindLayoutPictureObservable()
        bindBurstObservers()
    }

    private fun bindCameraObservers() {
        observeBottomState()
        observeSeekState()
        observeFeedCameraState()
    }

    private fun bindFilterButtons() {
        setupFilterFavoriteShortcut()
    }

    private fun initExtraViews() {
        updateFeedOrEventLayout()
        updateBeautyButtonVisibility()
    }

    private fun getCameraFragment(): CameraTakeFragment =
        activity.supportFragmentManager.findFragmentByTag(GNBMenuType.CAMERA.clsTag) as CameraTakeFragment

    private fun isWaitingForPreview(): Boolean = !cameraModel.isConfirmScreen()

    // No camera layout holds a dual-shot end button, so nothing binds it: no dual-shot event shows then.
    private fun checkDualShotEvent(): Boolean = ::dualShotEndButton.isInitialized && dualShotEndButton.visibility == View.VISIBLE

    private fun isEventOutputMode(): Boolean = cameraModel.isEventCamera()

    private fun isCameraIconBannerEnabled(): Boolean = cameraModel.cameraRunMode.runMode.isNormal()

    private fun updateBottomLayoutDims() {
        mainLayout.requestLayout()
    }

    /**
     * Puts the shutter back at its pressed scale and resting place.
     */
    private fun restoreShutterLayout() {
        shutterBtn.scaleX = pressedScale
        shutterBtn.scaleY = pressedScale
        shutterBtn.translationY = 0f
    }

    private fun setOnlyOneSliderVisible(onlyOne: Boolean) {
        seekBarRight.visibility = if (onlyOne) View.GONE else View.VISIBLE
    }

    private fun updateRecordTimeLayout() {
        videoTimeTextView.requestLayout()
    }

    /*
     * Called by CameraTakeFragment on the bottom layout.
     */

    fun onFilterSelected(model: SodaFilterListModel, fromUser: Boolean, closeMoreLayer: Boolean) {
        updateFilterSelection(model)
        refreshLayout()
    }

    fun bottomLayoutHeight(): Int = mainLayoutHeight

    fun getMenuHeight(): Int = mainLayoutHeight

    fun refreshStyle() {
        refreshStyleList()
    }

    fun hideSubMenu() {
        closeAllLists()
    }

    fun onVolumeKeyPressed() {
        onShutterClick()
    }

    fun clear() {
        onDestroyView()
    }

    fun hideBottomMenu() {
        hideBottomViews()
    }

    fun resetBottomMenu() {
        refreshLayout()
    }

    fun updateStyleBadge(visible: Boolean) {
        styleBadge.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Shows the message in the category tooltip, faded in when animate is true.
     */
    fun updateMessage(animate: Boolean, message: String) {
        categoryTooltip.text = message
        ViewAnimator.animateVisibility(categoryTooltip, View.VISIBLE, animate, 200)
    }

    private var isConfirmMode = false

    fun setConfirmMode(confirmMode: Boolean) {
        isConfirmMode = confirmMode
    }

    fun showFilterBadge() {
        filterNewMark.visibility = View.VISIBLE
    }
}
