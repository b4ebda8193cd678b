/*
 * Runs a photo-editing tool screen that loads an effect through its view model, lets the user pick
 * a menu item and drag per-option sliders, and shows loading, success and failure states. User
 * input goes to the view model. Render commands come from two sources, the view model's event flow
 * and a local channel, and are merged and applied to the shared slider controller. The
 * controller's event stream is forwarded to a simple-event dispatcher, whose callbacks issue URL
 * requests, animate progress, capture GL frames to temp files and report the outcomes back through
 * the channel. Most view access goes through requireBinding, which only works between onCreateView
 * and onDestroyView.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.dslr

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import com.linecorp.kuru.layer.CommandPushDetailType
import com.linecorp.sodacam.android.ep.ControllerLazy
import com.linecorp.sodacam.android.ep.EPTwoDepthFragment
import com.linecorp.sodacam.android.ep.common.tooltip.EditTextTooltip
import com.linecorp.sodacam.android.ep.content.sticker_common.model.simpleevent.AsyncHideProgress
import com.linecorp.sodacam.android.ep.content.sticker_common.model.simpleevent.AsyncSaveImageArg
import com.linecorp.sodacam.android.ep.content.sticker_common.model.simpleevent.AsyncUpdateProgress
import com.linecorp.sodacam.android.ep.content.sticker_common.model.simpleevent.MethodType
import com.linecorp.sodacam.android.ep.content.sticker_common.model.simpleevent.SimpleEventDispatcher
import com.linecorp.sodacam.android.ep.content.sticker_common.model.simpleevent.SimpleEventRequest
import com.linecorp.sodacam.android.ep.list.EditDefaultDecoration
import com.linecorp.sodacam.android.ep.model.EPCommonError
import com.linecorp.sodacam.android.ep.model.EditCommonUI
import com.linecorp.sodacam.android.ep.nclick.EPNClickEvent
import com.linecorp.sodacam.android.ep.photo.EPSnapshotViewModel
import com.linecorp.sodacam.android.ep.photo.tools.feature.dslr.list.menu.EPDslrMenuAdapter
import com.linecorp.sodacam.android.ep.photo.tools.feature.dslr.list.option.EPDslrOptionAdapter
import com.linecorp.sodacam.android.ep.photo.tools.feature.dslr.model.EPDslrMenu
import com.linecorp.sodacam.android.ep.photo.tools.feature.dslr.model.EPDslrRenderEvent
import com.linecorp.sodacam.android.ep.photo.tools.feature.dslr.model.EPDslrState
import com.linecorp.sodacam.android.sodacam.databinding.FragmentEditPhotoToolsDslrBinding
import com.linecorp.sodacam.android.utils.CustomAlertDialog
import com.fendezo.baobab.editor.image.layer.DSLRExtraData
import com.fendezo.soda.android.R
import com.fendezo.viewcomponent.common.model.touch.UITouch
import com.fendezo.viewcomponent.xml.extension.launchInLifecycleScope as launch
import com.fendezo.workbag.extension.launchWhenStarted
import com.fendezo.workbag.extension.repeatOnStarted
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.rx2.asFlow
import kotlinx.coroutines.rx2.await
import kotlin.reflect.KClass
import unnamed.BitmapUtils2 as BitmapUtils
import unnamed.DslrMenuListener
import unnamed.EPDslrOptionListener as DslrOptionListener
import unnamed.DslrPrepareResult
import unnamed.DslrSchemeData
import unnamed.EditControllerProvider
import unnamed.EditTempFiles
import unnamed.ErrorInfo as EnhanceErrorType
import unnamed.FaceBeautyController
import unnamed.DefaultControllerFactory
import unnamed.FragmentFactoryProvider
import com.linecorp.sodacam.android.ep.photo.portrait.feature.skintone.FragmentOwnerProvider
import unnamed.ResourceUtils
import unnamed.ScreenInsets
import unnamed.SimpleEventListener
import unnamed.StickerSliderController
import unnamed.setBounceClick
import unnamed.textTooltipUiHandler

/**
 * Overrides the EPTwoDepthFragment hooks to wire this tool: views in onViewCreated and
 * onFeatureStart, data loading in awaitFeatureSetup, and flow collection in setUpCollectEvent and
 * setUpCollectState.
 */
@StabilityInferred(parameters = 0)
class EPDslrFragment : EPTwoDepthFragment() {

    /**
     * 뷰바인딩
     * */
    private var binding: FragmentEditPhotoToolsDslrBinding? = null

