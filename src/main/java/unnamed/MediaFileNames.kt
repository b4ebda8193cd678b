package unnamed

import android.os.Environment
import com.linecorp.sodacam.android.utils.MediaFileNamer
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Names of a new picture or video in the save directory, as MediaSaver.saveMedia registers it: displayName()
 * makes a new name (yyyy-MM-dd-HH-mm-ss-SSS, as MediaFileNamer names saved files) and the file-name calls that
 * follow add the extension to that name.
 */
object MediaFileNames {

    @Volatile
    private var current: String? = null

    /** The save directory (created if needed). */
    @JvmStatic
    fun directory(): String = MediaFileNamer.getSaveDirectory()

    /** The save directory relative to the shared storage root, as MediaStore's RELATIVE_PATH takes it. */
    @JvmStatic
    fun relativePath(): String {
        val root = Environment.getExternalStorageDirectory().absolutePath
        val dir = directory()
        return if (dir.startsWith(root + File.separator)) dir.substring(root.length + 1) else Environment.DIRECTORY_DCIM
    }

    /** A new name without extension; the next file name uses it. */
    @JvmStatic
    fun displayName(): String? {
        val name = SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS", Locale.ENGLISH).format(Date())
        current = name
        return name
    }

    @JvmStatic
    fun videoFileName(): String? = (current ?: displayName()) + ".mp4"

    /** The name with [extension], given with its dot (".jpg", ".png"). */
    @JvmStatic
    fun imageFileName(extension: String): String? = (current ?: displayName()) + extension
}
