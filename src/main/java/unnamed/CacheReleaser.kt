package unnamed

import java.io.File

/**
 * File access for downloaded content.
 */
object CacheReleaser {

    /**
     * The whole file as UTF-8 text. A missing or unreadable file throws IOException.
     */
    @JvmStatic
    fun readFile(path: String): String = File(path).readText()
}
