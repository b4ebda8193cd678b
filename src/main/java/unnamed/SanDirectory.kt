/*
 * Lays out one cache folder per id under the registry's cacheDir/san and creates each folder the
 * first time it is requested.
 */
package unnamed

import java.io.File

internal object SanDirectory {
    private val baseDir = "${SanRegistry.cacheDir.canonicalPath}/san"

    fun getIdDir(id: String): File = File("$baseDir/$id").also {
        if (!it.exists()) {
            it.mkdirs()
        }
    }

    fun getFileForUrl(id: String, url: String): File {
        // A URL with no slash gives -1, so the whole URL becomes the file name; "a/b.png" gives
        // "b.png".
        val start = url.lastIndexOf("/")
        return File(getIdDir(id), url.substring(start + 1))
    }
}
