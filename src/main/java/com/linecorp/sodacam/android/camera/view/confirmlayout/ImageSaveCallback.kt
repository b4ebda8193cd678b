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
        // Applies the file and marks the layer saved only when the write completed without an
        // exception and the file exists; either way the layer moves back to SAVE.
        val saved = isComplete && exception == null && CameraTakeConfirmLayer.getSaveFile(layer)!!.exists()
        if (saved) {
            CameraTakeConfirmLayer.applySavedFile(layer, CameraTakeConfirmLayer.getSaveFile(layer), false)
        }
        CameraTakeConfirmLayer.setSaveCompleted(layer, saved)
        CameraTakeConfirmLayer.setConfirmState(layer, ConfirmState.SAVE)
    }
}