    /**
     * Fragment-scoped view model built with the factory from EPDslrViewModel.getFactory.
     */
    private val viewModel by viewModels<EPDslrViewModel>(
        factoryProducer = ::createViewModelFactory
    )

    /**
     * Delegated to ControllerLazy, which gets this fragment's owner, controller and factory
     * providers; the trailing block picks the sticker slider controller from
     * featureControllerOwner.
     */
    private val controller: StickerSliderController by ControllerLazy(
        FragmentOwnerProvider(this),
        EditControllerProvider(this),
        FragmentFactoryProvider(this),
        DefaultControllerFactory()
    ) { featureControllerOwner.stickerSliderController() }

    /**
     * A Channel() with default capacity is a rendezvous channel, so send suspends until the merged
     * collector in setUpCollectEvent takes the event; this is why every send here runs inside a
     * launched coroutine.
     */
    private val renderEvents = Channel<EPDslrRenderEvent>()

    /**
     * 에러핸들러 모음.
     */
    private val errorHandler by textTooltipUiHandler(
        getTextTooltip = { tooltip }
    )

    /**
     * Passes slider touches and value queries from the option adapter straight to the view model,
     * so each slider reads its position from the view model's stored value for that menu.
     */
    private class OptionTouchListener(private val fragment: EPDslrFragment) : DslrOptionListener {
        override fun onSliderTouch(item: EPDslrMenu, value: Float, touchState: UITouch) {
            fragment.viewModel.setValue(value, touchState, item)
        }

        override fun getMenuValue(item: EPDslrMenu): Float {
            return fragment.viewModel.getMenuValue(item)
        }
    }

    /**
     * The adapter keeps no selection of its own; each item observes its own selected flag from the
     * view model, and a click only tells the view model which menu to select.
     */
    private val menuAdapter = EPDslrMenuAdapter(object : DslrMenuListener {
        override fun onMenuClick(item: EPDslrMenu, position: Int) {
            viewModel.setMenu(item)
        }

        override fun observeMenuSelected(item: EPDslrMenu): Flow<Boolean> {
            return viewModel.observeMenuSelected(item)
        }
    })

    private val progressDialog: ScreenInsets by lazy { createProgressDialog() }

    /**
     * True once the download-failed dialog has been shown for the current failed state.
     */
    private var failedDialogShown = false

    /**
     * Created lazily on first use in setUpListOption, with the touch listener bound to this
     * fragment.
     */
    private val optionAdapter: EPDslrOptionAdapter by lazy { createOptionAdapter() }

    private fun createOptionAdapter() = EPDslrOptionAdapter(OptionTouchListener(this))

    private fun createProgressDialog() = ScreenInsets(requireContext())

    /**
     * Collects the controller's event subject while the view is started and passes both halves of
     * each pair to simpleEventHandler; awaitFeatureSetup calls it after requesting the sticker.
     */
    private fun setUpCollectSimpleEvent() {
        launchWhenStarted(viewLifecycleOwner) {
            controller.eventSubject.asFlow().collect { pair ->
                simpleEventHandler.dispatch(pair.first, pair.second)
            }
        }
    }

    /**
     * Label text for the loading view: the processing string, a newline, then the percent, so
     * percentUnit 40 gives the processing text followed by " 40%".
     */
    private fun buildProcessingText(max: Int, progress: Int, percentUnit: Int): String {
        return "${ResourceUtils.getString(R.string.edit_common_processing)}\n $percentUnit%"
    }

    /**
     * The menu list is the fixed EPDslrMenu.list, submitted once each time the view is created.
     */
    private fun setUpMenuList() {
        menuAdapter.submitList(EPDslrMenu.list)
        requireBinding().listMenu.adapter = menuAdapter
        requireBinding().listMenu.addItemDecoration(EditDefaultDecoration())
    }

    /**
     * The option list follows the view model's selectedMenus, and each new list replaces the
     * previous one; removing the item animator makes these updates apply without change
     * animations.
     */
    private fun setUpListOption() {
        repeatOnStarted(viewLifecycleOwner) {
            viewModel.selectedMenus.collect {
                optionAdapter.submitList(it)
            }
        }
        requireBinding().recyclerOption.adapter = optionAdapter
        requireBinding().recyclerOption.itemAnimator = null
    }

    /**
     * Starts the sticker request first and then hooks up forwarding of controller events.
     */
    override suspend fun awaitFeatureSetup() {
        viewModel.requestDslrSticker()
        setUpCollectSimpleEvent()
    }

