package unnamed

import com.linecorp.sodacam.android.utils.MediaFileNamer

/**
 * Where the web pages' saved images go.
 */
object StorageDirs {
    /** The path of a new JPEG in the app's gallery folder. */
    @JvmStatic
    fun tempDirPath(): String = MediaFileNamer.getStoragePath(".jpg")
}
