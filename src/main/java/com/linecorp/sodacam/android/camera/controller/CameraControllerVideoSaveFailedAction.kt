/*
 * Handles a failed video save by showing a non-cancelable alert and stopping recording early.
 */
package com.linecorp.sodacam.android.camera.controller

import com.linecorp.sodacam.android.utils.CustomAlertDialog
import com.fendezo.soda.android.R
import unnamed.DelayedTask as ActionCallback

class CameraControllerVideoSaveFailedAction(private val controller: CameraTakeController) : ActionCallback() {
    override fun execute() {
        CustomAlertDialog.Builder(controller.activity)
                .setContentRes(R.string.common_alert_savevideofailed)
                .setPositiveButton(R.string.common_ok) { _, _ -> controller.cameraUiController.onVideoSaved(null) }
                .setCancelable2(false)
                .show()
        // Called right after the dialog is built and shown, not from its button.
        controller.stopVideoIfRecording()
    }
}
