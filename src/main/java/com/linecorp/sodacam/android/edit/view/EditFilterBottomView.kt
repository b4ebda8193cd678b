/*
 * Shows the photo-edit filter panel: a horizontal list of filters, a category bar above it, cancel
 * and confirm buttons, a store entry and a favorite shortcut. The three constructors call setup,
 * which takes the activity-scoped EditFilterViewModel and then inflates and wires the lists and
 * buttons. The applied filter is held in selectedFilterListModel and is usually changed through
 * selectFilter, which applies it through the view model, scrolls the list and moves the category
 * bar to match. The view acts as its own LifecycleOwner. Its registry moves only on events passed
 * to onStateChanged, and download and data callbacks act only while it is RESUMED.
 * FilterListScrollListener reads isScrolling and filterListAdapter and calls
 * syncCategoryWithFilter so the category bar follows the user's scrolling.
 */
package com.linecorp.sodacam.android.edit.view

import android.content.Context
import android.os.Vibrator
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode
import com.linecorp.sodacam.android.edit.EditModeType
import com.linecorp.sodacam.android.ep.nclick.EPNClickEvent
import com.linecorp.sodacam.android.filter.adapter.FilterCategoryAdapter
import com.linecorp.sodacam.android.filter.adapter.FilterListAdapter
import com.linecorp.sodacam.android.filter.adapter.model.EditFilterViewModel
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
import unnamed.ContentsHistory
import unnamed.DensityUtils
import unnamed.FilterCategoryInfo
import unnamed.FilterFavorite
import com.linecorp.sodacam.android.filter.FilterDataRepository
import unnamed.FilterSelectionProvider
import unnamed.HandlerUtils
import com.linecorp.sodacam.android.database.entity.ReadyStatus as Level2
import unnamed.MapUtils2
import unnamed.NetworkUtil
import com.annimon.stream.Stream as ObjectStream
import unnamed.PairFactory
import unnamed.StickerDownloadQueue
import unnamed.ThrottleRegistry
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicInteger

class EditFilterBottomView : FrameLayout, LifecycleOwner, LifecycleEventObserver {

    private var rootView: View? = null
    private var cancelButton: View? = null
    private var confirmButton: View? = null
    private var filterStoreView: View? = null
    private var favoriteShortcutView: View? = null
    private var filterListView: RecyclerView? = null
    /**
     * Readable from outside the class so FilterListScrollListener can look up models by position;
     * only this class assigns it.
     */
    internal var filterListAdapter: FilterListAdapter? = null
    private set
    private var categoryRecyclerView: RecyclerView? = null
    private var categoryAdapter: FilterCategoryAdapter? = null

    private var listener: FilterActionListener? = null
    /**
     * Holds the filter that was applied before resetFilter. onConfirmClicked clears it. While it
     * is set, setVisibility(VISIBLE) scrolls back to this filter instead of the current selection.
     */
    private var savedFilterListModel: SodaFilterListModel? = null
    /**
     * True while the user drags the filter list; FilterListScrollListener sets it and syncs the
     * category bar on scroll only while it is true. onCategoryClicked clears it so its own
     * programmatic scroll does not pull the category back.
     */
    internal var isScrolling = false
    /**
     * Set by selectCategory. When it is true, the next setVisibility(VISIBLE) skips scrolling to
     * the selected filter, keeping the position selectCategory chose, and then the flag is
     * cleared.
     */
    private var categoryScrolledByScheme = false

    /**
     * The registry only moves through onStateChanged, so every RESUMED check below depends on the
     * host forwarding lifecycle events to this view.
     */
    private val lifecycleRegistry = LifecycleRegistry(this)
    lateinit var filterViewModel: EditFilterViewModel
        private set

    /**
     * The filter currently applied to the image. The adapter reads it through
     * FilterSelectionProvider at bind time, so each change here is followed by a notify to redraw
     * the highlight.
     */
    private var selectedFilterListModel = SodaFilterListModel.ORIGINAL_FILTER
    /**
     * The filter most recently requested, set even when that filter is still downloading.
     * onFilterDownloaded compares against it to finish a pending selection.
     */
    private var lastSelectedFilter = SodaFilterListModel.ORIGINAL_FILTER

