/*
 * Provides the edit screen's bottom panel, where the user browses styles in a horizontal list and
 * picks a category from a second horizontal strip to apply, favorite or download styles.
 * Construction inflates the layout, then wires clicks, then the view-model observers and the style
 * list, then the category strip, in that order. A StyleViewModel scoped to the hosting activity
 * holds the selected style, the list data and the load state. Taps pass through selectStyle into
 * the view model and out to the StyleBottomListener, and scroll listeners keep the strip in step
 * with the visible styles. setVisibility saves a copy of the selected style, and
 * applyStyleParameters restores from that copy.
 */
package com.linecorp.sodacam.android.edit.view

import android.content.Context
import android.os.Vibrator
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import com.naver.gfpsdk.internal.util.CollectionUtils
import com.linecorp.sodacam.android.camera.eventcamera.popup.PromotionPopupHandler
import com.linecorp.sodacam.android.edit.EditModeType
import com.linecorp.sodacam.android.ep.nclick.EPNClickEvent
import com.linecorp.sodacam.android.infra.widget.CenterLayoutManager
import com.linecorp.sodacam.android.style.StyleCategoryAdapter
import com.linecorp.sodacam.android.style.StyleListAdapter
import com.linecorp.sodacam.android.style.StyleViewModel
import com.linecorp.sodacam.android.style.response.StyleCategoryItem
import com.fendezo.soda.android.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import unnamed.AnalyticsLogger
import unnamed.DensityUtils
import unnamed.MissingAssetCallback
import unnamed.NetworkUtils
import com.annimon.stream.Stream as ObservableList
import unnamed.PermissionHelper
import unnamed.StickerRepository
import com.linecorp.sodacam.android.style.model.StyleItem
import com.linecorp.sodacam.android.utils.concurrent.ThreadPools
import unnamed.smoothScrollToCenter

@StabilityInferred(parameters = 0)
open class EditStyleBottomView : FrameLayout {

    /**
     * Callbacks to the host screen. Every call is skipped or guarded while no listener has been
     * set through setOnBtnClickListener.
     */
    interface StyleBottomListener {
        fun onCancel()
        fun onTooltip(messageId: Int)
        fun onConfirm()
        fun onMissingAssets()
        /**
         * autoEnter is true when a different style becomes selected, and false when a re-tap of
         * the current style only toggles the list's expansion. fromUser separates user taps from
         * programmatic re-selection.
         */
        fun onStyleApplied(styleItem: StyleItem, autoEnter: Boolean, fromUser: Boolean)
    }

    private var cancelButton: View? = null
    private var confirmButton: View? = null
    private var styleRecyclerView: RecyclerView? = null
    private var defaultButton: ImageView? = null
    private var categoryRecyclerView: RecyclerView? = null
    /**
     * Set when a drag starts and cleared on idle or on a category tap. onScrolled moves the
     * category strip only while this is set, so programmatic scrolls of the style list never
     * change the selected category.
     */
    private var isUserScrolling = false
    /**
     * Clone of the selected style, taken each time the view is made visible. applyStyleParameters
     * restores from it.
     */
    private var backupItem: StyleItem? = null
    private var listener: StyleBottomListener? = null

    protected var styleListView: View? = null
    protected var styleDownloadingView: View? = null
    protected var styleNetworkFailView: View? = null
    protected var styleShortCutView: View? = null
    private var categoryAdapter: StyleCategoryAdapter? = null
    private var layoutManager: CenterLayoutManager? = null

    /**
     * The style that resetSelection(false) replaced with the default. The next show scrolls back
     * to it, and confirming clears it.
     */
    private var previousItem: StyleItem? = null
    /**
     * The size is 54 dp converted to pixels. The boolean is adapter-defined.
     */
    private val styleListAdapter = StyleListAdapter(DensityUtils.dpToPx(54.0f), true)

    /**
     * Resolved against the hosting activity, so the context must be a FragmentActivity or the cast
     * throws. Every instance of this view in that activity shares one view model. Property
     * initializers run before the secondary constructor bodies, so this is ready when initViews
     * runs.
     */
    protected val styleViewModel: StyleViewModel =
        ViewModelProvider(context as FragmentActivity, StyleViewModel.Factory(true, false))
            .get(StyleViewModel::class.java)

    private val promotionPopupHandler: PromotionPopupHandler = PromotionPopupHandler()
    private val disposables = CompositeDisposable()

