/*
 * Drives the camera screen's bottom panel: the camera-mode strip, the filter category strip and
 * filter list, and the style category strip and style list. A tap on a category selects it in its
 * adapter, may send an analytics event, then scrolls the category strip and jumps the item list to
 * where that category starts. View-model streams are subscribed into `disposables`, and their
 * results reach the view on the main thread. When a style list loads, the panel decides whether to
 * apply a pending style, reselect the stored one, reposition the list, or start loading the
 * selected style's resource.
 */
package com.linecorp.sodacam.android.camera.view.bottomlayout

import android.animation.AnimatorSet
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.linecorp.b612.android.constant.VoidType
import com.linecorp.sodacam.android.camera.CameraFavoriteViewModel
import com.linecorp.sodacam.android.camera.eventcamera.popup.PromotionPopupHandler
import com.linecorp.sodacam.android.camera.model.CameraMode
import com.linecorp.sodacam.android.camera.model.CameraModel
import com.linecorp.sodacam.android.camera.view.bottomlayout.cameramode.CameraModeListAdapter
import com.linecorp.sodacam.android.camera.view.bottomlayout.cameramode.CameraModeViewModel
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityModeViewModel
import com.linecorp.sodacam.android.camera.vm.BadgeBannerViewModel
import com.linecorp.sodacam.android.filter.adapter.FilterCategoryAdapter
import com.linecorp.sodacam.android.filter.adapter.FilterListAdapter
import com.linecorp.sodacam.android.filter.adapter.model.CameraFilterViewModel
import com.linecorp.sodacam.android.filter.adapter.model.SodaFilterListModel
import com.linecorp.sodacam.android.infra.widget.CenterLayoutManager
import com.linecorp.sodacam.android.infra.widget.autofit.AutoFitTextView
import com.linecorp.sodacam.android.style.StyleViewModel
import com.linecorp.sodacam.android.style.response.StyleCategoryItem
import com.fendezo.soda.android.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import unnamed.ActivityHolder
import unnamed.AppConfigHolder
import unnamed.CameraIconBannerHandler
import unnamed.ColorResolver
import unnamed.DensityUtils
import unnamed.FilterCategoryInfo
import unnamed.FilterFavoriteManager
import unnamed.LazyValue
import unnamed.AnalyticsLogger
import unnamed.RxUtils
import unnamed.StickerRepository
import unnamed.StyleItem

/**
 * Most views and adapters are lateinit, so they must be bound before any handler below runs;
 * touching one earlier throws UninitializedPropertyAccessException.
 */
abstract class BaseCameraBottomLayout {

    /**
     * Callbacks a host implements to hear about the panel being dismissed, shown or hidden,
     * selected, and closed.
     */
    interface BottomLayoutListener {
        fun onDismiss()

        fun onVisibilityChanged(isVisible: Boolean)

        fun onSelectionChanged(isSelected: Boolean)

        fun onClosed()
    }

    companion object

    private val activity: FragmentActivity
    private lateinit var mainLayout: ViewGroup
    private var cameraModel: CameraModel

    /**
     * Holds the subscriptions made in observeModeChanges and updateCameraModeScroll, so disposing
     * it stops all of them together.
     */
    private var disposables: CompositeDisposable = CompositeDisposable()
    private val viewDisposables: CompositeDisposable = CompositeDisposable()

    protected lateinit var cameraModeListAdapter: CameraModeListAdapter
    /**
     * The value -1 makes updateCameraModeScroll jump straight to the adapter's selected mode when
     * no scroll is in progress.
     */
    private var currentTabIndex = 0

    protected lateinit var categoryTooltip: TextView
    protected lateinit var autoFitTextView: AutoFitTextView
    protected lateinit var actionButton: Button

    /**
     * Removed from styleFavoriteAnchor's queued callbacks when that anchor is tapped.
     */
    private val hideFilterRunnable: Runnable
    /**
     * Removed from filterFavoriteShortcut's queued callbacks when that shortcut is tapped.
     */
    private val fallbackRunnable: Runnable

    /**
     * Applied, then cleared, 100 ms after a style list arrives with its second flag set.
     */
    private var pendingStyleItem: StyleItem? = null
    /**
     * Cleared whenever a category tap finds its category in the strip adapter.
     */
    private var categorySelectionPending: Boolean = false

    protected lateinit var filterCategoryRecyclerView: RecyclerView
    protected lateinit var filterRecyclerView: RecyclerView
    private lateinit var styleCategoryRecyclerView: RecyclerView
    protected lateinit var filterListAdapter: FilterListAdapter

    protected lateinit var aspectRatioHelper: ActivityHolder
    private lateinit var styleListView: View
    private lateinit var styleNetworkFailView: View
    private lateinit var styleDownloadingView: View

    private lateinit var contentView: View
    private lateinit var styleSearchButton: TextView

    private lateinit var sodaPowerSeekBarGroup: View
    private lateinit var filterFavoriteShortcut: View

