/*
 * Runs a brush-based inpaint "remove" tool on a photo preview: the user paints over an area and
 * each finished stroke is committed to the inpaint controller while a loading overlay is shown.
 * Preview touches reach previewGuideUiHandler through onPreviewTouch, and its listener drives both
 * the glass magnifier and the controller's touch methods. Brush size flows from the seek bar into
 * editViewModel, comes back as brushScale state and resizes the guide and then the glass. Actions
 * emitted by editViewModel and undoRedoViewModel are merged and applied to the controller. The
 * undo/redo stackState also serves as this fragment's loadingState and transition.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.remove

import com.linecorp.sodacam.android.ep.ext.editViewModels
import com.linecorp.sodacam.android.ep.photo.EPPageViewModel
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import com.linecorp.kuru.layer.CommandPushDetailType
import com.linecorp.sodacam.android.edit.inpaint.InpaintSupportChecker
import com.linecorp.sodacam.android.ep.ControllerLazy
import com.linecorp.sodacam.android.ep.EPTwoDepthFragment
import com.linecorp.sodacam.android.ep.model.EditCommonUI
import com.linecorp.sodacam.android.ep.nclick.EPNClickEvent
import com.linecorp.sodacam.android.ep.photo.EPSnapshotViewModel
import com.linecorp.sodacam.android.ep.photo.tools.feature.remove.undoredo.EPRemoveUndoRedoViewModel
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar
import com.linecorp.sodacam.android.sodacam.databinding.FragmentEditPhotoToolsRemoveOnlyLocalBinding
import com.fendezo.baobab.editor.image.layer.NonTemplateOriginFeatureExtraData
import com.fendezo.soda.android.R
import com.fendezo.workbag.extension.repeatOnStarted
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.rx2.await
import unnamed.AnalyticsLogger
import unnamed.ControllerCallback
import unnamed.EditControllerProvider
import unnamed.FragmentFactoryProvider
import com.linecorp.sodacam.android.ep.photo.portrait.feature.skintone.FragmentOwnerProvider
import unnamed.InpaintController
import unnamed.EditItem
import unnamed.TouchEditListener
import unnamed.backgroundDispatcher
import unnamed.glassUiHandler as createGlassUiHandlerLazy
import com.linecorp.sodacam.android.ep.ext.lazyPageEditLoadingUiHandler as createLoadingUiHandlerLazy
import unnamed.findTextView
import unnamed.setOnClick as onClick
import unnamed.previewTouchGuideUiHandler
import unnamed.runOnDispatcher

/**
 * Suppresses the lint check for the debug undo/redo counters, whose text is set from
 * Int.toString() in setUpUndoRedo.
 */
@SuppressLint("SetTextI18n")
class EPRemoveOnlyLocalFragment : EPTwoDepthFragment() {
    private val pageViewModel: EPPageViewModel by editViewModels { EPPageViewModel.getFactory() }
    private var _binding: FragmentEditPhotoToolsRemoveOnlyLocalBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; requireNotNull throws outside that
     * window, so the lazy handlers that read binding must first be used while the view exists.
     */
    private val binding get() = requireNotNull(_binding)

    /**
     * The trailing lambda picks inpaintController out of controllers(); the callback supplies the
     * setup and teardown run when the feature is switched on or off.
     */
    private val controller: InpaintController by ControllerLazy(
        FragmentOwnerProvider(this),
        EditControllerProvider(this),
        FragmentFactoryProvider(this),
        object : ControllerCallback<InpaintController> {
            override suspend fun featureOn(controller: InpaintController) {
                // Waits for the smart AI start to finish, at the scale of the detected inpaint
                // level, before the brush is configured.
                controller.startSmartAI(InpaintSupportChecker.detectInpaintLevel().scale).await()
                // 0.2 matches the seek bar's default and initial snowValue in setUpSeekBar, so the
                // brush and the slider start in sync.
                controller.setInpaintBrushScale(0.2f)
                controller.refreshBrush()
                previewGuideUiHandler.setGuideEnabled(true)
            }

            override fun featureOff(controller: InpaintController) {
                // Cancels any stroke in progress before the controller is restarted and its brush
                // refreshed.
                controller.onTouchCancel()
                controller.onStart()
                controller.refreshBrush()
            }
        }
    ) { controllers().inpaintController }

