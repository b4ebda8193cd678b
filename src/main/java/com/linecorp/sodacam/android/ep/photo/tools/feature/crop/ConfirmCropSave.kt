/*
 * Takes the fragment's cropped bitmap and hands it to the shared bitmap saver.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.crop

import android.graphics.Bitmap
import unnamed.BitmapSaver

/** EPCropFragment.confirm() 에서 사용함 */
internal class ConfirmCropSave(private val fragment: EPCropFragment) {
    suspend operator fun invoke() {
        val cropBitmap: Bitmap? = EPCropFragment.getCropBitmapOf(fragment)
        // With no bitmap, nothing is saved and the call simply returns.
        if (cropBitmap == null)
            return
        BitmapSaver.instance.save(cropBitmap)
    }
}
