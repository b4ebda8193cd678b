/*
 * Runs a template search screen: a search box, recent and hot keyword lists, a two-column
 * staggered grid of results that pages as it scrolls, and child collection or pager screens
 * stacked in its own container. Queries from the box, a keyword tap or the activity's
 * "searchKeyword" extra go to searchTemplates. It fetches a page, loads any missing styles through
 * the presenter, and pushes the list into the view model's searchResult stream. bindSearchStreams
 * shows that list only after onLoadSuccess clears the initial-loading flag. All Rx subscriptions
 * share one CompositeDisposable, released in onDestroy.
 */
package com.linecorp.sodacam.android.studio.search

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.graphics.Rect
import android.graphics.drawable.AnimationDrawable
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asFlow
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.bumptech.glide.Glide
import com.linecorp.sodacam.android.camera.eventcamera.EventEnterType
import com.linecorp.sodacam.android.camera.viewmodel.CameraActivityViewModel
import com.linecorp.sodacam.android.filter.adapter.model.CameraFilterViewModel
import com.linecorp.sodacam.android.scheme.SchemeQueryParser
import com.linecorp.sodacam.android.sodacam.databinding.FragmentStudioTemplateSearchBinding
import com.linecorp.sodacam.android.studio.collection.StudioCollectionFragment
import com.linecorp.sodacam.android.studio.data.Template
import com.linecorp.sodacam.android.studio.data.TemplateList
import com.linecorp.sodacam.android.studio.list.StudioTemplatesAdapter
import com.linecorp.sodacam.android.studio.list.viewholder.BaseStudioViewHolder
import com.linecorp.sodacam.android.studio.list.viewholder.StudioTemplateViewHolder
import com.linecorp.sodacam.android.studio.list.viewmodel.FeedSharedViewModel
import com.linecorp.sodacam.android.studio.search.viewmodel.StudioTemplateSearchViewModel
import com.linecorp.sodacam.android.studio.template.StudioTemplatePagerFragment
import com.linecorp.sodacam.android.style.StyleViewModel
import com.linecorp.sodacam.android.utils.CustomAlertDialog
import com.linecorp.sodacam.android.view.widget.ItemClickRecyclerView
import com.linecorp.sodacam.android.webview.WebViewActivity
import com.fendezo.soda.android.R
import com.fendezo.workbag.extension.repeatOnStarted

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction

import java.util.Locale
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.flow.combine

import unnamed.AnalyticsLogger
import unnamed.AppContextHolder
import unnamed.AppGraph
import unnamed.HotKeywordListener
import unnamed.ItemViewModel
import com.linecorp.apiSycn.StudioSynchronize as LikeRepository
import unnamed.MainThreadRunner
import unnamed.MakeupStreamTransformer
import unnamed.NetworkUtils
import unnamed.RecentSearchListener
import com.linecorp.sodacam.android.studio.search.StudioRecentHelper as RecentSearchStore
import unnamed.StudioRootView as RetryListener
import unnamed.RxUtils
import unnamed.StudioListEventListener
import com.linecorp.sodacam.android.mvp.studio.StudioRootPresenter
import unnamed.TemplateListItem
import unnamed.TemplateNavigator
import unnamed.ViewUtils2

/**
 * Passed as the first argument of StudioRootPresenter. onLoadSuccess clears the initial-loading
 * flag that holds back results, and onLoadError hides the spinner and shows the network error
 * layout.
 */
class StudioTemplateSearchFragment : Fragment(), RetryListener {
    private lateinit var binding: FragmentStudioTemplateSearchBinding

    /**
     * All three adapters are created in setupViews, so onResume, loadNextPage and the result
     * stream need onViewCreated to have run first.
     */
    private lateinit var recentSearchAdapter: StudioRecentSearchAdapter
    private lateinit var hotKeywordAdapter: StudioHotKeywordAdapter
    private lateinit var templatesAdapter: StudioSearchTemplateAdapter
    /**
     * Set when a template row is tapped. The next onResume reloads liked ids once, re-marks the
     * shown templates and clears this flag.
     */
    private var needsReload = false
    private var itemClicked = false

    /**
     * Scoped to this fragment, so the search state lasts as long as the fragment and is not shared
     * with the activity.
     */
    private val searchViewModel by lazy {
        ViewModelProvider(this)[StudioTemplateSearchViewModel::class.java]
    }

    /**
     * Activity-scoped. It is read only for its realTimeCamera flag when the presenter is built.
     */
    private val cameraActivityViewModel by lazy {
        ViewModelProvider(requireActivity())[CameraActivityViewModel::class.java]
    }

