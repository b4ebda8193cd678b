/*
 * Marks recording as started: publishes true on the model's recording stream, then tells the take
 * controller.
 */
package com.linecorp.sodacam.android.camera.controller

import unnamed.DelayedTask as ActionCallback

class CameraControllerVideoRecordingAction(private val controller: CameraTakeController) : ActionCallback() {
    override fun execute() {
        controller.cameraModel.isVideoRecording.onNext(true)

        controller.cameraUiController.onVideoRecordingStarted()
    }
}
