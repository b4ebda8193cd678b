/*
 * A bottom panel for the gallery makeup editor that shows a horizontal category list and a content
 * list, along with cancel, confirm, flip and downloading views. Category and content clicks go
 * through onMakeupSelected and onContentItemSelected. These update the GalleryMakeUpViewModel,
 * start a manual download for downloadable content that is not ready yet, and scroll the lists so
 * the selection is centered. setMakeUpViewModel must run before the other members use the view
 * model; it subscribes to the view model streams, which rebuild the lists through refreshAll and
 * toggle the downloading layout. Scheme parameters that arrive before data is initialized are
 * stored, then replayed in refreshAll, and a scheme power waits in pendingPower until its content
 * is selected.
 */
package com.linecorp.sodacam.android.edit.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.beauty.face.shape.HorizontalRecyclerViewItemDecoration
import com.linecorp.sodacam.android.beauty.makeup.MakeupItemClickListener
import com.linecorp.sodacam.android.beauty.makeup.MakeupViewModel
import com.linecorp.sodacam.android.beauty.makeup.detail.MakeupContentListAdapter
import com.linecorp.sodacam.android.beauty.makeup.detail.ContentUiModel
import com.linecorp.sodacam.android.edit.EditModeType
import com.linecorp.sodacam.android.edit.beauty.BeautyEffectController
import com.linecorp.sodacam.android.edit.view.makeup.GalleryMakeUpViewModel
import com.linecorp.sodacam.android.ep.nclick.EPNClickEvent as NClickEvent
import com.linecorp.sodacam.android.infra.widget.CenterLayoutManager
import com.linecorp.sodacam.android.scheme.SchemeParamParser as SchemeParser
import com.linecorp.sodacam.android.scp.CommonScpAssetHelper
import com.linecorp.sodacam.android.scp.ScpAssetProvider as DownloadableContent
import com.fendezo.common.beauty.domain.MakeupType
import com.fendezo.common.beauty.domain.model.Content
import com.fendezo.common.beauty.domain.model.Makeup
import com.fendezo.common.beauty.domain.model.SubContent
import com.fendezo.common.scp.model.ScpAssetModel
import com.fendezo.soda.android.R
import unnamed.AnalyticsLogger as Analytics
import unnamed.MakeupChecker as ContentUtils
import unnamed.DimensionUtils
import unnamed.MakeupSelection
import unnamed.RunnableHelper
import com.linecorp.sodacam.android.scp.ScpAssetProvider as ScpDownloadable
import unnamed.AppContainer
import io.reactivex.android.schedulers.AndroidSchedulers as ni
import io.reactivex.disposables.CompositeDisposable as o82
import io.reactivex.Observable as y38

/**
 * initViews runs from init during construction, so every view and adapter is wired before any view
 * model is attached.
 */
