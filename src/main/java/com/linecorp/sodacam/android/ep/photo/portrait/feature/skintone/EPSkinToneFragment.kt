/*
 * Runs the portrait skin tone screen: a bottom view changes cool/warm and tone-up/down values in
 * auto or manual mode, and in manual mode strokes on the preview are painted by the controller.
 * The view model sends values and mode to the controller through its event flow, and any value or
 * undo-stack change makes the controller render again. Undo and redo share one stack: auto steps
 * put values back through the view model, while manual steps reach the controller through the undo
 * view model's manual events. The binding exists only from onCreateView to onDestroyView, and the
 * lazy UI handlers and most collectors read it, so they must run while the view exists.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.skintone

import com.linecorp.sodacam.android.ep.ext.editViewModels
import com.linecorp.sodacam.android.ep.photo.EPPageViewModel
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import com.linecorp.kuru.layer.CommandPushDetailType
import com.linecorp.sodacam.android.ep.ControllerLazy
import com.linecorp.sodacam.android.ep.EPTwoDepthFragment
import com.linecorp.sodacam.android.ep.model.EPSkinToneType
import com.linecorp.sodacam.android.ep.model.EPSchemeMode
import com.linecorp.sodacam.android.ep.model.EditCommonUI
import com.linecorp.sodacam.android.ep.nclick.EPNClickEvent
import com.linecorp.sodacam.android.ep.photo.EPSnapshotViewModel
import com.linecorp.sodacam.android.ep.photo.portrait.feature.skinretouch.model.EPSkinRetouchBrushSize
import com.linecorp.sodacam.android.ep.photo.portrait.feature.skintone.undoredo.EPSkinToneUndoRedoViewModel
import com.linecorp.sodacam.android.ep.photo.portrait.feature.skintone.undoredo.SkinToneUndoRedoItem as SkinToneStackItem
import com.linecorp.sodacam.android.sodacam.databinding.FragmentEditPhotoPortraitSkinToneBinding
import com.fendezo.baobab.editor.image.layer.NonTemplateOriginFeatureExtraData
import com.fendezo.soda.android.R
import com.fendezo.viewcomponent.common.model.resource.UIColor
import com.fendezo.viewcomponent.common.model.resource.UiText as UIText
import com.fendezo.workbag.extension.launchWhenStarted
import com.fendezo.workbag.extension.repeatOnStarted
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.rx2.asFlow
import kotlinx.coroutines.rx2.awaitFirstOrDefault
import unnamed.SkinToneScheme as EditScheme
import unnamed.EventSignal as FaceDetectResult
import unnamed.ManualTooltip
import unnamed.NClickSender
import unnamed.TouchGuideListener as PreviewTouchListener
import unnamed.RetouchPresenter as SkinToneController
import unnamed.TooltipHost
import unnamed.setOnSingleClickListener as clicks
import unnamed.debugCountView
import unnamed.lazyFaceTooltipUiHandler
import unnamed.glassUiHandler as lazyGlassUiHandler
import unnamed.lazyTouchGuideHandler as lazyPreviewTouchHandler
import com.fendezo.viewcomponent.compose.tooltip.showTooltip
import unnamed.EditControllerProvider
import unnamed.FragmentFactoryProvider

class EPSkinToneFragment : EPTwoDepthFragment() {
    /**
     * Shared editor page state; only its content key name is read, to tag undo and redo click
     * logs.
     */
    private val pageViewModel: EPPageViewModel by editViewModels { EPPageViewModel.getFactory() }

    /**
     * Wraps the manual-mode tooltip view; it is null until onCreateView creates it.
     */
    private var tooltip: ManualTooltip? = null
    private var binding: FragmentEditPhotoPortraitSkinToneBinding? = null
    /**
     * Throws IllegalArgumentException if read before onCreateView or after onDestroyView.
     */
    private val viewBinding get() = requireNotNull(binding)

    /**
     * Each lazy handler resolves its view through viewBinding on first use, so first use must
     * happen while the view exists.
     */
    private val faceTooltipUiHandler by lazyFaceTooltipUiHandler { viewBinding.faceTooltipLayout }
    private val glassUiHandler by lazyGlassUiHandler { viewBinding.glassLayout }
    /**
     * A touch down shows the magnifier glass and starts a stroke in the controller, and each move
     * updates both. A touch up or cancel hides the glass and commits the stroke.
     */
    private val previewTouchHandler by lazyPreviewTouchHandler(
        viewProvider = { viewBinding.viewPreviewTouchGuide },
        listener = object : PreviewTouchListener {
            // A stroke the controller accepted becomes a manual stack item; the first one also shows the erase tooltip.
            private fun commitTouch(event: MotionEvent) {
                if (controller.onTouchUp(event)) {
                    val mode = EPSkinToneBottomView.SkinToneMode.MANUAL
                    // The item records both current manual values, so the step carries the state
                    // the stroke was drawn with.
                    undoRedoViewModel.pushStack(
                        SkinToneStackItem.Manual(
                            viewModel.getValue(mode, EPSkinToneType.COOL_WARM),
                            viewModel.getValue(mode, EPSkinToneType.TONE_UP_DOWN)
                        )
                    )
                    // The flag is kept in the view model, so the erase tooltip appears after the
                    // first committed stroke only.
                    if (!viewModel.isEraseTooltipShown()) {
                        viewModel.setEraseTooltipShown(true)
                        showEraseTooltip()
                    }
                }
            }

            override fun onTouchUp(view: View, event: MotionEvent) {
                glassUiHandler.hide()
                commitTouch(event)
            }

            override fun onTouchMove(view: View, event: MotionEvent) {
                glassUiHandler.move(view, event)
                controller.onTouchMove(event)
            }

            override fun onTouchCancel(
                view: View,
                event: MotionEvent,
                downEvent: MotionEvent?,
                moveEvent: MotionEvent?
            ) {
                glassUiHandler.hide()
                // A cancel commits the latest move event and falls back to the down event. If both
                // are null, nothing is committed and the controller gets no touch-up for the
                // stroke.
                if (moveEvent != null) {
                    commitTouch(moveEvent)
                    return
                }
                if (downEvent != null) {
                    commitTouch(downEvent)
                }
            }

            override fun onTouchDown(view: View, event: MotionEvent) {
                glassUiHandler.show(view, event)
                controller.onTouchDown(event)
            }
        },
        onCreated = { it.setGuideEnabled(true) }
    )
    private val viewModel: EPSkinToneViewModel by viewModels()
    private val undoRedoViewModel: EPSkinToneUndoRedoViewModel by viewModels()
    private val eraseTooltipHost = TooltipHost {
        it.setLifecycleOwner(viewLifecycleOwner)
        it.setBackgroundColor(UIColor(R.color.primary_color))
    }
    private val controller by ControllerLazy(
        FragmentOwnerProvider(this),
        EditControllerProvider(this),
        FragmentFactoryProvider(this),
        { SkinToneController::class },
        { controllers().skinToneController() }
    )

    private fun setUpEraseButton() {
        viewBinding.eraseBtn.clicks { setEraseMode() }
    }

    private fun setUpBottomView() {
        // The touch guide and the glass get the same radius, so the ring on the magnifier matches
        // the area the guide tracks.
        previewTouchHandler.setBrushRadius(EPSkinRetouchBrushSize.SIZE3.trackingMarkSize)
        glassUiHandler.setBrushRadius(EPSkinRetouchBrushSize.SIZE3.trackingMarkSize)
        viewBinding.editSkinToneBottomView.onBtnClickListener = object : EPSkinToneBottomView.OnBtnClickListener {
            override fun onConfirm() {
                viewModel.close()
            }

            // Auto-mode slider steps are pushed here. Manual steps come only from committed
            // strokes in the touch listener.
            override fun onUndoRedo(stackItem: SkinToneStackItem) {
                if (viewModel.getIsAutoMode()) {
                    undoRedoViewModel.pushStack(stackItem)
                }
            }

            override fun onCoolWarmChanged(progress: Int) {
                // The slider's integer progress becomes a fraction for the current mode; for
                // example, progress 35 is stored as 0.35f.
                viewModel.setValue(viewModel.getModeValue(), EPSkinToneType.COOL_WARM, progress / 100f)
            }

            override fun onToneChanged(progress: Int) {
                viewModel.setValue(viewModel.getModeValue(), EPSkinToneType.TONE_UP_DOWN, progress / 100f)
            }

            override fun onModeChanged(mode: EPSkinToneBottomView.SkinToneMode) {
                viewModel.setMode(mode)
                // Shown only when manual mode is picked; before onCreateView the
                // tooltip is null and nothing is shown.
                if (mode == EPSkinToneBottomView.SkinToneMode.MANUAL) {
                    tooltip?.show(R.string.edit_tooltip_manualskintone)
                }
            }

            override fun onCancel() {
                onDismissFeature()
            }
        }
    }

    private fun setUpUndoRedo() {
        // The debug counters may be null. Their visibility is still set with safe calls, and their
        // text collectors start only when they exist.
        val debugUndoCount = viewBinding.btnUndo.debugCountView()
        val debugRedoCount = viewBinding.btnRedo.debugCountView()

        // Click logs are sent before the step runs, so a press is logged even when the stack has
        // nothing to undo.
        viewBinding.btnUndo.clicks {
            NClickSender.send("edit", "bottom", "undo", "Tab:" + pageViewModel.content.keyName)
            undo()
        }
        viewBinding.btnRedo.clicks {
            NClickSender.send("edit", "bottom", "redo", "Tab:" + pageViewModel.content.keyName)
            redo()
        }

        // repeatOnStarted restarts each collector every time the view lifecycle reaches STARTED
        // again.
        viewLifecycleOwner.repeatOnStarted {
            undoRedoViewModel.isVisibleFlow.collect { isEdited ->
                viewBinding.btnUndo.isVisible = isEdited
                viewBinding.btnRedo.isVisible = isEdited
                debugUndoCount?.isVisible = isEdited
                debugRedoCount?.isVisible = isEdited
            }
        }
        // canRedo drives both the enabled and the selected state of the redo button, while the
        // undo button gets only its selected state.
        viewLifecycleOwner.repeatOnStarted {
            undoRedoViewModel.canRedo.collect {
                viewBinding.btnRedo.isEnabled = it
            }
        }
        viewLifecycleOwner.repeatOnStarted {
            undoRedoViewModel.canRedo.collect {
                viewBinding.btnRedo.isSelected = it
            }
        }

        viewLifecycleOwner.repeatOnStarted {
            undoRedoViewModel.canUndo.collect {
                viewBinding.btnUndo.isSelected = it
            }
        }
        if (debugUndoCount != null) {
            viewLifecycleOwner.repeatOnStarted {
                undoRedoViewModel.undoCount
                    .collect {
                        debugUndoCount.text = it.toString()
                    }
            }
        }
        if (debugRedoCount != null) {
            viewLifecycleOwner.repeatOnStarted {
                undoRedoViewModel.redoCount
                    .collect {
                        debugRedoCount.text = it.toString()
                    }
            }
        }
    }

    private fun undo() {
        // A null result means nothing could be undone, and nothing is announced. An auto step
        // restores the value it had before the change. A manual step changes no value here; the
        // controller undo is run by the manualUndoEvent collector.
        val stack = undoRedoViewModel.undo() ?: return
        when (stack) {
            is SkinToneStackItem.Auto -> {
                viewModel.restoreValue(stack.type, stack.oldValue)
            }

            is SkinToneStackItem.Manual -> {
            }
        }
        // Announces the action with the step's label for accessibility, for example the undo
        // string, then ": ", then that item's label.
        announce(getString(R.string.edit_undo) + ": " + getString(stack.labelResId))
    }

    private fun redo() {
        // Mirrors undo, but an auto step is given its newer value again.
        val stack = undoRedoViewModel.redo() ?: return
        when (stack) {
            is SkinToneStackItem.Auto -> {
                viewModel.restoreValue(stack.type, stack.newValue)
            }

            is SkinToneStackItem.Manual -> {
            }
        }
        announce(getString(R.string.edit_redo) + ": " + getString(stack.labelResId))
    }

    private fun showEraseTooltip() {
        eraseTooltipHost.showTooltip(viewBinding.eraseBtn) {
            // The erase tooltip stays for 1000 ms, that is one second.
            it.setDuration(1000L)
            it.setText(UIText.ResIdText(R.string.edit_tooltip_erase))
        }
    }

    private fun setEraseMode() {
        NClickSender.send("edit", "portrait", "erase", mapOf("Menu" to "skintone"))

        viewModel.erase()
    }

    /**
     * Only the original-compare button and the loading view are offered to the shared UI; every
     * other kind gets null.
     */
    override fun findCommonUi(commonUI: EditCommonUI): View? {
        return when (commonUI) {
            EditCommonUI.ORIGINAL -> viewBinding.btnOriginal
            EditCommonUI.LOADING -> viewBinding.viewLoading
            else -> null
        }
    }

    /**
     * The undo/redo state is what the editor treats as this feature's state to apply.
     */
    override fun applyState(): StateFlow<*> {
        return undoRedoViewModel.undoRedoState()
    }

    override fun getTransitionViews(): List<View> = listOf(viewBinding.editBottomLayout)

    override fun getFeatureNClick(): EPNClickEvent {
        return viewModel.buildLogState().toEPNClickEvent()
    }

    /**
     * Builds a skin tone snapshot request whose extra data carries the VIP flag. When the snapshot
     * finishes, onSnapshotApplied runs.
     */
    override suspend fun awaitSnapshotFeature(isVip: Boolean): EPSnapshotViewModel.Info {
        val type = CommandPushDetailType.SKIN_TONE
        val data = NonTemplateOriginFeatureExtraData(type.arg)
        data.isVip = isVip
        return EPSnapshotViewModel.Info(
            data,
            type,
            snapshotTarget,
            complete = { onSnapshotApplied() }
        )
    }

    override fun loadingState(): StateFlow<Boolean> {
        return undoRedoViewModel.isProcessing()
    }

    /** Skin tone is a VIP menu: its undo list's VIP steps are the VIP content in use (the editor's gate reads it). */
    override fun usedVipContentFlow(): StateFlow<Boolean> = undoRedoViewModel.hasVipItemState

    override fun isVisibleFlow(commonUI: EditCommonUI): Flow<Boolean> {
        return when (commonUI) {
            // The original button shows only after an edit and while nothing is processing; edited
            // true with processing true keeps it hidden.
            EditCommonUI.ORIGINAL -> combine(undoRedoViewModel.isVisibleFlow, loadingState()) { isEdited, isProcessing ->
                isEdited && !isProcessing
            }
            else -> super.isVisibleFlow(commonUI)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // The bottom view is bound to the view model before the binding field is set. The inflated
        // view is not attached to the container, so the fragment system adds it.
        val inflated = FragmentEditPhotoPortraitSkinToneBinding.inflate(inflater, container, false)
        inflated.editSkinToneBottomView.bind(viewModel)
        tooltip = ManualTooltip(inflated.beautyManualTooltip)
        binding = inflated
        return viewBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, any call through viewBinding throws until the view is created again.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The bottom view is set up first, so the brush radius is set before any touch can reach
        // the preview handler.
        setUpBottomView()
        setUpEraseButton()
        setUpUndoRedo()
    }

    override fun processScheme(schemeData: String) {
        // The scheme is parsed at once, but its mode is handled only once the view lifecycle is
        // started.
        val scheme = EditScheme(schemeData)
        viewLifecycleOwner.launchWhenStarted {
            handleSchemeMode(scheme.mode)
        }
    }

    /**
     * A deep link's mode: once the controller is ready, the screen switches to it (the view model
     * sends the mode to the controller, and the bottom view shows that mode's values).
     */
    private suspend fun handleSchemeMode(mode: EPSkinToneBottomView.SkinToneMode) {
        // Suspends until the editor reports its controller ready, so the mode is not sent to a
        // controller that cannot take it yet.
        awaitSchemeMode(EPSchemeMode.READY_CONTROLLER)
        viewModel.setMode(mode)
        viewBinding.editSkinToneBottomView.applyMode(mode)
    }

    override fun setUpCollectEvent() {
        viewLifecycleOwner.repeatOnStarted {
            // A value change or an undo-stack change both lead to one render request.
            merge(viewModel.valueChangedFlow(), undoRedoViewModel.stackChangedFlow()).collect {
                controller.requestRender()
            }
        }

        viewLifecycleOwner.repeatOnStarted {
            viewModel.messageEvent().collect { message ->
                announce(getString(message))
            }
        }

        viewLifecycleOwner.repeatOnStarted {
            // The close event comes from viewModel.close, which the confirm button calls, and it
            // applies the feature.
            viewModel.closeEvent().collect {
                applyFeature()
            }
        }
        // The screen's tone values, brush type and mode go to the controller as the view model sends them.
        viewLifecycleOwner.repeatOnStarted {
            viewModel.getEventFlowValue().collect { controller.onSkinToneEvent(it) }
        }
        viewLifecycleOwner.repeatOnStarted {
            undoRedoViewModel.manualUndoEvent().collect {
                // Manual steps live in the controller's own stroke state, so manual undo and redo
                // are passed on to it rather than to the view model.
                controller.undo()
            }
        }
        viewLifecycleOwner.repeatOnStarted {
            undoRedoViewModel.manualRedoEvent().collect {
                controller.redo()
            }
        }

        viewLifecycleOwner.repeatOnStarted {
            // The erase button shows only when all three hold: an edit exists, nothing is
            // processing, and the mode is manual. The Rx mode stream is turned into a Flow for
            // combine.
            combine(
                undoRedoViewModel.isVisibleFlow,
                loadingState(),
                viewModel.getModeObservable().map { mode ->
                    mode.isManual
                }.asFlow()
            ) { isEdited, isProcessing, isManualMode ->
                isEdited && !isProcessing && isManualMode
            }.collect { visible ->
                viewBinding.eraseBtn.isVisible = visible
            }
        }
    }

    override fun onPreviewTouch(v: View, event: MotionEvent): Boolean {
        // In auto mode the touch is not consumed, so the preview handles it normally; in manual
        // mode the stroke handler decides.
        return if (viewModel.getIsAutoMode()) {
            false
        } else {
            previewTouchHandler.onTouchEvent(event)
        }
    }

    override suspend fun onReadyController() {
        // Waits for the first face detection result, or an empty result if the stream ends without
        // one, and passes it to the face tooltip. join keeps onReadyController suspended until
        // this loading block finishes.
        loadingUiHandler.launchWithLoading {
            val result = controller.faceDetectStream.awaitFirstOrDefault(FaceDetectResult.empty())
            faceTooltipUiHandler.updateFaces(result!!)
        }.join()
    }

    /** The view binding for the collectors and actions beside this fragment; valid only while the view exists. */
    internal fun getBindingOf(): FragmentEditPhotoPortraitSkinToneBinding = viewBinding
}
