/*
 * Runs an HD skin edit on the current photo. When the edit controller is ready it waits for a face
 * detection result, then either shows a no-face tooltip and sets the state to FAILED or sends the
 * saved image path to the view model for processing. The view model's state flow drives the
 * loading overlay and the seek bar, its event flow is applied to the controller, and its error
 * flow goes either to a network alert or to the tooltip. The binding exists only between
 * onCreateView and onDestroyView. A snapshot packs the VIP flag and the current intensity into
 * AiSkinExtraData and exits the feature when it completes.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.hdskin

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import com.linecorp.kuru.layer.CommandPushDetailType
import com.linecorp.sodacam.android.ep.EPTwoDepthFragment
import com.linecorp.sodacam.android.ep.model.EPApiError
import com.linecorp.sodacam.android.ep.model.EditCommonUI
import com.linecorp.sodacam.android.ep.nclick.EPNClickEvent
import com.linecorp.sodacam.android.ep.photo.EPSnapshotViewModel
import com.linecorp.sodacam.android.ep.photo.portrait.feature.hdskin.model.EPHDSkinState
import com.linecorp.sodacam.android.extension.collectWithInit
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar
import com.linecorp.sodacam.android.sodacam.databinding.FragmentEditPhotoPortraitHdskinBinding
import com.linecorp.sodacam.android.utils.CustomAlertDialog
import com.fendezo.baobab.editor.image.layer.AiSkinExtraData
import com.fendezo.soda.android.R
import com.fendezo.workbag.extension.repeatOnStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.rx2.awaitFirstOrDefault
import unnamed.AiSkinEditController as AiSkinController
import unnamed.controllerLazy
import unnamed.EditTextTooltipPresenter
import unnamed.textTooltipUiHandler
import unnamed.ErrorInfo as EnhanceErrorType
import unnamed.ErrorEvent
import unnamed.EventSignal as FaceDetectResult
import unnamed.ResourceUtils
import unnamed.setOnSingleClickListener as setOnSafeClickListener

class EPHDSkinFragment : EPTwoDepthFragment() {

    private val viewModel: EPHDSkinViewModel by viewModels { EPHDSkinViewModel.createFactory() }
    /**
     * The tooltip view is read through the binding on each call, so it throws if the presenter
     * touches it while no view exists.
     */
    private val tooltipController: EditTextTooltipPresenter by textTooltipUiHandler(getTextTooltip = { binding.textTooltip }) {
        setReady(false)
    }
    private val controller: AiSkinController by controllerLazy<AiSkinController> { this.featureControllerOwner.aiSkinController }
    private var _binding: FragmentEditPhotoPortraitHdskinBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because _binding is null then.
     */
    private val binding: FragmentEditPhotoPortraitHdskinBinding
        get() = requireNotNull(_binding)

    override fun getTransitionViews(): List<View> =
        listOf(binding.containerFeature)

    override suspend fun onReadyController() {
        tooltipController.setReady(true)
        // If the Rx source completes without emitting, the empty result is used, so the no-face
        // branch also covers a detection that never produces a value.
        val result = controller.getDetectResult().awaitFirstOrDefault(FaceDetectResult.empty())
        if (result.isEmpty()) {
            binding.textTooltip.showResource(R.string.edit_video_reshape_noface_tooltip)
            viewModel.setState(EPHDSkinState.FAILED)
        } else {
            startEdit()
        }
    }

    override fun setUpCollectEvent() {
        // Each collector needs its own repeatOnStarted block, because collect suspends and a
        // second collector in the same block would never start.
        viewLifecycleOwner.repeatOnStarted {
            viewModel.eventFlow.collect {
                it.apply(controller)
            }
        }
        viewLifecycleOwner.repeatOnStarted {
            viewModel.errorFlow.collect { event ->
                when (event) {
                    is ErrorEvent.Failure -> handleError(event.error)
                }
            }
        }
    }

    override fun setUpCollectState() {
        // Only the value argument is used, so a value of 42 shows the loading string, a line break
        // and " 42%".
        binding.aiLoading.setTextListener { start, total, value ->
            ResourceUtils.getString(R.string.edit_hdskin_loading) + "\n ${value}%"
        }

        viewLifecycleOwner.repeatOnStarted {
            viewModel.state.collectWithInit { state, withInit ->
                val isSuccess = state.isSuccess
                binding.seekBar.visibility = if (isSuccess) View.VISIBLE else View.GONE
                // Level text is switched on only for emissions not flagged withInit, so an initial
                // success state shows the bar without this call.
                if (isSuccess && !withInit) {
                    binding.seekBar.setShowLevelText(true)
                }
                // Loading is checked before success, so a state that is both loading and
                // successful shows the overlay rather than finishing it.
                if (state.isLoading) {
                    binding.aiLoading.show()
                    // Restarts the overlay's progress animation from 0 to 100 on every loading
                    // emission.
                    binding.aiLoading.animateTo(0, 100, 10f)
                } else if (state.isSuccess) {
                    binding.aiLoading.finish()
                } else {
                    binding.aiLoading.hide()
                }
            }
        }
    }

    private fun handleError(error: EnhanceErrorType) {
        // Only the two network errors open a non-cancelable alert, and dismissing it leaves the
        // feature; every other error goes to the tooltip presenter.
        when (error) {
            is EPApiError.NetworkError,
            is EPApiError.NetworkConnectError -> {
                // 해당 에러만 알럿을 보여주도록 처리
                CustomAlertDialog.Builder(context as FragmentActivity)
                    .setContentRes(R.string.alert_network_error)
                    .setPositiveButton(R.string.common_ok, ::onAlertOk)
                    .setCancelable2(false)
                    .setBlackTheme(false)
                    .setOnDismissListener(::onAlertDismiss)
                    .show()
            }
            else -> {
                tooltipController.send(error)
            }
        }
    }

    /**
     * OK does nothing by itself; leaving the feature happens in the dismiss listener.
     */
    private fun onAlertOk(dialog: DialogInterface, which: Int) {}
    private fun onAlertDismiss(dialog: DialogInterface) {
        onDismissFeature()
    }

    private fun startEdit() {
        // The path is read from photoSaveManager at the moment the request starts.
        val file = photoSaveManager.imagePath
        viewModel.requestHDSkin(file)
    }

    override fun onFeatureStart() {
        binding.aiLoading.setCancelListener(::onCancelClick)
        binding.btnClose.setOnSafeClickListener { onCloseClick(it) }
        binding.btnConfirm.setOnSafeClickListener { onConfirmClick(it) }
    }

    private fun onConfirmClick(view: View) {
        applyFeature()
    }

    private fun onCancelClick() {
        // The request is cancelled before the feature exits.
        viewModel.cancelRequest()
        exitFeature()
    }

    private fun onCloseClick(view: View) {
        onDismissFeature()
    }

    private fun setUpSeekBar() {
        binding.seekBar.apply {
            setSeekbarType(SodaPowerSeekBar.SeekBarType.EDIT)

            setOnSeekBarChangeListener(object : SodaPowerSeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SodaPowerSeekBar, progress: Int, fromUser: Boolean) {
                    // The view model receives the bar's float snowValue, not the integer progress
                    // argument.
                    viewModel.setIntensity(seekBar.snowValue)
                }
            })
            // The default and the starting value are both 0.5, so the bar opens at its default
            // position.
            setDefaultSnowValue(0.5f)
            snowValue = 0.5f
            setShowLevelText(true)
        }
    }

    override val originalState: StateFlow<Boolean>
        get() = viewModel.isModified

    override fun findCommonUi(commonUI: EditCommonUI): View? {
        return when (commonUI) {
            // ORIGINAL is the only common UI element this screen supplies; every other element
            // gets null.
            EditCommonUI.ORIGINAL -> binding.btnOriginal
            else -> null
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout is inflated without attaching it to the container, and its root view is
        // returned to the fragment.
        return FragmentEditPhotoPortraitHdskinBinding.inflate(inflater, container, false).let {
            _binding = it
            binding.root
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setUpSeekBar()
    }

    override fun getFeatureNClick(): EPNClickEvent {
        return viewModel.getNClickParams()
    }

    override suspend fun awaitSnapshotFeature(isVip: Boolean): EPSnapshotViewModel.Info = EPSnapshotViewModel.Info(
        extraData = AiSkinExtraData().apply {
            this.isVip = isVip
            // The view model's intensity is converted to Float for the layer data.
            intensity = viewModel.intensity.value.toFloat()
        },
        pushType = CommandPushDetailType.AISKIN,
        nClickData = createNClickData(),
        complete = ::runPostSnapshot
    )

    private fun runPostSnapshot() {
        exitFeature()
    }

    override val loadingState: StateFlow<Boolean>
        get() = viewModel.isSuccess
}
