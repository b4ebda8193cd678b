/*
 * Runs the camera capture screen inside the bottom-navigation host. Incoming scheme requests are
 * routed here: store and feed links go to child menus, and other links drive the bottom event
 * layout, the confirm layer, quality mode, camera mode and color light. The result is then
 * recorded with SchemeManager. The fragment also positions overlay views by aspect ratio, clears
 * shutter and countdown state when a timer ends, and forwards remote-API loading events. View
 * references are nullable fields that must be filled before the methods that dereference them with
 * !! are called.
 */
package com.linecorp.sodacam.android.camera.view

import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import com.linecorp.sodacam.android.camera.gnb.GNBFragment
import com.linecorp.sodacam.android.camera.model.AspectRatioType
import com.linecorp.sodacam.android.camera.model.CameraMode
import com.linecorp.sodacam.android.camera.view.bottomlayout.CameraBottomEventLayout
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode
import com.linecorp.sodacam.android.camera.view.centerlayout.CenterLayout
import com.linecorp.sodacam.android.camera.view.confirmlayout.CameraTakeConfirmLayer
import com.linecorp.sodacam.android.camera.viewmodel.GNBMenuType
import com.linecorp.sodacam.android.filter.adapter.model.SodaFilterListModel
import com.linecorp.sodacam.android.gallery.GalleryActivity
import com.linecorp.sodacam.android.purchase.PriceFormatter
import com.linecorp.sodacam.android.purchase.PurchaseManager
import com.linecorp.sodacam.android.scheme.SchemeManager
import com.linecorp.sodacam.android.scheme.SchemeManager.CameraScheme
import com.linecorp.sodacam.android.scheme.TabName
import com.fendezo.soda.android.R
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import unnamed.ActivityHolder
import unnamed.AnalyticsLogger
import unnamed.AppConfig
import unnamed.CameraScreen
import unnamed.DensityUtils
import unnamed.LayoutHolder
import unnamed.ProgressTracker
import unnamed.RemoteAsyncProgressHandler
import unnamed.RxUtils

@StabilityInferred(parameters = 0)
class CameraTakeFragment : GNBFragment(), CameraScreen {


    private var layerController: LayoutHolder? = null
    private var layoutCalculator: ActivityHolder? = null
    private var bottomEventLayout: CameraBottomEventLayout? = null
    private var countdownView: TextView? = null
    private var confirmLayer: CameraTakeConfirmLayer? = null
    private lateinit var rootView: View

    private var blackScreenVisible: Boolean = false

    private var bottomView: View? = null

    private var captureImageView: ImageView? = null
    private var centerLayout: CenterLayout? = null

    private var topButtonsLayer: CameraTopButtonsLayer? = null

    private var aspectTopView: View? = null

    private var remoteAsyncProgressHandler: RemoteAsyncProgressHandler? = null

    private val cameraEventRepository = ProgressTracker()

    /**
     * Holds the subscription made in setupRemoteApiStub, so that subscription lives as long as
     * this composite is not cleared.
     */
    private val disposables = CompositeDisposable()

    private val confirmListener: CameraTakeConfirmLayer.ConfirmListener

    private var pendingRunnable: Runnable? = null


    /**
     * A missing extras bundle or a missing key counts as false. The result is true only when the
     * purchase manager is enabled and either the screen is not in GNB mode or the intent flags a
     * scheme-landing camera.
     */
    private fun isSchemeLandingAllowed(): Boolean {

        val isSchemeLandingCamera = requireActivity().intent.extras?.getBoolean(
            "keyIsSchemeLandingCamera", false
        ) ?: false

        return (!isGnbMode() || isSchemeLandingCamera) && PurchaseManager.isEnabled()
    }

    private fun ignoreEvent(value: Boolean) {
    }

    /**
     * Every pending-action emission triggers a popup check, and the Unit payload is ignored.
     */
    private fun onPendingActionEvent(unit: Unit) {
        checkPendingPopup()
    }

    private fun openGallery(unit: Unit) {
        GalleryActivity.start(cameraController.cameraActivity)
    }

