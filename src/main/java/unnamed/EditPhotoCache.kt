package unnamed

import com.fendezo.baobab.util.EditTempFileHelper
import java.io.File

/**
 * The photo that the editor opened, as the crop feature's snapshot source: remembered on first
 * use (the editor's input file) until clear() drops it, so the next feature reads the input again.
 */
object EditPhotoCache {

    private var origin: File? = null

    fun originFile(): File = origin ?: File(EditTempFileHelper.inputPath).also { origin = it }

    fun clear() {
        origin = null
    }
}
