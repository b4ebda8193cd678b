/*
 * When executed, enables the video controls first and then tells the camera UI that video
 * recording has started.
 */
package com.linecorp.sodacam.android.camera.controller

import unnamed.DelayedTask

internal class VideoRecordingStartedCallback(private val takeController: CameraTakeController) :
    DelayedTask() {
    override fun execute() {
        takeController.cameraUiController.setVideoControlsEnabled(true)
        takeController.cameraUiController.onVideoRecordingStarted()
    }
}
