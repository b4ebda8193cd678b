/*
 * Shows a bottom panel for picking photo styles: a horizontal list of styles above a horizontal
 * strip of categories, with cancel, confirm and default buttons, a favourite shortcut and loading
 * and network-failure views. The view inflates its layout in every constructor, but nothing works
 * until setViewModel hands it an EPStyleViewModel, which wires the buttons, the style list and
 * then the category strip. Taps, downloads and favourite toggles go through the view model, and
 * the results come back through LiveData, an Rx subject and listener callbacks. Those results
 * update the adapters, keep the category strip in step with the style list and are reported to the
 * OnStyleActionListener. release, which also runs on detach, drops the listener and disposes the
 * Rx subscriptions.
 */
package com.linecorp.sodacam.android.ep.photo.style

import android.content.Context
import android.os.Vibrator
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import com.linecorp.sodacam.android.camera.eventcamera.popup.PromotionPopupHandler
import com.linecorp.sodacam.android.ep.model.EPContentMenu
import com.linecorp.sodacam.android.infra.widget.CenterLayoutManager
import com.linecorp.sodacam.android.style.StyleViewModel
import com.linecorp.sodacam.android.style.response.StyleCategoryItem
import com.fendezo.soda.android.R
import unnamed.ExecutorHub as AppExecutors
import io.reactivex.disposables.CompositeDisposable as DisposableGroup
import unnamed.EventLogger
import com.annimon.stream.Stream as ItemStream
import unnamed.NetworkUtils as NetworkStateChecker
import unnamed.PairFactory
import unnamed.ParamMaps
import unnamed.StickerDownloadQueue
import unnamed.StyleFavoriteItem
import com.linecorp.sodacam.android.style.model.StyleItem
import unnamed.StyleListManager
import unnamed.UiSchedulers
import unnamed.DensityUtils as UnitConverter
import unnamed.smoothScrollToCenter

/**
 * Holds no style data itself: the current style, the item list and the categories all live in
 * styleViewModel, and the two adapters only mirror them.
 */
open class EPStyleBottomView : FrameLayout {
    /**
     * The adapter exists from construction, so its items and slider flag can be read before
     * setViewModel; 54 dp is converted to pixels once here.
     */
    private val styleListAdapter = EPStyleListAdapter(UnitConverter.dpToPx(54f), true)
    private var cancelButton: View? = null
    private var confirmButton: View? = null
    private var styleListView: RecyclerView? = null
    /**
     * Created in setupStyleList and used by the scroll listener, category taps and centring; every
     * !! use relies on setViewModel having run.
     */
    private var centerLayoutManager: CenterLayoutManager? = null
    private var defaultStyleButton: ImageView? = null
    private var categoryRecyclerView: RecyclerView? = null
    private var categoryAdapter: EPStyleCategoryAdapter? = null
    /**
     * True only between a user drag starting and the list going idle, or until a category tap;
     * while true, onScrolled moves the category strip to follow the first fully visible style.
     */
    private var isDragging = false
    private var btnClickListener: OnStyleActionListener? = null
    private var editListGroup: View? = null
    private var downloadingView: View? = null

    private var networkFailView: View? = null
    protected var styleShortCutView: View? = null
    lateinit var styleViewModel: EPStyleViewModel
    /**
     * Written only by loadInitialState(false), which saves the current style, and cleared when
     * confirm is tapped.
     */
    private var previousStyleItem: StyleItem? = null

    private val promotionPopupHandler = PromotionPopupHandler()
    private val disposables = DisposableGroup()

    /**
     * Kept as a single instance so removeCallbacks can cancel a pending hide before a new one is
     * posted or the shortcut is tapped.
     */
    private val hideShortcutRunnable =
        Runnable { styleShortCutView?.visibility = View.GONE }

    /**
     * The view calls only the first name of each pair (onConfirm, onTooltipRequested,
     * onStyleChanged), whose default bodies forward to onApplyClick, onShowTooltip and
     * onStyleSelected, so an implementer only has to supply the second names plus onNetworkError
     * and onCancel.
     */
    interface OnStyleActionListener {
        fun onConfirm() = onApplyClick() // 적용

        /** The apply button, as the style screen handles it. */
        fun onApplyClick()

        fun onNetworkError() // 네트워크 실패

        fun onTooltipRequested(tooltipResId: Int) = onShowTooltip(tooltipResId) // 즐겨찾기 카테고리 진입 시 0개인 경우

        fun onShowTooltip(titleResId: Int)

