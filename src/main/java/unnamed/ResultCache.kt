package unnamed

import com.linecorp.sodacam.android.utils.PlatformUtils
import java.io.File

/**
 * The last good answers of server requests, kept as files in the app's cache folder so that a
 * failed request can fall back to them (StudioSynchronize's studio overview).
 */
object ResultCache {
    private val directory: File
        get() = File(PlatformUtils.getCacheDirectory(), "api_result")

    fun getFile(name: String): File = File(directory, name)

    /** Replaces the stored answer under name with text. */
    fun save(text: String, name: String) {
        directory.mkdirs()
        getFile(name).writeText(text)
    }
}
