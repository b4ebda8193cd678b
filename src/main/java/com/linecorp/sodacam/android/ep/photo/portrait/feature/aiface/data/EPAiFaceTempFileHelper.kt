/*
 * Manages cached image files for the AI face portrait feature in EPTempFileHelper's cache area
 * keyed by AI_FACE. The original image is stored under the None enhancement key, a resized copy
 * under resized_original, and per-request results under requestId_aiFaceId names. Bitmap reads
 * switch to the IO dispatcher.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aiface.data

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.linecorp.sodacam.android.ep.photo.data.EPTempFileHelper
import com.linecorp.sodacam.android.ep.photo.portrait.model.EPPortraitFeature
import com.linecorp.sodacam.android.ep.photo.tools.feature.enhance.model.EPEnhanceModel
import java.io.File
import kotlinx.coroutines.withContext
import unnamed.DispatcherProvider

object EPAiFaceTempFileHelper : EPTempFileHelper(EPPortraitFeature.AI_FACE.keyName) {
    suspend fun saveToCache(file: File) {
        copyFile(file, getNoneFile())
    }

    suspend fun getAiFaceCacheBitmap(requestId: String = "none", aiFaceId: Long): Bitmap = withContext(DispatcherProvider.io()) {
        BitmapFactory.decodeFile(getRequestFile(requestId, aiFaceId).canonicalPath)
    }

    fun getRequestFile(requestId: String = "none", aiFaceId: Long): File {
        // For example, requestId "abc" with aiFaceId 7 gives abc_7, and the default requestId
        // gives none_7.
        return getCacheFile("${requestId}_$aiFaceId")
    }

    suspend fun getOriginalBitmap(): Bitmap? = withContext(DispatcherProvider.io()) {
        // Gives null when the cached original is missing or cannot be decoded.
        BitmapFactory.decodeFile(getNoneFile().canonicalPath)
    }

    fun getNoneFile(): File {
        return getCacheFile(EPEnhanceModel.None.keyName)
    }

    fun getResizedOriginalFile(): File {
        return getCacheFile("resized_original")
    }

    suspend fun saveResizedOriginal(file: File) {
        val resizedFile = getResizedOriginalFile()
        if(resizedFile.exists()) {
            resizedFile.delete()
        }
        copyFile(file, resizedFile)
    }
}
