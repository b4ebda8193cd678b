package unnamed

import android.location.Location
import androidx.exifinterface.media.ExifInterface
import com.linecorp.sodacam.android.gallery.gallerylist.model.GalleryItem
import com.linecorp.sodacam.android.utils.MediaSaver
import io.reactivex.Single
import java.io.File
import java.io.IOException
import java.util.Date

/**
 * Puts a photo the camera has written to a file into the device gallery: the MediaStore row (with
 * the file's EXIF rotation and the shot's location) is inserted and the file scanned, and the
 * gallery item of the new row is answered.
 */
object MediaSaveHelper {

    @JvmStatic
    fun saveImage(filePath: String, location: Location?): Single<GalleryItem> = Single.fromCallable {
        val file = File(filePath)
        if (!file.isFile) throw IOException("no photo at $filePath")
        val orientation = ExifInterface(filePath).rotationDegrees
        // The app's gallery saver (MediaStore insert with the file's copy from Q on; a _data row is refused there).
        val (uri, savedPath) = unnamed.MediaSaver.addToGallery(filePath, orientation, location)
        GalleryItem(
            mimeType = "image/jpeg",
            uri = uri,
            path = savedPath,
            date = Date(),
            id = uri.lastPathSegment,
            modifiedDate = file.lastModified(),
            fileLength = file.length()
        )
    }
}
