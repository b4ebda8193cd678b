package unnamed

import java.io.File

/**
 * File system helpers for folders.
 */
object DirectoryUtils {
    /**
     * The app's own files folder (AppDirs.primaryDir), under which its working folders (such as "ai") lie.
     */
    @JvmStatic
    val baseDir: File
        get() = AppDirs.primaryDir

    /**
     * Deletes the folder with everything in it. False when something could not be deleted.
     */
    @JvmStatic
    fun deleteDirectory(dir: File): Boolean = dir.deleteRecursively()

    /** Deletes the file or folder with all it holds (deleteDirectory). */
    @JvmStatic
    fun deleteDir(dir: File): Boolean = deleteDirectory(dir)

    /**
     * Deletes everything inside the folder and keeps the folder itself.
     */
    @JvmStatic
    fun clearDirectory(dir: File) {
        dir.listFiles()?.forEach { it.deleteRecursively() }
    }

    /**
     * Creates the folders above the file at path, so the file can be written there.
     */
    @JvmStatic
    fun makeParentDirs(path: String) {
        File(path).parentFile?.mkdirs()
    }

    /**
     * The file's name without its extension ("a" for "/c/a.jpg"), for naming a copy that gets its
     * own extension.
     */
    /**
     * A new, empty file with the given extension (".jpg") in the app's media folder, named by the
     * time, for an image that then goes into the gallery.
     */
    @JvmStatic
    fun createMediaFile(extension: String): File {
        val dir = File(baseDir, "media").apply { mkdirs() }
        val ext = if (extension.startsWith(".")) extension else ".$extension"
        return File(dir, "IMG_" + System.currentTimeMillis() + ext).apply { createNewFile() }
    }

    @JvmStatic
    fun fileName(file: File): String = file.nameWithoutExtension

    /**
     * A cache key for this file: its name plus a hash of its full path and last change time, so
     * a changed or different file with the same name gets another key.
     */
    @JvmStatic
    fun toFileKey(file: File): String =
        file.nameWithoutExtension + "_" + Integer.toHexString((file.absolutePath + file.lastModified()).hashCode())
}
