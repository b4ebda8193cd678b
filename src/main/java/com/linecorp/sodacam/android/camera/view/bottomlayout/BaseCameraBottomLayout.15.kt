/*
 * Drives the camera screen's bottom panel: it reads state from view models shared across the
 * activity and pushes it into views for the filter power slider, the style list's loading, loaded
 * and failed states, category list scrolling and the recording blink. Data always flows one way,
 * from the view models' current selection into widgets, and most methods recompute everything from
 * that state rather than keeping their own copy. The many lateinit views and the controller have
 * to be assigned before any method that reads them runs, or Kotlin throws
 * UninitializedPropertyAccessException.
 */
package com.linecorp.sodacam.android.camera.view.bottomlayout

import android.animation.AnimatorSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.linecorp.sodacam.android.beauty.BeautyFragment
import com.linecorp.sodacam.android.beauty.BeautyViewModel
import com.linecorp.sodacam.android.camera.CameraRatioViewModel
import com.linecorp.sodacam.android.camera.CameraSeekBarViewModel
import com.linecorp.sodacam.android.camera.controller.CameraTakeController
import com.linecorp.sodacam.android.camera.model.CameraModel
import com.linecorp.sodacam.android.camera.view.CameraTakeFragment
import com.linecorp.sodacam.android.camera.view.bottomlayout.cameramode.CameraModeListAdapter
import com.linecorp.sodacam.android.camera.view.bottomlayout.cameramode.CameraModeViewModel
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityModeViewModel
import com.linecorp.sodacam.android.camera.view.centerlayout.PreviewTooltip
import com.linecorp.sodacam.android.camera.view.centerlayout.PreviewTooltipViewModel
import com.linecorp.sodacam.android.camera.viewmodel.ColorLightViewModel
import com.linecorp.sodacam.android.filter.adapter.FilterCategoryAdapter
import com.linecorp.sodacam.android.filter.adapter.FilterListAdapter
import com.linecorp.sodacam.android.filter.adapter.model.CameraFilterViewModel
import com.linecorp.sodacam.android.filter.adapter.model.SodaFilterListModel
import com.linecorp.sodacam.android.infra.widget.CenterLayoutManager
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar
import com.linecorp.sodacam.android.infra.widget.autofit.AutoFitTextView
import com.linecorp.sodacam.android.style.StyleCategoryAdapter
import com.linecorp.sodacam.android.style.StyleListAdapter
import com.linecorp.sodacam.android.style.StyleViewModel
import com.linecorp.sodacam.android.style.model.SodaStickerContentType
import com.linecorp.sodacam.android.style.response.StyleCategoryItem
import java.util.concurrent.atomic.AtomicInteger
import unnamed.ActivityHolder
import unnamed.AppContextHolder
import unnamed.DelayedRunner
import unnamed.DownloadHandler
import unnamed.MathUtils
import unnamed.NetworkUtils
import unnamed.ObservableList
import unnamed.StyleBinding

/**
 * Every view model below is fetched with ViewModelProvider(activity), so this panel gets the same
 * instances as any other code scoped to that activity, and selections made elsewhere show up here.
 * The lookups run in field initializers, so they happen during construction.
 */
abstract class BaseCameraBottomLayout protected constructor(private val activity: FragmentActivity, model: CameraModel) {

    interface BottomLayoutListener {
        fun onDismiss()
        fun onVisibilityChanged(visible: Boolean)
        fun onSelectionChanged(selected: Boolean)
        fun onClose()
    }

    private var cameraModel: CameraModel = model
    /**
     * Read in updateSeekBarState to get the current camera type for default and current power
     * lookups, so it must be set before the slider is refreshed.
     */
    protected lateinit var controller: CameraTakeController