    /**
     * Waits until the view model reports the effect prepared, so the menu choice is applied after
     * loading; a scheme whose menu key matches no keyName falls back to Strength.
     */
    override fun processScheme(schemeData: String) {
        viewLifecycleOwner.launch {
            viewModel.awaitDslrPrepared()
            val type = EPDslrMenu.list.find {
                it.keyName == DslrSchemeData(schemeData).menuKey()
            }
            viewModel.setMenu(type ?: EPDslrMenu.Strength)
        }
    }

    /**
     * Both collectors restart each time the view reaches started. Events from both sources are
     * handled in arrival order against the controller, and a Failed result goes to showError while
     * Ready calls onReadyState.
     */
    override fun setUpCollectEvent() {
        repeatOnStarted(viewLifecycleOwner) {
            merge(renderEvents.receiveAsFlow(), viewModel.eventFlow).collect {
                it.handle(controller)
            }
        }
        repeatOnStarted(viewLifecycleOwner) {
            viewModel.resultFlow.collect {
                when (it) {
                    is DslrPrepareResult.Ready -> onReadyState()
                    is DslrPrepareResult.Failed -> showError(it.error)
                }
            }
        }
    }

    private fun onConfirmClick(view: View) {
        applyFeature()
    }

    /**
     * The sticker removal is sent in a coroutine because the channel send suspends, so
     * handleUnknownError runs right away without waiting for the removal to be handled.
     */
    private fun onCancelClick() {
        viewLifecycleOwner.launch {
            renderEvents.send(EPDslrRenderEvent.RemoveDslrSticker)
        }
        viewModel.handleUnknownError()
    }

    private fun onCloseClick(view: View) {
        onDismissFeature()
    }

    /**
     * Retry requests the sticker again and cancel exits the feature. The dialog is cancelable, and
     * dismissing it leaves failedDialogShown true, so it does not appear again until the state
     * leaves failed.
     */
    private fun buildDownloadFailedDialog() {
        CustomAlertDialog.Builder(requireActivity())
            .setContentRes(R.string.edit_download_models_failed)
            .setPositiveButton(R.string.error_network_retry) { di, i -> onRetryClick(di, i) }
            .setNegativeButton(R.string.common_cancel) { di, i -> onDownloadCancelClick(di, i) }
            .setCancelable2(true)
            .show()
    }

    /**
     * Clears the flag before retrying so that a second failure can show the dialog again.
     */
    private fun onRetryClick(di: DialogInterface, i: Int) {
        failedDialogShown = false
        viewModel.requestDslrSticker()
    }

    private fun onDownloadCancelClick(di: DialogInterface, i: Int) {
        exitFeature()
    }

    private fun createViewModelFactory(): ViewModelProvider.Factory = EPDslrViewModel.getFactory()

    /**
     * Only URL_REQUEST requests reach the view model; other method types are ignored here.
     */
    private val simpleEventHandler = SimpleEventDispatcher(object : SimpleEventListener {
        override fun onRequest(param: SimpleEventRequest) {
            if (param.methodType == MethodType.URL_REQUEST) {
                viewModel.requestSimpleEvent(param)
            }
        }

        override fun onUpdateProgress(param: AsyncUpdateProgress) {
            viewLifecycleOwner.launch {
                // The safe call drops a progress update that arrives after the view is destroyed
                // instead of throwing.
                binding?.viewAiLoading?.animateProgress(param.start, param.end, param.durationMillis) ?: return@launch
            }
        }

        // The output file is keyed by requestId. If it already exists, the capture is skipped and
        // the existing path is reported. Otherwise an empty file is created, the GL texture is
        // captured at width by height, awaited, and saved in the requested format; the !! throws
        // if the capture yields null. The canonical path is always sent back as a render event.
        override fun onSaveImage(arg: AsyncSaveImageArg) {
            viewLifecycleOwner.launch {
                val param = arg.params
                val outputImgFile = EditTempFiles.instance.outputFile(arg.requestId)
                if (!outputImgFile.exists()) {
                    outputImgFile.createNewFile()
                    controller
                        .captureGlFrame(
                            param.textureId,
                            param.width,
                            param.height
                        )
                        .await().apply {
                            BitmapUtils.saveBitmap(this!!, outputImgFile, param.format)
                        }
                }
                renderEvents.send(
                    EPDslrRenderEvent.HandleSaveImageResult(
                        arg,
                        outputImgFile.canonicalPath
                    )
                )
            }
        }

        // Always passes the success flag to the view model; only a failure also removes the
        // sticker from the render.
        override fun onHideProgress(param: AsyncHideProgress) {
            viewModel.updateResult(param.isSuccessCode)
            if (!param.isSuccessCode) {

                viewLifecycleOwner.launch {
                    renderEvents.send(EPDslrRenderEvent.RemoveDslrSticker)
                }
            }
        }
    })

