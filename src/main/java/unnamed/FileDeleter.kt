package unnamed

import android.os.Environment
import com.linecorp.sodacam.android.SodaApplication
import java.io.Closeable
import java.io.File

/**
 * File helpers: make, move and delete files and folders, and new file names in the app's cache and
 * media folders. Deleting or closing never throws.
 */
object FileDeleter {
    @JvmStatic
    fun closeQuietly(closeable: Closeable?) {
        try {
            closeable?.close()
        } catch (e: Exception) {
            // ignored
        }
    }

    @JvmStatic
    fun createDir(path: String) {
        File(path).mkdirs()
    }

    /**
     * Deletes the file, or the folder with everything in it.
     */
    @JvmStatic
    fun delete(path: String) {
        File(path).deleteRecursively()
    }

    @JvmStatic
    fun deleteDir(dir: File) {
        dir.deleteRecursively()
    }

    /**
     * Deletes everything inside the folder and keeps the folder.
     */
    @JvmStatic
    fun deleteAll(dir: File) {
        dir.listFiles()?.forEach { it.deleteRecursively() }
    }

    /**
     * The text after the last dot of the name: "a/b.gif" gives "gif", a name without a dot gives "".
     */
    @JvmStatic
    fun getExtension(path: String): String = File(path).name.substringAfterLast('.', "")

    /**
     * Moves (renames) the file to the new path. False when it could not be moved.
     */
    @JvmStatic
    fun moveFile(file: File, newPath: String?): Boolean {
        if (newPath == null) return false
        return file.renameTo(File(newPath))
    }

    /**
     * A new file name in the app's cache folder: prefix, the current time, then ext (with its dot).
     */
    @JvmStatic
    fun createTempFile(ext: String, prefix: String): File =
        File(SodaApplication.getContext().cacheDir, prefix + System.currentTimeMillis() + ext)

    /**
     * A new file name in the app's own pictures folder (internal files when there is no external storage);
     * null when the folder can't be made.
     */
    @JvmStatic
    fun createMediaFile(ext: String, prefix: String): File? {
        val context = SodaApplication.getContext()
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: File(context.filesDir, Environment.DIRECTORY_PICTURES)
        if (!dir.exists() && !dir.mkdirs()) return null
        return File(dir, prefix + System.currentTimeMillis() + ext)
    }
}