    private val cameraFilterViewModel: CameraFilterViewModel = ViewModelProvider(activity)[CameraFilterViewModel::class.java]
    protected val cameraSeekBarViewModel: CameraSeekBarViewModel = ViewModelProvider(activity)[CameraSeekBarViewModel::class.java]
    protected val cameraRatioAndGridViewModel: CameraRatioViewModel = ViewModelProvider(activity)[CameraRatioViewModel::class.java]
    private val beautyViewModel: BeautyViewModel = ViewModelProvider(activity)[BeautyViewModel::class.java]
    private val previewTooltipViewModel: PreviewTooltipViewModel = ViewModelProvider(activity)[PreviewTooltipViewModel::class.java]
    protected val styleViewModel: StyleViewModel = ViewModelProvider(activity)[StyleViewModel::class.java]
    protected val colorLightViewModel: ColorLightViewModel = ViewModelProvider(activity)[ColorLightViewModel::class.java]
    private val qualityModeViewModel: QualityModeViewModel = ViewModelProvider(activity)[QualityModeViewModel::class.java]
    protected val cameraModeViewModel: CameraModeViewModel = ViewModelProvider(activity)[CameraModeViewModel::class.java]

    protected lateinit var contentView: View
    protected lateinit var contentGroup: Group
    protected lateinit var pinStyle: StyleBinding
    protected lateinit var actionButton: Button
    protected lateinit var closeButton: ImageView
    protected lateinit var filterLayoutManager: CenterLayoutManager
    protected lateinit var filterListAdapter: FilterListAdapter
    protected lateinit var categoryAdapter: FilterCategoryAdapter
    protected lateinit var filterCategoryRecyclerView: RecyclerView
    protected lateinit var categoryTooltip: TextView
    protected lateinit var filterRecyclerView: RecyclerView
    
    protected lateinit var sodaPowerSeekbar: SodaPowerSeekBar
    
    protected lateinit var compareIcon: ImageView
    
    protected lateinit var compareTooltip: TextView

    // Style view
    protected lateinit var styleListLayoutManager: CenterLayoutManager

    private lateinit var styleCategoryRecyclerView: RecyclerView
    protected lateinit var styleListRecyclerView: RecyclerView

    protected lateinit var styleCategoryAdapter: StyleCategoryAdapter
    protected lateinit var styleListAdapter: StyleListAdapter
    protected lateinit var styleBtnText: AutoFitTextView
    protected lateinit var styleBtnGroup: Group
    protected lateinit var styleListGroup: View
    
    private lateinit var sodaPowerSeekBarGroup: View
    
    private lateinit var styleListView: View
    private lateinit var styleDownloadingView: View
    private lateinit var styleNetworkFailView: View

    protected lateinit var styleFavoriteAnchor: ConstraintLayout
    private lateinit var videoTimeRecordIcon: ImageView

    protected lateinit var dynamicUIManager: ActivityHolder

    protected lateinit var cameraModeListAdapter: CameraModeListAdapter
    protected lateinit var cameraModeRecyclerView: RecyclerView

    protected lateinit var cameraIconImage: ImageView

    protected var styleScrollRatio = 0f
    private var styleScrollOffset = 0f
    /**
     * Cleared by scrollToSelectedStyle, and only once the selected style category is actually
     * found in the category adapter.
     */
    protected var categorySelectionPending = false

    protected lateinit var effectManager: AppContextHolder
    protected lateinit var galleryView: View

    private var bannerShown = false
    private lateinit var showAnimator: AnimatorSet
    private lateinit var hideAnimator: AnimatorSet

    protected var stateManager: DownloadHandler? = null

    protected var pendingRunnable: Runnable? = null
    private val fallbackRunnable: Runnable? = null

    /**
     * Re-read from the model on every access, so it follows changes to the run mode without
     * caching.
     */
    protected val isFeedCameraMode: Boolean
        get() = cameraModel.cameraRunMode.runMode.isFeedCamera

