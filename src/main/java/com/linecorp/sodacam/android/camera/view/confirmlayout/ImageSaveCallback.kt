package com.linecorp.sodacam.android.camera.view.confirmlayout

import android.graphics.Bitmap

import com.linecorp.sodacam.android.camera.widget.ConfirmState
import com.linecorp.sodacam.android.utils.graphics.BitmapUtils

import unnamed.AsyncTaskCallback
import com.linecorp.sodacam.android.utils.ImageFileType

/**
 * Holds the captured bitmap and the layer whose save file it writes; all layer state goes through
 * static accessors on CameraTakeConfirmLayer.
 */
class ImageSaveCallback(private val bitmap: Bitmap, private val layer: CameraTakeConfirmLayer) :
    AsyncTaskCallback {
    /**
     * Returns true whatever the write did, so a failed write shows up only as a missing file in
     * onSaveFinished.
     */
    override fun saveBitmap(): Boolean {
        BitmapUtils.saveBitmapToFile(
            bitmap,
            Bitmap.CompressFormat.JPEG,
            ImageFileType.JPG.defaultQuality,
            CameraTakeConfirmLayer.getSaveFile(layer)!!.absolutePath
        )
        return true
    }

    override fun onSaveFinished(isComplete: Boolean, exception: java.lang.Exception?) {
        // Applies the file only if it exists, but ignores isComplete and exception, and always
        // marks the layer saved and moves it to SAVE.
        if (CameraTakeConfirmLayer.getSaveFile(layer)!!.exists()) {
            CameraTakeConfirmLayer.applySavedFile(layer, CameraTakeConfirmLayer.getSaveFile(layer), false)
        }
        CameraTakeConfirmLayer.setSaveCompleted(layer, true)
        CameraTakeConfirmLayer.setConfirmState(layer, ConfirmState.SAVE)
    }
}
