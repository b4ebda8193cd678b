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
package com.linecorp.sodacam.android.camera.view.bottomlayout

import android.animation.AnimatorSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.linecorp.sodacam.android.beauty.BeautyViewModel
import com.linecorp.sodacam.android.camera.CameraFavoriteViewModel
import com.linecorp.sodacam.android.camera.burstshot.BurstShotViewModel
import com.linecorp.sodacam.android.camera.layoutpicture.LayoutPictureViewModel
import com.linecorp.sodacam.android.camera.model.Banner
import com.linecorp.sodacam.android.camera.model.CameraMode
import com.linecorp.sodacam.android.camera.model.CameraModel
import com.linecorp.sodacam.android.camera.view.bottomlayout.cameramode.CameraModeListAdapter
import com.linecorp.sodacam.android.camera.view.bottomlayout.cameramode.CameraModeViewModel
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityModeViewModel
import com.linecorp.sodacam.android.camera.viewmodel.ColorLightViewModel
import com.linecorp.sodacam.android.edit.view.dslr.CenterItemGetter
import com.linecorp.sodacam.android.filter.adapter.FilterCategoryAdapter
import com.linecorp.sodacam.android.filter.adapter.FilterListAdapter
import com.linecorp.sodacam.android.filter.adapter.model.CameraFilterViewModel
import com.linecorp.sodacam.android.filter.adapter.model.SodaFilterListModel
import com.linecorp.sodacam.android.infra.widget.CenterLayoutManager
import com.linecorp.sodacam.android.style.StyleCategoryAdapter
import com.linecorp.sodacam.android.style.StyleViewModel
import com.linecorp.sodacam.android.vip.widget.VipTooltipLayer
import com.fendezo.soda.android.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import kotlin.Pair
import kotlin.math.abs
import unnamed.AnalyticsLogger
import unnamed.AppConfigHolder
import unnamed.CameraIconBannerHandler
import unnamed.DensityUtils
import unnamed.MathUtils
import unnamed.StyleItem

// Bottom area of the camera screen: camera mode list, filter list and style list.
abstract class BaseCameraBottomLayout {

    /**
     * The activity is the lifecycle owner for the LiveData observers in setupStyleCategory, so
     * those observers stop with the activity's lifecycle.
     */
    private val activity: FragmentActivity
    private var cameraModel: CameraModel
    /**
     * Receives the press and release events from onStyleTouch and onDistortionTouch, so it must be
     * assigned before either handler runs; reading a lateinit property before assignment throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var eventListener: BottomLayoutListener
    private lateinit var cameraIconBannerHandler: CameraIconBannerHandler
    protected lateinit var cameraIconImage: ImageView
    protected lateinit var actionButton: Button

    protected lateinit var contentGroup: Group

    protected lateinit var filterRecyclerView: RecyclerView
    protected lateinit var vipTooltipLayer: VipTooltipLayer
    private lateinit var filterNewMark: ImageView
    protected lateinit var filterListAdapter: FilterListAdapter
    protected lateinit var filterCategoryAdapter: FilterCategoryAdapter

    private lateinit var seekBarSelectDotLeft: ImageView
    private lateinit var seekBarSelectDotRight: ImageView

    private lateinit var styleCategoryRecyclerView: RecyclerView

    private lateinit var contentView: View
    private var currentTabIndex: Int = 0
    private val disposables2: CompositeDisposable
    private val hideFilterRunnable: Runnable
    private val fallbackRunnable: Runnable
    /**
     * Holds the subscriptions made in setupCameraModeList, the style-clear handlers and
     * observeCameraModeChanges, so disposing it ends all of them together.
     */
    private var disposables: CompositeDisposable
    private lateinit var hideAnimator: AnimatorSet

    private val cameraFilterViewModel: CameraFilterViewModel
    private val bottomViewModel: CameraBottomViewModel
    private val styleViewModel: StyleViewModel
    private val favoriteViewModel: CameraFavoriteViewModel
    private val layoutPictureViewModel: LayoutPictureViewModel
    private val qualityModeViewModel: QualityModeViewModel
    private val cameraModeViewModel: CameraModeViewModel
    private val colorLightViewModel: ColorLightViewModel
    private val beautyViewModel: BeautyViewModel
    private val burstShotViewModel: BurstShotViewModel

