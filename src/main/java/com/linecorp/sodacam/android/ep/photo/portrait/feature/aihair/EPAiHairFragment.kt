/*
 * Runs the AI hair editing step. It connects a category list, an item list, a strength seek bar,
 * an original-compare button, a progress overlay and an eraser child fragment to three view models
 * and a brush controller. Render events from the main and brush view models are merged, moved to
 * the main thread and sent into renderChannel. A collector that runs while the view is started
 * passes them to controller.render. Response events from both view models go to
 * simpleEventHandler, whose callbacks drive the overlay, image saving and success or failure
 * handling. Everything that touches views goes through binding, which exists only between
 * onCreateView and onDestroyView.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aihair

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.linecorp.kuru.layer.CommandPushDetailType
import com.linecorp.sodacam.android.beauty.face.shape.HorizontalRecyclerViewItemDecoration
import com.linecorp.sodacam.android.edit.EditModeType
import com.linecorp.sodacam.android.edit.GuideWebViewFragment
import com.linecorp.sodacam.android.ep.ControllerLazy
import com.linecorp.sodacam.android.ep.EPTwoDepthFragment
import com.linecorp.sodacam.android.ep.common.diff.EPDiffUiHandler
import com.linecorp.sodacam.android.ep.content.sticker_common.model.simpleevent.AsyncHideProgress
import com.linecorp.sodacam.android.ep.content.sticker_common.model.simpleevent.AsyncSaveImageArg
import com.linecorp.sodacam.android.ep.content.sticker_common.model.simpleevent.AsyncUpdateProgress
import com.linecorp.sodacam.android.ep.content.sticker_common.model.simpleevent.MethodType
import com.linecorp.sodacam.android.ep.content.sticker_common.model.simpleevent.SimpleEventDispatcher
import com.linecorp.sodacam.android.ep.content.sticker_common.model.simpleevent.SimpleEventRequest
import com.linecorp.sodacam.android.ep.ext.editViewModels
import com.linecorp.sodacam.android.ep.model.EPSchemeMode
import com.linecorp.sodacam.android.ep.nclick.EPNClickEvent as EPNclickData
import com.linecorp.sodacam.android.ep.photo.EPEditScopeViewModel
import com.linecorp.sodacam.android.ep.photo.EPFaceCountViewModel
import com.linecorp.sodacam.android.ep.photo.EPSnapshotViewModel
import com.linecorp.sodacam.android.ep.photo.portrait.feature.aihair.list.category.EPAiHairCategoryAdapter
import com.linecorp.sodacam.android.ep.photo.portrait.feature.aihair.list.item.EPAiHairItemAdapter
import com.linecorp.sodacam.android.ep.photo.portrait.feature.aihair.model.EPAiHairError
import com.linecorp.sodacam.android.ep.photo.portrait.feature.aihair.model.EPAiHairRenderEvent
import com.linecorp.sodacam.android.ep.photo.portrait.model.EPPortraitMenu
import com.linecorp.sodacam.android.extension.collectWithInit
import com.linecorp.sodacam.android.gallery.galleryend.widget.PinchImageView
import com.linecorp.sodacam.android.infra.widget.CenterLayoutManager
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar
import com.linecorp.sodacam.android.sodacam.databinding.FragmentEditPhotoPortraitAiHairBinding
import com.fendezo.baobab.editor.image.layer.AiHairExtraData
import com.fendezo.soda.android.R
import com.fendezo.viewcomponent.common.model.resource.UIColor
import com.fendezo.viewcomponent.common.model.resource.fromResId as uiTextOf
import com.fendezo.workbag.extension.launchWhenResumed
import com.fendezo.workbag.extension.launchWhenStarted
import com.fendezo.workbag.extension.repeatOnResumed
import com.fendezo.workbag.extension.repeatOnStarted
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asFlow
import kotlinx.coroutines.rx2.await
import unnamed.AiHairItem
import unnamed.FlowSource
import unnamed.AiHairSchemeData
import unnamed.AnalyticsLogger
import unnamed.AppPreferences
import unnamed.BrushSizeGuide
import unnamed.CategoryItem
import unnamed.CategoryItemListener
import unnamed.ControllerHostProvider
import unnamed.ControllerOwnerProvider
import unnamed.ControllerScopeProvider
import unnamed.DefaultControllerStrategy
import unnamed.DispatcherProvider
import unnamed.AiHairBrushController as EditController
import unnamed.EditTextTooltipPresenter
import unnamed.ErrorInfo as EnhanceErrorType
import unnamed.ErrorInfo
import unnamed.EditorEvent
import unnamed.MapUtils2
import unnamed.PairFactory
import unnamed.PreviewTouchGuideHandler
import unnamed.PreviewGuideTouchListener as PreviewTouchListener
import unnamed.ProgressOverlay
import unnamed.ResourceUtils
import unnamed.RxObservable
import unnamed.SampleState
import unnamed.ServiceType
import unnamed.SharedController
import unnamed.SharedControllerStrategy
import unnamed.TooltipBalloon
import com.linecorp.sodacam.android.utils.addTo
import unnamed.dpToPx
import unnamed.diffUiHandler as lazyDiffUiHandler
import unnamed.lazyTooltipPresenter
import unnamed.lazyTouchGuideHandler
import com.linecorp.sodacam.android.utils.observeOnMainThread as observeOnMain
import unnamed.smoothScrollToCenter as scrollToCenter
import unnamed.setOnPressListener
import unnamed.setVisible
import unnamed.makeVisible as visible
import unnamed.SimpleEventListener

class EPAiHairFragment : EPTwoDepthFragment() {
    /**
     * Set to true when the eraser button is tapped and never cleared here. getFeatureNClick asks
     * brushViewModel whether anything was erased only once this is true.
     */
    private var eraserActive = false
    /**
     * Mirrors the finger state on the touch guide: press sets it and release clears it, each
     * before the controller is told.
     */
    private var touchPressed = false
    /**
     * Created in onViewCreated, so it is null before then. Every use is a safe call, so events
     * that arrive earlier do nothing to the overlay.
     */
    private var progressView: ProgressOverlay? = null
    /**
     * Set in onCreateView and nulled in onDestroyView. It is internal so collectors beside this
     * fragment can reach it through getBindingOf.
     */
    internal var binding: FragmentEditPhotoPortraitAiHairBinding? = null

    /**
     * Scoped to this fragment. The page and brush view models are both built on top of this
     * instance, so it is the shared source of selection and value state.
     */
    private val viewModel: EPAiHairViewModel by viewModels {
        EPAiHairViewModel.factory
    }
    private val pageViewModel: EPAiHairPageViewModel by viewModels {
        EPAiHairPageViewModel.createFactory(subscriptionViewModel, viewModel)
    }
    /**
     * Building this view model also resolves the lazy controller, because the controller is passed
     * into the factory.
     */
    private val brushViewModel: EPAiHairBrushViewModel by viewModels {
        EPAiHairBrushViewModel.createFactory(viewModel, controller)
    }
    internal val editScopeViewModel: EPEditScopeViewModel by editViewModels()
    /**
     * Tied to this fragment's lifecycle. The item adapter receives it through a lambda, so it is
     * created only when the adapter first asks for it.
     */
    private val glideRequestManager: RequestManager by lazy {
        Glide.with(this)
    }
    /**
     * Its before and after views are looked up through requireBinding when needed, so it must only
     * be used while the view exists.
     */
    internal val diffUiHandler: EPDiffUiHandler by lazyDiffUiHandler(
        getAfterView = { requireBinding().afterView },
        getBeforeView = { requireBinding().diffView }
    )
    /**
     * Starts disabled and is enabled only in onReadyController.
     */
    private val tooltipPresenter: EditTextTooltipPresenter by lazyTooltipPresenter(
        tooltipView = { requireBinding().textTooltip },
        onCreated = { it.setEnabled(false) }
    )
    /**
     * Forwards gestures from the preview touch guide to the controller. onPreviewTouch feeds this
     * handler only in brush mode.
     */
    internal val touchGuideHandler: PreviewTouchGuideHandler by lazyTouchGuideHandler(
        touchGuideView = { requireBinding().viewPreviewTouchGuide },
        listener = object : PreviewTouchListener {
            override fun onMove(view: View, event: MotionEvent) {
                controller.onTouchMove(event)
            }

            override fun onTap(view: View, event: MotionEvent) {
                controller.onTouchTap(event)
            }

            override fun onRelease(view: View, event: MotionEvent, event1: MotionEvent?, event2: MotionEvent?) {
                updateTouchPressed(false)
                controller.onTouchRelease()
            }

            override fun onPress(view: View, event: MotionEvent) {
                updateTouchPressed(true)
                controller.onTouchPress(event)
            }
        }
    )
    /**
     * Built on the first applyBrush call. It needs the binding, so the first call must happen
     * while the view exists.
     */
    private val brushSizeGuide: BrushSizeGuide by lazy {
        BrushSizeGuide(touchGuideHandler, requireBinding().viewPreviewTouchGuide)
    }
    /**
     * Uses SharedControllerStrategy only when the aliased controller class is SharedController
     * itself, and the default strategy otherwise. Host, owner and scope all come from this
     * fragment.
     */
    internal val controller: EditController by ControllerLazy(
        ControllerHostProvider(this),
        ControllerOwnerProvider(this),
        ControllerScopeProvider(this),
        if (EditController::class == SharedController::class) SharedControllerStrategy() else DefaultControllerStrategy()
    ) {
        controllers().aiHairBrushController()
    }
    private val brushTooltip = TooltipBalloon {
        it.setLifecycleOwner(viewLifecycleOwner)
        it.setBackgroundColor(UIColor(R.color.primary_color))
    }
    /**
     * A default Channel has no buffer, so each send suspends until the collector started in
     * setUpCollectEvent takes the event. Two places send: the Rx subscription and saveImage.
     */
    internal val renderChannel = Channel<EPAiHairRenderEvent>()
    private val simpleEventHandler = SimpleEventDispatcher(object : SimpleEventListener {
        override fun onRequestEvent(param: SimpleEventRequest) {
            // Only URL_REQUEST reaches the view model. Every other method type is dropped here.
            when (param.methodType) {
                MethodType.URL_REQUEST -> {
                    viewModel.requestSimpleEvent(param)
                }
                else -> {
                }
            }
        }

        override fun onShowProgressEvent() {
            // Starts the overlay and tells the controller an async task has begun.
            // onHideProgressEvent undoes both.
            progressView?.startProgress()
            controller.onAsyncStart()
        }

        override fun onSaveImageEvent(arg: AsyncSaveImageArg) {
            // Runs on a background dispatcher because saveImage waits for a bitmap capture and
            // writes a file. An exception rethrown by saveImage ends this launched coroutine.
            lifecycleScope.launch(DispatcherProvider.background()) {
                saveImage(arg)
            }
        }

        override fun onUpdateProgressEvent(param: AsyncUpdateProgress) {
            // Converts seconds to milliseconds and truncates, for example 1.5 s becomes 1500 and
            // 0.0004 s becomes 0.
            progressView?.update(param.message(), param.progress(), (param.durationSeconds() * 1000).toLong())
        }

        override fun onHideProgressEvent(param: AsyncHideProgress) {
            // The overlay, the loading popup and the controller's async state are all cleared
            // before the outcome is checked. They therefore close on both success and failure.
            progressView?.stopProgress()
            requireBinding().editAiLoadingPopup.root.setVisible(false)
            controller.onAsyncEnd()
            if (param.isSuccessCode) {
                viewModel.onAsyncSuccess()
                brushViewModel.reset()
            } else {
                // An error code that fromCode cannot map returns here. In that case no error is
                // shown and onAsyncFailed is not called, although the progress UI is already
                // hidden.
                val errorInfo = EnhanceErrorType.fromCode(param.errorCode) ?: return
                showError(errorInfo)
                viewModel.onAsyncFailed()
            }
        }
    })
    /**
     * Logs the clicked category id, then asks the view model to switch category. Each row's
     * selected look follows viewModel.isSelectedFlow.
     */
    private val categoryAdapter = EPAiHairCategoryAdapter(object : CategoryItemListener {
        override fun onCategoryClick(item: CategoryItem, i: Int) {
            AnalyticsLogger.sendEventWithValue("edit", "aihair", "selectContentCategory", item.categoryId().toString())
            viewModel.setCategory(item)
        }

        override fun categoryState(item: CategoryItem): Flow<*> {
            return viewModel.isSelectedFlow(item)
        }
    })
    internal val itemAdapter = EPAiHairItemAdapter({ glideRequestManager }, object : FlowSource {
        override fun observeAll(item: AiHairItem): Flow<*> {
            return viewModel.observeItem(item)
        }

        override fun updateItem(item: AiHairItem, i: Int) {
            AnalyticsLogger.sendEventWithValue("edit", "aihair", "selectContent", "HSID:" + item.hairStyleId())

            // Checks run in order: aspect ratio first, then face count. The first failure shows
            // its error and returns, so selection and scrolling are skipped.
            when {
                isWideImage() -> {
                    showError(EPAiHairError.WRONG_FORMAT_IMAGE)
                    return
                }
                faceCountViewModel.count == 0 -> {
                    showError(EPAiHairError.NO_FACE)
                    return
                }
                else -> {}
            }

            // The current subscription state goes with the selection. showSubscription repeats
            // this call after the subscription flow, so the selected item is re-evaluated with the
            // new state.
            viewModel.selectItem(item, subscriptionViewModel.isSubscribed())

            requireBinding().editAiHairListView.scrollToCenter(i)
        }

        override fun observeItem(item: AiHairItem): Flow<*> {
            return viewModel.isSelectedFlow(item)
        }
    })

    /**
     * requireNotNull throws IllegalArgumentException when the view is not created or is already
     * destroyed.
     */
    private fun requireBinding(): FragmentEditPhotoPortraitAiHairBinding = requireNotNull(binding)

    fun updateTouchPressed(pressed: Boolean) {
        touchPressed = pressed
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registered at attach time, so each EPAiHairBrushFragment attached afterwards, including
        // each one showBrushFragment creates, is bound to the same view models and controller
        // before it runs.
        childFragmentManager.addFragmentOnAttachListener { _, fragment ->
            when (fragment) {
                is EPAiHairBrushFragment -> {
                    fragment.bind(viewModel, brushViewModel, controller)
                }
                else -> {
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because the fragment manager adds the returned root itself.
        binding = FragmentEditPhotoPortraitAiHairBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    override fun setUpCollectEvent() {
        viewLifecycleOwner.repeatOnStarted {
            // Runs only while the view is STARTED. Senders stay suspended on the channel outside
            // that window.
            renderChannel.receiveAsFlow().collect { event ->
                controller.render(event)
            }
        }

        // Both Rx streams are merged, observed on the main thread and sent from launchWhenResumed.
        // An event is therefore only handed on while the view is resumed. The subscription is
        // added to disposables so it can be disposed with them.
        RxObservable.merge(viewModel.renderEvent(), brushViewModel.renderEvent())
            .observeOnMain()
            .subscribe { event ->
                viewLifecycleOwner.launchWhenResumed {
                    renderChannel.send(event)
                }
            }
            .addTo(disposables)

        viewLifecycleOwner.repeatOnStarted {
            // Response events from both view models share the one dispatcher, so they are handled
            // in the order the merged flow emits them.
            merge(viewModel.responseEvent(), brushViewModel.responseEvent())
                .collect { simpleEventHandler.dispatch(it) }
        }
    }

    /**
     * The item list is refilled from the view model's list flow on each start, and scroll requests
     * are handled in scrollItemEvent. CenterLayoutManager lets scrollToCenter place the chosen
     * item in the middle of the row.
     */
    private fun setUpAiHairList() = with(requireBinding()) {
        viewLifecycleOwner.repeatOnStarted {
            // Each emitted list (the selected category's items) goes whole to the adapter.
            viewModel.getAiHairListFlow().collect { itemAdapter.submitList(it) }
        }
        viewLifecycleOwner.repeatOnStarted {
            viewModel.scrollItemEvent().collect { scrollItemEvent(it) }
        }
        editAiHairListView.adapter = itemAdapter
        // Change animations are off, so re-submitting the list redraws items without animating
        // them.
        editAiHairListView.itemAnimator = null
        editAiHairListView.layoutManager =
            CenterLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        editAiHairListView.addItemDecoration(
            HorizontalRecyclerViewItemDecoration(
                dpToPx(10),
                dpToPx(10),
                (dpToPx(9) / 2)
            )
        )
    }

    /**
     * Unlike the item list, categories are requested once with launchWhenStarted rather than
     * re-collected on every start.
     */
    private fun setUpCategoryList() = with(requireBinding()) {
        viewLifecycleOwner.launchWhenStarted {
            categoryAdapter.submitList(viewModel.requestCategoryList())
        }
        editAiHairCategoryRecyclerView.adapter = categoryAdapter
        editAiHairCategoryRecyclerView.itemAnimator = null
        editAiHairCategoryRecyclerView.layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        editAiHairCategoryRecyclerView.addItemDecoration(
            HorizontalRecyclerViewItemDecoration(
                0,
                0,
                (dpToPx(40) / 2)
            )
        )
    }

    override fun onFeatureStart() {
        // The overlay's cancel listener cancels the running simple event in the view model.
        progressView?.let {
            it.setOnCancelListener {
                viewModel.cancelSimpleEvent()
            }
        }
        requireBinding().bannerVip.setOnButtonClickListener {
            subscriptionViewModel.sendNclick("click", getFeatureNClick().nClickParam)
            showSubscription()
        }
        requireBinding().btnBrush.setOnClickListener {
            // The eraser is opened through brushViewModel, and the current item's hair style id is
            // logged.
            eraserActive = true
            brushViewModel.startEraser()
            AnalyticsLogger.sendEventWithValue("edit", "aihair", "eraser", "HSID:" + viewModel.getSelectedItem().hairStyleId())
        }
        requireBinding().bottomActions.let {
            it.requireViewById<View>(R.id.cancel).setOnClickListener {
                onDismissFeature()
            }
            it.requireViewById<View>(R.id.confirm).setOnClickListener {
                // A premium item without a subscription opens the subscription flow instead of
                // confirming. After subscribing, the user must tap confirm again.
                if (viewModel.getSelectedItem().isPremium() && !subscriptionViewModel.isSubscribed()) {
                    showSubscription()
                    return@setOnClickListener
                }
                confirmFeature()
            }
            it.requireViewById<TextView>(R.id.bottom_title_text).setText(EPPortraitMenu.AI_HAIR.titleRes)

            val bottomGuideMark = it.requireViewById<View>(R.id.bottom_guide_mark)
            // The guide mark is only made visible when guides are enabled, but its click listener
            // is set either way.
            if (ServiceType.guideEnabled) {
                bottomGuideMark.visible()
            }
            bottomGuideMark.setOnClickListener {
                AnalyticsLogger.sendEvent("edit", "aihair", "guideBtn")
                showGuideDialog()
            }
        }
    }

    /**
     * Seek bar progress runs 0 to 100 and the view model value runs 0 to 1. For example, a value
     * of 0.75 shows as 75, and dragging to 40 calls setValue(0.4). fromUser is not checked in
     * onProgressChanged.
     */
    private fun setUpSeekBar() {
        viewLifecycleOwner.repeatOnStarted {
            pageViewModel.seekBarState()
                .collectWithInit {
                    requireBinding().powerSeekBar.setVisible(it)
                }
        }
        viewLifecycleOwner.repeatOnStarted {
            viewModel.selectedOptionState()
                .collect {
                    // The bar is reloaded from viewModel.getValue() on each selected-option
                    // emission, not from the emitted option itself.
                    requireBinding().powerSeekBar.setProgress((viewModel.getValue() * 100).toInt())
                }
        }
        requireBinding().powerSeekBar.setSeekbarType(SodaPowerSeekBar.SeekBarType.EP_WHITE)
        requireBinding().powerSeekBar.setOnSeekBarChangeListener(object : SodaPowerSeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SodaPowerSeekBar, progress: Int, fromUser: Boolean) {
                viewModel.setValue(progress * 0.01f)
            }

            override fun onStartTrackingTouch(seekBar: SodaPowerSeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SodaPowerSeekBar) {
            }
        })
    }

    private fun setUpOriginal() {
        viewLifecycleOwner.repeatOnStarted {
            pageViewModel.originalButtonEvent()
                .collect { requireBinding().btnOriginal.setVisible(it) }
        }

        // While pressed, the original is shown. In the Editing state that goes through the edit
        // preview; in the Result state the after view is hidden, so the before view shows.
        requireBinding().btnOriginal.setOnPressListener { pressed ->
            if (pressed) {
                AnalyticsLogger.sendEventWithValue("edit", "bottom", "showOriginal", "Tab:" + currentMenu().keyName)
            }
            when (pageViewModel.pageState().value) {
                is SampleState.Editing -> editPreview().showOriginal(pressed)
                is SampleState.Result -> diffUiHandler.showAfter(!pressed)
            }
        }
    }

    /**
     * The effect script's Async.SaveImage: the texture it names is read into a temp file (keyed by
     * the request and the selected item; an existing file is reused) and the script gets its path.
     */
    private suspend fun saveImage(arg: AsyncSaveImageArg) {
        val params = arg.params
        // If no temp file can be made, the function returns and no result is sent back to the
        // script.
        val saveFile = unnamed.EPHairTempFileHelper.createTempFile(arg.requestId, viewModel.getSelectedItem().id) ?: return
        if (!saveFile.exists()) {
            // The file is created before the capture and deleted if the capture or write fails.
            // Otherwise a later request would find an existing file and skip the capture.
            saveFile.createNewFile()
            try {
                val bitmap = controller.captureBitmap(params.textureId, params.width, params.height).await()
                unnamed.BitmapUtils2.saveBitmap(bitmap, saveFile, params.format)
            } catch (e: Throwable) {
                saveFile.delete()
                throw e
            }
        }
        // Runs on the background dispatcher and suspends until the render collector takes the
        // event, while the view is started.
        renderChannel.send(EPAiHairRenderEvent.HandleSaveImageResult(arg, saveFile.canonicalPath))
    }

    private fun setUpDiffView() {
        // The diff view uses the controller's preview margins so it lines up with the preview.
        // This needs the controller to be usable by onViewCreated.
        val topMargin = controller.previewLayout().topMargin()
        val bottomMargin = controller.previewLayout().bottomMargin()
        diffUiHandler.updateLayout(topMargin = topMargin, bottomMargin = bottomMargin)
        diffUiHandler.setGravity(PinchImageView.Gravity.BOTTOM)
        diffUiHandler.setDiffEnabled(true)
    }

    private fun onSnapshotDone() {
        closeFeature()
    }

    override fun getFeatureNClick(): EPNclickData {
        // Counts as eraser use only if the eraser button was tapped in this session and
        // brushViewModel reports something erased.
        val eraserUsed = if (eraserActive) {
            brushViewModel.isErased().value
        } else {
            false
        }
        return EPNclickData.AiHair(viewModel.selectedItemFlow.value, eraserUsed)
    }

    override suspend fun onReadyController() {
        // The error tooltip is enabled only once the controller is ready. After that, every
        // render-state emission from the controller resets the diff view.
        tooltipPresenter.setEnabled(true)

        viewLifecycleOwner.launchWhenStarted {
            controller.renderState().asFlow().collect {
                resetDiff()
            }
        }
    }

    override fun processScheme(schemeData: String) {
        // The scheme is parsed at once but applied only after the scheme mode reaches
        // READY_CONTROLLER, with the subscription state read at that moment.
        val scheme = AiHairSchemeData(schemeData)
        viewLifecycleOwner.launchWhenStarted {
            awaitSchemeMode(EPSchemeMode.READY_CONTROLLER)
            viewModel.applyScheme(scheme.categoryId(), scheme.itemId(), subscriptionViewModel.isSubscribed())
        }
    }

    override suspend fun createSnapshotArgs(isVip: Boolean): Any? {
        // Records the selected category, option and strength for the snapshot. When the snapshot
        // finishes, onSnapshotDone closes the feature.
        val contentInfo = AiHairExtraData()
        contentInfo.setCategoryId(viewModel.selectedCategoryFlow.value.categoryId())
        contentInfo.setOptionId(viewModel.selectedOptionState().value.optionId())
        contentInfo.setStrength(viewModel.getValue())
        contentInfo.setContentIds(longArrayOf(contentInfo.contentId))
        contentInfo.isVip = isVip
        return EPSnapshotViewModel.SnapshotArgs(
            contentInfo,
            CommandPushDetailType.AIHAIR,
            snapshotSource(),
            onFinished = {
                onSnapshotDone()
            }
        )
    }

    internal fun setUpBrushTooltip() {
        // Shown over the eraser button for 3000 ms. It is triggered by each brushEvent emission
        // collected in setUpCollectState.
        brushTooltip.showAt(requireBinding().btnBrush) {
            it.setDuration(DEFAULT_TOOLTIP_DURATION)
            it.setText(uiTextOf(R.string.edit_tooltip_erase))
        }
    }

    private fun showBrushFragment(show: Boolean) {
        // Each show creates a new instance and replaces whatever is in the container under TAG.
        // Hiding looks the fragment up by that same tag. commitAllowingStateLoss lets these run
        // after state is saved, at the cost of the change possibly being lost on restore.
        if (show) {
            val brushFragment = EPAiHairBrushFragment.newInstance()
            childFragmentManager.beginTransaction()
                .replace(requireBinding().containerBrushMode.id, brushFragment, TAG).commitAllowingStateLoss()
        } else {
            val brushFragment = childFragmentManager.findFragmentByTag(TAG)
            brushFragment?.let {
                childFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss()
            }
        }
    }

    private fun showSubscription() {
        // After the subscription flow, the current item is selected again with the refreshed
        // subscription state, once the view is resumed.
        requestSubscription {
            viewLifecycleOwner.launchWhenResumed {
                viewModel.selectItem(viewModel.getSelectedItem(), subscriptionViewModel.isSubscribed())
            }
        }
    }

    internal fun applyBrush(size: Float, feather: Float) {
        brushSizeGuide.show(size, feather)
    }

    private fun showGuideDialog() {
        // The guide address is built from a fixed prefix plus the AI hair tutorial name. The cast
        // requires the host context to be a FragmentActivity.
        GuideWebViewFragment.newInstance(
            "https://guide.example/cdn/h5ar/event/sodaTutorialGuide" + EditModeType.AI_HAIR.tutorialGuideName,
            ResourceUtils.getString(EditModeType.AI_HAIR.txtId)
        )
            .show(
                (context as FragmentActivity).supportFragmentManager,
                GuideWebViewFragment.TAG
            )
    }

    internal fun resetDiff() {
        diffUiHandler.resetDiff()
    }

    override fun onPreviewTouch(v: View, event: MotionEvent): Boolean {
        // Outside brush mode this returns false, so the preview touch is not consumed here.
        return when (viewModel.isBrushMode()) {
            true -> touchGuideHandler.onTouchEvent(event)
            false -> false
        }
    }

    override fun setUpCollectState() {
        // 기능 최초 진입 시 가이드 팝업
        viewLifecycleOwner.repeatOnResumed {
            // Re-checked on every resume, but the preference flag set below limits the guide to
            // its first showing.
            awaitSchemeMode(EPSchemeMode.READY_CONTROLLER)
            if (ServiceType.guideEnabled && !AppPreferences.getInstance().isAiHairGuideShown()) {
                showGuideDialog()
                AppPreferences.getInstance().setAiHairGuideShown(true)
            }
        }

        viewLifecycleOwner.repeatOnStarted {
            // Each status event is mapped to one UI or view-model action.
            viewModel.statusEvent().collect { event ->
                when (event) {
                    // Collected on their own below (scrollItemEvent, brushEvent).
                    is EditorEvent.ScrollHairItem, is EditorEvent.ShowBrushModeTooltip -> Unit
                    is EditorEvent.StartDiffAnimation -> resetDiff()
                    is EditorEvent.HandleError -> showError(event.error)
                    is EditorEvent.EnterBrushMode -> viewModel.setBrushMode(true)
                    is EditorEvent.ExitBrushMode -> viewModel.setBrushMode(false)
                    is EditorEvent.ShowPreviewTouchGuideView -> touchGuideHandler.startGuide()
                    is EditorEvent.UpdatePreviewTouchGuideViewSize -> applyBrush(event.scale, event.feather)
                }
            }
        }

        viewLifecycleOwner.repeatOnStarted {
            pageViewModel.pageState()
                .collectWithInit {
                    // Diff comparison is only enabled while the page is in the Result state.
                    diffUiHandler.setDiffEnabled(it is SampleState.Result)
                }
        }

        viewLifecycleOwner.repeatOnStarted {
            pageViewModel.progressEvent()
                .collect {
                    resetDiff()
                }
        }

        viewLifecycleOwner.repeatOnStarted {
            pageViewModel.brushFragmentEvent()
                .collect {
                    // true adds the eraser child fragment and false removes it.
                    showBrushFragment(it)
                }
        }

        viewLifecycleOwner.repeatOnStarted {
            viewModel.brushEvent()
                .collect {
                    setUpBrushTooltip()
                }
        }
    }

    override fun onBackPressed(callback: OnBackPressedCallback) {
        // Back is handled in priority order: leave brush mode (logging its settings), else cancel
        // a showing progress overlay, else close the feature.
        if (viewModel.isBrushMode()) {
            AnalyticsLogger.sendEventWithParams(
                "edit",
                "aihair",
                "eraserOptionDone",
                MapUtils2.paramsOf(
                    PairFactory.of("HSID", viewModel.getSelectedItem().hairStyleId()),
                    PairFactory.of("Button", "back"),
                    PairFactory.of("Eraser", brushViewModel.eraserParam())
                )
            )

            brushViewModel.closeEraser()
            return
        }
        if (progressView?.isShowing() == true) {
            progressView?.cancel()
            return
        }

        closeFeature()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Set to null after super. Every lazy handler reads its views through requireBinding, so
        // using one after this throws.
        binding = null
    }

    override fun loadingState(): StateFlow<*> {
        return viewModel.loadingState()
    }

    override fun applyState(): StateFlow<*> {
        return viewModel.applyState()
    }

    override fun touchTargetViews(): List<View> {
        return listOf(requireBinding().containerLayout)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The overlay's close callback hides the progress view and tells the view model. It is
        // built before the setUp calls below, so progressView is set first.
        val overlay = ProgressOverlay(requireBinding().editAiLoadingPopup.editAsyncProgressView) {
            hideAsyncProgress()
        }
        val step1 = ResourceUtils.getString(R.string.edit_ai_processing_step1)
        val step2 = ResourceUtils.getString(R.string.edit_ai_processing_step2)
        overlay.setTextFormatter { percent: Int ->
            formatProgressText(step1, step2, percent)
        }
        progressView = overlay

        setUpSeekBar()
        setUpCategoryList()
        setUpAiHairList()
        setUpDiffView()
        setUpOriginal()
    }

    private fun formatProgressText(in1: String, in2: String, cut: Int): String {
        // In the first step the first text is always used. Otherwise the first text is used up to
        // 30 percent and the second above it. For example, 30 gives step1 with "30%" and 31 gives
        // step2 with "31%".
        return if (viewModel.isFirstStep()) {
            in1 + "\n" + cut + "%"
        } else {
            if (cut <= 30) {
                in1 + "\n" + cut + "%"
            } else {
                in2 + "\n" + cut + "%"
            }
        }
    }

    private fun hideAsyncProgress() {
        requireBinding().editAiLoadingPopup.editAsyncProgressView.setVisible(false)
        viewModel.onProgressClosed()
    }

    internal fun showError(error: ErrorInfo) {
        // Stops the overlay before the tooltip shows the error, so both are never visible at once.
        progressView?.stopProgress()
        tooltipPresenter.showError(error)
    }

    // Images whose aspect ratio exceeds 2.5 in either direction are not supported.
    private fun isWideImage(): Boolean {
        val width = editSession().imageRect().width()
        val height = editSession().imageRect().height()

        // For example, 3000x1000 gives max(3, 0.33) = 3 > 2.5, which is rejected. 1000x2000 gives
        // 2, which is accepted.
        return Math.max(width / height, height / width) > 2.5f
    }

    private fun scrollItemEvent(item: AiHairItem) {
        // Does nothing unless the list is visible. If the list has not been laid out yet (zero
        // width or height), it re-posts itself and tries again after layout. Otherwise it submits
        // a fresh list and scrolls only once the adapter has applied it, so positionOf sees the
        // new items.
        if (requireBinding().editAiHairListView.visibility == View.VISIBLE) {
            viewLifecycleOwner.launchWhenStarted {
                val items = viewModel.requestAiHairList()
                if (requireBinding().editAiHairListView.width == 0 || requireBinding().editAiHairListView.height == 0) {
                    requireBinding().editAiHairListView.post { scrollItemEvent(item) }
                } else {
                    itemAdapter.submitList(items) {
                        val position = itemAdapter.positionOf(item)
                        requireBinding().editAiHairListView.scrollToCenter(position)
                    }
                }
            }
        }
    }

    companion object {
        /**
         * The same tag adds and finds the eraser child fragment in showBrushFragment.
         */
        private const val TAG = "EPAiHairBrushFragment"
        private const val DEFAULT_TOOLTIP_DURATION = 3000L
    }

    /** For the collectors beside this fragment: its view binding and simple-event dispatcher. */
    internal fun getBindingOf() = requireBinding()

    /**
     * Lets collectors beside this fragment push response events through the same handlers used
     * here.
     */
    internal fun getSimpleEventHandlerOf() = simpleEventHandler
}