    /**
     * Main entry point for handling incoming scheme requests.
     */
    private fun handleSchemeData(schemeData: SchemeManager.SchemeData) {
        // Returning early here, or on saved state, leaves the scheme neither handled nor pending
        // in SchemeManager.
        if (!isAdded) return
        if (isStateSaved) return
        // When a child menu takes the scheme, that path has already marked it handled, so the
        // pending/handled marking at the end of this method is skipped.
        if (handleSchemeForChild(schemeData)) return


        when (schemeData) {
            is CameraScheme.TabScheme -> {
                // Most branches dismiss the confirm layer first, so the selection applies to the
                // live camera UI rather than to a confirm screen left behind it.
                confirmLayerViewModel.dismiss()
                bottomEventLayout?.selectTab(schemeData.category, schemeData.key, schemeData.value)
            }

            is CameraScheme.MakeupScheme -> {
                confirmLayerViewModel.dismiss()
                bottomEventLayout?.onMakeupSchemeReceived(schemeData.category, schemeData.value)
            }

            is CameraScheme.BeautyScheme -> {
                confirmLayerViewModel.dismiss()
                // The Runnable is built and run at once on the calling thread, so this acts as a
                // direct call.
                Runnable {
                    bottomEventLayout?.applyBeautyScheme(schemeData.category, schemeData.key, schemeData.value)
                }.run()
            }

            is CameraScheme.FilterScheme -> {
                confirmLayerViewModel.dismiss()

                // An iPhone-like quality mode is replaced before the filter is applied:
                // HIGH_QUALITY if purchased, NATURAL otherwise. Then the filter tab is selected.
                // Example: not purchased and in iPhone mode gives NATURAL plus the FILTER tab.
                if (qualityModeViewModel.qualityMode.isIPhoneMode()) {
                    qualityModeViewModel.applyQualityMode(
                        if (PriceFormatter.isPurchased()) {
                            QualityMode.HIGH_QUALITY
                        } else {
                            QualityMode.NATURAL
                        }
                    )

                    bottomEventLayout?.selectTabDefault(schemeData.category, TabName.FILTER)
                }

                bottomEventLayout?.applyFilterScheme(
                    schemeData.category,
                    schemeData.filterId,
                    schemeData.groupId,
                    schemeData.option
                )
            }

            is CameraScheme.FilterGroupScheme -> {
                // This branch, unlike its neighbours, does not dismiss the confirm layer.
                if (qualityModeViewModel.qualityMode.isIPhoneMode()) {
                    qualityModeViewModel.applyQualityMode(
                        if (PriceFormatter.isPurchased()) {
                            QualityMode.HIGH_QUALITY
                        } else {
                            QualityMode.NATURAL
                        }
                    )

                    bottomEventLayout?.selectTabDefault(schemeData.category, TabName.FILTER)
                }

                bottomEventLayout?.applyStyleScheme(schemeData.category, schemeData.groupId)
            }

            is CameraScheme.StyleScheme -> {
                confirmLayerViewModel.dismiss()

                if (qualityModeViewModel.qualityMode.isIPhoneMode()) {
                    qualityModeViewModel.applyQualityMode(
                        if (PriceFormatter.isPurchased()) {
                            QualityMode.HIGH_QUALITY
                        } else {
                            QualityMode.NATURAL
                        }
                    )

                    bottomEventLayout?.selectTabDefault(schemeData.category, TabName.STYLE)
                }

                bottomEventLayout?.applyTemplateScheme(
                    schemeData.category,
                    schemeData.styleId,
                    schemeData.groupId
                )
            }

            is CameraScheme.StyleGroupScheme -> {
                confirmLayerViewModel.dismiss()

                if (qualityModeViewModel.qualityMode.isIPhoneMode()) {
                    qualityModeViewModel.applyQualityMode(
                        if (PriceFormatter.isPurchased()) {
                            QualityMode.HIGH_QUALITY
                        } else {
                            QualityMode.NATURAL
                        }
                    )

                    bottomEventLayout?.selectTabDefault(schemeData.category, TabName.STYLE)
                }

                bottomEventLayout?.applyStyleItem(schemeData.category, schemeData.groupId)
            }

            is CameraScheme.CameraOpenScheme -> {
                // Open events are logged only for the normal camera. A preview from the store logs
                // "PCP:store,GSP:<start path>", any other preview logs "PCP:scheme,GSP:<start
                // path>", and a non-preview open logs "MCP:scheme".
                if (cameraModel.isNormalCamera()) {
                    if (schemeData.isPreview) {
                        if (schemeData.isFromStore) {
                            AnalyticsLogger.sendEvent(
                                "camera", "previewCam", "open",
                                "PCP:store,GSP:" + gnbViewModel.getStartPath().startPathName
                            )
                        } else {
                            AnalyticsLogger.sendEvent(
                                "camera", "previewCam", "open",
                                "PCP:scheme,GSP:" + gnbViewModel.getStartPath().startPathName
                            )
                        }
                    } else {
                        AnalyticsLogger.sendEvent(
                            "camera", "mainCam", "open", "MCP:scheme"
                        )
                    }
                }

                // Non-preview opens pass true, preview opens pass false.
                val shouldHide = !schemeData.isPreview
                clearOrHideChildren(shouldHide)
            }

            is CameraScheme.TakeModeScheme -> {
                confirmLayerViewModel.dismiss()
                bottomEventLayout?.scrollListToTakeMode(schemeData.extraMode)
            }

            is CameraScheme.PresetScheme -> {
                // Devices at level B or below return before the final marking, so the scheme stays
                // unmarked.
                if (AppConfig.getDeviceLevel().isLevelBOrBelow()) {
                    return
                }

                confirmLayerViewModel.dismiss()

                if (schemeData.extraMode != null) {
                    bottomEventLayout?.scrollListToTakeMode(schemeData.extraMode)
                }

                // The filter is applied only when a filter or group is given and the target mode
                // is not iPhone-like. Example: filterId -1 with groupId 0 skips it, and filterId 5
                // in a non-iPhone mode applies it.
                if ((schemeData.filterId != -1 || schemeData.groupId != 0) && !schemeData.qualityMode.isIPhoneMode()) {
                    bottomEventLayout?.applyFilterScheme(
                        schemeData.category,
                        schemeData.filterId,
                        schemeData.groupId,
                        schemeData.option
                    )
                }

                // The quality mode is applied after the filter. This ordering keeps a filter
                // applied above from being overridden by the mode switch that the filter branches
                // perform.
                qualityModeViewModel.applyQualityMode(schemeData.qualityMode, true)

                // This reads the mode after applying it, so selectedId is used only when the
                // applied mode ended up iPhone-like.
                if (schemeData.selectedId != null && qualityModeViewModel.qualityMode.isIPhoneMode()) {
                    qualityModeViewModel.updateModeChange(true)
                    qualityModeViewModel.setSelectedId(schemeData.selectedId!!)
                }
            }

            is CameraScheme.CameraPositionScheme -> {
                confirmLayerViewModel.dismiss()
                bottomEventLayout?.applyCameraSchemePosition(schemeData.category, schemeData.position)
            }

            is CameraScheme.ColorLightScheme -> {
                // Color light is only driven in PHOTO mode, so any other mode is switched first.
                if (cameraModeViewModel.getCameraMode() != CameraMode.PHOTO) {
                    cameraModeViewModel.setCameraMode(CameraMode.PHOTO)
                }

                // When the front camera is not active, the code subscribes to the next
                // camera-opened emission before switching. take(1) makes the color light apply
                // once, after the new camera opens. The subscription is tied to viewDisposables.
                if (!cameraController.isFrontCameraActive) {
                    // Applies the color light once the switched camera has opened
                    val disposable = RxUtils.applySchedulers(cameraController.cameraOpenedSubject.take(1L))
                        .subscribe {
                            colorLightViewModel.show()
                            colorLightViewModel.selectColor(schemeData.color)
                        }
                    RxUtils.addTo(disposable, viewDisposables)
                    cameraController.switchOverCamera()

                } else {
                    colorLightViewModel.show()

                    colorLightViewModel.selectColor(schemeData.color)
                }
            }
        }

        // Inside a GNB sub menu the scheme is kept pending for later dispatch, and otherwise it is
        // marked handled.
        if (getGnbMenuType().isGNBSubMenu()) {
            SchemeManager.getInstance().markPending()
        } else {
            SchemeManager.getInstance().markHandled()
        }
    }