        fun onStyleChanged(
            styleItem: StyleItem,
            isSelected: Boolean,
            byUser: Boolean
        ) = onStyleSelected(styleItem, isSelected, byUser) // 스타일 적용 위해서

        fun onStyleSelected(styleListItem: StyleItem, isNotSameItem: Boolean, fromUser: Boolean)

        fun onCancel() // 스타일 리스트 종료
    }

    constructor(context: Context) : super(context) {
        inflateLayout()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflateLayout()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        inflateLayout()
    }

    /**
     * Reads the view model's current style each time; the lateinit model makes this throw if it is
     * read before setViewModel.
     */
    val selectedStyleItem: StyleItem
        get() {
            val selected = styleViewModel.currentStyleItem
            return selected
        }

    /**
     * Gives a 10 ms haptic tick after a favourite change; any exception, such as a
     * SecurityException when the vibrate permission is missing, is swallowed so the tap still
     * completes.
     */
    private fun vibrateDevice() {
        try {
            val vibrator =
                context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            vibrator.vibrate(10)
        } catch (ignored: Exception) {
        }
    }

    /**
     * Starts the download through the view model and acts on the result only if this panel is
     * still visible when the callback arrives. On completion the style is applied only when the
     * adapter still has it selected or isSelect asks for it, so a download that finishes after the
     * user has picked another style does not override that choice. A failure is reported as a
     * network error only when the device is offline.
     */
    fun downloadItem(item: StyleItem, logEvent: Boolean, isSelect: Boolean = false) {
        styleViewModel.downloadStyleItem(item.styleInfo, object : StyleDownloadListener {
                override fun onFailed(missingAssetIds: List<StyleItem>) {
                    if (this@EPStyleBottomView.visibility == View.VISIBLE) {
                        if (!NetworkStateChecker.isConnected()) {
                            btnClickListener?.onNetworkError()
                        }
                    }
                }
                override fun onCompleted(missingAssetIds: List<StyleItem>) {
                    if (this@EPStyleBottomView.visibility != View.VISIBLE) {
                        return
                    }
                    if (styleListAdapter.selectedItem.id == item.id || isSelect) {
                        applyStyle(item, isSelect)
                    }
                    if (logEvent) {
                        trackSelectStyle(item)
                    }
                }


        })
    }

    /**
     * Gives the style after the current one, as the view model orders them, but only when the
     * current style's category id is 2; otherwise it returns null and the caller falls back to a
     * search.
     */
    private fun findFavoriteStyle(): StyleItem? {
        val l = styleViewModel.currentStyleItem.category.id
        if (l != null && l == 2L) {
            return styleViewModel.findNextStyle(styleViewModel.currentStyleItem, true)
        }

        return null
    }


    /**
     * Order matters here: setupStyleList creates centerLayoutManager, and setupCategoryList may
     * call selectCategory, which scrolls with it. The cast of context to FragmentActivity inside
     * those setups requires the view to live in a FragmentActivity.
     */
    fun setViewModel(viewModel: EPStyleViewModel) {
        this.styleViewModel = viewModel
        bindClickListeners()
        setupStyleList()
        setupCategoryList()
    }

    private fun bindClickListeners() {
        cancelButton?.setOnClickListener {
            btnClickListener?.onCancel()
        }

        confirmButton?.setOnClickListener {
            if (btnClickListener == null) return@setOnClickListener
            previousStyleItem = null
            btnClickListener?.onConfirm()
        }

        // The default button reacts only while the current style is not downloaded; otherwise the
        // tap does nothing.
        defaultStyleButton?.setOnClickListener {
            if (btnClickListener == null) return@setOnClickListener

            if (!styleViewModel.currentStyleItem.isDownloaded) {
                selectDefaultStyle(true)
            }
        }

        // The shortcut jumps both lists back to their start and selects category id 2, then hides
        // itself at once and cancels the timed hide.
        styleShortCutView?.setOnClickListener {
            styleListView?.scrollToPosition(0)
            categoryRecyclerView?.scrollToPosition(0)
            categoryAdapter?.selectCategory(2L)
            styleShortCutView?.removeCallbacks(hideShortcutRunnable)
            styleShortCutView?.visibility = View.GONE
        }
    }