    /**
     * True as soon as any one of the filter, beauty or style lists is visible.
     */
    protected fun hasActiveEffect(): Boolean {
        return cameraFilterViewModel.isFilterListVisible() || beautyViewModel.isBeautyListVisible() || styleViewModel.isStyleListVisible()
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
        if (cameraModel.isConfirmScreen) {
            return
        }
        applyBottomTheme()

        val mode = qualityModeViewModel.currentMode()

        // The filter slider wins when the filter list is open, or in feed camera mode when the
        // style state says a filter is selected and that filter is not the original.
        val showSeekbar = cameraFilterViewModel.isFilterListVisible() ||
                (cameraModel.cameraRunMode.runMode.isFeedCamera && styleViewModel.selectionState().isFilterSelected()
                        && cameraFilterViewModel.selectedSodaFilterModel.isNotOriginal)

        if (showSeekbar) {
            sodaPowerSeekbar.setDefaultValue(
                cameraFilterViewModel.selectedSodaFilterModel.lutFilterModel.getDefaultFilterPower(controller.currentCameraType())
            )
            // Stored power is a fraction and the slider works in whole percent; 0.755 becomes 75.5
            // and toInt truncates it to 75.
            val power = (cameraFilterViewModel.selectedSodaFilterModel.power * 100).toInt()

            // Visibility is set and the shown event fires only on the transition from hidden, so
            // repeated refreshes while the slider is already up do not emit the event again.
            if (sodaPowerSeekBarGroup.visibility != View.VISIBLE && cameraFilterViewModel.shouldShowPowerSeekBar()) {
                cameraSeekBarViewModel.setVisibility(View.VISIBLE, true)
                cameraSeekBarViewModel.shownEvent().onNext(Unit)
            }
            cameraSeekBarViewModel.offsetType().onNext(SodaPowerSeekBar.OffsetType.DEFAULT)
            sodaPowerSeekbar.setEffectiveProgress(power)
            sodaPowerSeekbar.requestLayout()

        } else if (styleViewModel.isStyleListVisible() || (cameraModel.cameraRunMode.runMode.isFeedCamera && !styleViewModel.selectionState().isFilterSelected())) {
            val sodaStickerModel = styleViewModel.selectionState().selectedSticker()
            val needUgcPanel = sodaStickerModel != null && (sodaStickerModel.hasUgcFilter() || sodaStickerModel.hasUgcMakeup())

            // A style without adjustable power, and with no UGC filter or makeup on the selected
            // sticker, hides the slider and stops here, leaving its progress untouched.
            if (!styleViewModel.selectionState().currentStyle().hasAdjustablePower() && !needUgcPanel) {
                cameraSeekBarViewModel.setVisibility(View.GONE, true)
                return
            }

            val property: Int
            // The selected state of the left control decides whether the left or the right power
            // of the current style is shown; both lookups take the quality mode and camera type.
            if (seekBarLeft.isSelected) {
                property = (styleViewModel.selectionState().currentStyle().leftPower(mode, controller.currentCameraType()) * 100).toInt()
                sodaPowerSeekbar.setDefaultValue(
                    MathUtils.round(styleViewModel.selectionState().currentStyle().leftDefaultPower(controller.currentCameraType()) * 10).toFloat() * 0.001f
                )
            } else {
                property = (styleViewModel.selectionState().currentStyle().rightPower(mode, controller.currentCameraType()) * 100).toInt()
                sodaPowerSeekbar.setDefaultValue(
                    MathUtils.round(styleViewModel.selectionState().currentStyle().rightDefaultPower(controller.currentCameraType()) * 10).toFloat() * 0.001f
                )
            }

            // For SODA_STYLE the sticker's own flag decides visibility, but only when the slider
            // group is hidden at the moment. UGC_POST is decided on every call, and other content
            // types leave visibility as it is.
            if (sodaPowerSeekBarGroup.visibility != View.VISIBLE &&
                styleViewModel.selectionState().currentStyle().contentType() === SodaStickerContentType.SODA_STYLE
            ) {
                val style = styleViewModel.selectionState().currentStyle().sticker()
                if (style != null && style.needShowSlider()) {
                    cameraSeekBarViewModel.setVisibility(View.VISIBLE, true)
                } else {
                    cameraSeekBarViewModel.setVisibility(View.GONE, true)
                }
            } else if (styleViewModel.selectionState().currentStyle().contentType() === SodaStickerContentType.UGC_POST) {
                if (sodaStickerModel != null && (sodaStickerModel.hasUgcFilter() || sodaStickerModel.hasUgcMakeup())) {
                    cameraSeekBarViewModel.setVisibility(View.VISIBLE, true)
                } else {
                    cameraSeekBarViewModel.setVisibility(View.GONE, true)
                }
            }

            // Both branches end the same way: reset the offset type, apply the progress, then
            // request a layout so the new value is drawn.
            cameraSeekBarViewModel.offsetType().onNext(SodaPowerSeekBar.OffsetType.DEFAULT)
            sodaPowerSeekbar.setEffectiveProgress(property)
            sodaPowerSeekbar.requestLayout()
        }
    }