    /**
     * This applies only when the current menu type sends schemes to its child. Store schemes open
     * the detail or list sub menu depending on isDetail, and feed schemes open the feed sub menu,
     * both in fragment_container. The scheme is then stored as pending for that sub menu and
     * marked handled, and true is returned. Any other scheme returns false.
     */
    private fun handleSchemeForChild(schemeData: SchemeManager.SchemeData): Boolean {
        return if (getGnbMenuType().sendSchemeToChild) {
            when (schemeData) {
                is SchemeManager.StoreScheme -> {
                    // Example: a store scheme with isDetail true opens SUB_CAMERA_STORE_DETAIL.
                    val subMenu =
                        if (schemeData.isDetail) GNBMenuType.SUB_CAMERA_STORE_DETAIL else GNBMenuType.SUB_CAMERA_STORE
                    openMenu(
                        subMenu,
                        schemeData,
                        R.id.fragment_container,
                        true
                    )
                    SchemeManager.getInstance()
                        .setPendingScheme(schemeData, subMenu)
                    SchemeManager.getInstance().markHandled()
                    true
                }
                is SchemeManager.FeedScheme -> {
                    val subMenu = GNBMenuType.SUB_CAMERA_FEED
                    openMenu(
                        subMenu,
                        schemeData,
                        R.id.fragment_container,
                        true
                    )
                    SchemeManager.getInstance()
                        .setPendingScheme(schemeData, subMenu)
                    SchemeManager.getInstance().markHandled()
                    true
                }
                else -> false
            }
        } else {
            false
        }
    }