    /**
     * The adapter's callback routes every category tap through onCategorySelected.
     */
    private fun setupCategoryList() {
        categoryAdapter = EPStyleCategoryAdapter { styleCategory ->

            onCategorySelected(styleCategory)
        }

        categoryAdapter!!.submitCategories(styleViewModel.categoryItems)
        categoryRecyclerView!!.adapter = categoryAdapter

        val categoryLayoutManager = CenterLayoutManager(context, RecyclerView.HORIZONTAL, false)
        categoryRecyclerView!!.layoutManager = categoryLayoutManager
        categoryAdapter?.notifyDataSetChanged()


        // A category requested through selectCategory before this adapter existed is parked in
        // selectedStyleId; it is applied here once and then cleared, and -1 clears it without
        // selecting anything.
        val selectedStyleId = styleViewModel.selectedStyleId
        if (selectedStyleId != null) {
            if (selectedStyleId != -1L) {
                selectCategory(selectedStyleId)
            }
            styleViewModel.selectedStyleId = null
        }
    }

    /**
     * A tap on the favourite category while it holds no styles shows a tooltip and leaves the
     * selection and scroll positions as they were. Otherwise it logs, marks the category, centres
     * it in the strip and jumps the style list to the category's first item.
     */
    private fun onCategorySelected(item: StyleCategoryItem?) {
        if (item == null) return

        if (StyleListManager.isFavoriteCategory(item)) {
            val favoriteItems = StyleListManager.favoriteStyles.value
            EventLogger.sendEvent(
                "edit", "style",
                "selectStyleFavoriteCategory",
                "FSC:" + favoriteItems.size
            )
            if (favoriteItems.isEmpty()) {
                btnClickListener?.onTooltipRequested(R.string.style_tooltip_favorite)
                return
            }
        }


        // Logs a category selection when the tapped id differs from the selected one, or, when it
        // is the same, only if it also differs from the adapter's previous category. For example,
        // with selected 5 and previous 3, tapping 5 logs again, while with both at 5 it does not.
        val lastLog = categoryAdapter!!.selectedCategoryId
        val currentLog = item.id
        if (currentLog == null || currentLog != lastLog) {
            EventLogger.sendEventWithParams("edit", "style", "selectStyleCategory",
                ParamMaps.build(arrayOf(PairFactory.create("STC", item.id), PairFactory.create("MT", "photo")
                )))
        } else {
            if (item.id != categoryAdapter!!.previousCategoryId) {
                EventLogger.sendEventWithParams("edit", "style", "selectStyleCategory",
                    ParamMaps.build(arrayOf(PairFactory.create("STC", item.id), PairFactory.create("MT", "photo")
                    )))
            }
        }
        categoryAdapter!!.setCategoryId(item.id)

        val pos = categoryAdapter!!.categories.indexOf(item)
        if (pos != -1) {
            // Clearing isDragging stops onScrolled from pulling the strip back to the old category
            // while the style list jumps.
            isDragging = false
            categoryRecyclerView!!.smoothScrollToPosition(pos)
        }

        val targetIdx = StyleListManager.getPosition(item)
        centerLayoutManager!!.scrollToPositionWithOffset(targetIdx, 0)
    }

