/*
 * Holds the photo-edit filter picker: a horizontal filter strip, a category strip kept in step
 * with it, a favorite shortcut and a store button. bindViewModel must run first, because every
 * setup step reads the view model. Filter requests go through applyFilterModel and prepareFilter.
 * A filter that is not ready is downloaded first, and the view model's onFilterDownloaded callback
 * finishes the selection. The view is its own LifecycleOwner. Its registry only moves when a host
 * forwards events to onStateChanged, and the RESUMED checks and the observers it registers depend
 * on that.
 */
package com.linecorp.sodacam.android.ep.photo.filter

import android.content.Context
import android.os.Vibrator
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode
import com.linecorp.sodacam.android.filter.adapter.FilterListAdapter
import com.linecorp.sodacam.android.filter.adapter.model.FilterViewModel
import com.linecorp.sodacam.android.filter.adapter.model.SodaFilterListModel
import com.linecorp.sodacam.android.filter.animation.FilterListItemAnimator
import com.linecorp.sodacam.android.home.StoreMainActivity
import com.linecorp.sodacam.android.infra.widget.CenterLayoutManager
import com.fendezo.soda.android.R
import unnamed.AnalyticsLogger
import com.linecorp.sodacam.android.database.DatabaseHolder
import unnamed.AppResources
import unnamed.CameraLayoutHelper
import unnamed.DensityUtils
import unnamed.FilterCategoryInfo
import unnamed.FilterFavorite
import com.linecorp.sodacam.android.filter.FilterDataRepository
import unnamed.HandlerUtils
import unnamed.NetworkUtil
import com.linecorp.sodacam.android.database.entity.ReadyStatus as ReadyState
import unnamed.FilterSelectionProvider as SelectedFilterSource
import unnamed.StickerDownloadQueue
import unnamed.ExecutorHub as ThreadPools2
import unnamed.ThrottleRegistry
import io.reactivex.Single as m8a
import unnamed.smoothScrollToCenter
import com.annimon.stream.Stream as uma

/**
 * Registers itself as the lifecycle owner for the view model and for LiveData observers. A host
 * must add it as an observer of its own lifecycle, or the registry stays INITIALIZED.
 */
class EPFilterBottomView : FrameLayout, LifecycleOwner, LifecycleEventObserver {
    private var rootView:View? = null
    private var storeView: View? = null
    private var favoriteShortcutView: View? = null

    private var filterListView: RecyclerView? = null
    private var filterListAdapter: EPFilterListAdapter? = null
    private var categoryListView: RecyclerView? = null
    private var categoryAdapter: EPFilterCategoryAdapter? = null
    private var btnClickListener: FilterBottomListener? = null

    private var downloadingView:View? = null
    private var downloadingIcon: View? = null
    private var networkFailView:View? = null

    private var filterSelectGroup:View? = null

    /**
     * True only while the user is dragging the filter strip. onScrolled then lets the first
     * visible filter drive the category strip, so programmatic scrolls do not move the category.
     */
    private var isScrolling = false
    private var byScheme = false

    private val dynamicUIManager: CameraLayoutHelper by lazy { createDynamicUIManager() }

    lateinit var filterViewModel: EPFilterViewModel
    /**
     * Completion callback kept from a prepareFilter call that had to start a download.
     * onFilterDownloaded hands it on, and a later selection of a ready filter clears it.
     */
    private var pendingOnComplete: (() -> Unit)? = null
    private val lifecycleRegistry = LifecycleRegistry(this)
    /**
     * The filter actually applied. It is only replaced once a filter is ready (or through
     * setSelectedFilterModel).
     */
    private var selectedFilterModel: SodaFilterListModel =
        SodaFilterListModel.ORIGINAL_FILTER
    /**
     * The filter most recently requested through applyFilterModel, which may still be downloading.
     * It differs from selectedFilterModel until the download finishes.
     */
    private var currentFilterModel = selectedFilterModel
    val selectedFilterListModel: SodaFilterListModel
        get() = selectedFilterModel

