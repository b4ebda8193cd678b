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

import android.animation.AnimatorSet
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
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
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function3
import io.reactivex.functions.Function8
import io.reactivex.subjects.BehaviorSubject
import unnamed.CameraIconBannerHandler
import unnamed.CameraModeController
import unnamed.DownloadHandler
import unnamed.FeatureChecker
import unnamed.FilterScrollListener
import unnamed.MainHandler
import unnamed.StyleDownloader

/**
 * Property initializers below run top to bottom when the object is built, and they use owner right
 * away. cameraModel must therefore stay declared above the initializers that read
 * cameraModel.cameraRunMode.
 */
abstract class BaseCameraBottomLayout(private val owner: FragmentActivity, model: CameraModel) {

    /**
     * Host callbacks held in listener; the list-visibility and recording callbacks pass the new
     * state as a flag.
     */
    interface Listener {
        fun onClick()

        fun onListVisibilityChanged(visible: Boolean)

        fun onRecordingChanged(recording: Boolean)

        fun onDismiss()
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
    private lateinit var listener: Listener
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
    private lateinit var beautyNewMark: ImageView
    protected lateinit var beautyBtnText: AutoFitTextView
    protected lateinit var beautyBadge: ImageView
    protected lateinit var beautyBtnLayout: View

    /** 스타일 관련  */
    protected lateinit var styleCategoryAdapter: StyleCategoryAdapter
    protected lateinit var styleListAdapter: StyleListAdapter
    protected lateinit var styleLayoutManager: CenterLayoutManager
    protected lateinit var styleBtnGroup: Group
    private lateinit var styleBtn: ImageView
    private lateinit var styleNewMark: ImageView
    protected lateinit var styleBtnText: AutoFitTextView
    private lateinit var styleBadge: ImageView
    private lateinit var styleListLayout: View
    private lateinit var styleDownloadingLayout: View
    private lateinit var styleNetworkFailLayout: View
    private lateinit var styleDownloadingIcon: ImageView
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
    private lateinit var favoriteBtn: ImageView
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

    protected var cameraModel: CameraModel = model
    /**
     * A var, so it can be swapped for a new CompositeDisposable; once an RxJava
     * CompositeDisposable is disposed, anything added to it later is disposed at once.
     */
    private var disposables: CompositeDisposable = CompositeDisposable()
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
    private val scrollContentViewModel = ViewModelProvider(owner).get(ScrollContentViewModel::class.java)
    /**
     * The factory, built with the current run mode, is used only when the owner holds no
     * CameraFilterViewModel yet; an existing one is returned whatever its run mode was.
     */
    private val cameraFilterViewModel = ViewModelProvider(owner, CameraFilterViewModel.Factory(cameraModel.cameraRunMode))
        .get(CameraFilterViewModel::class.java)
    private val cameraBottomViewModel = ViewModelProvider(owner).get(CameraBottomViewModel::class.java)
    private val cameraTooltipViewModel = ViewModelProvider(owner, CameraTooltipViewModel.Factory(cameraModel.cameraRunMode))
        .get(CameraTooltipViewModel::class.java)
    private val badgeBannerViewModel = ViewModelProvider(owner, BadgeBannerViewModel.Factory(cameraModel.cameraRunMode))
        .get(BadgeBannerViewModel::class.java)
    private val cameraSeekBarViewModel = ViewModelProvider(owner).get(CameraSeekBarViewModel::class.java)
    private val cameraRatioViewModel = ViewModelProvider(owner).get(CameraRatioViewModel::class.java)
    private val beautyViewModel = ViewModelProvider(owner).get(BeautyViewModel::class.java)
    private val faceBeautyViewModel = ViewModelProvider(owner).get(CameraFaceBeautyViewModel::class.java)
    private val advancedBeautyViewModel = ViewModelProvider(owner).get(CameraAdvancedBeautyViewModel::class.java)
    private val makeUpViewModel = ViewModelProvider(owner).get(CameraMakeUpViewModel::class.java)
    private val foldStateViewModel = ViewModelProvider(owner).get(FoldStateViewModel::class.java)
    private val previewTooltipViewModel = ViewModelProvider(owner).get(PreviewTooltipViewModel::class.java)
    private val vipContentViewModel = ViewModelProvider(owner).get(VipContentViewModel::class.java)
    private val cameraUiViewModel = ViewModelProvider(owner).get(CameraUiViewModel::class.java)
    private val styleViewModel = ViewModelProvider(owner).get(StyleViewModel::class.java)
    private val favoriteViewModel = ViewModelProvider(owner).get(CameraFavoriteViewModel::class.java)
    private val faceShapeViewModel = ViewModelProvider(owner).get(CameraFaceShapeViewModel::class.java)
    private val cameraAngleViewModel = ViewModelProvider(owner).get(CameraAngleViewModel::class.java)
    private val burstShotViewModel = ViewModelProvider(owner).get(BurstShotViewModel::class.java)
    private val layoutPictureViewModel = ViewModelProvider(owner).get(LayoutPictureViewModel::class.java)
    private val colorLightViewModel = ViewModelProvider(owner).get(ColorLightViewModel::class.java)
    /**
     * Protected so subclasses can query the quality mode; the run-mode factory applies only on
     * first creation for this owner, like the other factories.
     */
    protected val qualityModeViewModel = ViewModelProvider(owner, QualityModeViewModel.Factory(cameraModel.cameraRunMode))
        .get(QualityModeViewModel::class.java)
    private val cameraModeViewModel = ViewModelProvider(owner).get(CameraModeViewModel::class.java)
    private val cameraActivityViewModel = ViewModelProvider(owner).get(CameraActivityViewModel::class.java)
    private val cameraEventViewModel = ViewModelProvider(owner).get(CameraEventViewModel::class.java)
    /**
     * These three are built on first access, not at construction, so the lookups they do can wait
     * until the layout exists.
     */
    private val gnbViewModel by lazy { createGNBViewModel() }
    private val sanGuideViewModel by lazy { obtainSanGuideViewModel() }
    private val tooltipView by lazy { findTooltipView() }
    /**
     * Bridges list taps to the ViewModels; isCameraMode always answers true here.
     */
    private val filterClickListener = object : FilterListAdapter.FilterClickListener {
        override fun isCameraMode(): Boolean {
            return true
        }

        // A tap while capturing returns at once, leaving the model, the seek bar and the layout
        // untouched. Otherwise the seek bar hears about the change before the filter is selected,
        // and refreshLayout runs last so it sees the new selection.
        override fun onFilterClick(sodaFilterListModel: SodaFilterListModel) {
            if (controller.isCapturing()) {
                return
            }
            cameraModel.swipeToLeft = true
            getCameraSeekBarViewModel().filterChangedEvent().onNext(Unit)
            // After the model come three literal flags, then the live state: front camera, high
            // quality mode, not feed mode, normal run mode, and CLICK as the source.
            getCameraFilterViewModel()
                .selectFilter(sodaFilterListModel, false, true, true, controller.isFrontCamera(),
                    qualityModeViewModel.isHighQualityMode(), !isFeedCameraMode(),
                    cameraModel.cameraRunMode.runMode.isNormal(), FilterSelectFrom.CLICK)
            refreshLayout()
        }

        // A long press only sets the filter model; it skips the capture check, the seek-bar event
        // and the layout refresh that a tap performs.
        override fun onFilterLongClick(sodaFilterListModel: SodaFilterListModel) {
            setFilterModel(sodaFilterListModel)
        }
    }