    /**
     * Kept as a single instance so removeCallbacks can cancel an earlier hide and the 2000 ms
     * timer restarts on every new favorite.
     */
    private val hideShortcutRunnable = Runnable { hideFavoriteShortcut() }

    private fun hideFavoriteShortcut() {
        favoriteShortcutView?.visibility = View.GONE
    }

    private val dynamicUIManager by lazy { createDynamicUIManager() }

    private fun createDynamicUIManager(): CameraLayoutHelper {
        return CameraLayoutHelper(context)
    }

    constructor(context: Context) : super(context) {
        setup()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setup()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        setup()
    }

    /**
     * The cast requires the view to be created with a FragmentActivity context, otherwise it
     * throws ClassCastException. Scoping the ViewModel to the activity shares one
     * EditFilterViewModel with anything else in that activity. It must be assigned before
     * inflateLayout, because initFilterList and setupCategoryList use it.
     */
    private fun setup() {
        filterViewModel = ViewModelProvider(context as FragmentActivity).get(
            EditFilterViewModel::class.java
        )
        lastSelectedFilter = SodaFilterListModel.ORIGINAL_FILTER
        selectedFilterListModel = lastSelectedFilter

        inflateLayout()
    }

    /**
     * Maps a category to its first position in the filter list. The favorites category maps to 0;
     * any other category is offset past the favorite entries plus one. Example: 3 favorites and
     * filterGroupStartPosition 5 give 3 + 5 + 1 = 9. Results of 1 or less become 0 through takeIf,
     * so with no favorites and a start of 0 the value 1 becomes 0. A null category returns -1
     * before takeIf is reached.
     */
    private fun getCategoryScrollIndex(category: FilterCategoryInfo?): Int {
        if (category == null) return -1

        return if (FilterDataRepository.isFavoriteCategory(category)) {
            0
        } else {
            FilterDataRepository.getFavoriteFilterCount() + category.filterGroupStartPosition + 1
        }.takeIf { it > 1 } ?: 0
    }

    private fun bindClickListeners() {
        cancelButton!!.setOnClickListener { onCancelClicked() }
        confirmButton!!.setOnClickListener { onConfirmClicked() }
        filterStoreView?.setOnClickListener { onStoreClicked() }
    }

    private fun onCancelClicked() {
        listener?.onCancel()
    }

    /**
     * Nothing happens without a listener. A NON_SELECTED filter, as left by resetFilter, is
     * reported as a cancel rather than a confirm. Clearing savedFilterListModel means the next
     * show scrolls to the current selection, not the pre-reset one.
     */
    private fun onConfirmClicked() {
        if (listener != null) {
            savedFilterListModel = null
            if (selectedFilterListModel.id == SodaFilterListModel.NON_SELECTED.id) {
                listener!!.onCancel()
            } else {
                listener!!.onConfirm()
            }
        }
    }

    private fun onStoreClicked() {
        ThrottleRegistry.submit {
            openStore()
        }
    }

    private fun openStore() {
        AnalyticsLogger.logEvent(
            "edit",
            "filter",
            "selectStore"
        )
        StoreMainActivity.start(
            context,
            StoreMainActivity.EntranceType.EDIT_FILTER
        )
    }

    /**
     * Category chips are drawn from the view model, and each tap reports its adapter position to
     * onCategoryClicked.
     */
    private fun setupCategoryList() {
        categoryAdapter = FilterCategoryAdapter(filterViewModel) { position ->
            onCategoryClicked(position)
        }
        categoryRecyclerView!!.adapter = categoryAdapter

        val categoryLayoutManager = CenterLayoutManager(context, RecyclerView.HORIZONTAL, false)
        categoryRecyclerView!!.layoutManager = categoryLayoutManager
        categoryAdapter!!.notifyDataSetChanged()
    }

