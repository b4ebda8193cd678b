/*
 * When the camera runs from a picker, attaches both analytics click strings to the saved photo's
 * result; for other launches the save callback does nothing.
 */
package com.linecorp.sodacam.android.camera.controller

internal class PhotoSaveListener(
    private val takeController: CameraTakeController,
    private val clickString: String,
    private val vipClickString: String?
) : CameraTakeController.PhotoSaveCallback {
    override fun onSaved(photoSaveResult: PhotoSaveResult) {
        if (takeController.cameraModel.cameraRunMode.isFromPicker()) {
            photoSaveResult.setDocIds(clickString, vipClickString)
        }
    }
}
