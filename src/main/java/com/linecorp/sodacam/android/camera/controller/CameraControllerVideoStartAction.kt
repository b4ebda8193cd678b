/*
 * Switches recording mode on and hands the take controller the video controller's current output
 * path as the saved video.
 */
package com.linecorp.sodacam.android.camera.controller

import unnamed.DelayedTask as ActionCallback

class CameraControllerVideoStartAction(private val controller: CameraTakeController) : ActionCallback() {

    override fun execute() {
        controller.cameraUiController.setRecordingMode(true)
        controller.cameraUiController.onVideoSaved(controller.videoController.getVideoPath())
    }
}
