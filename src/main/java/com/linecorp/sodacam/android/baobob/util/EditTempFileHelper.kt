/*
 * Makes temporary copies of media in an app-private folder for editing. copyToTempFolderSingle
 * uses the string's prefix to choose between reading through the content resolver and copying a
 * plain file path. Both routes write to a new timestamp-named file from createTempFile and return
 * its absolute path.
 */
package com.linecorp.sodacam.android.baobob.util

import android.net.Uri
import com.fendezo.renderkit.RenderKitConfig
import java.io.File
import com.linecorp.sodacam.android.utils.FileUtils
import okio.buffer as c
import okio.sink as k
import okio.source as m

object EditTempFileHelper {
    /**
     * This is evaluated the first time the object is used, so RenderKitConfig must already hold an
     * app context by then.
     */
    private val baseDir = "${getStorageDir()}/baobab"
    private val videoTempDir = File(baseDir, "edit_video_temp")
    private val imageTempDir = File(baseDir, "edit_image_temp")
    private const val TEMP_FILE_PREFIX = "media_share_sheet_temp_file"
    private val mergeTempFile = File(imageTempDir, "merge_temp.png")
    private const val VIDEO_FRAME_NAME = "video_frame"

    private var lastPath = ""

    fun getStorageDir(): File {
        return RenderKitConfig.getInstance().appContext.filesDir
            ?: RenderKitConfig.getInstance().appContext.cacheDir
    }

    fun createTempFile(): File {
        if (!imageTempDir.exists()) {
            imageTempDir.mkdirs()
        }

        // Only the name is built here; the file itself is not created, and two calls in the same
        // millisecond get the same name.
        val tempFileName =
            "${TEMP_FILE_PREFIX}_${System.currentTimeMillis()}.tex"

        return File(imageTempDir, tempFileName)
    }


    private fun copyPathToTempFolder(path: String): String {

        val file = createTempFile()
        // The 1 ms pause means the next createTempFile call gets a later timestamp and so a
        // different name.
        Thread.sleep(1)
        file.delete()
        FileUtils.copyFile(File(path), file.absolutePath)

        return file.absolutePath
    }

    private fun copyUriToTempFolder(path: String): String {

        val file = createTempFile()
        file.delete()
        val context = RenderKitConfig.getInstance().appContext
        val input = context.contentResolver.openInputStream(Uri.parse(path))
        if (input == null) {
            // Returns an empty string when the content resolver gives no stream.
            return ""
        } else {
            input.m().use { source ->
                file.k().c().use { sink ->
                    sink.writeAll(source)
                    sink.flush()
                }
            }
        }
        return file.absolutePath ?: ""
    }

    fun copyToTempFolderSingle(path: String) =
        when {
            // Strings starting with file:/ or content:/ are read through the content resolver;
            // anything else, such as /data/a.jpg, is copied as a plain path.
            path.startsWith("file:/") -> {
                ::copyUriToTempFolder
            }
            path.startsWith("content:/") -> {
                ::copyUriToTempFolder
            }
            else -> {
                ::copyPathToTempFolder
            }
        }.invoke(path)

    enum class FileExt(val ext: String) {
        TET(".tex"),
        PNG(".png"),
        JPG(".jpg"),
        MP4(".mp4")
    }
}
