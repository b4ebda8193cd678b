/*
 * Provides the camera screen's bottom controls, building on BaseCameraBottomLayout with
 * feed-camera extras: a scrolling template strip hosted in a ScrollContentFragment, a like toggle,
 * an edit button that opens the gallery, and entry points that apply incoming scheme requests for
 * filters, styles, beauty, makeup, tabs and camera position. Construction creates a
 * StudioContentLoader that reports back through the ScrollContentLoadListener callbacks, then
 * inflates the layout, binds views and subscribes to lifecycle and makeup streams, in that order.
 * Every scheme entry point shares one guard: a request from "go" is dropped unless the run mode is
 * normal, and one from "eventcamera" is dropped unless feed camera mode is active. Much of the
 * work is deferred until filter or style lists finish loading, the activity resumes, or a view
 * gets laid out.
 */
package com.linecorp.sodacam.android.camera.view.bottomlayout

import android.graphics.Color
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.animation.Animation
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.linecorp.exception.NetworkException
import com.linecorp.exception.TemporaryException
import com.linecorp.sodacam.android.beauty.Beauty2DepthType
import com.linecorp.sodacam.android.beauty.BeautyViewModel
import com.linecorp.sodacam.android.camera.eventcamera.FeedCameraActivity
import com.linecorp.sodacam.android.camera.eventcamera.scrollcontent.ScrollContentFragment
import com.linecorp.sodacam.android.camera.eventcamera.scrollcontent.ScrollContent
import com.linecorp.sodacam.android.camera.eventcamera.scrollcontent.ScrollContentStatus
import com.linecorp.sodacam.android.camera.model.AspectRatioType
import com.linecorp.sodacam.android.camera.model.BgColorType
import com.linecorp.sodacam.android.camera.model.CameraMode
import com.linecorp.sodacam.android.camera.model.CameraModel
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode
import com.linecorp.sodacam.android.camera.view.centerlayout.AlertMessage
import com.linecorp.sodacam.android.camera.viewmodel.BackgroundColorOption
import com.linecorp.sodacam.android.camera.viewmodel.GNBMenuType
import com.linecorp.sodacam.android.camera.widget.SodaShutter
import com.linecorp.sodacam.android.filter.adapter.model.SodaFilterListModel
import com.linecorp.sodacam.android.filter.model.LutFilterModelManager
import com.linecorp.sodacam.android.filter.model.LutFilterResType
import com.linecorp.sodacam.android.gallery.GalleryActivity
import com.linecorp.sodacam.android.kuru.sticker.SodaSticker
import com.linecorp.sodacam.android.scheme.MakeupSchemeConverter
import com.linecorp.sodacam.android.scheme.SchemeCameraPosition
import com.linecorp.sodacam.android.scheme.SchemeRouter
import com.linecorp.sodacam.android.scheme.TabName
import com.linecorp.sodacam.android.studio.data.Template
import com.linecorp.sodacam.android.studio.list.viewmodel.FeedSharedViewModel
import com.linecorp.sodacam.android.style.StyleViewModel
import com.linecorp.sodacam.android.style.model.SodaStickerContentType
import com.linecorp.sodacam.android.utils.CustomAlertDialog
import com.linecorp.sodacam.android.vip.widget.VipTooltipLayer
import com.fendezo.soda.android.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.util.Locale
import kotlin.math.abs
import kotlin.math.max
import unnamed.AnimationEndListener
import unnamed.MakeupScheme as CameraMakeupScheme
import unnamed.CameraPreferences
import unnamed.DensityUtils
import unnamed.DisplayUtils
import unnamed.EditSchemeBuilder
import unnamed.TemplateSchemeParser as EditSchemeParser
import unnamed.EventLogger
import com.linecorp.sodacam.android.filter.FilterDataRepository
import unnamed.GuidePreferences
import unnamed.MainThreadExecutor
import unnamed.MakeupScheme
import unnamed.NetworkUtils
import unnamed.PermissionManager as PermissionChecker
import com.linecorp.sodacam.android.database.entity.ReadyStatus as ReadyState
import unnamed.ReadyStatus
import unnamed.RxUtils as RxExtensions
import unnamed.ScrollContentCallback
import unnamed.ScrollContentLoadListener
import unnamed.ScrollContentProvider
import unnamed.StickerDownloadTracker
import unnamed.StickerRepository
import unnamed.StudioContentLoader
import unnamed.StudioScrollContent
import com.linecorp.sodacam.android.camera.eventcamera.StudioScrollContentProvider
import com.linecorp.sodacam.android.style.model.StyleItem
import unnamed.StyleResetHandler
import unnamed.StyleSchemeRequest
import unnamed.SystemBarInfo
import unnamed.TemplateSchemeParser
import unnamed.MainThreadRunner as UiThreadRunner
import unnamed.VisibilityAnimator

/**
 * When bottomLayout is null, View.inflate returns the inflated root without attaching it to any
 * parent.
 */