    /**
     * The top margin is 10dp, plus the layout calculator's top offset for 1:1 only. Example at
     * density 3: 30px, or 30 + 120 = 150px with an offset of 120. This needs layoutCalculator and
     * aspectTopView already set, and it changes the existing layout params in place.
     */
    private fun applyAspectTopMargin(aspectRatioType: AspectRatioType) {

        var yMargin = DensityUtils.dpToPx(10f)

        if (aspectRatioType == AspectRatioType.ONE_TO_ONE) {
            yMargin += layoutCalculator!!.getTopOffset()
        }

        val layoutParams = aspectTopView!!.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = yMargin
    }

    /**
     * This uses the same margin rule as applyAspectTopMargin, applied to the capture image view,
     * which must already be set.
     */
    private fun applyPreviewTopMargin(aspectRatioType: AspectRatioType) {

        var yMargin = DensityUtils.dpToPx(10f)

        if (aspectRatioType == AspectRatioType.ONE_TO_ONE) {
            yMargin += layoutCalculator!!.getTopOffset()
        }

        val layoutParams = captureImageView!!.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = yMargin
    }

    /**
     * A null selection leaves the filter power unchanged.
     */
    private fun onFilterSelected(sodaFilterListModel: SodaFilterListModel?) {
        if (sodaFilterListModel != null) {
            applyFilterPower(sodaFilterListModel.power)
        }
    }

    private fun onRefreshEvent(unit: Unit) {
        refreshLayout()
    }

    /**
     * The timer-started subject always receives false. Only a cancel stops the countdown animation
     * and emits false on the confirm and video-record-end streams. The shutter resets for video or
     * for a cancel. Example: a photo timer that finishes normally hides the countdown but keeps
     * the shutter state.
     */
    private fun onTimerFinished(canceled: Boolean) {
        val timerStartedEvent: BehaviorSubject<Boolean> = cameraController.timerEvents.timerStartedEvent
        timerStartedEvent.onNext(false)
        if (canceled) {
            countdownView!!.animate().cancel()
            cameraController.timerEvents.onTimerToConfirm.onNext(false)
            cameraController.timerEvents.onVideoTimerToRecordEnd.onNext(false)
        }
        bottomEventLayout!!.onTimerEnded(canceled)
        countdownView!!.visibility = View.GONE
        if (cameraController.isVideoMode || canceled) {
            bottomEventLayout!!.resetShutterState()
        }
        cameraActivityViewModel.setTimerRunning(false)
    }

    private fun isTrue(value: Boolean): Boolean {
        return value
    }

    /**
     * The loading stub is wrapped in a handler, and its events are forwarded to
     * onRemoteApiLoadingEvent. The field is assigned only after the subscription is in place.
     */
    private fun setupRemoteApiStub() {
        val stub: ViewStub = rootView.findViewById(R.id.layout_camera_remote_api_loading_stub)
        val progressHandler = RemoteAsyncProgressHandler(stub)

        val disposable = progressHandler.getEvents()
            .subscribe {
                onRemoteApiLoadingEvent(it)
            }
        RxUtils.addTo(disposable, disposables)
        remoteAsyncProgressHandler = progressHandler
    }

    /**
     * If the confirm layer is not set, this does nothing.
     */
    private fun applyConfirmAspectRatio(aspectRatioType: AspectRatioType) {
        confirmLayer?.setAspectRatio(aspectRatioType)
    }

    private fun getFirstValue(pair: Pair<Boolean, *>): Boolean {
        return pair.first
    }

    companion object
}
