/*
 * Runs the portrait liquify screen, where touches on the preview push or restore the image through
 * a shared controller while this fragment's view model holds the mode, intensity, brush size and
 * background-lock state. Preview touches go through a touch handler to both the glass magnifier
 * and the controller, and the seek bars, mode buttons and lock toggle feed the view model. Flows
 * from the controller and view model drive undo/redo, the original button, badges and tooltips,
 * and they are collected only while the view lifecycle is started. Background-lock AI progress
 * arrives as simple events that show, update and hide a loading view and may end in an error
 * dialog.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.liquify

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope
import com.linecorp.kuru.layer.CommandPushDetailType
import com.linecorp.sodacam.android.ep.ControllerLazy
import com.linecorp.sodacam.android.ep.EPTwoDepthFragment
import com.linecorp.sodacam.android.ep.common.tooltip.EditTextTooltip
import com.linecorp.sodacam.android.ep.content.sticker_common.model.simpleevent.AsyncHideProgress
import com.linecorp.sodacam.android.ep.content.sticker_common.model.simpleevent.AsyncUpdateProgress
import com.linecorp.sodacam.android.ep.content.sticker_common.model.simpleevent.SimpleEventHandler
import com.linecorp.sodacam.android.ep.ext.lazyTouchHandler
import com.linecorp.sodacam.android.ep.ext.epUnlockHandler as lazyUnlockHandler
import com.linecorp.sodacam.android.ep.model.EPSchemeMode
import com.linecorp.sodacam.android.ep.model.EditCommonUI
import com.linecorp.sodacam.android.ep.model.EditErrorMessage
import com.linecorp.sodacam.android.ep.nclick.EPNClickEvent as NClickParam
import com.linecorp.sodacam.android.ep.photo.EPSnapshotViewModel
import com.linecorp.sodacam.android.ep.photo.portrait.feature.liquify.model.EPLiquifyMode
import com.linecorp.sodacam.android.ep.photo.portrait.model.EPPortraitFeature
import com.linecorp.sodacam.android.ep.photo.portrait.model.EPPortraitMenu
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar
import com.linecorp.sodacam.android.purchase.PurchaseManager
import com.linecorp.sodacam.android.san.unlock.SodaVipPosition
import com.linecorp.sodacam.android.san.unlock.freeAvailableFlow
import com.linecorp.sodacam.android.san.unlock.unlockStatusFlow
import com.linecorp.sodacam.android.sodacam.databinding.FragmentEditPhotoPortraitLiquifyBinding
import com.linecorp.sodacam.android.utils.CustomAlertDialog
import com.fendezo.baobab.editor.image.layer.NonTemplateOriginFeatureExtraData
import com.fendezo.soda.android.R
import com.fendezo.viewcomponent.common.model.resource.UIColor
import com.fendezo.viewcomponent.common.model.resource.UiText as UIText
import com.fendezo.viewcomponent.common.model.resource.fromResId
import com.fendezo.viewcomponent.xml.extension.launchInLifecycleScope as launchOnce
import com.fendezo.workbag.extension.launchSafely
import com.fendezo.workbag.extension.repeatOnStarted
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.rx2.asFlow
import kotlinx.coroutines.rx2.collect
import unnamed.BgFixTooltip
import unnamed.DelayedRunner
import unnamed.EditError
import unnamed.EditPreferences
import unnamed.EditTouchAdapter
import unnamed.HandlerUtils as MainThreadHandler
import unnamed.NClickLogger
import unnamed.NetworkError
import unnamed.NetworkUtils
import unnamed.NewMarkManager
import unnamed.ProcessError
import unnamed.SimpleEventListener
import unnamed.TooltipHelper
import unnamed.TooltipStyle
import unnamed.hide
import unnamed.glassUiHandler as lazyGlassUiHandler
import unnamed.nclickParamsOf
import unnamed.setOnPressedChangeListener
import unnamed.show
import unnamed.showIf
import com.fendezo.viewcomponent.compose.tooltip.showTooltip
import unnamed.toLogValue
import com.linecorp.sodacam.android.ep.photo.portrait.feature.skintone.FragmentOwnerProvider
import unnamed.EditControllerProvider
import unnamed.FragmentFactoryProvider

class EPLiquifyFragment: EPTwoDepthFragment() {
    private var _binding: FragmentEditPhotoPortraitLiquifyBinding? = null

    /**
     * Throws if read before onCreateView or after onDestroyView, because `_binding` is null then;
     * callbacks that may run later read `_binding` instead.
     */
    private val binding get() = requireNotNull(_binding)
    /**
     * The last lambda makes the controller come from the edit view model's liquify controller, so
     * history and undo state live outside this fragment.
     */
    private val controller by ControllerLazy(
        FragmentOwnerProvider(this),
        EditControllerProvider(this),
        FragmentFactoryProvider(this),
        {},
        { editViewModel().liquifyController() },
    )
    private var isProcessing = false
    private var isOriginalShown = false

    // When set, the touch-restore tooltip is shown once more even if it was shown before.
    private var skipRestoreTooltip = false

    // When set, the background-lock tooltip is shown once more even if it was shown before.
    private var skipBglockTooltip = false
    private val viewModel by viewModels<EPLiquifyViewModel>()

    private val unlockHandler by lazyUnlockHandler(SodaVipPosition.LIQUIFY_PHOTO, EPPortraitFeature.LIQUIFY)

    private val glassUiHandler by lazyGlassUiHandler(getGlassLayout = { binding.glassLayout })

    /**
     * Routes preview touches to two places: the glass magnifier UI and the liquify controller. The
     * seek bars pause this handler while they are dragged.
     */
    private val touchHandler by lazyTouchHandler(apiProvider = { binding.viewPreviewTouchGuide },
                                                 adapter = object: EditTouchAdapter() {
        override fun onTouchStart(view: View, event: MotionEvent) = actMultiTouch(event)

        override fun onTouchMove(view: View, event: MotionEvent) {
            glassUiHandler.move(view, event)
            controller.onTouchMove(event)
        }

        override fun onMultiTouch(view: View, event: MotionEvent, first: MotionEvent?, last: MotionEvent?) {
            // During a multi-touch the newest pointer event is preferred and the first is the
            // fallback. If both are null, nothing is restarted.
            last?.run { actMultiTouch(this) } ?: first?.run { actMultiTouch(this) }
        }
        private fun actMultiTouch(event: MotionEvent) {
            glassUiHandler.onTouchStart()
            controller.onTouchStart(event)
        }

        override fun onTouchEnd(view: View, event: MotionEvent) {
            // Every finished stroke may show the background-lock tooltip, which appears once
            // unless `skipBglockTooltip` forces one more showing.
            showBglockTooltip()
            glassUiHandler.hide()
            controller.onTouchEnd(event)
        }
    })

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentEditPhotoPortraitLiquifyBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Seek bars are set up before the other parts, so the view model gets its default
        // intensity and brush size as soon as the view exists.
        setUpSeekBars()
        initRestoreMark()
        setUpOriginalUi()
        setUpBackgroundLock()
        showRestoreTouchGuide()
    }

    override fun setUpCollectEvent() {
            // Events are collected only while the view is started, so progress and toast events
            // never touch a destroyed binding.
            viewLifecycleOwner.repeatOnStarted {
                viewModel.simpleEvent().collect { simpleEventHandler.handle(it) }
            }
            viewLifecycleOwner.repeatOnStarted {
                viewModel.toastEvent().collect { showTempText(it) }
            }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private val tooltipController get() = BgFixTooltip(binding.bgFixTooltip)

    private val simpleEventHandler = SimpleEventHandler(object : SimpleEventListener {
        // The checks run in a fixed order. Lost connectivity is tested before the result, so even
        // a successful result reports NetworkError when the device is offline. A cancel or a
        // success maps to null, and any other outcome maps to ProcessError.
        private fun toError(progress: AsyncHideProgress): EditError? {
            if (!NetworkUtils.isConnected()) {
                return NetworkError
            }
            if (progress.isNetworkError) {
                return NetworkError
            }
            if (progress.isCanceled) {
                return null
            }
            if (progress.isSuccessCode) {
                return null
            }
            return ProcessError
        }

        override fun onShowProgress() {
            binding.viewAiLoading.show()
        }

        override fun onUpdateProgress(param: AsyncUpdateProgress) {
            binding.viewAiLoading.updateProgress(param.step, param.stepCount, param.percent)
        }

        // The loading view is hidden and the view model told of the outcome before any error
        // dialog opens, so the dialog never sits under the progress overlay.
        override fun onHideProgress(param: AsyncHideProgress) {
            binding.viewAiLoading.hide()
            viewModel.onAiProcessFinished(param.isSuccessCode)
            toError(param)?.let { showError(it) }
        }
    })

    override fun setUpCollectState() {

        viewLifecycleOwner.repeatOnStarted {
            viewModel.restoreIntensity().collect {}
        }
        viewLifecycleOwner.repeatOnStarted {
            viewModel.liquifyIntensity().collect {}
        }
        viewLifecycleOwner.repeatOnStarted {
            // Undo and redo appear together as soon as any history exists. Their enabled states
            // are driven separately by the two flows below.
            controller.hasHistoryObservable().collect {
                binding.undo.isVisible = it
                binding.redo.isVisible = it
            }
        }
        viewLifecycleOwner.repeatOnStarted {
            controller.canUndoObservable().collect { binding.undo.isEnabled = it }
        }
        viewLifecycleOwner.repeatOnStarted {
            controller.canRedoObservable().collect { binding.redo.isEnabled = it }
        }
        viewLifecycleOwner.repeatOnStarted {
            viewModel.bgFixTooltipVisible().collect { tooltipController.setVisible(it) }
        }
        viewLifecycleOwner.launchOnce {
            // Only true values pass the filter, so once processing has been reported
            // `isOriginalShown` stays true for this view.
            viewModel.processState().filter { it }.collect { isOriginalShown = it }
        }
    }

    private fun showError(error: EditError) {
        // Only text messages are shown. Any other message kind returns without a dialog.
        val ex = error.message as? EditErrorMessage.Text ?: return
        val text = ex.text.resolve(requireContext())
        showErrorDialog(text)
    }

    override fun onFeatureStart() {
        binding.undo.setOnClickListener { onUndoClick() }
        binding.redo.setOnClickListener { onRedoClick() }
        binding.sliderHideBtn.setOnClickListener { onSliderHideClick() }
        binding.sliderShowBtn.setOnClickListener { onSliderShowClick() }
        binding.liquifyBtn.setOnClickListener { onLiquifyClick() }
        binding.touchRestoreBtn.setOnClickListener { onRestoreClick() }
        binding.bottomLayout.apply {
            findViewById<View>(R.id.cancel)!!.setOnClickListener { onCancelClick() }
            findViewById<View>(R.id.confirm)!!.setOnClickListener { onConfirmClick() }
            findViewById<TextView>(R.id.bottom_title_text)!!
                .setText(EPPortraitMenu.LIQUIFY.titleRes)
        }
    }

    /**
     * `mode` is logged as a boolean that is true in restore mode and false in liquify mode.
     */
    override fun createNClickParam(): NClickParam = NClickParam.Liquify(
        pushType = controller.pushType(),
        mode = viewModel.currentMode.isRestore,
        bgLockOn = viewModel.isBglockOn(),
        restoreIntensity = viewModel.restoreIntensity().value,
        liquifyIntensity = viewModel.liquifyIntensity().value,
    )

    override suspend fun awaitSnapshotFeature(
        isVip: Boolean,
    ): EPSnapshotViewModel.Info {
        // Snapshots are tagged with the RETOUCH push type, and the VIP flag passed in is stored on
        // the extra data.
        val proposedExtraData = NonTemplateOriginFeatureExtraData(
            pushType = CommandPushDetailType.RETOUCH.arg,
        ).apply { this.isVip = isVip }
        return EPSnapshotViewModel.Info(
            extraData = proposedExtraData,
            pushType = CommandPushDetailType.RETOUCH,
            nClickData = snapshotExtras(),
            complete = { onTooltipComplete() },
        )
    }

    /**
     * Each call builds a new StateFlow in the view model scope. It starts lazily and stays false
     * until the controller first reports that undo is possible.
     */
    override fun originalAvailableFlow(): StateFlow<Boolean> = controller.canUndoObservable().asFlow().stateIn(
        scope = viewModel.viewModelScope,
        started = SharingStarted.Lazily,
        initialValue = false
    )

    override fun getTransitionViews(): List<View> = listOf(
        binding.menuLayout
    )

    override fun unlockFlow() = unlockHandler.unlockStatusFlow()

    /**
     * VIP content counts as used when the background lock is on or the controller reports VIP use;
     * either alone is enough.
     */
    override fun usedVipContentFlow(): StateFlow<Boolean> = viewModel.bglockState()
        .combine(controller.vipUsedObservable().asFlow()) { isBglockOn, isVipUsed -> isBglockOn || isVipUsed }
        .stateIn(viewModel.viewModelScope, SharingStarted.Lazily, false)

    override fun findCommonUi(
        commonUI: EditCommonUI,
    ): View? = when (commonUI) {
        // FREE_COUNT reads `_binding` and so yields null once the view is gone. BOTTOM_ACTION uses
        // `binding`, which throws in that state.
        EditCommonUI.FREE_COUNT -> _binding?.unlockTooltip
        EditCommonUI.BOTTOM_ACTION -> binding.bottomLayout
        else -> null
    }

    override fun onPreviewTouch(
        v: View,
        event: MotionEvent,
    ): Boolean = touchHandler.onTouch(event)

    override fun onBackPressed(
        callback: OnBackPressedCallback,
    ) {
        // While the AI loading view is visible, back asks it to cancel instead of leaving the
        // screen. A second press after it hides goes to the parent handling.
        if (binding.viewAiLoading.isVisible) {
            binding.viewAiLoading.requestCancel()
        } else {
            super.onBackPressed(callback)
        }
    }

    override fun processScheme(
        schemeData: String,
    ) {
        viewLifecycleOwner.launchSafely {
            // The scheme matches an EPSchemeMode name ignoring case, so "liquify" and "LIQUIFY"
            // pick the same mode. A string that matches no name is ignored.
            EPSchemeMode.values()
                .firstOrNull { it.name.equals(schemeData, ignoreCase = true) }
                ?.let { applySchemeMode(it) }
        }
    }

    override suspend fun onReadyController() {
        viewLifecycleOwner.launchOnce {
            // `isProcessing` mirrors the controller's ready signal for as long as this collection
            // runs.
            controller.readyObservable().asFlow().collect { isReady ->
                isProcessing = isReady
            }
        }
    }

    fun setUpSeekBars() = with(binding) {
        intensitySeekBar.apply {
            setSeekbarType(SodaPowerSeekBar.SeekBarType.EP_WHITE)
            // Both bars use the same offset settings, and the listeners divide by 100, so a
            // progress of 20 becomes 0.2 and 100 becomes 1.0.
            setOffsetType(SodaPowerSeekBar.OffsetType.DEFAULT, 1, 100)
            setOnSeekBarChangeListener(object : SodaPowerSeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(bar: SodaPowerSeekBar, effectiveProgress: Int, fromUser: Boolean) {
                    viewModel.setStrength(effectiveProgress / 100f)
                }

                override fun onStartTrackingTouch(bar: SodaPowerSeekBar) {
                    // Pausing the touch handler keeps a slider drag from also bending the image
                    // beneath it.
                    touchHandler.pause()
                }

                override fun onStopTrackingTouch(bar: SodaPowerSeekBar) {
                    // The log carries the final progress and the mode name, for example
                    // "MSS:45,MSO:restore" after a drag to 45 in restore mode.
                    NClickLogger.sendWithParam("edit", "manualslim", "slideIntensity", "MSS:${bar.effectiveProgress},MSO:${if (viewModel.currentMode.isRestore) "restore" else "liquify"}")
                    touchHandler.resume()
                }
            })
            // The default value and the starting progress agree: 0.2 matches 20/100, and for the
            // brush below 0.3 matches 30/100.
            setDefaultValue(0.2f)
            effectiveProgress = 20
        }
        brushSizeSeekBar.apply {
            setSeekbarType(SodaPowerSeekBar.SeekBarType.EP_WHITE)
            setOffsetType(SodaPowerSeekBar.OffsetType.DEFAULT, 1, 100)
            setOnSeekBarChangeListener(object : SodaPowerSeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(bar: SodaPowerSeekBar, effectiveProgress: Int, fromUser: Boolean) {
                    viewModel.setBrushSize(effectiveProgress / 100f)
                }
            })
            setDefaultValue(0.3f)
            effectiveProgress = 30
        }
    }

    private fun showBglockTooltip() {
        // Nothing is shown when the lock feature is unavailable. Otherwise a pending skip flag is
        // consumed to force one more showing; without it, an earlier showing suppresses this one.
        if (!viewModel.isBglockAvailable()) return
        if (skipBglockTooltip) {
            skipBglockTooltip = false
        } else if (EPLiquifyViewModel.isBglockTooltipShown()) {
            return
        }
        // Marked as shown before it is displayed, so later touch ends in this or a new screen do
        // not repeat it.
        EPLiquifyViewModel.setBglockTooltipShown(true)
        tooltipHelper.showTooltip(binding.bglockLayout) {
            it.setDuration(3000L)
            it.setText(fromResId(R.string.edit_liquify_bglock_tooltip))
        }
    }

    /**
     * Every tooltip from this helper is tied to the view lifecycle and drawn in the primary color.
     */
    private val tooltipHelper = TooltipHelper(::initTouchGuideTooltip)

    private fun initTouchGuideTooltip(it: TooltipStyle) {
        it.setLifecycleOwner(viewLifecycleOwner)
        it.setBackgroundColor(UIColor(R.color.primary_color))
    }

    /**
     * Reads `_binding`, so a delayed run after the view is destroyed does nothing.
     */
    private val hideTooltipTask = Runnable { _binding?.toastText?.isVisible = false }

    private fun onTooltipComplete() {
        onSnapshotApplied()
    }

    private fun showRestoreTouchGuide() {
        if (skipRestoreTooltip) {
            skipRestoreTooltip = false
        } else if (EPLiquifyViewModel.isRestoreTooltipShown() || EditPreferences.getInstance().restoreTooltipRemainCount() <= 0L) {
            return
        }
        EPLiquifyViewModel.setRestoreTooltipShown(true)
        val preferences = EditPreferences.getInstance()
        // Each showing spends one from the stored budget, for example 3 becomes 2, and this
        // persists across screens.
        preferences.setRestoreTooltipRemainCount(preferences.restoreTooltipRemainCount() - 1L)
        tooltipHelper.showTooltip(binding.touchRestoreBtn) {
            it.setDuration(3000L)
            it.setText(fromResId(R.string.edit_body_bglock_tooltip))
        }
    }

    private fun showErrorDialog(msg: String) {
        // The dialog cannot be dismissed without choosing. Retry turns the background lock back on
        // and cancel turns it off, so either way the lock state is settled.
        CustomAlertDialog.Builder(requireActivity())
            .setContentText(msg)
            .setPositiveButton(R.string.error_network_retry) { _, _ ->
                viewModel.setBglock(true)
            }.setNegativeButton(R.string.common_cancel) { _, _ ->
                viewModel.setBglock(false)
            }.setCancelable2(false)
            .show()
    }

    private fun setSliderVisible(visible: Boolean) {
        isSliderVisible = visible
        // The show button and the slider panel are always in opposite states.
        binding.sliderShowBtn.showIf(visible.not())
        binding.sliderLayout.showIf(visible)
    }

    private fun showTempText(res: Int) {
        // Removing the pending hide first means repeated toasts restart the 2000 ms timer instead
        // of hiding early.
        MainThreadHandler.removeCallbacks(hideTooltipTask)
        binding.toastText.setText(res)
        binding.toastText.isVisible = true
        MainThreadHandler.postDelayed(hideTooltipTask, 2000L)
    }

    private var isSliderVisible = true

    private fun initRestoreMark() {
        viewLifecycleOwner.repeatOnStarted {
            // startWith seeds the current VIP status, so the combination emits right away instead
            // of waiting for a VIP change. Being free or VIP each count as free for the badge.
            combine(
                unlockHandler.freeAvailableFlow(),
                PurchaseManager.vipObservable()
                    .startWith(PurchaseManager.isPremiumUser())
                    .asFlow(),
            ) { isFree, isVip -> isFree || isVip }
                .collect { updateBglockBadge(it) }
        }
    }

    private fun disableViewTemporarily(view: View, disableTimeMillis: Long = 1_200L) {
        view.isEnabled = false
        DelayedRunner.runDelayed({
            // The view is re-enabled only if the binding still exists after the delay, so a
            // destroyed view is left alone.
            if (_binding != null) {
                view.isEnabled = true
            }
        }, disableTimeMillis)
    }

    private fun updateBglockBadge(
        isFree: Boolean,
    ) {
        // The badge priority is new, then free, then VIP. An unread new mark hides the free or VIP
        // state until it is marked read.
        binding.bglockText.setCompoundDrawablesWithIntrinsicBounds(
            if (NewMarkManager.isNew("edit_liquify_bglock")) R.drawable.edit_new_badge
            else if (isFree) R.drawable.edit_free_badge
            else R.drawable.subcontent_vip_badge, 0, 0, 0
        )
    }

    private fun setUpBackgroundLock() {
        if (viewModel.isBglockAvailable()) {
            binding.bglockLayout.show()
            binding.btnBglock.setOnTouchListener { _, _ ->
                if (portraitDetection().personCount() == 0) {
                    EditTextTooltip.show(binding.bglockTooltipAnchor, R.string.edit_people_detection_failed_tooltip)
                    true
                } else {
                    false
                }
            }
            binding.btnBglock.setOnCheckedChangeListener { _, isChecked ->
                disableViewTemporarily(binding.btnBglock)
                NClickLogger.sendWithParam("edit", "manualslim", "bglock", nclickParamsOf("Bglock" to isChecked.toLogValue("ON", "OFF")))
                // Any manual toggle counts as having seen the lock tooltip, so it will not pop up
                // later.
                EPLiquifyViewModel.setBglockTooltipShown(true)
                if (isChecked.not()) {
                    tooltipController.setVisible(false)
                } else {
                    NewMarkManager.markRead("edit_liquify_bglock")
                    // Turning the lock on clears the new mark, and then the badge is redrawn as
                    // free or VIP.
                    updateBglockBadge(unlockHandler.isFreeAvailable())
                }
                viewModel.setBglock(isChecked)
            }
            viewLifecycleOwner.repeatOnStarted {
                viewModel.bglockState().collect {
                    // The check is written only when it differs from the view model state, so an
                    // equal state causes no redundant write.
                    if (binding.btnBglock.isChecked != it) {
                        binding.btnBglock.isChecked = it
                    }
                }
            }
            binding.viewAiLoading.setCancelListener {
                viewModel.cancelAiProcess()
            }
            binding.viewAiLoading.setTextListener { _, _, percent ->
                val str = when {
                    // The text changes at set thresholds: 0–10, 11–50, 51–90 and above 90. For
                    // example, 37 gives the second string, a newline and "37%".
                    percent <= 10 -> getString(R.string.edit_ai_procession_step1_2) + "\n" + percent + "%"
                    percent <= 50 -> getString(R.string.edit_ai_processing_step2_2) + "\n" + percent + "%"
                    percent <= 90 -> getString(R.string.edit_ai_procession_step3) + "\n" + percent + "%"
                    else -> getString(R.string.edit_ai_procession_step4) + "\n" + percent + "%"
                }
                str
            }
        } else {
            binding.bglockLayout.hide()
        }
    }

    //viewlistener start
    private fun onUndoClick() {
        // Undo and redo go through the view model, not straight to the controller. The
        // controller's flows then update the buttons.
        NClickLogger.sendWithParam("edit", "manualslim", "undo", "MT:photo")
        viewModel.undo()
    }

    private fun onRedoClick() {
        NClickLogger.sendWithParam("edit", "manualslim", "redo", "MT:photo")
        viewModel.redo()
    }

    private fun setUpOriginalUi() {
        val view = binding.btnOriginal
        // The original image shows only while the button is held. Logging happens on press but not
        // on release.
        view.setOnPressedChangeListener { isPressed ->
            if (isPressed) {
                NClickLogger.sendWithParam("edit", "bottom", "showOriginal", "Tab:${currentTab().keyName}")
            }
            originalPreview().setShowOriginal(isPressed)
        }
        viewLifecycleOwner.repeatOnStarted {
            controller.hasHistoryObservable().collect {
                // The button appears once history exists and is enabled once undo is possible, so
                // it can be visible but disabled.
                view.isVisible = it
            }
        }
        val originalAvailable = originalAvailableFlow()
        viewLifecycleOwner.repeatOnStarted {
            originalAvailable.collect {
                view.isEnabled = it
            }
        }
    }

    private fun onSliderHideClick() {
        setSliderVisible(false)
    }

    private fun onSliderShowClick() {
        setSliderVisible(true)
    }

    private fun onLiquifyClick() {
        NClickLogger.send("edit", "manualslim", "liquify")
        // Tapping the active mode toggles the slider. Switching from the other mode always shows
        // it, then sets the mode.
        if (viewModel.currentMode.isLiquify) {
            setSliderVisible(!isSliderVisible)
        } else {
            setSliderVisible(true)
        }
        viewModel.setMode(EPLiquifyMode.LIQUIFY)
        binding.intensitySeekBar.effectiveProgress = Math.round(viewModel.strength.value * 100)
    }

    private fun onRestoreClick() {
        NClickLogger.send("edit", "manualslim", "restore")
        if (viewModel.currentMode.isRestore) {
            setSliderVisible(!isSliderVisible)
        } else {
            setSliderVisible(true)
        }
        // The new badge is cleared only on the first tap while it is visible. It is replaced by
        // the free badge if free use is available, otherwise by the VIP badge.
        if (binding.restoreNewBadge.visibility == View.VISIBLE) {
            NewMarkManager.markRead("edit_liquify_restore")
            if (unlockHandler.isFreeAvailable()) {
                binding.restoreVipBadge.visibility = View.GONE
                binding.restoreNewBadge.visibility = View.GONE
                binding.restoreFreeBadge.visibility = View.VISIBLE
            } else {
                binding.restoreVipBadge.visibility = View.VISIBLE
                binding.restoreNewBadge.visibility = View.GONE
                binding.restoreFreeBadge.visibility = View.GONE
            }
        }
        // The mode is set last, so the slider checks above read the mode that was active before
        // the tap.
        viewModel.setMode(EPLiquifyMode.RESTORE)
        binding.intensitySeekBar.effectiveProgress = Math.round(viewModel.strength.value * 100)
    }

    private fun onCancelClick() {
        cancelEdit()
    }

    private fun onConfirmClick() {
        confirmEdit()
    }

}
