/*
 * Holds two atomic flags, both starting false, and a default content model; no method here reads
 * or changes them.
 */
package unnamed

import com.linecorp.kale.android.camera.shooting.sticker.ContentModel
import java.util.concurrent.atomic.AtomicBoolean

class SenseFaceStickerState(
) {
    private val started = AtomicBoolean(false)
    private val stopped = AtomicBoolean(false)

    companion object {
        private val defaultContentModel = ContentModel.SENSE_FACE_E
    }
}
