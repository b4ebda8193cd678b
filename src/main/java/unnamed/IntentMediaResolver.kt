/*
 * Keeps singleton state for one incoming media item. handleIntent resolves a Uri and MIME type
 * from either a send intent's stream or an edit scheme's file path. Only when a Uri is found does
 * it store them, derive the media type and set isActive. Callers read the values through the
 * getters and clear them with reset.
 */
package unnamed

import android.content.ContentResolver
import android.content.ContentUris
import android.content.Intent
import android.database.Cursor
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Parcelable
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.camera.view.CameraTakeFragment
import com.linecorp.sodacam.android.gallery.gallerylist.model.GalleryContentType
import com.linecorp.sodacam.android.gallery.shared.MediaSchemeHelper
import com.linecorp.sodacam.android.gallery.shared.MediaType
import java.io.File
import java.io.IOException
import java.util.Locale
import okio.buffer
import okio.sink
import okio.source

/**
 * .ACTION_SEND.. 와 같은 Intent Scheme가 들어오면 Uri를 변환 시키는 역할
 */
object IntentMediaResolver {
    private var cursor: Cursor? = null

    private var uri: Uri = Uri.EMPTY
    private var mimeType: String? = null
    private var mediaType: MediaType = MediaType.NONE

    var isActive: Boolean = false
        private set

    fun isEditAction(schemeType: String?): Boolean {
        return schemeType == "edit"
    }

    fun isSendAction(intent: Intent?): Boolean {
        return intent?.action == Intent.ACTION_SEND
    }

    fun isEditOrSend(intent: Intent?): Boolean {
        val schemeType = intent?.getStringExtra(CameraTakeFragment.KEY_SCHEME_TYPE)

        return isSendAction(intent) || isEditAction(schemeType)
    }

    fun reset() {
        isActive = false
        uri = Uri.EMPTY
        mimeType = null
        mediaType = MediaType.NONE
    }

    fun getMediaType(): MediaType {
        return mediaType
    }

    fun getUri(): Uri {
        return uri
    }

    fun getMimeType(): String? {
        return mimeType
    }

    /**
     * Case-insensitive prefix check: IMAGE/GIF becomes image/gif and maps to GIF, image/png maps
     * to IMAGE, and null or audio/mpeg map to FILE.
     */
    fun getContentType(mimeType: String?): GalleryContentType {
        val type = mimeType?.lowercase(Locale.US)
        if (type?.startsWith("video/") == true) {
            return GalleryContentType.VIDEO
        }
        if (type?.startsWith("image/") == true) {
            if (type.endsWith("gif")) {
                return GalleryContentType.GIF
            } else {
                return GalleryContentType.IMAGE
            }
        }
        return GalleryContentType.FILE
    }

