package unnamed

import android.location.Location
import android.net.Uri

/**
 * Registers a saved file with the gallery the way the camera's saves do (unnamed.MediaSaver): its
 * MediaStore row in the save folder. Each call returns the row's Uri with the saved file's path.
 */
object MediaScannerHelper {

    /** A photo goes into the gallery the way the app registers its saves (shared storage from Android 10 on). */
    @JvmStatic
    fun scanFile(path: String, orientation: Int, location: Location?): Pair<Uri?, String> =
        unnamed.MediaSaver.addToGallery(path, orientation, location).let { (uri, savedPath) -> Pair(uri, savedPath) }

    @JvmStatic
    fun scanFile(path: String, orientation: Int, location: Location?, durationMs: Long): Pair<Uri?, String> =
        unnamed.MediaSaver.addVideoToGallery(path, orientation, location, 0L).let { (uri, savedPath) -> Pair(uri, savedPath) }

    /**
     * For an image saved in another format than JPEG; mimeType goes into the MediaStore row.
     */
    @JvmStatic
    fun scanFile(path: String, orientation: Int, location: Location?, mimeType: String): Pair<Uri?, String> =
        unnamed.MediaSaver.addToGallery(path, orientation, location, mimeType).let { (uri, savedPath) -> Pair(uri, savedPath) }

    @JvmStatic
    fun registerPhotoAtGallery(path: String, orientation: Int, location: Location?): Pair<Uri?, String> =
        scanFile(path, orientation, location)
}
