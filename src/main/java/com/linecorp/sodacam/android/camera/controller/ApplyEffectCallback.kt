/*
 * Finishes a take once the camera effect has been applied to the captured bitmap. It first returns
 * the camera to an idle state by unlocking swipe, clearing takenFileName and setting focus mode to
 * NONE. It then either shows the picture for review, or resets the camera view, builds analytics
 * click strings from the current settings, saves the bitmap and logs save events. The click
 * strings go into a BurstPhotoSaveListener, which attaches them to the save result only for picker
 * launches. A null bitmap stops after the idle reset, so nothing is shown, saved or logged.
 */
package com.linecorp.sodacam.android.camera.controller

import android.app.Activity
import android.graphics.Bitmap
import androidx.fragment.app.FragmentActivity
import com.linecorp.sodacam.android.beauty.makeup.CameraMakeUpViewModel
import com.linecorp.sodacam.android.camera.model.AspectRatioType
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode
import com.linecorp.sodacam.android.camera.viewmodel.BackgroundColorOption
import com.linecorp.sodacam.android.gallery.galleryend.view.edit.saver.SaveNClicksSender
import com.linecorp.sodacam.android.vip.widget.VipTooltipLayer
import com.fendezo.common.camerakit.hardware.model.FocusMode
import unnamed.AnalyticsLogger
import unnamed.CaptureInfo
import unnamed.DelayedTask

/**
 * resetCameraView picks between the review path and the save path, and captureInfo is used only by
 * the review path.
 */
internal class ApplyEffectCallback(
    private val takeController: CameraTakeController,
    private val bitmap: Bitmap?,
    private val resetCameraView: Boolean,
    private val captureInfo: CaptureInfo
) : DelayedTask() {
    override fun execute() {
        // The profiler mark comes before any state change, so the measured span ends when the
        // effect finishes.
        takeController.cameraModel.profiler.mark("takePicture:applyCameraEffect finish")
        // These three resets run before the null check, so every path, including a null bitmap,
        // leaves the camera unlocked with no pending file name; SaveBitmapCoroutines sets
        // takenFileName again after a gallery save.
        takeController.cameraModel.lockSwipe = false
        takeController.cameraModel.takenFileName = ""
        // getCameraSession() must be non-null here, or the !! throws before the picture is
        // handled.
        takeController.getCameraSession()!!.getActivity().setFocusMode(
            FocusMode.NONE
        )
        if (bitmap != null) {
            if (!resetCameraView) {
                // On the review path nothing is saved and no analytics event is logged.
                takeController.cameraUiController.showTakenPicture(bitmap, captureInfo, false)
            } else {
                // The view is reset before the settings below are read, so the logged values are
                // the ones in effect after the reset.
                CameraTakeController.resetCameraViewOnTake(takeController)
                // Each value read from here down is a snapshot passed into buildNClickString, so
                // the logged string describes this shot; getCenterLayout() must be non-null or the
                // !! throws.
                val tapTriggerMode: Boolean =
                    takeController.getCenterLayout()!!.cameraRenderView.isTapTriggered()
                val tapTriggerIdx: Int =
                    takeController.getCenterLayout()!!.cameraRenderView.getTapTriggerIdx()
                val isFrontCamera: Boolean = takeController.isFrontCamera()
                val aspectRatioType: AspectRatioType = takeController.getAspectRatio()
                val isSoundMute: Boolean =
                    takeController.getContentSoundViewModel().isMuted
                val qualityMode: QualityMode =
                    takeController.qualityModeViewModel.getQualityMode()
                val isAiSkinEnabled: Boolean = takeController.aiSkinViewModel.isAiSkinEnabled
                val cameraBackgroundLightColor: BackgroundColorOption =
                    takeController.colorLightViewModel.getSelectedColor()
                val cameraMakeUpViewModel: CameraMakeUpViewModel =
                    takeController.getMakeupViewModel()
                val faceShapeViewModel =
                    takeController.faceShapeViewModel
                val faceBeautyViewModel =
                    takeController.getFaceBeautyViewModel()
                val advancedBeautyViewModel =
                    takeController.getAdvancedBeautyViewModel()
                val burstShotViewModel =
                    takeController.burstShotViewModel
                val layoutPictureViewModel =
                    takeController.layoutPictureViewModel
                val activity: FragmentActivity = takeController.activity
                // The null argument and the two false flags are fixed for this photo path; the
                // other arguments come from the snapshot above.
                val photoNClickString: String =
                    SaveNClicksSender.buildNClickString(
                        takeController.cameraModel,
                        isFrontCamera,
                        aspectRatioType,
                        null,
                        false,
                        tapTriggerMode,
                        tapTriggerIdx,
                        isSoundMute,
                        false,
                        qualityMode,
                        isAiSkinEnabled,
                        cameraBackgroundLightColor,
                        cameraMakeUpViewModel,
                        faceShapeViewModel,
                        faceBeautyViewModel,
                        advancedBeautyViewModel,
                        burstShotViewModel,
                        layoutPictureViewModel,
                        activity
                    )
                // A null VIP string skips both VIP use logs below and is handed to the listener as
                // null.
                val photoVipNClickString: String? =
                    SaveNClicksSender.buildVipNClickString(
                        SaveNClicksSender.VipFeatureMode.PHOTO,
                        SaveNClicksSender.VipFeatureAction.TAKE_SAVE,
                        takeController.vipContentViewModel,
                        takeController.getAdvancedBeautyViewModel(),
                        VipTooltipLayer.EditMediaType.NONE
                    )
                // The listener holds both strings for the save result, and the logging that
                // follows neither waits for nor checks the outcome of the save.
                takeController.saveTakenBitmap(
                    bitmap,
                    BurstPhotoSaveListener(takeController, photoNClickString, photoVipNClickString)
                )
                // While a burst is counting, every save logs "burst", but "done" and the VIP use
                // are logged only when shotCount equals 1; with shotCount 3, only "burst" is
                // logged.
                if (takeController.burstShotViewModel.isCounting) {
                    AnalyticsLogger.logEvent("camera", "save", "burst")
                    if (takeController.burstShotViewModel
                            .shotCount == 1
                    ) {
                        AnalyticsLogger.logEventWithDocId(
                            "camera",
                            "save",
                            "done",
                            photoNClickString
                        )
                        if (photoVipNClickString != null) {
                            AnalyticsLogger.logEventWithDocId(
                                "subscriber",
                                "vipfeature",
                                "use",
                                photoVipNClickString
                            )
                        }
                    }
                } else if (!takeController.cameraModel.isEventCamera() || !takeController.cameraModel.cameraRunMode.isFromPicker()) {
                    // Outside a burst, "done" is logged unless the run is both an event camera and
                    // launched from a picker; an event camera opened normally still logs.
                    AnalyticsLogger.logEventWithDocId("camera", "save", "done", photoNClickString)
                    if (photoVipNClickString != null) {
                        AnalyticsLogger.logEventWithDocId("subscriber", "vipfeature", "use", photoVipNClickString)
                    }
                }
            }
        }
    }
}