    /**
     * The LiveData observers are tied to the activity's lifecycle, whereas the style-change
     * subscription sits in disposables and ends with release.
     */
    private fun setupStyleList() {
        styleListAdapter.styleViewModel = styleViewModel
        styleViewModel.styleListLiveData.observe(context as FragmentActivity) { result ->
            onStyleListLoaded(result)
        }

        disposables.add(
            styleViewModel.styleChangeSubject.observeOn(UiSchedulers.main()).subscribe { pair ->
                onStyleSelectionChanged(pair)
            }
        )

        styleViewModel.indexLiveData.observe((context as FragmentActivity)) { result ->
            onStyleRefresh(result)
        }

        // Every callback first maps the adapter's item to the view model's own instance with
        // findMatchingStyle, so selection flags and timestamps are set on the shared copy.
        styleListAdapter.onStyleClickListener =
            object : EPStyleListAdapter.OnStyleClickListener {
                override fun onFavoriteToggle(copiedItem: StyleFavoriteItem) {
                    val modelId = copiedItem.styleId
                    // The favourite flow is asynchronous: the view model reports whether the style
                    // is now a favourite, and the list and selection change only when
                    // StyleListManager later delivers the reloaded favourites.
                    styleViewModel.checkStyleUpdatedRecently(copiedItem.styleId,
                        object : StyleViewModel.ResultListener {
                            override fun onResult(isFavorite: Boolean) {
                                val logName = if (isFavorite) "favoritestyleadd" else "favoritestyledelete"
                                EventLogger.sendEvent("edit", "style", logName,
                                    "SID:$modelId")
                                StyleListManager.addFavoriteListener(object : StyleListManager.FavoriteStyleListener {
                                        override fun onFailure() {

                                        }

                                        override fun onLoaded(favoriteList: List<StyleItem?>) {
                                            updateFavorites(favoriteList, isFavorite)
                                            vibrateDevice()
                                            if (isFavorite) {
                                                // Removing pending callbacks first restarts the 2000
                                                // ms hide timer, so the shortcut stays up for 2 s
                                                // after the most recent addition.
                                                styleShortCutView!!.visibility = View.VISIBLE
                                                styleShortCutView!!.removeCallbacks(
                                                    hideShortcutRunnable
                                                )
                                                styleShortCutView!!.postDelayed(
                                                    hideShortcutRunnable,
                                                    2000
                                                )
                                            }
                                        }

                                    })
                            }
                        })
                }

                override fun onStyleClick(copiedItem: StyleItem) {
                    applyStyle(copiedItem, false)
                }

                // Unlike onStyleDownload, this path applies the style through onStyleClick once
                // the view model's download callback runs, whichever style is selected by then.
                override fun onStyleDownloadClick(copiedItem: StyleItem) {
                    val resultItem =
                        styleViewModel.findMatchingStyle(copiedItem)
                    styleViewModel.downloadStyle(resultItem.styleInfo) {
                        onStyleClick(copiedItem)
                    }
                }

                override fun onStyleDownload(copiedItem: StyleItem, isFromKuru: Boolean) {
                    val resultItem =
                        styleViewModel.findMatchingStyle(copiedItem)
                    downloadItem(resultItem, isFromKuru)
                }

                override fun onStyleSelected(copiedItem: StyleItem) {
                    trackSelectStyle(copiedItem)
                }

            }

        styleListView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // When the list goes idle, the fully visible styles that are not downloaded are queued
            // on a background executor, so nearby styles are fetched without blocking the UI
            // thread.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (!recyclerView.isAttachedToWindow) {
                    return
                }

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val left = centerLayoutManager!!.findFirstCompletelyVisibleItemPosition()
                    val right = centerLayoutManager!!.findLastCompletelyVisibleItemPosition()

