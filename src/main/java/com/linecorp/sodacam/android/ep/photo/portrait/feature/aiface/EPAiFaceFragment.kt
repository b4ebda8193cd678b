/*
 * Runs the AI face step of portrait photo editing: a horizontal category list and a content list
 * feed taps into EPAiFaceViewModel, and the fragment mirrors that view model's and
 * EPAiFacePageViewModel's flows (loading, errors, list contents, scroll requests, sample mode, VIP
 * banner, original button) back into the views. The base class drives the order: onCreateView
 * inflates the binding, onViewCreated builds the lists, diff UI and original button, and the
 * collect hooks and onFeatureStart wire the rest. awaitFeatureSetup caches the origin image file
 * through EPAiFaceTempFileHelper, and dismissing with a result reads that cache back into
 * contentsController before the base dismissal runs. Confirming a VIP item without a subscription
 * opens the VIP popup instead of confirming.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aiface

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.linecorp.kuru.layer.CommandPushDetailType
import com.linecorp.sodacam.android.beauty.face.shape.HorizontalRecyclerViewItemDecoration
import com.linecorp.sodacam.android.ep.ControllerLazy
import com.linecorp.sodacam.android.ep.EPTwoDepthFragment
import com.linecorp.sodacam.android.ep.model.EPSchemeMode
import com.linecorp.sodacam.android.ep.photo.EPSnapshotViewModel
import com.linecorp.sodacam.android.ep.photo.portrait.feature.aiface.data.EPAiFaceTempFileHelper
import com.linecorp.sodacam.android.ep.photo.portrait.feature.aiface.list.category.EPAiFaceCategoryAdapter
import com.linecorp.sodacam.android.ep.photo.portrait.feature.aiface.list.item.EPAiFaceItemAdapter
import com.linecorp.sodacam.android.ep.photo.portrait.feature.aiface.model.EPAiFaceError
import com.linecorp.sodacam.android.ep.photo.portrait.model.EPPortraitMenu
import com.linecorp.sodacam.android.extension.collectWithInit
import com.linecorp.sodacam.android.infra.widget.CenterLayoutManager
import com.linecorp.sodacam.android.sodacam.databinding.FragmentEditPhotoPortraitAiFaceBinding
import com.fendezo.baobab.editor.image.controller.ImageAiContentsController
import com.fendezo.baobab.editor.image.layer.AiFaceExtraData
import com.fendezo.soda.android.R
import com.fendezo.viewcomponent.xml.extension.launchInLifecycleScope as launch
import com.fendezo.workbag.extension.launchWhenStarted
import com.fendezo.workbag.extension.repeatOnStarted
import java.io.File
import kotlin.math.max
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.merge
import unnamed.AiFaceCategoryListener
import unnamed.AiFaceItem
import unnamed.AiFaceItemListener
import unnamed.AiFaceScheme
import unnamed.DefaultControllerResolver
import unnamed.DisplayUtils
import unnamed.EPAiFaceCategory
import unnamed.ErrorInfo as EnhanceErrorType
import unnamed.LayerController
import unnamed.LayerControllerResolver
import unnamed.NClickLogger
import unnamed.ResourceStrings
import unnamed.SampleState2 as SampleState
import unnamed.diffUiHandler as createEnhanceDiffUiHandler
import unnamed.createTooltipUiHandler
import unnamed.setOnPressedChangeListener
import unnamed.smoothScrollToCenter
import unnamed.DensityUtils
import com.linecorp.sodacam.android.ep.photo.portrait.feature.skintone.FragmentOwnerProvider
import unnamed.EditControllerProvider
import unnamed.FragmentFactoryProvider

class EPAiFaceFragment : EPTwoDepthFragment() {

    private var _binding: FragmentEditPhotoPortraitAiFaceBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView, which clears _binding; any access outside
     * that window fails in requireNotNull.
     */
    internal val binding: FragmentEditPhotoPortraitAiFaceBinding
        get() = requireNotNull(_binding)

    /**
     * Scoped to this fragment; pageViewModel's factory takes this instance, so creating
     * pageViewModel also creates viewModel.
     */
    internal val viewModel: EPAiFaceViewModel by viewModels { EPAiFaceViewModel.factory }
    private val pageViewModel: EPAiFacePageViewModel by viewModels {
        EPAiFacePageViewModel.createFactory(subscriptionViewModel, viewModel)
    }

    /**
     * Created only on first use, when the item adapter calls the lambda it is given, and bound to
     * this fragment's lifecycle through Glide.with(this).
     */
    private val requestManager by lazy { Glide.with(this) }

    /**
     * The views are passed as getters so the binding is read only when the handler needs them; at
     * construction time _binding is still null.
     */
    internal val diffUiHandler by createEnhanceDiffUiHandler(
        getAfterView = { binding.afterView },
        getBeforeView = { binding.diffView },
    )

    /**
     * Resolved lazily from the fragment's owner, edit controller and factory providers;
     * LayerControllerResolver is chosen only when the controller class is exactly LayerController,
     * otherwise the default resolver, and the last lambda picks aiContentsController from
     * controllers().
     */
    internal val contentsController: ImageAiContentsController by ControllerLazy(
        FragmentOwnerProvider(this),
        EditControllerProvider(this),
        FragmentFactoryProvider(this),
        if (ImageAiContentsController::class == LayerController::class) LayerControllerResolver() else DefaultControllerResolver(),
        { controllers().aiContentsController() },
    )

    /**
     * Set in setUpContentList; item taps and scroll events reach it through safe calls, so before
     * that they skip the centering setting.
     */
    private var centerLayoutManager: CenterLayoutManager? = null

    /**
     * Starts disabled and is enabled in awaitFeatureSetup; showError shows every error through it.
     */
    private val editTextTooltip by createTooltipUiHandler(
        tooltip = { binding.textTooltip },
        onInit = { it.setEnabled(false) },
    )

    /**
     * Default rendezvous channel merged with viewModel.errorEvent in setUpCollectEvent;
     * receiveAsFlow hands each value to a single collector, and only ErrorInfo values lead to an
     * error being shown.
     */
    private val eventChannel = Channel<Any>()

    /**
     * Holds the coroutine started by the original toggle when a result exists; it is cancelled on
     * each new toggle and in onDestroy so two previews never run at once.
     */
    private var previewJob: Job? = null

    private val categoryAdapter = EPAiFaceCategoryAdapter(object : AiFaceCategoryListener {
        override fun isSelected(item: EPAiFaceCategory) =
            viewModel.observeSelectedCategory(item)

        override fun onCategoryClick(item: EPAiFaceCategory, adapterPosition: Int) {
            NClickLogger.send("edit", "aiface", "selectContentCategory", item.id.toString())
            // Stops the content list's scroll listener from reporting visible positions until that
            // list next goes idle, so scrolling after the tap cannot select a different category;
            // menuScrollListener is declared below but is only read at click time, after it is
            // initialized.
            menuScrollListener.disableAutoScroll()
            viewModel.selectCategory(item)
        }
    })

    internal val itemAdapter = EPAiFaceItemAdapter(
        { requestManager },
        object : AiFaceItemListener {
            override fun onItemClick(item: AiFaceItem, adapterPosition: Int) {
                NClickLogger.send(
                    "edit",
                    "aiface",
                    "selectContent",
                    "FEID:${item.id}",
                )
                // Checked before selecting: a 1000x3000 image gives max(0.33, 3.0) = 3.0 > 2.5 and
                // is rejected with an error, while 1000x2000 gives 2.0 and passes.
                if (isExtremeAspectRatio()) {
                    showError(
                        EPAiFaceError.WRONG_FORMAT_IMAGE,
                    )
                    return
                }

                // The subscription flag goes with the selection so the view model can decide how
                // to handle VIP items.
                viewModel.selectItem(item, subscriptionViewModel.isSubscribed())

                // Centering is turned on before the smooth scroll so the tapped item ends in the
                // middle of the list.
                centerLayoutManager?.setItemCentering(true)
                binding.editAiFaceListView.smoothScrollToCenter(adapterPosition)
            }

            override fun isSelected(aiFaceItem: AiFaceItem) =
                viewModel.observeSelectedAiFace(aiFaceItem)

            override fun downloadState(aiFaceItem: AiFaceItem) =
                viewModel.itemDownloadState(aiFaceItem)
        },
    )

    /**
     * Attached to the content list: while autoScroll is true, every scroll reports a position so
     * the view model can follow it with the category selection; a user category tap turns it off
     * until the next idle state.
     */
    private val menuScrollListener = object : RecyclerView.OnScrollListener() {
        private var autoScroll = true

        fun disableAutoScroll() {
            autoScroll = false
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                autoScroll = true
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            if (!autoScroll) {
                return
            }
            // With a layout manager that is not a LinearLayoutManager nothing is reported.
            val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return

            var firstVisible = layoutManager.findFirstVisibleItemPosition()
            val lastVisible = layoutManager.findLastVisibleItemPosition()
            // at the right end the last visible category is the current one
            if (!recyclerView.canScrollHorizontally(1)) {
                // Example: with items 5 to 8 visible and no room left to scroll right, 8 is
                // reported instead of 5, so the last category can still become current.
                firstVisible = lastVisible
            }
            viewModel.onFirstVisiblePosition(firstVisible)
        }
    }

    /**
     * A scheme without data is ignored; otherwise the work waits until the view lifecycle is
     * started, sets the scheme mode to READY_CONTROLLER, then selects the given category and
     * content.
     */
    override fun processScheme(schemeData: String) {
        val data = AiFaceScheme(schemeData)
        if (data.isEmpty()) return

        viewLifecycleOwner.launchWhenStarted {
            applySchemeMode(EPSchemeMode.READY_CONTROLLER)
            viewModel.selectByScheme(
                data.categoryId,
                data.contentId,
                subscriptionViewModel.isSubscribed(),
            )
        }
    }

    override fun setUpCollectEvent() {
        // Errors sent through eventChannel and errors from the view model arrive in one stream,
        // collected only while the view is started.
        val eventFlow = merge(eventChannel.receiveAsFlow(), viewModel.errorEvent)
        viewLifecycleOwner.repeatOnStarted {
            eventFlow.collect { event ->
                if (event is EnhanceErrorType) {
                    showError(event)
                }
            }
        }

        // The loading overlay asks formatProcessingText for its progress text.
        binding.viewAiLoading.setTextListener(::formatProcessingText)

        viewLifecycleOwner.repeatOnStarted {
            // Any navigation event, whatever its value, resets the before/after comparison UI.
            viewModel.navEvent.collect {
                resetDiffUi()
            }
        }

        viewLifecycleOwner.repeatOnStarted {
            collectRenderEvents(viewModel.renderFlow)
        }
    }

    override fun setUpCollectState() {
        viewLifecycleOwner.repeatOnStarted {
            // keeps the shared state subscribed while started
            viewModel.stateEvent.collect { }
        }

        viewLifecycleOwner.repeatOnStarted {
            // The loading overlay, whose close button cancels the request, is up while a request runs.
            viewModel.loadingState.collect { binding.viewAiLoading.isVisible = it }
        }

        viewLifecycleOwner.repeatOnStarted {
            // Sample pages turn on the diff comparison; any other page state turns it off.
            pageViewModel.pageState.collectWithInit { state ->
                diffUiHandler.setDiffMode(state is SampleState.Sample)
            }
        }

        viewLifecycleOwner.repeatOnStarted {
            pageViewModel.vipBannerEvent.collect { visible ->
                binding.bannerVip.isVisible = visible
            }
        }
    }

    override fun onFeatureStart() {
        binding.viewAiLoading.setCancelListener(::onCancelLoading)
        binding.bannerVip.setOnButtonClickListener(::onBannerClick)
        binding.bottomActions.apply {
            // requireViewById throws if the bottom bar layout lacks these ids.
            requireViewById<View>(R.id.cancel).setOnClickListener(::onCancelClick)
            requireViewById<View>(R.id.confirm).setOnClickListener(::onConfirmClick)
            requireViewById<TextView>(R.id.bottom_title_text).setText(EPPortraitMenu.AI_FACE.titleRes)
        }
    }

    override val loadingState get() = viewModel.loadingState

    /**
     * With a result, the cached original bitmap is restored first and the base dismissal runs
     * after it inside the coroutine, even when no cached bitmap is found; without a result the
     * dismissal is immediate.
     */
    override fun onDismissFeature() {
        if (viewModel.hasResult()) {
            launch {
                EPAiFaceTempFileHelper.getOriginalBitmap()?.let { bitmap ->
                    contentsController.restoreBitmap(bitmap)
                }
                super.onDismissFeature()
            }
        } else {
            super.onDismissFeature()
        }
    }

    override fun getFeatureNClick() =
        viewModel.nClick

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentEditPhotoPortraitAiFaceBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * launch coroutines are not tied to the view, so the preview job is cancelled here at fragment
     * destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        previewJob?.cancel()
        previewJob = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpCategoryList()
        setUpContentList()
        setUpDiffUi()
        setUpOriginal()
    }

    override fun onBackPressed(callback: OnBackPressedCallback) {
        // While the loading overlay is visible, back only cancels the loading and the feature
        // stays open.
        if (binding.viewAiLoading.visibility == View.VISIBLE) {
            binding.viewAiLoading.cancelLoading()
            return
        }
        onDismissFeature()
    }

    /**
     * Order matters: the tooltip is enabled, the face count is passed on, then the origin image is
     * cached so onDismissFeature can later restore it; the cast throws if controllers() is not an
     * ImageEditorControl.
     */
    override suspend fun awaitFeatureSetup() {
        editTextTooltip.setEnabled(true)
        viewModel.setFaceCount(faceCountViewModel.count)

        val file = File((controllers() as unnamed.ImageEditorControl).getOriginImagePath())
        EPAiFaceTempFileHelper.saveToCache(file)
    }

    override fun getTransitionViews(): List<View> {
        return listOf(binding.root)
    }

    /**
     * Builds the snapshot from the currently selected category and content; usedContents holds
     * just that one content id, and completion exits the feature.
     */
    override suspend fun awaitSnapshotFeature(isVip: Boolean): EPSnapshotViewModel.Info {
        val detail = CommandPushDetailType.AIFACE
        val extraData = AiFaceExtraData().apply {
            categoryId = viewModel.selectedCategoryState.value.id
            contentId = viewModel.selectedAiFaceState.value.contentId
            usedContents = longArrayOf(contentId)
            this.isVip = isVip
        }
        return EPSnapshotViewModel.Info(
            extraData,
            detail,
            createNClickData(),
            complete = { exitFeature() }
        )
    }

    override fun getImageRenderMode() = viewModel.renderMode

    private fun onBannerClick(it: View) {
        subscriptionViewModel.sendNClick("click", getFeatureNClick().code)
        showSubscription()
    }

    private fun onCancelLoading() {
        viewModel.cancelAiFace()
    }

    private fun onCancelClick(it: View) {
        onDismissFeature()
    }

    private fun onConfirmClick(it: View) {
        // Confirmation is blocked only for a VIP item when the user is not subscribed.
        if (viewModel.selectedAiFaceState.value.isVip && !subscriptionViewModel.isSubscribed()) {
            showSubscription()
            return
        }
        confirmFeature()
    }

    private fun setUpOriginal() {
        viewLifecycleOwner.repeatOnStarted {
            pageViewModel.originalEvent.collect { visible ->
                binding.btnOriginal.isVisible = visible
            }
        }
        binding.btnOriginal.setOnPressedChangeListener(::onOriginalToggled)
    }

    /**
     * Pressed shows the original and released shows the edit: a sample page flips the diff mode, a
     * page with a result runs the preview job, and without a result originalViewModel handles it;
     * logging happens only on press.
     */
    private fun onOriginalToggled(isChecked: Boolean) {
        if (isChecked) {
            NClickLogger.send("edit", "bottom", "showOriginal", "Tab:${content.keyName}")
        }

        // A preview still running from an earlier press is cancelled before a new one starts.
        previewJob?.cancel()
        previewJob = null

        when (pageViewModel.pageState.value) {
            is SampleState.Sample -> {
                diffUiHandler.setDiffMode(!isChecked)
            }

            is SampleState.NoneState -> {
                if (viewModel.hasResult()) {
                    previewJob = showOriginalOrBytePlus(isChecked)
                } else {
                    originalViewModel.showOriginal(isChecked)
                }
            }
        }
    }

    private fun showOriginalOrBytePlus(showOriginal: Boolean): Job =
        launch {
            loadOriginalOrBytePlus(showOriginal, this)
        }

    private fun showSubscription() {
        // The subscription page opens only from the popup's callback, inside the view lifecycle
        // scope.
        showVipPopup {
            viewLifecycleOwner.launch {
                showSubscriptionPage()
            }
        }
    }

    private fun resetDiffUi() {
        diffUiHandler.reset()
    }

    private fun setUpDiffUi() {
        // Reading imageSize resolves contentsController on first use here, during onViewCreated;
        // the diff view starts hidden.
        val width = contentsController.imageSize.width
        val height = contentsController.imageSize.height
        diffUiHandler.updateImageSize(width = width, height = height)
        diffUiHandler.setDiffVisible(false)
    }

    private fun isExtremeAspectRatio(): Boolean {
        val width = getRenderViewModel().imageBounds.width().toFloat()
        val height = getRenderViewModel().imageBounds.height().toFloat()
        return max(width / height, height / width) > 2.5f
    }

    internal fun showError(error: EnhanceErrorType) {
        editTextTooltip.show(error)
    }

    /**
     * Fetches the current list, submits it, and only after the list is committed looks up the
     * item's position; Gravity.CENTER turns centering on and any other gravity off before the
     * smooth scroll.
     */
    private fun scrollItemEvent(item: AiFaceItem, gravity: Int) {
        viewLifecycleOwner.launchWhenStarted {
            val list = viewModel.requestAiFaceList()
            if (binding.editAiFaceListView.width != 0 && binding.editAiFaceListView.height != 0) {
                itemAdapter.submitList(list) {
                    val itemPosition = itemAdapter.getPosition(item)
                    centerLayoutManager?.setItemCentering(gravity == Gravity.CENTER)
                    binding.editAiFaceListView.smoothScrollToPosition(itemPosition)
                }
            } else {
                // wait for the list to be laid out before scrolling
                binding.editAiFaceListView.post { scrollItemEvent(item, gravity) }
            }
        }
    }

    private fun setUpCategoryList() {
        viewLifecycleOwner.launchWhenStarted {
            // The category list is requested and submitted once, when the view lifecycle first
            // reaches started.
            categoryAdapter.submitList(viewModel.requestCategoryList())
        }
        with(binding.editAiFaceCategoryRecyclerView) {
            adapter = categoryAdapter
            // No item animator, so selection rebinds do not play change animations.
            itemAnimator = null
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            addItemDecoration(HorizontalRecyclerViewItemDecoration(0, 0, DensityUtils.dpToPx(40) / 2))
        }
    }

    private fun setUpContentList() {
        viewLifecycleOwner.repeatOnStarted {
            // Every emitted list replaces the adapter's contents.
            viewModel.aiFaceList.collect { itemAdapter.submitList(it) }
        }
        viewLifecycleOwner.repeatOnStarted {
            viewModel.contentListEvent.collect { (item, gravity) ->
                scrollItemEvent(item, gravity)
            }
        }
        // Kept in a field so item taps and scroll events can change its centering setting.
        centerLayoutManager = CenterLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        with(binding.editAiFaceListView) {
            adapter = itemAdapter
            itemAnimator = null
            layoutManager = centerLayoutManager
            addItemDecoration(
                HorizontalRecyclerViewItemDecoration(
                    DensityUtils.dpToPx(10),
                    DensityUtils.dpToPx(10),
                    DensityUtils.dpToPx(9) / 2
                )
            )
            addOnScrollListener(menuScrollListener)
        }
    }

    /**
     * Produces the step text, a line break and the percentage, e.g. 42 gives the step text then
     * "\n 42%".
     */
    private fun formatProcessingText(totalDurationMs: Int, segmentCount: Int, segmentCompletionRate: Int): String {
        val etaText = "${ResourceStrings.getString(R.string.edit_ai_processing_step1)}\n $segmentCompletionRate%"
        return etaText
    }

    /** For the collectors beside this fragment: its view binding and contents controller. */
    internal fun getBindingOf() = binding

    /**
     * Gives those collectors the same lazily resolved controller this fragment uses.
     */
    internal fun getContentsControllerOf() = contentsController
}
