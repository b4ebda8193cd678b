/*
 * Stores the elapsed recording time in the camera model and passes the same value to the camera UI
 * so its time display updates.
 */
package com.linecorp.sodacam.android.camera.controller

import unnamed.DelayedTask

internal class VideoTimeCallback(
    private val takeController: CameraTakeController,
    private val time: Long
) : DelayedTask() {
    override fun execute() {
        takeController.cameraModel.videoTime = time
        takeController.cameraUiController.updateVideoTime(
            time
        )
    }
}
