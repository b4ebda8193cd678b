/*
 * Runs a face-ratio editing screen made of a horizontal menu of face-ratio items, a seek bar for
 * the selected item's value, and a face guide that reports detected faces. ControllerLazy switches
 * the photo editor's distortion path on when the feature starts and off when it ends. Once the
 * controller is ready, the fragment waits under a loading indicator for a first face detection
 * result. The view model is the hub: menu clicks, seek bar moves and scheme input go into it, and
 * its flows drive the controller, scroll the list and update the seek bar and the original button.
 * View work goes through a nullable binding that exists only between onCreateView and
 * onDestroyView.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.faceratio

import com.linecorp.sodacam.android.ep.nclick.EPNClickEvent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.linecorp.kuru.layer.CommandPushDetailType
import com.linecorp.sodacam.android.ep.ControllerLazy
import com.linecorp.sodacam.android.ep.EPTwoDepthFragment
import com.linecorp.sodacam.android.ep.common.face.FaceDetectContent
import com.linecorp.sodacam.android.ep.common.face.FaceGuideController
import com.linecorp.sodacam.android.ep.list.EditDefaultDecoration
import com.linecorp.sodacam.android.ep.model.EditCommonUI
import com.linecorp.sodacam.android.ep.nclick.NClickFeature
import com.linecorp.sodacam.android.ep.photo.EPSnapshotViewModel
import com.linecorp.sodacam.android.ep.photo.model.FaceDetectedState
import com.linecorp.sodacam.android.ep.photo.portrait.feature.faceratio.list.EPFaceRatioAdapter
import com.linecorp.sodacam.android.extension.collectWithInit
import com.linecorp.sodacam.android.infra.widget.CenterLayoutManager
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar
import com.linecorp.sodacam.android.sodacam.databinding.FragmentEditPhotoPortraitFaceratioBinding
import com.fendezo.baobab.editor.image.layer.NonTemplateOriginFeatureExtraData
import com.fendezo.common.beauty.domain.BeautyResources
import com.fendezo.soda.android.R
import com.fendezo.workbag.extension.launchWhenStarted
import com.fendezo.workbag.extension.repeatOnStarted
import kotlinx.coroutines.rx2.await as c
import kotlinx.coroutines.rx2.awaitFirstOrDefault as e
import unnamed.AnalyticsLogger
import unnamed.ControllerCallback
import unnamed.EditControllerProvider
import unnamed.EditFaceDetected
import unnamed.EPFaceRatio
import unnamed.EPFaceRatioListener
import unnamed.FaceDetectListener
import unnamed.EventSignal as FaceDetectResult
import unnamed.FaceRatioScheme
import unnamed.FragmentFactoryProvider
import com.linecorp.sodacam.android.ep.photo.portrait.feature.skintone.FragmentOwnerProvider
import unnamed.MapUtils2
import unnamed.PairFactory
import unnamed.FaceBeautyController as PhotoEditor
import unnamed.ScrollEvent
import unnamed.createFaceDetectHelperLazy
import unnamed.scrollToPositionSafe
import unnamed.setOnSingleClickListener

internal class EPFaceRatioFragment : EPTwoDepthFragment() {
    private var binding: FragmentEditPhotoPortraitFaceratioBinding? = null
    /**
     * Throws if used outside the view lifecycle, so callbacks that can run after the view is gone
     * read the nullable binding instead.
     */
    private val requireBinding get() = binding ?: throw IllegalArgumentException("Required value was null.")

    /**
     * The layout providers are lambdas, so the binding is read when the helper needs a view, not
     * when this property is declared.
     */
    private val faceDetectHelper: FaceGuideController by createFaceDetectHelperLazy(
        faceGuideLayoutProvider = { requireBinding.faceGuideLayout },
        bannerContainerProvider = { requireBinding.containerBanner },
        faceDetectContent = FaceDetectContent.BEAUTY,
        listener = object : FaceDetectListener {
            // An empty track list maps to NotDetected; for example, three track ids map to
            // Detected with a count of 3.
            override fun onFaceIds(trackIdList: List<Int>) {
                viewModel.setFaceDetected(
                    if (trackIdList.isEmpty()) EditFaceDetected(FaceDetectedState.NotDetected)
                    else EditFaceDetected(FaceDetectedState.Detected, trackIdList.size)
                )
            }

            // Only a tap resets the preview zoom to its default scale; focus changes not made by
            // tap keep the current zoom.
            override fun onFocusChanged(id: Int, viaTap: Boolean) {
                if (viaTap) previewZoomViewModel.showScaleDefault()
                viewModel.setFocusedTrackId(id)
            }
        }
    )

    /**
     * The factory reads controller, which resolves controllerLazy when the view model is first
     * created.
     */
    private val viewModel: EPFaceRatioViewModel by viewModels { EPFaceRatioViewModel.factory(controller) }

    private val beautyResourceHelper by lazy { BeautyResources(requireContext()) }

    private val controllerLazy = ControllerLazy(
        FragmentOwnerProvider(this),
        EditControllerProvider(this),
        FragmentFactoryProvider(this),
        object : ControllerCallback<PhotoEditor> {
            // Engine enable, stop and distortion enable happen in this order, then the call
            // suspends until the Rx result of createModel arrives; featureOff undoes these steps
            // in reverse and re-renders.
            override suspend fun featureOn(controller: PhotoEditor) {
                controller.setEngineEnabled(true)
                controller.onStop()
                controller.enableDistortion()
                controller.createModel().c()
            }

            override fun featureOff(controller: PhotoEditor) {
                controller.disableDistortion()
                controller.onStart()
                controller.setEngineEnabled(false)
                controller.renderContent()
            }
        }, { featureControllerOwner.photoEditor })

    /**
     * Re-reads controllerLazy.value on each access rather than caching it here.
     */
    private val controller get() = controllerLazy.value

    /**
     * The adapter belongs to the fragment, so it outlives each view; onDestroyView detaches it
     * from the RecyclerView.
     */
    private val adapter = EPFaceRatioAdapter(object : EPFaceRatioListener {
        override fun onMenuSelect(item: EPFaceRatio, position: Int) {
            AnalyticsLogger.logEvent(
                "edit",
                "faceratio",
                "menuSelect",
                MapUtils2.singleMap(PairFactory.create("Distortion_menu", item.beautyKeyName)))

            // Selection and scrolling happen before the item's name tooltip is shown.
            handleMenuSelect(item, position)
            showText(beautyResourceHelper.getTextByScp(item.beauty))
        }

        // Per-item selected and modified state comes straight from the view model.
        override fun observeSelected(item: EPFaceRatio) = viewModel.observeSelected(item)
        override fun observeModified(item: EPFaceRatio) = viewModel.observeModified(item)
    })

    /**
     * join makes this suspend until the face data is applied; if the detection stream completes
     * without emitting, an empty result is used.
     */
    override suspend fun onReadyController() {
        loadingUiHandler.launchWithLoading {
            // Waits for the first face detection result, falling back to an empty one
            faceDetectHelper.setFaceData(controller.faceDetectEvents.e(FaceDetectResult.empty()))
        }.join()
    }

    override fun processScheme(schemeData: String) {
        val scheme = FaceRatioScheme(schemeData)
        // A scheme without a face ratio passes an empty key name to the view model.
        viewModel.selectByKeyName(scheme.getFaceRatio().orEmpty())
    }

    override fun setUpCollectEvent() {
        // Each value event is run against the controller; collection pauses while the view is
        // below STARTED.
        viewLifecycleOwner.repeatOnStarted {
            viewModel.valueFlow.collect { it.run(controller) }
        }
        viewLifecycleOwner.repeatOnStarted {
            viewModel.selectionFlow.collect {
                // Only Scroll events are handled here.
                when (it) {
                    is ScrollEvent.Scroll -> scrollItemEvent(it.item)
                }
            }
        }
    }

    override fun setUpCollectState() {
        viewLifecycleOwner.repeatOnStarted {
            // Hidden categories hide the seek bar, and centered categories use the CENTER offset;
            // the level text is hidden only for a disabled config on a non-init emission.
            viewModel.selectedItemState.collectWithInit { config, init ->
                requireBinding.seekBar.isVisible = !config.category.isHidden
                requireBinding.seekBar.apply {
                    setOffsetType(
                        if (config.category.isCenter) SodaPowerSeekBar.OffsetType.CENTER
                        else SodaPowerSeekBar.OffsetType.DEFAULT
                    )
                    setDefaultSnowValue(config.category.defaultValue)
                    snowValue = viewModel.getValue(config)
                    if (!config.isEnabled && !init) hideLevelText(true)
                }
            }
        }
        viewLifecycleOwner.repeatOnStarted {
            // The original button is enabled only while the view model reports a modification.
            viewModel.modifiedState.collect { requireBinding.btnOriginal.isEnabled = it }
        }
    }

    /**
     * Close dismisses the feature without applying it, while confirm applies it.
     */
    override fun onFeatureStart() {
        requireBinding.btnClose.setOnSingleClickListener { onDismissFeature() }
        requireBinding.btnConfirm.setOnSingleClickListener { applyFeature() }
    }

    /**
     * Loading follows focus changes, and the transition follows the modified state.
     */
    override val loadingState get() = viewModel.focusChangesState
    override val transition get() = viewModel.modifiedState
    override fun getTransitionViews(): List<View> = listOf(requireBinding.containerFeature)
    override fun getFeatureNClick(): EPNClickEvent =
        viewModel.createSummary(requireBinding.faceGuideLayout.faceGuideView.getFaceIdsBySizeDesc()).toEPNClickEvent()
    override fun findCommonUi(commonUI: EditCommonUI): View? = when (commonUI) {
        EditCommonUI.ORIGINAL -> requireBinding.btnOriginal
        EditCommonUI.LOADING -> requireBinding.viewLoading
        else -> null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentEditPhotoPortraitFaceratioBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    /**
     * The adapter is detached before the binding is cleared, because requireBinding fails once
     * binding is null.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        requireBinding.listMenu.adapter = null
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpSeekBar()
        setUpMenuList()
    }

    private fun setUpSeekBar() {
        requireBinding.seekBar.apply {
            setSeekbarType(SodaPowerSeekBar.SeekBarType.EP_WHITE)
            setOnSeekBarChangeListener(object : SodaPowerSeekBar.OnSeekBarChangeListener {
                // Every progress change pushes the value live; the final value is pushed again on
                // release with the extra flag set.
                override fun onProgressChanged(seekBar: SodaPowerSeekBar, progress: Int, fromUser: Boolean) {
                    viewModel.updateSnowValue(seekBar.snowValue)
                }

                override fun onStartTrackingTouch(seekBar: SodaPowerSeekBar) {
                    // Starting a drag dismisses the face guide tooltip so it does not cover the
                    // preview.
                    faceDetectHelper.dismissTooltip()
                }

                override fun onStopTrackingTouch(seekBar: SodaPowerSeekBar) {
                    viewModel.updateSnowValue(seekBar.snowValue, true)
                }
            })
        }
    }

    private fun showText(text: CharSequence) {
        requireBinding.tooltipNameTextView.apply {
            setText(text)
            // The view starts invisible and is revealed by the fade-in animation.
            isInvisible = true
            startAnimation(AnimationUtils.loadAnimation(this@EPFaceRatioFragment.context, R.anim.beauty_fade_in))
        }
    }

    private fun handleMenuSelect(item: EPFaceRatio, position: Int) {
        viewModel.setSelectedItem(item)
        // The selection goes into the view model first, and the list then scrolls to the clicked
        // position.
        requireBinding.listMenu.scrollToPositionSafe(position)
    }

    private fun scrollItemEvent(item: EPFaceRatio) {
        // Does nothing when the view is already gone.
        binding?.listMenu?.let { listView ->
            viewLifecycleOwner.launchWhenStarted {
                // The list is requested again on each attempt, so a retried call works with the
                // latest list.
                val list = viewModel.requestFaceRatioList()
                // Retry later while the list has not been laid out yet
                if (listView.width == 0 || listView.height == 0) {
                    // Until the list has a size, this reposts itself every 100 ms; a list of zero
                    // width or height is retried rather than scrolled.
                    listView.postDelayed({ scrollItemEvent(item) }, 100)
                } else {
                    // The scroll runs in the commit callback, after the new list is applied, so
                    // indexOf sees the submitted items; binding is read again because the view may
                    // have been destroyed meanwhile.
                    adapter.submitList(list) {
                        val index = adapter.indexOf(item)
                        binding?.listMenu?.scrollToPositionSafe(index)
                    }
                }
            }
        }
    }

    private fun setUpMenuList() {
        // The menu items load asynchronously once the view is started, while the adapter, layout
        // manager and decoration are attached right away.
        viewLifecycleOwner.launchWhenStarted {
            adapter.submitList(viewModel.requestFaceRatioList())
        }
        val listMenu = requireBinding
            .listMenu
        listMenu.adapter = adapter
        listMenu.layoutManager = CenterLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        listMenu.addItemDecoration(EditDefaultDecoration())
    }

    /**
     * Builds the snapshot from face-ratio extra data carrying the VIP flag, and exits the feature
     * when the snapshot completes.
     */
    override suspend fun awaitSnapshotFeature(isVip: Boolean): EPSnapshotViewModel.Info {
        val data = CommandPushDetailType.FACE_RATIO.run {
            NonTemplateOriginFeatureExtraData(arg).apply { this.isVip = isVip }
        }
        return EPSnapshotViewModel.Info(data, CommandPushDetailType.FACE_RATIO, createNClickData(), complete = { exitFeature() })
    }
}
