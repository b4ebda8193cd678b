/*
 * Switches the take controller into recording mode before telling it the video is prepared.
 */
package com.linecorp.sodacam.android.camera.controller

import unnamed.DelayedTask as ActionCallback

class CameraControllerVideoPrepareAction(private val controller: CameraTakeController) : ActionCallback() {

    override fun execute() {
        controller.cameraUiController.setRecordingMode(true)
        controller.cameraUiController.onVideoPrepared()
    }
}
