/*
 * Runs after video recording stops successfully: publishes not-recording, unlocks swipe, notifies
 * the controller, then turns the take controller's recording mode off.
 */
package com.linecorp.sodacam.android.camera.controller

import unnamed.DelayedTask as ActionCallback

class CameraControllerVideoStopSuccessAction(private val controller: CameraTakeController) : ActionCallback() {
    override fun execute() {
        controller.cameraModel.isVideoRecording.onNext(false)
        controller.cameraModel.lockSwipe = false
        controller.restartPreview()
        controller.cameraUiController.setRecordingMode(false)
    }
}