    private lateinit var promotionPopupHandler: PromotionPopupHandler
    private lateinit var cameraIconBannerHandler: CameraIconBannerHandler

    private lateinit var showAnimator: AnimatorSet
    private lateinit var hideAnimator: AnimatorSet

    private val cameraFilterViewModel: CameraFilterViewModel
    private val badgeBannerViewModel: BadgeBannerViewModel
    private val styleViewModel: StyleViewModel
    private val cameraFavoriteViewModel: CameraFavoriteViewModel
    private val qualityModeViewModel: QualityModeViewModel
    private val cameraModeViewModel: CameraModeViewModel

    private val downloadHelper: LazyValue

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
                "FSC:" + finfo.styles.size
            )

            if (finfo.styles.isEmpty()) {
                showTooltipText(R.string.style_tooltip_favorite)
                return
            }
        }

        // Logs when the tapped id differs from the selected one, or equals it but differs from the
        // last selected one. With selected 5 and last 3, tapping 5 is logged; with both equal to
        // 5, it is not.
        if (styleCategoryInfo.id != styleCategoryAdapter.selectedCategoryId) {
            val categoryInfo = "STC:" + styleCategoryInfo.id + "," + cameraTag
            AnalyticsLogger.sendEvent(
                "camera",
                "style",
                "selectStyleCategory",
                categoryInfo
            )
        } else if (styleCategoryInfo.id != styleCategoryAdapter.lastSelectedCategoryId) {
            val categoryInfo = "STC:" + styleCategoryInfo.id + "," + cameraTag
            AnalyticsLogger.sendEvent(
                "camera",
                "style",
                "selectStyleCategory",
                categoryInfo
            )
        }
        styleCategoryAdapter.selectCategory(styleCategoryInfo.id)

        // indexOf gives -1 when this item object is not in the adapter list. The strip then stays
        // put, but the style list still jumps.
        val innerStartingPosition = styleCategoryAdapter.categoryItems.indexOf(styleCategoryInfo)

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
        refreshFilterPanel()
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
            styleListAdapter.setItems(styles)
            // When the flag is set, pendingStyleItem is applied 100 ms later and cleared, and no
            // other selection logic runs.
            if (scrollToPendingStyle) {
                styleListRecyclerView.postDelayed({
                    applyStyle(pendingStyleItem, true)
                    pendingStyleItem = null
                }, 100L)
                return
            }
            val selectedStyle = styleViewModel.selectedStyle
            val isStored = styleViewModel.findStyle(selectedStyle.id) != null
            // A style that is no longer stored falls back to the empty style outside the feed camera
            if (!selectedStyle.isNone && !isStored && !cameraModel.cameraRunMode.runMode.isFeedCamera()) {
                applyStyle(StyleItem.none, false)
                return
            }
            // A saved style that is not loaded is replaced by its stored copy, or by the empty
            // style if none is found. The view model is updated only when a stored copy exists.
            var style = styleViewModel.selectedStyle
            if (style.isSaved) {
                if (!styleViewModel.isStyleLoaded(styleViewModel.selectedStyle.id)) {
                    style = styleViewModel.findStyle(style.id) ?: StyleItem.none
                    if (style != StyleItem.none) {
                        styleViewModel.updateSelectedStyle(style)
                    }
                }
            }
            // A ready style is selected, and the list is centred on the adapter's selected
            // position after 100 ms. For the empty style the list is only repositioned. Any other
            // style is loaded from its resource.
            if (style.isReady) {
                styleViewModel.setNoneStyleSelected(style.isNone)
                selectStyle(style)
                val selectedPosition = styleListAdapter.selectedPosition
                if (selectedPosition >= 0) {
                    styleListLayoutManager.setScrollToCenter(true)
                    styleListRecyclerView.postDelayed({
                        styleListRecyclerView.smoothScrollToPosition(selectedPosition)
                    }, 100L)
                }
            } else if (style.isNone) {
                // The id -1 sends the list to the last favorite. A favorite count of 4 gives
                // position 3; a count of 0 gives -1, which is clamped to 0. The strip then follows
                // that style's category if the index is inside the list.
                if (styleCategoryAdapter.selectedCategoryId == -1L) {
                    var position = StickerRepository.getFavoriteCount() - 1
                    if (position < 0) {
                        position = 0
                    }
                    styleListLayoutManager.setScrollToCenter(false)
                    styleListRecyclerView.smoothScrollToPosition(position)
                    if (styles.size > position) {
                        val category = styles[position].category
                        styleCategoryAdapter.scrollToCategory(category.id!!)
                    }
                } else if (!styleCategoryAdapter.containsCategory(styleCategoryAdapter.selectedCategoryId)) {
                    val firstVisiblePosition = styleListLayoutManager.findFirstCompletelyVisibleItemPosition()
                    if (firstVisiblePosition != -1) {
                        val visibleStyle = styleListAdapter.items[firstVisiblePosition]
                        if (visibleStyle.category.id != null) {
                            styleCategoryAdapter.scrollToCategory(visibleStyle.category.id!!)
                        }
                    }
                }
            } else {
                // The callback keeps this panel and the style, so the result can be tied back to
                // the style that was requested.
                styleViewModel.loadStyle(style.resource, StyleLoadCallback(this, style))
            }
            return
        }
        updateStyleLayoutVisibility()
    }

    private fun refreshStyleAdapters() {
        filterListAdapter.notifyDataSetChanged()
        styleListAdapter.notifyDataSetChanged()
    }

    private fun printError(e: Throwable?) {
        e?.printStackTrace()
    }

    /**
     * If the filter list is not open, the panel is hidden through hideBottomLayout. If it is open,
     * the panel is re-laid out and the more layer is set invisible.
     */
    private fun onFilterToggleEvent(unit: Unit) {
        if (!cameraFilterViewModel.isFilterListOpened) {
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
        return sodaFilterListModel.isNotOriginal() && !sodaFilterListModel.isNull() &&
            !sodaFilterListModel.isNonSelected()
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
            if (FilterFavoriteManager.isFavoriteFilterCategory(category)) {
                offset = DensityUtils.dpToPx(8f)

                val favoriteCount = FilterFavoriteManager.getFilterFavoriteSize()
                AnalyticsLogger.sendEvent(
                    "camera",
                    "filter",
                    "selectFilterFavoriteCategory",
                    "FFC:" + favoriteCount + "," + cameraTag
                )

                if (favoriteCount == 0) {
                    showTooltipText(R.string.filter_tooltip_favorite_new)
                    return@FilterCategoryAdapter
                }
            } else {
                val categoryInfo = "FC:" + category.filterGroupId + "," + cameraTag
                if (category.filterGroupId != filterCategoryAdapter.selectedCategoryId) {
                    AnalyticsLogger.sendEvent(
                        "camera",
                        "filter",
                        "selectFilterCategory",
                        categoryInfo
                    )
                } else {
                    if (category.filterGroupId != filterCategoryAdapter.lastSelectedCategoryId) {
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
            filterCategoryAdapter.selectCategory(category.filterGroupId)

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

        val disposable = qualityModeViewModel.observeQualityMode()
            .distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { mode -> viewModel.setQualityMode(mode!!) }
        RxUtils.addTo(disposable, disposables)

        val bannerDisposable = RxUtils.applySchedulers(viewModel.observeBannerEvents())
            .subscribe { event -> handleBadgeState(event) }
        RxUtils.addTo(bannerDisposable, disposables)
    }

    /**
     * The argument is not read. The handler is refreshed from the config's camera icon banners
     * before the adapter redraws its banners.
     */
    private fun refreshCameraIconBanner(value: Boolean?) {
        cameraIconBannerHandler.updateBanners(AppConfigHolder.config.bannerConfig.cameraIconBanners)
        cameraModeListAdapter.refreshBanners()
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
        if (!styleViewModel.isStyleListOpened) {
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
            filterCategoryAdapter.scrollToCategory(1L)

            filterFavoriteShortcut.removeCallbacks(fallbackRunnable)
            filterFavoriteShortcut.visibility = View.GONE
        }

        val star =
            filterFavoriteShortcut.findViewById<View>(R.id.filter_favorite_shorcut_star)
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
            styleCategoryAdapter.scrollToCategory(2L)
            styleFavoriteAnchor.removeCallbacks(hideFilterRunnable)
            styleFavoriteAnchor.visibility = View.GONE
        }

        val star =
            styleFavoriteAnchor.findViewById<View>(R.id.style_favorite_star)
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
            cameraModeRecyclerView.scrollToPosition(cameraModeListAdapter.selectedPosition)
        }

        // While a mode change is running, the scroll is handed to applyZoomStateChange once the
        // first value passing isNotChecked arrives. If none arrives within 1500 ms, the timeout
        // error goes to onCameraModeError.
        if (cameraModeViewModel.isModeChanging()) {
            // Waits until the mode change has finished before scrolling
            disposables.add(
                cameraModeViewModel.observeModeChanging()
                    .distinctUntilChanged()
                    .filter { isNotChecked(it) }
                    .take(1L)
                    .timeout(1500L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        applyZoomStateChange(isScrolling, position, it)
                    }, {
                        onCameraModeError(isScrolling, position, it)
                    })
            )
            return
        }
        // Out-of-range positions are ignored; position 5 with 5 items does nothing. The
        // user-change flag is set only when the target differs from the current selection.
        if (position >= 0 && position < cameraModeListAdapter.itemCount) {
            if (cameraModeListAdapter.selectedPosition != position) {
                cameraModeViewModel.setModeChangedByUser(true)
            }
            cameraModeRecyclerView.smoothScrollToPosition(position)
        }
    }

    private fun isLoadingComplete(loadingState: StyleViewModel.LoadingState): Boolean {
        return loadingState == StyleViewModel.LoadingState.COMPLETE
    }
}
