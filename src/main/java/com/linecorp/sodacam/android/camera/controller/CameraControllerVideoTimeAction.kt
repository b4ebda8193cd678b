/*
 * Carries an elapsed recording time: stores it in the camera model first, then forwards the same
 * value to the take controller.
 */
package com.linecorp.sodacam.android.camera.controller

import unnamed.DelayedTask as ActionCallback

class CameraControllerVideoTimeAction(
        private val controller: CameraTakeController,
        private val time: Long
) : ActionCallback() {
    override fun execute() {
        controller.cameraModel.videoTime = time

        controller.cameraUiController.updateVideoTime(time)
    }
}
