/*
 * Gives BaseFileLoader its file access through ContextFileReader and the held Context: isAvailable
 * checks that a path exists, and the three read methods return the text found at the base class's
 * locale, area and item paths.
 */
package unnamed

import android.content.Context
import com.fendezo.common.beauty.BeautyManager
import java.io.IOException

class ResourceFileReader(
    private val context: Context,
    inputLocale: BeautyManager.Locale,
    location: BeautyManager.Location
) : BaseFileLoader(inputLocale, location) {
    private fun fileExists(path: String) = ContextFileReader.exists(context, path)

    @Throws(IOException::class)
    private fun readFileText(path: String) = ContextFileReader.readText(context, path)

    override fun isAvailable(path: String): Boolean {
        return fileExists(path)
    }

    /**
     * Read failures reach the caller as IOException.
     */
    @Throws(IOException::class)
    override fun readLocaleFile(): String {
        return readFileText(localeFilePath())
    }

    @Throws(IOException::class)
    override fun readAreaFile(): String {
        return readFileText(areaFilePath())
    }

    @Throws(IOException::class)
    override fun readItemFile(): String {
        return readFileText(itemFilePath())
    }
}
