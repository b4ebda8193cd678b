/*
 * Publishes not-recording, unlocks swipe and notifies the controller; unlike the success action,
 * it leaves the take controller's recording mode unchanged.
 */
package com.linecorp.sodacam.android.camera.controller

import unnamed.DelayedTask as ActionCallback

class CameraControllerVideoStopAction(private val controller: CameraTakeController) : ActionCallback() {
    override fun execute() {
        controller.cameraModel.isVideoRecording.onNext(false)
        controller.cameraModel.lockSwipe = false
        controller.restartPreview()
    }
}
