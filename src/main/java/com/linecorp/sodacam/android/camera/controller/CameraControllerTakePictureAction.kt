/*
 * Runs once a picture has been processed. It always releases the swipe lock, clears the model's
 * taken file name and sets the hardware focus mode to NONE, then acts on the bitmap. With saveTake
 * set, the bitmap is saved at once and save analytics are sent. Otherwise the take controller
 * shows the bitmap and receives the caller's callback. In burst mode the generic burst event goes
 * out on every save, but the detailed done and VIP events go out only for the first shot.
 */
package com.linecorp.sodacam.android.camera.controller

import android.graphics.Bitmap
import com.linecorp.sodacam.android.gallery.galleryend.view.edit.saver.SaveNClicksSender
import com.fendezo.common.camerakit.hardware.model.FocusMode
import unnamed.DelayedTask as ActionCallback
import unnamed.AnalyticsLogger as Analytics
import unnamed.ResultCallback

class CameraControllerTakePictureAction(
        private val controller: CameraTakeController,
        private val bitmap: Bitmap?,
        private val saveTake: Boolean,
        private val callback: ResultCallback
) : ActionCallback() {
    override fun execute() {
        controller.cameraModel.profiler.mark("takePicture:applyCameraEffect finish")

        with(controller.cameraModel) {
            lockSwipe = false
            takenFileName = ""
        }

        // cameraKit is dereferenced with !!, so this action requires the camera kit to be set or
        // it throws.
        controller.cameraKit!!.getCameraHardware().setFocusMode(FocusMode.NONE)

        // Comes after the reset above, so the model and focus mode are cleared even when no bitmap
        // arrived and nothing else runs.
        if (bitmap == null) return

        if(saveTake) {
            controller.resetCaptureView()
            controller.saveTakenBitmap(bitmap, null)
            // Tap-trigger state and timer index are read only to fill the analytics below;
            // takePreviewLayer must be non-null here because of !!.
            val tapTriggerOn = controller.getCenterLayout()!!.cameraRenderView.isTapTriggered()
            val timerSec = controller.getCenterLayout()!!.cameraRenderView.getTapTriggerIdx()
            if (controller.burstShotViewModel.isCounting) {
                Analytics.sendEvent("camera", "save", "burst")
                // Example: with a shot count of 1 the done and VIP events are sent; with a count
                // of 3 only the burst event above goes out.
                if (controller.burstShotViewModel.shotCount == 1) {
                    // The sound argument is negated, so it is true when content sound is not
                    // muted.
                    SaveNClicksSender.sendSaveEvent(controller.cameraModel, controller.isFrontCamera(), controller.getAspectRatio(),
                            "camera", "save", "done", null, false, tapTriggerOn, timerSec,
                            !controller.getContentSoundViewModel().isMuted, false,
                            controller.qualityModeViewModel.getQualityMode(),
                            controller.getMakeupViewModel(),
                            controller.faceShapeViewModel,
                            controller.getFaceBeautyViewModel(),
                            controller.getAdvancedBeautyViewModel(),
                            controller.burstShotViewModel,
                            controller.layoutPictureViewModel,
                            controller.activity)
                    SaveNClicksSender.sendVipFeature(SaveNClicksSender.VipFeatureMode.PHOTO, SaveNClicksSender.VipFeatureAction.TAKE_SAVE,
                            controller.vipContentViewModel, controller.getAdvancedBeautyViewModel())
                }
            } else {
                // Non-burst saves send the same done and VIP events as the first burst shot, but
                // no burst event.
                SaveNClicksSender.sendSaveEvent(controller.cameraModel, controller.isFrontCamera(), controller.getAspectRatio(),
                        "camera", "save", "done", null, false, tapTriggerOn, timerSec,
                        !controller.getContentSoundViewModel().isMuted, false,
                        controller.qualityModeViewModel.getQualityMode(),
                        controller.getMakeupViewModel(),
                        controller.faceShapeViewModel,
                        controller.getFaceBeautyViewModel(),
                        controller.getAdvancedBeautyViewModel(),
                        controller.burstShotViewModel,
                        controller.layoutPictureViewModel,
                        controller.activity)
                SaveNClicksSender.sendVipFeature(SaveNClicksSender.VipFeatureMode.PHOTO, SaveNClicksSender.VipFeatureAction.TAKE_SAVE,
                        controller.vipContentViewModel, controller.getAdvancedBeautyViewModel())
            }
        }else{
            // Without saveTake nothing is saved or logged here; the bitmap goes to the take
            // controller with false as the last argument.
            controller.cameraUiController.showTakenPicture(bitmap, callback, false)
        }
    }
}
