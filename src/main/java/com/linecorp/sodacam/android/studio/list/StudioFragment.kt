/*
 * Hosts a tab strip over a ViewPager2 of per-category template lists and keeps the selected
 * category id in a FeedViewModel shared with the parent fragment or activity. The host sets the
 * navigator, model provider, position listener, refresh subject and scheme through the public
 * setters. onAttachFragment copies these into each StudioTemplateListFragment, but only once
 * studioModelProvider is set. onViewCreated builds the pager and binds categories to tabs, then a
 * posted step restores the pending category, the pending scheme or the view model's id. Tab clicks
 * and swipes both end in applyCategory, and scheme queries either select a loaded category or
 * fetch the template from the server before passing it to the navigator.
 */
package com.linecorp.sodacam.android.studio.list

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.linecorp.exception.TemporaryException
import com.linecorp.sodacam.android.camera.eventcamera.EventEnterType
import com.linecorp.sodacam.android.camera.viewmodel.GNBMenuType
import com.linecorp.sodacam.android.infra.serverapi.model.TemplateDetailReqModel
import com.linecorp.sodacam.android.sodacam.databinding.StudioFragmentBinding
import com.linecorp.sodacam.android.sodacam.databinding.StudioTabLayoutBinding
import com.linecorp.sodacam.android.studio.data.Category
import com.linecorp.sodacam.android.studio.data.Template
import com.linecorp.sodacam.android.studio.list.viewmodel.FeedViewModel
import io.reactivex.subjects.PublishSubject
import unnamed.AnalyticsLogger
import unnamed.ApiHolder
import unnamed.LoadingTransformer
import unnamed.ScreenInsets
import com.linecorp.sodacam.android.utils.StringUtils2
import unnamed.StudioModelProvider
import unnamed.TemplateClickListener
import unnamed.ViewUtils2
import unnamed.addToDisposables
import io.reactivex.disposables.CompositeDisposable as c82
import unnamed.composeMaybe
import unnamed.composeMaybeSubscribeOnMain
import unnamed.composeObservableObserveOnMain

@StabilityInferred(parameters = 0)
class StudioFragment : Fragment() {
    private lateinit var binding: StudioFragmentBinding
    private lateinit var viewPagerAdapter: StudioCategoryTemplatePagerAdapter
    /**
     * Holds the inset and server subscriptions. onDestroyView clears it, which disposes them but
     * lets the next onViewCreated add new ones to the same container.
     */
    private val disposables = c82()

    // scheme kept until the categories are bound, then handled in restoreSelection()
    var pendingScheme = ""
    /**
     * -1 means no pending category, so restoreSelection moves on to the scheme and then to the
     * view model's id.
     */
    private var pendingCategoryId = -1L

    // 상위 뷰로 부터 받음
    private var menuType: GNBMenuType = GNBMenuType.FEED

    // distinguishes a swipe from a tab click when logging the category selection
    private var userScrolling = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // On recreation the early return leaves menuType at FEED and keeps the view model's
        // pendingId, which was scoped outside this fragment and survived.
        if (savedInstanceState != null) {
            return
        }

        arguments?.let {
            val gnbType = it.getInt(BUNDLE_GNB_MENU_TYPE, -1)
            // A missing argument reads as -1, and any ordinal that fromOrdinal cannot map falls
            // back to FEED.
            menuType = GNBMenuType.fromOrdinal(gnbType) ?: GNBMenuType.FEED
        }

        // Requires studioModelProvider to be set before onCreate, since reading an unset lateinit
        // throws.
        feedViewModel.pendingId = studioModelProvider.defaultCategoryId()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View =
        StudioFragmentBinding.inflate(inflater, container, false).also {
            binding = it
        }.root

    override fun onDestroyView() {
        super.onDestroyView()

        disposables.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // initPager must run first because it creates viewPagerAdapter, which setupTabs fills with
        // categories.
        initPager()
        setupTabs()

        // deferred until the tab layout has been attached
        binding.tabLayout.post {
            restoreSelection()
        }
    }

