/*
 * Both methods open the asset stream; exists closes it at once and treats any IOException as
 * absent.
 */
package unnamed

import android.content.Context
import java.io.IOException

/** Reads files that ship in the app's assets. */
object ContextFileReader {
    fun exists(context: Context, path: String): Boolean = try {
        context.assets.open(path).close()
        true
    } catch (e: IOException) {
        false
    }

    /**
     * Decoded as UTF-8, with the reader closed by use.
     */
    @Throws(IOException::class)
    fun readText(context: Context, path: String): String =
        context.assets.open(path).bufferedReader().use { it.readText() }
}