    // Combines the list, timer, recording and screen states and reacts to the combined result.
    private fun bindViewModels() {
        // Subscriptions go into the controller's container, so the controller disposes them, not
        // this class. Each call adds another subscription.
        val cameraDisposables = controller.cameraDisposables
        // distinctUntilChanged drops repeats, so a visibility that emits true twice counts once.
        val filterListVisible = cameraFilterViewModel.filterListVisibility().distinctUntilChanged()
        val styleListVisible = styleViewModel.styleListVisibility().distinctUntilChanged()
        // Used without distinctUntilChanged, unlike the filter and style streams.
        val beautyListVisible = beautyViewModel.beautyListVisibilityChangeEvent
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

        val angleEnabled: BehaviorSubject<Boolean> = cameraAngleViewModel.angleEnabled()

        // Reduces every screen state to a preview yes or no, and emits only when that answer
        // flips.
        val previewState = controller.cameraModel.screenState.map {
            isPreviewState(it)
        }.distinctUntilChanged()

        val burstShotActive = burstShotViewModel.burstShotActive().distinctUntilChanged()

        val screenLockChangeEvent = cameraBottomViewModel.screenLockChangeEvent()
        val screenGNBOptChangeEvent =
            cameraBottomViewModel.gnbOptionChangeEvent()
        // Merges the screen-lock and GNB-option flags into one deduplicated flag through
        // isFeedOrForced.
        val screenFeedOrForce =
            Observable.combineLatest(screenLockChangeEvent, screenGNBOptChangeEvent,
                BiFunction<Boolean, Boolean, Boolean> { isScreenLocked: Boolean, isGNBOptOpen: Boolean ->
                    isFeedOrForced(isScreenLocked, isGNBOptOpen)
                }).distinctUntilChanged()
        val uiLocked = cameraUiViewModel.uiLockedEvent()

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
                shouldShowCameraAngleToggle(listVisible, timerStarted, recording, angle, preview, burstShot, feedOrForce, locked)
            })
            .distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { visible -> updateCameraAngleToggleVisibility(visible) }
        )
        // The click handler is set outside the Rx chain; calling bindViewModels again replaces it
        // rather than adding a second one.
        getCameraAngleToggle().setOnClickListener {
            postPreviewLog(it)
        }
    }

    // Switches the bottom layout to the white background theme.
    private fun applyColorTheme() {
        // Colors resolve through the application context, so this needs no activity context.
        mainLayout.setBackgroundColor(ContextCompat.getColor(
            SodaApplication.getContext(),
            R.color.white))
        getFilterListRecyclerView().setBackgroundColor(ContextCompat.getColor(
            SodaApplication.getContext(),
            R.color.white))
        getStyleListRecyclerView().setBackgroundColor(ContextCompat.getColor(
            SodaApplication.getContext(),
            R.color.white))
        // The list groups turn transparent while the recycler views above them turn white.
        getFilterListGroup().setBackgroundColor(ContextCompat.getColor(
            SodaApplication.getContext(),
            R.color.transparent_color))
        getStyleListGroup().setBackgroundColor(ContextCompat.getColor(
            SodaApplication.getContext(),
            R.color.transparent_color))
        styleCategoryBackground.setBackgroundResource(R.drawable.tab_gradation_white)
        filterCategoryBackground.setBackgroundResource(R.drawable.tab_gradation_white)
        galleryBtn.setImageResource(R.drawable.take_edit_gray)
        filtersBtn.setImageResource(R.drawable.take_filter_gray)
        // Beauty state and the style banner refresh partway through, after the button icons and
        // before the button text colors are set.
        refreshBeautyState()
        updateStyleBanner()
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
        return styleViewModel.getStyleState().isApplied()
    }

    /**
     * Returns the mode as given, whatever the flag; its (mode, flag) shape fits a two-input
     * combiner, e.g. mode M with true yields M.
     */
    private fun keepQualityMode(mode: QualityMode, ignored: Boolean): QualityMode {
        return mode
    }

    companion object
}