    private val glassUiHandler by createGlassUiHandlerLazy {
        binding.glassLayout
    }
    /**
     * Receives the preview touches forwarded by onPreviewTouch; init turns the guide on when the
     * handler is created.
     */
    private val previewGuideUiHandler by previewTouchGuideUiHandler(
        viewProvider = { binding.viewPreviewTouchGuide },
        touchListener = object : TouchEditListener {
            override fun onUp(view: View, event: MotionEvent) {
                // The edit is recorded on the undo stack before the stroke is committed, and the
                // magnifier is hidden so it is not drawn over the loading state.
                undoRedoViewModel.pushStack(EditItem.Edit)
                glassUiHandler.hide()
                standardLoadingUiHandler.showLoading(R.string.edit_remove_loading) {
                    try {
                        // Removal runs on the background dispatcher while the loading UI is shown.
                        // Cancellation is rethrown; other exceptions are printed and swallowed, so
                        // a failed removal does not propagate out of runWithLoading.
                        runOnDispatcher(backgroundDispatcher()) {
                            controller.startStroke(event).await()
                        }
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            // A stroke opens by showing the magnifier at the touch point and passing the down
            // event to the controller; onMove then keeps both updated.
            override fun onDown(view: View, event: MotionEvent) {
                glassUiHandler.show(view, event)
                controller.onTouchDown(event)
            }

            // If both currentEvent and lastEvent are null, the elvis return leaves before onUp, so
            // no undo entry is pushed and no stroke is committed; the glass is hidden in either
            // case.
            override fun onCancel(
                view: View, event: MotionEvent, lastEvent: MotionEvent?, currentEvent: MotionEvent?
            ) {
                glassUiHandler.hide()
                // Finish the stroke with the most recent event available
                onUp(view, currentEvent ?: lastEvent ?: return)
            }

            override fun onMove(view: View, event: MotionEvent) {
                glassUiHandler.move(view, event)
                controller.onTouchMove(event)
            }
        },
        init = { it.setGuideEnabled(true) }
    )

    /**
     * Both view models are scoped to this fragment, while pageViewModel is obtained through
     * editViewModels.
     */
    private val editViewModel by viewModels<EPRemoveOnlyLocalViewModel>()
    private val undoRedoViewModel by viewModels<EPRemoveUndoRedoViewModel>()

    private val standardLoadingUiHandler by createLoadingUiHandlerLazy {
        binding.standardLoading
    }

    /**
     * Only the loading view and the original button are supplied to the shared UI; any other
     * EditCommonUI gets null.
     */
    override fun findCommonUi(commonUI: EditCommonUI): View? = when (commonUI) {
        EditCommonUI.LOADING -> binding.viewLoading
        EditCommonUI.ORIGINAL -> binding.originalButton
        else -> null
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = FragmentEditPhotoToolsRemoveOnlyLocalBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding after super.onDestroyView releases the view hierarchy; later
        // binding reads throw until onCreateView runs again.
        _binding = null
    }

    override val loadingState: StateFlow<Boolean>
        get() = undoRedoViewModel.stackState

    /**
     * The event records whether any undo entry exists, i.e. whether at least one stroke is still
     * applied.
     */
    override fun getFeatureNClick(): EPNClickEvent =
        EPNClickEvent.Remove(undoRedoViewModel.hasUndo())

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setUpSeekBar()
        setUpUndoRedo()
    }

    /**
     * INPAINT is set as the push type both in the extra data and in the Info itself; the complete
     * callback leaves the feature once the snapshot is done.
     */
    override suspend fun awaitSnapshotFeature(isVip: Boolean): EPSnapshotViewModel.Info = EPSnapshotViewModel.Info(
        extraData = NonTemplateOriginFeatureExtraData(
            pushType = CommandPushDetailType.INPAINT.arg
        ).apply {
            this.isVip = isVip
        },
        pushType = CommandPushDetailType.INPAINT,
        nClickData = createNClickData(),
        complete = {
            exitFeature()
        }
    )

    override val transition: StateFlow<Boolean>
        get() = undoRedoViewModel.stackState

    /**
     * Return an original button visibility
     * */
    override fun isVisibleFlow(commonUI: EditCommonUI): Flow<Boolean> = when (commonUI) {
        // combine emits only after each flow has produced a value; for example undo/redo hidden
        // (false) with a transition running (true) still shows the original button.
        EditCommonUI.ORIGINAL -> undoRedoViewModel.isVisibleFlow.combine(this.transition) { a, b ->
            a || b
        }

        else -> super.isVisibleFlow(commonUI)
    }

    override fun getTransitionViews(): List<View> =
        listOf(binding.featureContainer)

    override fun onPreviewTouch(v: View, event: MotionEvent): Boolean =
        previewGuideUiHandler.handleTouchEvent(event)

    private fun setUpUndoRedo() {
        // findTextView may return null; the debug counters are updated only when the buttons
        // contain a text view.
        val debugUndoCount = binding.undoButton.findTextView()
        val debugRedoCount = binding.redoButton.findTextView()

        binding.undoButton.onClick { _ ->
            AnalyticsLogger.sendClick(
                "edit", "bottom", "undo", "Tab:" + pageViewModel.content.keyName
            )
            undoRedoViewModel.undo()
        }
        binding.redoButton.onClick { _ ->
            AnalyticsLogger.sendClick(
                "edit", "bottom", "redo", "Tab:" + pageViewModel.content.keyName
            )
            undoRedoViewModel.redo()
        }

        viewLifecycleOwner.repeatOnStarted {
            // One flow controls the visibility of both buttons and both counters, so they always
            // appear and disappear together.
            undoRedoViewModel.isVisibleFlow.collect { visibility ->
                binding.undoButton.isVisible = visibility
                binding.redoButton.isVisible = visibility
                debugUndoCount?.isVisible = visibility
                debugRedoCount?.isVisible = visibility
            }
        }

        viewLifecycleOwner.repeatOnStarted {
            // Enabled state is collected separately from visibility, so a visible button can still
            // be disabled when there is nothing to undo.
            undoRedoViewModel.canUndo.collect {
                binding.undoButton.isEnabled = it
            }
        }

        viewLifecycleOwner.repeatOnStarted {
            undoRedoViewModel.canRedo.collect {
                binding.redoButton.isEnabled = it
            }
        }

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

    /**
     * The slider starts at 0.2 like the controller's brush; each change starts the preview guide
     * and sends snowValue to editViewModel, and the new size reaches the UI through brushScale in
     * setUpCollectState.
     */
    private fun setUpSeekBar() {
        binding.seekBar.setSeekbarType(SodaPowerSeekBar.SeekBarType.EDIT)
        binding.seekBar.setDefaultSnowValue(0.2f)
        binding.seekBar.snowValue = 0.2f
        binding.seekBar.setOnSeekBarChangeListener(object :
            SodaPowerSeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SodaPowerSeekBar, progress: Int, fromUser: Boolean) {
                previewGuideUiHandler.startGuide()
                editViewModel.setBrushScale(seekBar.snowValue)
            }

            override fun onStopTrackingTouch(seekBar: SodaPowerSeekBar) {
                // The guide is reset once the user releases the slider.
                previewGuideUiHandler.resetGuide()
            }
        })
    }

    override suspend fun awaitFeatureSetup() {
        // Limits are half of toBrushRadius at scale 0.01 and at 1.0; for example, if
        // toBrushRadius(1.0) were 100, the upper limit would be 50.
        previewGuideUiHandler.setBrushRadiusRange(
            controller.toBrushRadius(0.01f) / 2f,
            controller.toBrushRadius(1.0f) / 2f
        )
    }

    override fun setUpCollectEvent() {
        viewLifecycleOwner.repeatOnStarted {
            // Actions from both view models reach the controller in arrival order through a single
            // collector.
            merge(
                editViewModel.actionFlow,
                undoRedoViewModel.actionFlow
            ).collect { it.apply(controller) }
        }
    }

    override fun setUpCollectState() {
        viewLifecycleOwner.repeatOnStarted {
            editViewModel.brushScale.collect {
                // The factor is set first so that getBrushRadius on the next line returns the
                // updated radius for the glass.
                previewGuideUiHandler.setBrushRadiusFactor(it)
                glassUiHandler.setBrushRadius(previewGuideUiHandler.getBrushRadius())
            }
        }
    }

    override fun onFeatureStart() {
        // Close dismisses the feature and confirm applies it; these handlers are attached only
        // when the feature starts.
        binding.closeButton.onClick { _ -> onDismissFeature() }
        binding.confirmButton.onClick { _ -> applyFeature() }
    }
}
