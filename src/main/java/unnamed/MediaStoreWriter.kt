package unnamed

import android.content.ContentValues
import android.content.Context
import android.location.Location
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.util.Size
import java.io.File
import java.io.FileInputStream
import java.io.IOException

/**
 * Writes a finished picture or video into the device's media store: in place (before Android Q, the file
 * stays where it is and gets a record) or as a copy in shared storage (Android Q and later).
 */
object MediaStoreWriter {

    private fun collection(mimeType: String): Uri =
        if (mimeType.startsWith("video/")) MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        else MediaStore.Images.Media.EXTERNAL_CONTENT_URI

    private fun baseValues(mimeType: String, rotationDegree: Int, location: Location?, timeStampMillis: Long): ContentValues {
        val taken = if (timeStampMillis > 0L) timeStampMillis else System.currentTimeMillis()
        return ContentValues().apply {
            put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
            put(MediaStore.Images.ImageColumns.DATE_TAKEN, taken)
            put(MediaStore.MediaColumns.DATE_MODIFIED, taken / 1000L)
            if (!mimeType.startsWith("video/")) {
                put(MediaStore.Images.ImageColumns.ORIENTATION, rotationDegree)
            }
            if (location != null) {
                put(MediaStore.Images.ImageColumns.LATITUDE, location.latitude)
                put(MediaStore.Images.ImageColumns.LONGITUDE, location.longitude)
            }
        }
    }

    /** Records the file at [filePath] in the media store (the route before Android Q). */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun writeMedia(
        context: Context,
        filePath: String,
        rotationDegree: Int,
        location: Location?,
        mimeType: String,
        timeStampMillis: Long
    ): Uri {
        val values = baseValues(mimeType, rotationDegree, location, timeStampMillis).apply {
            put(MediaStore.MediaColumns.DATA, filePath)
            put(MediaStore.MediaColumns.TITLE, File(filePath).nameWithoutExtension)
            put(MediaStore.MediaColumns.SIZE, File(filePath).length())
        }
        return context.contentResolver.insert(collection(mimeType), values)
            ?: throw IOException("media store refused $filePath")
    }

    /**
     * Copies the file at [filePath] into shared storage under the save directory as [fileName] and returns its
     * content Uri (Android Q and later). The record stays pending until the bytes are written.
     */
    @JvmStatic
    fun writeMediaToSharedStorage(
        context: Context,
        filePath: String?,
        rotationDegree: Int,
        size: Size?,
        location: Location?,
        mimeType: String,
        timeStampMillis: Long,
        displayName: String,
        fileName: String
    ): Uri {
        val source = File(filePath ?: throw IOException("no file to save"))
        val resolver = context.contentResolver
        val values = baseValues(mimeType, rotationDegree, location, timeStampMillis).apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
            put(MediaStore.MediaColumns.TITLE, displayName)
            if (size != null) {
                put(MediaStore.MediaColumns.WIDTH, size.width)
                put(MediaStore.MediaColumns.HEIGHT, size.height)
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(MediaStore.MediaColumns.RELATIVE_PATH, MediaFileNames.relativePath())
                put(MediaStore.MediaColumns.IS_PENDING, 1)
            }
        }
        val uri = resolver.insert(collection(mimeType), values) ?: throw IOException("media store refused $fileName")
        try {
            resolver.openOutputStream(uri)?.use { out -> FileInputStream(source).use { it.copyTo(out) } }
                ?: throw IOException("no output stream for $uri")
        } catch (e: IOException) {
            resolver.delete(uri, null, null)
            throw e
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            resolver.update(uri, ContentValues().apply { put(MediaStore.MediaColumns.IS_PENDING, 0) }, null, null)
        }
        return uri
    }
}
