/*
 * Runs the photo editor's remove tool. The user brushes over the preview to erase areas in one of
 * two modes. Standard mode runs each finished stroke under a loading overlay. AI mode pushes
 * masking items and starts generation from a separate button, which shows a progress overlay.
 * Preview touches go through the touch handler to the glass magnifier and the inpaint controller.
 * Two view models hold the mode, brush scale and undo/redo state, and collectors tied to the view
 * lifecycle push these to the controller. The binding and the tooltip controller exist only
 * between onCreateView and onDestroyView.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.remove

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import com.linecorp.kuru.layer.CommandPushDetailType
import com.linecorp.sodacam.android.edit.inpaint.InpaintSupportChecker
import com.linecorp.sodacam.android.ep.EPTwoDepthFragment
import com.linecorp.sodacam.android.ep.common.glass.GlassUiHandler
import com.linecorp.sodacam.android.ep.common.loading.EditLoadingUiHandler
import com.linecorp.sodacam.android.ep.content.sticker_common.model.simpleevent.AsyncHideProgress
import com.linecorp.sodacam.android.ep.content.sticker_common.model.simpleevent.AsyncUpdateProgress
import com.linecorp.sodacam.android.ep.content.sticker_common.model.simpleevent.SimpleEventDispatcher
import com.linecorp.sodacam.android.ep.content.sticker_common.model.simpleevent.SimpleEventRequest
import com.linecorp.sodacam.android.ep.model.EPSchemeMode
import com.linecorp.sodacam.android.ep.model.EditCommonUI
import com.linecorp.sodacam.android.ep.model.PopupMessage
import com.linecorp.sodacam.android.ep.nclick.EPNClickEvent
import com.linecorp.sodacam.android.ep.photo.EPNewMarkViewModel
import com.linecorp.sodacam.android.ep.photo.EPSnapshotViewModel
import com.linecorp.sodacam.android.ep.photo.tools.feature.remove.model.EPRemoveMode
import com.linecorp.sodacam.android.ep.photo.tools.feature.remove.undoredo.EPRemoveUndoRedoViewModel
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar
import com.linecorp.sodacam.android.sodacam.databinding.FragmentEditPhotoToolsRemoveBinding
import com.linecorp.sodacam.android.utils.CustomAlertDialog
import com.fendezo.baobab.editor.image.layer.NonTemplateOriginFeatureExtraData
import com.fendezo.soda.android.R
import com.fendezo.viewcomponent.xml.extension.launchInLifecycleScope as launch
import com.fendezo.workbag.extension.launchWhenStarted
import com.fendezo.workbag.extension.repeatOnStarted
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.rx2.asFlow
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext
import unnamed.AnalyticsLogger
import unnamed.Code101EnhanceError
import unnamed.DefaultEnhanceError
import unnamed.DispatcherProvider
import unnamed.EPRemoveModeScheme
import unnamed.EditPreviewTouchHandler
import unnamed.ErrorInfo as EnhanceErrorType
import unnamed.InpaintController
import unnamed.EditItem
import unnamed.SimpleEventListener
import unnamed.TouchEditListener
import unnamed.controllerLazy
import unnamed.glassUiHandler as createGlassUiHandlerLazy
import com.linecorp.sodacam.android.ep.ext.lazyPageEditLoadingUiHandler as editLoadingUiHandler
import unnamed.findTextView
import unnamed.previewTouchGuideUiHandler
import unnamed.setClickListener

class EPRemoveFragment : EPTwoDepthFragment() {
    companion object {
        /** Accessors for the collectors and actions beside this fragment. */
        internal fun getControllerOf(fragment: EPRemoveFragment) = fragment.controller
        internal fun getSimpleEventListenerOf(fragment: EPRemoveFragment) = fragment.simpleEventListener
        internal fun getTooltipControllerOf(fragment: EPRemoveFragment) = fragment.tooltipController
        internal fun getGlassUiHandlerOf(fragment: EPRemoveFragment) = fragment.glassUiHandler
        internal fun getPreviewHandlerOf(fragment: EPRemoveFragment) = fragment.previewGuideUiHandler
        internal suspend fun sendTouchUpOf(fragment: EPRemoveFragment, event: MotionEvent) = fragment.sendTouchUp(event)
        internal fun showErrorOf(fragment: EPRemoveFragment, error: EnhanceErrorType) = fragment.showError(error)
    }
    /**
     * Set in onCreateView and cleared in onDestroyView; `binding` throws through requireNotNull if
     * it is read outside that window.
     */
    private var _binding: FragmentEditPhotoToolsRemoveBinding? = null
    private val binding get() = requireNotNull(_binding)

    private val removeViewModel: EPRemoveViewModel by viewModels()
    private val undoRedoViewModel: EPRemoveUndoRedoViewModel by viewModels()

    /**
     * Created on first read of `tooltipController` and reset to null in onDestroyView, so each new
     * view gets a controller bound to its own tooltip view.
     */
    private var _tooltipController: EPRemoveTooltipController? = null
    private val tooltipController: EPRemoveTooltipController
        get() = _tooltipController ?: EPRemoveTooltipController(binding.inpaintTooltip).also { _tooltipController = it }

    private val removeLoadingUiHandler: EditLoadingUiHandler by editLoadingUiHandler { binding.standardLoading }
    private val controller: InpaintController by controllerLazy { controllers().inpaintController }
    /**
     * Receives progress and completion events from the controller. It is registered again on every
     * action from either view model in setUpCollectEvent.
     */
    private val simpleEventListener = SimpleEventDispatcher(object : SimpleEventListener {
        override fun onRequest(param: SimpleEventRequest) = Unit
        override fun onUpdateProgress(param: AsyncUpdateProgress) {
            binding.viewAiLoading.animateTo(param.start, param.end, param.duration)
        }
        override fun onHideProgress(param: AsyncHideProgress) {
            binding.viewAiLoading.hide()
            // A success code records the generation in the undo/redo stack. Otherwise the error is
            // mapped: code 101 gives Code101EnhanceError, code 104 gives null, so the elvis
            // `return` shows no dialog, and anything else gives DefaultEnhanceError.
            if (param.isSuccessCode) {
                undoRedoViewModel.confirmGenerate()
            } else {
                val errorType: EnhanceErrorType = when {
                    param.isCode101 -> Code101EnhanceError
                    param.isCode104 -> null
                    else -> DefaultEnhanceError
                } ?: return
                showError(errorType)
            }
        }
        override fun onClear() {
            binding.viewAiLoading.hide()
        }
    })
    private val glassUiHandler: GlassUiHandler by createGlassUiHandlerLazy { binding.glassLayout }
    /**
     * Turns raw preview touches into down/move/up callbacks and draws the brush-size guide;
     * touches reach it through onPreviewTouch.
     */
    private val previewGuideUiHandler: EditPreviewTouchHandler by previewTouchGuideUiHandler(
        this,
        getPreviewTouchGuideView = { binding.viewPreviewTouchGuide },
        touchEditListener = object : TouchEditListener {
            override fun onDown(view: View, event: MotionEvent) {
                glassUiHandler.show(view, event)
                controller.onTouchDown(event)
            }

            override fun onUp(view: View, event: MotionEvent) {
                // The undo item is pushed before the stroke is sent, so every finished stroke adds
                // exactly one stack entry whether or not the controller call succeeds.
                val item = if (removeViewModel.mode.isAi()) EditItem.MaskingAi else EditItem.Edit
                undoRedoViewModel.pushStack(item)
                glassUiHandler.hide()
                // Standard mode runs the stroke inside the loading overlay's callback; the early
                // return keeps the stroke from also being launched below.
                if (removeViewModel.mode.isStandard()) {
                    removeLoadingUiHandler.showLoading(R.string.edit_remove_loading) {
                        sendTouchUp(event)
                    }
                    return
                }
                // Any mode other than Standard sends the stroke in the view lifecycle scope
                // without a loading overlay.
                viewLifecycleOwner.launch {
                    sendTouchUp(event)
                }
            }

            override fun onMove(view: View, event: MotionEvent) {
                glassUiHandler.move(view, event)
                controller.onTouchMove(event)
            }

            override fun onPointerUp(view: View, firstEvent: MotionEvent, secondEvent: MotionEvent?, thirdEvent: MotionEvent?) {
                glassUiHandler.hide()
                // The latest non-null extra pointer event ends the stroke; if both are null, only
                // the glass is hidden and no undo item is pushed.
                val event = thirdEvent ?: secondEvent ?: return
                onUp(view, event)
            }
        },
        createPreviewTouchController = { h: EditPreviewTouchHandler -> h.setInteractive(true) }
    )

    /**
     * While the AI progress view is showing, back cancels generation instead of leaving the tool.
     */
    override fun onBackPressed(callback: OnBackPressedCallback) {
        if (binding.viewAiLoading.isVisible) {
            binding.viewAiLoading.cancel()
        } else {
            exitFeature()
        }
    }

    /**
     * The brush radius range is half the controller's radius at scale 0.01 and at scale 1, so the
     * guide circle spans the same scale range as the seek bar.
     */
    override suspend fun awaitFeatureSetup() {
        previewGuideUiHandler.setBrushRadiusRange(
            controller.toBrushRadius(0.01f) / 2f,
            controller.toBrushRadius(1f) / 2f
        )
    }

    override fun processScheme(schemeData: String) {
        val scheme = EPRemoveModeScheme(schemeData)
        // Waits until the controller is ready, because setMode ends up configuring the controller;
        // a scheme with no recognizable mode falls back to Standard.
        viewLifecycleOwner.launch {
            awaitFeatureUntil(EPSchemeMode.READY_CONTROLLER)
            val mode = scheme.getRemoveMode() ?: EPRemoveMode.Standard
            setMode(mode)
        }
    }

    override fun setUpCollectEvent() {
        viewLifecycleOwner.repeatOnStarted {
            // Every action from either view model logs the running flag and sets the event
            // listener on the controller again.
            merge(removeViewModel.actionFlow, undoRedoViewModel.actionFlow).collect {
                getFeatureInfoViewModel().logRunningFlag()
                controller.setSimpleEventListener(simpleEventListener)
            }
        }
        viewLifecycleOwner.repeatOnStarted {
            removeViewModel.requestFlow.collect {
                getFeatureInfoViewModel().logRunningFlag()
            }
        }
    }

    override fun setUpCollectState() {
        viewLifecycleOwner.repeatOnStarted {
            // Seek bar changes reach the controller here: the scale is converted to a radius on
            // each emission.
            removeViewModel.brushScaleFlow.collect { scale ->
                controller.setBrushRadius(controller.toBrushRadius(scale))
            }
        }
        viewLifecycleOwner.repeatOnStarted {
            undoRedoViewModel.maskingAiState.collect { state ->
                controller.setMaskingAi(state)
            }
        }
        viewLifecycleOwner.repeatOnStarted {
            removeViewModel.modeFlow.collect { mode ->
                controller.setMode(mode)
            }
        }
        viewLifecycleOwner.repeatOnStarted {
            newMarkViewModel.getNewMarkFlow(EPRemoveMode.Ai.tagName).collect { info ->
                binding.iconAiNew.isVisible = info
            }
        }
        // Forwards controller events from its Rx subject to the glass magnifier.
        viewLifecycleOwner.launchWhenStarted {
            controller.eventSubject.asFlow().collect { event ->
                glassUiHandler.onControllerEvent(event)
            }
        }
    }

    override fun onFeatureStart() {
        // Cancelling the AI progress view cancels the generative request in the view model.
        binding.viewAiLoading.setCancelListener { resetState() }
        binding.viewAiLoading.setTextListener { _, _, progress -> formatProgressText(progress) }

        binding.closeButton.setClickListener { onCloseClick(it) }
        binding.confirmButton.setClickListener { onConfirmClick(it) }

        binding.standardButton.setClickListener { onStandardClick(it) }
        binding.aiButton.setClickListener { onAiClick(it) }
        binding.generateButton.setClickListener { onGenerateClick(it) }
    }

    /**
     * Loading and original state both track the undo/redo stack state.
     */
    override val loadingState get() = undoRedoViewModel.stackState

    override val originalState get() = undoRedoViewModel.stackState

    /**
     * Click logging reports whether the stack holds any edit items and any generate items.
     */
    override fun getFeatureNClick(): EPNClickEvent {
        return EPNClickEvent.Remove(
            undoRedoViewModel.hasEditItem(),
            undoRedoViewModel.hasGenerateItem()
        )
    }

    /**
     * Only the original and loading buttons are provided by this fragment; every other common UI
     * element maps to null.
     */
    override fun findCommonUi(commonUI: EditCommonUI): View? {
        return when (commonUI) {
            EditCommonUI.ORIGINAL -> binding.originalButton
            EditCommonUI.LOADING -> binding.viewLoading
            else -> null
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentEditPhotoToolsRemoveBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * The tooltip is dismissed before the binding is cleared, because the getter may need the
     * binding to create a controller.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        tooltipController.dismissAiRemoveTooltip()
        _tooltipController = null
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpSeekBar()
        setUpUndoRedo()
    }

    /**
     * Snapshot info tags the result with the INPAINT push type and the VIP flag; its completion
     * callback exits the tool.
     */
    override suspend fun awaitSnapshotFeature(isVip: Boolean): EPSnapshotViewModel.Info {
        val commandPush = CommandPushDetailType.INPAINT
        return EPSnapshotViewModel.Info(
            extraData = NonTemplateOriginFeatureExtraData(commandPush.arg).apply {
                this.isVip = isVip
            },
            pushType = commandPush,
            nClickData = createNClickData(),
            complete = { exitFeature() }
        )
    }

    override fun isVisibleFlow(commonUI: EditCommonUI): Flow<Boolean> {
        return when (commonUI) {
            // The original button is visible only when at least one undo step exists.
            // `originalState` is combined only so the check reruns whenever the stack state emits,
            // and its value is ignored.
            EditCommonUI.ORIGINAL -> combine(
                undoRedoViewModel.countState,
                originalState
            ) { countState, _ ->
                countState.undoCount > 0
            }
            else -> super.isVisibleFlow(commonUI)
        }
    }

    override fun getTransitionViews(): List<View> {
        return listOf(binding.featureContainer)
    }

    override fun onPreviewTouch(v: View, event: MotionEvent): Boolean {
        return previewGuideUiHandler.handleTouchEvent(event)
    }

    /**
     * Only Retry popup messages open a dialog; other message types are dropped without any UI.
     */
    private fun showError(error: EnhanceErrorType) {
        val message = error.message
        if (message is PopupMessage.Retry) {
            showErrorDialog(message.text.resolve(requireContext()))
        }
    }

    /**
     * The controller's Rx stroke call is awaited on the IO dispatcher. Exceptions are printed and
     * not rethrown, so a failed stroke leaves the undo item already pushed in onUp.
     */
    private suspend fun sendTouchUp(event: MotionEvent) {
        try {
            withContext(DispatcherProvider.io()) {
                controller.startStroke(event).await()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Standard mode is launched in a coroutine because it suspends while its model loads. AI mode
     * is set at once, and any other mode is ignored.
     */
    private fun setMode(mode: EPRemoveMode) {
        when (mode) {
            EPRemoveMode.Standard -> viewLifecycleOwner.launch {
                setStandardMode()
            }
            EPRemoveMode.Ai -> {
                setAiMode()
            }
            else -> Unit
        }
    }

    private fun setAiMode() {
        newMarkViewModel.consumeNewMark(EPRemoveMode.Ai.tagName)
        removeViewModel.setMode(EPRemoveMode.Ai)
    }

    /**
     * The mode is set to None while the model loads and the old mode is kept for rollback. After
     * loading, it shows the AI tooltip, switches to Standard and clears the AI masking state.
     */
    private suspend fun setStandardMode() {
        val oldMode = removeViewModel.mode
        removeViewModel.setMode(EPRemoveMode.None)
        sensetimeLoader.runOnSensetimeModel(
            InpaintSupportChecker.getContentModel(),
            onLoadingFailure = { restoreOldMode(oldMode) },
            afterLoaded = {
                tooltipController.showAiRemoveTooltip(binding.aiButton)
                removeViewModel.setMode(EPRemoveMode.Standard)
                undoRedoViewModel.clearMaskingAi()
            }
        )
    }

    /**
     * With no earlier mode to return to, for example when the first model load fails, the tool
     * exits. Otherwise the previous mode is restored.
     */
    private fun restoreOldMode(oldMode: EPRemoveMode) {
        if (oldMode.isNone()) {
            exitFeature()
        } else {
            removeViewModel.setMode(oldMode)
        }
    }

    private fun resetState() {
        removeViewModel.cancelGenerativeAi()
    }

    /**
     * Picks a step label by progress bucket, then adds a line break and the percentage. For
     * example, 10 uses step 1, 37 uses step 2 and shows "37%" on its own line, 90 uses step 3 and
     * 91 uses step 4.
     */
    private fun formatProgressText(progress: Int): String {
        return when {
            progress <= 10 -> getString(R.string.edit_ai_procession_step1_2) + "\n" + progress + "%"
            progress <= 50 -> getString(R.string.edit_ai_processing_step2_2) + "\n" + progress + "%"
            progress <= 90 -> getString(R.string.edit_ai_procession_step3) + "\n" + progress + "%"
            else -> getString(R.string.edit_ai_procession_step4) + "\n" + progress + "%"
        }
    }

    private fun onCloseClick(view: View) {
        onDismissFeature()
    }

    private fun onConfirmClick(view: View) {
        applyFeature()
    }

    private fun onStandardClick(view: View) {
        // Logs the type choice before the mode change, even if model loading later fails.
        AnalyticsLogger.sendClickWithValue("edit", "remove", "removetype", "Remove:standard")
        setMode(EPRemoveMode.Standard)
    }

    private fun onAiClick(view: View) {
        AnalyticsLogger.sendClickWithValue("edit", "remove", "removetype", "Remove:ai")
        setMode(EPRemoveMode.Ai)
    }

    private fun onGenerateClick(view: View) {
        AnalyticsLogger.sendClick("edit", "remove", "generate")
        generate()
    }

    /**
     * Both the generate button and the error dialog's retry go through requestGenerativeAi;
     * progress comes back through simpleEventListener.
     */
    private fun generate() {
        removeViewModel.requestGenerativeAi()
    }

    /**
     * The seek bar starts at 0.2. Each change shows the brush guide and stores the scale, which
     * brushScaleFlow passes on to the controller. Releasing the bar hides the guide.
     */
    private fun setUpSeekBar() {
        binding.seekBar.run {
            setSeekbarType(SodaPowerSeekBar.SeekBarType.EP_WHITE)
            setDefaultSnowValue(0.2f)
            snowValue = 0.2f
            setOnSeekBarChangeListener(object : SodaPowerSeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SodaPowerSeekBar, progress: Int, fromUser: Boolean) {
                    previewGuideUiHandler.startGuide()
                    removeViewModel.setBrushScale(seekBar.snowValue)
                }
                override fun onStopTrackingTouch(seekBar: SodaPowerSeekBar) {
                    previewGuideUiHandler.resetGuide()
                }
            })
        }
    }

    /**
     * The undo/redo buttons are enabled from canUndo and canRedo.
     */
    private fun setUpUndoRedo() {
        // Debug-only count labels attached to the undo/redo buttons, if present
        val debugUndoCount = binding.undoButton.findTextView()
        val debugRedoCount = binding.redoButton.findTextView()

        binding.undoButton.setClickListener { onUndoClick(it) }
        binding.redoButton.setClickListener { onRedoClick(it) }

        viewLifecycleOwner.repeatOnStarted {
            // The count labels are shown only when their count is above zero.
            undoRedoViewModel.countState.collect { countState ->
                debugUndoCount?.run {
                    isVisible = countState.undoCount > 0
                    text = countState.undoCount.toString()
                }
                debugRedoCount?.run {
                    isVisible = countState.redoCount > 0
                    text = countState.redoCount.toString()
                }
            }
        }
        viewLifecycleOwner.repeatOnStarted {
            undoRedoViewModel.canUndo.collect {
                binding.undoButton.isEnabled = it
            }
        }
        viewLifecycleOwner.repeatOnStarted {
            undoRedoViewModel.canRedo.collect {
                binding.redoButton.isEnabled = it
            }
        }

        // These collectors also write the label text from undoCount and redoCount, alongside the
        // countState collector above.
        if (debugUndoCount != null) {
            viewLifecycleOwner.repeatOnStarted {
                undoRedoViewModel.undoCount.collect {
                    debugUndoCount.text = it.toString()
                }
            }
        }
        if (debugRedoCount != null) {
            viewLifecycleOwner.repeatOnStarted {
                undoRedoViewModel.redoCount.collect {
                    debugRedoCount.text = it.toString()
                }
            }
        }
    }

    private fun onUndoClick(view: View) {
        // Undo and redo are logged with the current tab's key before the stack changes.
        AnalyticsLogger.sendClickWithValue("edit", "bottom", "undo", "Tab:${currentTab.keyName}")
        undoRedoViewModel.undo()
    }

    private fun onRedoClick(view: View) {
        AnalyticsLogger.sendClickWithValue("edit", "bottom", "redo", "Tab:${currentTab.keyName}")
        undoRedoViewModel.redo()
    }

    /**
     * The dialog can be cancelled; retry asks for generation again and cancel does nothing.
     */
    private fun showErrorDialog(msg: String) {
        CustomAlertDialog.Builder(requireActivity())
            .setContentText(msg)
            .setPositiveButton(R.string.error_network_retry, ::onRetryClick)
            .setNegativeButton(R.string.common_cancel, ::onCancelDialogClick)
            .setCancelable2(true)
            .show()
    }

    private fun onRetryClick(di: DialogInterface, i: Int) {
        removeViewModel.requestGenerativeAi()
    }
    private fun onCancelDialogClick(di: DialogInterface, i: Int) = Unit
    /** The view binding for the collectors and actions beside this fragment; valid only while the view exists. */
    internal fun getBindingOf(): FragmentEditPhotoToolsRemoveBinding = binding
}