class CameraBottomEventLayout(
        activity: FragmentActivity, cameraModel: CameraModel, bottomLayout: ViewGroup?
) : BaseCameraBottomLayout(activity, cameraModel), ScrollContentLoadListener {
    /**
     * Last like state passed to setLikeSelected; kept so onAspectRatioChanged can reapply it with
     * the styling of the new fullMode.
     */
    private var likeSelected = false
    /**
     * Set only in onAspectRatioChanged; setLikeSelected and updateTakeEditIcon read it to choose
     * between the white, shadowed look and the gray look.
     */
    private var fullMode = false
    /**
     * Set to true when templates arrive, so the next applyTemplateScheme reapplies a style even if
     * it is already selected; that call resets it to false once it gets past its early returns.
     */
    private var skipSchemeApply = false
    /**
     * Created only in feed camera mode by setupEventCameraContent and null otherwise, so every use
     * goes through a safe call.
     */
    private var scrollContentProvider: ScrollContentProvider? = null
    /**
     * Item scale handed to ScrollContentFragment; 1 is unscaled, the fragment's own default.
     */
    private val scrollContentHandler: Float = 1f
    /**
     * Receives schemes from onMakeupSchemeReceived; bindStreams holds them until makeup data has
     * loaded once.
     */
    private var makeupSchemeSubject: PublishSubject<MakeupScheme> = PublishSubject.create()
    private val feedSharedViewModel = ViewModelProvider(activity).get(FeedSharedViewModel::class.java)
    private val stickerDownloadTracker = StickerDownloadTracker()
    private val styleResetHandler = StyleResetHandler()
    private var topMenuVisible = true
    private var scrollContentStatus: StudioContentLoader
    /**
     * A style scheme that arrived while the activity was only CREATED; bindStreams applies it on
     * the next ON_RESUME.
     */
    private var pendingStyleScheme: StyleSchemeRequest? = null
    private lateinit var vipTooltipView: View
    /**
     * Scrolls the mode list back to the current take mode.
     */
    private val scrollToTakeModeRunnable = Runnable { scrollListToTakeMode(cameraModeViewModel.getCurrentMode()) }

    init {
        // Must be assigned before bindViews, because setupEventCameraContent passes this loader to
        // the StudioScrollContentProvider it builds.
        this.scrollContentStatus = StudioContentLoader(styleViewModel, cameraFilterViewModel, feedSharedViewModel, this)

        val root = View.inflate(activity, R.layout.camera_bottom_layout, bottomLayout)
        vipTooltipView = root.findViewById<View>(R.id.vip_tooltip)!!
        this.vipTooltipLayer = VipTooltipLayer(activity, vipTooltipView)
        // The bottom menu's own area takes its taps, so they don't reach the preview behind it (guess).
        styleTouchBlockView = root.findViewById(R.id.main_layout)!!
        bindViews2(root)
        // Runs after bindViews so the streams can use views and the provider that bindViews set
        // up.
        bindStreams()
    }

    /**
     * Adds the feed-camera content after the base views are bound, then sets the initial
     * background transparency from the helper's aspect ratio, or from the saved preference when
     * the helper has none.
     */
    override fun bindViews2(rootLayout: View) {
        super.bindViews2(rootLayout)

        // add event camera things
        setupEventCameraContent()

        updateBottomBackground(aspectRatioHelper.getAspectRatio()?.bgTransparent
                ?: CameraPreferences.getInstance().getAspectRatio().bgTransparent)
    }

    /**
     * Runs base teardown first, then drops loader state and releases the provider if one exists.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        scrollContentStatus.clear()
        scrollContentProvider?.release()
    }

    /**
     * Restyles the bottom controls for a new ratio. transparent is true when the ratio itself is
     * transparent, or when HD quality runs in normal mode. isFull is (transparent and (not 9:16 or
     * full screen available)) or (HD in normal mode). Example: a transparent 9:16 ratio with full
     * screen unavailable and no HD gives transparent true but isFull false, so the like border
     * keeps its non-full drawable.
     */
    override fun onAspectRatioChanged(ratioType: AspectRatioType?) {
        // A null ratioType falls back to the saved ratio, but the 9:16 test below uses the raw
        // argument, so null never counts as 9:16.
        val ratio = ratioType ?: CameraPreferences.getInstance().getAspectRatio()
        val transparent = ratio.bgTransparent ||
                (qualityModeViewModel.mode.isHdMode() && cameraModel.cameraRunMode.runMode.isNormal())
        val isFull = transparent &&
                (ratioType != AspectRatioType.NINE_TO_SIXTEEN || cameraRatioViewModel.isFullScreenAvailable()) ||
                (qualityModeViewModel.mode.isHdMode() && cameraModel.cameraRunMode.runMode.isNormal())

        fullMode = isFull

        // Color light has priority: it forces black under HD and white otherwise, even for a
        // transparent ratio. Without it, a transparent ratio gives TRANSPARENT, and any other
        // ratio gives black or white by HD.
        val color = when {
            colorLightViewModel.isEnabled -> if (qualityModeViewModel.mode.isHdMode()) BgColorType.BLACK else BgColorType.WHITE
            ratio.bgTransparent -> BgColorType.TRANSPARENT
            else -> if (qualityModeViewModel.mode.isHdMode()) BgColorType.BLACK else BgColorType.WHITE
        }
        cameraModeListAdapter.setBgColorType(color)
        styleCategoryAdapter.setIs916(transparent)
        filterCategoryAdapter.setIs916(transparent)

        eventCameraLikeBtn.setBackgroundResource(
                if (isFull) R.drawable.event_camera_like_border_full else R.drawable.event_camera_like_border)

        shutterBtn.setFullMode(ratio.bgTransparent, qualityModeViewModel.mode.isHdMode(), isFeedCameraMode() || cameraModel.cameraRunMode.runMode.isInstantMode, colorLightViewModel.isEnabled)
        vipTooltipLayer.applyAspectRatio(ratio, colorLightViewModel.isEnabled)

        // The helpers below each restyle one piece for the new transparency; updateBottomMargin
        // runs after applyBottomMargins.
        updateBottomBackground(transparent)
        updateFilterFavoriteShortcutBackground(ratio)
        updateStyleBackground(ratio)
        applyBottomMargins()
        updateCloseButtonColor(transparent)
        updateStyleSearchButton(transparent)
        updateDefaultStyleIcon(transparent)
        updateDurationTextStyle(transparent)
        updateBottomMargin()

        // fullMode may have just changed, so the like text and icon are redrawn with the stored
        // selection.
        setLikeSelected(likeSelected)
        updateTakeEditIcon()
    }

    /**
     * A failed template load returns its status to INITIAL and shows a temporary-error message
     * when a network is connected, or a network error otherwise. It then falls back to the
     * original filter with no template.
     */
    override fun onContentFailed(templateId: Long, throwable: Throwable) {
        controller.getCenterLayout()?.hideLoading()
        scrollContentViewModel.getClickObserver().onNext(templateId to ScrollContentStatus.INITIAL)
        CustomAlertDialog.Builder(activity).setContentText((if (NetworkUtils.isConnected()) TemporaryException() else NetworkException()).message).setPositiveButton(R.string.common_ok) { _, _ -> }.show()
        openEventCameraScheme()
    }

    override fun onError(throwable: Throwable) {
    }

    /**
     * Marks the loaded template READY so observers of the status stream can enable it.
     */
    override fun onContentReady(templateId: Long) {
        controller.getCenterLayout()?.hideLoading()
        scrollContentViewModel.getClickObserver().onNext(templateId to ScrollContentStatus.READY)
    }

    /**
     * true restores the normal take UI, including the collage layout when in collage mode. false
     * resets it and also refreshes the bottom menu and visibility. In feed camera both paths then
     * reshow the template strip and like controls and recompute the slider row.
     */
    fun updateForCameraRunMode(toTakeMode: Boolean) {
        if (toTakeMode) {
            restoreTakeMode()
        } else {
            resetToNormalTakeMode()
            postUpdateLayout()
            onBottomVisibilityChanged(true)
        }
        if (cameraModel.cameraRunMode.runMode.isFeedCamera) {
            toggleScrollContentWhenResumed(true)

            eventCameraLikeBtn.visibility = View.VISIBLE
            updateLikeVisibility()

            refreshLayout()
        }
    }

    /**
     * Decides which beauty sliders are shown and sets the seek bar group's side margins. The
     * initial filter and style ids come from FeedCameraActivity only in feed mode; otherwise they
     * are the NULL filter id and 0.
     */
    fun updateLayoutMargins() {
        val filterId = if (isFeedCameraMode()) (activity as FeedCameraActivity).filterId else SodaFilterListModel.NULL.id
        val filterCategoryId = if (isFeedCameraMode()) (activity as FeedCameraActivity).styleId else 0L

        val hasStyle = styleViewModel.isVisible() || (isFeedCameraMode() && filterCategoryId != 0L)
        // True for a feed template that carries a filter but no style: no initial style, and a
        // filter that is neither original nor NULL.
        val hasFeedWithoutFilterCategory = isFeedCameraMode() &&
                filterCategoryId == 0L &&
                filterId != LutFilterModelManager.INSTANCE.getOriginalFilter().id &&
                filterId != SodaFilterListModel.NULL.id
        // The filter case hides both sliders and uses 60/65 dp margins, then returns so the beauty
        // and style branches never run.
        if (cameraFilterViewModel.isFilterListVisible() || hasFeedWithoutFilterCategory) {
            seekBarLeft.visibility = View.GONE
            seekBarRight.visibility = View.GONE
            (seekBarContainer.layoutParams as ConstraintLayout.LayoutParams).apply {
                leftMargin = DensityUtils.dp(60.0f)
                rightMargin = DensityUtils.dp(65.0f)
            }
            return
        }
        // The beauty list hides both sliders with symmetric 60 dp margins.
        if (beautyViewModel.isBeautyListVisible()) {
            seekBarLeft.visibility = View.GONE
            seekBarRight.visibility = View.GONE
            (seekBarContainer.layoutParams as ConstraintLayout.LayoutParams).apply {
                leftMargin = DensityUtils.dp(60.0f)
                rightMargin = DensityUtils.dp(60.0f)
            }
        } else if (hasStyle) {
            // When the selected style has no sticker, slider visibility is left as it was and only
            // the margins below change.
            val parts = styleViewModel.currentStyleItem.sodaSticker
            parts?.apply {
                // With a single slider, the right one is shown for UGC makeup and the left one
                // otherwise.
                if (showOnlyOneSlider()) {
                    if (hasUgcMakeup()) {
                        seekBarLeft.visibility = View.GONE
                        seekBarRight.visibility = View.VISIBLE
                    } else {
                        seekBarLeft.visibility = View.VISIBLE
                        seekBarRight.visibility = View.GONE
                    }
                } else {
                    seekBarLeft.visibility = View.VISIBLE
                    seekBarRight.visibility = View.VISIBLE
                }
            }
            val zoomIsOpen = cameraAngleViewModel.zoomState().value == true
            // True when a wide button is visible, the zoom panel is open, or a feed camera shows
            // its side button; the right side is then occupied.
            val showFlash = lensAngleBtn.visibility == View.VISIBLE || (zoomIsOpen || (cameraModel.cameraRunMode.runMode.isFeedCamera && cameraBottomViewModel.isSideButtonVisible()))

            (seekBarContainer.layoutParams as ConstraintLayout.LayoutParams).apply {
                leftMargin = DensityUtils.dp(19.0f)
                if (isFeedCameraMode()) {
                    // Example: in feed mode with none of those buttons, the right margin drops
                    // from 65 dp to 19 dp to match the left.
                    rightMargin = if (showFlash) DensityUtils.dp(65.0f) else DensityUtils.dp(19.0f)
                } else {
                    rightMargin = DensityUtils.dp(65.0f)
                }
            }
        }
    }

    /**
     * Handles a filter row change at position. my true clears the keep-style flag, and any
     * selected style is cleared, since a filter choice replaces it.
     */
    fun onFilterItemChanged(position: Int, updateBottomList: Boolean, my: Boolean) {
        if (my) {
            styleViewModel.setKeepStyle(false)
        }

        if (!styleViewModel.currentStyleItem.isEmptyItem) {
            clearStickerSelection()
        }
        // Refreshes the row that changed, then the row of the now-selected filter.
        filterListAdapter.notifyItemChanged(position)

        val selected = cameraFilterViewModel.selectedSodaFilterModel
        val myPosition = cameraFilterViewModel.findFilterIndex(selected)
        // When the selected filter is not in the list, nothing is scrolled or applied and take
        // mode is not restored.
        if (myPosition < 0) return

        filterListAdapter.notifyItemChanged(myPosition)

        if (updateBottomList) {
            filterLayoutManager.setScrollEnabled(true)
            // Example: first visible 5 and last visible 12 give a span of 7, so visibleCount
            // becomes 10. A target at 40 (distance 35) jumps there and smooth-scrolls after 100
            // ms. A target at 12 (distance 7) smooth-scrolls only.
            val itemCount = filterLayoutManager.findLastVisibleItemPosition() - filterLayoutManager.findFirstVisibleItemPosition()
            val visibleCount = max(itemCount, 10)
            val positionDiff = abs(filterLayoutManager.findFirstVisibleItemPosition() - myPosition)
            if (positionDiff > visibleCount) {
                filterRecyclerView.scrollToPosition(myPosition)
                filterRecyclerView.postDelayed({
                    filterRecyclerView.smoothScrollToPosition(myPosition)
                }, 100L)
            } else {
                filterRecyclerView.smoothScrollToPosition(myPosition)
            }

            applyFilterItem(selected)
        }

        if (cameraFilterViewModel.isFilterListVisible()) {
            seekBarViewModel.filterChangedEvent().onNext(Unit)
        }

        // Posted so take mode is restored after the current frame's list updates.
        MainThreadExecutor.post(scrollToTakeModeRunnable)
    }

    override fun onContentProgress(templateId: Long, initial: Boolean) {
    }

    /**
     * When camera permission is not yet granted this returns at once; the callback calls the
     * method again after a grant, so the rest runs only with permission.
     */
    fun applyCameraSchemePosition(from: String, cameraPosition: SchemeCameraPosition) {
        if (!PermissionChecker.requestCameraPermission(
                activity,
                controller.getRxPermissions(),
                disposables,
                { isGranted: Boolean ->
                    if (isGranted) {
                        applyCameraSchemePosition(from, cameraPosition)
                    }
                },
                true
            )
        ) {
            return
        }

        when {
            from.equals("go", ignoreCase = true) && !cameraModel.cameraRunMode.runMode.isNormal() -> return
            from.equals("eventcamera", ignoreCase = true) && !isFeedCameraMode() -> return
        }

        // Open lists are closed first. An open camera is switched only when its facing differs;
        // otherwise the camera is opened or reopened.
        closeAllLists()
        if (controller.getCameraController()?.getState()?.getStatus()?.isOpened == true) {
            switchCameraIfNeeded(cameraPosition)
        } else {
            applyCameraPosition(cameraPosition)
        }
    }

    /**
     * When a camera is still opening and already faces the requested side, it is reopened;
     * otherwise it is opened with the requested facing.
     */
    private fun applyCameraPosition(cameraPosition: SchemeCameraPosition) {
        val toFront =
                controller.getCameraController()?.getState()?.isOpening() == true && controller.isFrontCamera() == cameraPosition.isFront
        if (toFront) controller.reopenCamera() else controller.changeCameraFacing(cameraPosition.isFront)
    }

    private fun switchCameraIfNeeded(cameraPosition: SchemeCameraPosition) {
        if (controller.isFrontCamera() != cameraPosition.isFront) {
            // The switch-action flag is set before switching, so listeners of the switch can see
            // it.
            cameraModel.isSwitchCameraAction = true
            controller.switchCamera()
        }
    }

    /**
     * When the filter is unknown, its id is requested and filters are reloaded. The first
     * delivered load result then applies the filter, or, if it is still missing, reloads styles
     * and filters through subscribeLoadingStreams. The observer removes itself, so it handles one
     * result only.
     */
    fun applyFilterScheme(from: String, filterId: Int, categoryType: Int, useBg: Boolean) {
        when {
            from.equals("go", ignoreCase = true) && !cameraModel.cameraRunMode.runMode.isNormal() -> return
            from.equals("eventcamera", ignoreCase = true) && !isFeedCameraMode() -> return
        }

        if (cameraFilterViewModel.findFilterCategory(filterId, categoryType.toLong(), isFeedCameraMode()) == null) {
            cameraFilterViewModel.addRequestedFilter(filterId.toLong())
            cameraFilterViewModel.refreshWithoutNotify(qualityModeViewModel.mode)
            cameraFilterViewModel.schemeNotifyData.observe(activity, object : Observer<Boolean> {
                override fun onChanged(ready: Boolean) {
                    if (cameraFilterViewModel.findFilterCategory(filterId, categoryType.toLong(), isFeedCameraMode()) == null) {
                        subscribeLoadingStreams()
                    } else {
                        applyFilterSelection(filterId, categoryType, useBg)
                    }
                    cameraFilterViewModel.schemeNotifyData.removeObserver(this)
                }
            })
        } else {
            applyFilterSelection(filterId, categoryType, useBg)
        }
    }

    /**
     * Marks the filter as changed when the current filter is not original and useBg is false. A
     * filter is selected only when a network is connected or the filter is already ready;
     * otherwise it is marked failed, a network message is shown and its row is redrawn.
     */
    private fun applyFilterSelection(filterId: Int, categoryType: Int, useBg: Boolean) {
        val filterModel = cameraFilterViewModel.findFilterCategory(filterId, categoryType.toLong(), isFeedCameraMode())
        if (cameraFilterViewModel.selectedSodaFilterModel.isNotOriginal && !useBg) {
            cameraFilterViewModel.setFilterChanged(true)
        }
        filterModel?.apply {
            if (NetworkUtils.isConnected() || readyStatus === ReadyState.ready) {
                cameraFilterViewModel.downloadFilter(
                        filterModel,
                        controller.isFrontCamera(),
                        isFeedCameraMode(),
                        qualityModeViewModel.mode,
                        !isFeedCameraMode(),
                        cameraModel.cameraRunMode.runMode.isNormal())
            } else {
                previewTooltipViewModel.setType(AlertMessage.NetworkErrorAlert)
                updateReadyStatus(ReadyState.failed)
                val data = cameraFilterViewModel.findFilterIndex(filterModel)
                if (data >= 0) {
                    filterListAdapter.notifyItemChanged(data)
                }
            }

            // In both cases the style list is refreshed once, on the first true filter-applied
            // event.
            cameraFilterViewModel.filterAppliedEvent()
                    .filter { it }
                    .take(1)
                    .subscribe {
                        refreshStyleList()
                    }
                    .also { RxExtensions.addTo(it, disposables) }
        }
    }

    /**
     * Reloads filters and, on the first load result, selects the filter category whose id is
     * templateId, both in the adapter and in the view model.
     */
    fun applyStyleScheme(from: String, templateId: Int) {
        when {
            from.equals("go", ignoreCase = true) && !cameraModel.cameraRunMode.runMode.isNormal() -> return
            from.equals("eventcamera", ignoreCase = true) && !isFeedCameraMode() -> return
        }

        cameraFilterViewModel.refreshWithoutNotify(qualityModeViewModel.mode)
        cameraFilterViewModel.schemeNotifyData.observe(activity, object : Observer<Boolean> {
            override fun onChanged(ready: Boolean) {
                filterCategoryAdapter.setSelectedCategoryId(templateId.toLong())
                selectFilterCategory(templateId.toLong())
                cameraFilterViewModel.schemeNotifyData.removeObserver(this)
            }
        })
    }

    /**
     * Opens the UI part named by a scheme tab. The list tabs wait until recyclerView has a height,
     * so they do not open before the list is laid out.
     */
    fun selectTab(from: String, tabName: TabName, option: BackgroundColorOption? = null) {
        when {
            from.equals("go", ignoreCase = true) && !cameraModel.cameraRunMode.runMode.isNormal() -> return
            from.equals("eventcamera", ignoreCase = true) && !isFeedCameraMode() -> return
        }
        when (tabName) {
            TabName.FILTER -> {
                runWhenLaidOut(recyclerView) {
                    cameraFilterViewModel.observeFilterList(
                            activity,
                            object : Observer<Boolean> {
                                override fun onChanged(ready: Boolean) {
                                    // Opens the filter list only when it is closed, closing other
                                    // lists first; the observer is then removed after one call.
                                    if (!cameraFilterViewModel.isFilterListVisible()) {
                                        closeAllLists()
                                        openFilterList(false, true)
                                    }
                                    cameraFilterViewModel.filterListReady().removeObserver(this)
                                }
                            }
                    )
                }
            }
            // Opens the beauty list if needed, then selects the sub-tab mapped from the scheme
            // tab.
            TabName.BEAUTY, TabName.MAKEUP, TabName.ADVANCED -> {
                runWhenLaidOut(recyclerView) {
                    if (!beautyViewModel.isBeautyListVisible()) {
                        toggleBeautyList(true)
                    }
                    beautyViewModel.selectBeautyTab(BeautyViewModel.Tab.fromScheme(tabName))
                }
            }
            TabName.STYLE -> {
                runWhenLaidOut(recyclerView) {
                    openStyleList(true)
                }
            }
            TabName.LAYOUT -> {
                // Layout needs photo mode. Layout is toggled only when it is off, so repeating the
                // scheme leaves it on.
                if (cameraModeViewModel.getCurrentMode() != CameraMode.PHOTO) {
                    cameraModeViewModel.setMode(CameraMode.PHOTO)
                }
                if (!layoutPictureViewModel.isLayoutModeEnabled()) {
                    layoutPictureViewModel.toggleLayoutMode()
                }
            }
            TabName.BURST -> {
                // Layout is turned off first, then photo mode is set, burst is enabled and its
                // guide is shown.
                if (layoutPictureViewModel.isLayoutModeEnabled()) {
                    layoutPictureViewModel.toggleLayoutMode()
                }

                if (cameraModeViewModel.getCurrentMode() != CameraMode.PHOTO) {
                    cameraModeViewModel.setMode(CameraMode.PHOTO)
                }

                burstShotViewModel.enable()
                burstShotViewModel.showGuide()
            }
            TabName.SMARTBLUR -> {
                // Blur is toggled only when it is off, and a click event is emitted so listeners
                // react as they would to a button press.
                if (!cameraModel.isBlurOn) {
                    cameraModel.toggleBlur()
                    cameraModel.blurButtonClickEvent.onNext(Unit)
                }
            }
            TabName.IPHONE_FILTER -> qualityModeViewModel.run {
                applyQualityMode(QualityMode.I_PHONE).also {
                    setFilterListOpen(true)
                }
            }
            TabName.COLOR_LIGHT -> {
                if (cameraModeViewModel.getCurrentMode() != CameraMode.PHOTO) {
                    cameraModeViewModel.setMode(CameraMode.PHOTO)
                }

                // On the back camera, the subscription to the next switch event is made before
                // switching, so color light is enabled only after the front camera is active. On
                // the front camera it is enabled at once. The option is applied after enabling,
                // when one is given.
                if (!controller.isFrontCamera()) {
                    RxExtensions.observeOnMain(controller.getCameraOpenedSubject().take(1))
                            .subscribe {
                                colorLightViewModel.enableWithDefaultColor()
                                option?.let {
                                    colorLightViewModel.setSelectedColor(it)
                                }
                            }.also {
                                RxExtensions.addTo(it, disposables)
                            }
                    controller.switchCamera()
                } else {
                    colorLightViewModel.run {
                        enableWithDefaultColor()
                        option?.let {
                            setSelectedColor(it)
                        }
                    }
                }
            }
            TabName.HD_SKIN -> {}
        }
    }

    /**
     * Runs runnable now when view already has a height; otherwise it waits for the first layout
     * pass that gives a positive height.
     */
    fun runWhenLaidOut(view: View, runnable: Runnable) {
        if (view.height == 0) {
            // Not laid out yet: run once the view gets a height.
            view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    if (bottom - top > 0) {
                        recyclerView.removeOnLayoutChangeListener(this)
                        runnable.run()
                    }
                }
            })
        } else {
            runnable.run()
        }
    }

    /**
     * Clears the capturing flag, then restores the mode list to the take mode on the main thread.
     */
    fun onCaptureFinished() {
        controller.setTaking(false)
        MainThreadExecutor.post(scrollToTakeModeRunnable)
    }

    fun scrollListToTakeMode(takeMode: CameraMode) {
        // Posted so the scroll runs after any pending layout of the mode list.
        cameraModeRecyclerView.post { cameraModeRecyclerView.smoothScrollToPosition(cameraModeListAdapter.getPositionOf(takeMode)) }
    }

    /**
     * Prepares the UI for recording: lists and controls close, and the style state resets once the
     * filter list's hide animation ends.
     */
    fun onRecordingStarted() {
        closeAllLists()
        controller.getCenterLayout()?.hideBrightnessSeekBarImmediately()
        hideFocusControl()
        hideFilterListAndReset()

        shutterBtn.takeMode = SodaShutter.TakeMode.RECORD

        // Video mode plays the recording animation; other modes show a timer starting from the
        // current elapsed realtime.
        if (cameraModeViewModel.getCurrentMode() === CameraMode.VIDEO) {
            shutterBtn.startRecordingAnimation()
        } else {
            shutterBtn.setTimerStart(SystemClock.elapsedRealtime())
        }

        hideBottomLayout(true, null)

        updateTakeEditIconHide()

        seekBarViewModel.emitVisibility(View.GONE, false)

        // These groups are hidden without animation so they vanish at the moment recording starts.
        VisibilityAnimator.animateVisibility(filtersBtnGroup, View.GONE, false)
        VisibilityAnimator.animateVisibility(beautyBtnGroup, View.GONE, false)
        VisibilityAnimator.animateVisibility(styleBtnGroup, View.GONE, false)
        VisibilityAnimator.animateVisibility(cameraModeRecyclerView, View.GONE, false)
        VisibilityAnimator.animateVisibility(galleryView, View.GONE, false)
        VisibilityAnimator.animateVisibilityWithDuration(cameraIconContainer, View.GONE, false, 0)

        toggleScrollContentWhenResumed(false)

        setTopMenuVisible(false)

        eventCameraLikeBtn.visibility = View.GONE
        updateLikeVisibility()
        (vipTooltipView).visibility = View.GONE
    }

    /**
     * Runs on the UI thread. While burst is running, only the shutter progress is reset. Otherwise
     * the take state is reset with animation only if not paused, and the shutter is shown unless a
     * confirm screen is up; collage and layout modes also restore their menus.
     */
    fun runShutterUpdate(isFinish: Boolean) {
        UiThreadRunner.execute {
            if (burstShotViewModel.isBursting) {
                shutterBtn.resetTimer()
            } else {
                val animate = !cameraModel.onPause
                setShutterNormalMode()
                if (!cameraModel.isConfirmScreen()) {
                    VisibilityAnimator.animateVisibility(shutterBtn, View.VISIBLE, animate)
                    shutterBtn.setEnabledWithOpacity(true, 1.0f)
                    if (controller.isCollageMode() || layoutPictureViewModel.isLayoutModeEnabled()) {
                        postUpdateLayout()
                        onBottomVisibilityChanged(true)
                        showTakeMenus()
                        updateCameraModeVisibility()
                    }
                }
                // Only on finish are the capture state, bottom visibility and menu reset, and the
                // shutter tooltip is offered when no confirm screen is up.
                if (isFinish) {
                    controller.setTaking(false)
                    onBottomVisibilityChanged(animate)
                    postUpdateLayout()
                    if (!cameraModel.isConfirmScreen()) {
                        showShutterTooltipIfNeeded()
                    }
                }
            }
        }
    }

    /**
     * Hides the bottom views and sets the shutter to cancelable; when an effect is active the
     * views are hidden again once the filter list's hide animation ends.
     */
    fun onCancelableMode() {
        hideBottomViews()
        if (hasActiveEffect()) {
            hideBottomLayout(true, object : AnimationEndListener() {
                override fun onAnimationEnd(animation: Animation?) {
                    hideBottomViews()
                }
            })
        }
        shutterBtn.takeMode = SodaShutter.TakeMode.CANCELABLE
        VisibilityAnimator.animateVisibility(cameraModeRecyclerView, View.GONE, false)
        VisibilityAnimator.animateVisibilityWithDuration(cameraIconContainer, View.GONE, false, 0)
    }

    /**
     * Only the first matching case runs. A feed or event camera with no list open does nothing
     * here.
     */
    override fun onBottomVisibilityChanged(showFreeView: Boolean) {
        when {
            cameraFilterViewModel.isFilterListVisible() -> {
                if (favoriteViewModel.isVisible()) favoriteBtn.visibility = View.VISIBLE
                openFilterList(true)
            }
            beautyViewModel.isBeautyListVisible() -> showFilterList(showFreeView)
            styleViewModel.isVisible() -> {
                if (favoriteViewModel.isVisible()) favoriteBtn.visibility = View.VISIBLE
                if (cameraBottomViewModel.isSideButtonVisible()) {
                    favoriteBtn.visibility = View.VISIBLE
                }
                // Favorites load in the background. On failure the layout still animates in; on
                // success it animates only if the style list is still open when the result
                // arrives.
                StickerRepository.loadFavorites(object : StickerRepository.FavoriteCallback() {
                    override fun onFailed() {
                        animateInBottomLayout(showFreeView)
                    }

                    override fun onLoaded(favoriteList: List<StyleItem>) {
                        styleViewModel.setFavoriteList(favoriteList)
                        if (styleViewModel.isVisible()) {
                            styleListAdapter.setFavorites(styleViewModel.getFavoriteStyles())
                            animateInBottomLayout(showFreeView)
                        }
                    }
                })
            }
            // Confirm screen and layout mode hide the bottom views, and layout mode also posts a
            // style refresh; otherwise iPhone quality posts a gamma update and other qualities
            // post a layout update.
            !cameraModel.cameraRunMode.runMode.isFeedCamera && !cameraModel.cameraRunMode.runMode.isEventCamera -> {
                if (cameraModel.isConfirmScreen()) {
                    hideBottomViews()
                } else if (layoutPictureViewModel.isLayoutModeEnabled()) {
                    hideBottomViews()
                    postStyleRefresh()
                } else {
                    if (qualityModeViewModel.mode.isIPhoneMode()) {
                        postGammaUpdate()
                    } else {
                        postUpdateLayout()
                    }
                }
                showShutterTooltipIfNeeded()
            }
        }
    }

    /**
     * Syncs the like state and edit button with the selected template; content whose template the
     * provider cannot find leaves them unchanged.
     */
    private fun selectScrollContent(scrollContent: ScrollContent) {
        (scrollContentProvider as? StudioScrollContentProvider)?.findTemplate(scrollContent.getId())?.also {
            setLikeSelected(it.isLiked)
            updateLikeVisibility()
        }
    }

    fun setSkipSchemeApply(skip: Boolean) {
        this.skipSchemeApply = skip
    }

    /**
     * Reverts to the original filter with template 0 through the normal scheme paths, using
     * "eventcamera" so the feed-mode guard applies.
     */
    private fun openEventCameraScheme() {
        applyFilterScheme("eventcamera", cameraFilterViewModel.getOriginalFilter().id, 0, false)
        applyTemplateScheme("eventcamera", 0, 0)
    }

    /**
     * Only feed camera mode sets up the template strip. Any fragment already registered under the
     * tag is removed, so toggleScrollContentFragment later creates a new one bound to the provider
     * built below.
     */
    private fun setupEventCameraContent() {
        if (!isFeedCameraMode()) return
        activity.supportFragmentManager
                .findFragmentByTag("ScrollContentFragment")
                ?.also {
                    activity.supportFragmentManager.beginTransaction()
                            .remove(it)
                            .commitAllowingStateLoss()
                }

        // The shutter tooltip is inflated only until it has been shown once; its bottom margin is
        // the sum of 42, the navigation bar height and 5.
        if (!GuidePreferences.getInstance().isShutterTooltipShown()) {
            activity.findViewById<ViewStub>(R.id.event_camera_tooltip_stub)!!.inflate()
            tooltipView?.also {
                (it.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    bottomMargin = DensityUtils.dp(42.0f) + SystemBarInfo.navigationBarHeight() + DensityUtils.dp(5.0f)
                    it.layoutParams = this
                }
                it.findViewById<TextView>(R.id.tv_tooltip)!!
                        .setText(R.string.studio_shutterbtn_tooltip)
            }
        }

        scrollContentProvider = StudioScrollContentProvider(activity, scrollContentStatus, object : ScrollContentCallback {
            // Each selection first resets the scheme-applied flag. A template scheme that parses
            // is applied through the activity, and its query part is dispatched as an
            // "eventcamera" scheme. One that does not parse reverts the filter and template,
            // resets the status to INITIAL and shows a temporary-error dialog.
            override fun onContentSelected(content: Any?) {
                styleViewModel.setSchemeApplied(false)
                // A template with a link enters its event; any other content leaves the event.
                if ((content as? StudioScrollContent.StudioContentData)?.linkText?.isNotEmpty() == true) {
                    controller.getEventViewModel().onEventEnter()
                } else {
                    controller.getEventViewModel().onEventExit()
                }
                when (content) {
                    is StudioScrollContent.StudioContentData -> {
                        if (content.linkText.isNotEmpty()) {
                            val scheme = content.linkText
                            if (TemplateSchemeParser.parseTemplate(Uri.parse(scheme)) != null) {
                                val styleId = TemplateSchemeParser.getStyleId(scheme)
                                val filterId = TemplateSchemeParser.getFilterId(scheme)
                                (activity as FeedCameraActivity).updateParams(scrollContentViewModel.getContentId(), filterId.toInt(), styleId)
                                val str = scheme.split("?")[1]
                                SchemeRouter.instance.handleScheme("eventcamera", str, false, false, GNBMenuType.FEED_CAMERA)
                            } else {
                                openEventCameraScheme()
                                scrollContentViewModel.getClickObserver().onNext(scrollContentViewModel.getContentId() to ScrollContentStatus.INITIAL)
                                CustomAlertDialog.Builder(activity).setContentText((TemporaryException()).message).setPositiveButton(R.string.common_ok) { _, _ -> }.show()
                            }

                            // The log view point holds the template id and category, with the
                            // collection id added when the screen was opened from a collection.
                            val viewPoint = "TP:" + scrollContentViewModel.getContentId() + ",TP_CTGR:" + (activity as FeedCameraActivity).categoryId
                            EventLogger.send("studiocamera", "content", "select", if ((activity as FeedCameraActivity).hasCollection()) viewPoint + ",TP_CLT:" + (activity as FeedCameraActivity).collectionId else viewPoint)
                        } else {
                            openEventCameraScheme()
                        }
                    }
                    else -> openEventCameraScheme()
                }
                // Recomputes the slider row after any selection, including reverts.
                refreshLayout()
            }

            // Templates arrive as a list and are posted with no feed filter; setting the skip flag
            // lets the next template scheme reapply even an already-selected style.
            override fun onTemplatesLoaded(list: List<Template>) {
                postScrollContents(list, false, 0L)
                setSkipSchemeApply(true)
            }

            // Recomputes the layout before publishing the new status, so the slider row reflects
            // it.
            override fun onStatusChanged(templateId: Long, status: ScrollContentStatus) {
                refreshLayout()
                scrollContentViewModel.getClickObserver().onNext(templateId to status)
            }
        })

        eventCameraLikeBtn.visibility = View.VISIBLE
        // The like toggle works only once content is ready; the new state is drawn first and then
        // stored through the provider under the template id as a string.
        eventCameraLikeBtn.setOnClickListener {
            if (scrollContentViewModel.isReady()) {
                val newSelected = !eventCameraLikeBtn.isSelected
                setLikeSelected(newSelected)
                scrollContentProvider?.onLikeChanged(scrollContentViewModel.getContentId().toString(), newSelected)
            }
        }
        updateLikeVisibility()
        eventCameraGalleryView.setOnClickListener {
            // Editing needs ready content, a ready edit state, no black screen and granted camera
            // permission.
            if (scrollContentViewModel.isReady() && scrollContentViewModel.isEditReady() && !cameraModel.isBlackScreenShowing
                    && PermissionChecker.requestCameraPermission(activity, controller.getRxPermissions(), disposables)) {
                // Content that is not studio data falls back to an empty string for the parsers
                // below.
                val uri = scrollContentViewModel.getContentKey().let {
                    if (it is StudioScrollContent.StudioContentData) {
                        it.linkText
                    } else {
                        null
                    }
                } ?: ""

                val sid = EditSchemeParser.getStyleId(uri)
                val fid = EditSchemeParser.getFilterId(uri)
                var bid = EditSchemeBuilder().from("eventcamera").templateId(scrollContentViewModel.getContentId())
                // A non-zero sticker id is added to the edit scheme and logged with the sticker's
                // server id, or an empty value when the sticker is not cached.
                if (sid != 0L) {
                    val editSid = StickerRepository.getSticker(sid)
                    bid = bid.stickerId(sid)
                    val viewPoint = String.format(
                            Locale.US,
                            "TP:%s,SID:%s",
                            *arrayOf<Any>(scrollContentViewModel.getContentId(), editSid?.styleId ?: "")
                    )
                    EventLogger.send("camera", "edit", "click", viewPoint)
                }
                // A non-zero filter id is added and logged the same way.
                if (fid != 0L) {
                    bid = bid.filterId(fid)
                    val editFid = FilterDataRepository.findFilterInMap(fid.toInt())
                    val viewPoint = String.format(
                            Locale.US,
                            "TP:%s,FID:%s",
                            *arrayOf<Any>(scrollContentViewModel.getContentId(), editFid?.id ?: "")
                    )
                    EventLogger.send("camera", "edit", "click", viewPoint)
                }
                val url = bid.build()
                GalleryActivity.startGallery(activity, url.toString(), galleryReferrer(), false, true)
            }
        }
        // Shutter touches are forwarded to the template strip, which can then react to gestures
        // that start on the shutter.
        shutterBtn.setTakeTouchListener(object : SodaShutter.TakeTouchListener {
            override fun onTouchEvent(event: MotionEvent?) {
                event?.let {
                    scrollContentViewModel.getSelectObserver().onNext(it)
                }
            }
        })

        // Repeats of the same selection are dropped, and the like state is updated on the main
        // thread.
        disposables.add(scrollContentViewModel.getContentStateObserver()
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    selectScrollContent(it)
                })
        // The fragment is shown before the provider starts loading.
        toggleScrollContentWhenResumed(true)
        scrollContentProvider?.loadScrollContents()
    }

    /**
     * Full mode always uses white text with a gray 1 dp shadow. Otherwise there is no shadow, and
     * the point color marks a selected like while gray marks an unselected one.
     */
    private fun setLikeSelected(selected: Boolean) {
        likeSelected = selected
        eventCameraLikeBtn.isSelected = selected
        if (fullMode) {
            eventCameraNameView.setShadowLayer(DisplayUtils.dpToPixels(1.0f), 0f, 0f, Color.parseColor("#666666"))
            eventCameraNameView.setTextColor(Color.WHITE)
        } else {
            eventCameraNameView.setShadowLayer(0f, 0f, 0f, 0)
            eventCameraNameView.setTextColor(
                    if (selected) ContextCompat.getColor(activity, R.color.point)
                    else ContextCompat.getColor(activity, R.color.tianyan_gray))
        }
        // The selected icon is the same in both modes; only the unselected icon has a full-mode
        // variant.
        eventCameraLikeView.setImageResource(
                if (selected) R.drawable.studio_camera_like
                else {
                    if (fullMode) R.drawable.studio_camera_like_off_full
                    else R.drawable.studio_camera_like_off
                })
    }

    /**
     * The edit button shows only in feed mode for a template with an edit button, while no timer,
     * recording or burst runs. A null timer or recording value counts as running and hides it.
     */
    private fun updateLikeVisibility() {
        if (isFeedCameraMode()) {
            (scrollContentProvider as? StudioScrollContentProvider)?.also { provider ->
                val isLiked = provider.findTemplate(scrollContentViewModel.getContentId())?.let { bean ->
                    bean.useOnGallery && isFeedCameraMode() &&
                            cameraModel.timerStartedEvent.value == false &&
                            cameraModel.isVideoRecording.value == false &&
                            !burstShotViewModel.isBursting
                } ?: false
                eventCameraGalleryView.visibility = if (isLiked) View.VISIBLE else View.GONE
                cameraBottomViewModel.setSideButtonVisible(isLiked)
            }
        }
    }

    /**
     * Hides the edit icon, as while recording.
     */
    private fun updateTakeEditIconHide() {
        eventCameraGalleryView.visibility = View.GONE
        cameraBottomViewModel.setSideButtonVisible(false)
    }

    private fun updateTakeEditIcon() {
        // The edit icon is white in full mode and gray otherwise.
        eventCameraGalleryView.setImageResource(if (fullMode) R.drawable.take_edit_white else R.drawable.take_edit_gray)
    }

    /**
     * Fragment transactions run only while resumed. Otherwise an observer waits for the next
     * ON_RESUME and removes itself, so each queued call runs once.
     */
    private fun toggleScrollContentWhenResumed(status: Boolean) {
        if (!isFeedCameraMode()) return

        val fragmentActivity = activity
        if (fragmentActivity.lifecycle.currentState == Lifecycle.State.RESUMED) {
            toggleScrollContentFragment(fragmentActivity, status)
        } else {
            fragmentActivity.lifecycle.addObserver(object : LifecycleEventObserver {
                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    if (event == Lifecycle.Event.ON_RESUME) {
                        toggleScrollContentFragment(fragmentActivity, status)
                        fragmentActivity.lifecycle.removeObserver(this)
                    }
                }
            })
        }
    }

    /**
     * Showing needs a provider: the fragment is created with replace when absent and shown when
     * hidden. Hiding needs an existing fragment. The commit is synchronous, so a later lookup by
     * tag sees the result at once.
     */
    private fun toggleScrollContentFragment(fragmentActivity: FragmentActivity, show: Boolean) {
        val fragment = fragmentActivity.supportFragmentManager.findFragmentByTag("ScrollContentFragment")
        val transaction = fragmentActivity.supportFragmentManager.beginTransaction()
        if (show) {
            // With no provider this returns before committing, leaving the transaction unused.
            val provider = scrollContentProvider ?: return
            if (fragment == null) {
                transaction.replace(
                        R.id.frame_event_camera_scroll,
                        ScrollContentFragment.newInstance((fragmentActivity as FeedCameraActivity).templateId, provider, scrollContentHandler),
                        "ScrollContentFragment")
            } else if (fragment.isHidden) {
                transaction.show(fragment)
            }
        } else if (fragment != null) {
            transaction.hide(fragment)
        }
        transaction.commitNowAllowingStateLoss()
    }

    /**
     * The slider row here is the event recording layout, hidden without animation.
     */
    fun hideSliderLayout() {
        seekBarViewModel.emitVisibility(View.GONE, false)
    }

    /**
     * A style scheme stored while the activity was only CREATED is applied on the next ON_RESUME
     * and then cleared, so it runs once.
     */
    private fun bindStreams() {
        activity.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            val request = pendingStyleScheme
            if (request != null && event == Lifecycle.Event.ON_RESUME) {
                applyTemplateScheme(request.from(), request.styleId(), 0)
                pendingStyleScheme = null
            }

            if (event == Lifecycle.Event.ON_RESUME) {
                cameraBottomViewModel.onResume()
            }
        })
        // combineLatest emits only after a scheme arrives and makeup has loaded, with a null flag
        // counting as not loaded. When the load flag emits again it re-sends the latest scheme,
        // and distinctUntilChanged drops that repeat.
        disposables.add(Observable.combineLatest(
                makeupSchemeSubject,
                makeUpViewModel.isLoadedOnce.filter { it ?: false },
                BiFunction<MakeupScheme, Boolean, MakeupScheme> { scheme, _ -> scheme })
                .distinctUntilChanged()
                .map { scheme ->
                    MakeupSchemeConverter.convert(scheme, makeUpViewModel.getCachedMakeup(scheme.makeupId()))
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    openMakeupScheme(it)
                    makeUpViewModel.applyCameraScheme(makeupScheme = it)
                })
    }

    /**
     * Clears any selected style, closes an open second-depth list, selects the makeup tab, marks
     * beauty open and shows the list, then opens the makeup second depth with the converted
     * scheme.
     */
    private fun openMakeupScheme(cq: CameraMakeupScheme) {
        if (styleViewModel.currentStyleItem.styleId != 0L) {
            resetStyle(false)
        }
        if (beautyViewModel.is2DepthListVisible().value == true) {
            beautyViewModel.is2DepthListVisible().onNext(false)
        }
        beautyViewModel.selectBeautyTab(BeautyViewModel.Tab.MAKEUP)
        controller.cameraActivityViewModel.setBeautyListVisible(true)
        beautyViewModel.changeBeautyListVisibility(true)
        makeUpViewModel.open2Depth(cq)
        beautyViewModel.open2Depth(Beauty2DepthType.MAKE_UP)
    }

    fun onMakeupSchemeReceived(from: String, scheme: MakeupScheme) {
        // The same guard as the other scheme entry points, written as a nested check.
        if (!from.equals("go", ignoreCase = true) || cameraModel.cameraRunMode.runMode.isNormal()) {
            if (from.equals("eventcamera", ignoreCase = true) && !isFeedCameraMode()) return
            makeupSchemeSubject.onNext(scheme)
        }
    }

    /**
     * Decides whether the slider row is shown. Outside feed mode it appears only with a filter,
     * beauty or style list open, and only when the selected item has a slider and no recording or
     * burst runs.
     */
    override fun refreshLayout() {
        if (!isFeedCameraMode()) {
            when {
                cameraFilterViewModel.isFilterListVisible() ||
                        beautyViewModel.isBeautyListVisible() ||
                        styleViewModel.isVisible() -> {
                    // An open filter container with no selected filter hides the row.
                    if (filterListGroup.visibility == View.VISIBLE && !cameraFilterViewModel.hasSelectedFilter()) {
                        seekBarViewModel.emitVisibility(View.GONE, false)
                    } else {
                        val item = cameraFilterViewModel.selectedSodaFilterModel

                        when {
                            // Filters of the OR type, ids -1 or 0, or filters without a slider
                            // have no intensity to adjust.
                            cameraFilterViewModel.isFilterListVisible()
                                    && (item.lutFilterModel.lutFilterResType == LutFilterResType.FILTER_TYPE_OR_FILTER
                                    || item.id == -1
                                    || item.id == 0
                                    || !item.lutFilterModel.hasSlider()) -> {
                                seekBarViewModel.emitVisibility(View.GONE, false)
                            }
                            (filterListGroup.visibility == View.VISIBLE && cameraFilterViewModel.findFilterById(item.id, isFeedCameraMode()) == null)
                                    || (styleViewModel.isVisible() && styleViewModel.currentStyleItem.isEmptyItem)
                                    || (styleViewModel.isVisible() && !styleListAdapter.hasSelection()) -> {
                                seekBarViewModel.emitVisibility(View.GONE, false)
                            }
                            // A style list hides the row for an unknown style or for a sticker
                            // that needs no slider; these cases return early.
                            styleViewModel.isVisible() -> {
                                val s: StyleItem = styleViewModel.currentStyleItem
                                if (styleViewModel.findStyleItemById(s.styleId) == null) {
                                    seekBarViewModel.emitVisibility(View.GONE, false)
                                    return
                                }
                                val itemS: SodaSticker? = s.sodaSticker
                                if (itemS != null && !itemS.needShowSlider()) {
                                    seekBarViewModel.emitVisibility(View.GONE, false)
                                    return
                                }
                                if (cameraModel.isVideoRecording.value == true || burstShotViewModel.isBursting) {
                                    seekBarViewModel.emitVisibility(View.GONE, false)
                                } else {
                                    updateLayoutMargins()
                                    updateSeekBarState()
                                }
                            }
                            else -> {
                                if (cameraModel.isVideoRecording.value == true || burstShotViewModel.isBursting) {
                                    seekBarViewModel.emitVisibility(View.GONE, false)
                                } else {
                                    updateLayoutMargins()
                                    updateSeekBarState()
                                }
                            }
                        }
                    }
                }
                else -> {
                    seekBarViewModel.emitVisibility(View.GONE, false)
                }
            }
        } else {
            // In feed mode a running timer hides the template strip, like and edit controls and
            // the slider row.
            if (cameraModel.timerStartedEvent.value == true) {
                toggleScrollContentWhenResumed(false)

                eventCameraLikeBtn.visibility = View.GONE
                updateLikeVisibility()

                seekBarViewModel.emitVisibility(View.GONE, false)
            } else {
                toggleScrollContentWhenResumed(true)
                eventCameraLikeBtn.visibility = View.VISIBLE
                updateLikeVisibility()

                val s: StyleItem = styleViewModel.currentStyleItem
                val item = cameraFilterViewModel.selectedSodaFilterModel
                // Example: a selected SODA_STYLE style gives a style slider even with the original
                // filter. A filter needs to be non-original, with non-zero id and category id.
                val hasStyleSlider = s != StyleItem.empty() && s.sodaContentType == SodaStickerContentType.SODA_STYLE
                val sticker = s.sodaSticker
                val hasStickerSlider = sticker != null && sticker.hasUgcSlider() && styleViewModel.isUgcSliderEnabled()
                val hasFilterSlider = item.isNotOriginal && item.id != 0 && item.categoryId != 0L

                // Even with a slider, the row stays hidden until the current template's status is
                // ready.
                if (scrollContentViewModel.getContentStatus().isReady() && (hasStyleSlider || hasStickerSlider || hasFilterSlider)) {
                    seekBarViewModel.emitVisibility(View.VISIBLE, false)
                    updateLayoutMargins()
                    updateSeekBarState()
                } else {
                    seekBarViewModel.emitVisibility(View.GONE, false)
                }
            }
        }
    }

    override fun onContentCancelled() {
        controller.getCenterLayout()?.hideLoading()
    }

    /**
     * from is nullable; a null from passes both guards, since it equals neither string.
     */
    fun applyBeautyScheme(from: String?, schemeId: String?, type: TabName?) {
        when {
            from.equals("go", ignoreCase = true) && !cameraModel.cameraRunMode.runMode.isNormal() -> return
            from.equals("eventcamera", ignoreCase = true) && !isFeedCameraMode() -> return
        }
        // Opens the beauty list and closes any open second-depth list before a scheme is applied.
        controller.cameraActivityViewModel.setBeautyListVisible(true)
        beautyViewModel.changeBeautyListVisibility(true)
        if (beautyViewModel.is2DepthListVisible().value == true) {
            beautyViewModel.is2DepthListVisible().onNext(false)
        }

        if (schemeId != null) {
            // Without a type, ADVANCED is chosen if the advanced model contains the id, and BEAUTY
            // otherwise. The tab is selected only in that derived case, because also applies to
            // the if expression alone.
            val fixedType = type ?: (if (advancedBeautyViewModel.contains(schemeId))
                TabName.ADVANCED
            else TabName.BEAUTY).also {
                beautyViewModel.selectBeautyTab(BeautyViewModel.Tab.fromScheme(it))
            }

            when (fixedType) {
                TabName.ADVANCED -> {
                    advancedBeautyViewModel.applyScheme(schemeId)
                }
                else -> {
                    faceBeautyViewModel.applyScheme(schemeId)
                }
            }
        }
    }

    private fun isStickerDownloading(stickerId: Long): Boolean {
        return stickerDownloadTracker.isDownloading(stickerId)
    }

    /**
     * There are three paths. A style unknown locally and not cached is requested and applied after
     * its load. A style unknown while styles are loading is applied on COMPLETE. Otherwise it is
     * applied now, unless it is already selected.
     */
    fun applyTemplateScheme(
            from: String,
            templateId: Int,
            filterId: Int
    ) {
        when {
            from.equals("go", ignoreCase = true) && !cameraModel.cameraRunMode.runMode.isNormal() -> return
            from.equals("eventcamera", ignoreCase = true) && !isFeedCameraMode() -> return
        }

        val styleId = templateId.toLong()
        if (!isStickerDownloading(styleId) &&
                styleViewModel.isStyleAbsent(styleId) &&
                StickerRepository.getSticker(styleId) == null) {
            styleViewModel.clearRequestedStyles()
            styleViewModel.addRequestedStyle(styleId)
            // The load result is ignored here and errors are only printed; the LiveData observer
            // below does the follow-up.
            disposables.add(styleViewModel.loadRequestedStyles()
                    .subscribeOn(Schedulers.io())
                    .subscribe({
                    }, {
                        it?.printStackTrace()
                    }))
            styleViewModel.requestedStylesLoaded().observe(activity, object : Observer<Any?> {
                override fun onChanged(loaded: Any?) {
                    // A style that is still missing after loading is stored as a pending scheme, and a
                    // full reload applies it. A found style is applied unless it is already selected.
                    if (styleViewModel.isStyleAbsent(styleId)) {
                        styleViewModel.setPendingScheme(from to templateId)
                        subscribeLoadingStreams()
                    } else if (styleViewModel.currentStyleItem.styleId != styleId) {
                        applySchemeWhenReady(from, templateId, filterId)
                    }
                    styleViewModel.requestedStylesLoaded().removeObserver(this)
                }
            })
            return
        }
        if (!isStickerDownloading(styleId) &&
                styleViewModel.isStyleAbsent(styleId) &&
                styleViewModel.isLoading()) {
            // Only the first COMPLETE after the call triggers the apply, and not for a style that
            // has been selected meanwhile.
            disposables.add(styleViewModel.loadingStateSubject
                    .distinctUntilChanged()
                    .filter { it == StyleViewModel.LoadingState.COMPLETE }
                    .take(1)
                    .subscribe {
                        if (styleViewModel.currentStyleItem.styleId != styleId) {
                            applySchemeWhenReady(from, templateId, filterId)
                        }
                    })
            return
        }
        // Example: style 5 is selected with linked filter 12. Scheme (5, 12) or (5, 0) returns,
        // while (5, 30) reapplies. The skip flag lets the same style through regardless.
        if (styleViewModel.currentStyleItem.styleId == styleId && !skipSchemeApply) {
            if (filterId == 0 || styleViewModel.currentStyleItem.linkedFilter().current() == null) return
            val selectedFilterId = styleViewModel.currentStyleItem.linkedFilter().current()
            if (selectedFilterId != null && selectedFilterId == filterId.toLong()) return
        }
        skipSchemeApply = false
        // In feed mode an "eventcamera" request marks the sticker ready when it is not
        // downloading, so it can be applied.
        if (isFeedCameraMode() && from.equals("eventcamera", ignoreCase = true) && !stickerDownloadTracker.isDownloading(styleId)) {
            StickerRepository.updateReadyStatus(styleId, ReadyStatus.ready())
        }
        applySchemeWhenReady(from, templateId, filterId)
    }

    /**
     * Posted to the main thread, and the lifecycle state is checked when the task runs. STARTED or
     * RESUMED applies now, CREATED stores the request for bindStreams to apply on resume, and
     * other states drop it.
     */
    private fun applySchemeWhenReady(from: String, templateId: Int, filterId: Int) {
        MainThreadExecutor.post {
            val state = activity.lifecycle.currentState
            if (state == Lifecycle.State.STARTED || state == Lifecycle.State.RESUMED) {
                val styleId = templateId.toLong()
                // A sticker still downloading only shows the downloading message and is not
                // applied.
                if (stickerDownloadTracker.isDownloading(styleId)) {
                    stickerDownloadTracker.showDownloadingMessage()
                } else {
                    val style = styleViewModel.findStyleItemById(styleId)
                    if (style != null) {
                        style.linkedFilter().set(filterId.toLong().takeIf { it != 0L })
                        styleListAdapter.selectStyle(style, true)
                        // The list refresh is posted so it runs after the selection has been laid
                        // out.
                        styleListRecyclerView.post { refreshStyleList() }
                        applyStyleItem(style, true)
                    }
                    if (!styleViewModel.currentStyleItem.isEmptyItem) {
                        styleListAdapter.setSelectionVisible(true)
                    }
                    controller.getEventViewModel().onEventStyleApplied()
                }
            } else if (state == Lifecycle.State.CREATED) {
                pendingStyleScheme = StyleSchemeRequest(from, templateId)
            }
        }
    }

    /**
     * Reloads styles and filters. After styles reload, a pending scheme is cleared before it is
     * applied, so it runs once and with filter 0. The filter reload's result is ignored.
     */
    private fun subscribeLoadingStreams() {
        val styleDisposable = styleViewModel.refreshStyleList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    styleViewModel.getPendingScheme()?.let { pending ->
                        styleViewModel.setPendingScheme(null)
                        applySchemeWhenReady(pending.first, pending.second, 0)
                    }
                }, {
                    it?.printStackTrace()
                })
        val filterDisposable = cameraFilterViewModel.createFilterListObservable(qualityModeViewModel.mode)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                }, {
                    it?.printStackTrace()
                })
        disposables.add(styleDisposable)
        disposables.add(filterDisposable)
    }

    /**
     * Restores default views and the normal shutter, animating it only when not paused, then
     * scrolls the mode list back to the selected mode.
     */
    private fun resetToNormalTakeMode() {
        restoreDefaultViews()
        shutterBtn.takeMode = SodaShutter.TakeMode.NORMAL
        VisibilityAnimator.animateVisibility(shutterBtn, View.VISIBLE, !cameraModel.onPause)
        showTakeMenus()
        updateCameraModeVisibility()
        cameraModeRecyclerView.smoothScrollToPosition(cameraModeListAdapter.getSelectedPosition())
    }

    private fun clearStickerSelection() {
        styleViewModel.currentStyleItem = StyleItem.empty()
    }

    /**
     * The style state resets after the filter list's hide animation when the list is open and
     * shown; otherwise the listener is called directly so the reset happens at once.
     */
    private fun hideFilterListAndReset() {
        val listener = object : AnimationEndListener() {
            override fun onAnimationEnd(animation: Animation?) {
                resetStyleState()
            }
        }
        if (cameraFilterViewModel.isFilterListVisible() && filterListGroup.visibility == View.VISIBLE) {
            hideBottomLayout(true, listener)
            return
        }
        listener.onAnimationEnd(null)
    }

    /**
     * Applies style id 0, hides the style list and clears pending style resets.
     */
    private fun resetStyleState() {
        applyStyleItem(StyleItem.empty(), false)
        hideStyleList()
        styleResetHandler.clear()
    }

    private fun restoreTakeMode() {
        resetToNormalTakeMode()
        postUpdateLayout()
        if (controller.isCollageMode()) {
            updateCollageLayout()
        }
    }

    /**
     * The collage restore that runShutterUpdate does for collage mode: the bottom visibility,
     * the take menus and the mode list come back.
     */
    private fun updateCollageLayout() {
        onBottomVisibilityChanged(true)
        showTakeMenus()
        updateCameraModeVisibility()
    }

    /** The lens (zoom) button shows only when the opened camera's facing has a wide lens to change to. */
    private fun updateZoomButton() {
        val session = controller.getCameraController()
        val supported = session != null && session.getController().supportsAngle(controller.isFrontCamera())
        lensAngleBtn.visibility = if (supported) View.VISIBLE else View.GONE
    }

    private fun updateWideIcon() {
        // A wide-angle camera shows the zoom-out icon, and any other state the zoom-in icon.
        if (controller.getCameraController()?.getState()?.isNormalAngle() == false) {
            lensAngleBtn.setImageResource(R.drawable.take_wide_zoomout)
        } else {
            lensAngleBtn.setImageResource(R.drawable.take_wide_zoomin)
        }
    }

    fun onCameraOpened() {
        // Records whether the opened camera is wide-angle; the bottom menu refresh waits 500 ms.
        cameraAngleViewModel.isFlipped = controller.getCameraController()?.getState()?.isNormalAngle() == false
        shutterBtn.postDelayed({ postUpdateLayout() }, 500L)
        updateZoomButton()
        refreshLayout()
        updateWideIcon()
    }

    /**
     * Uses templateId as a style category id, selecting it in the adapter, the view model and the
     * list.
     */
    fun applyStyleItem(from: String, templateId: Int) {
        when {
            from.equals("go", ignoreCase = true) && !cameraModel.cameraRunMode.runMode.isNormal() -> return
            from.equals("eventcamera", ignoreCase = true) && !isFeedCameraMode() -> return
        }
        styleCategoryAdapter.setSelectedId(templateId.toLong())
        styleViewModel.setSelectedCategory(templateId.toLong())
        selectStyleCategory(templateId.toLong())
    }

    /**
     * In feed mode only the template whose id equals stickerId passes; for example stickerId 7
     * keeps template 7 alone. Hidden or blocked templates never pass.
     */
    private fun isTemplateSelectable(isFeedCameraMode: Boolean, stickerId: Long, info: Template): Boolean {
        if (isFeedCameraMode && info.id != stickerId) return false
        return !info.isHidden() && !info.isBlocked()
    }

    /**
     * Loading is signalled as false, then true once the list is posted. Example: three templates
     * with one hidden become two items, plus an empty entry at each end, so four are posted.
     */
    private fun postScrollContents(contents: List<Template>, isFeedCameraMode: Boolean, stickerId: Long) {
        scrollContentViewModel.getLoadingObserver().onNext(false)
        val scrollContentList = contents
                .asSequence()
                .filter {
                    isTemplateSelectable(isFeedCameraMode, stickerId, it)
                }
                .map {
                    StudioScrollContent(
                            it.id,
                            it.thumbnail,
                            ScrollContentStatus.INITIAL,
                            it.title,
                            it.link,
                            it.nickName
                    )
                }
                .toMutableList()
        scrollContentList.add(0, StudioScrollContent.empty)
        scrollContentList.add(scrollContentList.size, StudioScrollContent.empty)
        scrollContentViewModel
                .itemsLiveData.postValue(ArrayList<ScrollContent>(scrollContentList))
        scrollContentViewModel.getLoadingObserver().onNext(true)
    }

    /**
     * A cancelled timer puts the shutter back into its normal take mode.
     */
    fun onTimerEnded(canceled: Boolean) {
        if (canceled) {
            setShutterNormalMode()
        }
    }

    private fun hideFocusControl() {
        controller.hideFocus()
    }

    private fun setTopMenuVisible(visible: Boolean) {
        topMenuVisible = visible
    }

    /**
     * Passed as startGallery's fromScheme flag, left at its default.
     */
    private fun galleryReferrer(): Boolean = false

    /**
     * Brings back what onRecordingStarted hid beyond the take menus and the mode list.
     */
    private fun restoreDefaultViews() {
        VisibilityAnimator.animateVisibilityWithDuration(cameraIconContainer, View.VISIBLE, false, 0)
        setTopMenuVisible(true)
    }
}
