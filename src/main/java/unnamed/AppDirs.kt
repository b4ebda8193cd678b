package unnamed

import com.linecorp.sodacam.android.SodaApplication
import java.io.File

/**
 * The app's storage folders. primaryDir keeps what belongs to the app (stickers, fonts); secondaryDir keeps what can
 * be downloaded again (models, libraries, temp files), on the app's external storage when there is one.
 */
object AppDirs {
    val primaryDir: File
        get() = SodaApplication.getContext().filesDir

    /** The downloaded stickers' root folder (SamplePaths.stickerDir). */
    val stickerRootDir: File
        get() = File(SamplePaths.stickerDir)

    val secondaryDir: File
        get() = SodaApplication.getContext().getExternalFilesDir(null) ?: primaryDir
}
