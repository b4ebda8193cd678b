/*
 * Shows one studio category's templates in a two-column staggered grid. Pages are loaded through
 * the list view model, the styles they reference are preloaded, and the results become adapter
 * items with an optional leading banner. Scroll listeners drive paging, exposure logging and
 * remembering the last item the user scrolled to, which is restored after the first load. Click
 * listeners send templates, banners and link contents to the navigator, and like toggles update
 * the provider, the like category and the server in turn. Rx streams from three view models
 * trigger refreshes, scroll-to-top and scheme opens, all held in one CompositeDisposable that is
 * cleared with the view.
 */
package com.linecorp.sodacam.android.studio.list

import android.graphics.Rect
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.bumptech.glide.Glide
import com.linecorp.kuru.VoidType
import com.linecorp.sodacam.android.camera.eventcamera.EventEnterType
import com.linecorp.sodacam.android.camera.model.Banner
import com.linecorp.sodacam.android.camera.viewmodel.GNBMenuType
import com.linecorp.sodacam.android.scheme.SchemeRouter2 as SchemeLauncher
import com.linecorp.sodacam.android.scheme.SchemeRouter
import com.linecorp.sodacam.android.sodacam.databinding.FragmentStudioContentsBinding
import com.linecorp.sodacam.android.studio.data.Category
import com.linecorp.sodacam.android.studio.data.FixedTemplateOrder
import com.linecorp.sodacam.android.studio.data.Template
import com.linecorp.sodacam.android.studio.list.viewholder.BaseStudioViewHolder
import com.linecorp.sodacam.android.studio.list.viewholder.StudioLinkContentViewHolder
import com.linecorp.sodacam.android.studio.list.viewholder.StudioTemplateViewHolder
import com.linecorp.sodacam.android.studio.list.viewmodel.FeedSharedViewModel
import com.linecorp.sodacam.android.studio.list.viewmodel.FeedViewModel
import com.linecorp.sodacam.android.studio.list.viewmodel.StudioTemplateListViewModel
import com.linecorp.sodacam.android.studio.search.StudioTemplateSearchActivity
import com.linecorp.sodacam.android.utils.CustomAlertDialog
import com.fendezo.soda.android.R
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.util.Collections
import java.util.concurrent.TimeUnit
import unnamed.MainThreadRunner as ActionExecutor
import unnamed.BannerWrapper as BannerItem
import unnamed.AppGraph as DataManager
import unnamed.DisplayUtils
import unnamed.EventLogger
import com.linecorp.sodacam.android.studio.StudioCacheManager as LikedTemplateStore
import unnamed.NetworkUtils
import com.linecorp.apiSycn.StudioSynchronize as StudioApi
import unnamed.StudioItem
import unnamed.StudioModelProvider
import unnamed.StudioRecommendItem
import com.linecorp.sodacam.android.mvp.studio.StudioRootPresenter
import unnamed.StudioTemplateClickListener
import unnamed.TemplateClickListener as StudioTemplateNavigator
import unnamed.TemplateFileLocator as TemplateFileManager
import unnamed.TemplateItem
import com.linecorp.sodacam.android.utils.addTo
import unnamed.applySchedulers as toUiObservable
import unnamed.applySchedulers as toUiSingle
import unnamed.DensityUtils

/**
 * The host must assign studioModelProvider before the view is created, because initUi starts the
 * first load at once and loadTemplates reads it. presenter and positionListener are optional:
 * clicks do nothing while presenter is null, and no position is saved or restored without a
 * listener.
 */
class StudioTemplateListFragment : Fragment() {
    /**
     * Cleared rather than disposed in onDestroyView, so the same container can hold the
     * subscriptions of a recreated view.
     */
    private val disposables = CompositeDisposable()
    private val listViewModel by viewModels<StudioTemplateListViewModel>()
    /**
     * Lazy, so the parent chain is read on first use, after the fragment is attached, and not at
     * construction.
     */
    private val feedViewModel by lazy { createFeedViewModel() }
    private val feedSharedViewModel by activityViewModels<FeedSharedViewModel>()

    /**
     * Read only once, in bindViewModels, so a subject set after the view is created is not
     * observed until the view is created again.
     */
    internal var refreshSubject: PublishSubject<VoidType>? = null

    private lateinit var binding: FragmentStudioContentsBinding
    private lateinit var templatesAdapter: StudioTemplatesAdapter
    /**
     * Keyed by template id. It is filled on an IO thread by prefetchFrameImages and read on the
     * main thread through the adapter's provider, which is why the map is synchronized.
     */
    private val frameCache: MutableMap<Long, AnimationDrawable> =
        Collections.synchronizedMap(mutableMapOf<Long, AnimationDrawable>())
    var presenter: StudioTemplateNavigator? = null
    var positionListener: PositionListener? = null
    lateinit var studioModelProvider: StudioModelProvider

    /**
     * Scratch rectangles reused by isViewVisible; scrollToPositionOnScroll reads them right after
     * that call to work out its offset.
     */
    private val visibleRect = Rect()
    private val itemRect = Rect()
    /**
     * Records the adapter position of the template last sent to the event camera from a list
     * click.
     */
    private var pendingPosition: Int = RecyclerView.NO_POSITION

