/*
 * Names and writes the enhance screen's cached images in an "enhance" subdirectory: the original
 * photo, each face crop before enhancing (plain and HD), each enhanced face per mode and index,
 * and each face-mode/background-mode composite, plus names for per-mode background files. Every
 * file comes from fileFor in TempFileHelper, so a key maps to one path until clear() empties the
 * cache. Existence checks on those same paths tell callers which renders are already on disk. The
 * wrappers lower down forward to the members above.
 */
package com.linecorp.sodacam.android.edit.enhance.widget

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.linecorp.sodacam.android.edit.enhance.model.EnhanceMode
import com.linecorp.sodacam.android.edit.enhance.model.EnhanceResult
import java.io.File
import unnamed.DispatcherProvider as CoroutineDispatchers
import kotlinx.coroutines.withContext

object EnhanceTempFileHelper: TempFileHelper("enhance") {

    /**
     * Returns the canonical path of the target; saveBitmap logs and swallows failures, so the path
     * comes back even when nothing was written.
     */
    suspend fun saveOriginalFaceBitmap(index: Int, bitmap: Bitmap?) = noneIndexFile(index).let{
        saveBitmap(it, bitmap)

        it.canonicalPath
    }
    /**
     * Like saveOriginalFaceBitmap, but the key joins the NONE and HD_FACE arg names before the
     * index, keeping HD crops apart from plain ones.
     */
    suspend fun saveHDFaceOriginalFaceBitmap(index: Int, bitmap: Bitmap?) = noneHdFaceIndexFile(index).let{
        saveBitmap(it, bitmap)

        it.canonicalPath
    }

    suspend fun saveFaceBgBitmap(faceModel: EnhanceMode, bgModel: EnhanceMode, bitmap: Bitmap?) {
        saveBitmap(pairFile(faceModel, bgModel), bitmap)
    }

    suspend fun saveModeIndexBitmap(mode: EnhanceMode, index: Int, bitmap: Bitmap?) {
        saveBitmap(modeIndexFile(mode, index), bitmap)
    }

    /**
     * Fills the original ("none") slot that getOriginalBitmap decodes.
     */
    suspend fun copyToNone(file : File) {
        copyFile(file, noneFile())
    }

    fun hasPairFile(faceModel: EnhanceMode, bgModel: EnhanceMode) =
        pairFile(faceModel, bgModel).exists()

    fun hasModeIndexFile(item: EnhanceMode, index: Int) =
        modeIndexFile(item, index).exists()

    fun hasModeFile(item: EnhanceMode) =
        modeFile(item).exists()

    /**
     * Decodes on the IO dispatcher; yields null if the original was never copied or cannot be
     * decoded.
     */
    suspend fun getOriginalBitmap() = withContext(CoroutineDispatchers.io()) {
        BitmapFactory.decodeFile(noneFile().canonicalPath)
    }

    fun noneFile() = fileFor("none")
    /**
     * Example: index 2 gives the key "<NONE argName>_2", to which fileFor then appends a
     * timestamp.
     */
    fun noneIndexFile(index: Int) = fileFor("${EnhanceMode.NONE.argName}_$index")
    fun noneHdFaceIndexFile(index: Int) = fileFor("${EnhanceMode.NONE.argName}${EnhanceMode.HD_FACE.argName}_$index")

    /**
     * Face mode comes first and background second, so swapping the two modes names a different
     * file.
     */
    fun pairFile(faceModel: EnhanceMode, bgModel: EnhanceMode) =
        fileFor("${faceModel.argName}_${bgModel.argName}")

    /**
     * Finds a composite by the two modes a result carries.
     */
    fun resultFile(result: EnhanceResult) = pairFile(result.faceModel, result.bgModel)

    fun modeFile(mode: EnhanceMode) = fileFor("${mode.argName}")
    /**
     * Unlike modeFile, which bgFile uses for backgrounds, this adds the face index to the key.
     */
    fun modeIndexFile(mode: EnhanceMode, index: Int) = fileFor("${mode.argName}_$index")

    // The names the enhance view model calls; each leads to the file member above.
    fun isBgCached(mode: EnhanceMode) = hasModeFile(mode)

    fun bgFile(mode: EnhanceMode) = modeFile(mode)

    fun isFaceCached(mode: EnhanceMode, index: Int) = hasModeIndexFile(mode, index)

    fun faceFile(mode: EnhanceMode, index: Int) = modeIndexFile(mode, index)

    /** The face crop at index before enhancing; the path goes to the model-info request. */
    suspend fun saveFaceTemp(index: Int, bitmap: Bitmap?): String = saveOriginalFaceBitmap(index, bitmap)

    /** The composed result of one face mode over one background mode. */
    suspend fun saveEnhanced(faceMode: EnhanceMode, bgMode: EnhanceMode, bitmap: Bitmap?) = saveFaceBgBitmap(faceMode, bgMode, bitmap)

    /** A combination already on disk needs no new rendering. */
    fun shouldSkip(faceMode: EnhanceMode, bgMode: EnhanceMode) = hasPairFile(faceMode, bgMode)

    /** An enhanced face crop, under its mode and face index. */
    suspend fun saveFaceEnhanced(mode: EnhanceMode, index: Int, face: Bitmap?) = saveModeIndexBitmap(mode, index, face)

    /** The picked photo becomes the original ("none") file. */
    suspend fun processFile(file: File) = copyToNone(file)

    /**
     * Turns a missing or undecodable original into an exception, so callers always get a non-null
     * base image.
     */
    suspend fun loadBaseBitmap(): Bitmap = getOriginalBitmap() ?: throw IllegalStateException("no original photo in the enhance cache")

    suspend fun saveHdFace(index: Int, bitmap: Bitmap?) = saveHDFaceOriginalFaceBitmap(index, bitmap)

    /**
     * Forgets the remembered names and deletes the directory, so later lookups get fresh
     * timestamps.
     */
    fun clear() = clearCache()
}
