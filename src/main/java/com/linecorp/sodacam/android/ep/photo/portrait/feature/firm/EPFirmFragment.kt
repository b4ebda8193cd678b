/*
 * Drives the skin-firm screen of the portrait photo editor, switching between an automatic pass, a
 * manual brush and an adjust sub-mode (erase or restore), with the mode held in EPFirmViewModel.
 * Touch events from the preview go through the touch guide. They reach either the firm controller
 * or the AI contents controller, depending on whether the view model reports adjusting. Progress
 * and result events from the firm controller's progress subject pass through a dispatcher that
 * drives the progress overlay, and on errors the screen falls back to manual mode or offers a
 * retry. Mode-changing actions and exit first wait for the firm controller's awaitRender to
 * finish, and every view access depends on the binding that exists only between onCreateView and
 * onDestroyView.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.firm

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope
import com.linecorp.kuru.layer.CommandPushDetailType
import com.linecorp.sodacam.android.ep.ControllerLazy
import com.linecorp.sodacam.android.ep.EPTwoDepthFragment
import com.linecorp.sodacam.android.ep.content.sticker_common.model.simpleevent.AsyncHideProgress
import com.linecorp.sodacam.android.ep.content.sticker_common.model.simpleevent.AsyncUpdateProgress
import com.linecorp.sodacam.android.ep.content.sticker_common.model.simpleevent.SimpleEventDispatcher
import com.linecorp.sodacam.android.ep.content.sticker_common.model.simpleevent.SimpleEventRequest
import com.linecorp.sodacam.android.ep.model.EditCommonUI
import com.linecorp.sodacam.android.ep.nclick.EPNClickEvent
import com.linecorp.sodacam.android.ep.photo.EPSnapshotViewModel
import com.linecorp.sodacam.android.ep.photo.model.EPMoonErrorCode
import com.linecorp.sodacam.android.ep.photo.portrait.feature.firm.model.EPFirmMode
import com.linecorp.sodacam.android.ep.photo.portrait.model.EPPortraitMenu
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar
import com.linecorp.sodacam.android.sodacam.databinding.FragmentEditPhotoPortraitFirmBinding
import com.linecorp.sodacam.android.utils.CustomAlertDialog
import com.fendezo.baobab.editor.image.controller.ImageAiContentsController
import com.fendezo.baobab.editor.image.controller.ImageFirmController
import com.fendezo.baobab.editor.image.layer.NonTemplateOriginFeatureExtraData
import com.fendezo.soda.android.R
import com.fendezo.workbag.extension.repeatOnResumed
import com.fendezo.workbag.extension.repeatOnStarted
import kotlin.math.roundToInt
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.rx2.asFlow
import kotlinx.coroutines.rx2.await
import unnamed.AnalyticsLogger
import unnamed.AppPreferences
import unnamed.ControllerCallback
import unnamed.DefaultControllerCallback
import unnamed.EditControllerProvider
import unnamed.FragmentFactoryProvider
import com.linecorp.sodacam.android.ep.photo.portrait.feature.skintone.FragmentOwnerProvider
import unnamed.ManagedController
import unnamed.ManagedControllerCallback
import unnamed.ProgressOverlay
import unnamed.ResourceUtils
import unnamed.SimpleEventListener
import unnamed.TouchGuideListener
import com.linecorp.sodacam.android.camera.widget.ViewUtils
import com.linecorp.sodacam.android.utils.addTo
import unnamed.glassUiHandler as lazyGlassUiHandler
import unnamed.lazyTouchGuide
import unnamed.setOnSingleClickListener
import unnamed.setVisible
import unnamed.applySchedulers as withSchedulers

class EPFirmFragment : EPTwoDepthFragment() {
    /**
     * Backing field for the view binding, set in onCreateView and cleared in onDestroyView.
     */
    private var _binding: FragmentEditPhotoPortraitFirmBinding? = null
    /**
     * Any access while _binding is null throws from requireNotNull, so code reached from posted
     * work, flows or delegates must only run while the view exists.
     */
    private val binding: FragmentEditPhotoPortraitFirmBinding
        get() = requireNotNull(_binding)

    /**
     * Created on first access, with a factory that receives the firm and AI contents controllers
     * from controllers().
     */
    private val viewModel: EPFirmViewModel by viewModels {
        EPFirmViewModel.createFactory(
            controllers().firmController(),
            controllers().aiContentsController()
        )
    }

    /**
     * The callback below ties the controller to the feature lifetime: featureOn starts it and
     * builds its model, and featureOff releases it. The trailing lambda supplies the controller
     * instance itself.
     */
    private val firmController: ImageFirmController by ControllerLazy(
        FragmentOwnerProvider(this),
        EditControllerProvider(this),
        FragmentFactoryProvider(this),
        object : ControllerCallback<ImageFirmController> {
            // Runs only after createModel completes, so the slider value and the brush preview are
            // set once a model exists.
            override suspend fun featureOn(controller: ImageFirmController) {
                controller.onStart()
                controller.createModel().await().let {
                    // 0.2 matches the seek bar's starting progress of 20 and the MANUAL default
                    // set in setUpCollectState.
                    viewModel.updateSliderValue(scale = 0.2f)
                    // The view work is handed to ViewUtils.post rather than run inline, so it
                    // touches the touch guide, seek bar and tooltip outside this coroutine step.
                    ViewUtils.post {
                        touchGuide.previewBrush()
                        binding.strengthSeekBar.refresh()
                        // The tooltip appears at most once per process, because isTooltipShown
                        // lives in the companion object, and only while the stored count is above
                        // zero. Each showing lowers the count by one, so a count of 2 allows two
                        // more launches before it stops.
                        if (!isTooltipShown && AppPreferences.getInstance().getFirmTooltipCount() > 0) {
                            val preferences = AppPreferences.getInstance()
                            preferences.setFirmTooltipCount(preferences.getFirmTooltipCount() - 1)
                            isTooltipShown = true
                            binding.firmTooltip.show(R.string.edit_skinfirm_toast)
                        }
                    }
                }
            }

            override fun featureOff(controller: ImageFirmController) {
                controller.release()
            }

        }
    ) { controllers().firmController() }

    // 컨트롤러 타입에 따라 콜백 선택
    private val aiContentsController: ImageAiContentsController by ControllerLazy(
        FragmentOwnerProvider(this),
        EditControllerProvider(this),
        FragmentFactoryProvider(this),
        if (ImageAiContentsController::class == ManagedController::class) {
            ManagedControllerCallback()
        } else {
            DefaultControllerCallback()
        }
    ) { controllers().aiContentsController() }

    /**
     * Stays null until onViewCreated, so the safe calls on it elsewhere do nothing before then.
     */
    private var progressView: ProgressOverlay? = null
    
    // 입력 잠금 관련 변수
    private var isInputLocked = false

    /**
     * awaitFeatureSetup feeds this dispatcher with the event and data pairs from the firm
     * controller's progress subject.
     */
    private val simpleEventListener = SimpleEventDispatcher(object : SimpleEventListener {
        override fun onRequest(param: SimpleEventRequest) {
            param.toString()
        }

        fun onComplete() {}

        // The event duration is multiplied by 1000 before being passed on, so a duration of 1.5
        // becomes 1500.
        override fun onUpdateProgress(data: AsyncUpdateProgress) {
            val simpleEvent: AsyncUpdateProgress =
                data
            progressView?.update(
                simpleEvent.start,
                simpleEvent.progress,
                (simpleEvent.duration * 1000).toLong()
            )
        }

        // Progress always stops first. Code 0 does nothing, and 201 drops to manual with the
        // no-face tooltip. Code 103 checks serverErrorCode: the wrinkle and no-face codes drop to
        // manual with a tooltip, and anything else shows a dialog, as does any other errorCode.
        override fun onHideProgress(data: AsyncHideProgress) {
            val event: AsyncHideProgress =
                data
            progressView?.stopProgress()
            when (event.errorCode) {
                0 -> {}
                103 -> {
                    if (event.serverErrorCode == EPMoonErrorCode.AI_DRAWING_IMAGE_NO_WRINKLES.code) {
                        viewModel.selectMode(EPFirmMode.MANUAL)
                        binding.tooltip.show(R.string.edit_skinfirm_toast_wrinkle)
                    } else if (event.serverErrorCode == EPMoonErrorCode.AI_DRAWING_IMAGE_NO_FACE.code) {
                        viewModel.selectMode(EPFirmMode.MANUAL)
                        binding.tooltip.show(R.string.edit_skinfirm_toast_noface)
                    } else {
                        // The too-many-requests dialog offers only OK, which returns to manual
                        // mode.
                        if (event.serverErrorCode == EPMoonErrorCode.AI_DRAWING_API_TOO_MANY_REQUESTS.code) {
                            CustomAlertDialog.Builder(requireActivity()).setCancelable2(false)
                                .setPositiveButton(R.string.common_ok) { _, _ ->
                                    viewModel.selectMode(EPFirmMode.MANUAL)
                                }
                                .setContentRes(R.string.edit_error429_processing_popup)
                                .show()
                        } else {
                            // The generic failure dialog lets the user return to manual mode or
                            // retry the auto pass through refreshFirmSession.
                            CustomAlertDialog.Builder(requireActivity()).setCancelable2(false)
                                .setNegativeButton(R.string.common_cancel) { _, _ ->
                                    viewModel.selectMode(EPFirmMode.MANUAL)
                                }
                                .setPositiveButton(R.string.error_network_retry) { _, _ ->
                                    refreshFirmSession()
                                }
                                .setContentRes(R.string.edit_download_models_failed)
                                .show()
                        }
                    }
                }

                201 -> {
                    viewModel.selectMode(EPFirmMode.MANUAL)
                    binding.tooltip.show(R.string.edit_skinfirm_toast_noface)
                }

                else -> {
                    // The same two dialogs as the last part of the 103 branch, chosen by the same
                    // serverErrorCode comparison.
                    if (event.serverErrorCode == EPMoonErrorCode.AI_DRAWING_API_TOO_MANY_REQUESTS.code) {
                        CustomAlertDialog.Builder(requireActivity()).setCancelable2(false)
                            .setPositiveButton(R.string.common_ok) { _, _ ->
                                viewModel.selectMode(EPFirmMode.MANUAL)
                            }
                            .setContentRes(R.string.edit_error429_processing_popup)
                            .show()
                    } else {
                        CustomAlertDialog.Builder(requireActivity()).setCancelable2(false)
                            .setNegativeButton(R.string.common_cancel) { _, _ ->
                                viewModel.selectMode(EPFirmMode.MANUAL)
                            }
                            .setPositiveButton(R.string.error_network_retry) { _, _ ->
                                refreshFirmSession()
                            }
                            .setContentRes(R.string.edit_download_models_failed)
                            .show()
                    }
                }
            }
        }
    })

    /**
     * Resolved lazily on first use, which must come while the binding exists.
     */
    private val glassUi by lazyGlassUiHandler { binding.glassLayout }

    private val touchGuide by lazyTouchGuide(
        viewProvider = { binding.viewPreviewTouchGuide },
        listener = object : TouchGuideListener {
            // While adjusting, the AI controller takes the up event and input unlocks at once.
            // Otherwise the firm stroke is flushed, and input unlocks only when that Single
            // succeeds on the applied schedulers.
            override fun onTouchUp(touchGuideView: View, downEvent: MotionEvent) {
                glassUi.hide()
                if (viewModel.isAdjusting()) {
                    aiContentsController.onTouchUp(downEvent)
                    setInputLocked(false)
                } else {
                    firmController.flushOnTouch(downEvent)
                        .withSchedulers()
                        .doOnSuccess { setInputLocked(false) }
                        .subscribe()
                        .addTo(disposables)
                }
            }

            // Moves the glass overlay along with the finger and forwards the move to whichever
            // controller owns the current mode.
            override fun onTouchMove(touchGuideView: View, moveEvent: MotionEvent) {
                glassUi.move(touchGuideView, moveEvent)
                if (viewModel.isAdjusting()) {
                    aiContentsController.onTouchMove(moveEvent)
                } else {
                    firmController.onTouchMove(moveEvent)
                }
            }

            // Unlocks input first, so a cancelled gesture never leaves the tabs blocked.
            override fun onTouchCancel(
                touchGuideView: View, downEvent: MotionEvent,
                upEvent: MotionEvent?, moveEvent: MotionEvent?,
            ) {
                setInputLocked(false)
                glassUi.hide()
                if (viewModel.isAdjusting()) {
                    aiContentsController.onTouchCancel()
                } else {
                    firmController.onTouchCancel()
                }
            }

            // Locks input before forwarding the down event, so tab taps made during the stroke are
            // ignored until it ends.
            override fun onTouchDown(touchGuideView: View, downEvent: MotionEvent) {
                setInputLocked(true)
                glassUi.show(touchGuideView, downEvent)
                if (viewModel.isAdjusting()) {
                    aiContentsController.onTouchDown(downEvent)
                } else {
                    firmController.onTouchDown(downEvent)
                }
            }
        }
    )

    /**
     * The firm controller under another name; runBeforeAction waits on its awaitRender.
     */
    protected val processingGate by lazy { firmController }

    // 실제 픽셀 크기 계산
    private fun getAdjustedStrength(originalStrength: Float): Float {
        // 화면 너비 대비 기본 크기에 강도에 비례한 배율 적용 (반지름)
        return (binding.viewPreviewTouchGuide.width * 0.04 * (6.5f * originalStrength + 1.0f) / 2).toFloat()
    }

    /**
     * Selected tabs get full gray and bold text, and unselected tabs the 50% opacity gray with the
     * default face.
     */
    private fun styleTab(view: TextView, selected: Boolean) {
        view.setTextColor(
            ResourceUtils.getColor(if (selected) R.color.gray70 else R.color.gray70_opacity50)
        )
        view.typeface = if (selected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
    }

    /**
     * Waits for the pending render and then runs the action only on success; a null action just
     * waits. The subscription is added to disposables so it is tied to them.
     */
    private fun runBeforeAction(action: (() -> Unit)?) {
        processingGate.awaitRender()
            .withSchedulers()
            .doOnSuccess {
                action?.invoke()
            }
            .subscribe()
            .addTo(disposables)
    }

    /**
     * Given to the progress overlay as its lambda in onViewCreated. It cancels the auto pass and
     * stops progress, then marks a retry as pending, so the next slider release in auto mode
     * restarts the pass.
     */
    private fun resetFirm() {
        firmController.cancelAutoFirm()
        progressView?.stopProgress()
        viewModel.setRetryPending(true)
    }

    /**
     * After the render settles, it resets strength to 100, shows progress and asks the controller
     * to run the auto pass again.
     */
    fun refreshFirmSession() {
        runBeforeAction {
            binding.strengthSeekBar.effectiveProgress = 100
            progressView?.startProgress()
            firmController.retryAutoFirm()
        }
    }

    fun setInputLocked(locked: Boolean) {
        isInputLocked = locked
    }
    
    /**
     * Both sliders use offsets from 1 to 100, and progress is divided by 100 to get the scale, so
     * 45 becomes 0.45. Only effective changes are forwarded to the view model.
     */
    fun setUpSeekBars() {
        // 강도/브러시 크기 슬라이더
        binding.strengthSeekBar.apply {
            setSeekbarType(SodaPowerSeekBar.SeekBarType.EDIT)
            setOffsetType(SodaPowerSeekBar.OffsetType.DEFAULT, 1, 100)
            effectiveProgress = 20
            setOnSeekBarChangeListener(object : SodaPowerSeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(sbar: SodaPowerSeekBar, progress: Int, isEffective: Boolean) {
                    val value = progress / 100f
                    if (isEffective) viewModel.updateSliderValue(scale = value)
                }

                // Releasing the strength slider in auto mode with a pending retry restarts the
                // auto pass once and clears the flag. In manual mode, releasing it hides the brush
                // guide that was shown on touch start.
                override fun onStopTrackingTouch(sbar: SodaPowerSeekBar) {
                    if (viewModel.isAutoMode() && viewModel.isRetryPending()) {
                        refreshFirmSession()
                        viewModel.setRetryPending(false)
                    }
                    if (viewModel.isManualMode()) touchGuide.hideGuide()
                }

                override fun onStartTrackingTouch(sbar: SodaPowerSeekBar) {
                    if (viewModel.isManualMode()) touchGuide.showGuide()
                }
            })
        }

        // 교정/복원 브러시 크기
        binding.adjustSeekBar.apply {
            setSeekbarType(SodaPowerSeekBar.SeekBarType.EDIT)
            setOffsetType(SodaPowerSeekBar.OffsetType.DEFAULT, 1, 100)
            setDefaultValue(0.5f)
            setOnSeekBarChangeListener(object : SodaPowerSeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SodaPowerSeekBar, progress: Int, isEffective: Boolean) {
                    if (isEffective) viewModel.updateSliderValue(scale = progress / 100f)
                }
            })
        }
    }

    companion object {
        /**
         * Process-wide, so the tooltip decision in featureOn is shared by every instance of this
         * fragment.
         */
        private var isTooltipShown = false
    }

    /**
     * Back is consumed in two cases. An open progress overlay is stopped, and the adjust sub-mode
     * is left through disableEraserMode, returning to AUTO. Only otherwise does the default back
     * handling run.
     */
    override fun onBackPressed(callback: OnBackPressedCallback) {
        if (progressView?.isShowing() == true) {
            progressView?.stopProgress()
            return
        }
        if (viewModel.isAdjusting()) {
            viewModel.disableEraserMode {
                viewModel.selectMode(EPFirmMode.AUTO, false)
            }
            return
        }
        super.onBackPressed(callback)
    }

    /**
     * Each pair from the controller's progress subject is split into event and data and handed to
     * the dispatcher defined above.
     */
    override suspend fun awaitFeatureSetup() {
        viewLifecycleOwner.repeatOnResumed {
            firmController.progressSubject.asFlow().collect { (event, data) ->
                simpleEventListener.dispatch(event, data)
            }
        }
    }

    /**
     * The scheme data is not read. It simulates a manual tab tap, so the input-lock and same-mode
     * guards in onManualClick still apply.
     */
    override fun processScheme(schemeData: String) {
        binding.firmManual.performClick()
    }

    fun onModelDownloaded() {}
    /**
     * Rendering is driven by the mode flow. AUTO shows the adjust button and the slider dot and
     * marks the original as visible. MANUAL hides both, resets the strength default to 0.2 and
     * labels the slider as size. The two adjust modes swap in the adjust layout and a back icon.
     */
    override fun setUpCollectState() {
        viewLifecycleOwner.repeatOnStarted {
            viewModel.observeModeState().collect { mode ->
                styleTab(binding.firmAuto, mode == EPFirmMode.AUTO)
                styleTab(binding.firmManual, mode == EPFirmMode.MANUAL)
                when (mode) {
                    EPFirmMode.AUTO -> {
                        viewModel.originalVisible().value = true
                        binding.sliderLayout.setVisible(true)
                        binding.adjustLayout.setVisible(false)
                        binding.adjustBtn.setVisible(true)
                        binding.bottomActions.requireViewById<TextView>(R.id.bottom_title_text)
                            .setText(EPPortraitMenu.SKIN_FIRM.titleRes)
                        binding.bottomActions.requireViewById<ImageView>(R.id.cancel)
                            .setImageResource(R.drawable.edit_photo_close)
                        binding.strengthSeekBar.setDotHidden(false)
                        binding.seekBarText.setText(R.string.edit_skinfirm_strength)
                    }

                    EPFirmMode.MANUAL -> {
                        binding.sliderLayout.setVisible(true)
                        binding.adjustLayout.setVisible(false)
                        binding.adjustBtn.setVisible(false)
                        binding.bottomActions.requireViewById<TextView>(R.id.bottom_title_text)
                            .setText(EPPortraitMenu.SKIN_FIRM.titleRes)
                        binding.bottomActions.requireViewById<ImageView>(R.id.cancel)
                            .setImageResource(R.drawable.edit_photo_close)
                        binding.strengthSeekBar.setDotHidden(true)
                        binding.strengthSeekBar.setDefaultValue(0.2f)
                        binding.seekBarText.setText(R.string.edit_skinfirm_size)
                    }

                    EPFirmMode.ADJUST_RESTORE, EPFirmMode.ADJUST_ERASER -> {
                        binding.sliderLayout.setVisible(false)
                        binding.adjustLayout.setVisible(true)
                        binding.bottomActions.requireViewById<TextView>(R.id.bottom_title_text)
                            .setText(R.string.edit_skinfirm_modifytitle)
                        binding.bottomActions.requireViewById<ImageView>(R.id.cancel)
                            .setImageResource(R.drawable.edit_photo_back)
                    }
                }
                // Runs for every mode, so leaving the adjust modes clears both button selections.
                binding.eraseBtn.isSelected = mode == EPFirmMode.ADJUST_ERASER
                binding.restoreBtn.isSelected = mode == EPFirmMode.ADJUST_RESTORE
            }
        }
        viewLifecycleOwner.repeatOnStarted {
            // The collector emits a value and size pair. While adjusting, the value sets the
            // adjust slider and the brush radius through getAdjustedStrength. Otherwise it sets
            // the strength slider, and in manual mode only, half of size becomes the radius. toInt
            // truncates, so 0.299 becomes 29.
            viewModel.valueFlow().collect { (value, size) ->
                if (viewModel.isAdjusting()) {
                    binding.adjustSeekBar.effectiveProgress = (100 * value).toInt()
                    touchGuide.setBrushRadius(getAdjustedStrength(value))
                    glassUi.setBrushRadius(getAdjustedStrength(value))
                } else {
                    binding.strengthSeekBar.effectiveProgress = (value * 100).toInt()
                    if (viewModel.isManualMode()) {
                        val radius = size / 2
                        touchGuide.setBrushRadius(radius)
                        glassUi.setBrushRadius(radius)
                    }
                }
            }
        }
        viewLifecycleOwner.repeatOnStarted {
            // Only the enabled state of the undo and redo buttons changes here; their visibility
            // comes from the next collector.
            viewModel.undoRedoStateFlow().collect { state ->
                val canRedo = state.canRedo
                val canUndo = state.canUndo
                binding.undo.isEnabled = canUndo
                binding.redo.isEnabled = canRedo
            }
        }
        viewLifecycleOwner.repeatOnStarted {
            // Uses GONE rather than INVISIBLE, so hidden buttons take no layout space.
            viewModel.getUndoRedoVisibleFlow().collect { visible ->
                binding.undo.setVisibility(if (visible) View.VISIBLE else View.GONE)
                binding.redo.setVisibility(if (visible) View.VISIBLE else View.GONE)
            }
        }
        viewLifecycleOwner.repeatOnStarted {
            firmController.getDrawnNotifier().collect { }
        }
    }

    /**
     * Binds all click handlers once the feature starts. The touch detect view's listener returns
     * false, so the touch is not consumed there.
     */
    override fun onFeatureStart() {
        // touch guide
        binding.touchDetectView.setOnTouchListener { _, event -> onPreviewTouch(event) }

        // top menu
        binding.undo.setOnSingleClickListener { onUndoClick() }
        binding.redo.setOnSingleClickListener { onRedoClick() }

        // tab menu
        binding.firmAuto.setOnSingleClickListener { onAutoClick() }
        binding.firmManual.setOnSingleClickListener { onManualClick() }
        binding.adjustBtn.setOnSingleClickListener { onAdjustClick() }
        binding.eraseBtn.setOnSingleClickListener { onEraseClick() }
        binding.restoreBtn.setOnSingleClickListener { onRestoreClick() }

        // bottom menu
        binding.bottomActions.apply {
            requireViewById<View>(R.id.cancel).setOnSingleClickListener { onCancelClick() }
            requireViewById<View>(R.id.confirm).setOnSingleClickListener { onConfirmClick() }
            requireViewById<TextView>(R.id.bottom_title_text)
                .setText(EPPortraitMenu.SKIN_FIRM.titleRes)
            requireViewById<View>(R.id.bottom_title_vip_mark).setVisible(true)
        }
    }

    /**
     * In adjust mode, undo acts on the AI contents brush mask rather than the firm history;
     * onRedoClick follows the same split.
     */
    private fun onUndoClick() {
        if (viewModel.isAdjusting()) {
            aiContentsController.undoHairBrushMask()
            return
        }
        firmController.undoFirm()
    }

    private fun onRedoClick() {
        if (viewModel.isAdjusting()) {
            aiContentsController.redoHairBrushMask()
            return
        }
        firmController.redoFirm()
    }

    /**
     * Ignored while input is locked or when AUTO is already active. With no detected portrait it
     * only shows the no-face tooltip. Otherwise, after the render settles, it sets strength to 100
     * and the AUTO scale to 1, shows progress and selects AUTO.
     */
    private fun onAutoClick() {
        if (isInputLocked || viewModel.observeModeState().value == EPFirmMode.AUTO) return
        AnalyticsLogger.log(
            "edit",
            "skinfirm",
            "auto",
        )
        if (portraitDetection().count <= 0) {
            binding.tooltip.show(R.string.edit_skinfirm_toast_noface)
            return
        }
        runBeforeAction {
            binding.strengthSeekBar.effectiveProgress = 100f.roundToInt()
            viewModel.updateSliderValue(EPFirmMode.AUTO, 1f)
            progressView?.startProgress()
            viewModel.selectMode(EPFirmMode.AUTO)
        }
    }

    /**
     * Restores the stored manual scale to the slider, so 0.2 shows as 20, before switching modes.
     */
    private fun onManualClick() {
        if (isInputLocked || viewModel.observeModeState().value == EPFirmMode.MANUAL) return
        AnalyticsLogger.log(
            "edit",
            "skinfirm",
            "manual",
        )
        runBeforeAction {
            binding.strengthSeekBar.effectiveProgress = (viewModel.getScaleForMode(EPFirmMode.MANUAL) * 100).toInt()
            viewModel.selectMode(EPFirmMode.MANUAL)
        }
    }

    /**
     * Loads the eraser scale into the adjust slider and applies the same radius to the guide and
     * glass overlay before entering eraser mode. Unlike the erase button, this path logs nothing.
     */
    private fun onAdjustClick() {
        if (isInputLocked) return
        val strength = viewModel.getScaleForMode(EPFirmMode.ADJUST_ERASER)
        binding.adjustSeekBar.effectiveProgress = (100 * strength).toInt()
        
        // 터치 가이드와 glassUi에 동일한 값 적용
        touchGuide.setBrushRadius(getAdjustedStrength(strength))
        glassUi.setBrushRadius(getAdjustedStrength(strength))
        touchGuide.previewBrush()
        viewModel.selectMode(EPFirmMode.ADJUST_ERASER)
    }

    private fun onEraseClick() {
        if (isInputLocked) return
        AnalyticsLogger.logWithParams(
            "edit",
            "portrait",
            "erase",
            mapOf("Menu" to "skinfirm")
        )
        viewModel.selectMode(EPFirmMode.ADJUST_ERASER)
    }

    private fun onRestoreClick() {
        if (isInputLocked) return
        viewModel.selectMode(EPFirmMode.ADJUST_RESTORE)
    }

    /**
     * In adjust mode, cancel mirrors back by returning to AUTO. Otherwise the whole feature is
     * dismissed.
     */
    private fun onCancelClick() {
        if (viewModel.isAdjusting()) {
            viewModel.disableEraserMode {
                viewModel.selectMode(EPFirmMode.AUTO, false)
            }
            return
        }
        onDismissFeature()
    }

    /**
     * In adjust mode, confirm applies the adjustment after the render settles and returns to AUTO.
     * Otherwise the whole feature is confirmed.
     */
    private fun onConfirmClick() {
        if (viewModel.isAdjusting()) {
            runBeforeAction {
                viewModel.applyAdjust()
                viewModel.selectMode(EPFirmMode.AUTO, false, true)
            }
            return
        }
        confirmFeature()
    }

    /**
     * Hides the firm tooltip on the first finger-down while it is visible. Returning false leaves
     * the event for other handlers.
     */
    private fun onPreviewTouch(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN && binding.firmTooltip.visibility == View.VISIBLE) {
            binding.firmTooltip.hide()
        }
        return false
    }

    /**
     * In auto mode the preview ignores touches, so brush strokes only reach the touch guide in the
     * manual and adjust modes.
     */
    override fun onPreviewTouch(touchGuideView: View, motionEvent: MotionEvent): Boolean {
        if (viewModel.isAutoMode()) return false
        return touchGuide.onTouchEvent(motionEvent)
    }

    /**
     * Each read of this getter builds a new StateFlow from the modified flow. The StateFlow is
     * shared eagerly in viewModelScope and starts as false.
     */
    override val transition: StateFlow<Boolean> get() = viewModel.getModifiedFlow()
        .stateIn(viewModel.viewModelScope, SharingStarted.Eagerly, false)

    override fun findCommonUi(commonUI: EditCommonUI): View? {
        return when (commonUI) {
            EditCommonUI.ORIGINAL -> binding.btnOriginal
            else -> null
        }
    }

    /**
     * && binds tighter than ||, so this reads undo || redo || (isCompared && !manual).
     * isManualMode is read only when one of the three flows emits, so a mode change alone does not
     * re-evaluate it.
     */
    override fun isVisibleFlow(commonUI: EditCommonUI): Flow<Boolean> {
        return when (commonUI) {
            EditCommonUI.ORIGINAL -> combine(
                firmController.undoableFlow,
                firmController.redoableFlow,
                viewModel.originalVisible(),
            ) { undo, redo, isCompared ->
                undo || redo || isCompared && !viewModel.isManualMode()
            }

            else -> super.isVisibleFlow(commonUI)
        }
    }

    override fun getTransitionViews(): List<View> =
        listOf<View>(binding.bottomLayout)

    override fun getFeatureNClick(): EPNClickEvent =
        viewModel.getNClick()

    /**
     * The binding is cleared after super.onDestroyView, so later binding access throws until
     * onCreateView runs again.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentEditPhotoPortraitFirmBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The overlay wraps the AI loading view and gets resetFirm as its lambda, and the seek
        // bars are configured as soon as the view exists.
        progressView = ProgressOverlay(binding.aiLoadingPopup.editAsyncProgressView) { resetFirm() }.apply {
            setFallbackText(ResourceUtils.getString(R.string.edit_common_processing))
        }
        setUpSeekBars()
    }

    override val loadingState
        get() = super.loadingState

    /**
     * Builds the snapshot info for the FIRM command type, with the VIP flag set on its extra data.
     * Its completion exits the feature.
     */
    override suspend fun awaitSnapshotFeature(isVip: Boolean): EPSnapshotViewModel.Info {
        val commandPushDetailType = CommandPushDetailType.FIRM
        return EPSnapshotViewModel.Info(
            NonTemplateOriginFeatureExtraData(
                commandPushDetailType.arg,
            ).apply {
                this.isVip = isVip
            },
            commandPushDetailType,
            createNClickData(),
            complete = {
                exitFeature()
            },
        )
    }

    /**
     * super.exitFeature runs on both success and error, so exit always proceeds once the pending
     * render completes or fails.
     */
    override fun exitFeature() {
        firmController.awaitRender()
            .withSchedulers()
            .subscribe({ super.exitFeature() }, { super.exitFeature() })
            .addTo(disposables)
    }
}
