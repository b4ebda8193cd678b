/*
 * When the delayed task runs, marks video recording as active in the camera model and then
 * switches the camera UI to its recording state.
 */
package com.linecorp.sodacam.android.camera.controller

import unnamed.DelayedTask

internal class VideoRecordingBeginCallback(private val takeController: CameraTakeController) :
    DelayedTask() {
    override fun execute() {
        takeController.cameraModel.isVideoRecording.onNext(true)
        takeController.cameraUiController.showRecordingUi()
    }
}