    /**
     * The shortcut's delayed hide. It is removed before each repost, so at most one hide is
     * pending at a time.
     */
    private val hideShortcutRunnable = Runnable {
        styleShortCutView?.visibility = View.GONE
    }

    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initViews()
    }

    /**
     * The views were looked up in initViews just before this runs. A layout without any of these
     * ids makes the !! throw.
     */
    private fun bindClickListeners() {
        cancelButton!!.setOnClickListener { onCancelClick() }
        confirmButton!!.setOnClickListener { onConfirmClick() }
        defaultButton!!.setOnClickListener { onDefaultClick() }
        styleShortCutView!!.setOnClickListener { onShortcutClick() }
    }

    private fun onCancelClick() {
        val styleListener = listener ?: return
        styleListener.onCancel()
    }

    private fun onConfirmClick() {
        val styleListener = listener ?: return
        // Clearing previousItem means the next show won't scroll back to the style that was
        // replaced by a reset.
        previousItem = null
        styleListener.onConfirm()
    }

    private fun onDefaultClick() {
        // Tapping the default button while the default is already selected does nothing.
        if (listener == null || styleViewModel.currentStyleItem.isEmptyItem) return
        selectDefaultStyle(true)
    }

    private fun onShortcutClick() {
        // Jumps both lists to the start without animation and selects category 2. It then hides
        // the shortcut at once and cancels its pending delayed hide.
        styleRecyclerView!!.scrollToPosition(0)
        categoryRecyclerView!!.scrollToPosition(0)
        // 2 is the favorite category
        categoryAdapter!!.setSelectedId(2L)
        styleShortCutView!!.removeCallbacks(hideShortcutRunnable)
        styleShortCutView!!.visibility = View.GONE
    }

    private fun setupCategoryList() {
        // Category tap handler. For the favorite category it logs the favorite count, and with no
        // favorites it shows a tooltip and stops without selecting or scrolling. Otherwise it logs
        // the tap, records it, centers the chip in the strip and jumps the style list to that
        // category's first style.
        val adapter = StyleCategoryAdapter { category ->
            if (category == null) return@StyleCategoryAdapter
            if (StickerRepository.isFavoriteCategory(category)) {
                val favoriteList = StickerRepository.favorites().list()
                AnalyticsLogger.sendNClick(
                    "edit",
                    "style",
                    "selectStyleFavoriteCategory",
                    "FSC:" + favoriteList.size
                )
                if (favoriteList.isEmpty()) {
                    listener?.onTooltip(R.string.style_tooltip_favorite)
                    return@StyleCategoryAdapter
                }
            }
            // An event is sent when the tapped category differs from the selected one. It is also
            // sent when the tapped category is the selected one but was not the last tapped. A
            // second tap on the same category sends nothing.
            if (category.id != categoryAdapter!!.getSelectedId()) {
                AnalyticsLogger.sendNClick("edit", "style", "selectStyleCategory",
                                  mapOf("STC" to category.id, "MT" to "video"))
            } else if (category.id != categoryAdapter!!.getLastSelectedId()) {
                AnalyticsLogger.sendNClick("edit", "style", "selectStyleCategory",
                                  mapOf("STC" to category.id, "MT" to "video"))
            }
            categoryAdapter!!.setLastSelectedId(category.id)

            // indexOf gives -1 when the category is not in the adapter's list. In that case only
            // the style list is moved.
            val position = categoryAdapter!!.getItems().indexOf(category)
            if (position != -1) {
                isUserScrolling = false

                categoryRecyclerView!!.smoothScrollToPosition(position)
            }
            // layoutManager belongs to the style list, not the strip, so this jumps the styles to
            // the first one of the category with no offset.
            layoutManager!!.scrollToPositionWithOffset(StickerRepository.firstStylePosition(category), 0)
        }
        categoryAdapter = adapter
        adapter.setItems(styleViewModel.categoryItems)
        categoryRecyclerView!!.adapter = categoryAdapter

        val categoryLayoutManager = CenterLayoutManager(context, RecyclerView.HORIZONTAL, false)
        categoryRecyclerView!!.layoutManager = categoryLayoutManager

        categoryAdapter?.notifyDataSetChanged()

        // Applies a category requested through selectCategory before the strip could resolve it,
        // then clears it. A stored -1 is cleared without selecting anything, and null means
        // nothing is pending.
        val idExtra = styleViewModel.pendingCategoryId()
        idExtra?.toLong()?.let {
            if (it != -1L) {
                selectCategory(it)
            }
            styleViewModel.updatePendingCategoryId(null)
        }
    }

    private fun observeViewModel() {

        styleListAdapter.styleViewModel = styleViewModel

        // Bound to the activity's lifecycle. A null value or an empty list goes to showErrorState,
        // which picks a pane from apiState. Otherwise the styles and categories are refreshed and
        // the list pane is shown. categoryAdapter can still be null here because setupCategoryList
        // runs after this method.
        styleViewModel.styleListLiveData.observe(context as FragmentActivity) {
            if (it == null) {
                showErrorState()
                return@observe
            }
            val styles = it.first as ArrayList<StyleItem>?
            if (styles != null && styles.size > 0) {
                styleListAdapter.updateItems(styles)
                categoryAdapter?.setItems(styleViewModel.categoryItems)
                showStyleList()
            } else {
                showErrorState()
            }
        }

        // Each emission is a (deselected, selected) pair of copies. Both are mapped back to the
        // view model's originals before their flags change, then the list redraws. Both halves are
        // asserted non-null.
        styleViewModel.selectionChanges()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                val deselectedItem = styleViewModel.findMatchingStyle(it.first!!)
                val selectedItem = styleViewModel.findMatchingStyle(it.second!!)

                deselectedItem.markSelected(false)
                selectedItem.markSelected(true)

                styleViewModel.postStyleListUpdate()
            }.also {
                disposables.add(it)
            }

        styleViewModel.refreshLiveData.observe(context as FragmentActivity) {
            styleViewModel.postStyleListUpdate()
        }

        styleListAdapter.setItemActionListener(object : StyleListAdapter.ItemActionListener {
            // After the toggle succeeds, this logs, reloads the favorites and passes them to
            // updateFavorites, then vibrates. An add also shows the shortcut for 2000 ms. A failed
            // reload is ignored.
            override fun onFavoriteClick(copiedItem: StyleItem) {
                val id = copiedItem.styleId
                styleViewModel.toggleFavorite(copiedItem.styleId) { _, isFavorite ->
                    run {
                        AnalyticsLogger.sendNClick("edit", "style", if (isFavorite) "favoritestyleadd" else "favoritestyledelete", "SID:$id")
                        StickerRepository.loadFavorites(object : StickerRepository.StyleFavoriteListener {
                            override fun onLoaded(favoriteList: List<StyleItem>) {
                                updateFavorites(favoriteList, isFavorite)
                                vibrate3()
                                if (isFavorite) {
                                    styleShortCutView!!.visibility = View.VISIBLE
                                    styleShortCutView!!.removeCallbacks(hideShortcutRunnable)
                                    styleShortCutView!!.postDelayed(hideShortcutRunnable, 2000L)
                                }
                            }

                            override fun onFailed() {}
                        })
                    }
                }
            }

            override fun onStyleClick(copiedItem: StyleItem) {
                selectStyle(copiedItem, false)
            }

            override fun isCameraMode(): Boolean {
                return false
            }

            override fun onDownloadClick(copiedItem: StyleItem) {
                val requestItem = styleViewModel.findMatchingStyle(copiedItem)
                styleViewModel.checkStyleReady(requestItem.content()) { onStyleClick(copiedItem) }
            }

            override fun onStyleShown(copiedItem: StyleItem, isAddClick: Boolean) {
                logStyleSelect(copiedItem)
            }

            // downloadManualItem runs with fromUser left at false. On completion it therefore
            // re-selects only if the item is still the adapter's selected one.
            override fun onManualDownload(copiedItem: StyleItem, autoEnter: Boolean, fromUser: Boolean) {
                val requestItem = styleViewModel.findMatchingStyle(copiedItem)
                downloadManualItem(requestItem, autoEnter)
            }
        })
        styleRecyclerView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // When detached, layout positions are not meaningful, so both callbacks stop
                // early.
                if (!recyclerView.isAttachedToWindow) return
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        // On idle, every completely visible non-default style is preloaded on a
                        // background thread, from the last to the first. When the last visible
                        // position is the adapter's final item, the strip follows that item. At
                        // the list's end it then shows the last category even though an earlier
                        // category's style is the first one visible.
                        val firstPos = layoutManager!!.findFirstCompletelyVisibleItemPosition()
                        val lastPos = layoutManager!!.findLastCompletelyVisibleItemPosition()
                        ThreadPools.backgroundExecutor.execute {
                            for (j in lastPos downTo firstPos) {
                                styleListAdapter.getItemAt(j).takeUnless { it.isEmptyItem }?.also {
                                    PermissionHelper.preloadStyle(it)
                                }
                            }
                        }
                        if (styleListAdapter.itemCount == lastPos + 1) {
                            scrollToStyleCategory(styleListAdapter.getItemAt(lastPos))
                        }
                        isUserScrolling = false
                    }

                    RecyclerView.SCROLL_STATE_DRAGGING -> isUserScrolling = true
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (!recyclerView.isAttachedToWindow) return
                // Only user drags move the category strip.
                if (!isUserScrolling) return

                val firstPos = layoutManager!!.findFirstCompletelyVisibleItemPosition()
                // The first completely visible style decides the category. For example, dragging
                // until a style from category 5 sits first selects 5 and scrolls the strip to it.
                val styleItem = styleListAdapter.items[firstPos]
                scrollToStyleCategory(styleItem)
            }
        })
        styleRecyclerView!!.adapter = styleListAdapter
        // The category tap handler and the scroll listener use this field to move the style list
        // and to read its visible positions.
        layoutManager = CenterLayoutManager(context, RecyclerView.HORIZONTAL, false)
        styleRecyclerView!!.layoutManager = layoutManager

        (styleRecyclerView!!.itemAnimator as? DefaultItemAnimator)?.supportsChangeAnimations = false

        // The list is requested asynchronously. The cached items are pushed right away, so the
        // adapter has content before the LiveData delivers.
        disposables.add(styleViewModel.requestStyleList(true).subscribe({ }, { }))

        styleListAdapter.updateItems(styleViewModel.styleItems)

        // init true leaves previousItem untouched. The panel starts with the default style
        // selected.
        resetSelection(true)

        PermissionHelper.refreshEvent().observe(context as FragmentActivity) {
            styleViewModel.postStyleListUpdate()
        }
    }

    /**
     * Runs the vibrator for 10 ms. Any exception, such as a SecurityException when the vibrate
     * permission is missing, is swallowed so the favorite flow continues.
     */
    private fun vibrate3() {
        try {
            (context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator)?.vibrate(
                10
            )
        } catch (ignored: Exception) {
        }
    }

    /**
     * Inflated with attachToRoot false and then added, so the layout root becomes this
     * FrameLayout's only child. The click binding needs the views looked up here, and
     * setupCategoryList runs last, so categoryAdapter is null while observeViewModel runs.
     */
    private fun initViews() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val root = inflater.inflate(R.layout.edit_style_bottom_view_layout, this, false)
        addView(root)

        cancelButton = root.findViewById(R.id.cancel)
        confirmButton = root.findViewById(R.id.confirm)
        styleRecyclerView = root.findViewById(R.id.edit_style_list_view)
        categoryRecyclerView = root.findViewById(R.id.edit_style_category_recycler_view)
        defaultButton = root.findViewById(R.id.style_default_button)
        styleShortCutView = root.findViewById(R.id.layout_style_favorite_shortcut)
        styleListView = root.findViewById(R.id.edit_style_list_group)
        styleDownloadingView = root.findViewById(R.id.style_downloading_view)
        styleNetworkFailView = root.findViewById(R.id.style_network_fail_view)

        root.findViewById<TextView>(R.id.bottom_title_text)!!.setText(EditModeType.STYLE.txtId)

        bindClickListeners()
        observeViewModel()
        setupCategoryList()
    }

    /**
     * Works on the original item because the adapter hands out copies. It logs only when that
     * original reports itself loggable.
     */
    private fun logStyleSelect(copiedItem: StyleItem) {
        val item = styleViewModel.findMatchingStyle(copiedItem)
        if (item.isSelectable) {
            AnalyticsLogger.sendNClick("edit", "style", "selectStyle", mapOf(
                "SID" to item.styleId,
                "STC" to item.category.id,
                "MT" to "video"))
        }
    }

    /**
     * Builds a map of slider names to values for the analytics event. It is empty without a
     * slider, and holds only the first entry when showOnlyOneSlider is set. Values are truncated,
     * for example 37.9 becomes 37. If both sliders share a name, the second value overwrites the
     * first.
     */
    private fun getSliderValueMap(): Map<String, Int> {
        return mutableMapOf<String, Int>().apply {
            if (selectedStyleItem.hasSliderInfo()) {
                // First slider
                put(selectedStyleItem.getLeftSliderLabel().first, selectedStyleItem.getLeftControllerEditPower().toInt())

                if (selectedStyleItem.sodaSticker?.showOnlyOneSlider() == true) return@apply

                put(
                    selectedStyleItem.getRightSliderLabel().first,
                    selectedStyleItem.getRightControllerEditPower().toInt()
                )
            }
        }
    }

    /**
     * Re-tapping the default style is ignored. If a promotion popup is due, the popup is shown and
     * nothing is applied. A different style, or any style with forceSelect, becomes selected, is
     * timestamped, applied with autoEnter true and centered. Re-tapping the current non-default
     * style toggles the list's expansion and re-applies with autoEnter false.
     */
    private fun selectStyle(
        styleItem: StyleItem,
        forceSelect: Boolean
    ) {
        val item = styleViewModel.findMatchingStyle(styleItem)

        if (StickerRepository.isSameStyle(item, styleViewModel.currentStyleItem)) {
            if (item.isEmptyItem) {
                return
            }
        }

        if (promotionPopupHandler.isUpdateStyle(item.content())) {
            val fragmentManager = (context as FragmentActivity).supportFragmentManager
            promotionPopupHandler.showPopup(false, fragmentManager, item.content())
            return
        } else {
            if (!StickerRepository.isSameStyle(item, styleViewModel.currentStyleItem) || forceSelect) {
                styleViewModel.currentStyleItem = item
                if (listener != null) {
                    item.updateUsedDate(System.currentTimeMillis())
                    item.updateLastAppliedTime(System.currentTimeMillis())
                    listener!!.onStyleApplied(item, true, true)
                }
                scrollToSelectedStyle()
            } else {
                styleListAdapter.updateSliderShown(!styleListAdapter.isSliderShown())
                if (listener != null) {
                    item.updateUsedDate(System.currentTimeMillis())
                    item.updateLastAppliedTime(System.currentTimeMillis())
                    listener!!.onStyleApplied(item, false, true)
                }
            }
        }
    }

    /**
     * When the selected style's category id is 2, this returns the style after it from
     * findNextStyle. Otherwise it returns null. updateFavorites calls it only when a style is
     * unfavorited.
     */
    private fun findFavoriteFallback(): StyleItem? {
        val selectedCategory = styleViewModel.currentStyleItem.category
        return if (selectedCategory?.id == 2L) styleViewModel.findNextStyle(
            styleViewModel.currentStyleItem, true
        ) else null
    }

    /**
     * Subscribes with no-op handlers, keeping the subscription until detach, then redraws the
     * panes from the current apiState.
     */
    private fun retryLoadStyles() {
        disposables.add(
            styleViewModel.observeLoadError().subscribe({ }, { })
        )
        showErrorState()
    }

    /**
     * Writes the content's five stored powers into the view model for this item, each under its
     * fixed type string.
     */
    fun applyStyleEffects(styleItem: StyleItem) {
        styleViewModel.setControllerPower(styleItem, "EFFECT", styleItem.editEffectPower)
        styleViewModel.setControllerPower(styleItem, "FILTER", styleItem.editFilterPower)
        styleViewModel.setControllerPower(styleItem, "FREE", styleItem.editFreePower)
        styleViewModel.setControllerPower(styleItem, "KIRAKIRA", styleItem.editKiraKiraPower)
        styleViewModel.setControllerPower(styleItem, "MAKEUP", styleItem.editMakeupPower)
    }

    fun refreshStyles() {
        styleViewModel.postStyleListUpdate()
    }

    /**
     * Restores the copy saved by setVisibility(VISIBLE) as the selection in both the view model
     * and the adapter. It then writes that copy's saved powers back. backupItem is asserted
     * non-null below, so a visible show must have come first.
     */
    fun applyStyleParameters() {
        // Restore the style backed up when the view became visible
        backupItem?.let {
            styleViewModel.currentStyleItem = it
            styleListAdapter.selectedItem = it
        }

        val selectedStyleId = backupItem!!.styleId
        // Matches on style id alone, so every list entry with that id receives the powers.
        styleListAdapter.items.forEach {
            if (selectedStyleId == it.styleId) {
                styleViewModel.setControllerPower(it,
                    "FILTER", backupItem!!.editFilterPower)
                styleViewModel.setControllerPower(it,
                    "MAKEUP", backupItem!!.editMakeupPower)
                styleViewModel.setControllerPower(it,
                    "KIRAKIRA", backupItem!!.editKiraKiraPower)
                styleViewModel.setControllerPower(it,
                    "EFFECT", backupItem!!.editEffectPower)
                styleViewModel.setControllerPower(it,
                    "FREE", backupItem!!.editFreePower)
            }
        }
        styleViewModel.postStyleListUpdate()
    }

    /**
     * The fallback is computed before the favorite list changes, while the selected style's
     * category and neighbours are still the old ones. With a null fallback, applySelectedStyle
     * looks the current style up again.
     */
    fun updateFavorites(favoriteList: List<StyleItem>, isFavorite: Boolean?) {
        // 즐겨찾기, 즐겨찾기 취소 시 스타일 적용 로직 수행
        val fallback = if (isFavorite == false) findFavoriteFallback() else null

        styleViewModel.setFavoriteList(favoriteList)
        styleListAdapter.updateItems(styleViewModel.styleItems)
        applySelectedStyle(fallback)
        styleViewModel.postStyleListUpdate()
    }

    fun setStyleModel(styleItem: StyleItem) {
        styleViewModel.currentStyleItem = styleItem
    }

    /**
     * Uses the style after the selected one and applies it by simulating a click through the
     * adapter. This happens only when a listener is set. setPreviewStyle does the same in the
     * other direction.
     */
    fun setNextStyle() {
        val nextItem = styleViewModel.findNextStyle(styleViewModel.currentStyleItem, true)
        nextItem?.let {
            listener?.let {  styleListAdapter.performItemClick(nextItem) }
        }
    }

    fun setPreviewStyle() {
        val nextItem = styleViewModel.findPreviousStyle(styleViewModel.currentStyleItem, true)
        nextItem?.let {
            listener?.let {  styleListAdapter.performItemClick(nextItem) }
        }
    }

    /**
     * power is multiplied by 100 and truncated, so 0.456 becomes 45. It is applied to every list
     * entry that shares the selected style's id. seekBarType must be non-null.
     */
    fun setEditSeekBarPower(seekBarType: String?, power: Float) {
        val selectId = selectedStyleItem.styleId
        styleListAdapter.items.forEach { item ->
            if (selectId == item.styleId) {
                styleViewModel.setControllerPower(item, seekBarType!!, (100 * power).toLong())
            }
        }
    }

    fun createNClickEvent(tapTriggerIdx: Int): EPNClickEvent {
        return EPNClickEvent.Style(selectedStyleItem, getSliderValueMap(), tapTriggerIdx)
    }

    val selectedStyleItem: StyleItem
        get() = styleViewModel.currentStyleItem

    /**
     * On failure, missing assets are reported only while the panel is visible, the network is down
     * and a listener is set. On completion while visible, the item is re-selected if it is still
     * the adapter's selected item or the download came from a user tap, and fromUser forces the
     * selection. The item is logged when autoEnter is set.
     */
    fun downloadManualItem(
        item: StyleItem,
        autoEnter: Boolean,
        fromUser: Boolean = false
    ) {
        styleViewModel.downloadStyleAssets(item.content(), object : MissingAssetCallback {
            override fun onDownloadFailed(missingAssetIds: List<*>) {
                if (visibility == View.VISIBLE && !NetworkUtils.isNetworkAvailable() && listener != null) {
                    listener!!.onMissingAssets()
                }
            }

            override fun onDownloadCompleted(missingAssetIds: List<*>) {
                if (visibility == View.VISIBLE) {
                    if (styleListAdapter.selectedItem.styleId == item.styleId || fromUser) {
                        selectStyle(item, fromUser)
                    }
                    if (autoEnter) {
                        logStyleSelect(item)
                    }
                }
            }
        })
    }

    /**
     * Does nothing when there are no items. Otherwise it selects category 2 when any favorite
     * exists, or the first item's category when none does, then jumps both lists to the start.
     */
    private fun resetCategoryScroll() {
        val items = styleViewModel.styleItems
        val hasFavorite = StickerRepository.favoriteCount() > 0
        if (items.isEmpty()) return

        categoryAdapter!!.setSelectedId(
            if (hasFavorite) 2L
            else items[0].category.id!!
        )

        categoryRecyclerView?.scrollToPosition(0)

        layoutManager?.apply {
            scrollToPosition(0)
        }
    }

    /**
     * Positions outside the list, such as -1 for an item the adapter lacks, are ignored. Otherwise
     * the list animates to center the item and the strip follows its category.
     */
    private fun scrollToSelectedStyle() {
        val selectedPosition = styleListAdapter.indexOfSelectedItem()
        val items = styleListAdapter.items
        if (selectedPosition in 0..<items.size) {
            layoutManager!!.setCenterScroll(true)
            styleRecyclerView!!.smoothScrollToCenter(selectedPosition)

            items[selectedPosition].also(::scrollToStyleCategory)
        }
    }

    /**
     * Selects the item's category and scrolls the strip to it. Nothing happens before the category
     * adapter exists or for the default category. styleItem must be non-null.
     */
    private fun scrollToStyleCategory(styleItem: StyleItem?) {
        val category = styleItem!!.category
        if (categoryAdapter == null || category == StyleCategoryItem.EMPTY) return

        val id = category.id!!.toLong()

        categoryAdapter!!.setSelectedId(id)

        categoryAdapter!!.getItems().indexOf(category).apply {
            if (this != -1) {
                categoryRecyclerView!!.smoothScrollToPosition(this)
            }
        }
    }

    // Centers the style at the given adapter position in the list
    private fun scrollStyleIntoView(position: Int) {
        // Works only once the view holder is laid out. For example, an item with left 300 and
        // width 100 has its center at 350, and a list 400 wide has its center at 200, so the list
        // scrolls 150 px. Afterwards the strip follows previousItem's category.
        val viewHolder = styleRecyclerView!!.findViewHolderForAdapterPosition(position)
        (viewHolder?.itemView)?.let { view ->
            val itemLeft = view.left
            val itemCenterX = itemLeft + view.width / 2
            val listCenterX = styleRecyclerView!!.width / 2
            styleRecyclerView!!.scrollBy(itemCenterX - listCenterX, 0)
        }

        scrollToStyleCategory(previousItem)
    }

    /**
     * Marks the default as chosen by the user, selects it and notifies with autoEnter true. A
     * listener must already be set, because the call below is asserted non-null.
     */
    fun selectDefaultStyle(fromUser: Boolean) {
        val defaultItem = StyleItem.empty()
        styleViewModel.setUserSelectedDefault(true)
        styleViewModel.currentStyleItem = defaultItem
        listener!!.onStyleApplied(defaultItem, true, fromUser)
    }

    /**
     * Disposing, rather than clearing, makes the CompositeDisposable dispose anything added to it
     * later. This applies even if the view is attached again.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        disposables.dispose()
    }

    /**
     * A category id of 0, or an item without a category, matches on style id alone. Otherwise both
     * ids must match. For style 7 in category 3, the arguments (0, 7) or (3, 7) match and (4, 7)
     * does not.
     */
    private fun matchesStyleCategory(selectedCategoryId: Long, selectedStyleId: Long, item: StyleItem): Boolean {
        val id = item.styleId
        val category = item.category

        if (selectedCategoryId == 0L || category == null) {
            return selectedStyleId == id
        }

        val category1 = category.id

        return selectedStyleId == id  && category1 == selectedCategoryId
    }

    /**
     * With a null argument, this looks up the selected style id within its current category. If
     * that category is the favorite category and the style is no longer a favorite, it searches
     * every category instead, and the default is the result when nothing matches. A default result
     * applies nothing. Otherwise the style is selected, the strip follows it, and it is
     * timestamped and applied with autoEnter true and fromUser false.
     */
    fun applySelectedStyle(selectedItem: StyleItem?) {
        var targetItem = selectedItem
        if (targetItem == null) {
            var currentCategory: StyleCategoryItem? = styleViewModel.currentStyleItem.category
            val currentStyleId = styleViewModel.currentStyleItem.styleId
            if (currentCategory != null && StickerRepository.isFavoriteCategory(currentCategory) &&
                !styleViewModel.isFavorite(currentStyleId)
            ) {
                currentCategory = null
            }
            val categoryId = if (currentCategory == null) 0L else currentCategory.id!!
            targetItem = ObservableList.of(styleViewModel.styleItems)
                .filter { matchesStyleCategory(categoryId, currentStyleId, it) }
                .findFirst()
                .orElse(StyleItem.empty())
        }

        if (!targetItem!!.isEmptyItem) {
            styleViewModel.currentStyleItem = targetItem

            scrollToStyleCategory(targetItem)

            if (listener != null) {
                targetItem.apply {
                    updateUsedDate(System.currentTimeMillis())
                    updateLastAppliedTime(System.currentTimeMillis())
                }

                listener!!.onStyleApplied(targetItem, true, false)
            }
        }
    }

    /**
     * With init false, the current style is kept in previousItem so the next show can scroll back
     * to it. The default then becomes selected without being marked as chosen by the user.
     */
    fun resetSelection(init: Boolean) {
        if (!init) previousItem = styleViewModel.currentStyleItem

        styleViewModel.setUserSelectedDefault(false)
        styleViewModel.currentStyleItem = StyleItem.empty()

        styleViewModel.postStyleListUpdate()
    }

    /**
     * On becoming visible, the current style is copied first. With the default selected and no
     * category chosen (-1), an initial category is picked the same way as in resetCategoryScroll.
     * With a real style selected, the list centers on it. The panel then scrolls back to
     * previousItem, and only after all this is the visibility applied.
     */
    override fun setVisibility(visibility: Int) {
        if (visibility == View.VISIBLE) {
            backupItem = styleViewModel.currentStyleItem.clone()
            val items = styleViewModel.styleItems

            if (!CollectionUtils.isEmpty(items)) {
                if (styleViewModel.currentStyleItem.isEmptyItem) {
                    // If current id is default and categoryId is NONE
                    if (categoryAdapter!!.getSelectedId() == -1L) {
                        val hasFavorite = StickerRepository.favoriteCount() > 0
                        if (items.isNotEmpty()) {
                            categoryAdapter!!.setSelectedId(if (hasFavorite) 2L else items[0].category.id!!)
                        }
                    }
                } else { // Otherwise scroll to selected position
                    scrollToSelectedStyle()
                }
            }

            previousItem?.takeUnless { it.isEmptyItem }?.also { item ->
                with(styleListAdapter.positionOf(item)) {
                    // Positions 0 and -1 are skipped. The jump lays out the item's holder, and the
                    // post delays scrollStyleIntoView until after that layout pass, when
                    // findViewHolderForAdapterPosition can return it.
                    if (this > 0) {
                        layoutManager!!.setCenterScroll(true)
                        styleRecyclerView!!.scrollToPosition(this)

                        styleRecyclerView!!.post { scrollStyleIntoView(this) }
                    }
                }
            }
        }

        super.setVisibility(visibility)
    }

    val isStyleListEnabled: Boolean
        get() = styleListAdapter.isSliderShown()

    /**
     * When the strip knows the category, it is selected and both the strip and the style list
     * scroll to it. Otherwise, or before the adapter exists (position -1), the id is stored as
     * pending for setupCategoryList to apply.
     */
    fun selectCategory(categoryId: Long) {
        categoryAdapter?.setSelectedId(categoryId)

        val position = categoryAdapter?.indexOfId(categoryId) ?: -1

        if (position != -1) {
            categoryRecyclerView?.smoothScrollToPosition(position)
            categoryAdapter?.findItem(categoryId)?.apply {
                layoutManager?.scrollToPositionWithOffset(StickerRepository.firstStylePosition(this), 0)
            }
        } else {
            styleViewModel.updatePendingCategoryId(categoryId)
        }
    }

    /**
     * Chooses a pane from apiState. RETRY_FAIL, INIT and FAIL show the fail pane, and RETRY_FAIL
     * also reports missing assets when offline. Tapping the fail pane calls onRetryClick or
     * retryLoadStyles, which both do the same thing. REQUEST shows the downloading pane. Any other
     * state leaves the panes unchanged.
     */
    fun showErrorState() {
        when (styleViewModel.apiState) {
            StyleViewModel.APIState.RETRY_FAIL -> {
                if (!NetworkUtils.isNetworkAvailable()) listener?.onMissingAssets()

                styleListView!!.visibility = View.INVISIBLE
                styleDownloadingView!!.visibility = View.GONE
                styleNetworkFailView!!.visibility = View.VISIBLE
                // 데이터 로드 실패
                styleNetworkFailView!!.setOnClickListener { onRetryClick() }
            }
            StyleViewModel.APIState.INIT, StyleViewModel.APIState.FAIL -> {
                styleListView!!.visibility = View.INVISIBLE
                styleDownloadingView!!.visibility = View.GONE
                styleNetworkFailView!!.visibility = View.VISIBLE
                // 데이터 로드 실패
                styleNetworkFailView!!.setOnClickListener { retryLoadStyles() }
            }
            StyleViewModel.APIState.REQUEST -> {
                styleListView!!.visibility = View.INVISIBLE
                styleNetworkFailView!!.visibility = View.GONE
                styleDownloadingView!!.visibility = View.VISIBLE
            }
            else -> {}
        }
    }

    fun showStyleList() {
        styleDownloadingView!!.visibility = View.GONE
        styleNetworkFailView!!.visibility = View.GONE
        styleListView!!.visibility = View.VISIBLE
    }

    private fun onRetryClick() {
        disposables.add(
            styleViewModel.observeLoadError().subscribe({ }, { })
        )
        showErrorState()
    }

    /**
     * Reloads in the view model, then pushes the items it holds now into the adapter.
     */
    fun reloadStyles() {
        styleViewModel.reloadStyleList()
        styleListAdapter.updateItems(styleViewModel.styleItems)
    }

    fun isStyleSelected(): Boolean {
        return !styleViewModel.currentStyleItem.isEmptyItem
    }

    /**
     * controllerType must be non-null.
     */
    fun getStyleControllerValue(id: Long, controllerType: String?): Long {
        return styleViewModel.getControllerPower(id, controllerType!!)
    }

    /**
     * A null category id is passed on as 0.
     */
    fun findStyleItem(styleId: Long, categoryId: Long?): StyleItem? {
        return styleViewModel.findStyleInCategory(styleId, categoryId ?: 0L)
    }

    fun refreshSelectedItem() {
        styleListAdapter.notifyItemChanged(styleListAdapter.positionOf(styleViewModel.currentStyleItem))
    }

    /**
     * Also accepts null. Every listener-guarded path then stops, while selectDefaultStyle's
     * asserted call throws.
     */
    fun setOnBtnClickListener(onBtnClickListener: StyleBottomListener?) {
        listener = onBtnClickListener
    }

    /**
     * Returns to the default without recording previousItem, then picks the initial category and
     * jumps both lists to the start.
     */
    fun resetStyleState() {
        resetSelection(true)
        resetCategoryScroll()
    }

    /** The selected style's power for one controller type (FILTER, MAKEUP, KIRAKIRA, EFFECT, FREE). */
    fun getPower(controllerType: String): Long = styleViewModel.getControllerPower(selectedStyleItem.styleId, controllerType)

    /**
     * True while the strip's selected category is the favorite one (id 2).
     */
    fun isFavoriteTabSelected(): Boolean = categoryAdapter?.getSelectedId() == 2L

    /**
     * Pushes the view model's current styles, favorites included, into the style list.
     */
    fun refreshFavorites() {
        styleListAdapter.updateItems(styleViewModel.styleItems)
    }

    fun updateFavoriteTab() {
        categoryAdapter?.setItems(styleViewModel.categoryItems)
    }

    /** True when the selected style differs from the one copied when the panel was shown. */
    val hasPendingChange: Boolean
        get() = backupItem?.styleId != selectedStyleItem.styleId
}