    /**
     * Parsed from the arguments on every access; without arguments it falls back to a fresh
     * Category().
     */
    val category: Category
        get() = arguments?.getParcelable<Category>(KEY_STUDIO_CATEGORY) ?: Category()

    companion object {
        private const val KEY_STUDIO_CATEGORY = "keyStudioCategory"
        // Id of the category whose templateIds list updateLike edits when a like is added or
        // removed.
        private const val LIKE_CATEGORY_ID = 10000L

        fun newInstance(category: Category) = StudioTemplateListFragment().apply {
            arguments = Bundle().apply {
                putParcelable(KEY_STUDIO_CATEGORY, category)
            }
        }
    }

    /**
     * Host-supplied memory of the last item per category. The ids are saved after a drag-started
     * scroll settles and read after the first page loads to restore the scroll position.
     */
    interface PositionListener {
        fun getLastItemId(categoryId: Long): Long

        fun saveLastItemId(categoryId: Long, itemId: Long)
    }

    fun setRefreshSubject(subject: PublishSubject<VoidType>?) {
        refreshSubject = subject
    }

    private fun createFeedViewModel(): FeedViewModel {
        // Shared with the grandparent fragment when there is one
        val root: Fragment = parentFragment?.parentFragment ?: this
        // All list fragments under the same grandparent get one FeedViewModel, so refresh and
        // scheme requests reach every sibling. If there is no grandparent, this fragment is its
        // own scope.
        return ViewModelProvider(root).get(FeedViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentStudioContentsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initUi runs first because it creates templatesAdapter and starts loading, and the
        // subscriptions made next use the adapter when they fire.
        initUi()
        bindViewModels()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        disposables.clear()
    }

    override fun onPause() {
        super.onPause()
        // Replaces the leading item with the provider's current banner for this category, but only
        // when the provider has one.
        refreshBanner()
    }

    override fun onResume() {
        super.onResume()
        // Reapplies likes on every resume, so changes recorded in LikedTemplateStore while the
        // fragment was hidden show up.
        updateLikeStates()
    }

    /**
     * For the like category, rebuilds the whole list from the store as a first fetch, which
     * re-adds the banner and reshuffles the recommendation rows. For any other category, it only
     * pushes the stored like map into the provider and refreshes the adapter.
     */
    fun updateLikeStates() {
        if (listViewModel.isLikeCategory()) {
            val templates = LikedTemplateStore.getLikeTemplates()
            submitTemplates(templates, true, false, emptyList())
        } else {
            applyLikeStates()
        }
    }

    fun logBannerView() {
        // submitTemplates inserts a banner only at index 0, so an empty adapter or a non-banner
        // first item means no banner is shown.
        if (templatesAdapter.itemCount == 0) return
        val item = templatesAdapter.getItem(0)
        if (item !is BannerItem) return

        val banner: Banner = item.banner
        EventLogger.send("studiocamera", "banner", "view", "BN:" + banner.id)
    }

    private fun bindViewModels() {
        refreshSubject?.let { subject ->
            disposables.add(subject.toUiObservable().subscribe {
                updateLikeStates()
            })
        }

        feedViewModel.refreshObservable
            .toUiObservable()
            .subscribe {
                // A feed-wide refresh sends every sibling list back to its first item.
                scrollToTop()
            }
            .addTo(disposables)

        feedSharedViewModel.triggerObservable
            .toUiObservable()
            .subscribe {
                updateLikeStates()
            }
            .addTo(disposables)

        listViewModel.contentViewSubject
            .debounce(1, TimeUnit.SECONDS)
            .toUiObservable()
            .subscribe({
                // debounce turns a burst of scroll callbacks into one exposure log, sent one
                // second after the last one. Continuous scrolling for three seconds yields a
                // single log. Errors are swallowed.
                logListExposure()
            }, {
            })
            .addTo(disposables)

        // Open the template requested by a scheme once this category has finished loading
        Observable.combineLatest(
            listViewModel.loadingSubject.filter { it },
            feedViewModel.schemeTemplateObservable,
            BiFunction { _: Boolean, schemeTemplate: Triple<Long, Long, Long> -> schemeTemplate }
        )
            .filter { it.first == category.id }
            .toUiObservable()
            .subscribe({
                // combineLatest fires only after a true on loadingSubject and a scheme triple have
                // both arrived; the filter keeps triples whose first value is this category's id.
                // Because openSchemeTemplate then resets the triple to -1, a later load combines
                // with that reset value and is filtered out, unless this category's id is itself
                // -1.
                openSchemeTemplate(it)
            }, { throwable ->
                throwable.printStackTrace()
            })
            .addTo(disposables)
    }

    /**
     * The second value is the template id, where -1 means no template, and the third is passed
     * only to camera templates. The template is looked up among the items already in the adapter,
     * so an id that is not on a loaded page opens nothing. The scheme request is cleared in every
     * case.
     */
    private fun openSchemeTemplate(schemeTemplate: Triple<Long, Long, Long>) {
        val templateId = schemeTemplate.second
        val schemeValue = schemeTemplate.third
        if (templateId != -1L) {
            val template = templatesAdapter.collectTemplates().firstOrNull { it.id == templateId }
            if (template != null) {
                // Camera templates go to the camera, link templates to the template viewer with no
                // thumbnail view, and all other templates to the event camera with the SCHEME
                // entry type.
                if (template.isCameraTemplate) {
                    presenter!!.onClickCameraTemplate(template, category.id, schemeValue)
                } else if (template.isLink()) {
                    presenter!!.onClickTemplate(
                        template.id,
                        category.id,
                        templatesAdapter.collectTemplates(),
                        null,
                        0L,
                        false
                    )
                } else {
                    presenter!!.onClickEventCamera(
                        template,
                        templatesAdapter.collectTemplates(),
                        category.id,
                        EventEnterType.SCHEME,
                        true
                    )
                }
            }
        }
        // Resetting all three values stops the same template from reopening when combineLatest
        // emits again after a later load.
        feedViewModel.setSchemeTemplate(-1L, -1L, -1L)
    }

    private fun initUi() {
        setupRefresh()

        // Retry repeats the full first-page load, including the category setup in loadTemplates.
        binding.layoutNetworkFail.retryButton.setOnClickListener { loadTemplates() }

        binding.contentsRecyclerView.apply {
            val adapterListener = createAdapterListener()
            val linkAdapterListener = createLinkAdapterListener()

            templatesAdapter = StudioTemplatesAdapter(
                Glide.with(this@StudioTemplateListFragment),
                adapterListener,
                linkAdapterListener
            )
            // The adapter asks for frames by template id when it needs them; this returns null
            // until prefetchFrameImages has cached that template.
            templatesAdapter.setAnimationDrawableProvider(object : StudioTemplatesAdapter.AnimationDrawableProvider {
                override fun getAnimationDrawable(templateId: Long): AnimationDrawable? = frameCache[templateId]
            })

            // With the item animator removed, in-place like toggles and banner swaps redraw
            // without change animations.
            itemAnimator = null
            adapter = templatesAdapter
            setHasFixedSize(false)

            // Two vertical spans. Full-span items are decided by the adapter's isFullSpan, which
            // the decoration below also uses.
            val layoutManager = StaggeredGridLayoutManager(
                2,
                StaggeredGridLayoutManager.VERTICAL
            )
            setLayoutManager(layoutManager)
            addItemDecoration(
                object : RecyclerView.ItemDecoration() {
                    // Converted to pixels once, when the decoration is created, and not on each
                    // layout pass.
                    private val MARGIN_H10 = DensityUtils.dpToPx(10f)
                    private val MARGIN_H10_END = DensityUtils.dpToPx(10f)
                    private val COL_MARGIN = DensityUtils.dpToPx(9f)
                    private val P_LEFT_RIGHT = DensityUtils.dpToPx(24f)
                    private val P_BOTTOM = DensityUtils.dpToPx(10f)

                    override fun getItemOffsets(
                        outRect: Rect,
                        view: View,
                        parent: RecyclerView,
                        state: RecyclerView.State
                    ) {
                        val adapterPosition = parent.getChildViewHolder(view).adapterPosition
                        val col =
                            (view.layoutParams as StaggeredGridLayoutManager.LayoutParams).spanIndex
                        val left: Int
                        val right: Int
                        val bottom: Int
                        // Full-span items get 8dp on both sides and 10dp below. Grid cells get
                        // 10dp on their outer edge and half of 9dp on the inner edge, so two
                        // neighbours leave about 9dp between them, and 24dp below. If dpToPx(9f)
                        // returns 18, each inner edge gets 9 pixels.
                        if (templatesAdapter.isFullSpan(adapterPosition)) {
                            left = DensityUtils.dpToPx(8f)
                            right = left
                            bottom = P_BOTTOM
                        } else {
                            left = if (col % 2 == 0) MARGIN_H10 else COL_MARGIN / 2
                            right = if (col % 2 == 0) COL_MARGIN / 2 else MARGIN_H10_END
                            bottom = P_LEFT_RIGHT
                        }
                        // Rect's set operator: left, top, right, then bottom; the top offset is
                        // always 0.
                        outRect[left, 0, right] = bottom
                    }
                }
            )

            // Every scroll callback feeds the debounced exposure stream. Paging starts when the
            // furthest last-visible position across both spans reaches the last adapter index.
            // With 20 items and last positions [18, 19], the maximum 19 is at least 19, so the
            // next page is requested.
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    listViewModel.contentViewSubject.onNext(Unit)
                    val lastVisibleItemPosition =
                        layoutManager.findLastVisibleItemPositions(null).maxOrNull() ?: return
                    // Request the next page once the end of the list is reached
                    if (lastVisibleItemPosition >= templatesAdapter.itemCount - 1
                        && !listViewModel.loading.get()
                    ) {
                        // The flag is set before the request so later scroll callbacks do not
                        // start a second page load; loadMoreTemplates clears it on success and on
                        // error.
                        listViewModel.loading.set(true)
                        loadMoreTemplates()
                    }
                }
            })

