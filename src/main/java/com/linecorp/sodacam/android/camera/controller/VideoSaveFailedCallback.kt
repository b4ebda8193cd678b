/*
 * Shows a non-cancelable alert saying the video could not be saved, then stops any recording still
 * running. The UI is told the save produced nothing, through onVideoSaved(null), only when the
 * user presses OK, which is after stopVideoIfRecording has already run.
 */
package com.linecorp.sodacam.android.camera.controller

import com.linecorp.sodacam.android.utils.CustomAlertDialog
import com.fendezo.soda.android.R
import unnamed.DelayedTask

internal class VideoSaveFailedCallback(private val takeController: CameraTakeController) :
    DelayedTask() {
    override fun execute() {
        CustomAlertDialog.Builder(takeController.activity)
            .setContentRes(R.string.common_alert_savevideofailed)
            .setPositiveButton(R.string.common_ok) { pDialog, pWhich ->
                takeController.cameraUiController.onVideoSaved(
                    null
                )
            }.setCancelable2(false).show()
        takeController.stopVideoIfRecording()
    }
}
