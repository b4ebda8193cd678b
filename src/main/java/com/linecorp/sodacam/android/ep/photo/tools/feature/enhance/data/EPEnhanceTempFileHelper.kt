/*
 * Names and writes the enhance feature's cached images, each under a key built from EPEnhanceModel
 * key names, so a file is found again by rebuilding its key. The None key holds the source image,
 * while faces, backgrounds, face/background pairs and per-face indexed images each use their own
 * key pattern. Writers pass a bitmap to saveBitmap, checks call exists() on the named file, and
 * getOriginalBitmap decodes the none file. Within this object only copyToNoneFile writes that none
 * file, and EnhanceItem or EnhanceResult arguments are reduced to their models before a key is
 * built.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.enhance.data

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.linecorp.sodacam.android.ep.photo.data.EPTempFileHelper
import com.linecorp.sodacam.android.ep.photo.tools.feature.enhance.model.EPEnhanceModel
import com.linecorp.sodacam.android.ep.photo.tools.feature.enhance.model.EnhanceItem
import com.linecorp.sodacam.android.ep.photo.tools.model.EPToolsFeature
import java.io.File
import kotlinx.coroutines.withContext
import unnamed.DispatcherProvider as AppDispatchers
import com.linecorp.sodacam.android.edit.enhance.model.EnhanceResult
import com.linecorp.sodacam.android.edit.enhance.model.EnhanceMode

object EPEnhanceTempFileHelper : EPTempFileHelper(EPToolsFeature.ENHANCE.keyName) {

    /**
     * Uses the same key as getModeFile(EPEnhanceModel.None), so both name one file.
     */
    fun getNoneFile(): File = getCacheFile(key = EPEnhanceModel.None.keyName)

    suspend fun saveHDFaceOriginalFaceBitmap(targetFacePos: Int, face: Bitmap?): String {
        val file = getHDFaceFile(targetFacePos)
        saveBitmap(file, face)
        // Returns the canonical path of the file the face was written to.
        return file.canonicalPath
    }

    /**
     * For position 2 the key is the None and HDFace key names joined with no separator, then "_2".
     */
    fun getHDFaceFile(targetFacePos: Int): File = getCacheFile(
        key = EPEnhanceModel.None.keyName + EPEnhanceModel.HDFace.keyName + "_$targetFacePos"
    )

    suspend fun saveFacePairBitmap(faceMode: EnhanceItem, backgroundMode: EnhanceItem, face: Bitmap?) {
        val file = getFacePairFile(faceMode, backgroundMode)
        saveBitmap(file, face)
    }

    fun getFacePairFile(faceItem: EnhanceItem, bgItem: EnhanceItem): File {
        return getModelPairFile(faceItem.mode, bgItem.mode)
    }

    /**
     * Order matters: the face key, then "_", then the background key, so swapping the two models
     * names a different file.
     */
    fun getModelPairFile(faceModel: EPEnhanceModel, bgModel: EPEnhanceModel): File =
        getCacheFile(key = faceModel.keyName + "_" + bgModel.keyName)

    fun getFaceFile(mode: EPEnhanceModel): File = getCacheFile(key = "face_${mode.keyName}")

    // The blended file of the result's face and background models (the pair file).
    fun getResultFile(result: EnhanceResult): File {
        // Modes with no matching model map to None, so such a result names a None-keyed pair file.
        return getModelPairFile(modelOf(result.faceModel), modelOf(result.bgModel))
    }

    /** Saves the result's face at [index] as its face model's face file (getIndexedModeFile). */
    suspend fun saveFace(result: EnhanceResult, index: Int, face: Bitmap?) {
        // hasIndexedModeFile with an item of the same mode and index checks this file.
        saveBitmap(getIndexedModeFile(modelOf(result.faceModel), index), face)
    }

    /** The editor model of an enhance result's mode: the one with the same key (argName). */
    private fun modelOf(mode: EnhanceMode): EPEnhanceModel =
        EPEnhanceModel.values().firstOrNull { it.keyName == mode.argName } ?: EPEnhanceModel.None

    fun hasFacePairFile(faceModel: EnhanceItem, bgModel: EnhanceItem) =
        getFacePairFile(faceModel, bgModel).exists()

    suspend fun copyToNoneFile(file: File) {
        // getOriginalBitmap and loadSourceBitmap decode the file copied here.
        copyFile(file, getNoneFile())
    }

    suspend fun saveModelPairBitmap(faceModel: EPEnhanceModel, backgroundModel: EPEnhanceModel, face: Bitmap?) {
        val file = getModelPairFile(faceModel, backgroundModel)
        saveBitmap(file, face)
    }

    suspend fun saveBackgroundBitmap(model: EPEnhanceModel, background: Bitmap?) {
        val file = getBackgroundFile(model)
        saveBitmap(file, background)
    }

    /**
     * The "background_" prefix, like "face_" in getFaceFile, keeps these keys apart from the bare
     * mode keys of getModeFile.
     */
    fun getBackgroundFile(mode: EPEnhanceModel) = getCacheFile(key = "background_${mode.keyName}")

    fun getModeFile(mode: EPEnhanceModel): File = getCacheFile(key = mode.keyName)

    fun getIndexedModeFile(mode: EPEnhanceModel, targetFacePos: Int): File =
        getCacheFile(key = mode.keyName + "_" + targetFacePos)

    /**
     * Checks the file saveFace writes for that mode and index.
     */
    fun hasIndexedModeFile(item: EnhanceItem, targetFacePos: Int) = getIndexedModeFile(item.mode, targetFacePos).exists()

    suspend fun saveFaceBitmap(mode: EPEnhanceModel, face: Bitmap?) {
        val file = getFaceFile(mode)
        saveBitmap(file, face)
    }

    fun hasModeFile(item: EnhanceItem) = getModeFile(item.mode).exists()

    /** The file on screen for a portrait/background pair: the original when both are none. */
    fun outputFile(portrait: EnhanceItem, background: EnhanceItem): File =
        if (portrait.isNone() && background.isNone()) getNoneFile() else getFacePairFile(portrait, background)

    /** The face result fetched for [model]. */
    fun getFaceResultFile(model: EPEnhanceModel): File = getFaceFile(model)

    /**
     * Alias of saveFaceBitmap; the file it writes is the one getFaceResultFile returns.
     */
    suspend fun saveFaceResult(model: EPEnhanceModel, bitmap: Bitmap?) = saveFaceBitmap(model, bitmap)

    /** The background result fetched for [model]. */
    fun getBgResultFile(model: EPEnhanceModel): File = getBackgroundFile(model)

    suspend fun saveBgResult(model: EPEnhanceModel, bitmap: Bitmap?) = saveBackgroundBitmap(model, bitmap)

    /** The source image of the enhancement (the none file, see copyToNoneFile). */
    fun getSourceFile(): File = getNoneFile()

    suspend fun loadSourceBitmap(): Bitmap = getOriginalBitmap()

    /** The blended result of a face and background model pair. */
    fun getResultFile(faceModel: EPEnhanceModel, bgModel: EPEnhanceModel): File = getModelPairFile(faceModel, bgModel)

    suspend fun saveResult(faceModel: EPEnhanceModel, bgModel: EPEnhanceModel, bitmap: Bitmap?) =
        saveModelPairBitmap(faceModel, bgModel, bitmap)

    suspend fun getOriginalBitmap(): Bitmap {
        // Decoding runs on the background dispatcher, so a caller on the main thread isn't blocked
        // by the file read.
        return withContext(AppDispatchers.background()) {
            val file = getNoneFile()
            BitmapFactory.decodeFile(file.canonicalPath)
        }
    }

}
