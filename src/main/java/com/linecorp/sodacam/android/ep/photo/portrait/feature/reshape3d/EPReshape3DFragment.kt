/*
 * Runs the 3D face reshape editing screen: a horizontal menu of reshape items, a strength seek bar
 * and face selection, all backed by a photo editor controller. The view model is built from that
 * controller and holds the selected item, per-item values and enabled flags. The fragment collects
 * the view model's state flows to drive the seek bar and the original button, and its event flows
 * to run controller commands and scroll the menu. Face tracking results go from the face helper
 * into the view model, and seek bar drags go back to it as value updates. The controller is
 * switched on with face modes before it starts and switched off in reverse, and face data is
 * loaded once the controller is ready.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape3d

import com.linecorp.sodacam.android.ep.nclick.EPNClickEvent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.linecorp.kuru.layer.CommandPushDetailType
import com.linecorp.sodacam.android.ep.ControllerLazy
import com.linecorp.sodacam.android.ep.EPTwoDepthFragment
import com.linecorp.sodacam.android.ep.common.face.FaceDetectContent
import com.linecorp.sodacam.android.ep.list.EditDefaultDecoration
import com.linecorp.sodacam.android.ep.model.EPSchemeMode
import com.linecorp.sodacam.android.ep.model.EditCommonUI
import com.linecorp.sodacam.android.ep.photo.EPSnapshotViewModel
import com.linecorp.sodacam.android.ep.photo.model.FaceDetectedState
import com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape3d.list.EPReshape3DAdapter
import com.linecorp.sodacam.android.extension.collectWithInit
import com.linecorp.sodacam.android.infra.widget.CenterLayoutManager
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar
import com.linecorp.sodacam.android.sodacam.databinding.FragmentEditPhotoPortraitReshape3dBinding
import com.fendezo.baobab.editor.image.layer.NonTemplateOriginFeatureExtraData
import com.fendezo.common.beauty.domain.BeautyResources as BeautyResourceHelper
import com.fendezo.soda.android.R
import com.fendezo.workbag.extension.launchWhenStarted
import com.fendezo.workbag.extension.repeatOnStarted
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.rx2.await as c
import kotlinx.coroutines.rx2.awaitFirstOrDefault as e
import unnamed.AnalyticsLogger
import unnamed.ControllerEvent
import unnamed.ControllerCallback as ControllerHandler
import unnamed.FaceDetectListener
import unnamed.EventSignal as FaceDetectResult
import unnamed.EditFaceDetected as FaceDetectedInfo
import unnamed.FaceBeautyController as FeatureController
import unnamed.PresetFlowSource as MenuItemListener
import unnamed.ReshapeQuery as Reshape3DMenuItem
import unnamed.Reshape3DScheme
import unnamed.Reshape3DUiEvent
import unnamed.click
import unnamed.lazyFace
import unnamed.smoothScrollToNearest
import com.linecorp.sodacam.android.ep.photo.portrait.feature.skintone.FragmentOwnerProvider
import unnamed.EditControllerProvider
import unnamed.FragmentFactoryProvider

/**
 * The binding exists only between onCreateView and onDestroyView, so every member that reads
 * binding must run inside that window.
 */