    /**
     * initialize the screen
     */
    private fun initPager() {
        if (menuType.isGNBSubMenu()) {
            ViewUtils2.show(binding.imageView)

            binding.imageView.setOnClickListener {
                onCloseClick(it)
            }
        } else {
            ViewUtils2.hide(binding.imageView)
        }

        binding.viewPager.let { pager ->
            viewPagerAdapter = StudioCategoryTemplatePagerAdapter(this@StudioFragment)
            pager.adapter = viewPagerAdapter
            pager.isHorizontalScrollBarEnabled = false
            // Keeps one page on each side of the current one alive, so neighbouring list fragments
            // stay in childFragmentManager for the refresh methods.
            pager.offscreenPageLimit = 1

            // This callback is registered before setupTabs attaches the TabLayoutMediator, so a
            // swipe is handled here first; the tab selection that follows still sees userScrolling
            // as true and skips its own log.
            pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {

                override fun onPageSelected(position: Int) {
                    // Only swipes log "swipeTag"; page changes made by setCurrentItem or tab
                    // clicks leave userScrolling false and do nothing here.
                    if (userScrolling) {
                        val category = viewPagerAdapter.getCategory(position)
                        AnalyticsLogger.sendEventWithLabel(
                            "studiocamera",
                            "list",
                            "swipeTag",
                            "TP_CTGR:" + category.id,
                        )
                        applyCategory(category)
                    }
                }

                override fun onPageScrollStateChanged(state: Int) {
                    // the user started dragging the pager
                    if (state == ViewPager2.SCROLL_STATE_DRAGGING) {
                        userScrolling = true
                    }
                }
            })
        }

        binding.linearContainer.setOnClickListener {
            onSearchClick(it)
        }

