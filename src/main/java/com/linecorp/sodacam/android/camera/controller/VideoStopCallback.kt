/*
 * Resets the camera after video stops: isVideoRecording becomes false, swipe is unlocked and the
 * preview restarts. Only then are the video controls disabled.
 */
package com.linecorp.sodacam.android.camera.controller

import unnamed.DelayedTask

internal class VideoStopCallback(private val takeController: CameraTakeController) :
    DelayedTask() {
    override fun execute() {
        takeController.cameraModel.isVideoRecording.onNext(false)
        takeController.cameraModel.lockSwipe = false
        takeController.restartPreview()
        takeController.cameraUiController.setVideoControlsEnabled(false)
    }
}