class EPReshape3DFragment : EPTwoDepthFragment() {
    private var _binding: FragmentEditPhotoPortraitReshape3dBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView; code that may run after the view
     * is gone reads _binding instead, as scrollItemEvent does.
     */
    private val binding get() = requireNotNull(_binding)
    /**
     * The factory needs the controller, so the view model and the controller are both resolved
     * lazily, on first access rather than at construction.
     */
    private val viewModel by viewModels<EPReshape3DViewModel> { createViewModelFactory() }
    /**
     * The layout providers are lambdas, so binding is looked up only when the helper needs those
     * views, not when the fragment is created.
     */
    private val faceHelper by lazyFace(
        faceGuideLayoutProvider = { binding.faceGuideLayout },
        bannerContainerProvider = { binding.frameContainer },
        faceDetectContent = FaceDetectContent.BEAUTY,
        listener = object : FaceDetectListener {
            override fun onTrackIdsChanged(trackIdList: List<Int>) {
                // An empty track list maps to NotDetected; otherwise the state is Detected with
                // the count, so three tracked faces give Detected with 3.
                val info = if (trackIdList.isEmpty()) {
                    FaceDetectedInfo(FaceDetectedState.NotDetected)
                } else {
                    FaceDetectedInfo(FaceDetectedState.Detected, trackIdList.size)
                }
                viewModel.setFaceDetectedInfo(info)
            }

            override fun onFaceSelected(
                faceIndex: Int,
                fromUser: Boolean
            ) {
                // Only a face picked by the user resets the preview zoom; a selection made in code
                // keeps the current zoom.
                if (fromUser) {
                    previewZoomViewModel.resetZoom()
                }
                viewModel.selectTrack(faceIndex)
            }
        }
    )
    /**
     * Lazy because requireContext fails until the fragment is attached.
     */
    private val beautyResourceHelper by lazy { BeautyResourceHelper(requireContext()) }
    private val controller: FeatureController by ControllerLazy(
        FragmentOwnerProvider(this),
        EditControllerProvider(this),
        FragmentFactoryProvider(this),
        object : ControllerHandler<FeatureController> {
            // Face mode, its parameters and supported modes are set before start, and start is
            // awaited, so featureOn returns only after the controller has started.
            override suspend fun featureOn(controller: FeatureController) {
                controller.setFaceMode()
                controller.setFaceModeParam()
                controller.setFaceSupportedMode()
                controller.isOtherLayerTouchable = true
                controller.start().c()
            }

            // Undoes featureOn in reverse: stops, clears state and supported modes, turns off
            // touches for other layers and returns to auto draw mode.
            override fun featureOff(controller: FeatureController) {
                controller.stop()
                controller.clear()
                controller.clearSupportedMode()
                controller.isOtherLayerTouchable = false
                controller.autoDrawMode()
            }
        }
    ) { featureControllerOwner.photoEditor }

    /**
     * Created with the fragment, so one adapter outlives each view; onDestroyView detaches it from
     * the RecyclerView.
     */
    private val menuAdapter =
        EPReshape3DAdapter(
            object : MenuItemListener {
                override fun load(item: Reshape3DMenuItem): Flow<*> = viewModel.load(item)
                override fun observe(item: Reshape3DMenuItem): Flow<*> = viewModel.observe(item)
                // A tap logs the menu selection with its menu id, selects and scrolls to the item,
                // then fades in the item's name as a hint.
                override fun update(
                    item: Reshape3DMenuItem,
                    position: Int
                ) {
                    AnalyticsLogger.sendEvent(
                        "edit", "distortion3d", "menuSelect", mapOf(
                            "Distortion_menu" to item.menuId,
                            "MT" to "photo",
                        )
                    )
                    selectAndScrollTo(item, position)
                    showHintText(beautyResourceHelper.getTextByScp(item.nameScp))
                }
            }
        )

    override fun processScheme(schemeData: String) {
        // Picks the target item: a non-empty menu id must match exactly, a default scheme picks
        // none, otherwise the first item the scheme matches is taken; any miss falls back to the
        // empty item. For example, menu id "abc" with no item "abc" gives the empty item.
        val scheme = Reshape3DScheme(schemeData)
        viewLifecycleOwner.launchWhenStarted {
            val items = viewModel.requestReshape3DList()

            val item = when {
                scheme.menuId.length > 0 -> {
                    items.firstOrNull {
                        it.menuId == scheme.menuId
                    }
                }
                scheme.isDefault -> null
                else -> {
                    items.firstOrNull {
                        scheme.matches(it.menuId)
                    }
                }
            } ?: Reshape3DMenuItem.empty

            // The controller-ready mode is applied before the strength is set, and the item's
            // strength is set with null as its second argument.
            applySchemeMode(EPSchemeMode.READY_CONTROLLER)
            viewModel.setItemStrength(item, null)
        }
    }

