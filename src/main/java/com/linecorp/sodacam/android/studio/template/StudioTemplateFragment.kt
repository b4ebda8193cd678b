/*
 * Shows the detail page for one studio template: a thumbnail with an optional shared-element
 * transition, a preview (a single video or image page, or numbered pages unpacked from a
 * downloaded ZIP), title, nickname, like and shot counts, and create, like and share buttons. The
 * host must call the three attach setters before the view is created, because onViewCreated reads
 * templateProvider and loadThumbnail calls transitionAnimationListener. TemplatePresenter does
 * template loading and liking, and reports back through the TemplateView callbacks here, which
 * update the binding and forward events to ResultCallback. The thumbnail overlay is hidden only
 * once both the view model's ready stream and previewReadySubject have emitted true.
 */
package com.linecorp.sodacam.android.studio.template

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.fendezo.sticker.model.sticker.DownloadedSticker
import com.linecorp.sodacam.android.camera.eventcamera.EventEnterType
import com.linecorp.sodacam.android.camera.viewmodel.CameraActivityViewModel
import com.linecorp.sodacam.android.filter.adapter.model.CameraFilterViewModel
import com.linecorp.sodacam.android.sodacam.databinding.FragmentStudioTemplateBinding
import com.linecorp.sodacam.android.studio.data.Template
import com.linecorp.sodacam.android.studio.list.viewmodel.FeedSharedViewModel
import com.linecorp.sodacam.android.style.StyleViewModel
import com.linecorp.sodacam.android.utils.CustomAlertDialog
import com.linecorp.sodacam.android.webview.WebViewActivity
import com.fendezo.soda.android.R
import java.io.File
import java.util.Comparator
import unnamed.AnalyticsLogger
import unnamed.AppResources
import unnamed.CountFormatter
import unnamed.DensityUtils
import unnamed.DirectoryUtils
import unnamed.ImageRequestOptions
import unnamed.ResourceUtils
import unnamed.SchemeRouter2
import unnamed.StudioFileManager
import unnamed.TemplateLauncher
import unnamed.TemplatePresenter
import unnamed.TemplateView
import unnamed.ThrottleRegistry
import unnamed.EventHandler as TransitionAnimationListener
import unnamed.ZipDownloader2
import io.reactivex.disposables.CompositeDisposable as c82
import io.reactivex.Observable as l08
import io.reactivex.Single as m8a
import com.bumptech.glide.request.RequestListener as mv8
import io.reactivex.android.schedulers.AndroidSchedulers as oe
import io.reactivex.subjects.BehaviorSubject as we0
import io.reactivex.schedulers.Schedulers as wf9
import com.bumptech.glide.request.target.Target as x7b

class StudioTemplateFragment : Fragment(), TemplateView {
    /**
     * Set true when a create tap starts a presenter load, and cleared by onShootSuccess,
     * onShootError and onShootCancelled. While it is true, further create taps do nothing.
     */
    private var isLoading = false
    private lateinit var binding: FragmentStudioTemplateBinding

    /**
     * Resolved from templateProvider in onViewCreated. It stays null if the provider has no
     * template at that position, and then the callbacks that check it return early.
     */
    private var selectedTemplate: Template? = null
    lateinit var transitionAnimationListener: TransitionAnimationListener

    lateinit var templateProvider: TemplateProvider

    /**
     * Lazy, so the fragment-scoped ViewModelProvider lookup only happens on first use, after the
     * fragment is attached.
     */
    private val viewModel: StudioTemplateViewModel by lazy { createViewModel(this) }

    /**
     * Holds the readiness and ZIP-loading subscriptions. clear() in onDestroyView disposes them
     * but leaves the container usable, so a recreated view can add new ones.
     */
    private val disposables = c82()

    /**
     * Spins the download indicator from 0 to 358 degrees about its own centre, once per second at
     * constant speed, restarting forever until clearAnimation is called in hideProgress.
     */
    private val spinAnimation: RotateAnimation = RotateAnimation(
        0f,
        358f,
        RotateAnimation.RELATIVE_TO_SELF,
        0.5f,
        RotateAnimation.RELATIVE_TO_SELF,
        0.5f
    )
        .apply {
            duration = 1000L
            repeatCount = Animation.INFINITE
            repeatMode = Animation.RESTART
            interpolator = LinearInterpolator()
        }

