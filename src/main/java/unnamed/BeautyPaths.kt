package unnamed

import com.linecorp.sodacam.android.SodaApplication
import java.io.File

/**
 * Folders of the beauty overview data: the root that holds the downloaded overview files
 * (beauty_overview, camera_beauty, makeup_overview), the local folder with per-locale beauty files,
 * and the cache the last read overview is written to. Null while the app has no context.
 */
object BeautyPaths {
    private fun filesDir(): File? = SodaApplication.getContext()?.filesDir

    fun rootPath(): String? = filesDir()?.let { File(it, "beauty").path }

    fun localPath(): String? = filesDir()?.let { File(it, "beauty/local").path }

    fun cacheDir(): String? = SodaApplication.getContext()?.cacheDir?.let { File(it, "beauty").path }
}
