package unnamed

import com.linecorp.sodacam.android.ep.photo.data.EPTempFileHelper
import java.io.File

/**
 * The photo editor's captured frames that a sticker asked to save (the DSLR "save image" event),
 * one file per request id in the editor's temp folder, like EPFileStorage's results.
 */
class EditTempFiles private constructor() : EPTempFileHelper("dslr_capture") {

    fun outputFile(requestId: String): File = getCacheFile(requestId)

    companion object {
        val instance: EditTempFiles = EditTempFiles()
    }
}