    /**
     * onVisibilityChanged receives false on press and true on release; onSelectionChanged follows
     * the same pattern for the non-studio distortion compare.
     */
    interface BottomLayoutListener {
        fun onVisibilityChanged(b: Boolean)
        fun onDismiss()
        fun onDismiss2()
        fun onSelectionChanged(b: Boolean)
    }

    /**
     * Builds the snapping mode list, in which the item that settles at the center becomes the
     * selected mode.
     */
    private fun setupCameraModeList() {
        cameraModeListAdapter = CameraModeListAdapter(cameraModel.getCameraRunMode().runMode.isMainCamera())
        cameraModeRecyclerView.setAdapter(cameraModeListAdapter)
        val totalWidth = screenSizeHelper.screenWidth()
        val padding = totalWidth / 2
        cameraModeRecyclerView.setClipToPadding(false)
        cameraModeRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER)
        // Half the screen width is added as padding on each side so that the first and last items
        // can scroll to the center. For example, a 1080 px wide screen gets 540 px on each side.
        // Because clipToPadding is false, items are still drawn inside that padding.
        cameraModeRecyclerView.setPadding(padding, 0, padding, DensityUtils.dpToPx(10f))
        // Runs once after the first layout, when child views exist, to apply the zoom state for
        // the selected mode. The listener then removes itself so that later layouts do not reapply
        // it.
        cameraModeRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                setZoomState(true, activeCameraModeViewModel.selectedMode().ordinal)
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
            object : CenterItemGetter.Listener {
                override fun onCenterItemScrolled(recyclerView: RecyclerView, position: Int) {
                    if (activeCameraModel.isVideoRecording.value!!) {
                        return
                    }
                }

                // The position argument is ignored here. The mode is read from the view the snap
                // helper reports, which assumes a snap view exists once scrolling settles and that
                // isVideoRecording already holds a value.
                override fun onCenterItemSettled(recyclerView: RecyclerView, position: Int) {
                    if (activeCameraModel.isVideoRecording.value!!) {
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
                    setSelectedPosition(centerPosition)
                    activeCameraModeViewModel.setSelectedMode(cameraMode as CameraMode)
                    // Flash is adjusted only when the settled mode differs from the applied mode,
                    // so settling again on the current mode leaves flash alone.
                    if (cameraMode != activeCameraModeViewModel.appliedMode()) {
                        controller.setFlashForCameraMode(cameraMode)
                    }
                }
            }, 0
        )
        cameraModeRecyclerView.addOnScrollListener(centerItemGetter)
        cameraModeListAdapter.setOnItemClickListener { cameraMode, position ->
            onCameraModeItemClicked(cameraMode, position)
        }
        snapHelper.attachToRecyclerView(cameraModeRecyclerView)
        // distinctUntilChanged stops repeated equal config values from firing again. Results are
        // handled on the main thread because the handler may touch views.
        disposables.add(
            AppConfigHolder.observeConfig().distinctUntilChanged()
                .filter { enabled -> isConfigEnabled(enabled) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { enabled -> onConfigEnabled(enabled) }
        )
        // combineLatest waits until both sources have emitted. The style source is limited to its
        // first loaded state, so the first emission comes only after style data has loaded, and
        // later config values then emit with that same state. Errors go to onInitialConfigError.
        disposables.add(
            Observable.combineLatest(
                AppConfigHolder.observeConfig(),
                styleViewModel.loadState().distinctUntilChanged()
                    .filter { state -> isStyleStateLoaded(state) }
                    .take(1),
                BiFunction { enabled, state -> combineConfigState(enabled, state) }
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { enabled -> onInitialConfigReady(enabled) },
                    { throwable -> onInitialConfigError(throwable) }
                )
        )
    }

    /**
     * Both observers use the activity as their owner. notifyDataSetChanged forces a bind after the
     * adapter and layout manager are attached.
     */
    private fun setupStyleCategory() {
        styleCategoryAdapter = StyleCategoryAdapter { item -> onStyleCategoryClicked(item) }
        styleViewModel.styleGroups().observe(activity) { styleGroupItems ->
            updateStyleGroups(styleGroupItems)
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
                { voidType -> handleVoidType(voidType) },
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
            updateStyleCategoryPosition(item)
            showBanner(banner)
        }
    }

    /**
     * Color light takes precedence over beauty: with color light on, HD mode gives white and any
     * other mode gives gray, whatever isBeautyEnabled says. For example, color light on, non-HD
     * and beauty on gives gray. Without color light, beauty decides between white and gray.
     */
    private fun pickTakeStyleDrawable(isBeautyEnabled: Boolean): Int {
        if (colorLightViewModel.isEnabled()) return if (qualityModeViewModel.currentQualityMode().isHdMode()) {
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
            updateStyleCategoryPosition(styleListAdapter.getItem(0), false)
            styleCategoryRecyclerView.scrollToPosition(0)
        }
    }