    interface FilterBottomListener {
        fun onHideRequested()
        fun showTooltip(resId: Int)
        fun onFilterUpdated()
        fun onFilterSelected(model: SodaFilterListModel, fromStore: Boolean)
    }

    constructor(context: Context) : super(context) {
        inflateViews()
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflateViews()
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflateViews()
    }

    private fun vibrateOnClick() {
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        vibrator.vibrate(10L)
    }

    private fun createDynamicUIManager(): CameraLayoutHelper {
        return CameraLayoutHelper(context)
    }

    private fun hideFavoriteShortcut() {
        favoriteShortcutView?.visibility = View.GONE
    }

    /**
     * A single instance, so removeCallbacks can cancel an earlier delayed hide before a new one is
     * posted.
     */
    private val hideFavoriteRunnable = Runnable { hideFavoriteShortcut() }

    /**
     * Maps a category to its first row in the filter strip. The favorites category maps to 0. Any
     * other category maps to favoriteCount + filterGroupStartPosition + 1. Example: 3 favorites
     * and a start of 5 give 9. Results of 1 or less are clamped to 0, so with no favorites and a
     * start of 0 the result is 0. A null category gives -1.
     */
    private fun computeScrollIndex(filterCategoryInfo: FilterCategoryInfo?): Int {
        if (filterCategoryInfo == null) {
            return -1
        }
        val repository = FilterDataRepository
        val isFavorite = repository.isFavoriteCategory(filterCategoryInfo)
        val index = if (isFavorite) 0 else repository.getFavoriteFilterCount() + filterCategoryInfo.filterGroupStartPosition + 1
        return if (index <= 1) 0 else index
    }

    private fun setupStoreButton() {
        storeView?.setOnClickListener { onStoreButtonClick() }
    }

    private fun onStoreButtonClick() {
        // Passed through ThrottleRegistry so that rapid repeated taps do not open the store more
        // than once at a time.
        ThrottleRegistry.submit { openStoreForEdit() }
    }

    private fun openStoreForEdit() {
        AnalyticsLogger.logEvent("edit", "filter", "selectStore")
        StoreMainActivity.start(context, StoreMainActivity.EntranceType.EDIT_FILTER)
    }

    private fun setupCategoryList() {
        categoryAdapter = EPFilterCategoryAdapter(filterViewModel, fun(position: Int) = onCategoryItemClick(position))
        categoryListView!!.setAdapter(categoryAdapter)

        val layoutManager = CenterLayoutManager(context, RecyclerView.HORIZONTAL, false)
        categoryListView!!.setLayoutManager(layoutManager)
        categoryAdapter!!.notifyDataSetChanged()
    }

    /**
     * Clicking the favorites category shifts the filter strip by 8dp and logs the favorite count.
     * With zero favorites it only shows a tooltip and returns without scrolling. For other
     * categories, the click is logged when it differs from the selected category. If it is the
     * selected one, it is logged only when it differs from the last clicked id, where -1 stands
     * for none. After that, the click is recorded, the category strip scrolls, and the filter
     * strip jumps to the group.
     */
    private fun onCategoryItemClick(position: Int) {
        if (position < 0) return

        val model = categoryAdapter!!.items.get(position)
        var scrollOffset = 0

        val repository = FilterDataRepository
        if (repository.isFavoriteCategory(model)) {
            scrollOffset = DensityUtils.dpToPx(8f)
            val favoriteCount = repository.getFavoriteFilterCount()
            val params = String.format("FFC:%s", favoriteCount)
            AnalyticsLogger.logEventWithValue("edit", "filter", "selectFilterFavoriteCategory", params)
            if (favoriteCount == 0) {
                btnClickListener?.showTooltip(R.string.filter_tooltip_favorite_new)
                return
            }
        } else if (model.filterGroupId != categoryAdapter!!.selectedCategoryId) {
            AnalyticsLogger.logEventWithParams("edit", "filter", "selectFilterCategory",
                mapOf("FC" to model.filterGroupId, "MT" to "photo"))
        } else if (categoryAdapter != null) {
            var lastCategoryId: Long = -1
            val l = categoryAdapter!!.lastCategoryId
            if (l != null) {
                lastCategoryId = l
            }

            if (model.filterGroupId != lastCategoryId) {
                AnalyticsLogger.logEventWithParams("edit", "filter", "selectFilterCategory",
                    mapOf("FC" to model.filterGroupId, "MT" to "photo"))
            }
        }

        categoryAdapter!!.setLastCategoryId(model.filterGroupId)
        val targetPosition = categoryAdapter!!.items.indexOf(model)
        if (targetPosition != -1) {
            // Cleared so that this programmatic scroll is not treated as a user drag that would
            // re-sync the category.
            isScrolling = false
            categoryListView!!.smoothScrollToPosition(targetPosition)
        }

        scrollCategoryToGroup(model, scrollOffset)
    }

