/*
 * Manages a scratch directory named by rootDir under the edit temp path and writes files into it.
 * getCacheFile hands out names stamped with a time fixed per key, so repeated calls for a key
 * reuse one name until clearCache empties the directory and forgets the stamps. copyFile and
 * saveBitmap do their I/O on the provided dispatcher and delete partial output on failure.
 */
package com.linecorp.sodacam.android.ep.photo.data

import android.graphics.Bitmap
import com.fendezo.baobab.util.EditTempFileHelper
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.withContext
import unnamed.DirectoryUtils
import unnamed.DispatcherProvider
import unnamed.StreamUtils

abstract class EPTempFileHelper(
    private val rootDir: String
) {

    /**
     * First-request time per key, used in file names; cleared with the directory so a key gets a
     * fresh name afterwards.
     */
    private val timestamps = mutableMapOf<String, Long>()

    private val baseDirName: String by lazy {
        EditTempFileHelper.editImageTempDirPath
    }

    private val cacheDir: File by lazy {
        File(baseDirName, rootDir)
    }

    /**
     * Stamps are dropped together with the files, then the onClear hook runs for subclass cleanup.
     */
    open fun clearCache() {
        timestamps.clear()
        DirectoryUtils.clearDirectory(getOrCreateCacheDir())
        onClear()
    }

    open fun onClear() {
        // no implementation.
    }

    /**
     * Copies straight into dstFile; on any exception the partial destination is deleted and the
     * exception is not rethrown.
     */
    suspend fun copyFile(srcFile: File, dstFile: File) = withContext(DispatcherProvider.dispatcher()) {
        val directory = File(dstFile.canonicalPath + "_temp")
        try {
            FileInputStream(srcFile).use { input -> FileOutputStream(dstFile).use { output -> StreamUtils.copy(input, output) } }
        } catch (e: Exception) {
            dstFile.delete()
            directory.delete()
        }
    }

    /**
     * Returns false when bitmap is null or writing fails; otherwise the result of renameTo, which
     * can itself be false. Compression uses quality 100.
     */
    suspend fun saveBitmap(file: File, bitmap: Bitmap?, format: Bitmap.CompressFormat = Bitmap.CompressFormat.PNG): Boolean = withContext(DispatcherProvider.dispatcher()) {
        val directory = File(file.canonicalPath + "_temp")
        try {

            bitmap ?: throw NullPointerException("bitmap is Null!")
            // Writing to a "_temp" sibling and renaming it afterwards keeps a partial image out of
            // the target file: an image that compress did not write goes through the catch path.
            if (!FileOutputStream(directory).use { bitmap.compress(format, 100, it) }) throw IOException("bitmap not written")
            directory.renameTo(file)
        } catch (e: Exception) {
            file.delete()
            directory.delete()
            false
        }
    }

    protected fun getCacheFile(key: String, ext: String = ""): File {
        // Example: key "crop", ext "png" and a stored time of 12345 give "crop_12345.png"; an
        // empty ext gives "crop_12345".
        val timestamp = timestamps.getOrPut(key) { System.currentTimeMillis() }
        val name = if (ext.isNotEmpty()) {
            "${key}_${timestamp}.${ext}"
        } else {
            "${key}_${timestamp}"
        }
        return File(getOrCreateCacheDir(), name)
    }

    protected fun getOrCreateCacheDir(): File {
        // Runs before every file is handed out, so the directory is recreated if it was removed
        // after the lazy value was first read.
        if (cacheDir.exists().not()) {
            cacheDir.mkdirs()
        }
        return cacheDir
    }


    companion object {
        const val maxTempFiles = 8
    }


}
