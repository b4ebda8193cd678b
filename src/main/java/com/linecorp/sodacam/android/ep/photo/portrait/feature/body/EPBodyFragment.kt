/*
 * Hosts the body-reshaping edit screen: it inflates the layout, wires the buttons, seek bar and
 * horizontal item list, and forwards user input to EPBodyViewModel. View-model state flows
 * (selected item, background lock, lock readiness) and event flows (mesh actions, one-off UI
 * events) are collected by small collector classes. Those collectors call back into this
 * fragment's internal methods. The BodyBeautyController is resolved lazily. Once it is ready, its
 * body count is read and its event stream feeds simpleEventListener, which drives the AI loading
 * view and the retry dialog. The binding exists only between onCreateView and onDestroyView, so
 * getBinding fails outside that span and delayed callbacks check for it first.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.body

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.activity.OnBackPressedCallback
import androidx.annotation.StringRes
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.linecorp.kuru.layer.CommandPushDetailType
import com.linecorp.sodacam.android.ep.ControllerLazy
import com.linecorp.sodacam.android.ep.EPTwoDepthFragment
import com.linecorp.sodacam.android.ep.common.touchprevent.EditTouchMode
import com.linecorp.sodacam.android.ep.content.sticker_common.model.simpleevent.AsyncHideProgress
import com.linecorp.sodacam.android.ep.content.sticker_common.model.simpleevent.AsyncUpdateProgress
import com.linecorp.sodacam.android.ep.content.sticker_common.model.simpleevent.SimpleEventDispatcher
import com.linecorp.sodacam.android.ep.model.EPSchemeMode
import com.linecorp.sodacam.android.ep.model.EditCommonUI
import com.linecorp.sodacam.android.ep.model.PopupMessage
import com.linecorp.sodacam.android.ep.photo.EPSnapshotViewModel
import com.linecorp.sodacam.android.ep.photo.portrait.feature.body.list.EPBodyAdapter
import com.linecorp.sodacam.android.ep.photo.portrait.feature.body.list.EPBodyDecoration
import com.linecorp.sodacam.android.ep.photo.portrait.feature.body.model.EPBodyCountType
import com.linecorp.sodacam.android.ep.photo.portrait.feature.body.model.EPBodyItem
import com.linecorp.sodacam.android.extension.collectWithInit
import com.linecorp.sodacam.android.infra.widget.CenterLayoutManager
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar
import com.linecorp.sodacam.android.sodacam.databinding.FragmentEditPhotoPortraitBodyBinding
import com.linecorp.sodacam.android.utils.CustomAlertDialog
import com.fendezo.baobab.editor.image.controller.BodyBeautyController
import com.fendezo.baobab.editor.image.layer.BodyExtraData
import com.fendezo.soda.android.R
import com.fendezo.viewcomponent.common.model.resource.UIColor
import com.fendezo.viewcomponent.common.model.resource.fromResId as uiText
import com.fendezo.workbag.extension.launchWhenStarted
import com.fendezo.workbag.extension.repeatOnStarted
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.rx2.asFlow
import kotlinx.coroutines.rx2.await
import unnamed.AnalyticsLogger
import unnamed.BalloonBuilder
import unnamed.BgCorrectionTooltipController
import unnamed.EPBodyListener
import unnamed.DefaultControllerFactory
import unnamed.EditControllerProvider
import unnamed.ErrorInfo as EnhanceErrorType
import unnamed.FragmentFactoryProvider
import com.linecorp.sodacam.android.ep.photo.portrait.feature.skintone.FragmentOwnerProvider
import unnamed.LayerController
import unnamed.LayerControllerFactory
import unnamed.MainThreadPoster
import unnamed.NetworkErrorType
import unnamed.NetworkUtil
import unnamed.ProcessErrorType
import unnamed.BodySchemeData as SchemeData
import unnamed.SimpleEventListener
import unnamed.TextBalloonBuilder
import unnamed.MapUtils2
import unnamed.setOnSingleClickListener as clicks
import unnamed.smoothScrollToCenter as scrollToCenter
import unnamed.show

class EPBodyFragment : EPTwoDepthFragment() {

    /**
     * Both getters resolve the view model on every access and hand its flows to the base class.
     */
    override val loadingState get() = getViewModel().tooltipFlow
    override val originalState get() = getViewModel().originalStateFlow

    /** VIP body items or the background lock in use: the editor's subscription gate reads it. */
    override fun usedVipContentFlow(): kotlinx.coroutines.flow.StateFlow<Boolean> = getViewModel().getUsedVipContentFlow()

    /**
     * The VIP flag is carried inside BodyExtraData, and the complete callback is wired to
     * exitFeature.
     */
    override suspend fun awaitSnapshotFeature(isVip: Boolean): EPSnapshotViewModel.Info =
        EPSnapshotViewModel.Info(
            extraData = BodyExtraData().apply {
                this.isVip = isVip
            },
            pushType = CommandPushDetailType.BODY,
            nClickData = createNClickData(),
            complete = { exitFeature() },
        )

    /**
     * Set in onCreateView and cleared in onDestroyView. Because getBinding goes through
     * requireNotNull, it throws IllegalArgumentException when called outside that span.
     */
    private var binding: FragmentEditPhotoPortraitBodyBinding? = null
    internal fun getBinding(): FragmentEditPhotoPortraitBodyBinding = requireNotNull(binding)

    override fun getFeatureNClick() = getViewModel().toNclickData()

    private val viewModelDelegate: EPBodyViewModel by viewModels()

    internal fun getViewModel(): EPBodyViewModel = viewModelDelegate

    internal fun getBodyController(): BodyBeautyController = controllerDelegate.value

    /**
     * getBodyController reads value, so the controller is built on first use through
     * getBodyBeautyController, using the three fragment-backed providers and the chosen factory.
     */
    private val controllerDelegate = ControllerLazy(
        FragmentOwnerProvider(this),
        EditControllerProvider(this),
        FragmentFactoryProvider(this),
        // layer controllers get their own factory, every other controller the default one
        if (BodyBeautyController::class == LayerController::class) LayerControllerFactory() else DefaultControllerFactory(),
    ) { getBodyBeautyController() }

    /**
     * The builder reads viewLifecycleOwner, which Fragment only provides while a view exists, so
     * it can only be used from showBglockTooltip while the view is alive.
     */
    private val bglockTooltip = BalloonBuilder {
        it.setLifecycleOwner(viewLifecycleOwner)
        it.setBackgroundColor(UIColor(R.color.primary_color))
    }

    override fun onFeatureStart() {
        getBinding().apply {
            // Touching the prevent view runs resetTouchModeOnPrevent, which undoes what
            // showTooltip set up: it resets the touch mode and hides the text tooltip.
            previewProvider.getTouchPreventView().apply {
                setOnTouchPreventListener {
                    resetTouchModeOnPrevent()
                }
            }

            btnClose.clicks(::onCloseClick)
            btnConfirm.clicks(::onConfirmClick)
            // User flips go through onBglockChanged, while CheckedStateCollector sets the toggle
            // from the view model's backgroundFixedFlow.
            btnBglock.setOnCheckedChangeListener(::onBglockChanged)
            viewAiLoading.setCancelListener(::onAiCancel)
            // The loading view asks provideProgressText for its label text.
            viewAiLoading.setTextListener(::provideProgressText)
        }
    }

    /**
     * There are three independent collections. The selected item drives the seek bar, the
     * background-fixed flag drives the toggle, and only true readiness values reach
     * ProcessingStateCollector because of the filter.
     */
    override fun setUpCollectState() {
        viewLifecycleOwner.repeatOnStarted {
            getViewModel().selectedItemFlow.collectWithInit(BodyItemStateCollector(this@EPBodyFragment))
        }
        viewLifecycleOwner.repeatOnStarted {
            getViewModel().backgroundFixedFlow.collect(CheckedStateCollector(this@EPBodyFragment))
        }
        viewLifecycleOwner.repeatOnStarted {
            getViewModel().backgroundLockReadyFlow.filter { it }.collect(ProcessingStateCollector(this@EPBodyFragment))
        }
    }

    /**
     * Only the original-compare control and the loading view are supplied for shared UI roles; any
     * other role gets null.
     */
    override fun findCommonUi(commonUI: EditCommonUI): View? = when (commonUI) {
        EditCommonUI.ORIGINAL -> getBinding().containerControl
        EditCommonUI.LOADING -> getBinding().viewLoading
        else -> null
    }

    override fun getTransitionViews(): List<View> {
        return listOf(getBinding().containerFeature)
    }

    override fun setUpCollectEvent() {
        // Mesh actions are applied to the controller and re-rendered, while the other events
        // scroll the list or show tooltips.
        viewLifecycleOwner.repeatOnStarted {
            getViewModel().meshEventFlow.collect(EventActionCollector(this@EPBodyFragment))
        }

        viewLifecycleOwner.repeatOnStarted {
            getViewModel().eventFlow.collect(EventTypeCollector(this@EPBodyFragment))
        }
    }

    override suspend fun onReadyController() {
        // If reading the body count throws for any reason, runCatching falls back to NOT_EXIST, so
        // the view model always receives a count type before the event stream is attached.
        val type = runCatching {
            getBodyController().observeBodyCount().map { EPBodyCountType.from(it) }.await()
        }.getOrDefault(EPBodyCountType.NOT_EXIST)
        getViewModel().setBodyCountType(type)

        // load event asynchronously
        viewLifecycleOwner.launchWhenStarted {
            // The controller's Rx event stream is converted to a flow, and each type/message pair
            // is handed to ControllerPairCollector.
            getBodyController().events
                .asFlow()
                .collect(ControllerPairCollector(this@EPBodyFragment))
        }
    }

    override fun processScheme(schemeData: String) {
        val scheme = SchemeData(schemeData)
        viewLifecycleOwner.launchWhenStarted {
            val items = getViewModel().visibleItems
            // Choice order: first the item whose key name equals the scheme's body key, then the
            // first item whose key name is among the scheme params, then the first visible item,
            // and finally NONE. For example, with an empty body key and params holding only the
            // second item's key, the second item is chosen.
            val selected = when {
                scheme.getBodyKeyName().isNotEmpty() -> items.firstOrNull { it.getKeyName() == scheme.getBodyKeyName() }
                else -> null
            } ?: when {
                scheme.isParamsEmpty().not() -> items.firstOrNull { scheme.hasKey(it.getKeyName()) }
                else -> null
            } ?: items.firstOrNull() ?: EPBodyItem.NONE
            // The item is picked right away, but setContent runs only after awaitFeatureUntil
            // returns for READY_CONTROLLER.
            awaitFeatureUntil(EPSchemeMode.READY_CONTROLLER)
            getViewModel().setContent(selected, null)
        }
    }

    override fun onDestroyView() {
        // Order matters: resetTouchMode and the adapter detach still need the binding, so they run
        // before binding is nulled. Dropping the tooltip delegate makes the next view build a
        // fresh one on its own binding.
        super.onDestroyView()
        resetTouchMode()
        getBinding().listMenu.adapter = null
        bgFixTooltipDelegate = null
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpSeekBar()
        setUpList()
    }

    /**
     * Created on first access from the current binding and cached until onDestroyView clears it.
     * Accessing it with no view fails inside getBinding.
     */
    private var bgFixTooltipDelegate: BgCorrectionTooltipController? = null
    internal val bgFixTooltip: BgCorrectionTooltipController
        get() = bgFixTooltipDelegate ?: createBgFixTooltip().also { bgFixTooltipDelegate = it }

    /**
     * The toggle is disabled for 1200 ms after each flip, and every flip is logged as ON or OFF.
     * Turning the lock off shows the correction tooltip in its unlocked state at once. The
     * locked-state tooltip is shown by ProcessingStateCollector once backgroundLockReadyFlow emits
     * true.
     */
    private fun onBglockChanged(buttonView: CompoundButton, isChecked: Boolean) {
        getBinding().btnBglock.let { button ->
            button.disableViewTemporarily()
            AnalyticsLogger.send(
                "edit",
                "body",
                "bglock",
                mapOf("Bglock" to MapUtils2.choose(isChecked, "ON", "OFF")),
            )
            if (isChecked.not()) {
                bgFixTooltip.show(isBgLocked = false)
            }
            getViewModel().setBackgroundFixed(isChecked)
        }
    }

    private fun View.disableViewTemporarily(
        disableTimeMillis: Long = 1200,
    ) {
        isEnabled = false
        // Re-enabling is posted to the main thread after the delay, and enableViewIfAlive skips it
        // when binding has been cleared by then.
        MainThreadPoster.postDelayed(
            { enableViewIfAlive() },
            disableTimeMillis
        )
    }

    private fun View.enableViewIfAlive() {
        if (this@EPBodyFragment.binding != null) { // Check if the Fragment is still open
            isEnabled = true
        }
    }

    /**
     * Cancelling the AI loading view resets the view model, just as declining the retry dialog
     * does.
     */
    private fun onAiCancel() = getViewModel().reset()

    /**
     * Only currentStep picks the label. Values up to 10 give step one, up to 50 step two, up to 90
     * step three, and anything higher step four. For example, 35 yields the step-two string, a
     * newline and "35%".
     */
    private fun provideProgressText(percent: Int, totalPercent: Int, currentStep: Int): String = when {
        currentStep <= 10 -> getString(R.string.edit_ai_procession_step1_2) + "\n" + currentStep + "%"
        currentStep <= 50 -> getString(R.string.edit_ai_processing_step2_2) + "\n" + currentStep + "%"
        currentStep <= 90 -> getString(R.string.edit_ai_procession_step3) + "\n" + currentStep + "%"
        else -> getString(R.string.edit_ai_procession_step4) + "\n" + currentStep + "%"
    }

    private fun setUpSeekBar() = getBinding().apply {
        seekBar.setSeekbarType(SodaPowerSeekBar.SeekBarType.EP_WHITE)
        // Seek-bar units are hundredths of the model value. Each progress change sends
        // progress/100 (45 becomes 0.45), and releasing sends effectiveProgress/100 with commit
        // and updateModel both true.
        seekBar.setOnSeekBarChangeListener(object : SodaPowerSeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SodaPowerSeekBar, progress: Int, fromUser: Boolean) {
                getViewModel().updateValue(progress / 100.0f)
            }

            override fun onStartTrackingTouch(seekBar: SodaPowerSeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SodaPowerSeekBar) {
                getViewModel().updateValue(seekBar.effectiveProgress / 100.0f, commit = true, updateModel = true)
            }
        })
    }

    /**
     * Receives the events that ControllerPairCollector dispatches. Progress updates drive the AI
     * loading view; on hide, the view model is told and an error dialog may follow.
     */
    internal val simpleEventListener = SimpleEventDispatcher(
        object : SimpleEventListener {
            override fun onUpdateProgress(param: AsyncUpdateProgress) {
                getBinding().viewAiLoading.updateProgress(param.step, param.stepCount, param.percent)
            }

            override fun onHideProgress(param: AsyncHideProgress) {
                getBinding().viewAiLoading.hide()
                getViewModel().onHideProgress(param)
                getHideEffect(param)?.let { error -> showError(error) }
            }

            // Checks run in order, so a lost connection counts as a network error even when the
            // result reports success. After that comes an explicit network error; success or
            // cancel then yield no error, and anything else is a processing error.
            private fun getHideEffect(progress: AsyncHideProgress): EnhanceErrorType? = when {
                !NetworkUtil.isConnected() -> NetworkErrorType
                progress.isNetworkError -> NetworkErrorType
                progress.isSuccessCode -> null
                progress.isCanceled -> null
                else -> ProcessErrorType
            }

            override fun onClear() {
                getBinding().viewAiLoading.hide()
            }
        },
    )

    /**
     * bodyAdapter is initialised at construction, so it exists when onViewCreated calls this
     * despite being declared lower down. The adapter gets the visible items before it is attached
     * to the horizontal list.
     */
    private fun setUpList() = getViewModel().visibleItems.let { items ->
        bodyAdapter.submitList(items)
        getBinding().listMenu.apply {
            adapter = bodyAdapter
            layoutManager = CenterLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            addItemDecoration(EPBodyDecoration())
        }
    }

    /**
     * Outlives each view, since onDestroyView only detaches it from the list. Each row asks the
     * view model for its own selected, modified and new-mark flows.
     */
    private val bodyAdapter = EPBodyAdapter(
        object : EPBodyListener {
            override fun onItemClick(
                item: EPBodyItem,
                position: Int,
            ) {
                // The item's key name is logged before the selection is made.
                AnalyticsLogger.send(
                    "edit",
                    "body",
                    "menuSelect",
                    mapOf("Body_menu" to item.getKeyName())
                )

                selectMenuItem(
                    item = item,
                    position = position,
                )
            }

            override fun selectedFlow(item: EPBodyItem) = getViewModel().isSelectedFlow(item)
            override fun fadeStateFlow(item: EPBodyItem) = getViewModel().isModifiedFlow(item)
            override fun newFlow(item: EPBodyItem) = getViewModel().isNewMarkFlow(item)
        }
    )

    private fun resetTouchModeOnPrevent() {
        resetTouchMode()
    }

    private fun resetTouchMode() {
        // Returns the preview's touch prevent view to None and hides the text tooltip, undoing
        // what showTooltip sets up.
        previewProvider.getTouchPreventView().setTouchMode(EditTouchMode.None, this@EPBodyFragment)
        getBinding().textTooltip.hide()
    }

    private fun showError(error: EnhanceErrorType) {
        val message = error.message
        // Only errors whose message is a Retry popup open a dialog; every other message type is
        // ignored here.
        if (message is PopupMessage.Retry) {
            showRetryDialog(message.text.resolve(requireContext()))
        }
    }

    internal fun selectMenuItem(item: EPBodyItem, position: Int) {
        // The view model is updated first; the centring scroll is visual only.
        getViewModel().selectItem(item)
        getBinding().listMenu.scrollToCenter(position)
    }

    internal fun submitItemList(focused: EPBodyItem) {
        // Re-posting repeats until both dimensions are non-zero. Once the list is sized, scrolling
        // waits for submitList's completion callback so that indexOf searches the newly submitted
        // list.
        if (getBinding().listMenu.width == 0 || getBinding().listMenu.height == 0) {
            // the list has no size yet, so try again once it is laid out
            getBinding().listMenu.post {
                submitItemListLater(focused)
            }
        } else {
            bodyAdapter.submitList(getViewModel().visibleItems) {
                scrollToItemAfterSubmit(focused)
            }
        }
    }

    private fun submitItemListLater(focused: EPBodyItem) {
        submitItemList(focused)
    }

    private fun scrollToItemAfterSubmit(focused: EPBodyItem) {
        // The callback can arrive after the view is gone, so it checks isAdded and uses the
        // nullable binding instead of getBinding.
        if (isAdded) {
            val index = bodyAdapter.indexOf(focused)
            binding?.listMenu?.scrollToCenter(index)
        }
    }

    private fun onCloseClick(view: View) {
        exitFeature()
    }

    private fun onConfirmClick(view: View) {
        confirmFeature()
    }

    internal fun showCountTooltip(bodyCount: EPBodyCountType) {
        // Detection failure and a multi-person result each show their own tooltip; any other count
        // shows nothing.
        when (bodyCount) {
            EPBodyCountType.NOT_EXIST -> showTooltip(R.string.edit_body_detection_failed_tooltip)
            EPBodyCountType.MANY -> showTooltip(R.string.edit_body_people_detection_tooltip)
            else -> Unit
        }
    }

    internal fun showBglockTooltip() {
        // Anchored to the lock toggle, with the text applied for a 2000 ms duration.
        bglockTooltip.show(getBinding().btnBglock) {
            setBglockTooltipText(it)
        }
    }

    private fun setBglockTooltipText(builder: TextBalloonBuilder) = builder.apply {
        setDuration(2000L)
        setText(uiText(R.string.edit_body_bglock_tooltip))
    }

    private fun showRetryDialog(msg: String) {
        // Retry asks the view model to refresh the server mesh, and cancel resets it, matching
        // onAiCancel.
        CustomAlertDialog.Builder(requireActivity())
            .setContentText(msg)
            .setPositiveButton(R.string.error_network_retry, ::retryProcessing)
            .setNegativeButton(R.string.common_cancel, ::cancelRetry)
            .setCancelable2(false)
            .show()
    }

    private fun retryProcessing(dialog: DialogInterface, which: Int) {
        getViewModel().refreshServerMesh()
    }

    private fun cancelRetry(dialog: DialogInterface, which: Int) {
        getViewModel().reset()
    }

    private fun showTooltip(@StringRes txtId: Int) {
        // Switching to Intercept lets the listener set in onFeatureStart clear this tooltip
        // through resetTouchMode.
        previewProvider.getTouchPreventView().setTouchMode(EditTouchMode.Intercept, this@EPBodyFragment)
        getBinding().textTooltip.show(txtId)
    }

    private fun createBgFixTooltip(): BgCorrectionTooltipController {
        return BgCorrectionTooltipController(getBinding().bgFixTooltip)
    }

    private fun getBodyBeautyController(): BodyBeautyController {
        return controllers().bodyBeautyController()
    }

    override fun onBackPressed(callback: OnBackPressedCallback) {
        // While the AI loading view is visible, back requests cancellation instead of leaving the
        // feature.
        if (getBinding().viewAiLoading.isVisible) {
            getBinding().viewAiLoading.requestCancel()
        } else {
            super.onBackPressed(callback)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding is assigned here, before any later lifecycle call uses getBinding. The lock
        // toggle and the text next to it are both shown only when the view model reports mesh
        // support.
        binding = FragmentEditPhotoPortraitBodyBinding.inflate(inflater, container, false).apply {
            btnBglock.isVisible = getViewModel().isMeshSupported
            textBglock.isGone = getViewModel().isMeshSupported.not()
        }
        return getBinding().root
    }
}