        // distinctUntilChanged skips repeated inset values, so the root padding is reset only when
        // the top inset actually changes.
        ScreenInsets.observeTopInset()
            .distinctUntilChanged()
            .compose(LoadingTransformer())
            .subscribe {
                applyTopPadding(it)
            }
            .addToDisposables(disposables)
    }

    /**
     * handling the events
     */
    private fun onCloseClick(@Suppress("unused_parameter") view: View) {
        requireActivity().onBackPressed()
    }

    private fun onSearchClick(@Suppress("unused_parameter") view: View) {
        AnalyticsLogger.sendEvent("studiocamera", "search", "selectSearchbox")
        // Does nothing if the host has not set a navigator.
        navigator?.onDismiss()
    }

    private fun applyTopPadding(top: Int) {
        binding.root.setPadding(0, top, 0, 0)
    }

    /**
     * setup pager with tabs
     */
    private fun setupTabs() {
        // The categories are set and the adapter notified before the mediator attaches, so it
        // creates one tab per category from the start.
        viewPagerAdapter.setCategories(studioModelProvider.categories())
        viewPagerAdapter.notifyDataSetChanged()

        TabLayoutMediator(
            binding.tabLayout,
            binding.viewPager,
        ) { tab, position ->
            configureTab(tab, position)
        }.attach()

        // Handles both tab clicks and tab changes driven by the pager. userScrolling tells a swipe
        // apart, so each user action is logged once.
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // 스크롤에 의한 event가 아닐때만 tracking
                if (!userScrolling) {
                    val category = viewPagerAdapter.getCategory(binding.tabLayout.selectedTabPosition)
                    AnalyticsLogger.sendEventWithLabel("studiocamera", "list", "selectTag", "TP_CTGR:" + category.id)
                    applyCategory(category)
                }

                // Reset on every selection, so the next programmatic or click selection is treated
                // as a tab click again.
                userScrolling = false

                (tab.tag as? StudioTabLayoutBinding)?.let { recyclerView ->
                    recyclerView.selectedTextView.visibility = View.INVISIBLE
                    recyclerView.textView.visibility = View.VISIBLE
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                (tab.tag as? StudioTabLayoutBinding)?.let { recyclerView ->
                    recyclerView.selectedTextView.visibility = View.VISIBLE
                    recyclerView.textView.visibility = View.INVISIBLE
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })

        // Opens on the view model's category without animation. restoreSelection later applies it
        // and logs its banner view.
        binding.viewPager.let { pager ->
            val index = viewPagerAdapter.indexOfCategoryId(feedViewModel.pendingId)
            pager.setCurrentItem(index, false)
        }

        // Trigger events refresh every list except the selected one, and refresh events refresh
        // only the selected one. Errors on either stream are swallowed.
        feedViewModel.triggerObservable
            .composeObservableObserveOnMain()
            .subscribe({
                refreshInactiveFragments()
            }, {
                ignoreError(it)
            })
            .addToDisposables(disposables)

        feedViewModel.refreshObservable
            .composeObservableObserveOnMain()
            .subscribe({
                refreshSelectedFragment()
            }, {
                ignoreLatestError(it)
            })
            .addToDisposables(disposables)
    }

    /**
     * Inflates a custom tab view per position and stores its binding in tab.tag so the selection
     * listener can toggle its text views. The title comes from studioModelProvider.categories() by
     * position, so that list must match the adapter's order.
     */
    private fun configureTab(tab: TabLayout.Tab, position: Int) {
        val binding = StudioTabLayoutBinding.inflate(
            LayoutInflater.from(context),
            this.binding.tabLayout,
            false,
        ).apply {
            lifecycleOwner = viewLifecycleOwner
            selectedTextView.text = studioModelProvider.categories()[position].title
            textView.text = selectedTextView.text
        }

        tab.tag = binding
        tab.customView = binding.root
        (tab.customView)?.layoutParams?.let { lp ->
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }

    private fun refreshInactiveFragments() {
        // A list whose category id equals pendingId is skipped. For example, with pendingId 5 and
        // lists for 3, 5 and 8, only 3 and 8 are refreshed.
        childFragmentManager.fragments
            .filterIsInstance<StudioTemplateListFragment>()
            .forEach { fragment -> // 현재 선택된 category가 아닌 것들만 갱신
                if (feedViewModel.pendingId != fragment.category.id) {
                    fragment.refreshTemplates()
                }
            }
    }

    private fun ignoreError(@Suppress("unused_parameter") t: Throwable) {
    }

    private fun refreshSelectedFragment() {
        // Refreshes the first attached list whose category matches pendingId, if any is alive.
        childFragmentManager.fragments
            .filterIsInstance<StudioTemplateListFragment>()
            .find { feedViewModel.pendingId == it.category.id }
            ?.refreshTemplates()
    }

    private fun ignoreLatestError(@Suppress("unused_parameter") t: Throwable) {
    }

    /**
     * StudioTemplateListFragment 가 Fragment Manager에 추가될 때 호출되며,
     * UI 요소를 표시하는 데 필요한 데이터를 Fragment 에 전달하고, 이벤트를 수신하기도 한다.
     * @param childFragment 추가될 자식 프래그먼트.
     */
    @Override
    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)

        // Children attached before the host sets the model provider get none of the wiring below,
        // because the isInitialized check returns early.
        if (!this::studioModelProvider.isInitialized) {
            return
        }

        if (childFragment is StudioTemplateListFragment) {
            childFragment.studioModelProvider = studioModelProvider
            childFragment.presenter = navigator
            childFragment.positionListener = listener
            childFragment.refreshSubject = subject
        }
    }

    /**
     * Selects the pending category, handles the pending scheme,
     * or falls back to the category kept in the view model.
     */
    private fun restoreSelection() {
        // The order of precedence is an explicit pending category, then a pending scheme, then the
        // id already kept in the view model.
        if (pendingCategoryId != -1L) {
            val category = viewPagerAdapter.findCategoryById(pendingCategoryId)
            category?.let {
                applyCategory(category)
                // Jumps without animation after applyCategory has already started a smooth scroll
                // to the same index.
                binding.viewPager.setCurrentItem(viewPagerAdapter.indexOfCategoryId(category.id), false)
            }
        } else if (StringUtils2.isNotEmpty(pendingScheme)) {
            // scheme 처리가 되야할 경우
            handleScheme(pendingScheme)
            // Cleared so a later restoreSelection does not handle the same scheme twice.
            pendingScheme = ""
        } else {
            viewPagerAdapter.findCategoryById(feedViewModel.pendingId)?.let { category ->
                applyCategory(category)
            }
        }
    }

    private fun selectCategory(category: Category, isScheme: Boolean) {
        // Taken before applyCategory, because applyCategory overwrites pendingId with this id.
        val changed = feedViewModel.pendingId != category.id
        // The condition reduces to "not from a scheme and the id differs", so a repeated selection
        // is not logged twice.
        if ((isScheme || feedViewModel.pendingId != category.id) && !isScheme) {
            AnalyticsLogger.sendEventWithLabel("studiocamera", "list", "selectTag", "TP_CTGR:" + category.id)
        }
        applyCategory(category)
        // Animates only for a non-scheme change; scheme selections jump straight to the page.
        binding.viewPager.setCurrentItem(viewPagerAdapter.indexOfCategoryId(category.id), !isScheme && changed)
    }

    /**
     * Stores the category as selected, moves the pager to it and lets its list fragment track the banner view.
     */
    private fun applyCategory(category: Category) {
        // Writing pendingId first makes the banner check below and the refresh filters treat this
        // category as selected.
        feedViewModel.pendingId = category.id

        val catIndex = viewPagerAdapter.indexOfCategoryId(category.id)
        // A negative index is taken as an id the adapter does not hold, so the pager is left where
        // it is.
        if (catIndex >= 0) {
            binding.viewPager.setCurrentItem(catIndex, true)
        }

        childFragmentManager.fragments.forEach { fragment ->
            if (fragment is StudioTemplateListFragment) {
                if (feedViewModel.pendingId == fragment.category.id) {
                    fragment.logBannerView()
                }
            }
        }
    }

    // looks the template up in the loaded categories first, otherwise requests its details from the server
    private fun loadTemplate(templateId: Long, mappedTemplateId: Long) {
        // The provider's result pairs a template list with its category. If the id is in that
        // list, the category is selected and the template opened locally with the category's id.
        studioModelProvider.findTemplateWithCategory(templateId)
            ?.let {
                val template = it.first.find { tpl -> tpl.id == templateId }
                val category = it.second
                if (template != null) {
                    selectCategory(category, true)
                    openTemplate(template, category.id, listOf(template), mappedTemplateId)
                    return
                }
            }

        // Falls back to the server when the template is not loaded. A missing body or result
        // raises TemporaryException, and that error, like the first template read from the result,
        // lands in onLoadError or openTemplate.
        ApiHolder.getApiService()
            .getTemplateDetails(
                TemplateDetailReqModel(listOf(templateId)),
            )
            .composeMaybeSubscribeOnMain()
            .composeMaybe()
            .doOnSuccess { response ->
                if (response.body()?.result == null) throw TemporaryException()
            }
            .map { response ->
                response.body()!!
                    .result!!
                    .templates[0]
            }
            .subscribe({
                // Opened with category id -1 because the server response is not tied to a loaded
                // category.
                openTemplate(it, -1L, listOf(it), mappedTemplateId)
            }, {
                onLoadError(it)
            })
            .addToDisposables(disposables)
    }

    private fun onLoadError(t: Throwable) {
        // Load failures only print the stack trace; the screen stays on its current category.
        t.printStackTrace()
    }

    private fun openTemplate(
        template: Template,
        categoryId: Long,
        templates: List<Template>,
        mappedTemplateId: Long,
    ) {
        // Requires a navigator, since the non-null assertion throws when none is set.
        val listener = navigator!!
        // Collections take precedence over detailPage. A template with neither opens the event
        // camera with EventEnterType.SCHEME.
        when {
            template.isCollection() -> listener.onClickCollection(template, categoryId, mappedTemplateId)
            template.detailPage -> listener.onClickTemplate(
                template.id,
                categoryId,
                templates,
                null, mappedTemplateId, true, // view, extra value, from scheme
            )
            else -> listener.onClickEventCamera(template, templates, categoryId, EventEnterType.SCHEME, true)
        }
    }

    /**
     * Handles the query of a studio scheme.
     * from=[country code]
     * templateId=[studio_templateId]
     * tagId=[category id]
     * mappedtemplateId=[mapped template id]
     * @param scheme query part of the scheme, e.g. templateId=1&from=XX
     */
    fun handleScheme(scheme: String) {
        // The query is put behind a dummy scheme and host so Uri can parse it. For example,
        // "templateId=12&tagId=3" gives templateId 12 and tagId 3.
        val uri = Uri.parse("http://studio?$scheme")
        // Without a navigator the scheme is ignored entirely, including the "from" log.
        navigator ?: return

        uri.getQueryParameter("from")?.let { from ->
            AnalyticsLogger.sendEventWithLabel("camera", "bottom", "studioMode", "SCI:$from")
        }
        // toLong throws NumberFormatException on a non-numeric id, and the catch below drops the
        // whole scheme from that point.
        try {
            val templateId = uri.getQueryParameter("templateId")?.toLong() ?: -1L
            if (templateId != -1L) {
                // With templateId 12 and tagId 3, category 3 is looked up and the template is
                // stored in the view model for its list. Without tagId, loadTemplate resolves it
                // by template id alone.
                val categoryId = uri.getQueryParameter("tagId")?.toLong() ?: -1L
                val mappedTemplateId = uri.getQueryParameter("mappedtemplateId")?.toLong() ?: -1L

                if (categoryId != -1L) {
                    studioModelProvider.findCategory(categoryId)?.let { category ->
                        feedViewModel.setSchemeTemplate(category.id, templateId, mappedTemplateId)
                        selectCategory(category, true)
                    }
                } else {
                    loadTemplate(templateId, mappedTemplateId)
                }

                AnalyticsLogger.sendEventWithLabel(
                    "studiocamera",
                    "detail",
                    "schemeTemplate",
                    "TP:$templateId",
                )
            } else {
                // A category-only scheme uses tagId, or else the adapter's selected category, or
                // else -1, which selects nothing.
                val categoryId = uri.getQueryParameter("tagId")?.toLong() ?: viewPagerAdapter.findSelectedCategory()?.id ?: -1L

                if (categoryId != -1L) {
                    viewPagerAdapter.findCategoryById(categoryId)?.let { category ->
                        selectCategory(category, true)
                    }
                }
            }
        } catch (e: Throwable) {
            // malformed ids are ignored
        }
    }

    var listener: StudioTemplateListFragment.PositionListener? = null

    var subject: PublishSubject<com.linecorp.kuru.VoidType>? = null
    /** 현재 Fragment 에서 발생하는 이벤트들이 전달되는 곳이다. */

    var navigator: TemplateClickListener? = null
    /**
     * Must be set before onCreate and before any child attaches. onCreate reads defaultCategoryId
     * from it, and onAttachFragment checks isInitialized.
     */
    lateinit var studioModelProvider: StudioModelProvider

    /*
     * What the studio screen (StudioActivity) hands the fragment when it attaches: its navigator,
     * its presenter as the lists' model provider, where the lists keep their last visible
     * templates, the refresh stream, and the scheme it was started with.
     */
    fun setNavigator(navigator: unnamed.StudioNavigator) {
        this.navigator = navigator
    }

    fun setPresenter(presenter: StudioModelProvider) {
        studioModelProvider = presenter
    }

    fun setLastVisibleTemplateProvider(provider: StudioTemplateListFragment.PositionListener) {
        listener = provider
    }

    fun setRefreshSubject(subject: PublishSubject<com.linecorp.kuru.VoidType>) {
        this.subject = subject
    }

    fun setScheme(scheme: String) {
        pendingScheme = scheme
    }

    /** Handles the scheme set last (setScheme). */
    fun handleScheme() = handleScheme(pendingScheme)
    /**
     * Created lazily on first use, which is no earlier than onCreate, so parentFragment and the
     * activity are available.
     */
    private val feedViewModel by lazy {
        createFeedViewModel()
    }

    private fun createFeedViewModel() =
        ViewModelProvider(parentFragment ?: requireActivity())[FeedViewModel::class.java]

    companion object {
        private const val BUNDLE_GNB_MENU_TYPE = "BUNDLE_GNB_MENU_TYPE"

        val TAG: String = StudioFragment::class.java.simpleName

        /**
         * Stores the menu type as its ordinal; onCreate maps it back with fromOrdinal.
         */
        fun newInstance(gnbMenuType: GNBMenuType = GNBMenuType.FEED): StudioFragment =
            StudioFragment().apply {
                arguments = Bundle().apply {
                    putInt(BUNDLE_GNB_MENU_TYPE, gnbMenuType.ordinal)
                }
            }
    }
}