    private fun setupFavoriteShortcut() {
        val shortcut = rootView?.findViewById<View?>(R.id.filter_favorite_shortcut_view)
        shortcut?.setOnClickListener {
            onFavoriteShortcutClick()
        }
        // The star's height is set to the filter item size, rounded to the nearest pixel by adding
        // 0.5 before truncating.
        val starView = findViewById<View>(R.id.filter_favorite_shorcut_star)!!
        val params = starView.layoutParams as ViewGroup.MarginLayoutParams
        params.height = (AppResources.getDimension2(R.dimen.filter_item_size) + 0.5f).toInt()

        this.favoriteShortcutView = shortcut
    }

    /**
     * Jumps both strips to their start and marks category id 1 as selected.
     */
    private fun onFavoriteShortcutClick() {
        filterListView!!.scrollToPosition(0)
        categoryListView!!.scrollToPosition(0)
        categoryAdapter!!.setSelectedCategoryId(1L)
    }

    private fun setupFilterList() {
        filterListAdapter = EPFilterListAdapter(
                filterViewModel,
                object : SelectedFilterSource {
                    override fun getSelectedSodaFilterModel(): SodaFilterListModel = selectedFilterModel
                },
                object : FilterListAdapter.FilterListListener {
                    // Toggles the favorite flag on the model in memory right away. The database
                    // write of the new state is posted to the DatabaseHolder thread.
                    override fun onFilterChanged(sodaFilterListModel: SodaFilterListModel) {
                        vibrateOnClick()
                        val isFavorite = sodaFilterListModel.isFavorite
                        sodaFilterListModel.isFavorite = !isFavorite
                        DatabaseHolder.INSTANCE.post { saveFavoriteEvent(sodaFilterListModel, !isFavorite) }
                        if (!isFavorite) {
                            AnalyticsLogger.logEventWithParams("edit", "filter", "favoritefilteradd",
                                mapOf("FID" to sodaFilterListModel.id))
                            filterListAdapter!!.addFavorite(sodaFilterListModel)
                            // Shows the shortcut for 2000 ms after each add. Repeated adds cancel
                            // the pending hide, so the timer restarts.
                            favoriteShortcutView!!.visibility = View.VISIBLE
                            favoriteShortcutView!!.removeCallbacks(hideFavoriteRunnable)
                            favoriteShortcutView!!.postDelayed(hideFavoriteRunnable, 2000)
                        } else {
                            AnalyticsLogger.logEventWithParams("edit", "filter", "favoritefilterdelete",
                                mapOf("FID" to sodaFilterListModel.id))
                            // Looks up the Favorite-typed copy before it is removed. If that copy
                            // is the applied filter, selection moves to the filter the view model
                            // returns as the next one.
                            val removedModel = filterViewModel.findFilterModel(SodaFilterListModel.SodaFilterListModelType.Favorite, sodaFilterListModel.id)
                            filterListAdapter!!.removeFavorite(sodaFilterListModel)
                            if (selectedFilterListModel == removedModel) {
                                val next = filterViewModel.getNextFilter(removedModel)
                                applyFilterModel(next)
                            }
                        }
                    }

                    override fun onFilterSelected(model: SodaFilterListModel) {
                        applyFilterModel(model)
                    }
                },
                dynamicUIManager.getFilterListConfig()
        )

        filterListView!!.setAdapter(filterListAdapter)
        filterListView!!.setItemAnimator(FilterListItemAnimator())

        val layoutManager = CenterLayoutManager(context, RecyclerView.HORIZONTAL, false)
        filterListView!!.setLayoutManager(layoutManager)
        filterListView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (!recyclerView.isAttachedToWindow) return

                // When scrolling stops, the fully visible range is queued for preload off the main
                // thread. If the last item of the adapter is fully visible, the category follows
                // that item, because at the end of the list the first visible item may belong to
                // an earlier group.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val firstVisible = layoutManager.findFirstCompletelyVisibleItemPosition()
                    val lastVisible = layoutManager.findLastCompletelyVisibleItemPosition()
                    ThreadPools2.computeExecutor.execute { preloadItems(lastVisible, firstVisible) }

                    val itemCount = filterListAdapter!!.getItemCount()
                    if (itemCount == lastVisible + 1) {
                        val model = filterListAdapter!!.getModelAt(lastVisible)
                        scrollToFilterCategory(model)
                    }
                    isScrolling = false
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    isScrolling = true
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Only user drags sync the category from the first fully visible filter.
                if (recyclerView.isAttachedToWindow && isScrolling) {
                    val firstVisible = layoutManager.findFirstCompletelyVisibleItemPosition()
                    val model = filterListAdapter!!.getModelAt(firstVisible)
                    scrollToFilterCategory(model)
                }
            }
        })

        filterViewModel.setPhotoEdit(true)
        filterViewModel.bindLifecycle(this)
        filterViewModel.observeFilters(this, Observer { enabled: Boolean? -> onFilterEnabledChanged(enabled) })
        filterViewModel.setListener(object : FilterViewModel.Listener {
            override fun onDownloadUnavailable() {}

            override fun onDataChanged() {
                // Posted to the main thread. The adapter is refreshed only while this view's
                // lifecycle is RESUMED.
                HandlerUtils.runOnMainThread {
                    if (lifecycleRegistry.currentState == Lifecycle.State.RESUMED) {
                        filterListAdapter!!.notifyDataSetChanged()
                    }
                }
            }

            override fun onFilterItemUpdated(
                filterListModel: SodaFilterListModel,
                ratio: Int,
                isOverlay: Boolean,
                progress: Boolean,
                error: Boolean
            ) {}

            // Ignored unless RESUMED. On success, if this is the filter most recently requested
            // and the view is visible, the filter is applied with the stored completion. Otherwise
            // only its row is redrawn. On failure while offline and visible, the host is asked to
            // hide the panel. In every handled case the row is redrawn when the filter is in the
            // list.
            override fun onFilterDownloaded(success: Boolean, lutFilterListModel: SodaFilterListModel) {
                if (lifecycleRegistry.currentState == Lifecycle.State.RESUMED) {
                    val index = filterViewModel.findFilterIndex(lutFilterListModel)
                    if (success) {
                        if (currentFilterModel == lutFilterListModel) {
                            if (visibility == View.VISIBLE) {
                                applyFilterModel(lutFilterListModel, pendingOnComplete)
                            } else if (index >= 0) {
                                filterListAdapter!!.notifyItemChanged(index)
                            }
                        } else if (index >= 0) {
                            filterListAdapter!!.notifyItemChanged(index)
                        }
                    } else {
                        if (!NetworkUtil.isConnected() && visibility == View.VISIBLE) {
                            btnClickListener!!.onHideRequested()
                        }
                        if (index >= 0) {
                            filterListAdapter!!.notifyItemChanged(index)
                        }
                    }
                }
            }

            override fun onSelectedFilterReset() {}
        })

        updateLoadingState()
        filterViewModel.notifyFilterChanged(true, QualityMode.NATURAL)
        // The context must be a FragmentActivity here, or the cast throws.
        StickerDownloadQueue.filterState.observe(context as FragmentActivity, Observer { loaded: Boolean? -> onFilterDataUpdated(loaded) })
    }

    /**
     * Redraws the loading state and both strips each time the view model's filter observer fires.
     * The value passed in is not read.
     */
    private fun onFilterEnabledChanged(enabled: Boolean?) {
        updateLoadingState()
        filterListAdapter!!.notifyDataSetChanged()
        categoryAdapter!!.notifyDataSetChanged()
    }

    private fun onFilterDataUpdated(loaded: Boolean?) {
        filterListAdapter!!.notifyDataSetChanged()
    }

    private fun inflateViews() {
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // The layout is inflated without attaching and then added, so it becomes the only child of
        // this FrameLayout.
        val rootView = layoutInflater.inflate(R.layout.ep_filter_bottom_view_layout, this, false)
        addView(rootView)

        storeView = rootView.findViewById<View>(R.id.filter_store_view)
        filterListView = rootView.findViewById<RecyclerView?>(R.id.edit_filter_list_view)
        categoryListView = rootView.findViewById<RecyclerView?>(R.id.edit_filter_category_recycler_view)

        // Looked up from the top of the hierarchy this view sits in at construction time. The
        // result may be null, so these views are only used through safe calls.
        downloadingView = rootView.rootView.findViewById<View?>(R.id.filter_downloading_view)
        downloadingIcon = downloadingView?.findViewById<View>(R.id.downloading_icon)

        networkFailView = rootView.rootView.findViewById<View?>(R.id.filter_network_fail_view)

        filterSelectGroup = rootView.rootView.findViewById<View?>(R.id.filter_select_group)

        this.rootView = rootView
    }

    private fun scrollCategoryToGroup(clickedGroup: FilterCategoryInfo?, offset: Int) {
        val index = computeScrollIndex(clickedGroup)
        val layoutManager = filterListView?.getLayoutManager() as? CenterLayoutManager
        if (layoutManager != null) {
            // Stops any fling in progress so it does not override the jump.
            filterListView?.stopScroll()
            layoutManager.scrollToPositionWithOffset(index, offset)
        }
    }

    /**
     * The filter strip scrolls only when the model is in the view model's list. The category is
     * synced in either case.
     */
    private fun scrollFilterListTo(filterModel: SodaFilterListModel, smooth: Boolean = true) {
        val index = filterViewModel.findFilterIndex(filterModel)
        if (index >= 0) {
            if (smooth) {
                filterListView?.let {
                    it.smoothScrollToCenter(index)
                }
            } else {
                filterListView?.let {
                    it.scrollToPosition(index)
                }
            }
        }

        scrollToFilterCategory(filterModel)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Requires bindViewModel to have run; otherwise the lateinit property throws.
        filterViewModel.unbindLifecycle()
    }

    override val lifecycle: Lifecycle get() = lifecycleRegistry

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        lifecycleRegistry.handleLifecycleEvent(event)
    }

    fun bindViewModel(viewModel: EPFilterViewModel) {
        filterViewModel = viewModel
        setupFilterList()
        setupCategoryList()
        setupFavoriteShortcut()
        setupStoreButton()
    }

    /**
     * Re-selecting the applied filter, matched by type, id and category, toggles the adapter's
     * selection mode at the selected row and notifies the host. Re-selecting the original filter
     * changes nothing. Any other filter goes through prepareFilter with its name shown.
     */
    fun applyFilterModel(sodaFilterListModel: SodaFilterListModel, onComplete: (() -> Unit)? = null ) {
        currentFilterModel = sodaFilterListModel
        if (
            selectedFilterModel.sodaFilterListModelType == sodaFilterListModel.sodaFilterListModelType
            && selectedFilterModel.id == sodaFilterListModel.id
            && selectedFilterModel.categoryId == sodaFilterListModel.categoryId
            ) {
            if (!sodaFilterListModel.isOriginal) {
                filterListAdapter!!.setSelectionEnabled(!filterListAdapter!!.selectionEnabled, filterListAdapter!!.indexOfModel(selectedFilterModel))
                btnClickListener?.onFilterUpdated()
            }
            return
        }

        prepareFilter(sodaFilterListModel, true, onComplete)
    }

    fun reapplyFilter() {
        // Does nothing if the original filter is already applied, because applyFilterModel treats
        // a re-selection of the original as a no-op.
        applyFilterModel(filterViewModel.getOriginalFilter())
    }

    /**
     * Stamps the use time on every call. A ready filter becomes the applied one: the strip is
     * redrawn, any stored completion is dropped, the view model applies the filter with
     * onComplete, and both strips scroll to it. The host is logged and notified only when a
     * listener is set. A filter that is neither ready nor downloading is marked downloading, its
     * row is redrawn, and the load starts. A filter already downloading changes nothing here, so
     * this onComplete is not stored.
     */
    fun prepareFilter(sodaFilterListModel: SodaFilterListModel, showFilterName: Boolean, onComplete: (() -> Unit)?) {
        val now = System.currentTimeMillis()
        sodaFilterListModel.updateUsedDate(now, true)
        if (sodaFilterListModel.readyStatus is ReadyState.Ready) {
            selectedFilterModel = sodaFilterListModel
            filterListAdapter!!.notifyDataSetChanged()
            pendingOnComplete = null
            filterViewModel.selectFilter(selectedFilterModel, selectedFilterModel.lutFilterModel.getFrontInGallery(), onComplete)
            scrollFilterListTo(sodaFilterListModel)
            if (btnClickListener != null) {
                AnalyticsLogger.logEventWithParams("edit", "filter", "selectFilter",
                    mapOf("FID" to sodaFilterListModel.id, "MT" to "photo"))
                btnClickListener!!.onFilterSelected(sodaFilterListModel, showFilterName)
            }
            scrollToFilterCategory(sodaFilterListModel)
        } else if (sodaFilterListModel.readyStatus !is ReadyState.Downloading) {
            val index = filterViewModel.findFilterIndex(sodaFilterListModel)
            sodaFilterListModel.updateReadyStatus(ReadyState.downloading)
            if (index >= 0) {
                filterListAdapter!!.notifyItemChanged(index)
            }

            filterViewModel.loadFilter(sodaFilterListModel, false)
            // run once the download finishes and the filter is applied
            pendingOnComplete = onComplete
        }
    }

    fun isFavoriteEditMode(): Boolean {
        // Reports the adapter's selection mode, which applyFilterModel toggles when the applied
        // filter is tapped again.
        return filterListAdapter!!.selectionEnabled
    }

    /**
     * Sets the applied filter without a readiness check and without asking the view model to apply
     * it. The strip jumps without animation, and the host is told not to show the name.
     */
    fun setSelectedFilterModel(sodaFilterListModel: SodaFilterListModel) {
        selectedFilterModel = sodaFilterListModel

        filterListAdapter?.notifyDataSetChanged()
        scrollFilterListTo(sodaFilterListModel, false)
        scrollToFilterCategory(sodaFilterListModel)
        btnClickListener?.onFilterSelected(sodaFilterListModel, false)
    }

    /**
     * Succeeds at once if the repository already has filters. Otherwise it succeeds on the first
     * callback from the view model's filter observer, which is tied to this view's lifecycle.
     */
    fun ensureFilterLoaded(): m8a<Unit> {
        return if (!FilterDataRepository.getCurrentFilterList().isEmpty()) {
            m8a.just(Unit)
        } else {
            m8a.create<Unit> { emitter ->
                filterViewModel.observeFilters(this, Observer { _ ->
                    emitter.onSuccess(Unit)
                })
            }
        }
    }

    /**
     * An empty filter list shows the animated downloading view and hides the selection group.
     * Otherwise the reverse applies and the animation is cleared.
     */
    private fun updateLoadingState() {
        if (FilterDataRepository.getCurrentFilterList().isEmpty()) {
            downloadingView?.visibility = View.VISIBLE
            downloadingIcon?.let {
                val anim = AnimationUtils.loadAnimation(context, R.anim.downloading_progress_anim)
                it.startAnimation(anim)
            }
            filterSelectGroup?.visibility = View.GONE
        } else {
            downloadingView?.visibility = View.GONE
            downloadingIcon?.clearAnimation()
            filterSelectGroup?.visibility = View.VISIBLE
        }
    }

    fun setFilterPowerBySlider(power: Float, isTouchUp: Boolean) {
        // Applies slider strength to the currently applied filter, not to one still downloading.
        filterViewModel.setPowerBySlider(selectedFilterModel, selectedFilterModel.lutFilterModel.getFrontInGallery(), power, isTouchUp)
    }

    fun setOnBtnClickListener(onBtnClickListener: FilterBottomListener?) {
        btnClickListener = onBtnClickListener
    }

    /**
     * Category 0 scrolls the category strip to its start. For any other id, the counter is raised
     * for each category the lazy stream pulls before findFirst stops at the match. For items [A,
     * B, C] with C matching, the counter ends at 3, so the target is position 2. The scrolls are
     * posted to run after the adapter update. If there is no match, nothing scrolls.
     */
    fun selectCategory(categoryId: Long, byScheme: Boolean = false) {
        this.byScheme = byScheme
        categoryAdapter?.let {
            it.setSelectedCategoryId(categoryId)
            if (categoryId == 0L) {
                categoryListView!!.post { scrollCategoryToStart() }
            } else {
                val categoryPosition = java.util.concurrent.atomic.AtomicInteger()
                val newCategoryInfo: uma<FilterCategoryInfo> = uma.of(ArrayList<FilterCategoryInfo>(it.items)).peek { gt1 -> countCategoryItem(categoryPosition, gt1) }
                val firstMatch = newCategoryInfo.filter { gt1 -> isCategoryMatch(categoryId, gt1) }.findFirst()
                val categoryInfo = firstMatch.orElse(null)
                categoryInfo?.let {found ->
                    // the counter includes the matching category itself
                    val targetPosition = categoryPosition.get()
                    val finalPosition = targetPosition - 1
                    if (finalPosition >= 0) {
                        categoryListView!!.post { smoothScrollCategoryTo(finalPosition) }
                    }
                    // When set, the filter strip also jumps to the start of the found group.
                    if (byScheme) {
                        scrollCategoryToGroup(found, 0)
                    }
                }
            }
        }
    }


    /**
     * Returns early when the model has no group id or its group is already selected, so the
     * category is not re-selected and re-scrolled.
     */
    protected fun scrollToFilterCategory(filterListModel: SodaFilterListModel?) {
        if (filterListModel == null) return
        val filterItemInfo = filterListModel.filterItemInfo ?: return
        val categoryId = filterItemInfo.filterGroupId?: return
        if (categoryAdapter?.selectedCategoryId == categoryId) return

        selectCategory(categoryId)
    }

    /**
     * Only counts; the element itself is not read.
     */
    private fun countCategoryItem(categoryPosition: java.util.concurrent.atomic.AtomicInteger, gt: FilterCategoryInfo?) {
        categoryPosition.incrementAndGet()
    }

    private fun isCategoryMatch(categoryId: Long, gt: FilterCategoryInfo?): Boolean {
        return gt != null && gt.filterGroupId == categoryId
    }

    private fun smoothScrollCategoryTo(position: Int) {
        categoryListView!!.smoothScrollToPosition(position)
    }

    private fun scrollCategoryToStart() {
        categoryListView!!.smoothScrollToPosition(0)
    }

    private fun saveFavoriteEvent(
        sodaFilterListModel: SodaFilterListModel,
        favorite: Boolean
    ) {
        val now = System.currentTimeMillis()
        // Stores the new state with its timestamp. This runs on the DatabaseHolder thread posted
        // from onFilterChanged.
        DatabaseHolder.INSTANCE.database
            .filterFavoriteDao
            .insert(FilterFavorite(sodaFilterListModel.id, favorite, now))
    }

    /**
     * Queues each model from the last index down to the first, inclusive. If the last index is
     * lower than the first, the loop does not run.
     */
    private fun preloadItems(lastIndex: Int, firstIndex: Int) {
        for (i: Int in lastIndex downTo firstIndex  ) {
            val model: SodaFilterListModel = filterListAdapter!!.getModelAt(i)
            StickerDownloadQueue.pushPending(model)
        }
    }
}