    /**
     * Created on first use with fragment-scoped filter and style view models. It holds the liked
     * template id set used to mark every result and loads the styles that results refer to. Pager
     * children receive this same instance.
     */
    private val filterPresenter by lazy {
        StudioRootPresenter(
            this,
            ViewModelProvider(this, CameraFilterViewModel.Factory(cameraActivityViewModel.runMode))[CameraFilterViewModel::class.java],
            ViewModelProvider(this, StyleViewModel.Factory(false, false))[StyleViewModel::class.java],
            -1L
        )
    }

    /**
     * Activity-scoped, so a like change here can be signalled to other screens sharing the
     * activity.
     */
    private val feedSharedViewModel: FeedSharedViewModel by activityViewModels()

    /**
     * Keyed by style id. The result adapter's drawable provider reads it, and an id with no entry
     * yields null.
     */
    private val animationDrawables = LinkedHashMap<Long, AnimationDrawable>()
    /**
     * Disposed in onDestroy. Once a CompositeDisposable is disposed, any subscription added to it
     * is disposed at once.
     */
    private val disposables = CompositeDisposable()
    /**
     * Built once in init and reused by every call to setSearchLoading.
     */
    private lateinit var rotateAnimation: RotateAnimation

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The listener is registered on attach, before any child can be added. Every
        // StudioTemplatePagerFragment therefore gets the shared presenter, the load-more hook and the
        // back callback before it runs, including one restored by the fragment manager.
        childFragmentManager.addFragmentOnAttachListener { _, childFragment ->
            when (childFragment) {
                is StudioTemplatePagerFragment -> {
                    childFragment.setPresenter(filterPresenter)
                    // Paging requests from the pager go through the same loadNextPage as the grid,
                    // so new pages are appended to templatesAdapter and obey the same guards.
                    childFragment.setOnLoadMoreListener { loadNextPage() }
                    childFragment.backButtonCallback = unnamed.TaskCallback { navigateBack() }
                }
                is StudioCollectionFragment -> {
                    childFragment.studioRootPresenter = filterPresenter
                    childFragment.backButtonCallback = unnamed.TaskCallback { navigateBack() }
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentStudioTemplateSearchBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
    }

    override fun onResume() {
        super.onResume()
        // Only after a template was opened: reload the liked ids, then rebuild the current rows
        // with fresh liked flags.
        if (needsReload) {
            needsReload = false
            RxUtils.addTo(
                RxUtils.applySchedulers(filterPresenter.reloadLikedTemplates())
                    .subscribe({
                        // The rebuilt rows follow the adapter's current templates in the same
                        // order. Only isLiked and the shared liked id set change.
                        val existingList = ArrayList<TemplateListItem>()
                        templatesAdapter.getTemplateViewModels().forEach { template ->
                            template.isLiked = filterPresenter.likedTemplateIds.contains(template.id)
                            existingList.add(TemplateListItem(template, filterPresenter.likedTemplateIds))
                        }
                        templatesAdapter.setContents(existingList)
                    }, { }),
                disposables
            )
        }
        // Runs on every resume, whether or not a reload happened, so each row redraws with its
        // template's current state.
        templatesAdapter.notifyDataSetChanged()
        // The recent list is rebuilt only when the store reports a change, for example a keyword
        // added while a child screen was open.
        if (RecentSearchStore.isChanged) {
            refreshRecentSearchList()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters here. setupViews creates the adapters that the streams and observers use.
        // loadInitialData raises the initial-loading flag before searchInitialKeyword can start a
        // search, so an early result waits for the presenter's load.
        setupViews()
        bindSearchStreams()
        bindViewModel()
        loadInitialData()
        searchInitialKeyword()
    }

    override fun onLoadSuccess() {
        // Clearing isInitialLoading releases any result already held by the combineLatest in
        // bindSearchStreams.
        setNetworkError(isNetworkError = false)
        searchViewModel.isInitialLoading.onNext(false)
    }

    /**
     * isInitialLoading stays true here, so search results keep being held until a later load
     * succeeds.
     */
    override fun onLoadError(t: Throwable) {
        setSearchLoading(false)
        setNetworkError(true)
    }

    private fun setupViews() {
        // Retries with whatever the box holds. An empty or blank box makes searchTemplates return
        // without a request.
        binding.btnNetworkErrorRetry.setOnClickListener {
            searchTemplates(query = binding.searchBoxEditText.text.toString())
        }
        binding.searchDefaultLayout.setOnClickListener {
            hideSoftKeyboard()
        }
        setupSearchBox()
        setupRecentSearch()
        setupHotKeywords()
        setupSearchResults()
    }

    private fun bindSearchStreams() {
        RxUtils.addTo(
            AppContextHolder.statusBarHeight()
                .distinctUntilChanged()
                .compose(MakeupStreamTransformer())
                .subscribe {
                    // The root's top padding tracks the status bar height, and
                    // distinctUntilChanged skips re-applying the same height.
                    binding.root.setPadding(0, it, 0, 0)
                },
            disposables
        )

        // Search results are shown only once the initial loading has finished
        RxUtils.addTo(
            RxUtils.applyObservableSchedulers(
                Observable.combineLatest(
                    searchViewModel.isInitialLoading,
                    searchViewModel.searchResult,
                    BiFunction<Boolean, TemplateList, Pair<Boolean, TemplateList>> { t1, t2 -> t1 to t2 }
                )
            ).subscribe({ (isInitialLoading, templateList) ->
                if (!isInitialLoading) {
                    // combineLatest emits only after both streams have a value. It emits again
                    // whenever either one changes. With isInitialLoading true, a result is kept.
                    // When onLoadSuccess pushes false, the latest result is shown at that moment.
                    AnalyticsLogger.sendEvent("studiocamera", "search", "Result")
                    val templateListItem = ArrayList<TemplateListItem>()
                    templateList.templates.forEach { template ->
                        template.isLiked = filterPresenter.likedTemplateIds.contains(template.id)
                        templateListItem.add(TemplateListItem(template, filterPresenter.likedTemplateIds))
                    }
                    setSearchLoading(false)
                    // Jumps to the top before the rows are replaced, so a new result list starts
                    // at its first template.
                    binding.searchResultRecyclerView.scrollToPosition(0)
                    templatesAdapter.setContents(templateListItem)
                }
            }, {
                // An error from either combined stream shows the network error layout.
                setNetworkError(true)
            }),
            disposables
        )

        RxUtils.addTo(
            RxUtils.applyObservableSchedulers(
                searchViewModel.scrollEvent
                    .debounce(1, TimeUnit.SECONDS)
            ).subscribe({
                val visibleTemplate = ArrayList<String>()
                binding.searchResultRecyclerView.apply {
                    // Only attached children are checked. Holders that are not
                    // BaseStudioViewHolder, or that hold RecyclerView.NO_ID, are skipped.
                    for (i in 0 until childCount) {
                        val thumbnailView = getChildAt(i) ?: continue
                        val holder = getChildViewHolder(thumbnailView)
                        if (holder is BaseStudioViewHolder<*> && holder.templateId != RecyclerView.NO_ID) {
                            visibleTemplate.add(holder.templateId.toString())
                        }
                    }
                }

                // With visible ids 10 and 11 the value is "TP_CTGR:search,TP:10&11". With none it
                // is just "TP_CTGR:search".
                AnalyticsLogger.sendEventWithValue(
                    "studiocamera",
                    "list",
                    "contentview", "TP_CTGR:search${if (visibleTemplate.isNotEmpty()) ",TP:${visibleTemplate.joinToString("&")}" else ""}"
                )
            }, { }),
            disposables
        )
    }

    private fun bindViewModel() {
        searchViewModel.isSearchTextEmpty.observe(viewLifecycleOwner) {
            // The clear button is shown only while the view model reports that the search text is
            // not empty.
            ViewUtils2.setVisible(binding.searchBoxClear, !it)
        }

        // The recent title and list are shown together when there is at least one recent keyword
        // and hidden together otherwise.
        searchViewModel.isRecentSearchEmpty.observe(viewLifecycleOwner) {
            binding.recentSearchTitle.visibility = (if (!it) View.VISIBLE else View.GONE)
            binding.recentSearchRecyclerView.visibility = (if (!it) View.VISIBLE else View.GONE)
        }

        searchViewModel.isRecentSearchEmpty.observe(viewLifecycleOwner) {
            binding.recentSearchTitle.visibility = (if (!it) View.VISIBLE else View.GONE)
        }

        // A non-empty result shows the grid and an empty one shows the no-result text. Both follow
        // the value that searchTemplates posts.
        searchViewModel.hasSearchResult.observe(viewLifecycleOwner) {
            binding.searchResultRecyclerView.visibility = (if (it) View.VISIBLE else View.GONE)
            binding.noResultText.visibility = (if (!it) View.VISIBLE else View.GONE)
        }

        searchViewModel.isNetworkError.observe(viewLifecycleOwner) {
            binding.layoutNetworkError.visibility = (if (it) View.VISIBLE else View.GONE)
        }

        // The results and the keyword page (recent and hot keywords) take the screen in turn.
        searchViewModel.isSearchResultShown.observe(viewLifecycleOwner) {
            binding.searchResultLayout.visibility = (if (it) View.VISIBLE else View.GONE)
            binding.searchDefaultLayout.visibility = (if (!it) View.VISIBLE else View.GONE)
        }

        // Collected only while the view is at least started. combine waits until both LiveData
        // flows have produced a value, then logs the visible templates each time either one
        // changes.
        viewLifecycleOwner.repeatOnStarted {
            searchViewModel.isSearchResultShown.asFlow()
                .combine(searchViewModel.isNetworkError.asFlow()) { t1, t2 -> t1 to t2 }
                .collect {
                    logVisibleTemplates()
                }
        }
    }

    private fun setupSearchBox() {
        binding.searchBoxEditText.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Both the Search and Done IME actions run a search with the current text.
                // Returning true consumes the action, and other actions fall through to the
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                    searchTemplates(query = binding.searchBoxEditText.text.toString())
                    return true
                }
                return false
            }
        })

