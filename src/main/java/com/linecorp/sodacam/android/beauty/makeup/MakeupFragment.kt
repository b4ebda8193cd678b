/*
 * Runs the camera's makeup tab, with a first-depth list of makeup parts and, after a part is
 * tapped, a second-depth list of that part's contents plus an optional category strip and a flip
 * button. onCreateView looks up the views, then onActivityCreated wires the adapters, click
 * listeners and Rx streams, so those init steps rely on the lateinit views already being set. Taps
 * go into CameraMakeUpViewModel, and its streams push rebuilt lists back into the adapters and
 * drive the shared seek bar, the downloading overlay and the reset button through
 * TabFragmentListener. All state sits in activity-scoped view models shared with the other camera
 * fragments, and the part list's scroll state is kept in BeautyViewModel across fragment
 * instances.
 */
package com.linecorp.sodacam.android.beauty.makeup

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.beauty.Beauty2DepthType
import com.linecorp.sodacam.android.beauty.BeautyViewModel
import com.linecorp.sodacam.android.beauty.TabFragmentListener
import com.linecorp.sodacam.android.beauty.face.shape.HorizontalRecyclerViewItemDecoration
import com.linecorp.sodacam.android.beauty.makeup.detail.ContentUiModel
import com.linecorp.sodacam.android.beauty.makeup.detail.MakeupContentCategoryAdapter
import com.linecorp.sodacam.android.beauty.makeup.detail.MakeupContentHelper
import com.linecorp.sodacam.android.beauty.start1DepthListAnimation
import com.linecorp.sodacam.android.beauty.start2DepthAnimation
import com.linecorp.sodacam.android.camera.CameraRatioViewModel
import com.linecorp.sodacam.android.camera.CameraSeekBarViewModel
import com.linecorp.sodacam.android.camera.FoldStateViewModel
import com.linecorp.sodacam.android.camera.model.AspectRatioType
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityModeViewModel
import com.linecorp.sodacam.android.camera.view.centerlayout.PreviewTooltipViewModel
import com.linecorp.sodacam.android.camera.viewmodel.CameraActivityViewModel
import com.linecorp.sodacam.android.camera.viewmodel.ColorLightViewModel
import com.linecorp.sodacam.android.ep.photo.portrait.feature.makeup.EPMakeupContentListAdapter
import com.linecorp.sodacam.android.infra.widget.CenterLayoutManager
import com.linecorp.sodacam.android.style.StyleViewModel
import com.fendezo.common.beauty.domain.BeautyResources as BeautyDomainRepository
import com.fendezo.common.beauty.domain.MakeupType
import com.fendezo.common.beauty.domain.model.Content
import com.fendezo.common.beauty.domain.model.Makeup
import com.fendezo.common.beauty.domain.model.MenuType
import com.fendezo.common.beauty.domain.model.SubContent
import com.fendezo.soda.android.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.SerialDisposable
import kotlin.math.max
import unnamed.AnalyticsLogger
import unnamed.BeautyKeyNames
import unnamed.DensityUtils
import unnamed.FeatureFlags
import unnamed.PairUtils
import unnamed.ResourceStrings
import unnamed.RxUtils
import unnamed.ScreenUtils
import unnamed.CustomToast as ToastBuilder

class MakeupFragment : Fragment() {
    private val beautyViewModel: BeautyViewModel by activityViewModels()
    private val cameraSeekBarViewModel: CameraSeekBarViewModel by activityViewModels()
    private val foldStateViewModel: FoldStateViewModel by activityViewModels()
    private val cameraRatioViewModel: CameraRatioViewModel by activityViewModels()
    private val qualityModeViewModel: QualityModeViewModel by activityViewModels()

