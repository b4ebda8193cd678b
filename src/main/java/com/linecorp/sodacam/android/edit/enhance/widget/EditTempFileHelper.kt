/*
 * Manages temporary files for editing under a "baobab" folder inside the app's files directory, or
 * inside the cache directory when that is null. Temp image names join a fixed prefix, the current
 * millisecond time and ".tex", inside an image folder made on demand. Private routines copy a file
 * path or a content URI into a fresh temp file and return its absolute path. Small function
 * classes wrap those routines as (String) -> String.
 */
package com.linecorp.sodacam.android.edit.enhance.widget

import android.net.Uri

import com.fendezo.renderkit.RenderKit

import java.io.File

import okio.buffer
import com.linecorp.sodacam.android.utils.FileUtils as xx4
import okio.sink
import okio.source

object EditTempFileHelper {
    /**
     * Computed when the object is first touched, so RenderKit.instance.context must already be set
     * by then.
     */
    private val BASE_DIR =  getBaseDir().toString() + "/baobab"
    private val VIDEO_TEMP_DIR = File(BASE_DIR, "edit_video_temp")
    private val IMAGE_TEMP_DIR = File(BASE_DIR, "edit_image_temp")
    private val TEMP_FILE_PREFIX = "media_share_sheet_temp_file"
    private val MERGE_TEMP_FILE = File(IMAGE_TEMP_DIR, "merge_temp.png")
    private val VIDEO_FRAME_PREFIX = "video_frame"
    private var lastCopiedPath = ""
    fun getBaseDir(): File {
        val filesDir = RenderKit.instance.context.filesDir
        return if (filesDir == null) {
            RenderKit.instance.context.cacheDir
        } else {
            filesDir
        }
    }

    enum class FileExt(val ext:String) {
        TET(".tex"), PNG(".png"), JPG(".jpg"), MP4(".mp4")
    }

    fun getImageTempDirPath() : String {
        if (!IMAGE_TEMP_DIR.exists()) {
            IMAGE_TEMP_DIR.mkdirs()
        }
        return IMAGE_TEMP_DIR.absolutePath
    }

    /**
     * Only builds the File object and writes nothing, so two calls in the same millisecond return
     * the same path.
     */
    fun createTempFile() : File {
        if (!IMAGE_TEMP_DIR.exists()) {
            IMAGE_TEMP_DIR.mkdirs()
        }
        return File(IMAGE_TEMP_DIR, TEMP_FILE_PREFIX
                + "_" + System.currentTimeMillis()
                + ".tex"
        )
    }

    private fun copyPathToTempFolder(path :String): String {
        val imageFile = createTempFile()
        // Sleeping 1 ms moves the clock on, so the next createTempFile call gets a later timestamp
        // and a different name.
        Thread.sleep(1)
        // Removes any leftover file with this name before the copy writes it.
        imageFile.delete()
        xx4.copyFile(File(path), imageFile.absolutePath)
        return imageFile.absolutePath
    }

    private fun copyUriToTempFolder(uriStr :String): String {
        val imageFile = createTempFile()
        imageFile.delete()

        // A null stream from the resolver skips this block and the method returns "". Otherwise
        // both streams are closed by use, and the sink overwrites rather than appends.
        RenderKit.instance.context.contentResolver.openInputStream(Uri.parse(uriStr))?.let { inputStream ->
            inputStream.source().use { source ->
                imageFile.sink(false).buffer().use { sink ->
                    sink.writeAll(source)
                }
            }

            return imageFile.absolutePath ?: ""
        }

        return ""
    }

    // Function adapters over the private copy methods
    private class CopyToTempFolderSingleUri1 : (String) -> String {
        /**
         * Delegates straight to copyUriToTempFolder, so it yields "" when the URI cannot be
         * opened.
         */
        override fun invoke(uri: String): String {
            return copyUriToTempFolder(uri)
        }
    }

    private class CopyToTempFolderSinglePath2 : (String) -> String {
        override fun invoke(path: String): String {
            return copyPathToTempFolder(path)
        }
    }

    private class CopyToTempFolderSingleUri3 : (String) -> String {
        override fun invoke(uri: String): String {
            return copyUriToTempFolder(uri)
        }
    }

    private class CopyToTempFolderSinglePath4 : (String) -> String {
        override fun invoke(path: String): String {
            return copyPathToTempFolder(path)
        }
    }

}
