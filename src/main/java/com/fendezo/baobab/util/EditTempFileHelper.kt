/*
 * Manages an image edit session's temporary files under a baobab folder in the app's files
 * directory, or its cache directory as a fallback. It hands out timestamped files in
 * edit_image_temp, creating that folder on demand. It copies a file path or content Uri into such
 * a file and keeps the session's source, input and output paths. clear() empties the folder and
 * resets input and output paths but keeps sourcePath.
 */
package com.fendezo.baobab.util

import android.net.Uri
import com.fendezo.renderkit.RenderKitConfig
import java.io.File
import okio.buffer
import okio.sink
import okio.source
import unnamed.FileUtil as FileCopyHelper

object EditTempFileHelper {
    enum class FileExt(val ext: String) {
        TET(".tex"),
        PNG(".png"),
        JPG(".jpg"),
        MP4(".mp4")
    }

    /**
     * Each read creates the directory if it is missing, so callers get a path they can write into.
     */
    val editImageTempDirPath: String
        get() = editImageTempDir.apply { if (!exists()) mkdirs() }.absolutePath

    val filesOrCacheDir: File
        get() = RenderKitConfig.getInstance().appContext.filesDir ?: RenderKitConfig.getInstance().appContext.cacheDir

    var inputPath = ""

    /** The path of the image the current edit session was opened from. */
    private var sourcePath = ""

    fun setSourcePath(path: String) {
        sourcePath = path
    }

    fun getSourcePath(): String = sourcePath

    /** The session's working directory, created if missing. */
    fun getWorkDir(): String = editImageTempDirPath

    var outputPath = ""

    /** Deletes the edit session's temporary image files and forgets its input and output paths. */
    fun clear() {
        // Only edit_image_temp is emptied, which includes merge_temp.png. The folder itself stays.
        editImageTempDir.listFiles()?.forEach { it.deleteRecursively() }
        inputPath = ""
        outputPath = ""
    }

    fun createMediaShareTempFile(): File {
        // The name always ends in ".tex", and the file is not created here, only named.
        return File(editImageTempDir.apply { if (!exists()) mkdirs() },
                "$mediaShareTempPrefix${'_'}${System.currentTimeMillis()}${".tex"}")
    }

    private fun copyPathToTempFolder(path: String): String {
        val tempFile = createMediaShareTempFile()

        // Names carry millisecond timestamps, so waiting 1 ms keeps the next call from producing
        // the same name.
        Thread.sleep(1)
        tempFile.delete()

        FileCopyHelper.copyFile(File(path), tempFile.absolutePath)
        return tempFile.absolutePath
    }

    private fun copyUriToTempFolder(path: String): String {
        val tempFile = createMediaShareTempFile()

        tempFile.delete()

        // openInputStream can return null, and then an empty string is returned in place of a
        // path.
        val inputStream = RenderKitConfig.getInstance().appContext.contentResolver.openInputStream(Uri.parse(path))

        if (inputStream != null) {
            inputStream.source().use { source ->
                tempFile.sink().buffer().use { bufferedSink ->
                    bufferedSink.writeAll(source)
                    bufferedSink.flush()
                }
            }

            return tempFile.absolutePath ?: ""
        }

        return ""
    }

    fun getTempFile(fileExt: FileExt, prefix: String): File = createTempFile(fileExt, prefix)

    fun createTempFile(fileExt: FileExt, prefix: String): File {
        val tempFile = File(editImageTempDir.apply { if (!exists()) mkdirs() },
                "$prefix${'_'}${System.currentTimeMillis()}${fileExt.ext}")

        // A same-named leftover from the same millisecond is replaced by a new empty file.
        if (tempFile.exists()) {
            tempFile.delete()
        }

        tempFile.createNewFile()
        return tempFile
    }

    /**
     * Evaluated once, when the object is first used, so RenderKitConfig must already hold an app
     * context by then.
     */
    val tempRootPath = filesOrCacheDir.toString() + "/baobab"

    private val editVideoTempDir = File(tempRootPath, "edit_video_temp")

    private val editImageTempDir = File(tempRootPath, "edit_image_temp")

    private val mediaShareTempPrefix = "media_share_sheet_temp_file"

    private val mergeTempFile = File(editImageTempDir, "merge_temp.png")

    private val videoFramePrefix = "video_frame"
}
