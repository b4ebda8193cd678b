/*
 * Drives a face-angle editing screen made of a menu of angle presets, a strength seek bar and a
 * face-detection guide, all backed by EPFaceAngleViewModel. Face-detection callbacks pass the
 * detected state and the focused track into the view model, while menu clicks and seek-bar moves
 * pass the chosen angle and scale. The view model's selection events are collected and each one is
 * run against the FaceRotationController, and its scale state in turn reconfigures the seek bar.
 * The binding exists only between onCreateView and onDestroyView, so every requireBinding call
 * must fall inside that window.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.faceangle

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import com.linecorp.kuru.layer.CommandPushDetailType
import com.linecorp.sodacam.android.ep.ControllerLazy
import com.linecorp.sodacam.android.ep.EPPreviewZoomViewModel
import com.linecorp.sodacam.android.ep.EPTwoDepthFragment
import com.linecorp.sodacam.android.ep.common.face.FaceDetectContent
import com.linecorp.sodacam.android.ep.common.face.FaceDetectHandler
import com.linecorp.sodacam.android.ep.list.EditDefaultDecoration
import com.linecorp.sodacam.android.ep.model.EditCommonUI
import com.linecorp.sodacam.android.ep.nclick.EPNClickEvent as NClickParam
import com.linecorp.sodacam.android.ep.photo.EPSnapshotViewModel
import com.linecorp.sodacam.android.ep.photo.model.FaceDetectedState
import com.linecorp.sodacam.android.ep.photo.portrait.feature.faceangle.list.EPFaceAngleAdapter
import com.linecorp.sodacam.android.ep.photo.portrait.feature.faceangle.list.EPFaceAngleViewHolder
import com.linecorp.sodacam.android.ep.photo.portrait.feature.faceangle.model.EPFaceAngle
import com.linecorp.sodacam.android.extension.collectWithInit
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar
import com.linecorp.sodacam.android.sodacam.databinding.FragmentEditPhotoPortraitFaceangleBinding
import com.fendezo.baobab.editor.image.layer.NonTemplateOriginFeatureExtraData
import com.fendezo.workbag.extension.launchWhenStarted
import com.fendezo.workbag.extension.repeatOnStarted
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.rx2.awaitFirstOrDefault as e
import unnamed.AnalyticsLogger
import unnamed.DefaultControllerFactory
import unnamed.EditFaceDetected
import unnamed.FaceAngleScheme
import unnamed.FaceDetectContentListener
import unnamed.FaceDetectData
import unnamed.FaceRotationController
import unnamed.FragmentLifecycleProvider
import com.linecorp.sodacam.android.ep.photo.portrait.feature.skintone.FragmentOwnerProvider
import unnamed.FragmentScopeProvider
import unnamed.SharedControllerFactory
import unnamed.SharedEditController
import unnamed.lazyFaceDetectHandler
import unnamed.setOnSingleClickListener

class EPFaceAngleFragment : EPTwoDepthFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView; requireBinding throws
     * IllegalArgumentException whenever it is null.
     */
    private var binding: FragmentEditPhotoPortraitFaceangleBinding? = null

    /**
     * The view lambdas read the binding only when the handler calls them, so building this lazy
     * property before the view exists does not touch the binding.
     */
    private val faceDetectHandler: FaceDetectHandler by lazyFaceDetectHandler(
        faceGuideLayout = { requireBinding().faceGuideLayout },
        banner = { requireBinding().containerBanner },
        content = FaceDetectContent.BEAUTY,
        listener = object : FaceDetectContentListener {
            // An empty list maps to NotDetected; otherwise the count is kept, e.g. ids [3, 7] give
            // Detected with 2.
            override fun onFaceDetected(trackIdList: List<Int>) {
                viewModel.setDetected(
                    when {
                        trackIdList.isEmpty() -> EditFaceDetected(FaceDetectedState.NotDetected)
                        else -> EditFaceDetected(FaceDetectedState.Detected, trackIdList.size)
                    }
                )
            }

            override fun onFaceSelected(faceIndex: Int, needReset: Boolean) {
                // The preview zoom is reset before the new face index is focused.
                if (needReset) {
                    previewZoomViewModel.showScaleDefault()
                }
                viewModel.setFocusedTrackId(faceIndex)
            }
        }
    )

    private val viewModel: EPFaceAngleViewModel by viewModels()

    // The shared factory is only used when the controller type is the shared one.
    private val editController: FaceRotationController by ControllerLazy(
        FragmentOwnerProvider(this),
        FragmentLifecycleProvider(this),
        FragmentScopeProvider(this),
        if (FaceRotationController::class == SharedEditController::class) SharedControllerFactory() else DefaultControllerFactory(),
        { controllers().faceRotationController() }
    )

    /**
     * The adapter is a fragment field that outlives each view, which is why onDestroyView detaches
     * it from the list.
     */
    private val adapter = EPFaceAngleAdapter(
        object : EPFaceAngleViewHolder.Listener {
            override fun onClick(item: EPFaceAngle) {
                // The selection is logged with its keyName under "Distortion_menu" before the view
                // model is told.
                AnalyticsLogger.sendEvent(
                    "edit", "faceangle", "menuSelect",
                    mapOf(
                        "Distortion_menu" to item.keyName
                    )
                )

                viewModel.selectAngle(item)
            }

            // Each view holder gets its animation and selection flows per item from the view
            // model.
            override fun animationState(item: EPFaceAngle): Flow<*> {
                return viewModel.animationStateOf(item)
            }

            override fun selectedState(item: EPFaceAngle): Flow<*> {
                return viewModel.isSelectedFlow(item)
            }
        }
    )


    private fun requireBinding(): FragmentEditPhotoPortraitFaceangleBinding = requireNotNull(binding)

    private fun onCloseClick(view: View) {
        onBackPressed()
    }

    private fun onConfirmClick(view: View) {
        applyFeature()
    }

    private fun setUpMenuList() {
        // The menu is submitted only once the view lifecycle reaches started.
        viewLifecycleOwner.launchWhenStarted {
            adapter.submitList(viewModel.menuAngles)
        }
        requireBinding().listMenu.apply {
            adapter = this@EPFaceAngleFragment.adapter
            // A fresh RecyclerView is inflated for each view, so adding the decoration once per
            // onViewCreated does not stack decorations.
            addItemDecoration(EditDefaultDecoration())
        }
    }

    private fun setUpSeekBar() {
        requireBinding().seekBar.setOnSeekBarChangeListener(object : SodaPowerSeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SodaPowerSeekBar, progress: Int, fromUser: Boolean) {
                // The percent progress becomes a fraction, e.g. 35 gives 0.35; while dragging, the
                // callback is not invoked.
                viewModel.updateScale(seekBar.effectiveProgress / 100f)
            }

            override fun onStartTrackingTouch(seekBar: SodaPowerSeekBar) {
                faceDetectHandler.onAdjustStart()
            }

            override fun onStopTrackingTouch(seekBar: SodaPowerSeekBar) {
                // Only the release of the thumb passes invokeCallback = true, so the final value
                // is the one that triggers the callback.
                viewModel.updateScale(seekBar.effectiveProgress / 100f, invokeCallback = true)
            }

        })
    }

    override suspend fun onReadyController() {
        loadingUiHandler.launchWithLoading {
            // If the source completes without emitting, FaceDetectData.empty() is used; the !!
            // throws should the result still be null.
            val faceDetectData = editController.getFaceDetectData().e(FaceDetectData.empty())
            // join makes onReadyController suspend until the face data is set and the loading UI
            // has run its course.
            faceDetectHandler.setFaceData(faceDetectData!!)
        }.join()
    }

    override fun processScheme(schemeData: String) {
        // The scheme string is parsed into a face angle, which is then applied through the view
        // model.
        viewModel.applyFaceAngle(FaceAngleScheme(schemeData).faceAngle)
    }

    override fun setUpCollectEvent() {
        viewLifecycleOwner.repeatOnStarted {
            // Collection restarts each time the view reaches started, and each emitted callback
            // runs against the rotation controller.
            viewModel.getSelectionEvents().collect { callback ->
                callback.execute(editController)
            }
        }
    }

    override fun setUpCollectState() {
        viewLifecycleOwner.repeatOnStarted {
            // The seek bar hides when the range is none, and a full-duplex range centres the
            // offset; bounds are scaled by 100, so a range of -1..1 becomes -100..100.
            viewModel.getScaleState().collectWithInit { state, isInit ->
                requireBinding().seekBar.isVisible = !state.range().isNone

                requireBinding().seekBar.setOffsetType(
                    offsetType = if (state.range().isFullDuplex) SodaPowerSeekBar.OffsetType.CENTER else SodaPowerSeekBar.OffsetType.DEFAULT,
                    min = (state.range().min() * 100).toInt(),
                    max = (state.range().max() * 100).toInt()
                )
                requireBinding().seekBar.setDefaultValue(state.defaultValue)
                // The current angle value is scaled the same way, e.g. 0.4 shows as 40.
                requireBinding().seekBar.effectiveProgress = (viewModel.getFaceAngleValue(state) * 100).toInt()

                // The progress guide appears only for a non-default state and never on the initial
                // emission.
                if (!state.isDefault && !isInit) {
                    requireBinding().seekBar.showProgressGuide(true)
                }
            }
        }
    }

    override fun onFeatureStart() {
        // Click handlers are attached when the feature starts, not when the view is created.
        requireBinding().btnClose.setOnSingleClickListener { onCloseClick(it) }
        requireBinding().btnConfirm.setOnSingleClickListener { onConfirmClick(it) }
    }

    override val loadingState: StateFlow<Boolean>
        get() = viewModel.loadingState

    override fun getFeatureNClick(): NClickParam {
        // Face ids ordered by size, largest first, are handed to the view model to build the click
        // data.
        return viewModel.faceAngleFeature(requireBinding().faceGuideLayout.faceGuideView.getFaceIdsBySizeDesc())
    }

    override fun findCommonUi(commonUI: EditCommonUI): View? {
        // Only ORIGINAL and LOADING map to views here; every other common UI returns null.
        return when (commonUI) {
            EditCommonUI.ORIGINAL -> requireBinding().btnOriginal
            EditCommonUI.LOADING -> requireBinding().viewLoading
            else -> null
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentEditPhotoPortraitFaceangleBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter is detached before the binding is cleared, so the long-lived adapter no
        // longer holds the destroyed view's list.
        requireBinding().listMenu.adapter = null
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The seek bar and menu are wired on every view creation because each view brings fresh
        // widgets.
        setUpSeekBar()
        setUpMenuList()
    }

    override suspend fun awaitSnapshotFeature(isVip: Boolean): EPSnapshotViewModel.Info {
        // The snapshot is tagged FACE_ANGLE in both the extra data and the push type, carries the
        // VIP flag, and exits the feature once complete.
        return EPSnapshotViewModel.Info(
            extraData = NonTemplateOriginFeatureExtraData(
                CommandPushDetailType.FACE_ANGLE.arg
            ).apply {
                this.isVip = isVip
            },
            pushType = CommandPushDetailType.FACE_ANGLE,
            nClickData = createNClickData(),
            complete = {
                exitFeature()
            }
        )
    }

    override val originalState: StateFlow<Boolean>
        get() = viewModel.originalState

    override fun getTransitionViews(): List<View> {
        // Only the feature container takes part in transitions.
        return listOf(requireBinding().containerFeature)
    }
}