        binding.searchBoxClear.setOnClickListener {
            clearSearchInput()
        }
        binding.closeBtn.setOnClickListener {
            navigateBack()
        }
        // With no keyword in the launching intent, the box is cleared and focused and the keyboard
        // is requested after a 100 ms delay.
        if (getSearchKeyword() == null) {
            binding.searchBoxEditText.postDelayed({
                clearSearchInput()
            }, 100)
        }
        binding.searchBoxEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // postValue delivers on the main thread later. A null sequence posts null rather
                // than true or false.
                searchViewModel.isSearchTextEmpty.postValue(s?.isEmpty())
            }

            override fun afterTextChanged(s: Editable?) {}
        })
    }

    private fun setupRecentSearch() {
        binding.clearRecentBtn.setOnClickListener {
            AnalyticsLogger.sendEvent("studiocamera", "search", "keywordDeleteAll")
            // Wipes every stored keyword, then redraws the list and its empty state from the
            // store.
            RecentSearchStore.clearRecent()
            refreshRecentSearchList()
        }
        val recyclerView = binding.recentSearchRecyclerView
        recentSearchAdapter = StudioRecentSearchAdapter(object : RecentSearchListener {
            override fun onKeywordClick(keyword: String) {
                searchTemplates(query = keyword)
            }

            override fun onKeywordDelete(keyword: String) {
                AnalyticsLogger.sendEvent("studiocamera", "search", "keywordDelete")
                RecentSearchStore.removeRecent(keyword)
                refreshRecentSearchList()
            }
        })
        // Item animations are off, so replacing the whole keyword list redraws it at once.
        recyclerView.itemAnimator = null
        recyclerView.adapter = recentSearchAdapter
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // Adds only bottom spacing between recent keyword rows.
                outRect.bottom = parent.resources.getDimensionPixelSize(R.dimen.studio_search_item_space)
            }
        })

        refreshRecentSearchList()
    }

    private fun setupHotKeywords() {
        val recyclerView = binding.hotTagRecyclerView
        // Any touch on the hot keyword grid hides the keyboard. performClick is called on
        // ACTION_UP, and returning false lets the RecyclerView still scroll and deliver item taps.
        recyclerView.setOnTouchListener { v, event ->
            hideSoftKeyboard()
            if (event.action == MotionEvent.ACTION_UP) {
                v.performClick()
            }
            false
        }

        val hotKeywordListener = object : HotKeywordListener {
            override fun onKeywordClick(keyword: String) {
                // Logs the chosen keyword, then searches with it exactly as if it had been typed.
                AnalyticsLogger.sendEventWithValue("studiocamera", "search", "selectHotKeyword", "SSHK:$keyword")
                searchTemplates(query = keyword)
            }
        }

        hotKeywordAdapter = StudioHotKeywordAdapter(
            hotKeywordListener,
            Glide.with(this)
        )

        recyclerView.itemAnimator = null
        recyclerView.adapter = hotKeywordAdapter
        // Hot keywords are laid out two per row, top to bottom.
        recyclerView.layoutManager = GridLayoutManager(recyclerView.context, 2, GridLayoutManager.VERTICAL, false)
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                outRect.bottom = parent.resources.getDimensionPixelSize(R.dimen.studio_hot_keyword_spacing)
            }
        })

        // Loads hot keywords right after the adapter is attached, so the result always has an
        // adapter to fill.
        loadHotKeywords()
    }

    private fun setupSearchResults() {
        // The binding's result view must be an ItemClickRecyclerView. The cast throws otherwise.
        val recyclerView = (binding.searchResultRecyclerView as ItemClickRecyclerView).apply {
            // As with the hot keyword grid, touching the results hides the keyboard without
            // consuming the touch.
            setOnTouchListener { v, event ->
                hideSoftKeyboard()
                if (event.action == MotionEvent.ACTION_UP) {
                    v.performClick()
                }
                false
            }
        }

        val requestManager = Glide.with(this)
        val templateListener = object : StudioListEventListener {
            override fun onKeywordClick(keyword: String) {
                // NO-OP
            }

            override fun onLikeClick(viewModel: TemplateListItem, position: Int) {
                // Flips the like locally and redraws that row before the server call in
                // setTemplateLike finishes.
                feedSharedViewModel.notifyLikeChanged()
                setTemplateLike(viewModel.template, !viewModel.template.isLiked)
                templatesAdapter.notifyItemChanged(position)
                itemClicked = true
            }

            override fun onViewModelClick(viewModel: ItemViewModel, position: Int) {
                // NO-OP
            }

            override fun onUseClick(viewModel: TemplateListItem, position: Int) {
                showTemplateDetail(viewModel.template)
            }

            // Branches are checked in order: collection, then pager template, then web link, and
            // any other template opens its detail.
            override fun onTemplateClick(viewModel: TemplateListItem, position: Int) {
                hideSoftKeyboard()
                // Ensures that returning from whatever opens refreshes the liked flags in
                // onResume.
                needsReload = true
                if (viewModel.isCollection) {
                    openCollection(viewModel.template)
                } else if (viewModel.template.isPagerTemplate) {
                    // The thumbnail of the tapped row is used as the transition view. This needs
                    // the row at that position to be laid out and to be a
                    // StudioTemplateViewHolder.
                    val holder = recyclerView.findViewHolderForAdapterPosition(position) as StudioTemplateViewHolder
                    openTemplatePager(viewModel.template, holder.thumbnailView)
                } else if (viewModel.isWebLink) {
                    // The web view activity is started in a later main-thread post rather than
                    // inside the click callback.
                    MainThreadRunner.post {
                        requireActivity().startActivity(
                            WebViewActivity.createIntent(requireContext(), viewModel.template.link)
                        )
                    }
                } else {
                    showTemplateDetail(viewModel.template)
                }
            }
        }
        templatesAdapter = StudioSearchTemplateAdapter(
            requestManager,
            templateListener
        )

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                searchViewModel.scrollEvent.onNext(Unit)
                // canScrollVertically(1) is false once the grid cannot move further down. Every
                // scroll callback at the bottom calls loadNextPage, which relies on its own guards
                // to avoid duplicate requests.
                if (!recyclerView.canScrollVertically(1)) {
                    loadNextPage()
                }
            }
        })
        // The adapter looks up animation drawables by style id from animationDrawables.
        templatesAdapter.setTemplateListener(object : StudioTemplatesAdapter.AnimationDrawableProvider {
            override fun getAnimationDrawable(styleId: Long): AnimationDrawable? {
                return animationDrawables[styleId]
            }
        })
        recyclerView.itemAnimator = null
        recyclerView.adapter = templatesAdapter
        // Row heights vary in the staggered grid, so the RecyclerView is not given a fixed size.
        recyclerView.setHasFixedSize(false)
        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        recyclerView.layoutManager = layoutManager
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // Each item gets the same left, right and bottom space, so neighbouring columns
                // end up two spaces apart.
                val space = parent.resources.getDimensionPixelSize(R.dimen.main_gallery_feed_item_space)
                outRect.left = space
                outRect.right = space
                outRect.bottom = space
            }
        })
    }

    private fun loadHotKeywords() {
        RxUtils.addTo(
            RxUtils.applySchedulers(searchViewModel.loadHotKeywords())
                .subscribe({ keywordList ->
                    setHotKeywordsVisible(keywordList.keywords.isNotEmpty())
                    // With more than MAX_HOT_KEYWORDS, a random eight are shown. For example, 12
                    // keywords are shuffled and the first 8 are kept. With eight or fewer, all are
                    // shown in the server's order.
                    if (keywordList.keywords.size > MAX_HOT_KEYWORDS) {
                        hotKeywordAdapter.setKeywords(keywordList.keywords.shuffled().subList(0, MAX_HOT_KEYWORDS), keywordList.baseUrl)
                    } else {
                        hotKeywordAdapter.setKeywords(keywordList.keywords, keywordList.baseUrl)
                    }
                }, {
                    // On failure the whole hot keyword section is hidden rather than shown empty.
                    setHotKeywordsVisible(false)
                }),
            disposables
        )
    }

    /** The hot keyword section: its title and its grid. */
    private fun setHotKeywordsVisible(visible: Boolean) {
        val visibility = if (visible) View.VISIBLE else View.GONE
        binding.hotTagTitle.visibility = visibility
        binding.hotTagRecyclerView.visibility = visibility
    }

    private fun loadInitialData() {
        // Raised before the presenter load starts, so any search result that arrives first is held
        // until onLoadSuccess.
        searchViewModel.isInitialLoading.onNext(true)
        filterPresenter.load()
    }

    private fun searchInitialKeyword() {
        val keyword = getSearchKeyword()
        if (keyword != null) {
            // A keyword passed by the launching activity opens straight into the result view and
            // searches for it.
            searchViewModel.isSearchResultShown.postValue(true)
            searchTemplates(query = keyword)
        }
    }

    fun loadNextPage() {
        // A nextCursor of 0 is treated as having no further page. isLoadingMore stops a second
        // request while one is running.
        if (searchViewModel.nextCursor == 0 || searchViewModel.isLoadingMore.get()) {
            return
        }

        // Set before the request. It is cleared on both success and error, so a failed page can be
        // requested again.
        searchViewModel.isLoadingMore.set(true)

        RxUtils.addTo(
            RxUtils.applySchedulers(
                searchViewModel.loadMore()
                    .flatMap { templateList ->
                        val styleIds = extractStyleIds(templateList.templates)
                        // Styles are loaded only when a page has templates that reference style
                        // ids not yet downloaded. Otherwise the page passes through unchanged.
                        if (templateList.templates.isEmpty() || styleIds.isEmpty()) {
                            Single.just(templateList)
                        } else {
                            // The style load's own value is replaced by the page, so the
                            // subscriber always receives the template list, after its styles are
                            // ready.
                            filterPresenter.loadStyles(styleIds).map { templateList }
                        }
                    }
            ).subscribe({ templateList ->
                val templateListItem = ArrayList<TemplateListItem>()
                templateList.templates.forEach { template ->
                    template.isLiked = filterPresenter.likedTemplateIds.contains(template.id)
                    templateListItem.add(TemplateListItem(template, filterPresenter.likedTemplateIds))
                }
                // Appends the page after the existing rows. The first page is set instead by the
                // searchResult stream.
                templatesAdapter.appendContents(templateListItem)
                searchViewModel.isLoadingMore.set(false)
            }, {
                searchViewModel.isLoadingMore.set(false)
            }),
            disposables
        )
    }

    private fun openCollection(template: Template) {
        // When offline, only a message dialog is shown, and its OK callback does nothing. Nothing
        // is opened.
        if (!NetworkUtils.isConnected()) {
            CustomAlertDialog.Builder(requireActivity())
                .setContentRes(R.string.studio_search_network_error)
                .setPositiveButton(R.string.common_ok) { dialog, which -> onCollectionDialogOk(dialog, which) }
                .show()
            return
        }

        val fragment = StudioCollectionFragment.newInstance(
            collectionId = template.id,
            tagId = template.collectionId,
            collectionCount = template.collectionCount,
            title = template.title,
            subTitle = template.subTitle,
            color = template.frameColor,
            thumb = template.thumbnail
        )

        // The collection slides in from the right and slides out to the right when popped. It is
        // added to the back stack, so navigateBack pops it first. commitAllowingStateLoss lets the
        // commit go through even after state is saved, but the change may be lost if the state is
        // restored.
        childFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.slide_in_right,
                0,
                0,
                R.anim.slide_out_right
            )
            .replace(binding.fragmentContainer.id, fragment, "studioCollectionFragment")
            .addToBackStack(null)
            .commitAllowingStateLoss()
    }

    private fun openTemplatePager(template: Template, transitionView: View) {
        if (!NetworkUtils.isConnected()) {
            CustomAlertDialog.Builder(requireActivity())
                .setContentRes(R.string.studio_search_network_error)
                .setPositiveButton(R.string.common_ok) { dialog, which -> onPagerDialogOk(dialog, which) }
                .show()
            return
        }

        // The pager receives every template loaded so far, so it can page through the results and
        // request more through loadNextPage.
        templatesAdapter.getTemplateViewModels().let { templateList ->
            val pagerFragment = StudioTemplatePagerFragment.newInstance(
                categoryId = 0,
                templateId = template.id,
                templateList = templateList,
                withTransitionAnim = false,
                collectionId = 0,
                isSingleContent = templateList.size == 1
            )
            // Named back stack entry, popped by navigateBack before anything else.
            childFragmentManager.beginTransaction()
                .replace(binding.fragmentContainer.id, pagerFragment, "StudioTemplatePagerFragment")
                .addToBackStack("StudioTemplatePagerFragment")
                .commitAllowingStateLoss()
        }
    }

    private fun showTemplateDetail(template: Template) {
        // The event is sent before the connectivity check, so taps made while offline are logged
        // too.
        AnalyticsLogger.sendEventWithValue("studiocamera", "search", "template", "TP:${template.id}")
        if (!NetworkUtils.isConnected()) {
            CustomAlertDialog.Builder(requireActivity())
                .setContentRes(R.string.studio_search_network_error)
                .setPositiveButton(R.string.common_ok) { dialog, which -> onTemplateDialogOk(dialog, which) }
                .show()
            return
        }

        // Passes every loaded template along with the chosen one. The zeros are passed through as
        // given.
        TemplateNavigator.openTemplate(
            requireContext(),
            template,
            templatesAdapter.getTemplateViewModels(),
            0,
            0,
            EventEnterType.LIST
        )
    }

    /**
     * The OK button of the pager's offline dialog runs this and does nothing more.
     */
    private fun onPagerDialogOk(
        dialog: DialogInterface,
        which: Int
    ) {
        // NO-OP
    }

    /**
     * The OK button of the collection's offline dialog runs this and does nothing more.
     */
    private fun onCollectionDialogOk(
        dialog: DialogInterface,
        which: Int
    ) {
        // NO-OP
    }

    /**
     * The OK button of the template detail offline dialog runs this and does nothing more.
     */
    private fun onTemplateDialogOk(
        dialog: DialogInterface,
        which: Int
    ) {
        // NO-OP
    }

    /**
     * Starts a fresh search from cursor 0 with pages of 50 unless told otherwise. The callers
     * shown pass only the query.
     */
    fun searchTemplates(cursor: Int = 0, fetchSize: Int = 50, query: String) {
        // Surrounding spaces are dropped, so "  cat " searches "cat". A blank query returns before
        // any UI or network work.
        val keyword = query.trim()
        if (keyword.isEmpty()) {
            return
        }

        if (!binding.searchBoxEditText.text.equals(keyword)) {
            // Clearing and then appending leaves the box holding the trimmed keyword with the
            // cursor at its end.
            binding.searchBoxEditText.text.clear()
            binding.searchBoxEditText.append(keyword)
        }

        hideSoftKeyboard()
        // The error layout is set from the current connectivity, but the request is still made
        // even when offline.
        setNetworkError(!NetworkUtils.isConnected())
        setSearchLoading(true)

        RxUtils.addTo(
            RxUtils.applySchedulers(
                searchViewModel.search(cursor, fetchSize, keyword)
                    .flatMap { templateList ->
                        val styleIds = extractStyleIds(templateList.templates)
                        if (templateList.templates.isEmpty() || styleIds.isEmpty()) {
                            Single.just(templateList)
                        } else {
                            filterPresenter.loadStyles(styleIds).map { templateList }
                        }
                    }
            ).subscribe({ templateList ->
                searchViewModel.searchResult.onNext(templateList)
                searchViewModel.hasSearchResult.postValue(templateList.templates.isNotEmpty())
                searchViewModel.isSearchResultShown.postValue(true)
                // A keyword is recorded as a recent search only after its search succeeds.
                RecentSearchStore.addRecent(keyword)
                refreshRecentSearchList()
                AnalyticsLogger.sendEventWithValue("studiocamera", "search", "Keyword", "SSRK:${keyword}")
            }, {
                // A failed search or style load shows the network error layout. The recent list is
                // left unchanged.
                setSearchLoading(false)
                setNetworkError(true)
            }),
            disposables
        )
    }

    private fun refreshRecentSearchList() {
        val searches = RecentSearchStore.loadRecent()
        // The empty flag drives the visibility of the recent title and list in bindViewModel.
        searchViewModel.isRecentSearchEmpty.postValue(searches.isEmpty())
        recentSearchAdapter.setKeywords(searches)
    }

    private fun setNetworkError(isNetworkError: Boolean) {
        searchViewModel.isNetworkError.postValue(isNetworkError)
    }

    private fun setSearchLoading(isLoading: Boolean) {
        if (isLoading) {
            // Shows the sync image and spins it with the shared rotateAnimation. Hiding it also
            // stops the animation.
            binding.imgStudioSyncLoading.visibility = View.VISIBLE
            binding.imgStudioSyncLoading.startAnimation(rotateAnimation)
        } else {
            binding.imgStudioSyncLoading.visibility = View.GONE
            binding.imgStudioSyncLoading.clearAnimation()
        }
    }

    private fun clearSearchInput() {
        // The text is cleared now. Focus and the keyboard request follow 100 ms later.
        binding.searchBoxEditText.text.clear()
        binding.searchBoxEditText.postDelayed({
            binding.searchBoxEditText.requestFocus()
            // as? gives null when the fragment is detached, and the keyboard request is then
            // skipped.
            val inputMethodMgr = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            inputMethodMgr?.showSoftInput(binding.searchBoxEditText, InputMethodManager.SHOW_IMPLICIT)
        }, 100)
    }

    private fun hideSoftKeyboard() {
        // requireActivity throws if the fragment is not attached, so this must run while the view
        // is live.
        val inputMethodMgr = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodMgr.hideSoftInputFromWindow(binding.searchBoxEditText.windowToken, 0)
        binding.searchBoxEditText.clearFocus()
    }

    private fun getSearchKeyword(): String? {
        // Returns null when the launching intent has no "searchKeyword" extra.
        return requireActivity().intent.getStringExtra("searchKeyword")
    }

    fun navigateBack() {
        // Does nothing when not attached.
        activity ?: return
        // Order: pop a child screen first, then leave the result view for the keyword view, then
        // finish a StudioTemplateSearchActivity with RESULT_OK, and otherwise pop this fragment
        // from its parent.
        if (childFragmentManager.backStackEntryCount > 0) {
            childFragmentManager.popBackStack()
        } else if (searchViewModel.isSearchResultShown.value == true) {
            searchViewModel.isSearchResultShown.postValue(false)
            clearSearchInput()
        } else if (activity is StudioTemplateSearchActivity) {
            requireActivity().setResult(Activity.RESULT_OK)
            requireActivity().finish()
        } else {
            parentFragmentManager.popBackStack()
        }
    }

    private fun setTemplateLike(template: Template, like: Boolean) {
        // The template and the presenter's liked id set change at once, before the server answers.
        template.isLiked = like
        if (like) {
            filterPresenter.addLikedTemplate(template.id)
        } else {
            filterPresenter.removeLikedTemplate(template.id)
        }

        // The server result decides what goes into the app-wide liked store, using the id it
        // returns. Errors are ignored, so a failed request leaves the local like flipped.
        RxUtils.addTo(
            LikeRepository.syncTemplateLike(template.id, like)
                .doOnSuccess { likeResult ->
                    if (likeResult.isLike) {
                        AppGraph.instance().likedTemplateStore.add(likeResult.templateId)
                    } else {
                        AppGraph.instance().likedTemplateStore.remove(likeResult.templateId)
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // NO-OP
                }, {
                    // NO-OP
                }),
            disposables
        )
    }

    // Style ids referenced by the "styleId" query parameter of template links that are not loaded yet
    private fun extractStyleIds(templateList: List<Template>): List<Long> {
        // Only templates whose style is not downloaded and whose link mentions "styleId" are
        // checked. A link ending "?styleId=42&x=1" yields 42. Values that are not numbers are
        // dropped, and repeated ids are kept once.
        return templateList
            .filter { !it.isStyleDownloaded && it.link.contains("styleId") }
            .mapNotNull { template ->
                SchemeQueryParser.parse(Uri.parse(template.link).query.orEmpty())
                    .get("styleId".lowercase(Locale.ROOT))?.toLongOrNull()
            }.distinct()
    }

    /**
     * Builds the same value format as the debounced scroll log. It is called whenever the
     * result-shown or network error state changes.
     */
    private fun logVisibleTemplates() {
        val visibleTemplate = ArrayList<String>()
        binding.searchResultRecyclerView.apply {
            for (i in 0 until childCount) {
                val thumbnailView = getChildAt(i) ?: continue
                val holder = getChildViewHolder(thumbnailView)
                if (holder is BaseStudioViewHolder<*> && holder.templateId != RecyclerView.NO_ID) {
                    visibleTemplate.add(holder.templateId.toString())
                }
            }
        }

        AnalyticsLogger.sendEventWithValue(
            "studiocamera",
            "list",
            "contentview",
            "TP_CTGR:search${if (visibleTemplate.isNotEmpty()) ",TP:${visibleTemplate.joinToString("&")}" else ""}"
        )
    }

    companion object {
        private val TAG: String = StudioTemplateSearchFragment::class.java.simpleName
        /**
         * Upper limit on the number of hot keywords shown at once.
         */
        private const val MAX_HOT_KEYWORDS = 8

        fun getTag(): String {
            return TAG
        }

        fun newInstance(): StudioTemplateSearchFragment {
            return StudioTemplateSearchFragment()
        }
    }

    init {
        // Turns about the view's centre. A repeatCount of -1 is Animation.INFINITE, so the turn
        // restarts every 1000 ms with even speed until the animation is cleared.
        rotateAnimation = RotateAnimation(0f, 358f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
            duration = 1000
            repeatCount = -1
            repeatMode = Animation.RESTART
            interpolator = LinearInterpolator()
        }
    }
}
