/*
 * Publishes not-recording, unlocks swipe and notifies the controller; unlike the success action,
 * it leaves the take controller's recording mode unchanged.
 */
package com.linecorp.sodacam.android.camera.controller

import unnamed.ActionCallback

class CameraControllerVideoStopAction(private val controller: CameraController) : ActionCallback() {
    override fun onAction() {
        controller.cameraModel.isVideoRecording.onNext(false)
        controller.cameraModel.lockSwipe = false
        controller.onVideoRecordingStopped()
    }
}
