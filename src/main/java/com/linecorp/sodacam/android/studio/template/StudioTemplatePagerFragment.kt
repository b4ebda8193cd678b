/*
 * Shows a vertical pager of template detail pages, one StudioTemplateFragment per template.
 * newInstance packs the opening arguments into a Bundle, and setupViews builds the template list
 * from them. When the collection id is non-zero, the list comes from studioModelProvider;
 * otherwise it is the filtered argument list. Each child page is created from its position only
 * and fetches its Template back through get and getList. It reports loading, shooting, likes,
 * shares and transition readiness through the callbacks implemented here. The host must set
 * studioModelProvider and backButtonCallback (directly, or through setPresenter and
 * setBackListener) before the view is created or the back button is tapped.
 */
package com.linecorp.sodacam.android.studio.template

import android.os.Bundle
import android.transition.Transition
import android.transition.TransitionInflater
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.linecorp.sodacam.android.camera.viewmodel.GNBViewModel
import com.linecorp.sodacam.android.share.type.ShareFileType
import com.linecorp.sodacam.android.share.ui.ShareEtcFragment
import com.linecorp.sodacam.android.sodacam.databinding.FragmentStudioContentDetailBinding
import com.linecorp.sodacam.android.studio.data.Template
import com.fendezo.soda.android.R
import unnamed.AnalyticsLogger
import unnamed.AppResources
import unnamed.BackPressHandler
import io.reactivex.disposables.CompositeDisposable as DisposableBag
import unnamed.EventHandler
import unnamed.LoadingTransformer
import unnamed.ScreenInsets
import unnamed.StudioModelProvider
import unnamed.TaskCallback
import unnamed.addToDisposables