    /**
     * Send intents take their Uri from EXTRA_STREAM and their type from the intent. Otherwise the
     * scheme param extra must be present, since !! throws when it is missing.
     */
    fun handleIntent(contentResolver: ContentResolver, intent: Intent) {
        val (targetUri, targetType) = if (isSendAction(intent)) {
            PairFactory.create(resolveUri(contentResolver, intent), intent.type)
        } else {
            val filePath = MediaSchemeHelper.getFilePath(intent.getStringExtra(CameraTakeFragment.KEY_SCHEME_PARAM)!!)
            // The MIME type comes from the path's lowercased extension, so /x/a.JPG gives jpg and
            // then image/jpeg; an unknown extension leaves the type null.
            val type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(File(filePath)).toString()).lowercase(Locale.US)
            )
            PairFactory.create(findMediaUriByPath(filePath), type)
        }

        // This is a reference check against the Uri.EMPTY constant that the helpers return on
        // failure. A failed call returns before touching state, so earlier values and isActive
        // stay as they were.
        if (targetUri === Uri.EMPTY) return

        isActive = true
        uri = targetUri
        mimeType = targetType
        mediaType = parseMediaType(targetType)
    }

    /**
     * Unlike getContentType, GIFs count as IMAGE, and anything that is neither video nor image,
     * null included, maps to NONE.
     */
    private fun parseMediaType(mimeType: String?): MediaType {
        return when {
            mimeType?.lowercase(Locale.US)?.startsWith("video/") == true -> MediaType.VIDEO
            mimeType?.lowercase(Locale.US)?.startsWith("image/") == true -> MediaType.IMAGE
            else -> MediaType.NONE
        }
    }

    /**
     * A stream Uri that MediaStore can query for an _ID row is used directly. Any other is copied
     * into the cache and replaced by a file Uri, or by Uri.EMPTY when the copy gave no path.
     */
    private fun resolveUri(contentResolver: ContentResolver, intent: Intent): Uri {
        val uri = getStreamUri(intent)
        if (hasIdColumn(uri)) {
            return uri
        }
        val filePath = copyToCache(contentResolver, uri)
        val cacheUri: Uri = if (filePath.isNullOrEmpty()) {
            Uri.EMPTY
        } else {
            filePath.let { Uri.fromFile(File(it)) }
        }

        return cacheUri
    }

    /**
     * Returns null for a null Uri or when no input stream opens, and the empty string when an
     * IOException or SecurityException was caught. On success it returns the cache file's absolute
     * path.
     */
    private fun copyToCache(contentResolver: ContentResolver, uri: Uri?): String? {
        if (uri == null) return null
        var imagePath = ""
        try {
            FileUtils3.makeDirs(FileNameHelper.getCacheDir())
            val cacheFile = FileNameHelper.getCacheFile()
            contentResolver.openInputStream(uri)?.use { inputStream ->
                val source = inputStream.source()
                cacheFile!!.sink().buffer().use { sink ->
                    sink.writeAll(source)
                    sink.flush()
                }
                imagePath = cacheFile.absolutePath
            } ?: return null
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: SecurityException) {
            e.printStackTrace()
        }
        return imagePath
    }

    /**
     * From API 33 the typed getter is used. Older versions read an untyped Parcelable and cast it
     * safely, so a missing or non-Uri extra becomes Uri.EMPTY.
     */
    private fun getStreamUri(intent: Intent): Uri {
        val streamUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            intent.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)
        else
            @Suppress("DEPRECATION") intent.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM) as? Uri
        return streamUri ?: Uri.EMPTY
    }

    /**
     * True only when the query returns at least one row and the cursor exposes the _ID column; a
     * null cursor or an empty result gives false.
     */
    private fun hasIdColumn(uri: Uri): Boolean {
        SodaApplication.getContext().contentResolver.query(uri, arrayOf(MediaStore.MediaColumns._ID), null, null, null)?.use { cursor ->
            if (cursor.moveToNext()) return cursor.getColumnIndex(MediaStore.MediaColumns._ID) >= 0
        }
        return false
    }

    fun createInfo(uriStr: String): ThumbnailInfo {
        return ThumbnailInfo(uriStr, Rect(), true, false, true)
    }

    /**
     * Searches only the external images table, matching on the _data column, so a path not indexed
     * there yields Uri.EMPTY. The first row with an _ID becomes a content Uri with that id
     * appended.
     */
    fun findMediaUriByPath(filePath: String): Uri {
        var id: Int
        cursor = SodaApplication.getContext().contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            null,
            "_data = ?",
            arrayOf(filePath),
            null
        )
        cursor?.let {
            try {
                while (true) {
                    if (!it.moveToNext()) break
                    val columnId = it.getColumnIndex(MediaStore.MediaColumns._ID)
                    if (columnId >= 0) {
                        id = it.getInt(columnId)
                        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id.toLong())
                    }
                }
            } finally {
                // Runs even after the early return above, so the cursor is closed and the field
                // cleared.
                it.close()
                cursor = null
            }
        }
        return Uri.EMPTY
    }
}