    private val colorLightViewModel: ColorLightViewModel by activityViewModels()
    /**
     * The factory lambda runs only on first access of this lazy delegate, so reading
     * cameraActivityViewModel inside it works even though that property is declared further down.
     */
    private val styleViewModel: StyleViewModel by activityViewModels {
        StyleViewModel.Factory(
            false,
            cameraActivityViewModel.runMode.runMode.isPreviewCamera()
        )
    }
    private val makeupViewModel: CameraMakeUpViewModel by activityViewModels()
    private val previewTooltipViewModel: PreviewTooltipViewModel by activityViewModels()
    private val cameraActivityViewModel: CameraActivityViewModel by activityViewModels()

    /**
     * The three adapters are created once per fragment instance and keep their items when the
     * views are inflated again.
     */
    private val makeupListAdapter: MakeupListAdapter = MakeupListAdapter()
    private val makeupContentListAdapter: EPMakeupContentListAdapter =
        EPMakeupContentListAdapter()
    private val contentCategoryAdapter: MakeupContentCategoryAdapter =
        MakeupContentCategoryAdapter()

    /**
     * compositeDisposable holds the subscriptions that live as long as the fragment,
     * makeupContentCompositeDisposable holds only those for the part whose content list is open,
     * and selectMCItemDisposable is a SerialDisposable that holds one content download at a time.
     */
    private val compositeDisposable: CompositeDisposable = CompositeDisposable()
    private val makeupContentCompositeDisposable: CompositeDisposable = CompositeDisposable()
    private var selectMCItemDisposable = SerialDisposable()

    private lateinit var makeupRecyclerView: RecyclerView
    private lateinit var makeupContentRecyclerView: RecyclerView
    private lateinit var contentCategoryRecyclerView: RecyclerView

    private lateinit var makeupContentViewGroup: ViewGroup
    private lateinit var contentsLayout: View
    private lateinit var downloadingIcon: View
    private lateinit var downloadView: View
    private lateinit var flipButtonViewGroup: ViewGroup
    private lateinit var flipImageView: ImageView
    /**
     * These stay null until initRecyclerViews runs, which is why onDestroy uses a safe call when
     * it saves the list state.
     */
    private var makeupLayoutManager: CenterLayoutManager? = null
    private var makeupContentLayoutManager: CenterLayoutManager? = null
    private var listener: TabFragmentListener? = null
    /**
     * Lazy because requireContext() throws if it is called before the fragment is attached.
     */
    private val beautyResourceHelper: BeautyDomainRepository by lazy {
        BeautyDomainRepository(requireContext())
    }

    /**
     * Rebuilt on every read from the current run mode, giving "GCT:preview" for the preview camera
     * and "GCT:main" otherwise; it is appended to click log labels and passed to the view model in
     * onCreateView.
     */
    private val nClickGct: String
        get() {
            return "GCT:" + if (cameraActivityViewModel.runMode.runMode.isPreviewCamera()) {
                "preview"
            } else {
                "main"
            }
        }

    /**
     * Clears every makeup selection in the view model and rebuilds the part list so that its item
     * states match the cleared selections.
     */
    fun reset() {
        makeupViewModel.resetAll()
        makeupListAdapter.setItems(makeupViewModel.createMakeupItemList())
    }