    fun updateStyleLayoutVisibility() {
        // All three views are hidden first so that at most one of them ends up visible, whatever
        // the previous state was.
        styleNetworkFailView.visibility = View.INVISIBLE
        styleListView.visibility = View.INVISIBLE
        styleDownloadingView.visibility = View.INVISIBLE

        when (styleViewModel.apiState()) {
            StyleViewModel.APIState.REQUEST, StyleViewModel.APIState.INIT, StyleViewModel.APIState.RETRY -> {
                val layoutParams = styleDownloadingView.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.topMargin = dynamicUIManager.styleTopMargin()
                styleDownloadingView.layoutParams = layoutParams

                // While a request is in flight the spinner appears only on a retry or when nothing
                // is loaded yet; a refresh with items already loaded leaves all three views
                // hidden.
                if (styleViewModel.apiState() === StyleViewModel.APIState.RETRY || styleViewModel.loadedItemCount() == 0) {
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
                    previewTooltipViewModel.show(PreviewTooltip.NetworkError)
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
        } else if (styleViewModel.isStyleListVisible()) {
            scrollToSelectedStyle()
        }
    }

    /**
     * Brings the selected style into view and then syncs the style category strip; a negative
     * adapter position skips the list scroll, but the category part still runs.
     */
    protected fun scrollToSelectedStyle() {
        val position = styleListAdapter.selectedPosition()

        if (position >= 0) {
            styleListLayoutManager.setScrollToCenter(true)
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
        
        val selectedCategory = styleViewModel.selectionState().selectedCategory()
        // Only a real category with a non-null id is synced; EMPTY or a null id leaves the
        // category strip untouched.
        if (selectedCategory != StyleCategoryItem.EMPTY) {
            val id = selectedCategory.id
            if (id != null) {
                styleCategoryAdapter.setSelectedCategoryId(id)
                val index = styleCategoryAdapter.items().indexOf(selectedCategory)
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
        DelayedRunner.post { updateLayout() }
    }

    /**
     * A null item or one without filter info changes nothing.
     */
    protected fun applyFilterItem(item: SodaFilterListModel?) {
        if (item != null) {
            val filterItemInfo = item.filterItemInfo
            if (filterItemInfo != null) {
                setSelectedFilterId(filterItemInfo.categoryId())
            }
        }
    }

    fun setSelectedFilterId(filterId: Long) {
        // An id of 0 is acted on only when the style state says a filter is selected. Selecting
        // the category that is already selected returns early, so nothing is reselected or
        // scrolled again.
        if (filterId != 0L || styleViewModel.selectionState().isFilterSelected()) {
            if (categoryAdapter.selectedCategoryId() == filterId) {
                return
            }
            categoryAdapter.selectCategory(filterId)

            // find category index: the counter stops at the first matching category
            if (filterId != 0L) {
                val index = AtomicInteger()
                // The categories are copied into a new ArrayList first, so the search walks a
                // snapshot and not the adapter's live list.
                val category = ObservableList.of(ArrayList(categoryAdapter.categories()))
                    .peek { index.incrementAndGet() }
                    .filter { it.id == filterId }
                    .findFirst()
                    .orElse(null)

                if (category != null) {
                    // The counter is one-based, so subtracting 1 gives the adapter position; a
                    // match at the third category counts 3 and yields position 2.
                    val visiblePosition = index.get() - 1

                    if (visiblePosition >= 0) {
                        // Scrolling is posted to the category list's message queue so it runs
                        // after the selection change has been handled.
                        filterCategoryRecyclerView.post { scrollStyleListTo(visiblePosition) }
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

}
