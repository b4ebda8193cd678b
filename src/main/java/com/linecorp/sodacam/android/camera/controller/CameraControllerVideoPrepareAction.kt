/*
 * Switches the take controller into recording mode before telling it the video is prepared.
 */
package com.linecorp.sodacam.android.camera.controller

import unnamed.ActionCallback

class CameraControllerVideoPrepareAction(private val controller: CameraController) : ActionCallback() {

    override fun onAction() {
        controller.takeController.setRecordingMode(true)
        controller.takeController.onVideoPrepared()
    }
}