    override fun setUpCollectEvent() {
        // Each collector runs only while the view is started and restarts on every start, so
        // events emitted while stopped are not handled here.
        viewLifecycleOwner.repeatOnStarted {
            viewModel.controllerEvent().collect(ControllerEventCollector())
        }
        viewLifecycleOwner.repeatOnStarted {
            viewModel.uiEvent().collect(ScrollEventCollector())
        }
    }

    override fun setUpCollectState() {
        viewLifecycleOwner.repeatOnStarted {
            // collectWithInit marks the first emission; the seek bar is reset only for later
            // emissions not caused by the user, so the first emission and user drags leave it as
            // set.
            viewModel.seekBarState().collectWithInit { state, init ->
                binding.seekBar.isVisible = state.menu.isSeekBarHidden.not()
                // Center-based items measure the offset from the middle of the bar; all others use
                // the default offset.
                binding.seekBar.setOffsetType(
                    if (state.menu.isCenterBased) {
                        SodaPowerSeekBar.OffsetType.CENTER
                    } else {
                        SodaPowerSeekBar.OffsetType.DEFAULT
                    }
                )

                binding.seekBar.setDefaultSnowValue(state.menu.defaultValue)
                // The shown value is derived by the view model from the stored values for the
                // current menu item.
                binding.seekBar.snowValue = viewModel.getSnowValue(state.values, state.menu)
                if (state.isFromUser.not() && init.not()) {
                    binding.seekBar.reset(true)
                }
            }
        }
        viewLifecycleOwner.repeatOnStarted {
            viewModel.originalEnabled().collect(EnabledStateCollector())
        }
    }

    override fun onFeatureStart() {
        // Click handlers are bound when the feature starts, not when the view is created.
        binding.btnClose.click { handleCloseClick(it) }
        binding.btnConfirm.click { handleConfirmClick(it) }
    }

    override fun confirmEnabledFlow() = viewModel.confirmEnabled()

    override fun getFeatureNClick(): EPNClickEvent =
        viewModel.buildUsedValues(binding.faceGuideLayout.faceGuideView.getFaceIdsBySizeDesc())

