/*
 * Prepares upload files for generative fill: a bitmap is scaled, then saved as JPEG into a cache
 * file named by the current millisecond time.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.generativefill.data

import android.graphics.Bitmap
import com.linecorp.sodacam.android.ep.photo.data.EPTempFileHelper
import com.linecorp.sodacam.android.ep.photo.tools.model.EPToolsFeature
import java.io.File
import unnamed.BitmapScaler

object EPGenerativeFillTempFileHelper :
    EPTempFileHelper(EPToolsFeature.GENERATIVE_FILL.keyName) {
    private val scaler = BitmapScaler()

    fun createTempFile(): File {
        // Two calls in the same millisecond pass the same name to getCacheFile.
        val timestamp = System.currentTimeMillis().toString()
        return getCacheFile(timestamp)
    }

    suspend fun scaleAndSaveTemp(bitmap: Bitmap): File {
        // The scaled copy shadows the parameter, so only it is written to the file.
        val bitmap = scaler.generateScaled(bitmap)
        val file = createTempFile()
        saveBitmap(file, bitmap, Bitmap.CompressFormat.JPEG)
        return file
    }
}
