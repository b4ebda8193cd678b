/*
 * Drives the camera capture screen by wiring view models to the center and bottom layouts and
 * deciding when the popup banner may appear. bindPopupSubscriptions merges fifteen state streams
 * into one popup decision and keeps the subscriptions in disposables4. restoreCameraSettings and
 * restoreUiState reapply saved choices. The companion helpers handle filter and style selection,
 * capture completion and the beauty detail labels. Capture completion feeds burstCountSubject,
 * which the popup stream then reads. The helpers that dereference centerLayout or
 * bottomEventLayout with !! need those layouts attached before their events arrive.
 */
package com.linecorp.sodacam.android.camera.view

import android.content.Intent
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.FragmentActivity
import com.linecorp.sodacam.android.beauty.Beauty2DepthInfo
import com.linecorp.sodacam.android.beauty.Beauty2DepthType
import com.linecorp.sodacam.android.beauty.face.beauty.CameraFaceBeautyViewModel
import com.linecorp.sodacam.android.beauty.makeup.MakeupViewModel
import com.linecorp.sodacam.android.beauty.makeup.detail.ContentUiModel
import com.linecorp.sodacam.android.camera.controller.CameraEventViewModel
import com.linecorp.sodacam.android.camera.gnb.GNBFragment
import com.linecorp.sodacam.android.camera.model.CameraModel
import com.linecorp.sodacam.android.camera.ui.CameraUiViewModel
import com.linecorp.sodacam.android.camera.view.banner.CameraPopupFragment
import com.linecorp.sodacam.android.camera.view.banner.CameraPopupViewModel
import com.linecorp.sodacam.android.camera.view.bottomlayout.CameraBottomEventLayout
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode
import com.linecorp.sodacam.android.camera.view.centerlayout.CenterLayout
import com.linecorp.sodacam.android.purchase.PurchaseController
import com.linecorp.sodacam.android.renderer.CameraRenderer
import com.linecorp.sodacam.android.san.unlock.getSelectedCount
import com.linecorp.sodacam.android.scheme.SchemeRouter
import com.fendezo.common.beauty.domain.BeautyDomainRepository
import com.fendezo.common.beauty.domain.model.Beauty
import com.fendezo.common.beauty.domain.model.FaceShape
import com.fendezo.common.beauty.domain.model.Makeup
import com.fendezo.common.san.feature.unlock.UnlockContent
import com.fendezo.soda.android.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit
import unnamed.AppStateHolder
import unnamed.CameraNavigator
import unnamed.CameraPopupCoordinator
import unnamed.CameraScreen
import unnamed.CameraSettings
import unnamed.CameraUiPreferences
import unnamed.IphoneModeItem
import unnamed.LazyValue
import unnamed.PairUtils
import unnamed.PopupBannerLoader
import unnamed.PopupBinder
import unnamed.PopupListener
import unnamed.PopupPreferences
import unnamed.RemoteAsyncProgressHandler
import unnamed.ResourceStrings
import unnamed.SelectionTracker
import unnamed.StyleItem
import unnamed.StyleSelection
import unnamed.UnlockContentRepository

/**
 * Camera capture fragment that also acts as the CameraScreen; its view models come from the
 * LazyValue fields and its popup subscriptions live in disposables4.
 */
@StabilityInferred(parameters = 0)
class CameraTakeFragment : GNBFragment(), CameraScreen {
    private var captionView: TextView? = null

    private var pendingRunnable: Runnable? = null

    private var remoteAsyncProgressHandler: RemoteAsyncProgressHandler? = null

    /**
     * Both layouts are nullable, but onFilterSelected and onCaptureCompleted dereference them with
     * !!, so those events must not arrive before the layouts are set.
     */
    private var centerLayout: CenterLayout? = null
    private var bottomEventLayout: CameraBottomEventLayout? = null