    /**
     * Negative positions, such as RecyclerView.NO_POSITION, are ignored. Favorites get an 8 dp
     * scroll offset, and with zero favorites only a tooltip is shown and nothing is scrolled or
     * recorded. For other categories the event is logged when the tap differs from the selected
     * category; on a re-tap it is logged only when it differs from lastCategoryId. Then the tap is
     * recorded, the chip is centred, and the filter list jumps to the category's first filter.
     */
    private fun onCategoryClicked(position: Int) {
        if (position < 0) return

        val clickedGroup = categoryAdapter!!.items[position]
        var yOffset = 0

        if (FilterDataRepository.isFavoriteCategory(clickedGroup)) {
            yOffset = DensityUtils.dpToPx(8f)
            val favoriteCount = FilterDataRepository.getFavoriteFilterCount()
            val mt = String.format("FFC:%s", favoriteCount)
            AnalyticsLogger.logEventWithValue(
                "edit", "filter",
                "selectFilterFavoriteCategory", mt
            )
            if (favoriteCount == 0) {
                listener?.showTooltip(R.string.filter_tooltip_favorite_new)
                return
            }
        } else if (clickedGroup.filterGroupId != categoryAdapter!!.selectedCategoryId) {
            AnalyticsLogger.logEventWithParams(
                "edit", "filter",
                "selectFilterCategory", MapUtils2.mapOf(arrayOf(
                    PairFactory.create("FC", clickedGroup.filterGroupId),
                    PairFactory.create("MT", "video")
                ))
            )
        } else {
            categoryAdapter?.let { adapter ->
                val previousCategory = adapter.lastCategoryId ?: -1L
                if (clickedGroup.filterGroupId != previousCategory) {
                    AnalyticsLogger.logEventWithParams(
                        "edit", "filter",
                        "selectFilterCategory", MapUtils2.mapOf(arrayOf(
                            PairFactory.create("FC", clickedGroup.filterGroupId),
                            PairFactory.create("MT", "video")
                        ))
                    )
                }
            }
        }

        categoryAdapter!!.setLastCategoryId(clickedGroup.filterGroupId)
        val categoryIndex = categoryAdapter!!.items.indexOf(clickedGroup)

        if (categoryIndex != -1) {
            // Clears the drag flag before the programmatic scrolls, so onScrolled does not sync
            // the category bar back to whatever filter passes by.
            isScrolling = false
            categoryRecyclerView!!.smoothScrollToPosition(categoryIndex)
        }

        scrollToCategory(clickedGroup, yOffset)
    }

    private fun setupFavoriteShortcut() {
        favoriteShortcutView = rootView?.findViewById(R.id.filter_favorite_shortcut_view)
        favoriteShortcutView?.setOnClickListener { onFavoriteShortcutClicked() }

        // Searched from this view, and the !! throws if the layout lacks the star. The height is
        // the filter item size rounded to the nearest pixel: a dimension of 52.6 becomes 53.1 and
        // truncates to 53.
        val starView = findViewById<View>(R.id.filter_favorite_shorcut_star)!!
        val layoutParams = starView.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.height = (AppResources.getDimension2(R.dimen.filter_item_size) + 0.5f).toInt()
    }

    /**
     * Jumps both lists to their first item without animation and marks category id 1 as selected.
     */
    private fun onFavoriteShortcutClicked() {
        filterListView!!.scrollToPosition(0)
        categoryRecyclerView!!.scrollToPosition(0)
        categoryAdapter!!.setSelectedCategoryId(1L)
    }

