/*
 * Shows one studio collection as a two-column staggered grid of templates under a header built
 * from the fragment arguments: title, subtitle, count, thumbnail and gradient color. After the
 * view is created, initView wires the list and header, and bindObservers subscribes to view-model
 * events. loadCollection then chains a presenter refresh, the collection fetch and an optional
 * style preload, switching the screen between loading, error and content states. Loaded templates
 * go to the adapter, and frame animations for animated templates are built off the main thread and
 * served back through frameAnimations. Opening a template sets needsRefresh so onResume reloads on
 * return, and all subscriptions share one CompositeDisposable.
 */
package com.linecorp.sodacam.android.studio.collection

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import androidx.core.view.isVisible
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.bumptech.glide.Glide
import com.linecorp.kuru.VoidType
import com.linecorp.sodacam.android.camera.eventcamera.EventEnterType
import com.linecorp.sodacam.android.scheme.SchemeDispatcher
import com.linecorp.sodacam.android.scheme.SchemeQueryParser
import com.linecorp.sodacam.android.sodacam.databinding.FragmentStudioCollectionListBinding
import com.linecorp.sodacam.android.studio.collection.viewmodel.StudioCollectionViewModel
import com.linecorp.sodacam.android.studio.data.CollectionModel
import com.linecorp.sodacam.android.studio.data.Template
import com.linecorp.sodacam.android.studio.list.StudioTemplatesAdapter
import com.linecorp.sodacam.android.studio.list.viewholder.BaseStudioViewHolder
import com.linecorp.sodacam.android.studio.list.viewholder.StudioLinkContentViewHolder
import com.linecorp.sodacam.android.studio.list.viewholder.StudioTemplateViewHolder
import com.linecorp.sodacam.android.utils.CustomAlertDialog
import com.fendezo.soda.android.R
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.Arrays
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import unnamed.AnalyticsLogger
import unnamed.AppContextHolder
import unnamed.AppGraph
import unnamed.BackClickListener
import unnamed.DensityUtils
import unnamed.ItemViewModel
import com.linecorp.apiSycn.StudioSynchronize as LikeRepository
import unnamed.MainThreadRunner
import unnamed.MakeupStreamTransformer
import unnamed.NetworkUtils
import unnamed.ImpressionTracker as StudioActionListener
import unnamed.StudioListEventListener
import com.linecorp.sodacam.android.mvp.studio.StudioRootPresenter
import unnamed.TemplateFileLocator
import unnamed.TemplateItem
import unnamed.TemplateListItem
import unnamed.TemplateNavigator
import com.linecorp.sodacam.android.camera.widget.ViewUtils
import com.linecorp.sodacam.android.utils.addTo
import com.linecorp.sodacam.android.utils.observeOnMainThread as observeOnMain

/**
 * Receives list callbacks from the adapter through the two listener interfaces it implements.
 * studioRootPresenter must be assigned before onViewCreated, because loadCollection and
 * bindTemplates read it there and a lateinit read before assignment throws.
 */