    private val popupCoordinatorLazy: LazyValue<*>
    private val burstShotViewModelLazy: LazyValue<*>
    private val cameraPopupViewModelLazy: LazyValue<*>
    private val cameraTakePreviewViewModelLazy: LazyValue<*>
    private val cameraUiViewModelLazy: LazyValue<*>
    private val cameraFilterViewModelLazy: LazyValue<*>
    private val cameraModelLazy: LazyValue<*>

    /**
     * Counts completed captures, because onCaptureCompleted pushes the previous value plus one;
     * the popup stream reads it after a 500 ms delay.
     */
    private val burstCountSubject: BehaviorSubject<Int>

    /**
     * Holds the popup state subscription and the close request subscription so they can be
     * disposed together.
     */
    private val disposables4: CompositeDisposable

    /**
     * Turns makeup, face shape and beauty items into display names for the detail labels.
     */
    private val beautyFormatter: BeautyDomainRepository

    /**
     * Returns early, without subscribing, when popups are disabled in PopupPreferences; otherwise
     * it replaces any popup fragment already present and subscribes afresh.
     */
    private fun bindPopupSubscriptions() {
        gnbOpenStates()
        if (PopupPreferences.getInstance().isPopupDisabled()) {
            return
        }
        // Removing the tagged fragment first keeps a rebind from leaving two popup fragments;
        // commitAllowingStateLoss lets this run even after the activity state has been saved.
        val existing =
            requireActivity().supportFragmentManager.findFragmentByTag(CameraPopupFragment.tag())
        if (existing != null) {
            requireActivity().supportFragmentManager.beginTransaction()
                .remove(existing)
                .commitAllowingStateLoss()
        }
        val activity: FragmentActivity = requireActivity()
        val popupViewModel: CameraPopupViewModel = getCameraPopupViewModel()
        val cameraStates = observeCameraState()
        // Visibility changes go both to the coordinator's retry stream and to the fragment's own
        // popup flag; an action becomes a PopupRequest carrying the whatsNew flag.
        val listener: PopupListener = object : PopupListener {
            override fun onVisibilityChanged(visible: Boolean) {
                getCameraStateViewModel().emitRetry(visible)
                setCameraPopupVisible(visible)
            }

            override fun onAction(whatsNew: Boolean) {
                getCameraStateViewModel().getRequestState()
                    .onNext(CameraPopupCoordinator.PopupRequest(whatsNew))
            }
        }
        val exploreRequest = PopupBinder(activity, popupViewModel, cameraStates, listener)
        val coordinator = getCameraStateViewModel()
        val previewStates = getCameraTakePreviewViewModel().previewStates().distinctUntilChanged()
        // Only true values pass, each is turned into Unit and held back 1.5 s, so UI ready at t =
        // 0 reaches the combiner at t = 1.5 s.
        val uiReadyStates = getCameraUiViewModel().uiReadyStates()
            .filter { isTrue(it) }
            .map { toUnit(it) }
            .delay(1500L, TimeUnit.MILLISECONDS)
        val previewScreenStates = getCameraModel().screenState
            .map { isScreenPreview(it) }
            .distinctUntilChanged()
        val gnbMenuStates = getGnbViewModel().gnbMenuOpenStates().distinctUntilChanged()
        val popupReadyStates = getCameraPopupViewModel().popupReadyStates().distinctUntilChanged()
        // Observable.just evaluates the run mode once, when this method runs, so the value is true
        // only for a normal run mode that is not the feed camera, as of binding time.
        val normalModeStates = Observable.just(
            getCameraModel().cameraRunMode.runMode.isNormal() &&
                    !getCameraModel().cameraRunMode.runMode.isFeedCamera()
        ).distinctUntilChanged()
        val videoRecordingStates: Observable<Boolean> = getCameraModel().isVideoRecording.distinctUntilChanged()
        val navigationStates = CameraNavigator.navigationStates().distinctUntilChanged()
        // A capture that moves the count from 2 to 3 reaches the combiner 500 ms later, and a
        // repeated count is dropped.
        val burstCountStates = burstCountSubject.distinctUntilChanged()
            .delay(500L, TimeUnit.MILLISECONDS)
        val popupShownSubject = getCameraPopupViewModel().getPopupShownSubject()
        val burstModeStates = getBurstShotViewModel().burstModeStates().distinctUntilChanged()
        // The combined result is deduplicated and then delivered on the main thread, because
        // handlePopupState works on views.
        val popupStates = coordinator.combinePopupState(
            previewStates, uiReadyStates, previewScreenStates, gnbMenuStates, popupReadyStates,
            normalModeStates, videoRecordingStates, navigationStates, burstCountStates,
            popupShownSubject, burstModeStates, PurchaseController.purchaseStates(), gnbOpenStates(),
            AppStateHolder.stateChanges(), getCameraActivityViewModel().getOverlayState().changes()
        )
            .distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread())
        disposables4.add(
            popupStates.subscribe { pair ->
                handlePopupState(this, exploreRequest, pair)
            })
        // Close requests from the popup view model are handled separately from the combined state
        // stream.
        disposables4.add(getCameraPopupViewModel().closeRequests().subscribe { unit ->
            handlePopupCloseRequest(this, unit)
        })
    }

    /**
     * Each saved setting is applied only when it is non-null and differs from the current value,
     * so restoring settings that already match triggers no change calls.
     */
    private fun restoreCameraSettings() {
        val settings = CameraSettings
        val mode: QualityMode? = settings.qualityMode
        if (mode != null && getQualityModeViewModel().getCurrentQualityMode() != mode) {
            getQualityModeViewModel().changeQualityMode(mode)
        }
        val item: IphoneModeItem? = settings.iphoneModeItem
        // This check reads the quality mode after the change above, so a saved iPhone mode item is
        // applied only when the restored or current mode is an iPhone mode.
        if (item != null && getQualityModeViewModel().getCurrentQualityMode().isIPhoneMode()) {
            getQualityModeViewModel().selectIphoneModeItem(item)
        }
        val blurOn: Boolean? = settings.blurOn
        if (blurOn != null) {
            // Blur is changed by toggling, so the toggle runs only when the current state differs
            // from the saved one, otherwise it would flip it wrongly.
            if (getCameraModel().isBlurOn() != blurOn) {
                getCameraModel().toggleBlur()
            }
        }
        val burstCount: Int? = settings.burstCount
        if (burstCount != null) {
            if (getBurstShotViewModel().getBurstCount() != burstCount) {
                getBurstShotViewModel().setBurstCount(burstCount)
            }
        }
    }

    private fun restoreUiState() {
        // Saved UI state is restored before the preview refresh is queued and the styles are
        // refreshed.
        getCameraUiViewModel().restoreState(CameraUiPreferences.getInstance().getSavedState())
        val centerLayout = this.centerLayout
        // Any missing layout, render view or renderer skips the preview refresh without error.
        if (centerLayout != null) {
            val view: CameraRenderView? = centerLayout.getRenderView()
            if (view != null) {
                val renderer: CameraRenderer? = view.renderer
                if (renderer != null) {
                    // The refresh is posted to the renderer rather than run directly, so it runs
                    // through the renderer's own queue.
                    renderer.postOnRenderer { refreshCenterLayout(this) }
                }
            }
        }
        getStyleViewModel().refreshStyles(true, false, null)
    }

    companion object {
        private fun hasNone(hasOne: Boolean): Boolean {
            return !hasOne
        }

        private fun isPreviewState(screenState: CameraModel.ScreenState): Boolean {
            return screenState == CameraModel.ScreenState.PREVIEW
        }

        private fun pairIphoneModeWithItem(
            isIPhoneMode: Boolean,
            item: IphoneModeItem
        ): Pair<Boolean, IphoneModeItem> {
            return PairUtils.of(isIPhoneMode, item)
        }

        /**
         * True when the pair's second element equals the fragment's current menu type.
         */
        private fun isForCurrentMenu(fragment: CameraTakeFragment, it: Pair<*, *>): Boolean {
            return it.second == fragment.getMenuType()
        }

        /**
         * Returns an empty string when no makeup is selected, the makeup_none text when the item
         * is the none item, and otherwise the item's text formatted with beautyFormatter.
         */
        private fun makeupItemText(
            model: MakeupViewModel,
            fragment: CameraTakeFragment,
            mcItem: ContentUiModel
        ): String {
            val selectedMakeup: Makeup? = model.selectedMakeup
            if (selectedMakeup != null) {
                if (mcItem.isNone()) {
                    return ResourceStrings.getString(R.string.makeup_none)
                }
                return mcItem.getText(selectedMakeup, fragment.beautyFormatter)
            }
            return ""
        }

        /**
         * Records the selected filter id, then forwards the event to the bottom layout and to the
         * center layout, which gets the show-name flag, before the controller state is refreshed.
         */
        private fun onFilterSelected(
            fragment: CameraTakeFragment,
            event: CameraEventViewModel.FilterSelectEvent
        ) {
            SelectionTracker.trackFilter(fragment.getCameraFilterViewModel().selectedSodaFilterModel.id)
            fragment.bottomEventLayout!!.onFilterSelected(event.filterModel, event.fromUser, event.closeMoreLayer)
            fragment.centerLayout!!.onFilterSelected(event.showFilterName)
            // The more layer is hidden only when the event asks for it.
            if (event.closeMoreLayer) {
                fragment.getCameraModel().setMoreLayerVisible(false, true)
            }
            fragment.getCameraController().refreshState()
        }

        private fun readTag(fragment: CameraTakeFragment, value: Boolean?) {
            fragment.tag
        }

        private fun isTrue(it: Boolean): Boolean {
            return it
        }

        private fun computeReadyState(
            isEnabled: Boolean,
            hasOverlay: Boolean?,
            isProcessing: Boolean?,
            isReady: Boolean,
            isRecording: Boolean,
            isPopupShown: Boolean?
        ): Boolean {
            // All three nullable flags are unwrapped with !!, so a null in any of them throws
            // NullPointerException. For inputs true, false, false, true, false, false the result
            // is true; any overlay, processing, recording or shown popup makes it false.
            return isEnabled && !hasOverlay!! && !isProcessing!! && isReady && !isRecording && !isPopupShown!!
        }

        private fun isIphoneModeEnabled(pair: Pair<Boolean, IphoneModeItem>): Boolean {
            val (isIPhoneMode, _) = pair
            return isIPhoneMode
        }

        /**
         * The cast throws ClassCastException if the pair's first element is not a
         * SchemeRouter.Action.
         */
        private fun schemeActionOf(it: Pair<*, *>): SchemeRouter.Action {
            return it.first as SchemeRouter.Action
        }

        private fun isInfoVisible(it: Beauty2DepthInfo): Boolean {
            return it.isVisible
        }

        /**
         * Records the style id and refreshes the controller before setting style name visibility
         * from the selection.
         */
        private fun onStyleSelected(fragment: CameraTakeFragment, selection: StyleSelection) {
            val style: StyleItem = selection.style
            val isShowStyleName = selection.isShowStyleName
            SelectionTracker.trackStyle(style.id)
            fragment.getCameraController().refreshState()
            fragment.updateStyleNameVisibility(isShowStyleName)
        }

        private fun refreshCenterLayout(fragment: CameraTakeFragment) {
            val centerLayout = fragment.centerLayout
            if (centerLayout != null) {
                centerLayout.refreshPreview()
            }
        }

        private fun isIdle(isProcessing: Boolean): Boolean {
            return !isProcessing
        }

        private fun toUnit(it: Boolean): Unit {
            return Unit
        }

        private fun applyVisibility(fragment: CameraTakeFragment, value: Boolean?) {
            val model: CameraUiViewModel = fragment.getCameraUiViewModel()
            // A null value throws NullPointerException here instead of reaching updateVisibility.
            model.updateVisibility(value!!)
        }

        private fun applyIphoneModeItem(fragment: CameraTakeFragment, pair: Pair<Boolean, IphoneModeItem>) {
            val (_, item) = pair
            // Only the item half of the pair is used; its config is passed to the controller.
            fragment.getController().applyIphoneConfig(item.getConfig())
        }

        private fun targetsCurrentMenu(fragment: CameraTakeFragment, it: Pair<*, *>): Boolean {
            return it.second == fragment.getMenuType()
        }

        /**
         * Builds a popup coordinator whose banner intents are routed to handleSchemeIntent for
         * this fragment.
         */
        private fun createCameraController2(fragment: CameraTakeFragment): CameraPopupCoordinator {
            return CameraPopupCoordinator(PopupBannerLoader()) { intent: Intent ->
                handleSchemeIntent(fragment, intent)
            }
        }

        private fun beauty2DepthText(
            model: MakeupViewModel,
            fragment: CameraTakeFragment,
            faceBeautyViewModel: CameraFaceBeautyViewModel,
            info: Beauty2DepthInfo
        ): CharSequence {
            // Each branch returns a label only when its selection is present and usable; otherwise
            // control falls through to the empty string at the end.
            when (info.type) {
                Beauty2DepthType.MAKE_UP -> {
                    val selectedMakeup: Makeup? = model.selectedMakeup
                    val selectedMCItem: ContentUiModel? = model.selectedMCItem
                    if (selectedMakeup != null && selectedMCItem != null) {
                        if (selectedMCItem.isNone()) {
                            return ResourceStrings.getString(R.string.makeup_none)
                        }
                        return selectedMCItem.getText(selectedMakeup, fragment.beautyFormatter)
                    }
                }

                Beauty2DepthType.FACE_SHAPE -> {
                    // The selected item is read as a nullable FaceShape, so no selection gives an
                    // empty label.
                    val shape = fragment.getFaceShapeViewModel().selectedItem.value as FaceShape?
                    if (shape != null) {
                        return fragment.beautyFormatter.getFaceShapeName(shape)
                    }
                }

                Beauty2DepthType.FACE_RATIO -> {
                    val selected2DepthItem: Beauty = faceBeautyViewModel.selected2DepthItem
                    // An invalid 2-depth beauty item gives an empty label.
                    if (selected2DepthItem.isValid()) {
                        return fragment.beautyFormatter.getBeautyName(selected2DepthItem)
                    }
                }

                // THREE_D_NOSE and NONE never produce a label.
                Beauty2DepthType.THREE_D_NOSE, Beauty2DepthType.NONE -> {}
            }
            return ""
        }

        private fun onCaptureCompleted(fragment: CameraTakeFragment, unit: Unit) {
            fragment.bottomEventLayout!!.onCaptureCompleted()
            fragment.centerLayout!!.onCaptureCompleted()
            val subject = fragment.burstCountSubject
            // The !! requires the subject to already hold a value; for example, 4 becomes 5.
            subject.onNext(subject.value!! + 1)
            // Burst shot stays off while any unlock content is still locked or unavailable.
            for (content in UnlockContentRepository.getContents().currentValue() as List<UnlockContent>) {
                // && binds tighter than ||, so a content disables burst when it is locked with
                // exactly one selection, or whenever it is not downloaded, whatever its lock
                // state.
                if (!content.isUnlocked() && content.getSelectedCount() == 1 || !content.isDownloaded()) {
                    fragment.getBurstShotViewModel().disableBurstShot()
                    return
                }
            }
            // Reached only when no content matched, which includes an empty content list.
            fragment.getBurstShotViewModel().enableBurstShot()
        }
    }
}
