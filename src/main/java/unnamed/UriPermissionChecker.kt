package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Process
import com.linecorp.sodacam.android.SodaApplication

/**
 * Checks on media URIs handed to the app: their scheme, whether they can be read, and the file
 * path and size behind them.
 */
object UriPermissionChecker {
    @JvmStatic
    fun isFileUri(uri: Uri): Boolean = UriPathResolver.isFileUri(uri)

    @JvmStatic
    fun isDocumentUri(uri: Uri): Boolean = UriPathResolver.isDocumentUri(SodaApplication.getContext(), uri)

    @JvmStatic
    fun hasReadPermission(context: Context, uri: Uri): Boolean =
        context.checkUriPermission(uri, Process.myPid(), Process.myUid(), Intent.FLAG_GRANT_READ_URI_PERMISSION) ==
            PackageManager.PERMISSION_GRANTED

    /**
     * True when the URI can still be opened for reading.
     */
    @JvmStatic
    fun isAccessible(activity: Activity, uri: Uri): Boolean =
        try {
            activity.contentResolver.openInputStream(uri)?.close() != null
        } catch (e: Exception) {
            false
        }

    /**
     * The file path behind the URI: the path itself for a file URI, the media store's data column
     * otherwise; null when none can be resolved.
     */
    @JvmStatic
    fun getPath(context: Context, uri: Uri): String? = UriPathResolver.resolvePath(context, uri)

    /**
     * The byte length of the URI's content.
     */
    @JvmStatic
    fun getFileSize(context: Context, uri: Uri): Long =
        context.contentResolver.openAssetFileDescriptor(uri, "r")?.use { it.length } ?: 0L
}
