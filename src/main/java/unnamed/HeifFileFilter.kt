/*
 * Decides whether the media at a content URI may be used: it reads the image's file path and
 * rejects it only when the extension contains "heic" and the platform check reports no HEIC
 * support. A lazily created companion instance gives shared access to the filter.
 */
package unnamed

import android.content.ContentResolver
import android.net.Uri
import android.provider.MediaStore
import com.linecorp.sodacam.android.utils.PlatformUtils

class HeifFileFilter {
    fun isAllowedMedia(
        contentResolver: ContentResolver,
        uri: Uri,
    ): Boolean {
        // Any failure is printed and the media is allowed. Examples are an empty cursor, a missing
        // DATA column, or a null path reaching the !!.
        try {
            val cursor = contentResolver.query(uri, null, null, null, null, null)
            if (cursor != null) cursor.use {
                cursor.moveToFirst()
                val path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA))
                // With no dot the extension is "", which isHeic rejects; "/x/IMG.heic" gives
                // "heic".
                val extension =
                    path!!.substringAfterLast(".", "")
                if (isHeic(extension) && !PlatformUtils.isHeicSupported()) {
                    cursor.close()
                    return false
                }
                cursor.close()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return true
    }

    companion object {
        private var instance: HeifFileFilter? = null
            @JvmName("createdInstance") get() {
                if (field == null) {
                    field = HeifFileFilter()
                }
                return field
            }

        /**
         * The getter creates the instance on first read, so checkNotNull does not throw here.
         */
        fun getInstance(): HeifFileFilter = checkNotNull(instance)

        fun isHeic(path: String?): Boolean {
            if (path != null) {
                // The match is case-sensitive, so an extension of "HEIC" does not count as HEIC.
                return path.contains("heic")
            }
            return false
        }
    }
}