    /**
     * The adapter is given a provider rather than a value, so it always reads the live
     * selectedFilterListModel.
     */
    private fun initFilterList() {
        filterListAdapter = FilterListAdapter(
            filterViewModel,
            object : FilterSelectionProvider {
                override fun getSelectedSodaFilterModel(): SodaFilterListModel {
                    return selectedFilterListModel
                }
            },
            object : FilterListAdapter.FilterListListener {
                override fun onFilterSelected(filterModel: SodaFilterListModel) {
                    selectFilter(filterModel)
                }

                // A long-press-style toggle: it vibrates, flips isFavorite, and writes the new
                // state with a timestamp through DatabaseHolder's post. Adding a favorite shows
                // the shortcut for 2 seconds. Removing one looks up the Favorite-typed copy before
                // removeFavorite drops it. If that copy is the applied filter, selection moves to
                // the filter after it.
                override fun onFilterChanged(filterModel: SodaFilterListModel) {
                    vibrateDevice()

                    val newState = !filterModel.isFavorite
                    filterModel.isFavorite = newState

                    DatabaseHolder.INSTANCE.post {
                        DatabaseHolder.INSTANCE.database.filterFavoriteDao.insert(
                            FilterFavorite(filterModel.id, newState, System.currentTimeMillis())
                        )
                    }

                    if (newState) {
                        AnalyticsLogger.logEventWithParams(
                            "edit", "filter", "favoritefilteradd",
                            MapUtils2.mapOf(arrayOf(PairFactory.create("FID", filterModel.id)))
                        )
                        filterListAdapter!!.addFavorite(filterModel)
                        favoriteShortcutView!!.visibility = View.VISIBLE
                        favoriteShortcutView!!.removeCallbacks(hideShortcutRunnable)
                        favoriteShortcutView!!.postDelayed(hideShortcutRunnable, 2000L)
                    } else {
                        AnalyticsLogger.logEventWithParams(
                            "edit", "filter", "favoritefilterdelete",
                            MapUtils2.mapOf(arrayOf(PairFactory.create("FID", filterModel.id)))
                        )
                        val nextModel = filterViewModel.findFilterModel(
                            SodaFilterListModel.SodaFilterListModelType.Favorite,
                            filterModel.id
                        )
                        filterListAdapter!!.removeFavorite(filterModel)
                        if (selectedFilterListModel == nextModel) {
                            val next = filterViewModel.getNextFilter(nextModel)
                            selectFilter(next)
                        }
                    }
                }
            },
            dynamicUIManager.getFilterListConfig()
        )

        filterListView!!.adapter = filterListAdapter
        filterListView!!.itemAnimator = FilterListItemAnimator()

        val filterLayoutManager = CenterLayoutManager(context, RecyclerView.HORIZONTAL, false)
        filterListView!!.layoutManager = filterLayoutManager
        // The listener keeps this view's category bar and isScrolling flag in step with the list's
        // scroll state.
        filterListView!!.addOnScrollListener(FilterListScrollListener(filterLayoutManager, this))

        filterViewModel.setPhotoEdit(true)
        filterViewModel.bindLifecycle(this)
        // Any emission triggers a full redraw of both the filter list and the category bar; the
        // emitted value is ignored.
        filterViewModel.observeFilters(this) { _ -> onFilterListChanged(true) } // a null value: a plain "changed" signal
        filterViewModel.setListener(object : FilterViewModel.Listener {
            override fun onDownloadUnavailable() {
            }

            override fun onSelectedFilterReset() {
            }

            override fun onFilterItemUpdated(
                model: SodaFilterListModel,
                tag: Int,
                isOpacity: Boolean,
                isFilterChanged: Boolean,
                isIntensityChanged: Boolean
            ) {
            }

            // Ignored unless RESUMED. On success, if the filter is still the latest request and
            // the panel is visible, selectFilter completes the pending selection; otherwise only
            // its row is redrawn. On failure with no network while visible, the panel is closed
            // through the listener, which must already be set by setOnBtnClickListener. Rows are
            // redrawn only for indices the view model finds (index >= 0).
            override fun onFilterDownloaded(
                success: Boolean,
                model: SodaFilterListModel
            ) {
                if (lifecycleRegistry.currentState == Lifecycle.State.RESUMED) {
                    val index = filterViewModel.findFilterIndex(model)
                    if (success) {
                        if (lastSelectedFilter == model) {
                            if (visibility == VISIBLE) {
                                selectFilter(model)
                            } else if (index >= 0) {
                                filterListAdapter!!.notifyItemChanged(index)
                            }
                        } else if (index >= 0) {
                            filterListAdapter!!.notifyItemChanged(index)
                        }
                    } else {
                        if (!NetworkUtil.isNetworkAvailable() && visibility == VISIBLE) {
                            listener!!.onFilterClosed()
                        }
                        if (index >= 0) {
                            filterListAdapter!!.notifyItemChanged(index)
                        }
                    }
                }
            }

            override fun onDataChanged() {
                // The RESUMED check runs when the posted block executes, not when the change is
                // reported.
                HandlerUtils.post {
                    if (lifecycleRegistry.currentState == Lifecycle.State.RESUMED) {
                        filterListAdapter!!.notifyDataSetChanged()
                    }
                }
            }
        })
        // Requests the filter data for the NATURAL quality mode; every applyFilter call in this
        // class also uses NATURAL.
        filterViewModel.notifyFilterChanged(true, QualityMode.NATURAL)

        // The observer is tied to the activity's lifecycle, not this view's registry. The emitted
        // value is cast to Boolean, so a non-Boolean value throws.
        StickerDownloadQueue.filterState.observe((context as FragmentActivity)) { changed ->
            onFilterDataChanged(changed as Boolean)
        }
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onFilterListChanged(changed: Boolean) {
        filterListAdapter!!.notifyDataSetChanged()
        categoryAdapter!!.notifyDataSetChanged()
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onFilterDataChanged(changed: Boolean) {
        filterListAdapter!!.notifyDataSetChanged()
    }

    /**
     * The layout is inflated without attaching to the parent and then added, so its root's own
     * layout params are kept. All child views are looked up before the setup calls because those
     * calls dereference them with !!. initFilterList runs before setupCategoryList, but its
     * observers only fire later.
     */
    private fun inflateLayout() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val inflatedView = inflater.inflate(
            R.layout.edit_filter_bottom_view_layout,
            this,
            false
        )
        addView(inflatedView)

        cancelButton = inflatedView.findViewById(R.id.cancel)
        confirmButton = inflatedView.findViewById(R.id.confirm)
        filterStoreView = inflatedView.findViewById(R.id.filter_store_view)
        filterListView = inflatedView.findViewById(R.id.edit_filter_list_view)
        categoryRecyclerView = inflatedView.findViewById(R.id.edit_filter_category_recycler_view)

        inflatedView.findViewById<TextView>(R.id.bottom_title_text)!!
            .setText(EditModeType.FILTER.txtId)

        rootView = inflatedView

        initFilterList()
        setupCategoryList()
        setupFavoriteShortcut()
        bindClickListeners()
    }

    /**
     * stopScroll cancels any fling or smooth scroll still running, which could otherwise carry the
     * list past the jump target. Nothing happens if the layout manager is not a
     * CenterLayoutManager.
     */
    private fun scrollToCategory(clickedGroup: FilterCategoryInfo?, offset: Int) {
        val index = getCategoryScrollIndex(clickedGroup)
        val manager = filterListView?.layoutManager as? CenterLayoutManager
        if (manager != null) {
            filterListView?.stopScroll()
            manager.scrollToPositionWithOffset(index, offset)
        }
    }

    /**
     * The smooth scroll is skipped for filters the view model cannot locate, but the category bar
     * is still synced.
     */
    private fun scrollToFilter(filterModel: SodaFilterListModel) {
        val index = filterViewModel.findFilterIndex(filterModel)
        if (index >= 0) {
            filterListView!!.smoothScrollToPosition(index)
        }
        syncCategoryWithFilter(filterModel)
    }

    private fun scrollCategoryToStart() {
        categoryRecyclerView!!.smoothScrollToPosition(0)
    }

    private fun smoothScrollCategoryTo(index: Int) {
        categoryRecyclerView!!.smoothScrollToPosition(index)
    }

    /**
     * Category id 0 makes selectCategory scroll the category bar back to its start.
     */
    private fun resetToOriginalFilter() {
        selectedFilterListModel = SodaFilterListModel.ORIGINAL_FILTER
        filterListAdapter!!.notifyDataSetChanged()
        filterViewModel.applyFilter(
            selectedFilterListModel,
            selectedFilterListModel.lutFilterModel.getFrontInGallery(),
            QualityMode.NATURAL
        )
        selectCategory(0L)
    }

    /**
     * Moves the list so the item's centre lines up with the list's centre. Example: left 300,
     * width 100, list width 1000 gives 300 - 500 + 50 = -150, shifting the item centre from 350 to
     * 500. It only works when the holder is laid out, which is why setVisibility posts it after
     * scrollToPosition.
     */
    private fun scrollFilterToCenter(index: Int) {
        val viewHolder = filterListView!!.findViewHolderForAdapterPosition(index)
        if (viewHolder != null) {
            val itemView = viewHolder.itemView
            val scrollOffset =
                itemView.left - filterListView!!.width / 2 + itemView.width / 2
            filterListView!!.scrollBy(scrollOffset, 0)
        }
    }

    private fun vibrateDevice() {
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        vibrator.vibrate(10L)
    }

    /**
     * Stores the power on the model and in the filter helper for the model's gallery-front LUT.
     */
    private fun applyFilterPower(model: SodaFilterListModel, power: Float) {
        model.power = power
        filterViewModel.getFilterHelper().storePower(model, model.lutFilterModel.getFrontInGallery(), power)
    }

    fun createFilterEvent(): EPNClickEvent {
        return EPNClickEvent.Filter(
            selectedFilterListModel,
            selectedFilterListModel.power
        )
    }

    /**
     * lastSelectedFilter is always updated first. A repeat selection has the same type, id and
     * category. For a non-original filter it toggles the adapter's selectionEnabled at that
     * filter's index and reports onFilterUpdated without re-applying. Re-selecting the original
     * filter falls through and re-applies it. A Ready filter is applied, scrolled to and reported.
     * A Downloading one is left alone, and onFilterDownloaded may complete it.
     */
    fun selectFilter(filterModel: SodaFilterListModel) {
        lastSelectedFilter = filterModel
        val isFresh = selectedFilterListModel.sodaFilterListModelType != filterModel.sodaFilterListModelType ||
                selectedFilterListModel.id != filterModel.id ||
                selectedFilterListModel.categoryId != filterModel.categoryId

        if (!isFresh && filterModel.isNotOriginal) {
            filterListAdapter!!.apply {
                setSelectionEnabled(!selectionEnabled, indexOfModel(selectedFilterListModel))
            }
            listener?.onFilterUpdated()
            return
        }

        filterModel.updateUsedDate(System.currentTimeMillis(), true)

        when (filterModel.readyStatus) {
            is Level2.Ready -> {
                selectedFilterListModel = filterModel
                filterListAdapter!!.notifyDataSetChanged()
                filterViewModel.applyFilter(selectedFilterListModel, selectedFilterListModel.lutFilterModel.getFrontInGallery(), QualityMode.NATURAL)
                scrollToFilter(filterModel)

                // The analytics event and onFilterSelected both happen only when a listener is
                // set; isFresh tells the listener whether the filter actually changed.
                listener?.run {
                    AnalyticsLogger.logEventWithParams(
                        "edit", "filter", "selectFilter",
                        MapUtils2.mapOf(arrayOf(
                            PairFactory.create("FID", filterModel.id),
                            PairFactory.create("MT", "video")
                        ))
                    )
                    onFilterSelected(filterModel, isFresh)
                }
                syncCategoryWithFilter(filterModel)
            }

            is Level2.Downloading -> {}

            else -> {
                // Not ready: the filter is marked pending, its row is redrawn, and it is loaded.
                // onFilterDownloaded finishes the selection if the filter is still lastSelectedFilter.
                val index = filterViewModel.findFilterIndex(filterModel)
                filterModel.updateReadyStatus(Level2.downloading)
                if (index >= 0) {
                    filterListAdapter!!.notifyItemChanged(index)
                }
                filterViewModel.loadFilter(filterModel, false)
            }
        }
    }

    fun selectDefaultFilter() {
        selectFilter(filterViewModel.getOriginalFilter())
    }

    fun releaseFilter() {
        filterViewModel.getFilterHelper().clearCache()
        if (selectedFilterListModel != SodaFilterListModel.ORIGINAL_FILTER) {
            resetToOriginalFilter()
        }
    }

    /**
     * Returns silently when the model or its filterItemInfo is null. Only a different group
     * triggers selectCategory, so repeated calls during scrolling do not restart the category
     * scroll.
     */
    internal fun syncCategoryWithFilter(filterModel: SodaFilterListModel?) {
        val groupId = filterModel?.filterItemInfo?.filterGroupId ?: return
        if (categoryAdapter?.selectedCategoryId != groupId) {
            selectCategory(groupId)
        }
    }

    /**
     * Group 0 scrolls the bar to the start and stops. Otherwise the chip whose group id matches is
     * located, and the bar scrolls to it on a post, after the current layout pass. With byScheme
     * the filter list also jumps to the category, and the flag stops the next show from overriding
     * that position.
     */
    fun selectCategory(groupId: Long, byScheme: Boolean = false) {
        categoryScrolledByScheme = byScheme

        categoryAdapter?.apply {
            setSelectedCategoryId(groupId)

            if (groupId == 0L) {
                categoryRecyclerView!!.post { scrollCategoryToStart() }
                return
            }

            // Counts the categories visited up to and including the match
            val position = AtomicInteger()
            // The stream runs over a copy of the items, and peek counts each element up to the
            // first match, where findFirst stops. A match in the third item leaves the count at 3,
            // and adjustedPosition 2 is its index. With no match, category is null and nothing
            // scrolls.
            val category = ObjectStream.of(ArrayList(items))
                .peek { _ -> position.incrementAndGet() }
                .filter { item ->
                    if (item != null) item.filterGroupId == groupId else false
                }
                .findFirst().orElse(null)

            category?.let {
                val adjustedPosition = position.get() - 1
                if (adjustedPosition >= 0) {
                    categoryRecyclerView!!.post { smoothScrollCategoryTo(adjustedPosition) }
                }

                if (byScheme) scrollToCategory(it, 0)
            }
        }
    }

    /**
     * Applies the history's filter and redraws the list, without scrolling or syncing the category
     * bar.
     */
    fun undo(undoContents: ContentsHistory) {
        selectedFilterListModel = undoContents.getFilterModel(filterViewModel)
        filterListAdapter!!.notifyDataSetChanged()
        filterViewModel.applyFilter(
            selectedFilterListModel,
            selectedFilterListModel.lutFilterModel.getFrontInGallery(),
            QualityMode.NATURAL
        )
    }

    fun getInitFilterPower(): Float {
        return filterViewModel.getFilterHelper().getFilterPower(
            selectedFilterListModel,
            selectedFilterListModel.lutFilterModel.getFrontInGallery(),
            QualityMode.NATURAL
        )
    }

    override val lifecycle: Lifecycle get() {
        return lifecycleRegistry
    }

    fun getSelectedFilterListModel(): SodaFilterListModel {
        return selectedFilterListModel
    }

    /**
     * Remembers the current filter so the next show scrolls back to it, then applies NON_SELECTED.
     * With NON_SELECTED applied, the confirm button reports onCancel.
     */
    fun resetFilter() {
        savedFilterListModel = selectedFilterListModel
        selectedFilterListModel = SodaFilterListModel.NON_SELECTED
        filterListAdapter!!.notifyDataSetChanged()
        filterViewModel.applyFilter(
            selectedFilterListModel,
            selectedFilterListModel.lutFilterModel.getFrontInGallery(),
            QualityMode.NATURAL
        )
        selectCategory(0L)
    }

    /**
     * Returns the adapter flag that a repeat selection in selectFilter toggles.
     */
    fun isFavoriteOnly(): Boolean {
        return filterListAdapter!!.selectionEnabled
    }

    /**
     * Both branches store the selected model's own power in the filter helper before applying, so
     * the helper matches the restored state. For a selected filter, the clone() result of the
     * history's model becomes the selection.
     */
    fun restoreHistory(contentsHistory: ContentsHistory) {
        if (contentsHistory.isNonSelected()) {
            selectedFilterListModel = SodaFilterListModel.NON_SELECTED
            applyFilterPower(selectedFilterListModel, selectedFilterListModel.power)
        } else {
            selectedFilterListModel = contentsHistory.getFilterModel(filterViewModel).clone()
            applyFilterPower(selectedFilterListModel, selectedFilterListModel.power)
        }
        filterViewModel.applyFilter(
            selectedFilterListModel,
            selectedFilterListModel.lutFilterModel.getFrontInGallery(),
            QualityMode.NATURAL
        )
        filterListAdapter!!.notifyDataSetChanged()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        filterViewModel.unbindLifecycle()
    }

    /**
     * Forwarding host events here is the only way this view reaches RESUMED, which the download
     * and data callbacks require.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        lifecycleRegistry.handleLifecycleEvent(event)
    }

    fun setFilterPower(power: Float) {
        filterViewModel.getFilterHelper().storePower(
            selectedFilterListModel,
            selectedFilterListModel.lutFilterModel.getFrontInGallery(),
            power
        )
    }

    /**
     * Steps directly to the view model's next filter without the readiness check of selectFilter
     * and without updating lastSelectedFilter. The listener is told with isChanged false.
     * setPreviewFilter is the mirror step and passes false to updateUsedDate where this passes
     * true.
     */
    fun setNextFilter() {
        selectedFilterListModel = filterViewModel.getNextFilter(selectedFilterListModel)
        selectedFilterListModel.apply {
            updateUsedDate(System.currentTimeMillis(), true)
            listener?.onFilterSelected(this, false)
            filterListAdapter!!.notifyDataSetChanged()
            filterViewModel.applyFilter(selectedFilterListModel, selectedFilterListModel.lutFilterModel.getFrontInGallery(), QualityMode.NATURAL)
            scrollToFilter(this)
        }
    }

    fun setOnBtnClickListener(onBtnClickListener: FilterActionListener?) {
        listener = onBtnClickListener
    }

    fun setPreviewFilter() {
        selectedFilterListModel = filterViewModel.getPreviousFilter(selectedFilterListModel)
        selectedFilterListModel.apply {
            updateUsedDate(System.currentTimeMillis(), false)
            listener?.onFilterSelected(this, false)
            filterListAdapter!!.notifyDataSetChanged()
            filterViewModel.applyFilter(selectedFilterListModel, selectedFilterListModel.lutFilterModel.getFrontInGallery(), QualityMode.NATURAL)
            scrollToFilter(this)
        }
    }

    /**
     * Applies the given filter and jumps the list to it without animation. The jump is skipped
     * when the adapter cannot find the model.
     */
    fun setSelectedFilterListModel(selectedFilterListModel: SodaFilterListModel) {
        this.selectedFilterListModel = selectedFilterListModel
        filterViewModel.applyFilter(
            selectedFilterListModel,
            selectedFilterListModel.lutFilterModel.getFrontInGallery(),
            QualityMode.NATURAL
        )

        val index = filterListAdapter!!.indexOfModel(selectedFilterListModel)
        if (index >= 0) {
            filterListView!!.scrollToPosition(index)
        }
    }

    /**
     * The scroll work runs before the view is actually shown. With a saved pre-reset filter, the
     * list jumps to it, is centred after layout, and the category bar follows. Otherwise it
     * scrolls to the current selection unless selectCategory by scheme already positioned the
     * lists. That flag is cleared on every show without a saved filter.
     */
    override fun setVisibility(visibility: Int) {
        if (visibility == VISIBLE) {
            savedFilterListModel?.let {
                val index = filterViewModel.findFilterIndex(it)
                if (index >= 0) {
                    filterListView!!.scrollToPosition(index)
                    filterListView!!.post {
                        scrollFilterToCenter(index)
                    }
                    syncCategoryWithFilter(savedFilterListModel)
                }
            } ?: run {
                if (!categoryScrolledByScheme) {
                    scrollToFilter(selectedFilterListModel)
                }
                categoryScrolledByScheme = false
            }
        }
        super.setVisibility(visibility)
    }

    /**
     * Callbacks to the screen that hosts this panel; set through setOnBtnClickListener.
     */
    interface FilterActionListener {
        fun onConfirm()
        fun onCancel()
        fun onFilterSelected(model: SodaFilterListModel, isChanged: Boolean)
        fun onFilterUpdated()
        fun showTooltip(stringId: Int)
        fun onFilterClosed()
    }

    fun hideFilter() {
        listener?.onFilterClosed()
    }

    fun refresh() {
        filterListAdapter!!.notifyDataSetChanged()
    }

    /** The power seek bar is available while the filter panel is showing. */
    fun isSeekBarAvailable(): Boolean = visibility == View.VISIBLE
}