    /**
     * UNKNOWN errors are silently dropped; any other error is sent to errorHandler, which shows it
     * on the text tooltip.
     */
    private fun showError(error: EnhanceErrorType) {
        if (error != EPCommonError.UNKNOWN) {
            errorHandler.send(error)
        }
    }

    private fun onReadyState() {
        launchWhenStarted(viewLifecycleOwner) {

        }
    }

    /**
     * Reads the binding on every access, so it throws once the view is destroyed.
     */
    private val tooltip: EditTextTooltip get() = requireBinding().textTooltip

    /**
     * Passed as the snapshot's complete callback in awaitSnapshotFeature.
     */
    private fun onRetryFinished() { exitFeature() }

    /**
     * onViewCreated
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpListOption()
        setUpMenuList()
    }

    override fun onFeatureStart() {
        // Click listeners are attached at feature start, not in onViewCreated.
        requireBinding().viewAiLoading.setCancelListener { onCancelClick() }
        requireBinding().btnClose.setBounceClick { onCloseClick(it) }
        requireBinding().btnConfirm.setBounceClick { onConfirmClick(it) }
    }

    /**
     * onDestroyView
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // Super runs first, but the binding stays valid until it is cleared below. The adapters
        // are fragment fields that outlive the view, so they are detached from the recycler views
        // before the binding is dropped.
        requireBinding().listMenu.adapter = null
        requireBinding().recyclerOption.adapter = null
        binding = null
    }

    override fun releaseController() {
        super.releaseController()
        // After the base release, cancels outstanding simple-event work in the view model.
        viewModel.cancelSimpleEvent()
    }

    override fun setUpCollectState() {
        // Sets the loading view's text builder before state collection begins.
        requireBinding().viewAiLoading.setTextListener(::buildProcessingText)
        repeatOnStarted(viewLifecycleOwner) {
            viewModel.state.collect {
                showSectionState(it)
            }
        }
    }

    /**
     * The menu list is visible only on success. Any non-failed state clears the dialog flag, so
     * the states Failed, Failed, Loading, Failed show the dialog twice: once for each run of
     * failures.
     */
    private fun showSectionState(state: EPDslrState) {
        requireBinding().listMenu.isVisible = state.isSuccess()
        if (!state.isFailed()) {
            failedDialogShown = false
        }

        if (state.isLoading()) {
            requireBinding().viewAiLoading.startProgress(R.string.edit_common_processing)
        } else if (state.isSuccess()) {
            requireBinding().viewAiLoading.completeProgress()
        } else {
            requireBinding().viewAiLoading.hideProgress()
            // A failed state resets the progress to 0 and builds the dialog once per failure.
            if (state.isFailed()) {
                requireBinding().viewAiLoading.setProgress(0)
                if (!failedDialogShown) {
                    failedDialogShown = true
                    buildDownloadFailedDialog()
                }
            }
        }
    }

    override fun getFeatureNClick(): EPNClickEvent {
        return viewModel.createClickLog()
    }

    override fun findCommonUi(commonUI: EditCommonUI): View? {
        return when (commonUI) {
            // Only ORIGINAL and LOADING map to views here; every other common UI returns null.
            EditCommonUI.ORIGINAL -> requireBinding().btnOriginal
            EditCommonUI.LOADING -> requireBinding().viewAiLoading
            else -> null
        }
    }

    /**
     * view binding
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentEditPhotoToolsDslrBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    /**
     * Throws IllegalArgumentException before onCreateView or after onDestroyView, when binding is
     * null.
     */
    private fun requireBinding() = binding ?: throw IllegalArgumentException("Required value was null.")

    /**
     * Snapshot info carries empty DSLR extra data, and its completion exits the feature through
     * onRetryFinished.
     */
    override suspend fun awaitSnapshotFeature(isVip: Boolean): EPSnapshotViewModel.Info {
        return EPSnapshotViewModel.Info(
            extraData = DSLRExtraData(),
            pushType = CommandPushDetailType.DSLR,
            nClickData = createNClickData(),
            complete = { onRetryFinished() }
        )
    }

    override val transition: StateFlow<Boolean>
        get() = viewModel.transition

    /**
     * The loading state exposed to the host is the view model's preparedFlow.
     */
    override val loadingState: StateFlow<Boolean>
        get() = viewModel.preparedFlow

    /**
     * The feature container is the only view used for transitions.
     */
    override fun getTransitionViews(): List<View> {
        return listOf(
            requireBinding().containerFeature
        )
    }

}
