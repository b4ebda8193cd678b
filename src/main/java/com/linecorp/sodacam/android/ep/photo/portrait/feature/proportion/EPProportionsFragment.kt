/*
 * Drives a body-proportion editing screen: the user picks a proportion item from a list, then
 * drags a centered seek bar or the preview itself, and the resulting actions are applied to an
 * image proportion controller and rendered. The work is split between two view models. One holds
 * the selected item, its value, the long-leg mode and UI events. The other keeps undo/redo stacks
 * and reports whether anything was modified. Actions from both are merged and applied by the same
 * path, each followed by a render request, so live edits and undo/redo reach the image
 * identically.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.proportion

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import com.linecorp.kuru.layer.CommandPushDetailType
import com.linecorp.sodacam.android.edit.GuideWebViewFragment
import com.linecorp.sodacam.android.ep.ControllerLazy
import com.linecorp.sodacam.android.ep.EPTwoDepthFragment
import com.linecorp.sodacam.android.ep.list.EditDefaultDecoration
import com.linecorp.sodacam.android.ep.model.EPSchemeMode
import com.linecorp.sodacam.android.ep.model.EditCommonUI
import com.linecorp.sodacam.android.ep.nclick.EPNClickEvent as NClickData
import com.linecorp.sodacam.android.ep.photo.EPSnapshotViewModel
import com.linecorp.sodacam.android.ep.photo.PhotoSourceFactory
import com.linecorp.sodacam.android.ep.photo.portrait.feature.proportion.list.EPProportionsAdapter
import com.linecorp.sodacam.android.ep.photo.portrait.feature.proportion.list.EPProportionsViewHolder
import com.linecorp.sodacam.android.ep.photo.portrait.feature.proportion.model.EPProportions
import com.linecorp.sodacam.android.ep.photo.portrait.feature.proportion.model.EPProportionsLongLegMode
import com.linecorp.sodacam.android.ep.photo.portrait.model.EPPortraitFeature
import com.linecorp.sodacam.android.ep.photo.portrait.model.EPPortraitMenu
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar
import com.linecorp.sodacam.android.sodacam.databinding.FragmentEditPhotoPortraitProportionsBinding
import com.fendezo.baobab.editor.image.controller.BodyBeautyController
import com.fendezo.baobab.editor.image.controller.ImageProportionController
import com.fendezo.baobab.editor.image.layer.NonTemplateOriginFeatureExtraData
import com.fendezo.viewcomponent.common.model.resource.UiText as Resource
import com.fendezo.viewcomponent.xml.menu.segmentedcontrol.SegmentedControlAdapter as MenuBottomSheetSegmentedControl
import com.linecorp.sodacam.android.ep.common.tooltip.EditTextAnim
import unnamed.SegmentedControlItem
import com.fendezo.viewcomponent.xml.extension.launchInLifecycleScope as launch
import com.fendezo.workbag.extension.repeatOnStarted
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.rx2.await
import unnamed.AppPreferences
import unnamed.ControllerLifecycleProducer
import unnamed.ControllerOwnerProducer
import unnamed.ControllerScopeProducer
import unnamed.DefaultControllerStrategy
import unnamed.FeatureController as EditTooltipController
import unnamed.NClickLogger
import android.view.View.OnClickListener as OnViewClickListener
import unnamed.ProportionsEvent
import unnamed.ProportionsSchemeParser
import unnamed.ProportionsValueCommand
import unnamed.ResUtils
import unnamed.SharedControllerStrategy
import unnamed.SharedImageController
import unnamed.TouchGuideController
import unnamed.TouchGuideListener
import com.linecorp.sodacam.android.ep.ext.editTooltip
import unnamed.debugCountView as findBadgeTextView
import unnamed.previewTouchGuide
import unnamed.setOnClick
import kotlin.math.roundToInt

class EPProportionsFragment : EPTwoDepthFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; reading binding outside that window
     * throws through requireNotNull.
     */
    private var _binding: FragmentEditPhotoPortraitProportionsBinding? = null
    private val binding get() = requireNotNull(_binding)

    private val viewModel: EPProportionsViewModel by viewModels()
    /**
     * Built through a factory from the same proportion controller the fragment edits, so undo/redo
     * operates on the image being shown.
     */
    private val undoRedoVm: EPProportionsUndoRedoViewModel by viewModels {
        EPProportionsUndoRedoViewModel.factory(controllers().proportionController())
    }

    /**
     * Resolved lazily. The shared strategy is chosen only when ImageProportionController is
     * exactly the SharedImageController class; otherwise the default strategy is used.
     */
    private val imageController: ImageProportionController by ControllerLazy(
        ControllerOwnerProducer(this),
        ControllerLifecycleProducer(this),
        ControllerScopeProducer(this),
        if (ImageProportionController::class == SharedImageController::class) SharedControllerStrategy() else DefaultControllerStrategy(),
        { controllers().proportionController() }
    )
    private val tooltip: EditTooltipController by editTooltip(tooltipProvider = { binding.textTooltip })
    /**
     * Preview touches are routed through this guide controller; the trailing lambda receives the
     * controller once it is set up and shows its guide.
     */
    private val touchGuideController: TouchGuideController by previewTouchGuide(
        guideViewProvider = { binding.viewPreviewTouchGuide },
        listener = object : TouchGuideListener {
            // The guide overlay is hidden for as long as a finger is down, and the down event is
            // forwarded so the controller can start tracking.
            override fun onTouchBegin(view: View, event: MotionEvent) {
                viewModel.setGuideVisible(false)
                imageController.onTouchDown(event)
            }

            override fun onTouchMove(view: View, event: MotionEvent) {
                // When the controller reports that it handled the move, the seek bar is put back
                // to 0, so a direct drag on the preview leaves the slider at zero.
                if (imageController.onTouchMove(event)) {
                    applySeekValue(0f)
                }
            }

            override fun onMultiTouch(view: View, eventFrom: MotionEvent, eventLeft: MotionEvent?, eventRight: MotionEvent?) {
                // The right pointer's event is preferred, then the left; with neither, the call is
                // ignored. Each multi-touch call re-runs onTouchBegin, hiding the guide and
                // sending a fresh touch-down.
                val event = eventRight ?: eventLeft ?: return
                onTouchBegin(view, event)
            }

            override fun onTouchEnd(view: View, event: MotionEvent) {
                // The guide is shown again before the touch-up reaches the controller.
                viewModel.setGuideVisible(true)
                imageController.onTouchUp(event)
            }
        }
    ) { enableTouchGuide(it) }

    private val adapter = EPProportionsAdapter(
        object : EPProportionsViewHolder.Listener {
            // Each view holder observes its own selected state as a flow instead of the adapter
            // rebinding items on selection.
            override fun observeSelected(item: EPProportions): Flow<Boolean> {
                return viewModel.isSelectedFlow(item)
            }

            override fun onSelect(item: EPProportions) {
                // The selection is logged with the item's keyName before the view model changes
                // the selected item.
                NClickLogger.send(
                    "edit",
                    "proportions",
                    "menuSelect",
                    mapOf("Proportions_menu" to item.keyName)
                )
                viewModel.setItem(item)
            }

        }
    )

    private fun setUpLongLegMode() {
        // The segmented control is visible only while longLegState emits true, and it is updated
        // only while the view is started.
        viewLifecycleOwner.repeatOnStarted { viewModel.longLegState.collect { binding.segmentLonglegMode.isVisible = it } }

        // longLegControl is a property that is initialized at construction, so it already exists
        // when this runs from onViewCreated.
        longLegControl.setItems(EPProportionsLongLegMode.list)
        binding.segmentLonglegMode.adapter = longLegControl
    }

    private val longLegControl = MenuBottomSheetSegmentedControl(itemListener = object : MenuBottomSheetSegmentedControl.ItemListener {
        // The cast holds because the control's items are set from EPProportionsLongLegMode.list.
        override fun onItemSelected(item: SegmentedControlItem, index: Int) = onLongLegSelected(item as EPProportionsLongLegMode, index)
    })

    private fun setUpRecyclerView() {
        with(binding.listMenu) {
            adapter = this@EPProportionsFragment.adapter.apply {
                // The item list is submitted once; afterwards selection changes reach the rows
                // through observeSelected.
                submitList(viewModel.items())
            }
            addItemDecoration(EditDefaultDecoration())
        }
    }

    private fun setUpSeekBar() {
        with(binding.seekBar) {
            setSeekbarType(SodaPowerSeekBar.SeekBarType.EDIT)
            // Center offset type; the bar's default is set per item further down.
            setOffsetType(SodaPowerSeekBar.OffsetType.CENTER)
            setOnSeekBarChangeListener(
                object : SodaPowerSeekBar.OnSeekBarChangeListener {
                    override fun onProgressChanged(seekbar: SodaPowerSeekBar, progress: Int, fromUser: Boolean) {
                        // Only user drags are pushed live, as progress / 100 (35 becomes 0.35).
                        // Programmatic updates through applySeekValue therefore do not loop back
                        // into the view model.
                        if (fromUser) {
                            viewModel.setValue(progress / 100f)
                        }
                    }

                    override fun onStopTrackingTouch(seekBar: SodaPowerSeekBar) {
                        val seekBarValue = seekBar.snowValue
                        // The command is built before setValue below, so currentValue() is read
                        // before the final value is committed with addStack. The command is then
                        // pushed to the undo stack.
                        val command = ProportionsValueCommand(
                            viewModel.selectedItemValue,
                            viewModel.currentValue(),
                            seekBarValue
                        )

                        viewModel.setValue(seekBar.effectiveProgress / 100f, addStack = true)

                        undoRedoVm.pushStack(command)
                    }
                }
            )
        }


        // On every change of selected item, the control container is hidden for the none item, and
        // the seek bar takes that item's default and resets to it.
        viewLifecycleOwner.launch {
            viewModel.selectedItemState.collect { proportions ->
                binding.containerControl.isVisible = !proportions.isNone
                with(binding.seekBar) {
                    setDefaultValue(proportions.default)
                    resetToDefault()
                }
            }
        }
    }

    private fun setUpUndoRedo() {
        // Either badge view may be null; in that case its visibility and count updates are
        // skipped.
        val tvUndoCount = binding.btnUndo.findBadgeTextView()
        val tvRedoCount = binding.btnRedo.findBadgeTextView()

        binding.btnUndo.setOnClick { undoRedoVm.undo() }
        binding.btnRedo.setOnClick { undoRedoVm.redo() }

        viewLifecycleOwner.repeatOnStarted {
            // Both buttons are shown only when controls are not finalized and some history exists;
            // each button's enabled state is set separately. For example, canUndo true, canRedo
            // false and not finalized: both are visible and redo is disabled.
            combine(undoRedoVm.canUndo, undoRedoVm.canRedo, viewModel.hideControlsFlow()) { canUndo, canRedo, isFinalized ->
                val visible = !isFinalized && (canUndo || canRedo)

                binding.btnUndo.isVisible = visible
                tvUndoCount?.isVisible = visible
                binding.btnUndo.isEnabled = canUndo

                binding.btnRedo.isVisible = visible
                tvRedoCount?.isVisible = visible
                binding.btnRedo.isEnabled = canRedo
            }.collect()
        }

        // The undo and redo counts are written into the badges as plain numbers.
        tvUndoCount?.apply {
            viewLifecycleOwner.repeatOnStarted {
                undoRedoVm.undoCount.collect {
                    text = it.toString()
                }
            }
        }
        tvRedoCount?.apply {
            viewLifecycleOwner.repeatOnStarted {
                undoRedoVm.redoCount.collect {
                    text = it.toString()
                }
            }
        }
    }

    private fun setUpWebGuide() {
        // The guide opens automatically only once: after the controller is ready, and only if the
        // preference says it was not shown; the flag is then set. The popup button can open it at
        // any time.
        viewLifecycleOwner.launch {
            awaitFeatureUntil(EPSchemeMode.READY_CONTROLLER)
            if (AppPreferences.getInstance().isProportionsGuideShown().not()) {
                showGuideWebView()
                AppPreferences.getInstance().setProportionsGuideShown(true)
            }
        }

        with(binding.guidePopupBtn) {
            setOnClickListener(
                OnViewClickListener {
                    showGuideWebView()
                }
            )
        }
    }

    private fun onLongLegSelected(item: EPProportionsLongLegMode, position: Int) {
        // Only the mode is forwarded; the position is not used.
        viewModel.setMode(item)
    }

    override fun setUpCollectEvent() {
        // UI events from both view models share one collector; any event type other than these two
        // is ignored.
        viewLifecycleOwner.repeatOnStarted {
            merge(
                viewModel.uiEventFlow,
                undoRedoVm.eventFlow()
            ).collect { event ->
                when (event) {
                    is ProportionsEvent.UpdateSeekValue -> applySeekValue(event.value)
                    is ProportionsEvent.ShowMessage -> forwardMessage(event.message)
                    else -> {}
                }
            }
        }
        viewLifecycleOwner.repeatOnStarted {
            // Every action, whether from live edits or from undo/redo, is applied to the
            // controller and followed by a render request.
            merge(
                viewModel.actionFlow,
                undoRedoVm.actionFlow
            ).collect {
                it.apply(imageController)
                imageController.requestRender()
            }
        }
    }

    /**
     * The setup order runs the seek bar first, so its listener exists before the list and the
     * other controls are bound.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpSeekBar()
        setUpRecyclerView()
        setUpLongLegMode()
        setUpUndoRedo()
        setUpWebGuide()
    }

    override suspend fun awaitSnapshotFeature(isVip: Boolean): EPSnapshotViewModel.Info {
        val type = CommandPushDetailType.PROPORTIONS
        // The snapshot is tagged as PROPORTIONS and carries the VIP flag. Its completion callback
        // leaves the feature.
        val extraData = NonTemplateOriginFeatureExtraData(type.arg).apply { this.isVip = isVip }
        return EPSnapshotViewModel.Info(extraData, type, createNClickData(), complete = ::onSnapshotConfirmed)
    }

    private fun onSnapshotConfirmed() {
        exitFeature()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentEditPhotoPortraitProportionsBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Every preview touch is consumed and handed to the touch guide controller, which dispatches
     * it to the listener above.
     */
    override fun onPreviewTouch(v: View, event: MotionEvent): Boolean {
        touchGuideController.onTouchEvent(event)
        return true
    }

    override fun touchTargetViews(): List<View> {
        return listOf(binding.containerFeature)
    }

    /**
     * Only the ORIGINAL button is supplied by this screen; other common UI returns null.
     */
    override fun findCommonUi(commonUI: EditCommonUI): View? {
        return when (commonUI) {
            EditCommonUI.ORIGINAL -> binding.btnOriginal
            else -> null
        }
    }

    override fun isVisibleFlow(commonUI: EditCommonUI): Flow<Boolean> {
        return when (commonUI) {
            // The ORIGINAL button follows the same rule as the undo/redo buttons: not finalized
            // and at least one undo or redo available.
            EditCommonUI.ORIGINAL -> {
                combine(
                    undoRedoVm.canUndo,
                    undoRedoVm.canRedo,
                    viewModel.hideControlsFlow()
                ) { canUndo, canRedo, isFinalized ->
                    !isFinalized && (canUndo || canRedo)
                }
            }
            else -> super.isVisibleFlow(commonUI)
        }
    }

    override fun onFeatureStart() {
        // The close and confirm buttons are wired here rather than in onViewCreated, so they act
        // only once the feature has started.
        binding.btnClose.setOnClick {
            onDismissFeature()
        }
        binding.btnConfirm.setOnClick {
            applyFeature()
        }
    }

    override fun applyState(): StateFlow<*> {
        // Whether the edit can be applied follows the undo/redo view model's modified state.
        return undoRedoVm.modifiedFlow()
    }

    override suspend fun onReadyController() {
        // The preview is reset first. Then the body count type is awaited from the controller's Rx
        // source, and any failure falls back to NOT_EXIST.
        previewProvider.reset(null)
        val count = runCatching {
            imageController.observeBodyCountType().await()
        }.getOrDefault(BodyBeautyController.BodyCountType.NOT_EXIST)

        viewModel.setBodyCountType(count)
    }

    override fun processScheme(schemeData: String) {
        val parser = ProportionsSchemeParser(schemeData)
        // When the scheme names no parsable proportion, LongLeg is selected.
        val proportions = parser.parseProportions() ?: EPProportions.LongLeg
        viewModel.setItem(proportions)
    }

    fun historyFlow(): StateFlow<*> {
        return undoRedoVm.historyFlow()
    }

    override fun getFeatureNClick(): NClickData {
        return undoRedoVm.nClickData()
    }

    private fun applySeekValue(value: Float) {
        // Maps 0..1 values to seek-bar units with rounding, e.g. 0.456 becomes 46.
        binding.seekBar.effectiveProgress = (value * 100).roundToInt()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter is detached before _binding is cleared, because binding throws once _binding
        // is null.
        binding.listMenu.adapter = null
        _binding = null
    }

    private fun forwardMessage(message: Resource) {
        // The message resource is resolved against the current context before being shown as a
        // tooltip.
        tooltip.showMessage(message.resolve(requireContext()), EditTextAnim.DEFAULT)
    }

    private fun showGuideWebView() {
        // The guide page address is built from the feature's keyName, and the title comes from the
        // menu's title resource.
        val url = "https://guide.example/cdn/h5ar/event/tutorialGuide/" +
            EPPortraitFeature.PROPORTIONS.keyName + "/index.html"
        val title = ResUtils.getString(EPPortraitMenu.PROPORTIONS.titleRes)
        // The dialog is shown through the hosting activity's fragment manager.
        GuideWebViewFragment.newInstance(url, title).show(
            (context as FragmentActivity).supportFragmentManager,
            GuideWebViewFragment.TAG
        )
    }

    private fun enableTouchGuide(controller: TouchGuideController) {
        // Called with the touch guide controller once it is set up, so the guide becomes visible
        // right away.
        controller.showGuide()
    }
}
