/*
 * Runs an AI flash editing screen. On setup it starts listening for the controller's async events,
 * then either shows a free-trial dialog or requests a result at once. While the view is started,
 * flows from viewModel, pageViewModel and subscriptionViewModel are collected into the binding:
 * loading, badge, diff view, banner, original button and seek bar. Events from a local channel and
 * from viewModel.eventFlow are merged and rendered by the controller. Async progress and finish
 * events pass through simpleEventHandler, which records success in viewModel and picks an error
 * tooltip. Confirm, banner and retry taps check remaining free uses and subscription before
 * applying or requesting again.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aiflash

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import com.linecorp.kuru.layer.CommandPushDetailType
import com.linecorp.sodacam.android.ep.ControllerLazy
import com.linecorp.sodacam.android.ep.EPTwoDepthFragment
import com.linecorp.sodacam.android.ep.common.diff.EPDiffUiHandler
import com.linecorp.sodacam.android.ep.content.sticker_common.model.simpleevent.AsyncHideProgress
import com.linecorp.sodacam.android.ep.content.sticker_common.model.simpleevent.AsyncUpdateProgress
import com.linecorp.sodacam.android.ep.content.sticker_common.model.simpleevent.SimpleEventDispatcher
import com.linecorp.sodacam.android.ep.model.EditCommonUI
import com.linecorp.sodacam.android.ep.nclick.EPNClickEvent as FeatureNClick
import com.linecorp.sodacam.android.ep.photo.EPSnapshotViewModel
import com.linecorp.sodacam.android.ep.photo.model.EPMoonErrorCode
import com.linecorp.sodacam.android.ep.photo.portrait.feature.aiflash.model.EPAiFlashError
import com.linecorp.sodacam.android.extension.collectWithInit
import com.linecorp.sodacam.android.gallery.galleryend.widget.PinchImageView
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar
import com.linecorp.sodacam.android.purchase.PurchaseManager
import com.linecorp.sodacam.android.sodacam.databinding.FragmentEditPhotoPortraitAiFlashBinding
import com.fendezo.baobab.editor.image.layer.AiFlashExtraData
import com.fendezo.soda.android.R
import com.fendezo.viewcomponent.xml.popup.retry.SnowRetryButton
import com.fendezo.viewcomponent.xml.extension.launchInLifecycleScope as launch
import com.fendezo.workbag.extension.launchWhenStarted
import com.fendezo.workbag.extension.repeatOnStarted
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.rx2.asFlow
import unnamed.AiFlashPage
import unnamed.AiHairBrushController
import unnamed.AnalyticsLogger
import unnamed.BaobabDistortionController
import unnamed.DefaultControllerProvider
import unnamed.EditTextTooltipPresenter
import unnamed.AiFlashResult
import unnamed.ErrorInfo as EnhanceErrorType
import unnamed.FragmentFactoryProvider
import com.linecorp.sodacam.android.ep.photo.portrait.feature.skintone.FragmentOwnerProvider
import unnamed.FragmentScopeProvider
import unnamed.EditControllerProvider
import unnamed.PreviewZoomConfig
import unnamed.SharedControllerProvider
import unnamed.SimpleEventListener
import unnamed.diffUiHandler as createDiffUiHandler
import unnamed.dp
import unnamed.setOnCheckedChangeListener
import unnamed.setOnSingleClickListener
import unnamed.textTooltipUiHandler

class EPAiFlashFragment : EPTwoDepthFragment() {
    /**
     * The log is built without a tag here, while showSubscribeDialog passes a tag to the same
     * viewModel method.
     */
    override fun getFeatureNClick(): FeatureNClick = viewModel.createNClickLog()

    override val loadingState: StateFlow<Boolean> get() = viewModel.loadingState

    /**
     * The base class reads the modified flag from viewModel.isModified as its original state.
     */
    override val originalState: StateFlow<Boolean> get() = viewModel.isModified

    override fun getTransitionViews(): List<View> {
        return listOf(binding.containerFeature)
    }

    /**
     * Both view models are scoped to this fragment and created on first access; pageViewModel's
     * factory receives this viewModel and subscriptionViewModel, so touching pageViewModel also
     * creates viewModel.
     */
    private val viewModel: EPAiFlashViewModel by viewModels { EPAiFlashViewModel.createFactory() }

    private val pageViewModel: EPAiFlashPageViewModel by viewModels {
        EPAiFlashPageViewModel.createFactory(subscriptionViewModel, viewModel)
    }

    /**
     * The fourth provider is picked by comparing the controller class with
     * BaobabDistortionController: SharedControllerProvider when they are equal,
     * DefaultControllerProvider otherwise. The last lambda builds the controller from
     * controllers().
     */
    private val controller: AiHairBrushController by ControllerLazy(
        FragmentOwnerProvider(this),
        EditControllerProvider(this),
        FragmentScopeProvider(this),
        if (AiHairBrushController::class == BaobabDistortionController::class) SharedControllerProvider() else DefaultControllerProvider(),
        { controllers().aiHairBrushController() },
    )

    /**
     * The before and after views are read from binding through lambdas, so the handler may only
     * touch them between onCreateView and onDestroyView.
     */
    internal val diffUiHandler: EPDiffUiHandler by createDiffUiHandler(
        getAfterView = { binding.afterView },
        getBeforeView = { binding.diffView },
    )

    /**
     * A Channel() with no capacity argument is a rendezvous channel, so a send waits until the
     * merged collector in setUpCollectEvent takes it. Other code reaches it through
     * getEventChannelOf.
     */
    private val eventChannel = Channel<Any>()

    /**
     * Dismissing the error tooltip leaves the feature; a tooltip button is routed to
     * onRetryButtonClick.
     */
    private val errorTooltipHandler: EditTextTooltipPresenter by textTooltipUiHandler(
        tooltip = { binding.textTooltip },
        onDismiss = {
            exitFeature()
        },
        onClick = { _, button ->
            this.onRetryButtonClick(button)
        },
    )

    private val simpleEventHandler = SimpleEventDispatcher(object : SimpleEventListener {
        override fun onShowProgress() {
            // Show and update switch to the view lifecycle scope because they touch the binding.
            viewLifecycleOwner.launch {
                binding.viewAiLoading.isVisible = true
            }
        }

        override fun onUpdateProgress(event: AsyncUpdateProgress) {
            viewLifecycleOwner.launch {
                binding.viewAiLoading.setProgress(event.progress)
            }
        }

        override fun onHideProgress(event: AsyncHideProgress) {
            // The result is recorded and the async request finished before branching, on success
            // and on failure alike.
            viewModel.setResult(event.isSuccessCode)
            controller.finishAsyncRequest()
            if (event.isSuccessCode) {
                // A successful result with a face count of zero still shows the NoFaceWarn
                // tooltip.
                if (faceCountViewModel.count == 0) showErrorTooltip(EPAiFlashError.NoFaceWarn)
            } else {
                // Safe calls on _binding keep a hide event that arrives after onDestroyView from
                // throwing.
                viewLifecycleOwner.launch { _binding?.viewAiLoading?.isVisible = false }
                // Checks run in order: a 104 code shows no tooltip, a 101 code is a network error,
                // then the server's too-many-requests code, and anything else is a generate error.
                // An event with isCode104 set shows nothing even if its server code is the
                // too-many-requests one.
                val error = when {
                    event.isCode104 -> null
                    event.isCode101 -> EPAiFlashError.NetworkError
                    event.serverErrorCode == EPMoonErrorCode.AI_DRAWING_API_TOO_MANY_REQUESTS.code -> EPAiFlashError.TooManyRequests
                    else -> EPAiFlashError.GenerateError
                }
                error?.let { showErrorTooltip(it) }
            }
        }
    })

    private var activeDialog: AiFlashFreeDialog? = null

    /**
     * Returns true only when the free-trial dialog is shown. awaitFeatureSetup then skips its own
     * request, because the dialog's subscribe and close paths each make the request. AI flash is
     * enabled once the dialog appears.
     */
    private fun showFreePopupIfNeeded(): Boolean {
        return if (viewModel.canUseFreeTrial()) {
            activeDialog = AiFlashFreeDialog
                .create(requireContext())
                .setOnSubscribeListener {
                    // Subscribe opens the subscription page; when that page closes, the dialog is
                    // dismissed and a request is made with the subscription state at that moment.
                    showSubscribeDialog(
                        nClickTag = "free_popup",
                        onDismissSubsDialog = {
                            activeDialog?.dismiss()
                            viewModel.requestSticker(subscriptionViewModel.isSubscribed())
                        }
                    )
                }
                .setOnCloseListener {
                    // Closing without subscribing still requests, passing the current subscription
                    // flag.
                    viewModel.requestSticker(subscriptionViewModel.isSubscribed())
                }.apply {
                    setOnShowListener {
                        viewModel.enableAiFlash()
                    }
                    show()
                }
            true
        } else {
            false
        }
    }

    private fun showErrorTooltip(error: EnhanceErrorType) {
        errorTooltipHandler.showError(error)
    }

    private fun onRetryButtonClick(button: SnowRetryButton) {
        // Retry requests again with the current subscription state; Cancel leaves the feature.
        when (button) {
            SnowRetryButton.Retry -> {
                viewModel.requestSticker(subscriptionViewModel.isSubscribed())
            }

            SnowRetryButton.Cancel -> {
                exitFeature()
            }
        }
    }

    // Requests again after the subscription page closes if the user is now subscribed and no result exists yet
    private fun retryRequestSticker() {
        viewLifecycleOwner.launch {
            // Premium is read from PurchaseManager rather than subscriptionViewModel. Success
            // comes from getCurrentState and loading from the current stateFlow value, so a
            // request already running or already successful is not sent twice.
            if (PurchaseManager.isPremiumUser()) {
                val success = viewModel.getCurrentState().isSuccess
                val loading = viewModel.stateFlow.value.isLoading
                if (!success && !loading) {
                    viewModel.requestSticker(true)
                }
            }
        }
    }

    private fun setUpCollectSimpleEvent() {
        viewLifecycleOwner.launchWhenStarted {
            // Each item from the controller's Rx event subject is turned into a flow element and
            // dispatched, starting only once the view lifecycle reaches STARTED.
            controller.getEventSubject().asFlow().collect { simpleEventHandler.dispatch(it) }
        }
    }

    private fun buildProgressText(step: Int, total: Int, percent: Int): String {
        // The label depends only on percent bands: up to 10, 11 to 50, 51 to 90, and above 90. For
        // example, 50 gives the step-two string followed by a newline and "50%".
        return when {
            percent <= 10 -> "${getString(R.string.edit_ai_procession_step1_2)}\n$percent%"
            percent <= 50 -> "${getString(R.string.edit_ai_processing_step2_2)}\n$percent%"
            percent <= 90 -> "${getString(R.string.edit_ai_procession_step3)}\n$percent%"
            else -> "${getString(R.string.edit_ai_procession_step4)}\n$percent%"
        }
    }

    // region preview
    private var _binding: FragmentEditPhotoPortraitAiFlashBinding? = null

    internal val binding: FragmentEditPhotoPortraitAiFlashBinding
        get() = requireNotNull(_binding)

    private fun setUpDiffView() {
        diffUiHandler.run {
            // The diff view uses zero margins, bottom gravity and enabled interaction.
            setMargins(top = 0f, bottom = 0f)
            setGravity(PinchImageView.Gravity.BOTTOM)
            setInteractionEnabled(true)
        }
    }
    // endregion preview

    private fun onCancelTapped() {
        viewLifecycleOwner.launch {
            // The request is cancelled before leaving the feature, in that order, inside the view
            // lifecycle scope.
            viewModel.cancelRequest()
            exitFeature()
        }
    }

    private fun onBannerClick(view: View) {
        // The tag is "sample_banner" when the current page is a sample and "free_banner"
        // otherwise. When the subscription page closes, onBannerDismiss requests again if needed.
        val sampleBanner = pageViewModel.page.value.isSample
        subscriptionViewModel.logBannerClick("click", getFeatureNClick().activeNClickTag())
        showSubscribeDialog(if (sampleBanner) "sample_banner" else "free_banner", ::onBannerDismiss)
    }

    private fun onBannerDismiss() {
        retryRequestSticker()
    }

    private fun onCloseClick(view: View) {
        onDismissFeature()
    }

    private fun onConfirmClick(view: View) {
        // With free uses left the result is applied. With none left, it goes to the subscription
        // page only when the render needs VIP and the user is not subscribed; success is captured
        // before the page opens. Otherwise it applies. For example, remaining 0, VIP required and
        // subscribed applies directly.
        if (viewModel.remainingCount > 0) {
            applyFeature()
        } else if (viewModel.getCurrentRenderInfo().isVipRequired() && !subscriptionViewModel.isSubscribed()) {
            val success = viewModel.getCurrentState().isSuccess
            showSubscribeDialog("apply") { onApplyDismiss(success) }
        } else {
            applyFeature()
        }
    }

    private fun onApplyDismiss(success: Boolean) {
        // A request is made again only when no successful result existed at confirm time.
        if (!success) {
            retryRequestSticker()
        }
    }

    // region original
    private fun setUpOriginal() {
        viewLifecycleOwner.repeatOnStarted {
            // The original button is shown or hidden as pageViewModel reports.
            pageViewModel.isOriginalVisible.collect { binding.btnOriginal.isVisible = it }
        }
        binding.btnOriginal.setOnCheckedChangeListener(::onOriginalToggled)
    }

    private fun onOriginalToggled(isChecked: Boolean) {
        if (isChecked) {
            AnalyticsLogger.send("edit", "bottom", "showOriginal", "Tab:" + content.keyName)
        }
        // On the Preview page the toggle shows the original image; on the Compare page, checking
        // it turns diff mode off.
        when (pageViewModel.page.value) {
            is AiFlashPage.Preview -> originalImageViewModel.setShowOriginal(isChecked)
            is AiFlashPage.Compare -> diffUiHandler.setDiffMode(!isChecked)
        }
    }
    // endregion original

    private fun setUpSeekBar() {
        viewLifecycleOwner.repeatOnStarted {
            // collectWithInit is used for visibility, so the bar may get its starting state before
            // the first change.
            pageViewModel.isSeekBarVisible.collectWithInit { binding.seekBar.isVisible = it }
        }
        binding.seekBar.apply {
            setSeekbarType(SodaPowerSeekBar.SeekBarType.EDIT)
            setOnSeekBarChangeListener(object : SodaPowerSeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(
                    seekBar: SodaPowerSeekBar,
                    progress: Int,
                    fromUser: Boolean,
                ) {
                    // The value sent is the bar's snowValue, not the raw progress argument.
                    viewModel.setValue(seekBar.snowValue)
                }
            })
            // The default and starting strength are both 1f.
            setDefaultSnowValue(1f)
            snowValue = 1f
            setShowLevelText(true)
        }
    }

    private fun showSubscribeDialog(nClickTag: String, onDismissSubsDialog: (() -> Unit)?) {
        // The tag goes into the nClick log. The callback may be null, and then closing the page
        // does nothing more.
        showSubscriptionPage(viewModel.createNClickLog(nClickTag)) {
            onDismissSubsDialog?.invoke()
        }
    }

    private fun resetDiffView() {
        diffUiHandler.resetDiff()
    }

    override fun processScheme(schemeData: String) {
        // Waits in the view lifecycle scope until viewModel reports AI flash prepared.
        viewLifecycleOwner.launch {
            viewModel.awaitAiFlashPrepared()
        }
    }

    override fun setUpCollectEvent() {
        viewLifecycleOwner.repeatOnStarted {
            // The local channel and viewModel.eventFlow feed one collector, so all their events
            // reach controller.render; collection restarts each time the view is started.
            merge(
                eventChannel.receiveAsFlow(),
                viewModel.eventFlow
            ).collect { event -> controller.render(event) }
        }
        viewLifecycleOwner.repeatOnStarted {
            viewModel.resultFlow.collect { result ->
                resetDiffView()
                // A failed request (no network, the sticker's load) shows its error.
                if (result is AiFlashResult.Failure) showErrorTooltip(result.error)
            }
        }
    }

    override suspend fun awaitFeatureSetup() {
        // Async event collection is set up before any request is made.
        setUpCollectSimpleEvent()
        if (!showFreePopupIfNeeded()) viewModel.requestSticker(subscriptionViewModel.isSubscribed())
    }

    override fun setUpCollectState() {
        // The loading text comes from buildProgressText, and loading visibility follows
        // state.isLoading.
        binding.viewAiLoading.setTextListener(::buildProgressText)
        viewLifecycleOwner.repeatOnStarted {
            viewModel.stateFlow.collect { state -> binding.viewAiLoading.isVisible = state.isLoading }
        }
        viewLifecycleOwner.repeatOnStarted {
            subscriptionViewModel.subscriptionFlow.collect { isSubscribed -> updateBadge(isSubscribed) }
        }
        viewLifecycleOwner.repeatOnStarted {
            pageViewModel.page.collectWithInit { page ->
                binding.diffView.isVisible = page is AiFlashPage.Compare
                // The sample guide shows with the sample only (the split-out TextSampleGuideAction's visibility).
                binding.textSampleGuide.isVisible = page is AiFlashPage.Compare
            }
        }
        viewLifecycleOwner.repeatOnStarted {
            pageViewModel.isVipBannerVisible.collect { binding.bannerVip.isVisible = it }
        }
        viewLifecycleOwner.repeatOnStarted {
            pageViewModel.vipBannerText.collect { binding.bannerVip.setText(it) }
        }
        viewLifecycleOwner.repeatOnStarted {
            // The banner is enabled only when the user is not subscribed and free uses remain; not
            // subscribed with 0 remaining leaves it disabled.
            combine(subscriptionViewModel.subscriptionFlow, viewModel.remainingFlow) { currentSubs, remaining ->
                !currentSubs && remaining > 0
            }.collect { binding.bannerVip.isEnabled = it }
        }
    }

    override fun onFeatureStart() {
        // Tap listeners are attached, and the badge drawn from the current subscription state,
        // only when the feature starts.
        binding.viewAiLoading.setCancelListener(::onCancelTapped)
        binding.bannerVip.setOnButtonClickListener(::onBannerClick)
        updateBadge(subscriptionViewModel.isSubscribed())
        binding.btnClose.setOnSingleClickListener(onClick = ::onCloseClick)
        binding.btnConfirm.setOnSingleClickListener(onClick = ::onConfirmClick)
    }

    override fun releaseController() {
        // Cancels any running request and turns pinch zoom off before the base class releases the
        // controller.
        viewModel.cancelRequest()
        previewZoomViewModel.setPinchZoomEnabled(false)
        super.releaseController()
    }

    override suspend fun prepareController() {
        // Pinch zoom follows PreviewZoomConfig before the base class prepares the controller.
        previewZoomViewModel.setPinchZoomEnabled(PreviewZoomConfig.isZoomEnabled())
        super.prepareController()
    }

    override fun findCommonUi(commonUI: EditCommonUI): View? {
        // Only the LOADING common UI maps to a view here; every other value returns null.
        return when (commonUI) {
            EditCommonUI.LOADING -> binding.viewAiLoading
            else -> null
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The layout is inflated without attaching, and its root is returned for the fragment to
        // attach.
        _binding = FragmentEditPhotoPortraitAiFlashBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // After the base cleanup, the subscription flag is reset, free marks are refreshed, and
        // the binding is dropped so binding throws from then on.
        super.onDestroyView()
        subscriptionViewModel.setFlag(false)
        freeMarkViewModel.refresh()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The seek bar, diff view and original button are set up after the base class's view
        // setup.
        setUpSeekBar()
        setUpDiffView()
        setUpOriginal()
    }

    override suspend fun awaitSnapshotFeature(isVip: Boolean): EPSnapshotViewModel.Info {
        // The snapshot uses the AIFLASH push type with a fresh AiFlashExtraData, and leaves the
        // feature when complete.
        val cameraExtraData = AiFlashExtraData()
        return EPSnapshotViewModel.Info(
            pushType = CommandPushDetailType.AIFLASH,
            extraData = cameraExtraData,
            nClickData = createNClickData(),
            complete = ::exitFeature,
        )
    }

    private fun updateBadge(isSubscribed: Boolean) {
        val layoutParams = binding.iconTitleBadge.layoutParams as ConstraintLayout.LayoutParams
        // The free badge with no end margin shows when free uses remain and the user is not
        // subscribed; otherwise the VIP icon shows with a 5 dp end margin.
        if (viewModel.remainingCount > 0 && !isSubscribed) {
            binding.iconTitleBadge.setImageResource(R.drawable.edit_free_badge)
            layoutParams.marginEnd = 0.dp
        } else {
            binding.iconTitleBadge.setImageResource(R.drawable.icon_vip_title)
            layoutParams.marginEnd = 5.dp
        }
        binding.iconTitleBadge.layoutParams = layoutParams
        binding.iconTitleBadge.setImageResource(if (viewModel.remainingCount > 0 && !subscriptionViewModel.isSubscribed()) R.drawable.edit_free_badge else R.drawable.icon_vip_title)
    }

    /** For the collectors and actions beside this fragment (binding, controller, channels). */
    internal fun getBindingOf() = binding

    /**
     * Returns null outside the view's lifetime, unlike getBindingOf, which throws there.
     */
    internal fun nullableBinding() = _binding

    internal fun getControllerOf() = controller

    internal fun getEventChannelOf() = eventChannel

    internal fun getSimpleEventHandlerOf() = simpleEventHandler
}