                    val visibleItems = (right downTo left).map { styleListAdapter.getItem(it) }
                    AppExecutors.computeExecutor.execute {
                        for (item in visibleItems) {
                            if (!item.isDownloaded) {
                                StickerDownloadQueue.pushPending(item)
                            }
                        }
                    }
                    // If the last item is fully visible, the strip follows the last item rather
                    // than the first visible one, so the last category can still be highlighted
                    // when the list reaches its end.
                    if (styleListAdapter.itemCount == right + 1) {
                        scrollCategoryToItem(styleListAdapter.getItem(right))
                    }
                    isDragging = false
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    isDragging = true
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (!recyclerView.isAttachedToWindow) return
                if (isDragging) {
                    val left = centerLayoutManager!!.findFirstCompletelyVisibleItemPosition()
                    val item = styleListAdapter.items[left]
                    scrollCategoryToItem(item)
                }
            }
        })

        styleListView!!.adapter = styleListAdapter
        centerLayoutManager = CenterLayoutManager(context, RecyclerView.HORIZONTAL, false)
        styleListView!!.layoutManager = centerLayoutManager

        // Turning off change animations keeps a rebound item from cross-fading every time
        // selection flags are refreshed.
        if (styleListView!!.itemAnimator is DefaultItemAnimator) {
            val itemAnimator = styleListView!!.itemAnimator as DefaultItemAnimator
            itemAnimator.supportsChangeAnimations = false
        }

        styleViewModel.resetPowerLevels()

        // The list is requested asynchronously. The cached items are pushed right away, so the
        // adapter has content before the LiveData delivers.
        disposables.add(styleViewModel.requestStyleList(true).subscribe({ }, { }))

        // The adapter gets the current items straight away, and loadInitialState(true) resets the
        // current style to empty without saving the previous one.
        styleListAdapter.submitItems(styleViewModel.styleItems)
        loadInitialState(true)

        // Any change to the queue's state only triggers a list refresh; the value itself is not
        // used.
        StickerDownloadQueue.kuruState.observe(context as FragmentActivity) { isKuru ->
            onRefreshRequested(
                isKuru
            )
        }
    }

    /**
     * A null result or an empty list leaves the adapters as they are and lets showStateViews pick
     * the loading or failure view from the API state.
     */
    private fun onStyleListLoaded(result: Pair<ArrayList<StyleItem>, Boolean>?) {
        if (result == null) {
            showStateViews()
            return
        }

        val items = result.first
        if (items == null || items.size <= 0) {
            showStateViews()
            return
        }

        styleListAdapter.submitItems(items)
        categoryAdapter?.submitCategories(styleViewModel.categoryItems)
        showContentView()
    }

    /**
     * Both sides of the pair must be non-null. The old style is deselected and the new one
     * selected on the view model's instances, and the list is scrolled only when the id actually
     * changed.
     */
    private fun onStyleSelectionChanged(pair: Pair<StyleItem?, StyleItem?>) {
        val prev = styleViewModel.findMatchingStyle(pair.first!!)
        val current = styleViewModel.findMatchingStyle(pair.second!!)

        prev.setSelected(false)
        current.setSelected(true)

        styleViewModel.postStyleListUpdate()
        if (prev.id != current.id) {
            scrollToSelectedStyle()
        }
    }

    private fun onStyleRefresh(result: Pair<Long, Int>?) {
        styleViewModel.postStyleListUpdate()
    }

    private fun onRefreshRequested(isKuru: Boolean?) {
        styleViewModel.postStyleListUpdate()
    }

    /**
     * Inflates with attachToRoot false and then adds the layout, so the inflated root becomes this
     * FrameLayout's only child and all view references below come from it.
     */
    private fun inflateLayout() {
        val inflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val layout =
            inflater.inflate(R.layout.ep_style_bottom_view_layout, this, false)
        addView(layout)
        cancelButton = layout.findViewById(R.id.cancel)
        confirmButton = layout.findViewById(R.id.confirm)
        styleListView = layout.findViewById(R.id.edit_style_list_view)
        categoryRecyclerView = layout.findViewById(R.id.edit_style_category_recycler_view)
        defaultStyleButton = layout.findViewById(R.id.style_default_button)
        styleShortCutView = layout.findViewById(R.id.layout_style_favorite_shortcut)
        editListGroup = layout.findViewById(R.id.edit_style_list_group)
        downloadingView = layout.findViewById(R.id.style_downloading_view)
        networkFailView = layout.findViewById(R.id.style_network_fail_view)
        val menuText = layout.findViewById<TextView>(R.id.bottom_title_text)
        menuText?.setText(EPContentMenu.STYLE.titleResId)
    }

    /**
     * Logs only for selectable styles, using the matched instance's id and category.
     */
    private fun trackSelectStyle(copiedItem: StyleItem) {
        val resultItem = styleViewModel.findMatchingStyle(copiedItem)
        if (resultItem.isSelectable) {
            EventLogger.sendEventWithParams(
                "edit",
                "style",
                "selectStyle",
                ParamMaps.build(arrayOf(
                    PairFactory.create("SID", resultItem.id),
                    PairFactory.create("STC", resultItem.category.id),
                    PairFactory.create("MT", "photo")
                ))
            )
        }
    }

    /**
     * Has three outcomes: it returns quietly, shows the promotion popup instead of applying, or,
     * for a repeat tap, toggles the slider. Otherwise the style becomes current, is stamped with
     * the time, is reported with isSelected=true and is scrolled into the centre.
     */
    private fun applyStyle(copiedItem: StyleItem, forceSelect: Boolean) {
        val styleId = copiedItem.id
        val resultItem = styleViewModel.findMatchingStyle(copiedItem)
        // The current style, not downloaded: nothing to apply. This check comes before the
        // promotion popup, so that popup is skipped for it.
        if (StyleListManager.isSameSelection(resultItem, styleViewModel.currentStyleItem) && !resultItem.isDownloaded) {
            return
        }
        // A style the promotion handler flags makes the popup open and stops the style from being
        // applied.
        if (promotionPopupHandler.isUpdateStyle(resultItem.styleInfo)) {
            val manager = (context as FragmentActivity).supportFragmentManager
            promotionPopupHandler.showPopup(false, manager, resultItem.styleInfo)
            return
        }


        // For the current style this is reached only when it is downloaded. A repeat tap
        // without forceSelect toggles the slider and reports isSelected=false instead of
        // reapplying.
        if (StyleListManager.isSameSelection(resultItem, styleViewModel.currentStyleItem) && !forceSelect) {
            styleListAdapter.isSliderShown = !styleListAdapter.isSliderShown
            if (btnClickListener != null) {
                resultItem.setSelectedAt(System.currentTimeMillis())
                resultItem.setUpdatedAt(System.currentTimeMillis())
                btnClickListener?.onStyleChanged(resultItem, false, true)
            }
            return
        }

        styleViewModel.updateCurrentStyle(resultItem)

        if (btnClickListener != null) {
            resultItem.setSelectedAt(System.currentTimeMillis())
            resultItem.setUpdatedAt(System.currentTimeMillis())
            btnClickListener?.onStyleChanged(resultItem, true, true)
        }

        scrollToSelectedStyle()
    }

    /**
     * Uses the adapter's own idea of the selected row and returns on -1 or any out-of-range value,
     * so no scroll happens before the list holds the selection.
     */
    private fun scrollToSelectedStyle() {
        val selectedPosition = styleListAdapter.findSelectedPosition()
        val items = styleListAdapter.items
        if (selectedPosition < 0 || selectedPosition >= items.size) {
            return
        }

        centerLayoutManager!!.setCenterScroll(true)
        styleListView!!.smoothScrollToCenter(selectedPosition)

        val currentStyle = items[selectedPosition]
        scrollCategoryToItem(currentStyle)
    }

    /**
     * The item must be non-null, and its category id must be non-null unless the category is
     * EMPTY. An EMPTY category or a missing adapter means there is nothing to highlight.
     */
    private fun scrollCategoryToItem(styleItem: StyleItem?) {
        val styleCategory = styleItem!!.category
        if (categoryAdapter == null || styleCategory == StyleCategoryItem.EMPTY) {
            return
        }

        val categoryId = styleCategory.id
        categoryAdapter!!.selectCategory(categoryId!!)

        val index = categoryAdapter!!.categories.indexOf(styleCategory)
        if (index != -1) {
            categoryRecyclerView!!.smoothScrollToPosition(index)
        }
    }

    /**
     * Pushes the five slider values stored in the style's info into the view model under their
     * controller keys, one call per key.
     */
    fun applyEffectParams(styleItem: StyleItem) {
        styleViewModel.setControllerPower(styleItem, "EFFECT", styleItem.styleInfo.getStyleSliderValue())
        styleViewModel.setControllerPower(styleItem, "FILTER", styleItem.styleInfo.getFilterSliderValue())
        styleViewModel.setControllerPower(styleItem, "FREE", styleItem.styleInfo.getFreeSliderValue())
        styleViewModel.setControllerPower(styleItem, "KIRAKIRA", styleItem.styleInfo.getKirakiraSliderValue())
        styleViewModel.setControllerPower(styleItem, "MAKEUP", styleItem.styleInfo.getMakeupSliderValue())
    }

    /**
     * When the adapter knows the category, both lists scroll to it. When it does not, or the
     * adapter is not built yet, the id is stored in selectedStyleId so setupCategoryList can apply
     * it later.
     */
    fun selectCategory(categoryId: Long) {
        categoryAdapter?.selectCategory(categoryId)
        val pos = if (categoryAdapter != null) categoryAdapter!!.indexOfCategory(categoryId) else -1

        if (pos != -1) {
            categoryRecyclerView?.smoothScrollToPosition(pos)
            if (categoryAdapter != null) {
                val category = categoryAdapter!!.findCategory(categoryId)
                if (category != null) {
                    val targetIdx = StyleListManager.getPosition(category)
                    centerLayoutManager?.scrollToPositionWithOffset(targetIdx, 0)
                }
                return
            }


            return
        }

        styleViewModel.selectedStyleId = categoryId
    }

    /**
     * isSkipNextRefresh is set before the empty style becomes current, unlike loadInitialState,
     * which clears it, and the empty style is reported with isSelected=true.
     */
    fun selectDefaultStyle(fromUser: Boolean) {
        val emptyStyle: StyleItem = StyleItem.empty()

        styleViewModel.isSkipNextRefresh = true
        styleViewModel.updateCurrentStyle(emptyStyle)

        btnClickListener?.onStyleChanged(emptyStyle, true, fromUser)
    }

    /**
     * With a null argument it looks for the current style's id among the view model's items,
     * limited to the current category, and takes the first match or an empty style. The chosen
     * style is then made current, its category is highlighted and it is reported with
     * byUser=false.
     */
    fun selectStyleOrFirst(selectedItem: StyleItem?) {
        var resultStyle = selectedItem

        if (resultStyle == null) {
            var category: StyleCategoryItem? = styleViewModel.currentStyleItem.category
            val selectedStyleId = styleViewModel.currentStyleItem.id
            // 즐겨찾기에서 빠진 스타일이면 카테고리 조건 없이 찾는다
            if (category != null && StyleListManager.isFavoriteCategory(category) &&
                !styleViewModel.hasStyle(selectedStyleId)
            ) {
                category = null
            }

            // A category id of 0 means that any category matches; see matchesStyleFilter.
            val matchCategoryId = if (category == null) 0L else category.id!!
            val options = ItemStream.of(styleViewModel.styleItems)
            resultStyle = options.filter { item ->
                matchesStyleFilter(matchCategoryId, selectedStyleId, item)
            }.findFirst().orElse(StyleItem.empty())
        }

        // A result that is not downloaded leaves the current style and the listener untouched.
        if (!resultStyle!!.isDownloaded) return

        styleViewModel.updateCurrentStyle(resultStyle)
        scrollCategoryToItem(resultStyle)

        if (btnClickListener != null) {
            resultStyle.setSelectedAt(System.currentTimeMillis())
            resultStyle.setUpdatedAt(System.currentTimeMillis())
            btnClickListener?.onStyleChanged(resultStyle, true, false)
        }
    }

    /**
     * Matches on style id, and also on category when categoryId is non-zero. For example, with
     * categoryId 3 and selectedStyleId 10, an item with id 10 in category 3 matches, id 10 in
     * category 5 does not, and with categoryId 0 any item with id 10 matches.
     */
    private fun matchesStyleFilter(
        categoryId: Long,
        selectedStyleId: Long,
        item: StyleItem,
    ): Boolean {
        val itemStyleId = item.id
        val category = item.category
        if (categoryId != 0L) {
            if (selectedStyleId != itemStyleId) {
                return false
            }
            val itemCategoryId = category.id
            if (itemCategoryId != null && categoryId == itemCategoryId) {
                return true
            }
            return false
        }
        return selectedStyleId == itemStyleId
    }

    /**
     * init false first saves the current style in previousStyleItem. In both cases the current
     * style is then reset to empty and the list is refreshed.
     */
    fun loadInitialState(init: Boolean) {
        if (!init) {
            previousStyleItem = styleViewModel.currentStyleItem
        }

        styleViewModel.isSkipNextRefresh = false

        styleViewModel.updateCurrentStyle(StyleItem.empty())
        styleViewModel.postStyleListUpdate()
    }

    /**
     * Reports the adapter's slider flag, which applyStyle flips on a repeat tap of the current
     * style.
     */
    fun isStyleListEnabled(): Boolean {
        return styleListAdapter.isSliderShown
    }

    /** Whether the style's slider is on (the list shows it): the callers' name for [isStyleListEnabled]. */
    fun isSliderEnabled(): Boolean = isStyleListEnabled()

    /**
     * Maps the API state to the panel's views. RETRY_FAIL shows the failure view with
     * retryRequestClick and reports a network error only if the device is offline. REQUEST shows
     * the loading view. INIT and FAIL show the failure view with retryFallbackClick. Any other
     * state leaves the views as they are.
     */
    fun showStateViews() {
        val apiState = styleViewModel.apiState
        if (apiState ==
            StyleViewModel.APIState.RETRY_FAIL) {
            if (!NetworkStateChecker.isConnected()) {
                btnClickListener?.onNetworkError()
            }
            editListGroup!!.visibility = View.INVISIBLE
            downloadingView!!.visibility = View.GONE
            networkFailView!!.visibility = View.VISIBLE
            networkFailView!!.setOnClickListener { this.retryRequestClick() }
            return
        }


        if ((apiState !=
                StyleViewModel.APIState.INIT) &&
            (apiState !=
                StyleViewModel.APIState.FAIL)) {
            if (apiState ==
                StyleViewModel.APIState.REQUEST) {
                editListGroup!!.visibility = View.INVISIBLE
                networkFailView!!.visibility = View.GONE
                downloadingView!!.visibility = View.VISIBLE
            }
            return
        }
        editListGroup!!.visibility = View.INVISIBLE
        downloadingView!!.visibility = View.GONE
        networkFailView!!.visibility = View.VISIBLE
        networkFailView!!.setOnClickListener { this.retryFallbackClick() }
    }

    /**
     * Starts the retry and redraws at once, so the view shown reflects whatever state
     * retryStyleList has set by then.
     */
    private fun retryRequestClick() {
        disposables.add(styleViewModel.retryStyleList().subscribe({ }, { }))
        showStateViews()
    }

    private fun retryFallbackClick() {
        disposables.add(styleViewModel.retryStyleList().subscribe({ }, { }))
        showStateViews()
    }

    fun showContentView() {
        downloadingView!!.visibility = View.GONE
        networkFailView!!.visibility = View.GONE
        editListGroup!!.visibility = View.VISIBLE
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        release()
    }


    /**
     * Also runs on detach. After it, no listener callbacks fire and the style-change subscription
     * is gone, while the LiveData observers stay tied to the activity.
     */
    fun release() {
        btnClickListener = null
        disposables.dispose()
    }

    /**
     * Converts a 0–1 fraction into the whole percentage the controller takes, truncating: 0.5
     * gives 50 and 0.257 gives 25. It sets that value on every adapter entry that has the current
     * style's id, and seekBarType must be non-null.
     */
    fun setEditSeekBarPower(seekBarType: String?, power: Float) {
        val currentStyleId = this.selectedStyleItem.id
        for (item in styleListAdapter.items) {
            if (currentStyleId == item.id) {
                val powerValue = (100f * power).toInt()
                styleViewModel.setControllerPower(item, seekBarType!!, powerValue.toLong())
            }
        }
    }

    fun setOnBtnClickListener(onBtnClickListener: OnStyleActionListener?) {
        this.btnClickListener = onBtnClickListener
    }

    fun setStyleModel(styleItem: StyleItem) {
        styleViewModel.updateCurrentStyle(styleItem)
    }

    /**
     * When a style has just been removed from favourites, the next style is picked before the new
     * favourites are inserted, while the current entry is still in the list. A null or true flag
     * skips that, so selectStyleOrFirst searches by the current id instead.
     */
    fun updateFavorites(favoriteList: List<StyleItem?>, isFavorite: Boolean?) {
        var nextStyle: StyleItem? = null
        if (isFavorite == false) {
            nextStyle = this.findFavoriteStyle()
        }

        styleViewModel.insertFavoriteStyles(favoriteList)
        styleListAdapter.submitItems(styleViewModel.styleItems)

        selectStyleOrFirst(nextStyle)
        styleViewModel.postStyleListUpdate()
    }

    /** Shows the favorites as the list holds them now (the favorite category's items). */
    fun refreshFavorite() {
        styleViewModel.insertFavoriteStyles(StyleListManager.favoriteStyles.value)
        styleListAdapter.submitItems(styleViewModel.styleItems)
    }

    /** A selected favorite entry that is no longer a favorite gives way to its style in its own category. */
    fun clearFavoriteSelection() {
        val current = styleViewModel.currentStyleItem
        if (current.isFavoriteCategory && !styleViewModel.hasStyle(current.id)) {
            selectStyleOrFirst(null)
        }
    }

    /** Takes in the favorites read again (the list and the selection follow). */
    fun updateFavoriteList() {
        updateFavorites(StyleListManager.favoriteStyles.value, null)
    }

    /** Scrolls the style list to the item (centred) and the category strip to its category. */
    fun scrollToItem(styleItem: StyleItem) {
        val items = styleListAdapter.items
        val position = items.indexOfFirst { StyleListManager.isSameSelection(it, styleItem) }
        if (position < 0) return
        centerLayoutManager?.setCenterScroll(true)
        styleListView?.smoothScrollToCenter(position)
        scrollCategoryToItem(items[position])
    }

    /** Scrolls to the style with this id, wherever it is listed first. */
    fun scrollToStyle(styleId: Long) {
        val item = styleViewModel.findStyleItemById(styleId) ?: return
        scrollToItem(item)
    }

    /**
     * Selects the item as a tap would: a style whose files are not there yet is downloaded and
     * selected when done; a ready one is applied (forceSelect re-applies the current style).
     */
    fun selectStyleItem(styleItem: StyleItem, logEvent: Boolean, forceSelect: Boolean) {
        if (!styleItem.isDownloaded) {
            downloadItem(styleItem, logEvent, isSelect = true)
        } else {
            applyStyle(styleItem, forceSelect)
        }
    }

    /** While the style's script runs an async job, the lists take no taps. */
    fun setProcessing(processing: Boolean) {
        styleListView?.isEnabled = !processing
        categoryRecyclerView?.isEnabled = !processing
    }

    /**
     * Only asks the view model to post a list update; the adapters change when the observers
     * deliver it.
     */
    fun refreshStyles() {
        styleViewModel.postStyleListUpdate()
    }
}
