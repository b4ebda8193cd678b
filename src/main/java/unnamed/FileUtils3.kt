package unnamed

import java.io.File

/**
 * Small file checks and directory creation for paths the editors write to or read from.
 */
object FileUtils3 {

    /**
     * Creates dir and its missing parents; nothing happens when it already exists.
     */
    @JvmStatic
    fun makeDirs(dir: File) {
        if (!dir.exists()) {
            dir.mkdirs()
        }
    }

    /**
     * Creates the folder that will hold the file at path, so the file can be written there.
     */
    @JvmStatic
    fun ensureParentDirectory(path: String) {
        File(path).parentFile?.let { makeDirs(it) }
    }

    @JvmStatic
    fun exists(path: String): Boolean = File(path).exists()
}
