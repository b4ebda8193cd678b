package unnamed

import com.linecorp.sodacam.android.ep.photo.data.EPTempFileHelper
import java.io.File

/**
 * The photo editor's AI hair result files, in the editor's temp folder: one file per request id and
 * hair style, the same file for the same pair until the cache is cleared, so a stored result is served again.
 */
object AiHairTempFiles : EPTempFileHelper("aihair") {
    fun createTempFile(requestId: String, id: Long): File = getCacheFile("${requestId}_$id")
}