    override fun findCommonUi(commonUI: EditCommonUI): View? {
        // Only the original button and the loading view are supplied; every other common UI
        // returns null.
        return when (commonUI) {
            EditCommonUI.ORIGINAL -> binding.btnOriginal
            EditCommonUI.LOADING -> binding.viewLoading
            else -> null
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentEditPhotoPortraitReshape3dBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter is detached before the binding is dropped so the RecyclerView does not keep
        // menuAdapter after the view is gone.
        binding.recyclerView.adapter = null
        _binding = null
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        setUpSeekBar()
        setUpMenuList()
    }

    /** A changed 3D reshape (a VIP menu) is VIP content in use: the editor's subscription gate reads it. */
    override fun usedVipContentFlow(): kotlinx.coroutines.flow.StateFlow<Boolean> = viewModel.getUsedVipContent()

    /**
     * Builds the snapshot info from the BEAUTY3D push type and its argument, sets the VIP flag,
     * and attaches exitFeature as the closing action.
     */
    override suspend fun awaitSnapshotFeature(isVip: Boolean): EPSnapshotViewModel.Info {
        val type = CommandPushDetailType.BEAUTY3D
        val args = NonTemplateOriginFeatureExtraData(
            type.arg
        ).apply {
            this.isVip = isVip
        }
        return EPSnapshotViewModel.Info(
            args,
            type,
            createNClickData(),
        ) { exitFeature() }
    }

    override fun originalEnabledFlow() = viewModel.originalEnabled()

    override val featureLayerTouchableContainers
        get() = listOf(binding.containerFeature)

    override suspend fun onReadyController() {
        // Shows loading while waiting for the first face detect event, falling back to an empty
        // result if the stream ends first; join makes this return only after the face data is set.
        loadingUiHandler.launchWithLoading {
            faceHelper.setFaceData(controller.faceDetectEvents.e(FaceDetectResult.empty())!!)
        }.join()
    }

    private inner class ControllerEventCollector : FlowCollector<ControllerEvent> {
        override suspend fun emit(value: ControllerEvent) {
            // Each controller event runs against this fragment's controller, so the view model
            // sends commands without holding the controller call itself.
            value.execute(controller)
        }
    }

    private inner class ScrollEventCollector : FlowCollector<Reshape3DUiEvent> {
        override suspend fun emit(value: Reshape3DUiEvent) {
            // ScrollToItem is the only event handled.
            when (value) {
                is Reshape3DUiEvent.ScrollToItem -> scrollItemEvent(value.item)
            }
        }
    }

    private inner class EnabledStateCollector : FlowCollector<Boolean> {
        override suspend fun emit(value: Boolean) {
            // Follows the view model's enabled flag for the original button.
            binding.btnOriginal.isEnabled = value
        }
    }

    private fun createViewModelFactory() = EPReshape3DViewModel.createFactory(controller)

    private fun handleCloseClick(view: View) = exitFeature()

    private fun handleConfirmClick(view: View) = onDismissFeature()

    private fun setUpSeekBar() {
        binding.seekBar.setSeekbarType(SodaPowerSeekBar.SeekBarType.EP_WHITE)
        binding.seekBar.setOnSeekBarChangeListener(
            object : SodaPowerSeekBar.OnSeekBarChangeListener {
                // Touch start tells the face helper that an adjustment began; values then flow to
                // the view model on each change.
                override fun onStartTrackingTouch(seekBar: SodaPowerSeekBar) {
                    faceHelper.onAdjustStart()
                }

                override fun onProgressChanged(
                    seekBar: SodaPowerSeekBar,
                    progress: Int,
                    fromUser: Boolean
                ) {
                    viewModel.updateSnowValue(
                        seekBar.snowValue,
                    )
                }

                override fun onStopTrackingTouch(seekBar: SodaPowerSeekBar) {
                    // The final value is sent again when the drag ends, with true as the second
                    // argument.
                    viewModel.updateSnowValue(
                        seekBar.snowValue,
                        true,
                    )
                }
            }
        )
    }

    private fun setUpMenuList() {
        // The list is submitted and its first item selected once the view is started; an empty
        // list selects nothing. The RecyclerView setup below runs at once, so the adapter is
        // attached before items arrive.
        viewLifecycleOwner.launchWhenStarted {
            val items = viewModel.requestReshape3DList()
            menuAdapter.submitList(items)
            items.firstOrNull()?.let {
                viewModel.setSelectedItem(it)
            }
        }
        binding.recyclerView.run {
            adapter = menuAdapter
            layoutManager = CenterLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            addItemDecoration(EditDefaultDecoration())
        }
    }

    private fun selectAndScrollTo(
        item: Reshape3DMenuItem,
        position: Int
    ) {
        // Selection happens before the scroll, so the view model sees the new item while the list
        // is still moving.
        viewModel.setSelectedItem(item)
        binding.recyclerView.smoothScrollToNearest(position)
    }

    private fun scrollItemEvent(item: Reshape3DMenuItem) {
        // Reads _binding because this may run from a posted retry after the view is gone, and then
        // it returns quietly.
        val listView = _binding?.recyclerView ?: return
        viewLifecycleOwner.launchWhenStarted {
            val items = viewModel.requestReshape3DList()
            if (listView.width != 0 && listView.height != 0) {
                // The submitList callback runs after the list is applied, so indexOfItem looks the
                // item up in the new list.
                menuAdapter.submitList(items) {
                    menuAdapter.indexOfItem(item).also { index ->
                        _binding?.recyclerView?.smoothScrollToNearest(index)
                    }
                }
            } else {
                // Not laid out yet; retry once the list has a size.
                listView.post {
                    scrollItemEvent(item)
                }
            }
        }
    }

    /**
     * Sets the hint text and plays the fade-in animation on it.
     */
    private fun showHintText(text: CharSequence) {
        binding.textTooltip.text = text
        // Stays invisible; it is only drawn while the fade animation runs.
        binding.textTooltip.visibility = View.INVISIBLE
        binding.textTooltip.startAnimation(
            AnimationUtils.loadAnimation(
                context,
                R.anim.beauty_fade_in
            )
        )
    }
}
