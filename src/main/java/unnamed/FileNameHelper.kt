package unnamed

import com.linecorp.sodacam.android.utils.MediaFileNamer
import com.linecorp.sodacam.android.utils.PlatformUtils
import java.io.File
import java.util.UUID

/**
 * Names new files: working files (downloads, decodes, encodes, temporary and render output) in the
 * app's cache directory, and new pictures and videos in the save directory through MediaFileNamer.
 * Extensions are given with their dot, except to createTempFile.
 */
object FileNameHelper {

    @JvmStatic
    fun getCacheDir(): File = PlatformUtils.getCacheDirectory()

    @JvmStatic
    fun createFile(extension: String): File = File(getCacheDir(), UUID.randomUUID().toString() + extension)

    @JvmStatic
    fun createFileWithExtension(extension: String): File = createFile(extension)

    @JvmStatic
    fun getFileForName(extension: String): File? = createFile(extension)

    @JvmStatic
    fun createEncodeFile(extension: String): File = createFile(extension)

    @JvmStatic
    fun createDecodeFile(extension: String): File = createFile(extension)

    @JvmStatic
    fun createCacheFile(): File = createFile("")

    @JvmStatic
    fun getCacheFile(): File = createFile("")

    @JvmStatic
    fun createDownloadFile(): File = createFile("")

    @JvmStatic
    fun createTempFile(): File = createFile(".tmp")

    @JvmStatic
    fun createTempFile(extension: String): File = createFile(".$extension")

    /**
     * Every render's output directory lies under this one, so deleting it clears them all.
     */
    @JvmStatic
    fun renderDirectory(): File = File(getCacheDir(), "render")

    @JvmStatic
    fun getRenderFileDir(renderId: String): File = File(renderDirectory(), renderId).apply { mkdirs() }

    @JvmStatic
    fun newImageFile(): File = File(MediaFileNamer.newImageFilePath())

    @JvmStatic
    fun newVideoFilePath(): String = MediaFileNamer.newVideoFilePath()

    @JvmStatic
    fun tempFile(extension: String): File = createFile(extension)

    @JvmStatic
    fun createExportFile(extension: String): File = createFile(extension)

    @JvmStatic
    fun createImportFile(extension: String): File = createFile(extension)

    @JvmStatic
    fun newImagePath(): String = MediaFileNamer.newImageFilePath()

    /**
     * Face-clustering thumbnails go in subdirectories of this one, in the cache directory.
     */
    @JvmStatic
    fun getThumbnailRootDir(): File = File(getCacheDir(), "thumbnail")

    /**
     * Deletes the files directly in dir whose names start with prefix.
     */
    @JvmStatic
    fun deleteFilesWithPrefix(dir: File, prefix: String) {
        dir.listFiles()?.filter { it.name.startsWith(prefix) }?.forEach { it.delete() }
    }
}