class StudioTemplatePagerFragment :
    Fragment(),
    StudioTemplateFragment.TemplateProvider,
    EventHandler,
    StudioTemplateFragment.ResultCallback,
    BackPressHandler {

    companion object {
        /**
         * The list is copied into an ArrayList because putParcelableArrayList takes only that
         * type. Every other value is read back lazily through the property getters below.
         */
        fun newInstance(
            categoryId: Long,
            templateId: Long,
            templateList: List<Template>,
            withTransitionAnim: Boolean,
            collectionId: Long,
            isSingleContent: Boolean,
        ): Fragment {
            return StudioTemplatePagerFragment().apply {
                arguments = Bundle().apply {
                    putLong(KEY_CATEGORY_ID, categoryId)
                    putLong(KEY_TEMPLATE_ID, templateId)
                    putBoolean(KEY_WITH_TRANSITION_ANIM, withTransitionAnim)
                    putLong(KEY_COLLECTION_ID, collectionId)
                    putBoolean(KEY_IS_SINGLE_CONTENT, isSingleContent)
                    putParcelableArrayList(KEY_TEMPLATE_LIST, ArrayList(templateList))
                }
            }
        }

        private const val KEY_CATEGORY_ID = "keyCategoryId"
        private const val KEY_TEMPLATE_ID = "keyTemplateId"
        private const val KEY_WITH_TRANSITION_ANIM = "keyWithTransitionAnim"
        private const val KEY_COLLECTION_ID = "keyCollectionId"
        private const val KEY_TEMPLATE_LIST = "keyTemplateList"
        private const val KEY_IS_SINGLE_CONTENT = "keyIsSingleContent"

        /**
         * Lets onBackPressed find the share fragment in the child fragment manager.
         */
        private const val TAG_SHARE_ETC_FRAGMENT = "photoEndShareEtcFragment"
    }

    private lateinit var binding: FragmentStudioContentDetailBinding
    /**
     * Must be set before onViewCreated, because setupViews reads it at once and a lateinit would
     * otherwise throw.
     */
    lateinit var studioModelProvider: StudioModelProvider
    lateinit var backButtonCallback: TaskCallback

    /** Called when the last page is selected, so the host can load the next templates. */
    private var onLoadMoreListener: (() -> Unit)? = null

    fun setOnLoadMoreListener(listener: () -> Unit) {
        onLoadMoreListener = listener
    }

    @JvmName("attachBackButtonCallback")
    fun setBackButtonCallback(callback: TaskCallback) {
        backButtonCallback = callback
    }

    @JvmName("attachStudioModelProvider")
    fun setStudioModelProvider(provider: StudioModelProvider) {
        studioModelProvider = provider
    }

    /** The search screen hands its studio presenter, which serves the pager as its model provider. */
    fun setPresenter(presenter: unnamed.StudioPresenter) {
        studioModelProvider = presenter
    }

    /** The studio screen's back: the pager's back button asks it to go back. */
    fun setBackListener(listener: unnamed.BackListener) {
        // Wraps the listener so both back paths, onBackClicked and finish, run it through the same
        // TaskCallback.
        backButtonCallback = TaskCallback { listener.onBack() }
    }

    /** Whether a like was toggled on one of the pages; the studio screen then syncs its likes. */
    private var likeChanged = false

    fun hasLikeChanged(): Boolean = likeChanged

    /**
     * Lazy and activity-scoped, so its visibility stream is shared with other components of the
     * same activity; the first access happens in onResume, when the activity is available.
     */
    private val gnbViewModel: GNBViewModel by lazy {
        requireActivity().let {
            ViewModelProvider(it).get<GNBViewModel>(GNBViewModel::class.java)
        }
    }
    /**
     * Cleared, not disposed, in onDestroyView, so the same bag can take new subscriptions if the
     * view is created again.
     */
    private val disposables = DisposableBag()

    /**
     * Set once a child page reports its menu loaded; nothing here resets it.
     */
    var isChildReady = false
        private set
    /**
     * Guards the postponed enter transition so it is started at most once; once it is true, handle
     * refuses every shared element name.
     */
    private var transitionDone: Boolean = false
    /**
     * False while a page is shooting, which blocks both the back press and the back button.
     */
    private var shouldDispatchBackPressEvent = true

    /**
     * Yields -1 when there are no arguments or the key is absent.
     */
    val categoryId: Long
        get() = arguments?.getLong(KEY_CATEGORY_ID, -1) ?: -1

    /**
     * Zero means no collection, which selects the argument-list path in setupViews.
     */
    private val collectionId: Long
        get() = arguments?.getLong(KEY_COLLECTION_ID, 0) ?: 0

    private val hasCollection: Boolean
        get() = collectionId != 0L

    private val templateId: Long
        get() = arguments?.getLong(KEY_TEMPLATE_ID, -1L) ?: -1L

    /**
     * Starts as the opening template id and afterwards changes only on page selections that follow
     * a user drag.
     */
    var currentTemplateId: Long = -1

    /**
     * Builds a fresh list from the Bundle on every read.
     */
    private val argumentTemplateList: List<Template>
        get() = arguments?.getParcelableArrayList<Template>(KEY_TEMPLATE_LIST)?.toList()
            ?: emptyList()

    private val hasTransitionAnim: Boolean
        get() = arguments?.getBoolean(KEY_WITH_TRANSITION_ANIM, false) ?: false

    private val isSingleContent: Boolean
        get() = arguments?.getBoolean(KEY_IS_SINGLE_CONTENT, false)?:false

    /**
     * Assigned once in setupViews; the adapter, get and getList read it afterwards.
     */
    private lateinit var templateList: List<Template>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation savedInstanceState is non-null, so the enter transition is neither
        // postponed nor set up again.
        if (savedInstanceState == null) {
            setupTransitions()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentStudioContentDetailBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        gnbViewModel.studioDetailVisible.onNext(false)
    }

    override fun onResume() {
        super.onResume()
        gnbViewModel.studioDetailVisible.onNext(true)
    }

    private fun setupViews() {
        // Keeps the root padded below the top inset; distinctUntilChanged skips relayouts for
        // repeated values.
        ScreenInsets.observeTopInset()
            .distinctUntilChanged()
            .compose(LoadingTransformer())
            .subscribe { applyTopPadding(it) }
            .addToDisposables(disposables)

        // Outside a collection, pages without a detail page and collection entries are dropped.
        // For example, 5 arguments of which one has detailPage false and one is a collection leave
        // 3 pages.
        templateList = if (hasCollection) {
            studioModelProvider.getTemplatesInCollection(collectionId)
        } else {
            argumentTemplateList.filter { it.detailPage && !it.isCollection() }
        }

        setupPager()
        binding.btnBack.setOnClickListener { onBackClicked() }
    }

    private fun applyTopPadding(topPadding: Int) {
        binding.root.setPadding(0, topPadding, 0, 0)
    }

    private fun setupPager() {
        val adapter = TemplatePagerAdapter(this)
        with(binding.contentDetailViewPager) {
            this.adapter = adapter
            orientation = ViewPager2.ORIENTATION_VERTICAL
        }

        val selectedTemplateId = templateId
        // indexOfFirst returns -1 when the id is absent, so a missing template opens page 0.
        // Because of the filter above, the index can differ from the template's position in the
        // arguments.
        val initialItem = templateList.indexOfFirst { it.id == selectedTemplateId }.coerceAtLeast(0)
        currentTemplateId = selectedTemplateId
        // Jumps without animation; this selection does not log, because no drag came before it.
        binding.contentDetailViewPager.setCurrentItem(initialItem, false)

        binding.contentDetailViewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // Tells user swipes apart from programmatic selections: only a drag sets it, and every
            // selection resets it.
            private var isViewPagerScrolled: Boolean = false

            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                if (state == ViewPager2.SCROLL_STATE_DRAGGING) {
                    isViewPagerScrolled = true
                }
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                if (isViewPagerScrolled) {
                    binding.contentDetailViewPager.adapter?.let { safeAdapter ->
                        val itemId = safeAdapter.getItemId(position)
                        AnalyticsLogger.logEvent("studiocamera", "detail", "swipeContent", "TP:$itemId")
                        currentTemplateId = itemId
                    }
                }
                isViewPagerScrolled = false
                // The last page asks the host for more templates (the search pages its results).
                if (position == templateList.size - 1) {
                    // Fires on every arrival at the last page, including an initial selection of
                    // that page; with an empty list, size - 1 is -1 and never matches.
                    onLoadMoreListener?.invoke()
                }
            }
        })
    }

    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        // Wires each page to this fragment as soon as it is attached, which covers pages the
        // adapter recreates after a restore.
        if (childFragment is StudioTemplateFragment) {
            childFragment.setStudioModelProvider(this@StudioTemplatePagerFragment)
            childFragment.setResultCallback(this@StudioTemplatePagerFragment)
            childFragment.setTransitionAnimationListener(this@StudioTemplatePagerFragment)
        }
    }

    override fun onBackPressed(): Boolean {
        if (!shouldDispatchBackPressEvent) {
            // While shooting, the back press is consumed and ignored.
            return true
        }

        val fragment = childFragmentManager.findFragmentByTag(TAG_SHARE_ETC_FRAGMENT)
        // A visible share sheet takes the back press; returning false otherwise leaves handling to
        // the caller.
        if (fragment is ShareEtcFragment && fragment.isVisible) {
            fragment.onBackPressed()
            return true
        }

        return false
    }

    private fun onBackClicked() {
        if (!shouldDispatchBackPressEvent) {
            return
        }

        backButtonCallback.execute()
    }

    // Shared element transition only for the initially opened template, until it has started.
    override fun handle(transitionName: String): Boolean {
        // For example, with a templateId of 42 only the transition name "42" qualifies.
        return hasTransitionAnim && !transitionDone && transitionName == templateId.toString()
    }

    override fun onClose() {
        // The first close starts the postponed enter transition; later calls do nothing.
        if (!transitionDone) {
            startPostponedEnterTransition()
            transitionDone = true
        }
    }

    override fun onLoadingFinished() {
        shouldDispatchBackPressEvent = true
        // Paired with onShootStarted: it re-enables back handling and swiping.
        binding.contentDetailViewPager.isUserInputEnabled = true
    }

    override fun onShootStarted() {
        shouldDispatchBackPressEvent = false
        binding.contentDetailViewPager.isUserInputEnabled = false
    }

    /** A like changed on a page: the feed lists refresh their liked marks. */
    override fun onLikeToggled() {
        // Stays true for the life of this fragment, so hasLikeChanged reports whether any page
        // toggled a like.
        likeChanged = true
        // Activity-scoped, so feed screens in the same activity share the same instance.
        ViewModelProvider(requireActivity())[com.linecorp.sodacam.android.studio.list.viewmodel.FeedSharedViewModel::class.java]
            .notifyLikeChanged()
    }

    override fun onMenuLoadingFinished() {
        this.isChildReady = true
    }

    override fun finish() {
        backButtonCallback.execute()
    }

    /**
     * Pages are created from position, category, collection and single-content flag only; each
     * page looks its template up through get. Item ids are template ids, so FragmentStateAdapter
     * ties saved page state to templates rather than to positions.
     */
    private inner class TemplatePagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {

        override fun createFragment(position: Int): Fragment {
            return StudioTemplateFragment.newInstance(
                position,
                categoryId,
                collectionId,
                isSingleContent
            )
        }

        override fun getItemCount(): Int = templateList.size

        override fun getItemId(position: Int): Long = templateList[position].id

        override fun containsItem(itemId: Long): Boolean = templateList.find { it.id == itemId } != null
    }

    /**
     * An index outside the list, or a list not yet assigned, throws inside the try; the screen
     * then closes through finish and the call returns null.
     */
    override fun get(position: Int): Template? {
        return try {
            templateList[position]
        } catch (e: Throwable) {
            finish()
            null
        }
    }

    /**
     * Returns null and closes the screen if templateList has not been assigned yet.
     */
    override fun getList(): List<Template>? {
        return try {
            templateList
        } catch (e: Throwable) {
            finish()
            null
        }
    }

    override fun onDidShare(template: Template) {
        // The share text is the localized message, then the title, then a link built from the
        // template id.
        val text = "${AppResources.getString2(R.string.studio_detail_share_msg)} ${template.title} ${"https://app.example/share/template/" + template.id}"

        val fragment = ShareEtcFragment.createInstance(ShareFileType.TEXT, text, true)
            .apply {
                // When the share sheet finishes, it is removed from the child fragment manager.
                setFinishCallback(removeShareFragment())
            }

        // replace keeps at most one share sheet in the container, and commitAllowingStateLoss lets
        // it commit after the state has been saved.
        childFragmentManager.beginTransaction()
            .replace(R.id.share_fragment_container, fragment, TAG_SHARE_ETC_FRAGMENT)
            .commitAllowingStateLoss()
    }

    private fun removeShareFragment(): (Fragment?, String?) -> Unit {
        return { removedFragment, _ ->
            removedFragment?.let {
                childFragmentManager.beginTransaction()
                    .remove(it)
                    .commitAllowingStateLoss()
            }
        }
    }

    private fun setupTransitions() {
        if (!hasTransitionAnim) return

        // Postponed until a child page calls onClose, which starts it.
        postponeEnterTransition()

        val transition = TransitionInflater.from(context)
            .inflateTransition(android.R.transition.move)

        transition.addListener(object : Transition.TransitionListener {
            override fun onTransitionStart(transition: Transition) {}

            override fun onTransitionEnd(transition: Transition) {
                // The transition can end after this fragment is detached, when
                // childFragmentManager is no longer usable.
                if (!isAdded) return
                // Only pages attached when the transition ends are told their preview is ready.
                childFragmentManager.fragments.forEach {
                    if (it is StudioTemplateFragment) {
                        it.setPreviewReady()
                    }
                }
            }

            override fun onTransitionCancel(transition: Transition) {}

            override fun onTransitionPause(transition: Transition) {}

            override fun onTransitionResume(transition: Transition) {}
        })

        sharedElementEnterTransition = transition

        // A return transition with no motion, so going back does not animate shared elements.
        sharedElementReturnTransition = TransitionInflater.from(context).inflateTransition(android.R.transition.no_transition)
    }
}
