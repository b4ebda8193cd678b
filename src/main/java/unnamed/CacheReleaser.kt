package unnamed

import android.database.Cursor
import java.io.File
import java.util.UUID

/**
 * File access for downloaded content.
 */
object CacheReleaser {

    /**
     * The whole file as UTF-8 text. A missing or unreadable file throws IOException.
     */
    @JvmStatic
    fun readFile(path: String): String = File(path).readText()

    /**
     * Deletes the file, or the folder with everything in it. A missing path is left as it is.
     */
    @JvmStatic
    fun deleteFile(path: String) {
        File(path).deleteRecursively()
    }

    /**
     * Deletes the file, or the folder with everything in it.
     */
    @JvmStatic
    fun delete(file: File) {
        file.deleteRecursively()
    }

    /**
     * Copies src over dst (dst is replaced).
     */
    @JvmStatic
    fun copy(src: File, dst: File) {
        src.copyTo(dst, overwrite = true)
    }

    /**
     * Closes the cursor once its rows are read. A null cursor or a failing close is ignored.
     */
    @JvmStatic
    fun release(cursor: Cursor?) {
        FileDeleter.closeQuietly(cursor)
    }

    /**
     * A new file in the app's cache folder; ext is given with its dot.
     */
    @JvmStatic
    fun createCacheFile(ext: String): File = FileNameHelper.createFile(ext)

    /**
     * A new file in the cache folder's subfolder dirName (made when missing); ext is given with its dot.
     */
    @JvmStatic
    fun createCacheFileIn(ext: String, dirName: String): File {
        val dir = File(FileNameHelper.getCacheDir(), dirName).apply { mkdirs() }
        return File(dir, UUID.randomUUID().toString() + ext)
    }

    /**
     * Moves src to dst, replacing dst; where a rename can't (another file system), it copies and
     * deletes src.
     */
    @JvmStatic
    fun moveFile(src: File, dst: File) {
        if (!src.renameTo(dst)) {
            src.copyTo(dst, overwrite = true)
            src.delete()
        }
    }
}