    /**
     * Runs each time a part's content list opens, and collects the subscriptions for that part in
     * makeupContentCompositeDisposable.
     */
    private fun initMakeupContentViewModel(makeup: Makeup) {
        makeupContentCompositeDisposable.clear()
        // combineLatest emits only after every source has emitted once, so content and subcontent
        // start with NONE to avoid blocking on a first selection, while style, category and
        // refresh must each emit; only style and content are kept, and the other three sources
        // just trigger a rebuild.
        makeupContentCompositeDisposable.add(
            Observable.combineLatest(
                makeupViewModel.selectedContentStyle
                    .distinctUntilChanged(),
                makeupViewModel.onSelectedMakeupContent
                    .distinctUntilChanged()
                    .startWith(Content.NONE),
                makeupViewModel.onSelectedMakeupSubContent
                    .distinctUntilChanged()
                    .startWith(SubContent.NONE),
                makeupViewModel.getSelectedContentCategory()
                    .distinctUntilChanged(),
                makeupViewModel.onRefreshMakeupContentList
            ) { contentStyle, content, _, _, _ ->
                PairUtils.pairOf(contentStyle, content)
            }.filter {
                // Combined events can still arrive after the user has gone back to the part list
                // and selectedMakeup is null, and those events are dropped here.
                makeupViewModel.selectedMakeup != null
            }.subscribe {
                val (contentStyle, content) = it
                // With style NONE and content NONE the value is false and the seek bar is hidden;
                // if either one is set, the value is true.
                val isRecordable = !contentStyle.isNone() || !content.isNone()

                makeupContentListAdapter.submitList(makeupViewModel.createMakeupContentUiItemList().toMutableList())
                contentCategoryAdapter.submitList(makeupViewModel.createContentCategoryList())
                // For the beauty mark, a content id of 0 dims the flip button to 0.3 alpha and
                // disables it, and any other id restores it.
                if (makeupViewModel.selectedMakeup?.keyName == MakeupType.BEAUTY_MARK.getKeyName()) {
                    if (content.id == 0L) {
                        flipButtonViewGroup.alpha = 0.3f
                        flipButtonViewGroup.isEnabled = false
                    } else {
                        flipButtonViewGroup.alpha = 1f
                        flipButtonViewGroup.isEnabled = true
                    }
                }

                // The seek bar appears only when there is something to adjust and the second depth
                // is visible; the default mark uses the content when one is set and falls back to
                // the style.
                if (isRecordable && beautyViewModel.is2DepthListVisibleValue()) {
                    makeupViewModel.selectedMakeup?.let { selectedMakeup ->
                        cameraSeekBarViewModel.emitVisibility(View.VISIBLE, true)
                        cameraSeekBarViewModel.getDefaultValueSubject()!!.onNext(
                            makeupViewModel.getDefaultPower(
                                if (!content.isNone()) content else contentStyle
                            )
                        )
                        // Power is scaled to a percentage and truncated by toInt, so 0.659 becomes
                        // 65.
                        cameraSeekBarViewModel.emitProgress(
                            (makeupViewModel.getPower(selectedMakeup) * 100).toInt(),
                            false
                        )
                        cameraSeekBarViewModel.getSeekCompleteSubject().onNext(Unit)
                    }
                } else {
                    cameraSeekBarViewModel.emitVisibility(View.GONE, false)
                }
                listener?.onUpdateResetButtonState()
            }
        )
        // A power change only refreshes the reset button, because the lists do not depend on
        // power.
        makeupContentCompositeDisposable.add(
            makeupViewModel.getOnChangedPower().distinctUntilChanged()
                .filter { makeupViewModel.selectedMakeup != null }
                .subscribe {
                    listener?.onUpdateResetButtonState()
                }
        )

        // The adapter is told which part it shows before the first list is submitted, so the rows
        // render for that part.
        makeupContentListAdapter.setMakeup(makeup)
        makeupContentListAdapter.submitList(makeupViewModel.createMakeupContentUiItemList().toMutableList())
    }

