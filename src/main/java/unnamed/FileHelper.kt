package unnamed

import java.io.File

/**
 * File steps around a banner image download.
 */
object FileHelper {

    /** Makes the directories the file goes into. */
    @JvmStatic
    fun prepareFile(path: String) {
        File(path).parentFile?.mkdirs()
    }

    /** Deletes the file, or the directory with what it holds (unpacked frames). */
    @JvmStatic
    fun delete(path: String): Boolean = File(path).deleteRecursively()
}