class StudioCollectionListFragment : Fragment(), StudioListEventListener,
    StudioTemplatesAdapter.LinkContentClickListener {

    /**
     * Assigned in onCreateView and read by every view method below, so none of them may run before
     * that point.
     */
    private lateinit var binding: FragmentStudioCollectionListBinding

    /**
     * Set by the host; every call through these uses ?., so an unset listener drops back clicks,
     * link-content opens and resets without error.
     */
    var clickListener: BackClickListener? = null
    var actionListener: StudioActionListener? = null

    lateinit var studioRootPresenter: StudioRootPresenter

    /** The host's back button callback (StudioCollectionFragment's backButtonCallback). */
    fun setRetryListener(callback: unnamed.TaskCallback) {
        clickListener = BackClickListener { callback.execute() }
    }

    /** The host that opens link contents in its pager and hears resets. */
    fun setContentListener(listener: StudioActionListener) {
        actionListener = listener
    }

    /** Takes the studio presenter of the collection screen (the one StudioRootPresenter). */
    fun setStudioRootPresenter(presenter: unnamed.StudioPresenter) {
        studioRootPresenter = presenter as StudioRootPresenter
    }

    /**
     * Progress of rootLayout saved in onPause and written back in onResume, so the header's
     * scroll-driven position survives a pause.
     */
    private var savedProgress = 0f

    /**
     * Like the getters below, this re-reads the arguments on every access; a missing argument
     * gives an empty string.
     */
    private val title: String
        get() = arguments?.getString(KEY_TITLE, "").orEmpty()

    private val subTitle: String
        get() = arguments?.getString(KEY_SUB_TITLE, "").orEmpty()

    private val thumbUrl: String
        get() = arguments?.getString(KEY_THUMB, "").orEmpty()

    /**
     * Adds the leading # that Color.parseColor needs, e.g. an argument FF8800 becomes #FF8800.
     */
    private val backgroundColor: String
        get() = arguments?.getString(KEY_COLOR, "").orEmpty().let { "#$it" }


    /**
     * Missing numeric arguments fall back to 0 here and in the two id getters below.
     */
    private val templateCount: Int
        get() = arguments?.getInt(KEY_COLLECTION_COUNT, 0) ?: 0

    private val collectionId: Long
        get() = arguments?.getLong(KEY_COLLECTION_ID, 0L) ?: 0L

    private val tagId: Long
        get() = arguments?.getLong(KEY_TAG_ID, 0L) ?: 0L

    /**
     * A value of -1 means no template should open automatically. onCollectionLoaded writes -1 back
     * after one attempt, so the automatic open happens at most once per arguments.
     */
    private val mappedTemplateId: Long
        get() = arguments?.getLong(KEY_MAPPED_TEMPLATE_ID, -1L) ?: -1L

    /**
     * Set whenever a template is opened from this screen; onResume checks it to force a reload of
     * the collection on return.
     */
    private var needsRefresh = false

    /**
     * Scoped to this fragment through ViewModelProvider(this), so it persists across view
     * recreation.
     */
    private val viewModel: StudioCollectionViewModel by lazy {
        ViewModelProvider(this).get(StudioCollectionViewModel::class.java)
    }

    private val disposables = CompositeDisposable()

    /**
     * Created on first use so Glide.with(this) runs once the fragment is attached; the fragment
     * passes itself twice as the callback targets.
     */
    private val adapter by lazy {
        StudioTemplatesAdapter(Glide.with(this), this, this)
    }

    /**
     * Spins the loading image about its own centre (0.5 relative on both axes) from 0 to 358
     * degrees once per second at constant speed, restarting forever until clearAnimation is
     * called.
     */
    private val loadingAnimation = RotateAnimation(
        0f,
        358f,
        Animation.RELATIVE_TO_SELF,
        0.5f,
        Animation.RELATIVE_TO_SELF,
        0.5f
    ).apply {
        duration = 1000
        repeatCount = Animation.INFINITE
        repeatMode = Animation.RESTART
        interpolator = LinearInterpolator()
    }


    /**
     * Frame animations keyed by template id, filled by cacheFrameAnimations and read by the
     * adapter through the AnimationProvider. No code here removes entries, so each animated
     * template's frames are decoded once per fragment instance.
     */
    private val frameAnimations: MutableMap<Long, AnimationDrawable> = ConcurrentHashMap<Long, AnimationDrawable>()

    /**
     * Null until the first successful load; while it is null, bindTemplates does nothing.
     */
    private var templateList: List<Template>? = null

    private fun initView() {
        binding.collectionRecyclerView.apply {
            adapter = this@StudioCollectionListFragment.adapter.apply {
                setAnimationDrawableProvider(object : StudioTemplatesAdapter.AnimationDrawableProvider {
                    // The lookup runs whenever the adapter asks, so animations cached later show
                    // up only after onFramesReady calls notifyDataSetChanged.
                    override fun getAnimationDrawable(templateId: Long): AnimationDrawable? = frameAnimations[templateId]
                })
            }

            // Two columns, scrolling vertically.
            StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL).apply {
                layoutManager = this
            }

            addItemDecoration(object : RecyclerView.ItemDecoration() {})

            // Every scroll delta pushes an event; bindObservers debounces these by one second, so
            // a fling logs visible templates once after it settles.
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    viewModel.scrollEvent.onNext(Unit)
                }
            })
        }

        binding.tvTitle.text = title
        binding.tvDesc.text = subTitle
        binding.tvTitleSmall.text = title
        // Any exception from formatting the count leaves the label empty instead of failing
        // initView.
        binding.tvCount.text = try {
            String.format(Locale.US, resources.getString(R.string.studio_collection_template_number, templateCount))
        } catch (e: Exception) {
            ""
        }

        Glide.with(this)
            .load(thumbUrl)
            .centerCrop()
            .into(binding.ivThumb)

        binding.btnBack.setOnClickListener(::onBackButtonClick)

        // Builds a top-to-bottom gradient with the color at the top and middle stops and
        // transparent at the bottom, so it is solid for the upper half and fades out over the
        // lower half. A value parseColor rejects throws and is caught below.
        try {
            val colorValue = Color.parseColor(backgroundColor)
            GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                intArrayOf(
                    colorValue,
                    colorValue,
                    Color.TRANSPARENT
                )
            ).let { drawable ->
                binding.background.background = drawable
            }
        } catch (e: Exception) {
            // An unparsable color keeps the default background.
        }

        // Makes the network-fail layout's own background transparent, so whatever lies behind it
        // stays visible.
        binding.layoutNetworkFail.viewBackground.setBackgroundColor(Color.TRANSPARENT)

        binding.layoutNetworkFail.retryButton.setOnClickListener(::onRetryClick)
        // Tapping the top bar goes through the view model; bindObservers scrolls the list back to
        // the first item when topClickEvent emits.
        binding.layoutTop.setOnClickListener(::onMenuClick)

        // Lets the small title shrink in 1 dip steps from 16 down to 1 dip so that it fits its
        // bounds.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(binding.tvTitleSmall, 1, 16, 1, TypedValue.COMPLEX_UNIT_DIP)

    }

    private fun onBackButtonClick(v: View) {
        clickListener?.onBackClick()
    }

    /**
     * Retry forces getCollection with isForce true.
     */
    private fun onRetryClick(v: View) {
        loadCollection(true)
    }

    private fun onMenuClick(v: View) {
        viewModel.onTopClick(v)
    }

    /**
     * The chain starts from a constant value only to sequence the steps: the refresh completes
     * before getCollection, and styles are preloaded before the response reaches the UI. An error
     * shows the retry layout through doOnError, and the subscriber's error handler absorbs it.
     * Retry and the reload after returning from a template both pass true.
     */
    private fun loadCollection(
        isForce: Boolean = false
    ) {
        Single.just(VoidType.I)
            .flatMap {
                studioRootPresenter.refresh()
            }
            .flatMap {
                studioRootPresenter.getCollection(collectionId, isForce)
            }
            .flatMap { response ->
                val styleIds = collectStyleIds(response.templates)
                // Style loading is skipped when no template names a style; otherwise the map hands
                // the original collection response on in place of loadStyles' result.
                if (response.templates.isNotEmpty() && styleIds.isNotEmpty()) {
                    studioRootPresenter.loadStyles(styleIds)
                        .map { response }
                } else {
                    Single.just(response)
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                // The loading state appears at subscription time, before any network work.
                showLoading(it)
            }
            .doOnError { showError(it) }
            .doOnSuccess { showContent(it) }
            .subscribe(
                { onCollectionLoaded(it) },
                { error -> ignoreError(error) }
            )
            .addTo(disposables)
    }

    private fun ignoreError(e: Throwable) {

    }

    /**
     * The list stays visible while loading, so items from an earlier load remain on screen during
     * a forced reload.
     */
    private fun showLoading(d: Disposable) {
        binding.imgStudioSyncLoading.startAnimation(loadingAnimation)
        binding.imgStudioSyncLoading.isVisible = true
        binding.collectionRecyclerView.isVisible = true
        binding.layoutNetworkFail.root.isVisible = false
    }

    /**
     * Hides the list as well as the spinner, so only the retry layout is shown.
     */
    private fun showError(e: Throwable) {
        binding.imgStudioSyncLoading.clearAnimation()
        binding.imgStudioSyncLoading.isVisible = false
        binding.collectionRecyclerView.isVisible = false
        binding.layoutNetworkFail.root.isVisible = true
    }

    private fun showContent(response: CollectionModel) {
        binding.imgStudioSyncLoading.clearAnimation()
        binding.imgStudioSyncLoading.isVisible = false
        binding.collectionRecyclerView.isVisible = true
        binding.layoutNetworkFail.root.isVisible = false
    }

    /**
     * Example: opened with mappedTemplateId 42, the template with id 42 is searched among
     * adapter.templates once the list is bound. A link-content template opens through
     * actionListener with no shared view; any other template opens in the editor and sets
     * needsRefresh. If no id matches, nothing opens.
     */
    private fun onCollectionLoaded(response: CollectionModel) {
        templateList = response.templates
        bindTemplates()

        if (mappedTemplateId != -1L) {
            adapter.templates
                .firstOrNull { it.id == mappedTemplateId }
                ?.let { template ->
                    if (template.isLink()) {
                        actionListener?.openLinkContent(template.id, adapter.templates, null)
                    } else {
                        needsRefresh = true
                        TemplateNavigator.openTemplate(
                            requireContext(),
                            template,
                            adapter.templates,
                            tagId,
                            collectionId,
                            EventEnterType.COLLECTION
                        )
                    }
                }

            // Reset even when nothing matched, so a later retry or return-triggered reload never
            // reopens the template.
            arguments?.putLong(KEY_MAPPED_TEMPLATE_ID, -1L)
        }
    }

    /**
     * Called from bindTemplates on a background scheduler. Templates that are not animated, or
     * whose id is already cached, are skipped. The method returns true only when at least one new
     * animation was added, so the adapter redraws only then.
     */
    private fun cacheFrameAnimations(templateList: List<Template>): Boolean {
        var changed = false
        templateList.forEach { template ->
            if (!template.isAnimThumbnail2()) return@forEach
            if (frameAnimations.containsKey(template.id)) return@forEach

            val dir = TemplateFileLocator.getFrameDir(template.resourceKey)
            val animation = AnimationDrawable()
            val files = dir.listFiles()
            // Frames play in pathname order, e.g. 001.png, 002.png, 003.jpg, giving three 100 ms
            // frames that form a 300 ms cycle.
            Arrays.sort(files)
            files.forEach { file ->
                if (file.name.endsWith(".png") || file.name.endsWith(".jpg")) {
                    animation.addFrame(Drawable.createFromPath(file.absolutePath)!!, 100)
                }
            }
            frameAnimations[template.id] = animation
            changed = true
        }
        return changed
    }

    private fun ignoreDialogClick(dialogInterface: DialogInterface, i: Int) {

    }

    private fun ignoreDialogCancel(dialogInterface: DialogInterface, i: Int) {

    }

    /**
     * Hands the template's scheme to SchemeDispatcher, passing 2 as the last argument for video
     * templates and 1 for all others.
     */
    private fun openTemplateEditor(viewModel: TemplateItem) {
        SchemeDispatcher.dispatch(
            requireActivity(),
            2,
            viewModel.getTemplate().scheme,
            if (viewModel.getTemplate().isVideo) {
                2
            } else {
                1
            }
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentStudioCollectionListBinding.inflate(inflater, container, false)

        // Subscribed here rather than in onViewCreated; the padding it sets lands on spaceTop,
        // which exists as soon as binding is inflated.
        observeItemOffset()

        return binding.root
    }

    override fun onDestroyView() {
        // clearDisposables runs before super.onDestroyView, while binding still refers to the live
        // view.
        clearDisposables()
        super.onDestroyView()
    }

    override fun onPause() {
        savedProgress = binding.rootLayout.progress
        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        binding.rootLayout.progress = savedProgress

        // Runs after returning from an opened template: it reloads the scene description, resets
        // the host listener, refreshes the presenter and then force-reloads the collection. A
        // refresh error is ignored, so the current list stays as it was.
        if (needsRefresh) {
            needsRefresh = false
            binding.rootLayout.loadLayoutDescription(R.xml.fragment_studio_collection_scene)
            actionListener?.reset()
            studioRootPresenter.refresh()
                .subscribe(
                    { refreshAfterReturn(it) },
                    { error -> ignoreResultError(error) }
                    )
                .addTo(disposables)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // initView must run first, because loadCollection's callbacks use the adapter and views
        // configured there.
        initView()

        bindObservers()

        loadCollection()


    }

    private fun refreshAfterReturn(backResult: VoidType) {
        loadCollection(true)
    }

    private fun ignoreResultError(e: Throwable) {

    }

    /**
     * Only non-video templates whose scheme contains styleId count. Example: a scheme whose query
     * is styleId=12&x=1 gives 12, a non-numeric value is dropped, and distinct makes each style
     * load once. The lookup key passed to the parsed map is styleid.
     */
    private fun collectStyleIds(templateList: List<Template>): List<Long> {
        return templateList
            .filter { !it.isVideo && it.scheme.contains("styleId") }
            .mapNotNull {
                SchemeQueryParser.parse(Uri.parse(it.scheme).query.orEmpty())["styleId".lowercase(Locale.US)]?.toLongOrNull()
            }.distinct()
    }

    private fun bindObservers() {
        viewModel.topClickEvent
            .observeOnMain()
            .subscribe(
                { scrollToTop(it) },
            )
            .addTo(disposables)

        // Waits for one second without scrolling before logging, so continuous scrolling produces
        // a single event.
        viewModel.scrollEvent
            .debounce(1L, TimeUnit.SECONDS)
            .observeOnMain()
            .subscribe(
                { logVisibleTemplates(it) },
                { error -> ignoreScrollError(error) }
            )
            .addTo(disposables)
    }

    private fun ignoreScrollError(e: Throwable) {

    }

    private fun scrollToTop(v: View) {
        binding.collectionRecyclerView.smoothScrollToPosition(0)
    }

    private fun clearDisposables() {
        disposables.clear()
    }

    /**
     * Reacts only when the status bar height actually changes, passing each new value through
     * MakeupStreamTransformer before applying it.
     */
    private fun observeItemOffset() {
        AppContextHolder.statusBarHeight()
            .distinctUntilChanged()
            .compose(MakeupStreamTransformer())
            .subscribe(::applyBottomPadding)
            .addTo(disposables)
    }

    private fun applyBottomPadding(v: Int) {
        // Example: a 72 px status bar plus 30 px for 10 dp on a 3x screen gives a spaceTop height
        // of 102 px.
        val offset = (v + DensityUtils.dpToPx(10f))
        ViewUtils.setHeight(binding.spaceTop, offset)
    }

    /**
     * Wraps each template with the presenter's style downloader and submits the list at once.
     * Frame animations are then cached asynchronously, and the grid is redrawn only if new ones
     * appeared.
     */
    private fun bindTemplates() {
        templateList?.let { list ->
            adapter.submitItems(list.map { template ->
                TemplateListItem(template, studioRootPresenter.getLikedIds())
            })

            val single = Single.fromCallable { cacheFrameAnimations(list) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
            
            single.subscribe(::onFramesReady) { error -> ignoreError(error) }
                .addTo(disposables)
        }
    }

    private fun onFramesReady(hasChanges: Boolean) {
        if (hasChanges) adapter.notifyDataSetChanged()
    }

    override fun onKeywordClick(keyword: String) {

    }

    /**
     * Flips the like state locally and then redraws the whole adapter, because position-specific
     * updates are not used.
     */
    override fun onLikeClick(viewModel: TemplateListItem, adapterPosition: Int) {
        actionListener?.reset()
        // The new value is the inverse of the current flag, so repeated taps alternate between
        // like and unlike.
        toggleLike(viewModel.template, !viewModel.template.isLiked)
        adapter.notifyDataSetChanged()
    }

    override fun onItemClick(viewModel: ItemViewModel, adapterPosition: Int) {

    }

    override fun onTemplateOpen(viewModel: TemplateListItem, adapterPosition: Int) {
        needsRefresh = true
        TemplateNavigator.openTemplate(
            requireContext(),
            viewModel.template,
            adapter.templates,
            tagId,
            collectionId,
            EventEnterType.COLLECTION
        )
    }

    override fun onTemplateClick(viewModel: TemplateListItem, adapterPosition: Int) {
        // When offline, a dialog is shown and the method returns before any navigation or
        // analytics.
        if (NetworkUtils.isConnected().not()) {
            CustomAlertDialog.Builder(requireActivity())
                .setContentRes(R.string.studio_toast_network_error)
                .setPositiveButton(R.string.common_ok, ::ignoreDialogClick)
                .show()
            return
        }

        if (viewModel.template.isLink()) {
            // Link content opens through the host with the tapped item's shared view, looked up
            // from the holder at the given adapter position.
            val holder =
                (binding.collectionRecyclerView.findViewHolderForAdapterPosition(adapterPosition) as StudioTemplateViewHolder)
            actionListener?.openLinkContent(viewModel.itemId(), adapter.templates, holder.sharedView)
        } else {
            needsRefresh = true
            TemplateNavigator.openTemplate(
                requireContext(),
                viewModel.template,
                adapter.templates,
                tagId,
                collectionId,
                EventEnterType.COLLECTION
            )
        }

        // The label has the form TP:5,TP_CTGR:3,TP_CLT:7 for template 5, tag 3 and collection 7.
        AnalyticsLogger.sendEvent(
            "studiocamera",
            "list",
            "template",
            "TP:" + viewModel.template.id + ",TP_CTGR:" + tagId + ",TP_CLT:" + collectionId
        )
    }

    override fun onLinkContentClick(viewModel: TemplateItem, adapterPosition: Int) {
        if (NetworkUtils.isConnected().not()) {
            CustomAlertDialog.Builder(requireActivity())
                .setContentRes(R.string.studio_toast_network_error)
                .setPositiveButton(R.string.common_ok, ::ignoreDialogCancel)
                .show()
            return
        }

        // Unlike onTemplateClick, a non-link template here goes straight to openTemplateEditor,
        // posted through MainThreadRunner, and needsRefresh stays unchanged.
        if (viewModel.getTemplate().isLink()) {
            val holder =
                binding.collectionRecyclerView.findViewHolderForAdapterPosition(adapterPosition) as StudioLinkContentViewHolder
            actionListener?.openLinkContent(viewModel.getTemplateId(), adapter.templates, holder.sharedView)
        } else {
            MainThreadRunner.post {
                openTemplateEditor(viewModel)
            }
        }


        AnalyticsLogger.sendEvent(
            "studiocamera",
            "list",
            "template",
            StringBuffer().apply {
                append("TP:").append(viewModel.getTemplate().id)
                append(",TP_CTGR:").append(tagId)
                append(",TP_CLT:").append(collectionId)
            }.toString()
        )
    }

    /**
     * Updates like state in four places: the template flag, the myStyles category list, the
     * presenter's like set and the server through LikeRepository. Success then mirrors the
     * server's answer into the app-wide likeStore. The final result and any error are otherwise
     * discarded.
     */
    private fun toggleLike(template: Template, liked: Boolean) {
        template.isLiked = liked

        if (liked) {
            apply {
                val myStyles = studioRootPresenter.getCategory(10000L)
                // An equality test against false skips the update when the category or its list is
                // null; otherwise a newly liked id is inserted at the front.
                if (myStyles?.templateIds?.contains(template.id) == false) {
                    myStyles.templateIds.add(0, template.id)
                }
            }

            studioRootPresenter.addLike(template.id)
        } else {
            apply {
                val myStyles = studioRootPresenter.getCategory(10000L)
                // Removal happens only when the category exists and already holds the id.
                if (myStyles?.templateIds?.contains(template.id) == true) {
                    myStyles.templateIds.remove(template.id)
                }
            }

            studioRootPresenter.removeLike(template.id)
        }

        LikeRepository.syncTemplateLike(template.id, liked)
            .doOnSuccess { updateLikeStore(it) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { ignoreLikeResult(it) },
                { ignoreLikeError(it) }
                )
            .addTo(disposables)
    }

    /**
     * Uses the liked state returned by the server rather than the state that was requested.
     */
    private fun updateLikeStore(result: LikeRepository.TemplateLikeSyncModel) {
        if (result.isLike) {
            AppGraph.get().likeStore.insertLike(result.templateId)
        } else {
            AppGraph.get().likeStore.deleteLike(result.templateId)
        }
    }

    private fun ignoreLikeResult(b1: LikeRepository.TemplateLikeSyncModel) {

    }

    private fun ignoreLikeError(e: Throwable) {

    }

    /**
     * Collects the ids of every attached child whose holder is a BaseStudioViewHolder with an id
     * other than -1, including partly visible ones. Example: ids 11 and 12 log
     * TP_CTGR:collection,TP:11&12, and no ids log TP_CTGR:collection alone.
     */
    private fun logVisibleTemplates(ignored: Unit?) {
        val visibleIds = mutableListOf<String>()
        for (i in 0 until binding.collectionRecyclerView.childCount) {
            val child = binding.collectionRecyclerView.getChildAt(i) ?: continue
            val holder = binding.collectionRecyclerView.getChildViewHolder(child)
            if (holder is BaseStudioViewHolder<*> && holder.templateId != -1L) {
                visibleIds.add(holder.templateId.toString())
            }
        }

        if (visibleIds.isEmpty()) {
            AnalyticsLogger.sendEvent(
                "studiocamera",
                "list",
                "contentview",
                "TP_CTGR:collection"
            )
        } else {
            AnalyticsLogger.sendEvent(
                "studiocamera",
                "list",
                "contentview",
                "TP_CTGR:collection,TP:${visibleIds.joinToString("&")}"
            )
        }
    }

    companion object Factory {
        private const val KEY_TITLE = "key_title"
        private const val KEY_SUB_TITLE = "key_sub_title"
        private const val KEY_COLLECTION_COUNT = "key_collection_count"
        private const val KEY_COLLECTION_ID = "key_collection_id"
        private const val KEY_MAPPED_TEMPLATE_ID = "key_mapped_template_id"
        private const val KEY_COLOR = "key_color"
        private const val KEY_THUMB = "key_thumb"
        private const val KEY_TAG_ID = "key_tag_id"

        /**
         * All values go into the arguments bundle, so they survive fragment recreation; the
         * getters above re-read them on every access.
         */
        fun newInstance(
            collectionId: Long,
            tagId: Long,
            collectionCount: Int,
            title: String,
            subTitle: String,
            backgroundColor: String,
            thumbUrl: String,
            mappedTemplateId: Long
        ): StudioCollectionListFragment {
            return StudioCollectionListFragment().apply {
                arguments = Bundle().apply {
                    putLong(KEY_COLLECTION_ID, collectionId)
                    putLong(KEY_MAPPED_TEMPLATE_ID, mappedTemplateId)
                    putLong(KEY_TAG_ID, tagId)
                    putInt(KEY_COLLECTION_COUNT, collectionCount)
                    putString(KEY_TITLE, title)
                    putString(KEY_SUB_TITLE, subTitle)
                    putString(KEY_COLOR, backgroundColor)
                    putString(KEY_THUMB, thumbUrl)
                }
            }
        }
    }
}