    /**
     * Connects the part list, the category strip and the content list to the view model, and
     * subscribes to the view model's data events that rebuild the part list.
     */
    private fun initMakeupEvents() {
        makeupListAdapter.setMakeupItemClickListener(object : MakeupItemClickListener {

            override fun onItemClick(makeup: Makeup) {
                // setEnableMakeupRecyclerView disables the list when the selected style does not
                // allow makeup, so a tap is logged and acted on only when the list is enabled.
                if (makeupRecyclerView.isEnabled) {
                    FeatureFlags.record(
                        BeautyKeyNames.makeupKeyOf(
                            MenuType.CAMERA,
                            makeup
                        )
                    )
                    AnalyticsLogger.sendClick(
                        "camera",
                        "makeup",
                        "makeupPartBtn",
                        "Makeup_menu:" + makeup.keyName + "," + nClickGct
                    )
                    // The visibility subscriber in initRx reads selectedMakeup to open the content
                    // list, so the part must be stored before the second depth opens.
                    makeupViewModel.selectedMakeup = makeup
                    beautyViewModel.open2Depth(Beauty2DepthType.MAKE_UP)
                }
            }
        })
        contentCategoryAdapter.setContentCategoryClickListener(object :
            MakeupContentCategoryClickListener {

            // The content list is rebuilt for the new category at once, and the scroll to the
            // selected item is posted so the index lookup runs later rather than in the same pass
            // as submitList.
            override fun onItemClick(item: MakeupContentCategory) {
                makeupViewModel.setSelectedContentCategory(item.categoryInfo)
                makeupContentListAdapter.submitList(makeupViewModel.createMakeupContentUiItemList().toMutableList())

                makeupViewModel.selectedMCItem?.let {
                    makeupContentRecyclerView.post {
                        scrollToPosition(it)
                    }
                }
            }
        })
        makeupContentListAdapter.setItemSelectedListener(object : EPMakeupContentListAdapter.OnItemSelectedListener {
            override fun onItemSelected(item: ContentUiModel) {
                // Nothing happens when no part is open.
                val makeup = makeupViewModel.selectedMakeup ?: return

                // maxLayerCount only ever grows: a current value of 2 and content with 3 layers
                // gives 3, while content with 1 layer keeps it at 2.
                if (item is ContentUiModel.ContentItem) {
                    makeupViewModel.selectedMakeup?.maxLayerCount = max(
                        makeupViewModel.selectedMakeup?.maxLayerCount ?: 0,
                        item.content.layers.size
                    )
                }
                // One tap can select several related items; if any of them needs a download, all
                // of them are downloaded together and the selection waits until the download
                // succeeds.
                val selectedItems =
                    MakeupContentHelper.pickItemsOnSelectItem(makeupViewModel, makeup, item)
                for (clicked in selectedItems) {
                    if (MakeupContentHelper.needToDownload(clicked)) {
                        val disposable = RxUtils.applySchedulers(
                            MakeupContentHelper.downloadItems(makeupViewModel, selectedItems)
                        ).subscribe({
                            if (item is ContentUiModel.ContentItem) {
                                makeupViewModel.selectedMakeup?.maxLayerCount = max(
                                    makeupViewModel.selectedMakeup?.maxLayerCount ?: 0,
                                    item.content.layers.size
                                )
                            }
                            makeupViewModel.setSelectedMCItem(item)
                            scrollToPosition(item)
                        }, {
                            makeupContentListAdapter.refreshItem(item)
                            ToastBuilder.create(
                                requireContext(),
                                ResourceStrings.getString(
                                    R.string.common_temporary_error
                                ),
                                2000L,
                                R.layout.toast_error_tooltip

                            ).apply {
                                setGravity(Gravity.CENTER, 0, 0)
                            }.show()
                        })
                        // Only the first item that needs a download starts one, because the return
                        // below ends both the loop and the method.
                        selectMCItemDisposable.set(disposable)
                        makeupContentListAdapter.refreshItem(item)
                        return
                    }
                }

                // When nothing needs downloading, the selection is applied and scrolled to
                // immediately.
                makeupViewModel.setSelectedMCItem(item)
                scrollToPosition(item)
            }
        })

        // Only true values rebuild the part list, so a false value from onDataInitialized is
        // ignored.
        compositeDisposable.add(
            makeupViewModel.onDataInitialized
                .filter { it }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    makeupListAdapter.setItems(makeupViewModel.createMakeupItemList())
                    listener?.onUpdateResetButtonState()
                }
        )