    /**
     * Any single blocking condition returns false: an open filter, beauty or style list, the
     * confirm screen, recording, burst shooting, a running timer, layout-picture capture, or a
     * feed, event or preview run mode. The result is true only when none of these apply.
     */
    private fun isStyleSwitchAllowed(): Boolean {
        if (cameraFilterViewModel.isFilterListVisible() || beautyViewModel.isBeautyListVisible() || styleViewModel.isStyleListVisible()) {
            return false
        }
        if (cameraModel.isConfirmScreen() || cameraModel.isVideoRecording.value == true) {
            return false
        }
        if (burstShotViewModel.isBurstShooting()) {
            return false
        }
        if (cameraModel.takeTimerCount > 0) {
            return false
        }
        if (layoutPictureViewModel.isLayoutPictureInProgress()) {
            return false
        }
        return if (cameraModel.getCameraRunMode().runMode.isFeedCamera() ||
            cameraModel.getCameraRunMode().runMode.isEventCamera() ||
            cameraModel.getCameraRunMode().runMode.isPreviewCamera()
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
            eventListener.onVisibilityChanged(false)
            AnalyticsLogger.logEvent("camera", "style", "showDisOriginal")
        } else if (event.action == MotionEvent.ACTION_UP) {
            eventListener.onVisibilityChanged(true)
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
            if (bottomViewModel.isStudioCamera()) {
                eventListener.onVisibilityChanged(false)
                AnalyticsLogger.logEvent("studiocamera", "style", "showDisOriginal")
            } else {
                eventListener.onSelectionChanged(true)
            }
        } else if (event.action == MotionEvent.ACTION_UP) {
            if (bottomViewModel.isStudioCamera()) {
                eventListener.onVisibilityChanged(true)
            } else {
                AnalyticsLogger.logEventWithLabel("camera", "distortion", "showOriginal", cameraTag)
                eventListener.onSelectionChanged(false)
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
        val selectedIndex = cameraFilterViewModel.indexOf(selectedFilter)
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
        filterLayoutManager.setScrollToCenter(true)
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
            cameraModeViewModel.cameraModeChanges().distinctUntilChanged()
                .doOnNext {
                    cameraModeViewModel.setModeChanging(false)
                    handleCameraMode(it)
                }
                .skip(1)
                .subscribe { vibrateShort() }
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
        favoriteViewModel.setFavorite(isFavorite)
    }

    private fun onSaveFavoriteError(t: Throwable) {
        t.printStackTrace()
    }

    /**
     * Marks or unmarks the adapter row that holds the view model's currently selected filter.
     */
    private fun updateSelectedFilterItem(isSelected: Boolean) {
        filterListAdapter.setItemSelected(
            isSelected,
            filterListAdapter.getPosition(cameraFilterViewModel.selectedSodaFilterModel)
        )
    }

    private fun isTrue(value: Boolean): Boolean = value

    /**
     * True when the pair's second element is not equal to the empty style item.
     */
    private fun hasSelectedStyle(pair: Pair<*, *>): Boolean = pair.second != StyleItem.emptyItem()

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
        val composite = styleViewModel.selectedStyle().intensityConfig()
        val processedSkin =
            MathUtils.round(composite.leftDefaultValue(controller.currentCameraType()) * 10) * 0.001f
        sodaPowerSeekBar.setDefaultValue(processedSkin)
        val processedShape =
            composite.leftEffectiveValue(qualityModeViewModel.currentQualityMode(), controller.currentCameraType()) * 100f
        sodaPowerSeekBar.setEffectiveProgress(MathUtils.round(processedShape))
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
        val composite = styleViewModel.selectedStyle().intensityConfig()
        val processedSkin =
            MathUtils.round(composite.rightDefaultValue(controller.currentCameraType()) * 10) * 0.001f
        sodaPowerSeekBar.setDefaultValue(processedSkin)
        val processedShape =
            composite.rightEffectiveValue(qualityModeViewModel.currentQualityMode(), controller.currentCameraType()) * 100f
        sodaPowerSeekBar.setEffectiveProgress(MathUtils.round(processedShape))
        sodaPowerSeekBar.requestLayout()
    }

    companion object
}
