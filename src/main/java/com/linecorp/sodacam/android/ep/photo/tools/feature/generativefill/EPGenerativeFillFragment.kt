/*
 * Drives a generative-fill editing step: it loads the current temp image into an expansion view,
 * lets the user pick a fill item from a horizontal list and a ratio from a seek bar, and sends the
 * current bitmap and expansion info to the view model to generate. View-model events show and hide
 * an AI loading overlay, and route errors to tooltip notices or a retry dialog. A successful
 * result is blended by the controller, saved to a temp file, pushed onto the undo/redo stack and
 * shown with animation, while undo and redo reload the image path of the stack item they land on.
 * Each flow is collected in a repeatOnStarted or launch block tied to viewLifecycleOwner, so
 * binding is only touched while the view exists. onViewCreated wires the setup steps, and
 * onFeatureStart binds the close, confirm, reset and generate buttons.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.generativefill

import com.linecorp.sodacam.android.ep.ext.editViewModels
import com.linecorp.sodacam.android.ep.photo.EPPageViewModel
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.linecorp.kuru.layer.CommandPushDetailType
import com.linecorp.sodacam.android.edit.EditModeType
import com.linecorp.sodacam.android.edit.GuideWebViewFragment
import com.linecorp.sodacam.android.edit.enhance.EnhanceGuideDialogFragment
import com.linecorp.sodacam.android.ep.ControllerLazy
import com.linecorp.sodacam.android.ep.EPTwoDepthFragment
import com.linecorp.sodacam.android.ep.model.EPCommonError
import com.linecorp.sodacam.android.ep.model.EPSchemeMode
import com.linecorp.sodacam.android.ep.model.EditCommonUI
import com.linecorp.sodacam.android.ep.nclick.EPNClickEvent
import com.linecorp.sodacam.android.ep.photo.EPSnapshotViewModel
import com.linecorp.sodacam.android.ep.photo.model.ApiError2
import com.linecorp.sodacam.android.ep.photo.photoSourceOf
import com.linecorp.sodacam.android.ep.photo.tools.feature.generativefill.data.EPGenerativeFillTempFileHelper
import com.linecorp.sodacam.android.ep.photo.tools.feature.generativefill.list.EPGenerativeFillDecoration
import com.linecorp.sodacam.android.ep.photo.tools.feature.generativefill.list.EPGenerativeFillItemAdapter
import com.linecorp.sodacam.android.ep.photo.tools.feature.generativefill.model.EPGenerativeFillError
import com.linecorp.sodacam.android.ep.photo.tools.feature.generativefill.model.EPGenerativeFillItem
import com.linecorp.sodacam.android.ep.photo.tools.feature.generativefill.model.EPGenerativeFillNotice
import com.linecorp.sodacam.android.ep.photo.tools.feature.generativefill.undoredo.EPGenerativeFillUndoRedo
import com.linecorp.sodacam.android.infra.widget.CenterLayoutManager
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar
import com.linecorp.sodacam.android.sodacam.databinding.FragmentEditPhotoToolsGenerativeFillBinding
import com.linecorp.sodacam.android.utils.CustomAlertDialog
import com.fendezo.baobab.editor.image.layer.NonTemplateOriginFeatureExtraData
import com.fendezo.soda.android.R
import com.fendezo.viewcomponent.common.model.resource.UIColor
import com.fendezo.viewcomponent.xml.screen.expansion.ExpansionDrawElement
import com.fendezo.viewcomponent.xml.extension.launchInLifecycleScope as launch
import com.fendezo.workbag.extension.repeatOnStarted
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.rx2.await
import unnamed.AnalyticsLogger
import unnamed.AppPreferences
import unnamed.DeviceTier as EditConfig
import unnamed.KuruEnhanceProcessor as EditController
import unnamed.DefaultControllerFactory as EditControllerCreator
import unnamed.EditControllerProvider
import unnamed.ErrorInfo as EnhanceErrorType
import unnamed.ExpansionStateChangeListener as ExpansionStateListener
import unnamed.ExpansionViewTheme
import unnamed.FragmentFactoryProvider
import com.linecorp.sodacam.android.ep.photo.portrait.feature.skintone.FragmentOwnerProvider
import unnamed.GenerativeFillEvent
import unnamed.EPGenerativeFillListener as GenerativeFillItemListener
import unnamed.SchemeParser
import unnamed.GenerativeFillResult
import unnamed.GenerativeFillStackItem
import unnamed.LayerController as LayerEditController
import unnamed.SharedControllerFactory as LayerEditControllerCreator
import unnamed.OnSingleClickListener
import unnamed.ResourceUtils
import unnamed.ServiceType
import unnamed.findTextView
import unnamed.loadEditPreview
import unnamed.noticeTooltipController
import unnamed.setOnPressedChangeListener
import unnamed.setOnSingleClickListener
import unnamed.toRoundedInt
import unnamed.makeVisible as visible

@StabilityInferred(parameters = 0)
class EPGenerativeFillFragment : EPTwoDepthFragment() {
    /**
     * Page-level view model, read here only for the tab key sent with undo and redo analytics.
     */
    private val pageViewModel: EPPageViewModel by editViewModels { EPPageViewModel.getFactory() }

    companion object

    // view binding
    private var _binding: FragmentEditPhotoToolsGenerativeFillBinding? = null
    /**
     * Throws before onCreateView or after onDestroyView; code that touches it runs on
     * viewLifecycleOwner, so it stops when the view is destroyed.
     */
    private val binding get() = _binding!!

    // viewModel
    private val viewModel: EPGenerativeFillViewModel by viewModels { EPGenerativeFillViewModel.createFactory() }
    /**
     * Fragment-scoped stack of generated results; its state, canUndo, canRedo and counts drive the
     * undo/redo buttons, and its current item names the photo source for snapshots.
     */
    private val undoRedo: EPGenerativeFillUndoRedo by viewModels()
    /**
     * Notices are shown in binding.tooltipText; the controller starts not ready, and
     * awaitFeatureSetup sets it ready.
     */
    private val loadingController by noticeTooltipController(
        this,
        tooltipProvider = { binding.tooltipText }
    ) {
        it.setReady(false)
    }

    // the controller creator depends on the requested controller type
    private val controller by ControllerLazy(
        FragmentOwnerProvider(this),
        EditControllerProvider(this),
        FragmentFactoryProvider(this),
        if (EditController::class == LayerEditController::class) LayerEditControllerCreator() else EditControllerCreator(),
        { controllers().enhanceProcessor }
    )
    /**
     * Lazy, so Glide.with(this) runs on the first image load, when the fragment is attached, not
     * at construction.
     */
    private val glideRequestManager by lazy {
        Glide.with(this)
    }

    /**
     * Built when the fragment is constructed; the listener reads viewModel and binding only when a
     * row calls it, after the view exists.
     */
    private val itemAdapter = EPGenerativeFillItemAdapter(object : GenerativeFillItemListener {

        // Each row observes its own selection flow, so the highlight changes without resubmitting
        // the list.
        override fun selectedFlow(item: EPGenerativeFillItem): Flow<Boolean> {
            return viewModel.isSelectedFlow(item)
        }

        override fun onClick(item: EPGenerativeFillItem, position: Int) {
            // The first tap on a custom item shows the custom guide notice; markFirstRunDone runs
            // before send, so later taps skip it.
            if (item.mode.isCustom() && viewModel.isFirstRun()) {
                viewModel.markFirstRunDone()
                loadingController.send(EPGenerativeFillNotice.CustomGuide)
            }
            viewModel.selectItem(item)
            // With the CenterLayoutManager set in setUpItemList, this scrolls the tapped item
            // toward the list centre.
            binding.list.smoothScrollToPosition(position)
        }
    })

    /**
     * Exposes the undo/redo state flow to the base fragment; originalState below returns the same
     * flow.
     */
    override val loadingState: StateFlow<Boolean>
        get() = undoRedo.state

    override fun getFeatureNClick(): EPNClickEvent {
        // The click event is derived by the undo/redo view model from its stack.
        return undoRedo.toNclickAction()
    }

    override val originalState: StateFlow<Boolean>
        get() = undoRedo.state

    /**
     * Only the ORIGINAL common UI maps to a view here; any other value yields null.
     */
    override fun findCommonUi(commonUI: EditCommonUI): View? {
        return when (commonUI) {
            EditCommonUI.ORIGINAL -> binding.originalButton
            else -> null
        }
    }

    /**
     * Only the feature container takes part in the enter and exit transitions.
     */
    override fun getTransitionViews(): List<View> {
        return listOf(binding.featureContainer)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // attachToRoot is false because the fragment manager adds the returned root itself.
        _binding = FragmentEditPhotoToolsGenerativeFillBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the adapter, which is a fragment field and outlives the view, before the
        // binding is dropped.
        binding.list.adapter = null
        _binding = null
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        // setUpExpansionView postpones the enter transition until the first image is loaded;
        // setUpWebGuide waits for controller readiness before its one-time dialog.
        super.onViewCreated(view, savedInstanceState)
        setUpUndoRedo()
        setUpOriginal()
        setUpAiLoading()
        setUpExpansionView()
        setUpItemList()
        setUpOriginalRatio()
        setUpWebGuide()
    }

    override fun onBackPressed(callback: OnBackPressedCallback) {
        // While the loading overlay is visible, back cancels the overlay and returns without
        // leaving the feature.
        val isLoading = (binding.viewAiLoading.isVisible)
        if (isLoading) {
            binding.viewAiLoading.cancel()
            return
        }
        exitFeature()
    }

    override suspend fun awaitFeatureSetup() {
        // Marks the tooltip controller ready before the face count is passed to the view model.
        loadingController.setReady(true)
        viewModel.updateFaceCount(faceCountViewModel.count)
    }

    override fun processScheme(schemeData: String) {
        viewLifecycleOwner.launch {
            // A scheme whose key name matches no item falls back to Original.
            val schemeParser = SchemeParser(schemeData)
            val item = EPGenerativeFillItem.allItems().find { it.keyName == schemeParser.parseKeyName() }
                ?: EPGenerativeFillItem.Original

            // Waits until the controller is ready, so the selection is applied only after setup.
            awaitFeatureAndTransition(EPSchemeMode.READY_CONTROLLER)
            viewModel.selectItem(item)
        }
    }

    override fun setUpCollectEvent() {
        viewLifecycleOwner.repeatOnStarted {
            // Loading shows the overlay animation, Finished hides it; event types not listed are
            // ignored.
            viewModel.eventFlow.collect { event ->
                when (event) {
                    is GenerativeFillEvent.Loading -> {
                        startLoadingAnimation()
                    }

                    is GenerativeFillEvent.Success -> {
                        handleSuccess(event.result)
                    }

                    is GenerativeFillEvent.Error -> {
                        handleError(event.error)
                    }

                    is GenerativeFillEvent.Finished -> {
                        hideAiLoading()
                    }

                    else -> {}
                }
            }
        }
    }

    override fun setUpCollectState() {

        viewLifecycleOwner.repeatOnStarted {
            // Any ratio change re-syncs the seek bar position through ratioToProgress.
            viewModel.ratioStateFlow.collect {
                updateSeekBar()
            }
        }
        viewLifecycleOwner.repeatOnStarted {
            viewModel.generatableFlow.collect {
                binding.generateButton.isEnabled = it
            }
        }
        viewLifecycleOwner.repeatOnStarted {
            viewModel.resetFreeVisibleFlow.collect {
                binding.resetButton.isVisible = it
            }
        }
    }

    override fun onFeatureStart() {
        // Click handlers are bound when the feature starts, not when the view is created.
        binding.closeButton.setOnSingleClickListener {
            onDismissFeature()
        }
        binding.confirmButton.setOnSingleClickListener {
            applyFeature()
        }
        binding.resetButton.setOnSingleClickListener {
            // Reset clears the stored expansion info for the Free item only; the button's
            // visibility follows resetFreeVisibleFlow.
            viewModel.removeExpansionInfo(EPGenerativeFillItem.Free)
        }
        binding.generateButton.setOnSingleClickListener {
            // The parameter joins the selected item's key name, e.g. "BgRatio:" followed by that
            // name.
            AnalyticsLogger.sendClickWithParam(
                "edit",
                "bgExtension",
                "generate",
                "BgRatio:" + viewModel.selectedItem.keyName
            )
            generate()
        }
    }

    private fun handleError(error: EnhanceErrorType) {
        // Too-many-requests errors are sent as they are, a network disconnect becomes the
        // feature's network notice, and any other error goes to the provider handler plus a retry
        // dialog.
        when (error) {
            is ApiError2.TooManyRequestsError -> {
                loadingController.send(error)
            }

            EPCommonError.NETWORK_DISCONNECT -> {
                loadingController.send(EPGenerativeFillError.NetworkError)
            }

            else -> {
                loadingController.handleProvider(error)
                showDownloadError()
            }
        }
    }

    private fun handleSuccess(result: GenerativeFillResult) {
        viewLifecycleOwner.launch {
            try {
                // The controller's async blend is awaited inside the view lifecycle scope, so it
                // is cancelled if the view goes away.
                val blendedImage = controller.generateBlendedImageAsync(
                    result.resultBitmap,
                    result.resultSize,
                    result.imageBitmap,
                    result.normalizeImageRect
                ).await()

                // The blended bitmap gets a new temp file; its canonical path, the selected item
                // and the ratio at this moment form the undo/redo stack entry.
                val tempFile = EPGenerativeFillTempFileHelper.createTempFile()
                EPGenerativeFillTempFileHelper.saveBitmap(tempFile, blendedImage)
                val newTempPath = tempFile.canonicalPath
                val selectedItem = viewModel.selectedItem
                val ratio = viewModel.ratio
                undoRedo.pushStack(GenerativeFillStackItem(newTempPath, selectedItem, ratio))
                // The plain path is loaded in full mode with animation.
                loadImage(tempFile.path, isFullMode = true, runAnim = true)
                viewModel.completeGenerative(true)
            } catch (e: Exception) {
                // Any failure in blending, saving or pushing reports false to the view model and
                // is only logged.
                viewModel.completeGenerative(false)
                Log.e("generative", "error in handleSuccess - $e")
            }
        }
    }

    private suspend fun loadImage(
        imagePath: String?,
        isFullMode: Boolean,
        runAnim: Boolean,
    ) {
        try {
            // A null path falls back to the current temp image, which undo and redo use when their
            // stack returns nothing.
            val src = imagePath ?: photoSaveManager.getCurrentTempPath()
            // skipCache is set so the file at the path is read again instead of a cached copy.
            val bitmap = loadEditPreview(
                glideRequestManager,
                src,
                EditConfig.getMaxPhotoEditPreviewLength2(),
                skipCache = true
            ).await()
            // The animated setter takes no full-mode flag, so isFullMode only matters when runAnim
            // is false.
            if (runAnim) {
                binding.expansionView.setBitmapAnimated(bitmap)
            } else {
                binding.expansionView.setImage(bitmap, isFullMode)
            }
        } catch (e: Exception) {
            // Failures are only logged; the expansion view keeps whatever image it had.
            Log.e("generative", "loadImage : $e")
        }
    }

    /**
     * Maps progress 0..100 linearly onto the seek bar's percent range, then divides by 100; with a
     * range of (100, 150), progress 50 gives 50 * 50 / 100 + 100 = 125, so 1.25.
     */
    private fun progressToRatio(progress: Int): Float {
        val range = binding.seekBar.percentTextRange
        val start = range.first
        val end = range.second
        val minValue = progress * (end - start) / 100f + start
        return minValue / 100f
    }

    private fun ratioToProgress(value: Float): Int {
        val percentTextRange = binding.seekBar.percentTextRange
        val start = percentTextRange.first
        val end = percentTextRange.second
        // Inverse of progressToRatio: with range (100, 150), ratio 1.25 gives (125 - 100) * 100 /
        // 50 = 50, rounded by toRoundedInt.
        val progress = (value * 100 - start) * 100 / (end - start)
        return toRoundedInt(progress)
    }

    private fun updateSeekBar() {
        val viewModel = viewModel
        val ratio = viewModel.ratio
        val seekBarProgress = ratioToProgress(ratio)
        binding.seekBar.effectiveProgress = seekBarProgress
    }

    private fun generate() {
        // With no current bitmap nothing is requested; expansion info stored in the view model
        // wins over the view's live info.
        val bitmap = binding.expansionView.currentBitmap ?: return
        val expansionInfo = viewModel.getExpansionInfo() ?: binding.expansionView.getExpansionInfo()
        viewModel.requestGenerativeFill(bitmap, expansionInfo)
    }

    private fun setUpAiLoading() {
        binding.viewAiLoading.apply {
            // Cancelling the overlay asks the view model to stop the running generation.
            setCancelListener {
                viewModel.cancelGeneration()
            }
            // Progress up to 10 shows step one, up to 50 step two, up to 90 step three, else step
            // four; the text is the message, a newline and the percent, such as 42%.
            setTextListener { _, _, progress ->
                val id = when {
                    progress <= 10 -> R.string.edit_ai_procession_step1_2
                    progress <= 50 -> R.string.edit_ai_processing_step2_2
                    progress <= 90 -> R.string.edit_ai_procession_step3
                    else -> R.string.edit_ai_procession_step4
                }
                val text = ContextCompat.getString(requireContext(), id)
                "$text\n$progress%"
            }
        }
    }

    private fun startLoadingAnimation() {
        binding.viewAiLoading.show()
        // The animation runs from 0 to 99; the overlay is hidden only by the Finished event.
        binding.viewAiLoading.animateTo(0, 99, 30f)
    }

    private fun hideAiLoading() {
        binding.viewAiLoading.hide()
    }

    private fun setUpExpansionView() {
        viewLifecycleOwner.repeatOnStarted {
            viewModel.expansionDataFlow.collect {
                // The seek bar is enabled only while the selected item is in ratio mode.
                binding.seekBar.isEnabled = it.item.mode.isRatio()
            }
        }
        viewLifecycleOwner.repeatOnStarted {
            viewModel.generatingFlow.collect {
                // Editing in the expansion view is disabled while a generation runs.
                binding.expansionView.isEnabled = !it
            }
        }
        binding.expansionView.apply {
            // Every edit in the expansion view is stored in the view model, which generate reads
            // first.
            setOnChangedListener { info ->
                viewModel.setExpansionInfo(info)
            }
            setOnStateChangeListener(object : ExpansionStateListener {
                // The max-image-size notice is shown when the view model says a hint is due;
                // hideHint runs first so it is not repeated.
                override fun onAutoCropStateChanged() {
                    if (viewModel.shouldShowHint()) {
                        viewModel.hideHint()
                        loadingController.send(EPGenerativeFillNotice.MaxImageSize)
                    }
                }
            })
            setTheme(
                ExpansionViewTheme(
                    bgRepeatDrawableRes = R.drawable.bgextension_bg,
                    bgLineColor = UIColor(R.color.gray70),
                    bgEdgeColor = UIColor(R.color.gray70),
                    guidelineColor = UIColor(R.color.white40),
                    magnetColor = UIColor("#FF0000")
                )
            )
            // Ratio-mode items draw the outline unless the original ratio is exactly 1f; other
            // modes draw it unless the mode is none.
            setDrawCondition(ExpansionDrawElement.OUTLINE) { view ->
                val mode = viewModel.expansionDataFlow.value.item.mode
                val originalRatio = view.originalRatio
                when {
                    mode.isRatio() -> originalRatio != 1f
                    else -> !mode.isNone
                }
            }
            // The enter transition waits for the first image; loadImage catches its own errors, so
            // the transition still starts if loading fails.
            postponeEnterTransition()
            viewLifecycleOwner.launch {
                val tempPath = photoSaveManager.getCurrentTempPath()
                loadImage(tempPath, isFullMode = false, runAnim = false)
                startPostponedEnterTransition()
            }
        }
    }

    private fun setUpItemList() {
        // The whole item list is submitted once when the view is set up.
        itemAdapter.submitList(EPGenerativeFillItem.list)
        binding.list.apply {
            adapter = itemAdapter
            layoutManager = CenterLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            addItemDecoration(EPGenerativeFillDecoration())
        }
    }

    private fun setUpOriginal() {
        viewLifecycleOwner.repeatOnStarted {
            // The original button shows as selected while the overlay is visible.
            viewModel.overlayVisibleState.collect {
                binding.originalButton.isSelected = it
            }
        }
        // A long press sends analytics and shows the overlay; any other press change hides it
        // again.
        binding.originalButton.setOnPressedChangeListener { isLongPress ->
            when {
                isLongPress -> {
                    AnalyticsLogger.sendClickWithParam(
                        "edit",
                        "bottom",
                        "showOriginal",
                        "Tab:${currentTab.keyName}"
                    )
                }
            }
            viewModel.setOverlayVisible(isLongPress)
        }
    }

    private fun setUpOriginalRatio() {
        viewLifecycleOwner.repeatOnStarted {
            viewModel.originalFlow.collect {
                updateSeekBar()
            }
        }
        binding.seekBar.apply {
            setSeekbarType(SodaPowerSeekBar.SeekBarType.EP_WHITE)
            setOffsetType(SodaPowerSeekBar.OffsetType.DEFAULT)
            // Default value of 0.5, in the same 0..1 scale as setDefaultValue expects.
            setDefaultValue(50f / 100f)
            // Percent labels span 100 to 150, which progressToRatio and ratioToProgress read back
            // as the seek bar's range.
            setPercentRangeText(100, 150)
            // With max at 100, progress 50 gives 50 * 50 / 100 + 100 = 125 and the label 125%; the
            // arithmetic is integer.
            setOnLevelTextGenerator { progress ->
                val textMax = 100
                val textMin = 150
                val range = textMin - textMax
                val minValue = progress * range / max + textMax
                "${minValue}%"
            }
            setOnSeekBarChangeListener(object : SodaPowerSeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(
                    seekBar: SodaPowerSeekBar,
                    progress: Int,
                    fromUser: Boolean,
                ) {
                    // Each progress change, from the user or not, is converted and applied to the
                    // ratio without animation.
                    val ratio = progressToRatio(progress)
                    viewModel.updateRatio(ratio, runAnim = false)
                }

                override fun onStartTrackingTouch(seekBar: SodaPowerSeekBar) {
                    // The banner is hidden as soon as a drag starts.
                    viewModel.setBannerVisible(false)
                }

                override fun onStopTrackingTouch(seekBar: SodaPowerSeekBar) {
                    // On release, the view's current expansion info is stored once.
                    viewModel.setExpansionInfo(binding.expansionView.getExpansionInfo())
                }
            })
        }
    }

    private fun setUpUndoRedo() {
        // Either count view may be absent; their collectors below are attached only when it
        // exists.
        val debugUndoCount = binding.undoButton.findTextView()
        val debugRedoCount = binding.redoButton.findTextView()
        binding.undoButton.setOnSingleClickListener {
            AnalyticsLogger.sendClickWithParam(
                "edit",
                "bottom",
                "undo",
                "Tab:${pageViewModel.content.keyName}"
            )
            undoRedo.undo()
            // After undo, the item now on top of the undo stack is the image to show.
            val undoItem = undoRedo.peekUndo() as GenerativeFillStackItem?
            viewLifecycleOwner.launch {
                // without a previous item the current temp image is shown again
                loadImage(undoItem?.imagePath, isFullMode = true, runAnim = true)
            }
        }
        binding.redoButton.setOnSingleClickListener {
            AnalyticsLogger.sendClickWithParam(
                "edit",
                "bottom",
                "redo",
                "Tab:${pageViewModel.content.keyName}"
            )
            // Redo returns the entry that becomes current, whose image path is loaded.
            val item = undoRedo.redo() as GenerativeFillStackItem?
            viewLifecycleOwner.launch {
                loadImage(item?.imagePath, isFullMode = true, runAnim = true)
            }
        }
        viewLifecycleOwner.repeatOnStarted {
            undoRedo.state.collect {
                // Both buttons share one visibility flag; enabled state follows canUndo and
                // canRedo separately.
                binding.undoButton.isVisible = it
                binding.redoButton.isVisible = it
            }
        }
        viewLifecycleOwner.repeatOnStarted {
            undoRedo.canUndo.collect {
                binding.undoButton.isEnabled = it
            }
        }
        viewLifecycleOwner.repeatOnStarted {
            undoRedo.canRedo.collect {
                binding.redoButton.isEnabled = it
            }
        }

        if (debugUndoCount != null) {
            viewLifecycleOwner.repeatOnStarted {
                undoRedo.undoCount.collect {
                    debugUndoCount.text = it.toString()
                }
            }
        }
        if (debugRedoCount != null) {
            viewLifecycleOwner.repeatOnStarted {
                undoRedo.redoCount.collect {
                    debugRedoCount.text = it.toString()
                }
            }
        }
    }

    private fun setUpWebGuide() {
        // After the controller is ready, the guide dialog is shown once, and the preference is set
        // only after showing it.
        viewLifecycleOwner.launch {
            awaitFeatureAndTransition(EPSchemeMode.READY_CONTROLLER)
            val guidePopupShown = AppPreferences.getInstance().bgExtensionPopupShownV830
            if (!guidePopupShown) {
                showGuideDialog()
                AppPreferences.getInstance().bgExtensionPopupShownV830 = true
            }
        }
        binding.guidePopupButton.apply {
            // The button is made visible only when the web guide is enabled; otherwise it keeps
            // its layout visibility.
            if (ServiceType.webGuideEnabled) {
                visible()
            }
            setOnClickListener(OnSingleClickListener {
                AnalyticsLogger.sendClick(
                    "edit",
                    "bgExtension",
                    "guideBtn",
                )
                showGuideDialog()
            })
        }
    }

    private fun showDownloadError() {
        // Retry calls generate again with the view's current bitmap; cancel does nothing, and the
        // dialog can be dismissed.
        CustomAlertDialog.Builder(requireActivity())
            .setContentRes(com.fendezo.soda.android.R.string.edit_download_models_failed)
            .setPositiveButton(com.fendezo.soda.android.R.string.error_network_retry) { _, _ ->
                generate()
            }
            .setNegativeButton(com.fendezo.soda.android.R.string.common_cancel) { _, _ ->
            }
            .setCancelable2(true)
            .show()
    }

    private fun showGuideDialog() {
        // With the web guide enabled, the page URL and title come from the BG_EXTENSION mode type;
        // otherwise the native guide dialog is used, and both cast the context to
        // FragmentActivity.
        if (ServiceType.webGuideEnabled) {
            val type = EditModeType.BG_EXTENSION
            val url = "https://guide.example/event/tutorialGuide" + type.tutorialGuideName
            val title = ResourceUtils.getString(type.txtId)
            GuideWebViewFragment.newInstance(
                url,
                title,
            ).show((context as FragmentActivity).supportFragmentManager, GuideWebViewFragment.TAG)
        } else {
            EnhanceGuideDialogFragment.newInstance(EnhanceGuideDialogFragment.GuidePopupType.BG_EXTENSION)
                .show((context as FragmentActivity).supportFragmentManager, "EnhanceGuidePopup")
        }
    }

    override suspend fun awaitSnapshotFeature(isVip: Boolean): EPSnapshotViewModel.Info {
        // The extra data is built from the generate-fill push type's argument and marked VIP; the
        // photo source comes from the current undo/redo item name, and completion exits the
        // feature.
        val featureType = CommandPushDetailType.GENERATE_FILL
        val args = featureType.arg
        val featureExtraData = NonTemplateOriginFeatureExtraData(args)
        featureExtraData.isVip = true
        val item = undoRedo.getCurrentItemName()
        val source = photoSourceOf(item)
        return EPSnapshotViewModel.Info(
            extraData = featureExtraData,
            pushType = featureType,
            nClickData = createNClickData(),
            source = source,
            pendingDrawOnScreen = false,
            complete = {
                exitFeature()
            }
        )
    }

    /** The view binding for the collectors and actions beside this fragment; valid only while the view exists. */
    internal fun getBindingOf(): FragmentEditPhotoToolsGenerativeFillBinding = binding

    /** The view model for the actions beside this fragment. */
    internal fun getViewModelOf() = viewModel

    /** Lets the actions beside this fragment load an image into the expansion view, as loadImage does. */
    internal suspend fun callLoadImage(imagePath: String?, isFullMode: Boolean, runAnim: Boolean) =
        loadImage(imagePath, isFullMode, runAnim)
}
