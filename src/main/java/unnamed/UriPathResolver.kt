package unnamed

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.DocumentsContract
import android.provider.MediaStore

/**
 * Tells what kind of Uri a source is and finds the file path behind it: a file Uri gives its own
 * path, other Uris the MediaStore data column, or null when the provider has none.
 */
object UriPathResolver {

    fun isFileUri(uri: Uri): Boolean = ContentResolver.SCHEME_FILE == uri.scheme

    fun isMediaStoreUri(context: Context, uri: Uri): Boolean =
        ContentResolver.SCHEME_CONTENT == uri.scheme && MediaStore.AUTHORITY == uri.authority

    fun isDocumentUri(context: Context, uri: Uri): Boolean = DocumentsContract.isDocumentUri(context, uri)

    fun resolvePath(context: Context, uri: Uri): String? {
        if (isFileUri(uri)) return uri.path
        return context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use { cursor ->
            val index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
            if (index >= 0 && cursor.moveToFirst()) cursor.getString(index) else null
        }
    }
}
