package unnamed

import android.location.Location
import android.media.MediaScannerConnection
import android.net.Uri
import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.utils.MediaSaver

/**
 * Registers a saved file with the gallery through MediaSaver: inserts its MediaStore row and
 * starts a media scan. Each call returns the inserted Uri (null when the insert fails) with the
 * file's path.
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
    fun scanFile(path: String, orientation: Int, location: Location?, mimeType: String): Pair<Uri?, String> {
        val context = SodaApplication.getContext()
        val uri = MediaSaver.insertMediaRecord(context, path, orientation, location, mimeType, 0)
        MediaScannerConnection.scanFile(context, arrayOf(path), null, null)
        return Pair(uri, path)
    }

    @JvmStatic
    fun registerPhotoAtGallery(path: String, orientation: Int, location: Location?): Pair<Uri?, String> =
        scanFile(path, orientation, location)
}
