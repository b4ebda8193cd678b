/*
 * Base for per-feature image caches kept in a named subdirectory of the editor's image temp
 * directory. Subclasses build every path through fileFor, which stamps each key with the time of
 * its first request and remembers it, so a write and a later existence check agree on one path.
 * saveBitmap and copyFile do their disk work on the IO dispatcher and log failures instead of
 * throwing. clearCache forgets the stamps, deletes the directory and then calls onClear.
 */
package com.linecorp.sodacam.android.edit.enhance.widget

import android.graphics.Bitmap
import android.util.Log
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import unnamed.DispatcherProvider as CoroutineDispatchers
import com.linecorp.sodacam.android.utils.FileUtils
import kotlinx.coroutines.withContext

abstract class TempFileHelper(private val rootDir: String) {

    /**
     * Key to the millisecond stamp of its first request; emptied only by clearCache.
     */
    private val timestamps = mutableMapOf<String, Long>()

    /**
     * Resolved on first use rather than at construction.
     */
    private val parentDir by lazy {
        EditTempFileHelper.getImageTempDirPath()
    }

    private val baseDir by lazy {
        File(parentDir, rootDir)
    }

    /**
     * Stamps are cleared first so names built after this call carry new timestamps instead of
     * pointing at deleted files.
     */
    fun clearCache() {
        timestamps.clear()
        FileUtils.deleteRecursively(tempDir())

        onClear()
    }

    /**
     * Hook for subclasses, run after the directory is deleted.
     */
    open fun onClear() = Unit

    // Each key keeps the timestamp of its first request, so repeated lookups resolve to the same file.
    protected fun fileFor(key: String): File {
        var timestamp = timestamps[key]
        if (timestamp == null) {
            timestamp = System.currentTimeMillis()
            timestamps[key] = timestamp
        }

        // Example: key "none" first requested when currentTimeMillis is 5000 gives "none_5000".
        val name = "${key}_$timestamp"

        return File(tempDir(), name)
    }

    /**
     * Recreates the directory when missing, so new files can be written again after clearCache
     * deleted it.
     */
    protected fun tempDir(): File {
        if (!baseDir.exists()) {
            baseDir.mkdirs()
        }

        return baseDir
    }

    suspend fun copyFile(srcFile: File, dstFile: File): Any =
        withContext(CoroutineDispatchers.io()) {
            val srcPathString = srcFile.canonicalPath
            val dstPathString = dstFile.canonicalPath
            val tmpFile = File(dstFile.canonicalPath + "_temp")

            try {
                // Streams the source bytes straight into the destination; on any exception the
                // partial destination is deleted and the error only logged, so the caller sees no
                // failure.
                FileInputStream(srcFile).use { input ->
                    FileOutputStream(dstFile).use { output -> input.copyTo(output) }
                }
            } catch (e: Exception) {
                dstFile.delete()
                tmpFile.delete()
                Log.e("temp_file_helper", "파일 복사에 실패했습니다 - $e")
            }
        }

    /**
     * PNG at quality 100 by default; the quality value only affects lossy formats.
     */
    suspend fun saveBitmap(
        file: File,
        bitmap: Bitmap?,
        format: Bitmap.CompressFormat = Bitmap.CompressFormat.PNG,
    ): Any =
        withContext(CoroutineDispatchers.io()) {
            val path = file.canonicalPath
            val tmpFile = File(file.canonicalPath + "_temp")
            try {
                // A null bitmap becomes an exception so it takes the same cleanup path as a failed
                // write.
                if (bitmap == null) throw NullPointerException("bitmap is Null!")
                // The image goes to a "_temp" sibling first and is renamed onto the target only
                // after compress finishes, so a write cut short leaves the target name free.
                tmpFile.outputStream().use { stream ->
                    bitmap.compress(format, 100, stream)
                }
                tmpFile.renameTo(file)
            } catch (e: Exception) {
                // Both files are removed so a save that throws leaves nothing the exists checks
                // would count as cached.
                file.delete()
                tmpFile.delete()
                Log.e("temp_file_helper", "파일 생성에 실패했습니다 - $e")
            }
        }

    companion object
}
