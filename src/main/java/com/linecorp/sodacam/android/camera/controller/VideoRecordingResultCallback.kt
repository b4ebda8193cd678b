package com.linecorp.sodacam.android.camera.controller

import unnamed.DelayedTask

internal class VideoRecordingResultCallback(private val takeController: CameraTakeController) :
    DelayedTask() {
    /**
     * Re-enables the video controls, then hands the UI the video controller's saved video.
     */
    override fun execute() {
        takeController.cameraUiController.setVideoControlsEnabled(true)
        takeController.cameraUiController.onVideoSaved(
            takeController.videoController.getSavedVideo()
        )
    }
}
