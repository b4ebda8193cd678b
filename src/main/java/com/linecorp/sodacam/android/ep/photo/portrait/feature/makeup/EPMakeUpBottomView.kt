/*
 * A FrameLayout panel for photo makeup editing. It shows three horizontal lists (makeup types,
 * content categories, content items), a flip toggle, a downloading indicator and cancel/confirm
 * buttons, and passes every selection to a GalleryMakeUpViewModel. setMakeUpViewModel must run
 * before the panel is used, because it assigns the lateinit model and subscribes to its streams.
 * Once the model reports its data initialized with a makeup selected, onViewModelReady fills the
 * adapters and raises dataInitializedSubject. Scheme application and the first scroll wait until
 * that subject and visibilitySubject have both emitted true. A content selection may need a
 * download first; it is committed only in the success callback.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.makeup

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.beauty.face.shape.HorizontalRecyclerViewItemDecoration
import com.linecorp.sodacam.android.beauty.makeup.MakeupContentCategory
import com.linecorp.sodacam.android.beauty.makeup.MakeupContentCategoryClickListener
import com.linecorp.sodacam.android.beauty.makeup.MakeupItemClickListener
import com.linecorp.sodacam.android.beauty.makeup.detail.ContentUiModel
import com.linecorp.sodacam.android.beauty.makeup.detail.MakeupContentHelper
import com.linecorp.sodacam.android.edit.beauty.BeautyEditConstants
import com.linecorp.sodacam.android.edit.view.makeup.GalleryMakeUpViewModel
import com.linecorp.sodacam.android.ep.nclick.EPNClickEvent
import com.linecorp.sodacam.android.infra.widget.CenterLayoutManager
import com.linecorp.sodacam.android.scheme.MakeupSchemeParser
import com.fendezo.common.beauty.domain.MakeupType
import com.fendezo.common.beauty.domain.model.Content
import com.fendezo.common.beauty.domain.model.Makeup
import com.fendezo.common.beauty.domain.model.SubContent
import com.fendezo.soda.android.R
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.SerialDisposable
import io.reactivex.subjects.BehaviorSubject
import kotlin.math.max
import unnamed.AnalyticsLogger
import unnamed.DisplayUtils
import unnamed.HandlerUtils
import unnamed.MakeupInfo as MakeupItem
import unnamed.MakeupSchemeData
import unnamed.SchemeParseResult
import com.linecorp.sodacam.android.utils.addTo
import unnamed.applyObservableSchedulers
import unnamed.applySingleSchedulers
import unnamed.DensityUtils

class EPMakeUpBottomView @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        FrameLayout(context, attrs, defStyleAttr) {

    // onConfirm and onCancel come straight from the two buttons; onFailure is raised both by a
    // failed content download and by a failed scheme application.
    interface ButtonClickListener {
        fun onConfirm()
        fun onFailure()
        fun onCancel()
    }

    /** The makeup screen's form of ButtonClickListener: a failure arrives as onError. */
    interface OnBtnClickListener : ButtonClickListener {
        fun onError()

        override fun onFailure() = onError()
    }

    // Assigned only in setMakeUpViewModel; any click handler that reads it before then throws
    // UninitializedPropertyAccessException.
    private lateinit var makeupViewModel: GalleryMakeUpViewModel
    private var buttonClickListener: ButtonClickListener? = null
    // Lets the public refresh, reset, save and undo methods return early instead of touching the
    // unassigned lateinit model.
    private var viewModelInitialized = false
    private var isVideoEdit = false

    // Views
    private lateinit var cancel: View
    private lateinit var confirm: View
    private lateinit var flipButton: View
    private lateinit var downloadingLayout: View
    private lateinit var downloadingView: View
    private lateinit var downloadingIcon: View
    private lateinit var makeUpListRecyclerView: RecyclerView
    private lateinit var makeUpCategoryRecyclerView: RecyclerView
    private lateinit var contentCategoryRecyclerView: RecyclerView

    // Adapters
    private val contentListAdapter = EPMakeupContentListAdapter()
    private val makeupAdapter = EPMakeupCategoryAdapter()
    private val makeupContentCategoryAdapter = EPMakeupContentCategoryAdapter()

    // applyContentSelection and applySchemeAndDownload both hand their subscription to this single
    // holder, and onDetachedFromWindow passes it null.
    private var downloadDisposable = SerialDisposable()
    // Collects the long-lived subscriptions from initRx and setMakeupScheme; once disposed on
    // detach, RxJava disposes anything added afterwards immediately.
    private val disposables = CompositeDisposable()

    // Pending scheme, reset to none once it has been applied, found empty or failed; while it is
    // non-empty, selectMakeup does not restore the content-list scroll.
    private var makeupScheme = SchemeParseResult.none()
    // When true, the first scroll to the initially selected makeup in initRx is skipped.
    var hasScheme = false

    // Both subjects start at false, and consumers filter for true and take(1); a BehaviorSubject
    // replays its latest value, so a late subscriber still sees an earlier true.
    private val dataInitializedSubject = BehaviorSubject.createDefault(false)
    private val visibilitySubject = BehaviorSubject.createDefault(false)

    init {
        initViews()
    }

    private fun initViews() {
        addView(LayoutInflater.from(context).inflate(R.layout.ep_makeup_bottom_view_layout, this, false))

        // Cancel / Confirm
        cancel = rootView.requireViewById(R.id.cancel)
        cancel.setOnClickListener {
            buttonClickListener?.onCancel()
        }

        confirm = rootView.requireViewById(R.id.confirm)
        confirm.setOnClickListener {
            buttonClickListener?.onConfirm()
        }

        // Makeup category
        makeUpCategoryRecyclerView = rootView.requireViewById(R.id.edit_makeup_category_list_view)
        makeUpCategoryRecyclerView.apply {
            adapter = makeupAdapter
            layoutManager = CenterLayoutManager(context, RecyclerView.HORIZONTAL, false)
            addItemDecoration(
                HorizontalRecyclerViewItemDecoration(
                    DensityUtils.dpToPx(10),
                    DensityUtils.dpToPx(10),
                    DensityUtils.dpToPx(10) / 2
                )
            )
        }
        // A makeup tap logs the menu key and the model's makeup type, clears VIP content on the
        // model, then selects the makeup.
        makeupAdapter.setMakeupItemClickListener(object : MakeupItemClickListener {
            override fun onItemClick(makeup: Makeup) {
                val makeupToLog = listOf(
                    "Makeup_menu" to makeup.keyName,
                    "MT" to makeupViewModel.makeupType
                )
                AnalyticsLogger.sendEvent("edit", "makeup", "menuSelect", makeupToLog.toMap())

                makeupViewModel.resetVipContent()
                selectMakeup(makeup)
            }
        })

        // Content category
        contentCategoryRecyclerView = rootView.requireViewById(R.id.edit_makeup_content_category_list_view)
        contentCategoryRecyclerView.apply {
            adapter = makeupContentCategoryAdapter
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            addItemDecoration(
                HorizontalRecyclerViewItemDecoration(
                    DensityUtils.dpToPx(10),
                    DensityUtils.dpToPx(10),
                    DensityUtils.dpToPx(10) / 2
                )
            )
        }
        makeupContentCategoryAdapter.setContentCategoryClickListener(object : MakeupContentCategoryClickListener {
            override fun onItemClick(contentCategory: MakeupContentCategory) {
                applyContentCategory(contentCategory)
            }
        })

        // Flip button
        flipButton = rootView.requireViewById(R.id.beauty_flip_layout)
        flipButton.setOnClickListener {
            onFlipClick()
        }

        // Content list
        contentListAdapter.setItemSelectedListener(object : EPMakeupContentListAdapter.OnItemSelectedListener {
            override fun onItemSelected(contentListItem: ContentUiModel) {
                onContentItemSelected(contentListItem)
            }
        })
        makeUpListRecyclerView = rootView.requireViewById(R.id.edit_makeup_list_view)
        makeUpListRecyclerView.apply {
            // All three lists use 10dp for the first two decoration arguments; the third is half
            // of 8dp here and half of 10dp in the other two lists.
            setHasFixedSize(true)
            adapter = contentListAdapter
            layoutManager = CenterLayoutManager(context, RecyclerView.HORIZONTAL, false)
            addItemDecoration(
                HorizontalRecyclerViewItemDecoration(
                    DensityUtils.dpToPx(10),
                    DensityUtils.dpToPx(10),
                    DensityUtils.dpToPx(8) / 2
                )
            )
        }

        // Downloading indicator
        downloadingLayout = rootView.requireViewById(R.id.makeup_downloading_layout)
        downloadingView = rootView.requireViewById(R.id.makeup_downloading_view)
        downloadingIcon = rootView.requireViewById(R.id.downloading_icon)
        // The animation is loaded with the application context and only assigned here; it runs
        // while the downloading layout is visible.
        downloadingIcon.animation = AnimationUtils.loadAnimation(
            SodaApplication.getContext(), R.anim.downloading_progress_anim
        )
    }

    // The button's selected state is the source of truth, and its new value is pushed to the model
    // each time.
    private fun onFlipClick() {
        flipButton.isSelected = !flipButton.isSelected
        makeupViewModel.setFlipHorizontally(flipButton.isSelected)
    }

    // Scrolls both lists back to whatever the model now holds as selected, after a reset, save or
    // undo has rebuilt the lists.
    private fun restoreSelection() {
        makeupViewModel.selectedMakeup?.let { makeup ->
            val makeupIndex = makeupAdapter.findPosition(makeup)
            scrollToPosition(makeUpCategoryRecyclerView, makeupIndex)
        }
        makeupViewModel.selectedItem?.let { content ->
            val contentIndex = contentListAdapter.findPosition(content)
            scrollToPosition(makeUpListRecyclerView, contentIndex)
        }
    }

    // Scrolling takes two posts: the first waits for pending layout, and scrollToPositionCentered
    // posts again because the target's view holder exists only after the layout that follows
    // scrollToPosition.
    fun scrollToPosition(recyclerView: RecyclerView, position: Int) {
        recyclerView.post {
            scrollToPositionCentered(recyclerView, position)
        }
    }

    private fun scrollToPositionCentered(recyclerView: RecyclerView, position: Int) {
        recyclerView.scrollToPosition(position)
        recyclerView.post {
            centerItemView(recyclerView, position)
        }
    }

    // Example: item left 300, width 100, list width 600 gives centre 350 and shift 50, so
    // scrollBy(50) moves the item's centre to x 300. If no holder is laid out at the position,
    // such as -1, nothing scrolls.
    private fun centerItemView(recyclerView: RecyclerView, position: Int) {
        val viewHolder = recyclerView.findViewHolderForAdapterPosition(position) ?: return
        val itemView = viewHolder.itemView

        val itemCenterX = itemView.left + itemView.width / 2
        val shiftToCenterPosition = itemCenterX - recyclerView.width / 2
        recyclerView.scrollBy(shiftToCenterPosition, 0)
    }

    // The smooth path leaves positioning to the layout manager's smoothScrollToPosition; the
    // immediate path jumps and then centres the row on the next frame.
    private fun scrollToContentItem(model: ContentUiModel, smooth: Boolean = true) {
        val position = contentListAdapter.positionOf(model)
        if (smooth) {
            makeUpListRecyclerView.smoothScrollToPosition(position)
        } else {
            makeUpListRecyclerView.scrollToPosition(position)
            makeUpListRecyclerView.post { centerListItem(position) }
        }
    }

    private fun centerListItem(position: Int) {
        val viewHolder = makeUpListRecyclerView.findViewHolderForAdapterPosition(position)
            ?: return
        val item = viewHolder.itemView
        // Same arithmetic as centerItemView, reordered: left 300, list width 600, item width 100
        // gives 300 - 300 + 50 = 50.
        val shiftX = item.left - makeUpListRecyclerView.width / 2 + item.width / 2
        makeUpListRecyclerView.scrollBy(shiftX, 0)
    }

    private fun scrollToMakeup(makeup: Makeup) {
        val position = makeupAdapter.findPosition(makeup)

        // A position outside the adapter range, such as a negative not-found result, is skipped.
        if (position >= 0 && position < makeupAdapter.itemCount) {
            makeUpCategoryRecyclerView.smoothScrollToPosition(
                position
            )
        }
    }

    // Stores the category on the model, rebuilds the content list from it, and then jumps without
    // animation to the model's selected item. The flip button is enabled only when that item is
    // not the none entry.
    private fun applyContentCategory(contentCategory: MakeupContentCategory) {
        makeupViewModel.setSelectedContentCategory(contentCategory.categoryInfo)

        contentListAdapter.submitList(makeupViewModel.createMakeupContentUiItemList().toMutableList())
        makeupViewModel.selectedMCItem?.let { contentListItem ->
            makeUpListRecyclerView.post { scrollToContentItem(contentListItem, false) }
            setFlipEnabled(!contentListItem.isNone)
        }
    }

    // Precondition: itemsInOrder is non-empty, because the first element is read directly; the
    // only caller checks isNotEmpty.
    private fun applyMakeupContent(makeup: Makeup, itemsInOrder: List<ContentUiModel>) {
        val itemNames = itemsInOrder.map { it.id }
        makeup.keyName
        itemNames.toString()

        val firstItem = itemsInOrder[0]
        // Every item goes through selectContentUiModel first; only the first becomes the selected
        // list item, with the flag set to true.
        itemsInOrder.forEach {
            makeupViewModel.selectContentUiModel(makeup, it)
        }

        makeupViewModel.setSelectedMCItem(firstItem, true)

        // Items after the first are applied by kind, styles with the flag set to false. For a
        // one-item list this sublist is empty.
        itemsInOrder.subList(1, itemsInOrder.size).forEach {
            when (it) {
                is ContentUiModel.ContentStyleItem -> {
                    makeupViewModel.selectContentStyle(makeup, it.content, false)
                }
                is ContentUiModel.ContentItem -> {
                    makeupViewModel.setSelectedMakeupContent(it.content)
                }
                is ContentUiModel.SubContentItem -> {
                    makeupViewModel.selectSubContent(it.subContent)
                }
            }
        }

        // Deferred to the main handler so the scroll runs after the selection changes above have
        // been applied to the list.
        HandlerUtils.runOnMainThread {
            scrollToContentItem(firstItem)
        }
    }

    // Ignored when the model is null or no makeup is selected; the helper returns every item that
    // must be selected along with the tapped one.
    private fun onContentItemSelected(model: ContentUiModel?) {
        model?.let { contentListItem ->
            val selectedMakeup = makeupViewModel.selectedMakeup
            selectedMakeup?.let { makeup ->
                val neededItemsToSelect = MakeupContentHelper.pickItemsOnSelectItem(
                    makeupViewModel,
                    makeup,
                    contentListItem
                )
                applyContentSelection(makeup, contentListItem, neededItemsToSelect)
            }
        }
    }

    // The selection is committed here only when no needed item requires a download; otherwise it
    // is committed in onDownloadFinished.
    private fun applyContentSelection(
        makeup: Makeup,
        model: ContentUiModel,
        selectedNeededItems: List<ContentUiModel>
    ) {
        setFlipEnabled(!model.isNone)

        if (model.isDownloadable && model.scpContentInterface != null) {
            if (model is ContentUiModel.ContentItem) {
                // The layer count only grows: a maxLayerCount of 2 and content with 3 layers gives
                // 3, while content with 1 layer keeps 2.
                makeup.maxLayerCount = max(makeup.maxLayerCount, model.content.layers.size)
            }
        }

        // At the first item that needs a download, one download of the whole needed list starts,
        // the tapped row is refreshed, and the method returns without selecting.
        for (item in selectedNeededItems) {
            if (MakeupContentHelper.needToDownload(item)) {
                val downloadObservable = MakeupContentHelper.downloadItems(makeupViewModel, selectedNeededItems)
                    .applySingleSchedulers()
                val disposable = downloadObservable.subscribe({
                    onDownloadFinished(model, makeup)
                }, {
                    onDownloadFailed(model, it)
                })
                contentListAdapter.refreshItem(model)
                downloadDisposable.set(disposable)
                return
            }
        }

        // Reached only when nothing needed a download, so the selection is committed now with a
        // smooth scroll.
        makeupViewModel.setSelectedMCItem(model)
        scrollToContentItem(model)
    }

    // Repeats the layer raise, which changes nothing a second time because max is used, then
    // commits the selection and jumps to it without animation.
    private fun onDownloadFinished(model: ContentUiModel, makeup: Makeup) {
        if (model is ContentUiModel.ContentItem) makeup.maxLayerCount =
            max(makeup.maxLayerCount, model.content.layers.size)
        makeupViewModel.setSelectedMCItem(model)
        scrollToContentItem(model, false)
    }

    // Refreshing the row redraws it after the failed download, and the host is told through
    // onFailure.
    private fun onDownloadFailed(model: ContentUiModel, e: Throwable?) {
        contentListAdapter.refreshItem(model)
        buttonClickListener?.onFailure()
    }

    // The flip button is shown only for the beauty-mark makeup. The content scroll is skipped
    // while a scheme is pending, because applyMakeupContent scrolls to its own first item.
    private fun selectMakeup(makeup: Makeup) {
        makeupViewModel.setSelectedMakeup(makeup)

        makeUpCategoryRecyclerView.post { scrollToMakeup(makeup) }
        if (makeupScheme.isEmpty()) {
            makeupViewModel.selectedMCItem?.let { contentItem ->
                makeUpListRecyclerView.post { scrollToContentItem(contentItem, false) }
            }
        }

        flipButton.visibility = if (makeup.keyName == MakeupType.BEAUTY_MARK.getKeyName()) View.VISIBLE else View.GONE
    }

    // When any built item needs a download, the returned Single downloads them and then emits the
    // same list; otherwise it emits the list at once, and an empty list also emits at once.
    private fun createMakeupContentSingle(makeupSchemeData: MakeupSchemeData): Single<List<ContentUiModel>> {
        val contentItemUiModels = MakeupContentHelper.createContentUiModelsFromScheme(makeupSchemeData)
        contentItemUiModels.map { it.id }.toString()

        return if (contentItemUiModels.isNotEmpty() && contentItemUiModels.any { MakeupContentHelper.needToDownload(it) }) {
            MakeupContentHelper.downloadItems(makeupViewModel, contentItemUiModels).map { contentItemUiModels }
        } else {
            Single.just(contentItemUiModels)
        }
    }

    private fun initRx() {
        disposables.apply {
            // After the model reports initialized, each emission from the four merged selection
            // streams, while a makeup is selected, rebuilds all three lists on the main thread.
            makeupViewModel.onDataInitialized
                .filter { it }
                .flatMap {
                    Observable.merge(
                        makeupViewModel.getSelectedContentCategory(),
                        makeupViewModel.selectedContentStyle,
                        makeupViewModel.onSelectedMakeupContent,
                        makeupViewModel.onSelectedMakeupSubContent
                    ).filter {
                        makeupViewModel.selectedMakeup != null
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    onViewModelReady(it)
                }
                .addTo(this)

            // zip pairs the first true of each subject with the first initial makeup, so the
            // initial scroll runs once and only after the panel is both shown and filled.
            Observable.zip(
                visibilitySubject.filter { it }.take(1),
                dataInitializedSubject.filter { it }.take(1),
                makeupViewModel.onInitialMakeupSelected,
                { _: Boolean, _: Boolean, selectedMakeup: Makeup -> selectedMakeup })
                .take(1)
                .applyObservableSchedulers()
                .subscribe { selectedMakeup ->
                    // scroll to selected makeup
                    if (!hasScheme) {
                        scrollToMakeup(selectedMakeup)
                    }
                }.addTo(this)

            // Example: isDownloading true and isLoadedOnce false shows the indicator and hides
            // confirm; after the first load, later downloads keep the indicator hidden.
            Observable.combineLatest(
                makeupViewModel.isDownloading,
                makeupViewModel.isLoadedOnce
            ) { isDownloading: Boolean, isLoadedOnce: Boolean ->
                isDownloading && !isLoadedOnce
            }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { visible ->
                    showDownloadingView(visible)
                }.addTo(this)

            makeupViewModel.isContentCategoryVisible
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { visible ->
                    contentCategoryRecyclerView.visibility = if (visible) VISIBLE else GONE
                }.addTo(this)
        }
    }

    // The emitted value is not read. The upstream filter lets emissions through only while
    // selectedMakeup is non-null, which the !! below relies on.
    private fun onViewModelReady(item: Any) {
        makeupAdapter.setItems(makeupViewModel.createMakeupItemList())

        makeupContentCategoryAdapter.submitList(makeupViewModel.createContentCategoryList().toMutableList())

        contentListAdapter.setMakeup(makeupViewModel.selectedMakeup!!)
        contentListAdapter.submitList(makeupViewModel.createMakeupContentUiItemList().toMutableList())

        dataInitializedSubject.onNext(true)
    }

    // Selecting the makeup comes first. A scheme with no content, or with only a category, stops
    // early and clears the pending scheme.
    private fun applySchemeAndDownload(scheme: SchemeParseResult) {
        // select makeup
        val makeup = makeupViewModel.getCachedMakeup(scheme.makeupKey)
        val makeupSchemeData = MakeupSchemeParser.createSchemeData(scheme, makeup)

        selectMakeup(makeup)

        if (makeupSchemeData.hasNoContent()) {
            makeupScheme = SchemeParseResult.none()
            return
        }

        makeupViewModel.setSelectedContentCategory(makeupSchemeData.contentCategory)

        if (makeupSchemeData.isCategoryOnly()) {
            makeupScheme = SchemeParseResult.none()
            return
        }

        val contentListSingle = createMakeupContentSingle(makeupSchemeData)
        // toList turns the first true from readyObservable into a Single, so the zip below waits
        // for both the model being ready and any download.
        val isReadySingle = makeupViewModel.readyObservable
            .filter { it }
            .take(1)
            .toList()

        val isReady = Single.zip(
            contentListSingle,
            isReadySingle
        ) { contentList, _ -> contentList }
            .applySingleSchedulers()
            .subscribe({
                // An empty list skips applyMakeupContent, and both the success path and the error
                // path clear the pending scheme.
                if (it.isNotEmpty()) {
                    applyMakeupContent(makeup, it)
                }
                makeupScheme = SchemeParseResult.none()
            }, {
                buttonClickListener?.onFailure()
                makeupScheme = SchemeParseResult.none()
            })
        downloadDisposable.set(isReady)
    }

    // Reports the applied makeup list, computed with the default beauty edit constants.
    fun buildNClickData(): EPNClickEvent.Makeup {
        return EPNClickEvent.Makeup(makeupViewModel.getAppliedMakeupList(BeautyEditConstants.getDefault()))
    }

    // Recording the scheme happens at once, but it is applied only when the panel has first been
    // shown and filled; the zip fires a single time.
    fun setMakeupScheme(makeupSchemeData: SchemeParseResult) {
        this.hasScheme = !makeupSchemeData.isEmpty()
        this.makeupScheme = makeupSchemeData

        Observable.zip(
            visibilitySubject.filter { it }.take(1),
            dataInitializedSubject.filter { it }.take(1)
        ) { _: Boolean, _: Boolean -> Unit }
            .take(1)
            .subscribe {
                applySchemeAndDownload(makeupSchemeData)
            }.addTo(disposables)
    }

    // A makeup is kept when its style or its content is not none, and a null from the model counts
    // as none. Example: style none with content X is kept; both none gives null and the makeup is
    // dropped.
    fun makeupItems(makeups: List<Makeup>): List<MakeupItem> {
        return makeups.mapNotNull { item ->
            val appliedContent = makeupViewModel.getSelectedMakeupContent(item) ?: Content.NONE
            val appliedStyle = makeupViewModel.getSelectedContentStyle(item) ?: Content.NONE

            if (!(if (!appliedStyle.isNone()) appliedStyle else appliedContent).isNone()) {
                MakeupItem(
                    item,
                    appliedContent,
                    appliedStyle,
                    makeupViewModel.getLastSubContent(item),
                    makeupViewModel.isMakeupFlipped(item),
                    makeupViewModel.getPower(item)
                )
            } else {
                null
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Disposal is final; subscriptions are not recreated if the view is attached again.
        disposables.dispose()
        downloadDisposable.set(null)
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Called for this view and for visibility changes of its ancestors; the value is true only
        // when this view itself becomes VISIBLE, so an ancestor change emits false.
        val isViewShown = this == changedView && visibility == VISIBLE
        visibilitySubject.onNext(isViewShown)
    }

    fun setOnBtnClickListner(buttonClickListener: ButtonClickListener) {
        this.buttonClickListener = buttonClickListener
    }

    // The model must be assigned before initRx, because initRx subscribes to its streams; the flag
    // is set last.
    fun setMakeUpViewModel(viewModel: GalleryMakeUpViewModel, isVideoEdit: Boolean) {
        makeupViewModel = viewModel
        this.isVideoEdit = isVideoEdit

        initRx()
        viewModelInitialized = true
    }

    // Rebuilds the content list from the model's current state.
    fun refreshContentList() {
        if (!viewModelInitialized) return
        contentListAdapter.submitList(makeupViewModel.createMakeupContentUiItemList().toMutableList())
    }

    // Clears content and sub-content, then resets the model entirely before scrolling back to its
    // selection.
    fun resetSelection() {
        if (!viewModelInitialized) return
        makeupViewModel.setSelectedMakeupContent(Content.NONE)
        makeupViewModel.setSelectedMakeupSubContent(SubContent.NONE)
        makeupViewModel.resetAll()
        restoreSelection()
    }

    // The model is saved before the list is rebuilt, so the list reflects the saved state.
    fun saveAndRefresh() {
        if (!viewModelInitialized) return
        makeupViewModel.save()
        refreshContentList()
        restoreSelection()
    }

    // Undo runs before the rebuild so that the list and the scroll follow the restored state.
    fun undoAndRefresh() {
        if (!viewModelInitialized) return
        makeupViewModel.undo()
        refreshContentList()
        restoreSelection()
    }

    /** Refreshes the panel for the face now edited, and shows that face's power on the seek bar. */
    fun updateUIAndResetPower() {
        if (!viewModelInitialized) return
        refreshContentList()
        restoreSelection()
        makeupViewModel.selectedMakeup?.let { makeupViewModel.onChangedPower.onNext(makeupViewModel.getPower(it)) }
    }

    /** Clears the content and sub-content selected (the model's applied makeup stays). */
    fun clearSelection() {
        if (!viewModelInitialized) return
        makeupViewModel.setSelectedMakeupContent(Content.NONE)
        makeupViewModel.setSelectedMakeupSubContent(SubContent.NONE)
    }

    /** Applies a makeup deep link (the makeup screen's name for setMakeupScheme). */
    fun setUpMakeupStyle(scheme: SchemeParseResult) = setMakeupScheme(scheme)

    // A disabled button is dimmed to 30% opacity as well as made non-clickable.
    private fun setFlipEnabled(enabled: Boolean) {
        if (enabled) {
            flipButton.alpha = 1f
            flipButton.isEnabled = true
        } else {
            flipButton.alpha = 0.3f
            flipButton.isEnabled = false
        }
    }

    // Confirm is hidden exactly while the downloading layout shows, so it cannot be tapped during
    // the first load.
    private fun showDownloadingView(show: Boolean) {
        if (show) {
            downloadingLayout.visibility = View.VISIBLE
            confirm.visibility = View.GONE
        } else {
            downloadingLayout.visibility = View.GONE
            confirm.visibility = View.VISIBLE
        }
    }

    fun release() {
        disposables.dispose()
    }
}