            // Saves a position only for scrolls that began with a drag, so a fling after a drag
            // counts, while a scroll that never passed through DRAGGING, such as scrollToTop or
            // the restore scroll, does not overwrite the saved item.
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                private var isDragged = false

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                            isDragged = true
                        }
                        return
                    }
                    // Remember the first fully visible item after a user scroll
                    if (isDragged) {
                        (recyclerView.layoutManager as? StaggeredGridLayoutManager)?.let { manager ->
                            val position = manager.findFirstCompletelyVisibleItemPositions(null)
                                .firstOrNull { it >= 0 } ?: -1
                            // A span with no fully visible item reports a negative position, so
                            // the first span that has one is used. The position is also checked
                            // against the adapter size before its item id is read.
                            if (position >= 0 && position < templatesAdapter.itemCount) {
                                val itemId = templatesAdapter.getItemId(position)
                                positionListener?.saveLastItemId(category.id, itemId)
                            }
                        }
                    }
                    // Cleared on every idle state, so the next scroll must begin with its own drag
                    // to be recorded.
                    isDragged = false
                }
            })

            (this.itemAnimator as? DefaultItemAnimator)?.apply {
                supportsChangeAnimations = false
            }
        }

        // Called last, after the adapter, layout manager and scroll listeners exist, because the
        // load result is submitted to that adapter.
        loadTemplates()
    }

    private fun createAdapterListener() = object : StudioTemplateClickListener {

        override fun onClickKeyword(keyword: String) {
            StudioTemplateSearchActivity.launchWithKeyword(requireActivity(), keyword)
        }

        override fun onClickBanner(viewModel: BannerItem, i: Int) {
            // Banner, take-button and item clicks share this offline guard: a dialog is shown and
            // no logging or navigation happens. Like clicks have no such guard.
            if (!NetworkUtils.isConnected()) {
                CustomAlertDialog.Builder(requireActivity())
                    .setContentRes(R.string.studio_toast_network_error)
                    .setPositiveButton(R.string.common_ok) { _, _ -> }
                    .show()
                return
            }
            presenter?.let {
                val banner = viewModel.banner
                EventLogger.send("studiocamera", "banner", "click", "BN:" + banner.id)

                it.onClickBanner(banner)
            }
        }

        override fun onClickLike(viewModel: TemplateItem, i: Int) {
            // Feed siblings and the activity-wide model are told first; then the template's
            // current like state is flipped and row i is redrawn.
            feedViewModel.triggerObservable.onNext(Unit)
            feedSharedViewModel.emit()
            updateLike(viewModel.getTemplate(), !viewModel.getTemplate().isLiked)
            templatesAdapter.notifyItemChanged(i)
        }

        override fun onClickTakeButton(viewModel: TemplateItem, i: Int) {
            if (!NetworkUtils.isConnected()) {
                CustomAlertDialog.Builder(requireActivity())
                    .setContentRes(R.string.studio_toast_network_error)
                    .setPositiveButton(R.string.common_ok) { _, _ -> }
                    .show()
                return
            }
            presenter?.let {
                // The item is read again from the adapter at position i instead of using the
                // passed view model. Non-template items are ignored.
                val item = templatesAdapter.getItem(i)
                if (item != null && item is TemplateItem) {
                    EventLogger.send(
                        "studiocamera",
                        "list",
                        "takeBtn",
                        "TP:" + item.getTemplate().id + ",TP_CTGR:" + category.id + ",TP_CLT:"
                    )

                    pendingPosition = i

                    // The whole list of loaded templates goes with the selected one; the entry
                    // type is LIST, and the last argument is false here but true for scheme opens.
                    it.onClickEventCamera(
                        item.getTemplate(),
                        templatesAdapter.collectTemplates(),
                        category.id,
                        EventEnterType.LIST,
                        false
                    )
                }
            }
        }

        override fun onClickItem(viewModel: TemplateItem, i: Int) {
            if (!NetworkUtils.isConnected()) {
                CustomAlertDialog.Builder(requireActivity())
                    .setContentRes(R.string.studio_toast_network_error)
                    .setPositiveButton(R.string.common_ok) { _, _ -> }
                    .show()
                return
            }
            presenter?.let {
                val item = templatesAdapter.getItem(i)
                if (item != null) {
                    // Three branches: camera templates, link templates that pass the thumbnail of
                    // the laid-out row, and every other template, which goes to the event camera.
                    if (item is TemplateItem && item.getTemplate().isCameraTemplate) {
                        it.onClickCameraTemplate(item.getTemplate(), category.id)
                    } else if (item is TemplateItem && item.getTemplate().isLink()) {
                        val viewHolder =
                            binding.contentsRecyclerView.findViewHolderForAdapterPosition(i) as StudioTemplateViewHolder
                        it.onClickTemplate(
                            item.getTemplate().id,
                            category.id,
                            templatesAdapter.collectTemplates(),
                            viewHolder.thumbnail,
                            0L,
                            false
                        )
                    } else if (item is TemplateItem && !item.getTemplate().isLink()) {
                        pendingPosition = i

                        it.onClickEventCamera(
                            item.getTemplate(),
                            templatesAdapter.collectTemplates(),
                            category.id,
                            EventEnterType.LIST,
                            false
                        )
                    }
                    if (item is TemplateItem)
                        // Same format as the other template logs: template 12 in category 3 gives
                        // "TP:12,TP_CTGR:3".
                        EventLogger.send("studiocamera", "list", "template", StringBuffer()
                            .append("TP:").append(item.getTemplate().id.toString()).append(",TP_CTGR:").append(category.id.toString())
                            .toString()
                        )
                }
            }
        }
    }

    /**
     * Handles the link-content rows. Banners open the banner, link templates open the template
     * viewer with the link row's thumbnail, and other templates open their link as a scheme on the
     * main thread.
     */
    private fun createLinkAdapterListener() = object : StudioTemplatesAdapter.LinkContentClickListener {
        override fun onLinkContentClick(viewModel: TemplateItem, i: Int) {

            if (!NetworkUtils.isConnected()) {
                CustomAlertDialog.Builder(requireActivity())
                    .setContentRes(R.string.studio_toast_network_error)
                    .setPositiveButton(R.string.common_ok) { _, _ -> }
                    .show()
                return
            }

            presenter?.let {
                val item = templatesAdapter.getItem(i)
                if (item != null) {
                    if (item is BannerItem) {
                        val banner: Banner = item.banner
                        EventLogger.send("studiocamera", "banner", "click", "BN:" + banner.id)
                        it.onClickBanner(banner)
                    } else if (item is TemplateItem && item.getTemplate().isLink()) {
                        val viewHolder =
                            binding.contentsRecyclerView.findViewHolderForAdapterPosition(i) as StudioLinkContentViewHolder
                        it.onClickTemplate(
                            item.getTemplate().id,
                            category.id,
                            templatesAdapter.collectTemplates(),
                            viewHolder.thumbnailView,
                            0L,
                            false
                        )
                    } else if (item is TemplateItem && !item.getTemplate().isLink()) {
                        ActionExecutor.execute {
                            SchemeLauncher.openScheme(
                                requireActivity(),
                                2,
                                viewModel.getTemplate().link,
                                if (!viewModel.getTemplate().isExternalLink) 1 else 2,
                                GNBMenuType.FEED
                            )
                        }
                    }
                    if (item is TemplateItem) {
                        EventLogger.send(
                            "studiocamera",
                            "list",
                            "template",
                            "TP:" + item.getTemplate().id + ",TP_CTGR:" + category.id
                        )
                    }
                }
            }
        }

    }

    private fun scrollToTop() {
        // Jumps without animation. The drag-only listener above ignores it, so the saved position
        // is kept.
        binding.contentsRecyclerView.layoutManager?.scrollToPosition(0)
    }

    private fun setupRefresh() {
        binding.refreshLayout.apply {
            // Featured categories never get pull-to-refresh; the return leaves setupRefresh, so no
            // refresh listener is set.
            if (category.isFeatured()) {
                isEnabled = false
                return
            }
            setOnRefreshListener {
                refreshTemplates()
            }
        }

    }

    internal fun refreshTemplates() {
        EventLogger.send("studiocamera", "list", "pulltoRefresh", "TP_CTGR:" + category.id)
        // Random-order categories reload from the first page and get a freshly shuffled order. The
        // false sent first is dropped by the scheme stream's filter, so only other subscribers see
        // it.
        if (listViewModel.isRandomOrder) {
            listViewModel.loadingSubject.onNext(false)
            loadTemplates()
            return
        }
        // Other categories keep their items, only redraw the recommendation rows from a reshuffled
        // pool, and stop the spinner at once.
        shuffleTemplates()
        binding.refreshLayout.isRefreshing = false
    }

    private fun logListExposure() {

        // Only the category selected in the shared feed model logs, so siblings that are still
        // attached but hidden stay silent.
        if (feedViewModel.currentCategoryId != listViewModel.categoryId) return
        val exposedTemplateList = mutableListOf<String>()
        var exposedEventName = "TP_CTGR:"
        binding.contentsRecyclerView.apply {
            // Collects the content ids of the attached children, skipping any view holder with id
            // -1, so partly visible rows count as exposed.
            for (i in 0 until childCount) {
                val itemView = getChildAt(i) ?: continue
                val viewHolder = getChildViewHolder(itemView)
                if (viewHolder !is BaseStudioViewHolder<*>) continue
                if (viewHolder.contentId != -1L) {
                    exposedTemplateList.add(viewHolder.contentId.toString())
                }
            }
            // The like category logs as "favorite". Templates 5 and 7 give
            // "TP_CTGR:favorite,TP:5&7", and category 3 with no ids gives "TP_CTGR:3".
            exposedEventName +=
                if (listViewModel.isLikeCategory()) "favorite" else "${category.id}"
            if (exposedTemplateList.isNotEmpty()) {
                exposedEventName += ",TP:${exposedTemplateList.joinToString("&")}"
            }
            EventLogger.send(
                "studiocamera", "list", "contentview",
                exposedEventName
            )
        }
    }

    /**
     * True only when the view lies wholly inside the list in screen coordinates; both rectangles
     * are left filled for the caller.
     */
    private fun isViewVisible(view: View): Boolean {
        binding.contentsRecyclerView.getGlobalVisibleRect(visibleRect)
        view.getGlobalVisibleRect(itemRect)
        return visibleRect.contains(itemRect)
    }

    private fun isPositionVisible(position: Int): Boolean {
        val layoutManager = binding.contentsRecyclerView.layoutManager as StaggeredGridLayoutManager
        val visibleStartPosition = layoutManager.findFirstCompletelyVisibleItemPositions(null).firstOrNull() ?: 0
        val visibleEndPosition = layoutManager.findLastCompletelyVisibleItemPositions(null).lastOrNull() ?: 0
        // The range runs from the first span's first fully visible position to the last span's
        // last one. Spans [4, 5] and [8, 9] give 4..9.
        return position in visibleStartPosition..visibleEndPosition
    }

    private fun loadTemplates() {
        // The category id and provider are set on the view model before loadPage, so the request
        // targets this category.
        listViewModel.categoryId = category.id
        listViewModel.setPresenter(studioModelProvider)

        listViewModel.loadPage()
            // Load the styles referenced by the templates before showing them
            .flatMap { model ->
                val filteredIds = model.templates.filterStyleIds()
                // Styles load only when some internal link carries a numeric style id; the
                // original page model is passed through unchanged either way.
                if (model.templates.isNotEmpty() && filteredIds.isNotEmpty()) {
                    studioModelProvider.loadStyles(filteredIds).map { model }
                } else {
                    Single.just(model)
                }
            }
            .toUiSingle()
            .doOnError {
                // On error, the network-failure layout is shown and the spinner stops. The
                // subscribe error branch only prints the stack trace.
                setLoadingVisible(true)
                binding.refreshLayout.isRefreshing = false
            }
            .subscribe({ data ->
                setLoadingVisible(false)
                // The like category takes its settings from the provider's copy of the category;
                // any other category takes the first category in the response.
                val categoryInfo: Category? = if (listViewModel.isLikeCategory()) {
                    studioModelProvider.findCategory(listViewModel.categoryId)
                } else {
                    data.categories[0]
                }

                listViewModel.isRandomOrder = categoryInfo?.isRandomOrder ?: false
                listViewModel.title = categoryInfo?.title
                listViewModel.subTitle = categoryInfo?.subTitle

                val fixedTemplateOrders = categoryInfo?.fixedTemplateOrders ?: emptyList()
                val newTemplates = data.templates
                if (listViewModel.isLikeCategory()) {
                    // The store is replaced by the server's like list, so updateLikeStates later
                    // rebuilds from the same data.
                    LikedTemplateStore.replaceLikeTemplates(newTemplates)
                }

                // The result is treated as a first fetch, and it is shuffled only for random-order
                // categories.
                submitTemplates(
                    newTemplates.toMutableList(),
                    true,
                    listViewModel.isRandomOrder,
                    fixedTemplateOrders
                )

                // Pull-to-refresh results stay at the top; only non-refresh loads jump back to the
                // saved item. So the spinner check must come before the spinner is cleared below.
                if (!binding.refreshLayout.isRefreshing) {
                    scrollAfterLayout()
                }

                prefetchFrameImagesAsync(newTemplates)

                if (binding.refreshLayout.isRefreshing) {
                    binding.refreshLayout.isRefreshing = false
                }
                // Sent after submitTemplates so a pending scheme request finds its template among
                // the adapter items.
                listViewModel.loadingSubject.onNext(true)
            }) { throwable ->
                throwable.printStackTrace()
            }
            .addTo(disposables)
    }

    /**
     * Follows the same style preload as the first page, but appends without banner, shuffle or
     * fixed order. The loading flag is cleared on both paths, so the next scroll to the end can
     * retry.
     */
    private fun loadMoreTemplates() {
        listViewModel.loadNextPage()
            .flatMap { model ->
                val filteredIds = model.templates.filterStyleIds()
                if (model.templates.isNotEmpty() && filteredIds.isNotEmpty()) {
                    studioModelProvider.loadStyles(filteredIds).map { model }
                } else {
                    Single.just(model)
                }
            }
            .toUiSingle()
            .subscribe({ data ->
                val newTemplates = data.templates
                submitTemplates(newTemplates.toMutableList(), false, false, emptyList())
                prefetchFrameImagesAsync(newTemplates)
                listViewModel.loading.set(false)
            }) {
                listViewModel.loading.set(false)
            }
            .addTo(disposables)
    }

    private fun scrollAfterLayout() {
        // Posted so the lookup runs after the new contents are handed to the RecyclerView.
        // Positions of 0 or below skip scrolling, since the list already starts at the top.
        binding.contentsRecyclerView.post {
            val templateId = positionListener?.getLastItemId(category.id) ?: -1L
            val position = templatesAdapter.indexOfTemplateId(templateId)
            if (position > 0) {
                scrollWhenLaidOut(position)
            }
        }
    }

    private fun scrollWhenLaidOut(position: Int) {
        // Before the list has a size, the scroll waits for one layout change; the listener removes
        // itself, so it fires once.
        if (binding.contentsRecyclerView.width == 0 || binding.contentsRecyclerView.height == 0) {
            binding.contentsRecyclerView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    binding.contentsRecyclerView.removeOnLayoutChangeListener(this)
                    scrollToPositionOnScroll(position)
                }
            })
            return
        }
        scrollToPositionOnScroll(position)
    }

    /**
     * Returns early if the target is already fully visible. Otherwise it installs a one-shot
     * listener and then jumps with offset 0; the listener catches the scroll caused by that jump
     * and corrects it.
     */
    private fun scrollToPositionOnScroll(position: Int) {
        val layoutManager = binding.contentsRecyclerView.layoutManager as StaggeredGridLayoutManager
        if (isPositionVisible(position)) {
            return
        }
        binding.contentsRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Removed first, so the corrective scroll below does not call this listener again.
                binding.contentsRecyclerView.removeOnScrollListener(this)
                val viewHolder = binding.contentsRecyclerView.findViewHolderForAdapterPosition(position)
                if (viewHolder != null && !isViewVisible(viewHolder.itemView)) {
                    // If the item starts above the visible area, the offset is item top minus
                    // visible top: 150 - 200 gives -50. If it ends below, the offset is visible
                    // bottom minus item bottom. Otherwise it is 0.
                    val offset = when {
                        visibleRect.top > itemRect.top -> itemRect.top - visibleRect.top
                        visibleRect.bottom < itemRect.bottom -> visibleRect.bottom - itemRect.bottom
                        else -> 0
                    }
                    layoutManager.scrollToPositionWithOffset(position, offset)
                    return
                }
                // Reached when the holder is not laid out yet or is fully visible; the position is
                // requested again with no offset.
                layoutManager.scrollToPositionWithOffset(position, 0)
            }
        })
        layoutManager.scrollToPositionWithOffset(position, 0)
    }

    /**
     * Swaps the grid for the empty-like message.
     */
    private fun setEmptyState(isEmpty: Boolean) {
        if (isEmpty) {
            binding.contentsRecyclerView.visibility = View.GONE
            binding.likeTemplateEmptyMessage.visibility = View.VISIBLE
        } else {
            binding.contentsRecyclerView.visibility = View.VISIBLE
            binding.likeTemplateEmptyMessage.visibility = View.GONE
        }
    }

    private fun shuffleTemplates() {
        // The pool is shuffled in place, and one cursor is shared by all rows, so rows take
        // consecutive slices of the shuffled pool.
        val selectedTemplateIds = listViewModel.selectedTemplates
        selectedTemplateIds.shuffle()
        var i = 0
        listViewModel.getPageToken().forEach { pageToken ->
            // Each recommendation row gets up to four distinct entries from the shuffled pool
            val newTemplates = mutableListOf<Template>()
            var count = 0
            // When the pool runs out, it is reshuffled and the cursor restarts, skipping entries
            // already in the current row. With a pool of 3, a row takes all 3, reshuffles, finds
            // only duplicates and stops at 3. An empty pool yields an empty row.
            while (count < 4) {
                if (i >= selectedTemplateIds.size) {
                    selectedTemplateIds.shuffle()
                    i = 0
                }
                while (i < selectedTemplateIds.size && selectedTemplateIds[i] in newTemplates) {
                    i++
                }
                if (i >= selectedTemplateIds.size) {
                    break
                }
                newTemplates.add(selectedTemplateIds[i])
                count++
                i++
            }
            val recommendItem = StudioRecommendItem(newTemplates, listViewModel.getRecommendType(), pageToken)
            // Each page token, converted to an Int, names the adapter slot whose recommendation
            // row is replaced.
            templatesAdapter.setKeyword(pageToken.toInt(), recommendItem)
        }
    }

    private fun submitTemplates(
        newTemplates: List<Template>,
        isFirstFetch: Boolean,
        isReload: Boolean, fixedTemplates: List<FixedTemplateOrder>
    ) {
        // Every template is wrapped with the provider's current list item option, so changing that
        // option needs a resubmit to show.
        val contents = mutableListOf<StudioItem>()
        newTemplates.forEach {
            contents.add(TemplateItem(it, studioModelProvider.getListItemOption()))
        }
        // After the shuffle, each fixed template is swapped into its position, in list order, so a
        // later swap can move an item placed by an earlier one. If template 42 is fixed at 0 and
        // lands at index 5, indices 5 and 0 swap. The positions count from before the banner is
        // inserted.
        if (isReload) {
            Collections.shuffle(contents)
            fixedTemplates.forEach {
                var index = -1
                for ((i, content) in contents.withIndex()) {
                    if (content.id == it.templateId) {
                        index = i
                        break
                    }
                }

                Collections.swap(contents, index, it.position.toInt())
            }
        }

        // A first fetch replaces all contents and reshuffles the recommendation rows. The empty
        // message shows only for the like category when the list is empty, so a banner keeps it
        // hidden. Later pages are appended.
        if (isFirstFetch) {
            val banner = studioModelProvider.getBanner(listViewModel.categoryId)
            if (banner != Banner.NULL) {
                contents.add(0, BannerItem(banner))
            }
            templatesAdapter.replaceContents(contents)
            shuffleTemplates()
            setEmptyState(listViewModel.isLikeCategory() && contents.isEmpty())
        } else {
            templatesAdapter.addContents(contents)
        }
    }

    private fun prefetchFrameImagesAsync(templates: List<Template>) {
        // Decoding runs on an IO thread. The full redraw happens on the main thread, and only when
        // a new template was cached, so rows can pick up their frames.
        Single.fromCallable { prefetchFrameImages(templates) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ isNewFetch ->
                if (isNewFetch) {
                    templatesAdapter.notifyDataSetChanged()
                }
            }) { throwable ->
                throwable.printStackTrace()
            }
            .addTo(disposables)
    }

    private fun prefetchFrameImages(newTemplates: List<Template>): Boolean {
        var isNewFetch = false
        newTemplates.forEach { template ->
            if (template.hasFrameAnimation && !frameCache.containsKey(template.id)) {
                val animationDrawable = AnimationDrawable()
                // Files are ordered by File's lexicographic path order, so "frame10.png" sorts
                // before "frame2.png". Only .png and .jpg files become frames, each shown for 100
                // ms.
                TemplateFileManager.getFrameDirectory(template.resourceName).listFiles().sorted().forEach { file ->
                    if (file.name.endsWith(".png") || file.name.endsWith(".jpg")) {
                        val drawable = Drawable.createFromPath(file.absolutePath)
                        animationDrawable.addFrame(drawable!!, 100)
                    }
                }
                frameCache[template.id] = animationDrawable

                // True means at least one template was cached on this call.
                isNewFetch = true
            }
        }
        return isNewFetch
    }

    /**
     * Links without a query parse an empty string, and the lookup key is the lowercase "styleid";
     * the result is null when the key is absent.
     */
    private fun getStyleId(template: Template): String? =
        SchemeRouter.instance.parseQueryMap(Uri.parse(template.link).query ?: "")["styleId".lowercase()]

    /**
     * Keeps internal links that contain "styleId" and maps them to Long style ids; an id that is
     * missing or not numeric is dropped.
     */
    private fun List<Template>.filterStyleIds() =
            mutableListOf<Template>().apply {
                this@filterStyleIds.forEach {
                    if (!it.isExternalLink && it.link.contains("styleId")) {
                        add(it)
                    }
                }
            }.mapNotNull {
                getStyleId(it)?.toLongOrNull()
            }

    private fun refreshBanner() {
        val banner = studioModelProvider.getBanner(category.id)
        // Only replaces the first item; when the provider has no banner, the current first item
        // stays.
        if (banner != Banner.NULL) {
            templatesAdapter.replaceFirstItem(BannerItem(banner))
        }
    }

    /**
     * Requires studioModelProvider to be a StudioRootPresenter, since the cast is made for every
     * entry of the like map. The selection refresh runs even when the map is empty.
     */
    private fun applyLikeStates() {
        for ((templateId, isLiked) in LikedTemplateStore.getLikeMap()) {
            if (isLiked) {
                (studioModelProvider as StudioRootPresenter).addLike(templateId)
            } else {
                (studioModelProvider as StudioRootPresenter).removeLike(templateId)
            }
        }
        templatesAdapter.refreshSelection()
    }

    /**
     * true shows the network-failure layout and false hides it; visibility is written only when it
     * changes.
     */
    private fun setLoadingVisible(isVisible: Boolean) {
        if (isVisible) {
            if (binding.layoutNetworkFail.root.visibility != View.VISIBLE) {
                binding.layoutNetworkFail.root.visibility = View.VISIBLE
            }
        } else {
            if (binding.layoutNetworkFail.root.visibility == View.VISIBLE) {
                binding.layoutNetworkFail.root.visibility = View.GONE
            }
        }
    }

    private fun updateLike(
            template: Template,
            like: Boolean
    ) {
        // The template object is changed in place, so every list holding the same instance sees
        // the new state.
        template.isLiked = like
        if (like) {
            // A new like puts the id at the front of the like category's ids unless it is already
            // there; an unlike removes it. The list is copied and assigned back rather than
            // changed in place.
            studioModelProvider.findCategory(LIKE_CATEGORY_ID)?.let {
                if (!it.templateIds.contains(template.id)) {
                    val templateIds = it.templateIds.toMutableList()
                    templateIds.add(0, template.id)
                    it.templateIds = templateIds
                }
            }
            studioModelProvider.addLike(template.id)
        } else {
            studioModelProvider.findCategory(LIKE_CATEGORY_ID)?.let {
                if (it.templateIds.contains(template.id)) {
                    val templateIds = it.templateIds.toMutableList()
                    templateIds.remove(template.id)
                    it.templateIds = templateIds
                }
            }
            studioModelProvider.removeLike(template.id)
            // In a featured category, an unliked template leaves the list at once, and removing
            // the last one shows the empty message.
            if (category.isFeatured()) {
                templatesAdapter.removeTemplate(template.id)
                if (templatesAdapter.itemCount == 0) {
                    binding.contentsRecyclerView.visibility = View.GONE
                    binding.likeTemplateEmptyMessage.visibility = View.VISIBLE
                }
            }
        }
        // updateLikeCache runs in doOnSuccess, before observeOn, so it runs on the thread where
        // the sync result arrives. Results and errors are otherwise ignored.
        StudioApi.syncTemplateLike(template.id, like)
                .doOnSuccess(::updateLikeCache)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                }, {
                })
                .addTo(disposables)

        EventLogger.send("studiocamera", "list", if (like) "like" else "cancelLike", "TP:${template.id},TP_CTGR:${category.id}")
    }

    /**
     * Writes the server's answer to the local like store: an insert when liked, a delete
     * otherwise.
     */
    private fun updateLikeCache(likeResult: StudioApi.TemplateLikeSyncModel) {
        if (likeResult.isLike) {
            DataManager.getInstance().likeStore
                    .insertLike(likeResult.templateId)
        } else {
            DataManager.getInstance().likeStore
                    .deleteLike(likeResult.templateId)
        }
    }

}
