package unnamed

import com.linecorp.sodacam.android.ep.photo.data.EPTempFileHelper
import java.io.File

/**
 * The photo editor's DSLR result files, in the editor's temp folder: one file per request id, the
 * same file for the same id until the cache is cleared, so a stored result is served again.
 */
class EPFileStorage private constructor() : EPTempFileHelper("dslr") {

    fun getResultFile(requestId: String): File = getCacheFile(requestId)

    companion object {
        val instance: EPFileStorage = EPFileStorage()
    }
}
