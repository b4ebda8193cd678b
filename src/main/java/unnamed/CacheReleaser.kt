package unnamed

import android.database.Cursor
import java.io.File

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
     * Closes the cursor once its rows are read. A null cursor or a failing close is ignored.
     */
    @JvmStatic
    fun release(cursor: Cursor?) {
        FileDeleter.closeQuietly(cursor)
    }
}
