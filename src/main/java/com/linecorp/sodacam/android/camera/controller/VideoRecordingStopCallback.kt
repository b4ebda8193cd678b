/*
 * Ends a recording by publishing false to isVideoRecording, unlocking swipe and restarting the
 * camera preview, in that order.
 */
package com.linecorp.sodacam.android.camera.controller

import unnamed.DelayedTask

internal class VideoRecordingStopCallback(private val takeController: CameraTakeController) :
    DelayedTask() {
    override fun execute() {
        takeController.cameraModel.isVideoRecording.onNext(false)
        takeController.cameraModel.lockSwipe = false
        takeController.restartPreview()
    }
}