    /**
     * Both callbacks return false, so Glide still delivers the bitmap (or the failure) to the
     * target view as usual. The listener only adds the close call on success.
     */
    private class TemplateImageListener(
        private val closeOnReady: Boolean,
        private val fragment: StudioTemplateFragment
    ) : mv8<Bitmap> {
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: x7b<Bitmap>,
            isFirstResource: Boolean
        ): Boolean = false

        override fun onResourceReady(
            resource: Bitmap,
            model: Any,
            target: x7b<Bitmap>?,
            dataSource: DataSource,
            isFirstResource: Boolean
        ): Boolean {
            // closeOnReady is true only when transitionAnimationListener.handle accepted this
            // template's shared-element name. In that case the host is told to close its
            // transition once the thumbnail bitmap has arrived.
            if (closeOnReady) {
                fragment.transitionAnimationListener.onClose()
            }
            return false
        }
    }

    private lateinit var presenter: TemplatePresenter
    /**
     * Starts at false. As a BehaviorSubject it replays its latest value, so the value pushed by
     * loadThumbnail before the combineLatest subscription in onViewCreated is still seen.
     */
    private val previewReadySubject = we0.createDefault(false)

    /**
     * onTemplateChosen and onResumeResult have default bodies that forward to onDidShare and
     * finish, so a host only has to implement the remaining methods.
     */
    interface ResultCallback {
        fun onShootStarted()
        fun onLoadingFinished()

        /** The share button: the host opens the share sheet for the template. */
        fun onTemplateChosen(template: Template) = onDidShare(template)
        fun onLikeToggled()

        /** Back from the event camera the template opened: the host closes the page (guess). */
        fun onResumeResult() = finish()

        /** The page's buttons are ready. */
        fun onMenuLoadingFinished()
        fun finish()
        fun onDidShare(template: Template)
    }

    @JvmName("attachTemplateProvider")
    fun setStudioModelProvider(provider: TemplateProvider) {
        templateProvider = provider
    }

    /**
     * Without the JvmName, this function and the generated setter of the lateinit resultCallback
     * property would both compile to setResultCallback(ResultCallback) on the JVM and clash.
     */
    @JvmName("attachResultCallback")
    fun setResultCallback(callback: ResultCallback) {
        resultCallback = callback
    }

    /**
     * Renamed for the same reason: the lateinit property's own setter already has the JVM name
     * setTransitionAnimationListener.
     */
    @JvmName("attachTransitionAnimationListener")
    fun setTransitionAnimationListener(listener: TransitionAnimationListener) {
        transitionAnimationListener = listener
    }

    /** The pager's enter transition ended: the preview may show (markPreviewReady). */
    fun setPreviewReady() = markPreviewReady()

    /**
     * Read by the button handlers, the TemplateView callbacks and onActivityResult, so it must be
     * attached before the user can interact with the page.
     */
    lateinit var resultCallback: ResultCallback

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without attaching to the container, because the fragment manager adds the
        // returned root itself.
        binding = FragmentStudioTemplateBinding.inflate(inflater, container, false)
            .apply { lifecycleOwner = this@StudioTemplateFragment }
        return binding.root
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 1323 is the request code openTemplate uses when the resolved route's scheme is
        // "eventcamera". Any result code from that launch triggers onResumeResult.
        if (requestCode == 1323) {
            resultCallback.onResumeResult()
        }
    }

    override fun onDestroy() {
        Log.e("WHITE-5954", "StudioTemplateFragment onDestroy")
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposes the readiness and ZIP-loading subscriptions so their main-thread callbacks do
        // not touch the binding of a destroyed view.
        disposables.clear()
    }

    override fun onResume() {
        super.onResume()
        // Re-reads isLiked and the like count from selectedTemplate each time the page comes back
        // to the foreground.
        refreshTemplateUi()
        Log.e("WHITE-5954", "StudioTemplateFragment onResume")
    }

    override fun onStop() {
        Log.e("WHITE-5954", "StudioTemplateFragment onStop")
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.e("WHITE-5954", "onViewCreated start")
        // The style and filter view models are scoped to this fragment. The camera and feed view
        // models come from the activity and are shared with the activity's other screens. The
        // camera model is fetched first because its runMode builds the filter model's factory.
        val styleViewModel = ViewModelProvider(
            this,
            StyleViewModel.Factory(
                false,
                false
            )
        ).get(StyleViewModel::class.java)

        val cameraViewModel = ViewModelProvider(requireActivity()).get(CameraActivityViewModel::class.java)

        val filterViewModel = ViewModelProvider(
            this,
            CameraFilterViewModel.Factory(
                cameraViewModel.runMode
            )
        ).get(
            CameraFilterViewModel::class.java
        )

        val sharedViewModel = ViewModelProvider(requireActivity()).get(FeedSharedViewModel::class.java)
        filterViewModel.observeLifecycle(requireActivity())


        // The fragment passes itself as the TemplateView, so presenter results arrive at
        // onShootSuccess, onShootError, onShootCancelled, onLikeResult and onPreviewError.
        presenter = TemplatePresenter(styleViewModel, filterViewModel, sharedViewModel, this)

        // The position comes from the arguments and defaults to 0. If the provider returns null,
        // nothing is bound and no readiness subscription is made.
        val template = templateProvider.get(getItemAdapterPosition()) ?: return
        selectedTemplate = template
        bindTemplate(template)

        // combineLatest waits until both sources have emitted, then emits the AND of their latest
        // values. filter drops false, and first(true) takes the first true and ends, so the
        // overlay is hidden at most once. For example, if the subject holds false because a
        // shared-element transition was handled, a ready view model still gives false. A later
        // markPreviewReady pushes true, the result becomes true, and the overlay is hidden.
        val ix = l08.combineLatest(viewModel.readyObservable, previewReadySubject, { previewReady, transitionAnimEnd ->
            (previewReady as Boolean) && (transitionAnimEnd as Boolean)
        })
            .filter { it }
            .observeOn(oe.mainThread())
            .first(true)
            .subscribe(
                {
                    if (selectedTemplate != null) {
                        binding.layoutTransition.visibility = View.GONE

                        // For video previews, the loading indicator over the player is also
                        // stopped and hidden at this point.
                        if (selectedTemplate!!.previewMode == Template.TemplatePreviewMode.VIDEO) {
                            binding.loadingVideoPlayer.clearAnimation()
                            binding.loadingVideoPlayer.visibility = View.GONE
                        }
                    }
                },
                {
                    // On error the overlay stays visible; only the message is logged.
                    Log.e("WHITE-5954", "onError : ${it.localizedMessage}")
                }
            )

        disposables.add(ix)

        Log.e("WHITE-5954", "onViewCreated end")
    }

    private fun createViewModel(fragment: Fragment): StudioTemplateViewModel =
        ViewModelProvider(fragment).get(StudioTemplateViewModel::class.java)

    /**
     * Each argument reader falls back to 0 or false when there are no arguments or no such key.
     */
    private fun getItemAdapterPosition(): Int = arguments?.getInt(KEY_ITEM_ADAPTER_POSITION, 0) ?: 0
    private fun getSelectedCategory(): Long = arguments?.getLong(KEY_SELECTED_CATEGORY, 0) ?: 0
    private fun getCollectionId(): Long = arguments?.getLong(KEY_COLLECTION_ID, 0) ?: 0
    /**
     * Only a positive collection id counts as a collection. Zero, the default, or a negative id
     * means the plain detail entry.
     */
    private fun isCollection(): Boolean = getCollectionId() > 0
    private fun isSingleContent(): Boolean = arguments?.getBoolean(KEY_IS_SINGLE_CONTENT, false) ?: false

    private fun hideProgress() {
        binding.imgResourceDownloadLoading.clearAnimation()
        binding.layoutResourceDownloadLoading.visibility = View.GONE
    }

    // region presentation-related
    private fun loadThumbnail(template: Template) {

        // The template id doubles as the shared-element transition name, so it must match the name
        // the host uses for this template.
        val uniqueSharedElementName: String = template.id.toString()

        // handle reports whether the host runs a shared-element transition for this name. If it
        // does, readiness is held at false until markPreviewReady is called. If it does not,
        // readiness is true at once.
        val elementTransitionHandled = transitionAnimationListener.handle(uniqueSharedElementName)
        if (elementTransitionHandled) {
            binding.transitionImageView.transitionName = uniqueSharedElementName
            previewReadySubject.onNext(false)
        } else {
            previewReadySubject.onNext(true)
        }

        if (binding.layoutTransition.visibility != View.VISIBLE) {
            binding.layoutTransition.visibility = View.VISIBLE
        }
        // Glide is tied to this fragment's lifecycle, so the request stops when the fragment does.
        com.bumptech.glide.Glide.with(this)
            .asBitmap()
            .load(template.thumbnailUrl)
            .apply(com.bumptech.glide.request.RequestOptions())
            .listener(TemplateImageListener(elementTransitionHandled, this))
            .into(binding.transitionImageView)
    }


    private fun showPreview(url: String) {
        binding.pageIndicator.visibility = View.GONE
        // Uses a one-page adapter holding a single URL, so the page dots are hidden.
        binding.viewPager.adapter = PreviewPageAdapter(this, listOf(url))

        //removing pager bounce animation
        (binding.viewPager.getChildAt(0) as RecyclerView).overScrollMode = View.OVER_SCROLL_NEVER
    }

    private fun bindTemplate(template: Template) {
        loadThumbnail(template)

        // ZIP previews become a multi-page pager filled from the downloaded folder. VIDEO uses
        // previewVideoUrl, and every other mode uses previewImageUrl.
        when (template.previewMode) {
            Template.TemplatePreviewMode.ZIP -> setupPreviewPager(template)
            Template.TemplatePreviewMode.VIDEO -> showPreview(template.previewVideoUrl)
            else -> showPreview(template.previewImageUrl)
        }

        binding.txtTemplateTitle.text = template.title
        binding.txtTemplateNickName.text = template.nickName

        binding.txtLikeNum.text = CountFormatter.format(Template.adjustedLikeCount(template, template.isLiked), true)
        binding.btnLike.isSelected = template.isLiked
        // The button stays disabled until onLikeResult or onPreviewError re-enables it. The
        // selected state passed is the state before the tap.
        binding.btnLike.setOnClickListener {
            it.isEnabled = false
            presenter.setFavorite(template, it.isSelected)
        }

        // Web-view templates relabel the create button and hide the like and shot counters.
        // INVISIBLE keeps their space in the layout.
        if (template.isWebView) {
            binding.btnCreate.text = ResourceUtils.getString(R.string.studio_detail_btn_go)
            binding.btnLike.visibility = View.INVISIBLE
            binding.txtLikeNum.visibility = View.INVISIBLE
            binding.txtTemplateTakeCameraNum.visibility = View.INVISIBLE
        }

        // Checks run in order: ignore the tap while a load runs, open directly if the presenter
        // says the template is ready, open the link in WebViewActivity for web-view templates, and
        // otherwise start loading.
        binding.btnCreate.setOnClickListener {
            if (isLoading)
                return@setOnClickListener

            if (presenter.isTemplateReady(template)) {
                openTemplate(template)
                return@setOnClickListener
            }

            if (template.isWebView) {
                ThrottleRegistry.submit {
                    requireActivity().startActivity(WebViewActivity.createWebViewIntent(requireContext(), template.link))
                }
                return@setOnClickListener
            }

            // These steps are reversed by whichever of onShootSuccess, onShootError or
            // onShootCancelled the presenter calls afterwards.
            viewModel.requestRefresh()

            isLoading = true
            resultCallback.onShootStarted()
            startProgress()
            presenter.loadTemplate(template)
        }
        binding.txtTemplateTakeCameraNum.text =
            String.format(
                AppResources.getString(R.string.studio_detail_shot),
                CountFormatter.format(template.createCount, true)
            )
        binding.btnShare.setOnClickListener {
            resultCallback.onTemplateChosen(template)
        }
        binding.btnCancelResourceDownload.setOnClickListener { presenter.reset() }
    }

    // region Page navigation
    class PageIndexComparator : Comparator<Pair<Int, File>> {
        override fun compare(o1: Pair<Int, File>?, o2: Pair<Int, File>?): Int = compareValues(o1?.first, o2?.first)
    }

    class ModifiedTimeComparator : Comparator<Pair<Long, File>> {
        override fun compare(o1: Pair<Long, File>?, o2: Pair<Long, File>?): Int = compareValues(o1?.first, o2?.first)
    }

    /**
     * Orders pages by the number in each file name, with the extension removed. Stripped names 2,
     * 10 and 1 come out as 1, 2, 10, not the text order 1, 10, 2. If any name is not an integer,
     * parseInt throws and the whole list is sorted by modification time instead. A null array
     * gives an empty list.
     */
    private fun sortFiles(files: Array<File>?): List<String> {
        // Files must be sorted before they are used
        if (files == null) {
            return ArrayList()
        }
        return try {
            files
                .map { Pair(Integer.parseInt(DownloadedSticker.removeExtension(it.name)), it) }
                .sortedWith(PageIndexComparator())
                .map { it.second.absolutePath }
        } catch (e: Exception) {
            // names are not page numbers: fall back to modification time
            files
                .map { Pair(it.lastModified(), it) }
                .sortedWith(ModifiedTimeComparator())
                .map { it.second.absolutePath }
        }
    }

    /**
     * Runs on the io scheduler. A template folder that already exists is reused without
     * downloading. Otherwise the preview folder is deleted and the preview ZIP is unpacked into
     * the template folder. If that fails, the folder is deleted, so listFiles returns null, the
     * result is an empty list, and the next open tries the download again.
     */
    private fun loadPreviewFiles(template: Template, fragment: StudioTemplateFragment, item: Template): List<String> {
        val folder = StudioFileManager.getTemplateFile(template)
        if (!folder.exists()) {
            DirectoryUtils.deleteDir(StudioFileManager.getPreviewFile(template))
            if (!ZipDownloader2.downloadAndUnzip(template.previewZipUrl, folder.absolutePath, "", false)) {
                DirectoryUtils.deleteDir(folder)
            }
        }

        // loading files
        return fragment.sortFiles(folder.listFiles())
    }

    /**
     * An empty page list leaves the pager unchanged. Otherwise there is one dot per page with 3dp
     * spacing, and a new adapter is set.
     */
    private fun updatePages(fragment: StudioTemplateFragment, it: List<String>) {
        if (it.isNotEmpty()) {
            fragment.binding.pageIndicator.itemSize = it.size
            fragment.binding.pageIndicator.itemPadding = DensityUtils.dpToPx(3f)
            fragment.binding.viewPager.adapter = PreviewPageAdapter(fragment, it)
        }
    }

    private fun setupPreviewPager(template: Template) {
        // Keeps the dot indicator's current page in step with the page the user swipes to.
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                binding.pageIndicator.currentPage = position
            }
        })

        // The download and file listing run off the main thread, and the page update happens back
        // on the main thread.
        disposables.add(
            m8a.just(template)
                .subscribeOn(wf9.io())
                .map { loadPreviewFiles(template, this@StudioTemplateFragment, it) }
                .observeOn(oe.mainThread())
                .subscribe(
                    { updatePages(this@StudioTemplateFragment, it) },
                    { }
                )
        )
    }

    private fun openTemplate(template: Template) {
        if (activity == null) {
            return
        }

        // External templates open their link through any browsable app with a VIEW intent, not
        // through the template launcher.
        if (template.isExternal()) {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            intent.data = Uri.parse(template.link)
            startActivity(intent)
            requireActivity().overridePendingTransition(R.anim.activity_enter_from_bottom, R.anim.fade_out)
            return
        }

        // If the link resolves to no route, nothing is launched.
        val route = SchemeRouter2.resolveRoute(Uri.parse(template.link)) ?: return

        val requestCode = if (route.scheme == "eventcamera") 1323 else 0
        // A single-content page passes only this template. Otherwise the provider's full list is
        // passed, and a null list stops the launch.
        val templates = if (isSingleContent()) listOf(template) else templateProvider.getList() ?: return

        TemplateLauncher.launch(
            this,
            template,
            templates,
            getSelectedCategory(),
            getCollectionId(),
            if (isCollection()) EventEnterType.COLLECTION else EventEnterType.DETAIL,
            requestCode
        )
        // Both launch paths use the same slide-up enter and fade-out transition.
        requireActivity().overridePendingTransition(R.anim.activity_enter_from_bottom, R.anim.fade_out)
    }

    private fun startProgress() {
        binding.imgResourceDownloadLoading.startAnimation(spinAnimation)
        binding.layoutResourceDownloadLoading.visibility = View.VISIBLE
    }
    // endregion

    override fun onPreviewError(t: Throwable) {
        // Re-enables the like button a like tap disabled, then shows the error message in a dialog
        // with only an OK button.
        binding.btnLike.isEnabled = true

        CustomAlertDialog.Builder(requireActivity())
            .setContentText(t.message)
            .setPositiveButton(R.string.common_ok) { _, _ -> }
            .show()
    }
    // endregion

    // region TemplateView Methods
    override fun onShootSuccess(templateId: Long) {
        // isLoading is cleared before the id check, so the create button is unblocked even when
        // the result is for another template. Results for other templates are otherwise ignored.
        isLoading = false

        val template = selectedTemplate ?: return
        if (template.id != templateId) {
            return
        }

        openTemplate(template)
        resultCallback.onLoadingFinished()
        hideProgress()

        // Here, assuming that shoot succeeded.
        selectedTemplate?.let {
            // Increments the count on the shared Template object locally and redraws the shot
            // label without fetching. The analytics label combines the template id and the
            // selected category id.
            it.createCount++
            binding.txtTemplateTakeCameraNum.text =
                String.format(
                    AppResources.getString(R.string.studio_detail_shot),
                    CountFormatter.format(it.createCount, true)
                )

            AnalyticsLogger.logEvent("studiocamera", "detail", "shoot", "TP:" + it.id + ",TP_CTGR:" + getSelectedCategory())
        }
    }

    override fun onShootError(templateId: Long, t: Throwable) {
        isLoading = false
        resultCallback.onLoadingFinished()
        hideProgress()

        // The dialog is shown only while the fragment is attached to an activity.
        activity?.let {
            CustomAlertDialog.Builder(requireActivity())
                .setContentText(t.message)
                .setPositiveButton(R.string.common_ok) { _, _ -> }
                .show()
        }
    }

    override fun onShootCancelled() {
        isLoading = false
        resultCallback.onLoadingFinished()
        hideProgress()
    }

    override fun onLikeResult(templateId: Long, isLike: Boolean) {
        // Re-enabled before the id check, so a result for any template unlocks the button.
        binding.btnLike.isEnabled = true

        if (selectedTemplate == null || selectedTemplate!!.id != templateId) {
            return
        }

        resultCallback.onLikeToggled()

        selectedTemplate?.let {
            // The new like state is written onto the shared Template object, so refreshTemplateUi
            // shows it again on resume. The count is hidden while the raw likeCount is zero.
            it.isLiked = isLike
            binding.txtLikeNum.text = CountFormatter.format(Template.adjustedLikeCount(it, it.isLiked), true)
            binding.txtLikeNum.visibility = if (it.likeCount > 0) View.VISIBLE else View.INVISIBLE
            binding.btnLike.isSelected = it.isLiked

            AnalyticsLogger.logEvent("studiocamera", "detail", if (isLike) "like" else "cancelLike", "TP:$templateId")
        }
    }
    // endregion

    interface TemplateProvider {
        /**
         * May return null for a position, which leaves the page unbound in onViewCreated. A null
         * from getList stops openTemplate.
         */
        fun get(position: Int): Template?
        fun getList(): List<Template>?
    }

    private fun refreshTemplateUi() {
        // Does nothing before a template is bound. onResume runs after onViewCreated, so binding
        // is already initialised here.
        val template = selectedTemplate ?: return
        binding.txtLikeNum.text = CountFormatter.format(Template.adjustedLikeCount(template, template.isLiked), true)
        binding.btnLike.isSelected = template.isLiked
    }

    companion object {
        private const val KEY_ITEM_ADAPTER_POSITION = "keyItemAdapterPosition"
        private const val KEY_SELECTED_CATEGORY = "keySelectedCategory"
        private const val KEY_COLLECTION_ID = "keyCollectionId"
        private const val KEY_IS_SINGLE_CONTENT = "keyIsSingleContent"

        /**
         * Values are stored in the arguments Bundle so they survive fragment recreation, and the
         * private readers above fetch them back with defaults.
         */
        fun newInstance(
            selectedTemplateIndex: Int,
            selectedCategoryId: Long,
            collectionId: Long,
            singleContent: Boolean
        ): Fragment {
            val fragment =
                StudioTemplateFragment().apply {
                    arguments = Bundle().apply {
                        putInt(KEY_ITEM_ADAPTER_POSITION, selectedTemplateIndex)
                        putLong(KEY_SELECTED_CATEGORY, selectedCategoryId)
                        putLong(KEY_COLLECTION_ID, collectionId)
                        putBoolean(KEY_IS_SINGLE_CONTENT, singleContent)
                    }
                }
            return fragment
        }
    }

    /**
     * Does nothing without a bound template. Otherwise it pushes true, which hides the overlay
     * once the view model's ready stream is also true.
     */
    fun markPreviewReady() {
        if (selectedTemplate == null) {
            return
        }

        previewReadySubject.onNext(true)
    }
}

/** The detail layout's preview pager and its page dots, under the names this page uses. */
private val FragmentStudioTemplateBinding.viewPager: androidx.viewpager2.widget.ViewPager2
    get() = viewpager

private val FragmentStudioTemplateBinding.pageIndicator: com.linecorp.sodacam.android.studio.template.widget.DotIndicator
    get() = dotIndicator