        compositeDisposable.add(
            makeupViewModel.dataChangedEvent
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    makeupListAdapter.setItems(makeupViewModel.createMakeupItemList())
                    listener?.onUpdateResetButtonState()
                }
        )
    }

    /**
     * The part list gets its items here, before onActivityCreated restores its scroll state, so
     * the restore has items to place.
     */
    private fun initRecyclerViews() {
        makeupLayoutManager = CenterLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        makeupRecyclerView.adapter = makeupListAdapter
        makeupRecyclerView.layoutManager = makeupLayoutManager
        makeupListAdapter.setItems(makeupViewModel.createMakeupItemList())

        makeupContentLayoutManager = CenterLayoutManager(
            context,
            RecyclerView.HORIZONTAL,
            false
        )
        makeupContentRecyclerView.run {
            setHasFixedSize(true)
            adapter = makeupContentListAdapter
            layoutManager = makeupContentLayoutManager
            // The last value is half of 8 dp in pixels, using integer division, so 21 px becomes
            // 10.
            addItemDecoration(
                HorizontalRecyclerViewItemDecoration(
                    DensityUtils.dpToPx(10),
                    DensityUtils.dpToPx(10),
                    DensityUtils.dpToPx(8) / 2
                )
            )
        }
    }

    /**
     * Subscribes to the view-model streams that switch between the two list depths, set the aspect
     * ratio and theme, enable the part list, scroll to the selection, and show the downloading
     * overlay and category strip.
     */
    private fun initRx() {
        // distinctUntilChanged runs before the tab filter, so a value that repeats the last one is
        // dropped even when that last value arrived under another tab.
        compositeDisposable.add(
            beautyViewModel.is2DepthListVisible()
                .distinctUntilChanged()
                .filter { beautyViewModel.selectedBeautyTab == BeautyViewModel.Tab.MAKEUP }
                .subscribe { visible ->
                    if (visible) {
                        makeupViewModel.selectedMakeup?.let {
                            showMakeupContentList(it)
                        }
                    } else {
                        showMakeupList()
                    }
                }
        )

        compositeDisposable.add(
            Observable.combineLatest(
                cameraRatioViewModel.observeRatio(),
                foldStateViewModel.getTableModeObservable(),
                colorLightViewModel.enabledStream
            ) { ratio, isFolding, isColorLight ->
                if ((isFolding && ratio.bgTransparent) || isColorLight) {
                    AspectRatioType.ONE_TO_ONE
                } else {
                    ratio
                }
            }.distinctUntilChanged()
                .subscribe { ratioType ->
                    makeupListAdapter.aspectRatioType = ratioType
                    contentCategoryAdapter.setAspectRatioType(ratioType)
                    makeupContentListAdapter.setAspectRatioType(ratioType)

                    // The white flip icon is used whenever the resulting ratio type has a
                    // transparent background.
                    if (ratioType.bgTransparent) {
                        flipImageView.setImageResource(R.drawable.makeup_flip_icon_white)
                    } else {
                        flipImageView.setImageResource(R.drawable.makeup_flip_icon)
                    }
                }
        )

        compositeDisposable.add(
            styleViewModel.styleChangeSubject
                .map { it.second.isMakeupEnabled() }
                .distinctUntilChanged()
                .subscribe {
                    setEnableMakeupRecyclerView(it)
                }
        )

        RxUtils.addTo(
            makeupViewModel.scrollToSelectedItemEvent.subscribe {
                // A scroll request is handled only while the beauty list is visible and the makeup
                // tab is selected.
                if (beautyViewModel.isBeautyListVisible() && beautyViewModel.selectedBeautyTab == BeautyViewModel.Tab.MAKEUP) {
                    scrollToSelectedPosition()
                }
            },
            compositeDisposable
        )

        RxUtils.addTo(
            RxUtils.applySchedulers(
                qualityModeViewModel.modeObservable.distinctUntilChanged()
            ).subscribe { mode ->
                makeupListAdapter.isBlackTheme = mode == QualityMode.HIGH_QUALITY || mode.isIPhoneMode()
                makeupContentListAdapter.setBlackTheme(mode == QualityMode.HIGH_QUALITY || mode.isIPhoneMode())
            },
            compositeDisposable
        )

        // The overlay shows only for a download that runs before the first load completes:
        // downloading true with isLoadedOnce true gives false, so later downloads do not cover the
        // panel.
        RxUtils.addTo(
            Observable.combineLatest(
                makeupViewModel.isDownloading,
                makeupViewModel.isLoadedOnce
            ) { isDownloading, isLoadedOnce ->
                isDownloading && !isLoadedOnce
            }.observeOn(AndroidSchedulers.mainThread())
                .subscribe(::showDownloadingView),
            compositeDisposable
        )

        // The category strip is shown only while the makeup second depth is open and the view
        // model reports more than one category; neither value alone is enough.
        RxUtils.addTo(
            Observable.combineLatest(
                beautyViewModel.is2DepthListVisible()
                    .distinctUntilChanged()
                    .filter { beautyViewModel.selectedBeautyTab == BeautyViewModel.Tab.MAKEUP },
                makeupViewModel.isContentCategoryVisible
                    .observeOn(AndroidSchedulers.mainThread())
            ) { isMakeup2DepthVisible, hasMultipleContentCategories ->
                isMakeup2DepthVisible && hasMultipleContentCategories
            }.subscribe { visible ->
                contentCategoryRecyclerView.visibility = if (visible) View.VISIBLE else View.GONE
            },
            compositeDisposable
        )
    }

    /**
     * indexOf returns a negative number when the model is not in the current list, and then no
     * scroll happens; otherwise the item is centred by a posted smooth scroll.
     */
    private fun scrollToPosition(uiModel: ContentUiModel) {
        if (makeupViewModel.selectedMakeup != null) {
            val index = makeupContentListAdapter.indexOfItem(uiModel)
            if (index >= 0) {
                makeupContentLayoutManager?.setCenterScroll(true)
                makeupContentRecyclerView.post {
                    makeupContentRecyclerView.smoothScrollToPosition(index)
                }
            }
        }
    }

    private fun scrollToSelectedPosition() {
        makeupViewModel.selectedMCItem?.let {
            scrollToPosition(it)
        }
    }

    /**
     * A disabled list is drawn at 40% opacity and ignores taps through the isEnabled check in
     * onItemClick.
     */
    private fun setEnableMakeupRecyclerView(enableRecyclerView: Boolean) {
        if (enableRecyclerView) {
            makeupRecyclerView.isEnabled = true
            makeupRecyclerView.alpha = 1f
        } else {
            makeupRecyclerView.isEnabled = false
            makeupRecyclerView.alpha = 0.4f
        }
    }

    /**
     * INVISIBLE, rather than GONE, keeps the contents layout's space while the overlay covers it.
     */
    internal fun showDownloadingView(isDownloading: Boolean) {
        if (isDownloading) {
            contentsLayout.visibility = View.INVISIBLE
            downloadView.visibility = View.VISIBLE
        } else {
            contentsLayout.visibility = View.VISIBLE
            downloadView.visibility = View.GONE
        }
    }

    /**
     * The adapter is attached again and the content subscriptions are rebuilt before the list
     * animates in, so the first emission fills the new list.
     */
    private fun showMakeupContentList(makeup: Makeup) {
        makeupContentRecyclerView.adapter = makeupContentListAdapter
        initMakeupContentViewModel(makeup)

        flipButtonViewGroup.visibility =
            if (makeup.keyName == MakeupType.BEAUTY_MARK.getKeyName()) View.VISIBLE else View.GONE
        start1DepthListAnimation(makeupRecyclerView, View.GONE)
        start2DepthAnimation(makeupContentViewGroup, View.VISIBLE)
        listener?.onUpdateResetButtonState()

        // The title is empty when the part has more than one category; otherwise it is the part's
        // own title string.
        listener?.on2DepthListShown(
            if (makeup.contentCategories.size > 1) {
                ""
            } else {
                ResourceStrings.getString(beautyResourceHelper.getMakeupStringId(makeup))
            }
        )

        scrollToSelectedPosition()
    }

    /**
     * Resets VIP content, animates back to the part list and rebuilds it; passing null rather than
     * an empty string tells the listener that the second depth has closed.
     */
    private fun showMakeupList() {
        makeupViewModel.resetVipContent()
        start2DepthAnimation(makeupContentViewGroup, View.GONE)
        start1DepthListAnimation(makeupRecyclerView, View.VISIBLE)
        makeupListAdapter.setItems(makeupViewModel.createMakeupItemList())
        listener?.onUpdateResetButtonState()
        listener?.on2DepthListShown(null)
    }

    /**
     * Runs after onCreateView, so every lateinit view is set by now; the list state that onDestroy
     * saved into BeautyViewModel is restored after initRecyclerViews has filled the list.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initRecyclerViews()
        initMakeupEvents()
        initRx()
        listener?.onUpdateResetButtonState()
        beautyViewModel.makeupListState?.let {
            makeupLayoutManager?.onRestoreInstanceState(it)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_beauty_2depth, container, false)
        makeupRecyclerView = view.findViewById<RecyclerView>(R.id.one_depth_list_view)!!.apply {
            // The part list gets 7 dp of padding on the left and 18 dp on the right.
            setPadding(DensityUtils.dpToPx(7f), 0, DensityUtils.dpToPx(18f), 0)
        }
        contentCategoryRecyclerView = view.findViewById<RecyclerView>(R.id.category_list_view)!!.apply {
            adapter = contentCategoryAdapter
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            addItemDecoration(
                HorizontalRecyclerViewItemDecoration(
                    DensityUtils.dpToPx(10),
                    DensityUtils.dpToPx(10),
                    DensityUtils.dpToPx(10) / 2
                )
            )
        }
        // The click-log label is handed to the view model here, while the camera run mode is
        // already known.
        makeupViewModel.setNClickGct(nClickGct)
        makeupContentRecyclerView = view.findViewById(R.id.two_depth_list_view)!!
        makeupContentViewGroup = view.findViewById(R.id.two_depth_list_layout)!!
        flipButtonViewGroup =
            view.findViewById<ViewGroup>(R.id.beauty_flip_layout)!!.apply {
                // Each tap toggles the selected state and passes it on as the horizontal flip
                // flag, so the first tap turns flipping on.
                setOnClickListener {
                    isSelected = !isSelected
                    makeupViewModel.setFlipHorizontally(isSelected)
                }
            }
        flipImageView = view.findViewById(R.id.flip_image)!!
        contentsLayout = view.rootView.findViewById(R.id.contents_layout)!!
        downloadView = view.rootView.findViewById<View>(R.id.beauty_downloading_view)!!.apply {
            isClickable = true
            isFocusable = true
        }
        downloadingIcon = view.rootView
            .findViewById<View>(R.id.downloading_icon)!!.apply {
                // The progress animation is attached here, so it is already in place when the
                // overlay becomes visible.
                setAnimation(AnimationUtils.loadAnimation(SodaApplication.getContext(), R.anim.downloading_progress_anim))
            }
        // This sets the overlay's first state before the combined stream in initRx delivers its
        // first value.
        showDownloadingView(makeupViewModel.isLoadedOnce.value == false)
        return view
    }

    /**
     * All subscriptions end here, including any pending download, and the part list's scroll state
     * is stored in BeautyViewModel so the next instance can restore it.
     */
    override fun onDestroy() {
        compositeDisposable.dispose()
        selectMCItemDisposable.set(null)
        makeupContentCompositeDisposable.dispose()
        beautyViewModel.makeupListState = makeupLayoutManager?.onSaveInstanceState()
        super.onDestroy()
    }

    /**
     * The listener is always called with a safe call, so any event that happens before it is set
     * is simply not reported.
     */
    fun setListener(listener: TabFragmentListener) {
        this.listener = listener
    }

    companion object {

        private const val TUTORIAL_VIDEO_NAME = "makeup_tutorial.mp4"
        const val TAG = "MakeupFragment"
    }
}