class EditMakeUpBottomView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Becomes true only at the end of setMakeUpViewModel; refreshContentList, resetSelection,
     * saveSelection and undo return early while it is false.
     */
    private var isReady = false

    /**
     * Read by most members; any read before setMakeUpViewModel throws, because Kotlin lateinit
     * properties throw on access before assignment.
     */
    private lateinit var viewModel: GalleryMakeUpViewModel

    // Downloading
    private lateinit var downloadingLayout: View
    private lateinit var downloadingView: View
    /**
     * Carries the progress animation set at the end of initViews.
     */
    private lateinit var downloadingIcon: View

    private lateinit var cancelButton: View
    private lateinit var confirmButton: View
    private lateinit var makeUpCategoryRecyclerView: RecyclerView
    private lateinit var makeUpListRecyclerView: RecyclerView
    private lateinit var flipButton: View

    /**
     * Both adapters are created with the view, so initViews can attach them to their RecyclerViews
     * before a view model exists.
     */
    private val makeupContentListAdapter = MakeupContentListAdapter()
    private val makeupCategoryAdapter = MakeupCategoryAdapter()

    /**
     * Nullable; button clicks and download failures before a listener is set are dropped by the
     * safe calls.
     */
    private var listener: ButtonListener? = null

    /**
     * Holds the two subscriptions made in initRx and is disposed on detach or release; with
     * RxJava, a disposed container also disposes anything added to it later.
     */
    private val disposables = o82()

    // EP scheme
    private var pendingSchemeParams = ""
    /**
     * Stored as an empty string when applyScheme receives a null subId.
     */
    private var pendingSubId = ""
    /**
     * Key name from a scheme whose content refreshAll should select; onContentItemSelected clears
     * it first, so any selection ends the replay.
     */
    private var pendingKeyName: String? = null
    /**
     * Scheme power in percent, where -1 means none; it is applied as a fraction (70 becomes 0.7f)
     * and then reset to -1, so it is used once.
     */
    private var pendingPower: Int = -1

    init {
        initViews()
    }

    // ================================================================================
    // Setup
    // ================================================================================

    fun setMakeUpViewModel(viewModel: GalleryMakeUpViewModel) {
        // Assigned before initRx because initRx subscribes to this view model's streams.
        this.viewModel = viewModel
        initRx()
        isReady = true
    }

    fun setOnBtnClickListner(listener: ButtonListener) {
        this.listener = listener
    }

    // ================================================================================
    // Public API
    // ================================================================================

    /** 전체 콘텐츠 리스트 새로고침 */
    fun refreshContentList() {
        if (!isReady) return
        // Replaces all items and then redraws the whole list.
        makeupContentListAdapter.setItems(viewModel.refreshMakeupContentItemList())
        makeupContentListAdapter.notifyDataSetChanged()
    }

    /** 선택 상태 초기화 */
    fun resetSelection() {
        if (!isReady) return
        // Content and sub content are cleared before resetAll, and only then are the lists
        // scrolled to whatever selection remains.
        viewModel.setSelectedMakeupContent(Content.NONE)
        viewModel.setSelectedMakeupSubContent(SubContent.NONE)
        viewModel.resetAll()
        syncSelection()
    }

    /** 상태 저장 */
    fun saveSelection() {
        if (!isReady) return
        // Saving happens before the refresh so that the rebuilt list and the scroll reflect the
        // saved state.
        viewModel.save()
        refreshContentList()
        syncSelection()
    }

    /** undo: 이전 상태로 복원 후 UI 갱신 */
    fun undo() {
        if (!isReady) return
        // Restores view model state first; the list rebuild and scroll then follow the restored
        // selection.
        viewModel.undo()
        refreshContentList()
        syncSelection()
    }

    /** 선택된 메이크업의 카테고리와 콘텐츠 위치로 스크롤 */
    private fun syncSelection() {
        // Each list is scrolled only when the view model has a selection for it, and the scroll is
        // deferred until the list can lay out.
        viewModel.selectedMakeup?.let { makeup ->
            val pos = makeupCategoryAdapter.getPosition(makeup)
            scrollToPositionDeferred(makeUpCategoryRecyclerView, pos)
        }

        viewModel.selectedItem?.let { selectedContent ->
            val pos = makeupContentListAdapter.findPosition(selectedContent)
            scrollToPositionDeferred(makeUpListRecyclerView, pos)
        }
    }

    /** 선택된 콘텐츠가 있는 메이크업별 선택 정보 목록 */
    fun buildMakeupSelections(makeupList: List<Makeup>): List<MakeupSelection> {
        // Only makeups with a non-null selected content are included, in input order; an empty
        // input or no selections yields an empty list.
        val map = mutableListOf<MakeupSelection>()
        makeupList.forEach { makeup ->
            val content = viewModel.getSelectedMakeupContent(makeup)
            if (content != null) {
                val subContent = viewModel.getLastSubContent(makeup)
                val isFliped = viewModel.isMakeupFlipped(makeup)
                val power = viewModel.getPower(makeup)
                map.add(MakeupSelection(makeup, content, subContent, isFliped, power))
            }
        }
        return map
    }

    /** EP nClick 로그용 — 현재 적용된 메이크업을 analytics 데이터로 변환 */
    fun collectAppliedMakeup(): NClickEvent {
        // Uses the shared BeautyEffectController instance to find which makeups are currently
        // applied.
        val appliedList = viewModel.getAppliedMakeupList(BeautyEffectController.instance())
        return NClickEvent.Makeup(appliedList)
    }

    // ================================================================================
    // Internal — UI initialization
    // ================================================================================

    private fun initViews() {
        // Inflated with attachToRoot false and then added explicitly, so the layout root becomes
        // this FrameLayout's only child.
        addView(LayoutInflater.from(context).inflate(R.layout.edit_makeup_bottom_view_layout, this, false))

        // While the view is not yet attached, rootView is this view itself, so these lookups
        // search the inflated layout; a missing id throws through !!.
        cancelButton = rootView.findViewById(R.id.cancel)!!
        cancelButton.setOnClickListener { listener?.onCancel() }

        confirmButton = rootView.findViewById(R.id.confirm)!!
        confirmButton.setOnClickListener { listener?.onConfirm() }

        // The title comes from the MAKEUP edit mode's text resource.
        rootView.findViewById<TextView>(R.id.bottom_title_text)!!.setText(EditModeType.MAKEUP.txtId)

        makeUpCategoryRecyclerView = rootView.findViewById(R.id.edit_makeup_category_list_view)!!
        makeUpCategoryRecyclerView.setAdapter(makeupCategoryAdapter)
        makeUpCategoryRecyclerView.setLayoutManager(
                CenterLayoutManager(makeUpCategoryRecyclerView.context, RecyclerView.HORIZONTAL, false)
        )
        // The third value is the pixel size of 28 dp halved, which is the same as 14 dp.
        makeUpCategoryRecyclerView.addItemDecoration(
                HorizontalRecyclerViewItemDecoration(
                        DimensionUtils.dpToPx(18f), DimensionUtils.dpToPx(18f),
                        DimensionUtils.dpToPx(10f + 18f) / 2
                )
        )
        makeupCategoryAdapter.setMakeupItemClickListener(object : MakeupItemClickListener {
            override fun onItemClick(makeup: Makeup) {
                // Logs the chosen category key name with MT set to video before the view model
                // changes.
                Analytics.sendEvent(
                        "edit", "makeup", "menuSelect",
                        mapOf(
                                Pair("Makeup_menu", makeup.keyName),
                                Pair("MT", "video")
                        )
                )
                // VIP content is reset before the new category is applied.
                viewModel.resetVipContent()
                onMakeupSelected(makeup)
            }
        })

        makeUpListRecyclerView = rootView.findViewById(R.id.edit_makeup_list_view)!!

        flipButton = rootView.findViewById(R.id.beauty_flip_layout)!!
        flipButton.setOnClickListener {
            // Toggles the button's selected state and pushes the new value to the view model;
            // onMakeupSelected shows the button only for the beauty mark category.
            flipButton.setSelected(!flipButton.isSelected())
            viewModel.setFlipHorizontally(flipButton.isSelected())
        }

        makeupContentListAdapter.setOnItemClickListener(object : MakeupContentListAdapter.OnItemClickListener {
            override fun onItemSelected(contentListItem: ContentUiModel) {
                // Entries that are not ContentItem become null and are ignored by
                // onContentItemSelected.
                onContentItemSelected(contentListItem as? ContentUiModel.ContentItem)
            }
        })
        makeUpListRecyclerView.setHasFixedSize(true)
        makeUpListRecyclerView.setAdapter(makeupContentListAdapter)
        makeUpListRecyclerView.setLayoutManager(
                CenterLayoutManager(makeUpListRecyclerView.context, RecyclerView.HORIZONTAL, false)
        )

        // Downloading views
        downloadingLayout = rootView.findViewById(R.id.makeup_downloading_layout)!!
        // downloadingLayout is the view whose visibility showDownloadingView toggles.
        downloadingView = rootView.findViewById(R.id.makeup_downloading_view)!!
        downloadingIcon = rootView.findViewById(R.id.downloading_icon)!!
        // The animation is loaded with the application context and attached once, here.
        downloadingIcon.setAnimation(AnimationUtils.loadAnimation(SodaApplication.getContext(), R.anim.downloading_progress_anim))
    }

    // ================================================================================
    // Internal — scroll helpers
    // ================================================================================

    fun scrollToPositionDeferred(recyclerView: RecyclerView, position: Int) {
        // post runs the scroll after pending layout passes, so calls made during a list refresh
        // see the new items.
        recyclerView.post { scrollToPositionNow(recyclerView, position) }
    }

    /**
     * Scrolling happens in two steps: scrollToPosition brings the item on screen, then a second
     * post centers it once its view holder is laid out.
     */
    private fun scrollToPositionNow(recyclerView: RecyclerView, position: Int) {
        recyclerView.scrollToPosition(position)
        recyclerView.post { centerOnPosition(recyclerView, position) }
    }

    private fun centerOnPosition(recyclerView: RecyclerView, position: Int) {
        val viewHolder = recyclerView.findViewHolderForAdapterPosition(position)
        if (viewHolder != null) {
            val view = viewHolder.itemView
            // Moves the item's center to the list's center; for example, with a width of 1080,
            // left of 900 and item width of 200, dx = 900 - 540 + 100 = 460. The item's center at
            // 1000 then lands at 540. If no view holder exists for the position, nothing scrolls.
            val dx = view.left - recyclerView.width / 2 + view.width / 2
            recyclerView.scrollBy(dx, 0)
        }
    }

    /**
     * The smooth path is used for user taps. The non-smooth path jumps and then centers on the
     * next frame, using the same math as centerOnPosition.
     */
    private fun scrollToContent(content: Content, smooth: Boolean = true) {
        val pos = makeupContentListAdapter.findPosition(content)
        if (smooth) {
            makeUpListRecyclerView.smoothScrollToPosition(pos)
        } else {
            makeUpListRecyclerView.scrollToPosition(pos)
            makeUpListRecyclerView.post { centerListItem(pos) }
        }
    }

    private fun scrollCategoryTo(makeup: Makeup) {
        // Smooth-scrolls the category list to the given makeup's adapter position.
        val pos = makeupCategoryAdapter.getPosition(makeup)
        makeUpCategoryRecyclerView.smoothScrollToPosition(pos)
    }

    private fun centerListItem(position: Int) {
        val vh = makeUpListRecyclerView.findViewHolderForAdapterPosition(position)
        if (vh != null) {
            val view = vh.itemView
            // Same centering calculation as centerOnPosition, but fixed to the content list.
            val deltaX = view.left - makeUpListRecyclerView.width / 2 + view.width / 2
            makeUpListRecyclerView.scrollBy(deltaX, 0)
        }
    }

    // ================================================================================
    // Internal — selection logic
    // ================================================================================

    private fun onContentItemSelected(contentListItem: ContentUiModel.ContentItem?) {
        if (contentListItem == null) return
        // Cleared before anything else, so a later refreshAll does not select the scheme's content
        // again.
        pendingKeyName = null

        val content = contentListItem.content
        // Flip is usable only when a real content is chosen, not the none entry.
        setFlipEnabled(!content.isNone())

        if (viewModel.selectedMakeup != null) {
            Analytics.sendEvent(
                    "edit", "makeup", "selectContent",
                    mapOf(
                            Pair("Makeup", content.keyName),
                            Pair("MT", "video")
                    )
            )
        }

        // Only non-builtin content that provides an asset model goes through the download check;
        // builtin content is selected directly below.
        if (!ContentUtils.isBuiltin(content) && content is DownloadableContent) {
            val assetModel = content.assetModel
            val task = AppContainer.getInstance().getStatus(assetModel)
            val isDownloadComplete = CommonScpAssetHelper.getAssetFile(assetModel).exists()

            // Download is needed if the task state is not ready or the asset file is missing;
            // either condition alone is enough.
            if (!task.state().ready() || !isDownloadComplete) {
                viewModel.downloadManually(content as ScpDownloadable, object : MakeupViewModel.DownloadListener {
                    override fun onComplete(scpAssetModel: ScpAssetModel) {
                        // Callbacks are moved to the main thread before they touch the view model
                        // and adapters.
                        RunnableHelper.runOnMainThread {
                            viewModel.selectedMakeup?.let { selectedMakeup ->
                                selectedMakeup.maxLayerCount = Math.max(viewModel.selectedMakeup?.maxLayerCount ?: 0, content.layers.size)
                            }
                            viewModel.setSelectedMakeupContent(content)
                            if (pendingPower >= 0) {
                                // The scheme power is applied after the downloaded content is
                                // selected and then consumed.
                                viewModel.cachePower((pendingPower / 100f))
                                viewModel.getOnChangedPower().onNext(pendingPower / 100f)
                                pendingPower = -1
                            }
                            // Jumps without animation, because the list was redrawn while the
                            // download was running.
                            scrollToContent(content, false)
                            makeupContentListAdapter.notifyDataSetChanged()
                        }
                    }

                    override fun onFail(scpAssetModel: ScpAssetModel, e: Throwable) {
                        // On failure pendingPower is reset to -1 on the main thread, so no scheme
                        // power is carried over to a later selection.
                        RunnableHelper.runOnMainThread {
                            pendingPower = -1
                            listener?.onDownloadFailed()
                            makeupContentListAdapter.notifyDataSetChanged()
                        }
                    }
                })

                // Marks the item as downloading and returns; selecting the content is left to
                // onComplete.
                contentListItem.checkIsDownloading()
                makeupContentListAdapter.notifyDataSetChanged()
                return
            }

            // Content that is already downloaded gets the same layer count update and then falls
            // through to normal selection.
            viewModel.selectedMakeup?.let { selectedMakeup ->
                selectedMakeup.maxLayerCount = Math.max(viewModel.selectedMakeup?.maxLayerCount ?: 0, content.layers.size)
            }
        }

        viewModel.setSelectedMakeupContent(content)

        // Applied after setSelectedMakeupContent, and cleared so a later tap keeps its own power.
        if (pendingPower >= 0) {
            viewModel.cachePower((pendingPower / 100f))
            viewModel.getOnChangedPower().onNext(pendingPower / 100f)
            pendingPower = -1
        }

        scrollToContent(content)
    }

    private fun onMakeupSelected(makeup: Makeup) {
        // The category scroll is posted so it runs after the category list has been laid out.
        viewModel.selectedMakeup = makeup
        makeUpCategoryRecyclerView.post { scrollCategoryTo(makeup) }

        // The content list is jumped and the flip state is set only when the view model reports a
        // selected item.
        val selectedItem = viewModel.selectedItem
        if (selectedItem != null) {
            makeUpListRecyclerView.post { scrollToContent(selectedItem, false) }
            setFlipEnabled(!selectedItem.isNone())
        }

        // Flip is shown only for the beauty mark category and is hidden for all others.
        flipButton.visibility = if (makeup.keyName == MakeupType.BEAUTY_MARK.getKeyName()) View.VISIBLE else View.GONE
    }

    private fun showDownloadingView(show: Boolean) {
        // The downloading layout and the confirm button are never visible at the same time.
        if (show) {
            downloadingLayout.visibility = View.VISIBLE
            confirmButton.visibility = View.GONE
        } else {
            downloadingLayout.visibility = View.GONE
            confirmButton.visibility = View.VISIBLE
        }
    }

    private fun setFlipEnabled(isEnable: Boolean) {
        if (isEnable) {
            flipButton.alpha = 1f
            flipButton.isEnabled = true
        } else {
            // A disabled button is drawn at 30% opacity.
            flipButton.alpha = 0.3f
            flipButton.isEnabled = false
        }
    }

    private fun refreshAll(content: Content) {
        // Rebuilds both lists; selectedMakeup!! relies on the filter in initRx that passes
        // emissions only while a makeup is selected.
        makeupCategoryAdapter.setItems(viewModel.createMakeupItemList())
        makeupContentListAdapter.setMakeup(viewModel.selectedMakeup!!)
        makeupContentListAdapter.setItems(viewModel.refreshMakeupContentItemList())
        makeupContentListAdapter.notifyDataSetChanged()

        // A scheme stored before data initialization is replayed here, and pendingKeyName is
        // checked next, so a replayed scheme with a power selects its content in this same call.
        if (pendingSchemeParams.isNotEmpty()) {
            applyScheme(pendingSchemeParams, pendingSubId)
        }

        pendingKeyName?.let { keyName ->
            onContentItemSelected(makeupContentListAdapter.findByKeyName(keyName) as? ContentUiModel.ContentItem)
        }
    }

    fun applyScheme(params: String, subId: String?) {
        // A null or false value both count as not initialized; the parameters are kept until
        // refreshAll replays them.
        val dataInitialized = viewModel.onDataInitialized.value
        if (dataInitialized != true) {
            pendingSchemeParams = params
            pendingSubId = subId.orEmpty()
            return
        }

        pendingSchemeParams = ""
        pendingSubId = ""

        // The parsed triple holds category, content key name and power.
        val arr = SchemeParser.parseFunctionCall(params)
        val category = arr.first
        val keyName = arr.second
        val power = arr.third

        // Key name and power are kept only when a power is given; without one, the scheme selects
        // only the category.
        if (power != null) {
            pendingKeyName = keyName
            pendingPower = power
        }

        // An unknown category ends the scheme silently.
        val makeup = makeupCategoryAdapter.findMakeup(category) ?: return
        onMakeupSelected(makeup)

        if (!subId.isNullOrEmpty()) {
            // The subId is matched against the makeup's sub contents by key name; if nothing
            // matches, the scheme stops without selecting anything.
            val content = makeup.subContents.firstOrNull { content -> content.keyName == subId } ?: return
            viewModel.selectSubContent(content)
        }
    }

    private fun initRx() {
        // After data initialization reports true, each content selection made while a makeup is
        // selected is delivered on the main thread to refreshAll.
        disposables.add(viewModel.onDataInitialized
                .filter { init -> init!! }
                .flatMap { viewModel.onSelectedMakeupContent.filter { viewModel.selectedMakeup != null } }
                .observeOn(ni.mainThread())
                .subscribe { content ->
                    refreshAll(content)
                })

        // The downloading layout is shown only while downloading and before the first load;
        // true,false shows it and true,true hides it. Nothing is emitted until both streams have
        // produced a value.
        disposables.add(y38.combineLatest(viewModel.isDownloading, viewModel.isLoadedOnce,
                { isDownloading: Boolean, isLoadedOnce: Boolean -> isDownloading && !isLoadedOnce })
                .observeOn(ni.mainThread())
                .subscribe { downloading -> showDownloadingView(downloading!!) })
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Once disposed, the subscriptions are not restored when the view is attached again.
        disposables.dispose()
    }

    /**
     * onConfirm and onCancel come from the two buttons; onDownloadFailed comes from a failed
     * manual download, on the main thread.
     */
    interface ButtonListener {
        fun onConfirm()
        fun onDownloadFailed()
        fun onCancel()
    }

    fun release() {
        // Disposes the same subscriptions as detaching, for callers that finish with the view
        // earlier.
        disposables.dispose()
    }
}
