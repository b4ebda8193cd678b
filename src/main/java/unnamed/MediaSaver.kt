/*
 * Registers a finished image or video in the device gallery, choosing the route by API level. On
 * Android Q and above, saveMedia writes to shared storage under a generated directory and file
 * name, then records the outcome in the shared SavedMediaHolder.info. On older versions,
 * insertMedia writes through MediaStoreWriter.writeMedia and a media-scanner broadcast follows.
 * Each public method returns the content Uri paired with a path, and each needs a non-null
 * application context because of the !! operators.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.location.Location
import android.net.Uri
import android.os.Build
import android.util.Size
import com.linecorp.sodacam.android.SodaApplication
import java.io.File
import kotlin.Pair

/**
 * MediaSaver saves media files and registers them in the gallery.
 */
object MediaSaver {

    /**
     * Passes everything except overridingDateForGalleryRegistration on to
     * MediaStoreWriter.writeMedia, and throws if context is null.
     */
    private fun insertMedia(
        context: Context?,
        filePath: String,
        rotationDegree: Int,
        location: Location?,
        mimeType: String,
        timeStampMillis: Long,
        overridingDateForGalleryRegistration: Long?
    ): Uri {
        return MediaStoreWriter.writeMedia(
            context!!, filePath, rotationDegree, location,
            mimeType, timeStampMillis
        )
    }

    fun saveMedia(
        context: Context?,
        filePath: String?,
        rotationDegree: Int,
        size: Size?,
        location: Location?,
        mimeType: String,
        timeStampMillis: Long,
        overridingDateForGalleryRegistration: Long? = null
    ): Pair<Uri, String> {
        // Only exactly "video/mp4" counts as video. For images, "image/png" gets ".png" and every
        // other type, including "image/jpeg", gets ".jpg".
        val isVideo = "video/mp4" == mimeType
        val directory = MediaFileNames.directory()
        val displayName = MediaFileNames.displayName()
        val fileName = if (isVideo) {
            MediaFileNames.videoFileName()
        } else {
            val extension = if (mimeType == "image/png") ".png" else ".jpg"
            MediaFileNames.imageFileName(extension)
        }
        // The returned path is the generated target location under the chosen directory, not the
        // caller's source filePath.
        val absolutePath = File(File(directory), fileName).absolutePath
        // Both generated names must be non-null, or the !! throws before anything is written.
        val uri = MediaStoreWriter.writeMediaToSharedStorage(
            context!!, filePath, rotationDegree, size, location,
            mimeType, timeStampMillis, displayName!!, fileName!!
        )
        val result = uri to absolutePath
        val (savedUri, savedPath) = result
        // SavedMediaHolder.info is shared and overwritten on every successful save, so it reflects
        // only the most recent one.
        val savedInfo = SavedMediaHolder.info
        savedInfo.directory = directory
        savedInfo.displayName = displayName
        savedInfo.fileName = fileName
        savedInfo.absolutePath = savedPath
        savedInfo.uri = savedUri.toString()
        return result
    }

    /**
     * Registers the file at filePath in the gallery (the JS bridge's saves); the same as addToGallery.
     */
    fun saveToGallery(filePath: String, rotationDegree: Int, location: Location?, mimeType: String = "image/jpeg") =
        addToGallery(filePath, rotationDegree, location, mimeType)

    fun addToGallery(
        filePath: String,
        rotationDegree: Int,
        location: Location?,
        mimeType: String = "image/jpeg",
        overridingDateForGalleryRegistration: Long? = null
    ): Pair<Uri, String> {
        val context = SodaApplication.getContext()

        // On Q and above, no size is passed and the timestamp is 0. The legacy route instead
        // returns the caller's original filePath.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return saveMedia(
                context, filePath, rotationDegree, null,
                location, mimeType, 0L, overridingDateForGalleryRegistration
            )
        }

        @Suppress("DEPRECATION")
        val archivedUri = insertMedia(
            context, filePath, rotationDegree, location,
            mimeType, 0L, overridingDateForGalleryRegistration
        )
        // Only the pre-Q route needs the scanner broadcast.
        sendScanBroadcast(context!!, filePath)
        return archivedUri to filePath
    }

    fun addVideoToGallery(
        filePath: String,
        rotationDegree: Int,
        location: Location?,
        timeStampMillis: Long
    ): Pair<Uri, String> {
        val context = SodaApplication.getContext()
        val mimeType = "video/mp4"

        // The API-level split matches addToGallery, except that the caller's timestamp is passed
        // through on both routes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return saveMedia(
                context, filePath, rotationDegree, null,
                location, mimeType, timeStampMillis, null
            )
        }

        @Suppress("DEPRECATION")
        val archivedUri = insertMedia(
            context, filePath, rotationDegree, location,
            mimeType, timeStampMillis, null
        )
        sendScanBroadcast(context!!, filePath)
        return archivedUri to filePath
    }

    private fun sendScanBroadcast(context: Context, filePath: String) {
        // Any failure to send the broadcast is printed and swallowed, so the Uri from the earlier
        // write is still returned.
        try {
            @Suppress("DEPRECATION")
            val intent = Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse("file://$filePath")
            )
            context.sendBroadcast(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
