/*
 * Keeps atomic initialized and loading flags and a companion default ContentModel, SENSE_FACE_E.
 */
package unnamed

import com.linecorp.kale.android.camera.shooting.sticker.ContentModel

import java.util.concurrent.atomic.AtomicBoolean

class StickerLoader() {
    private val initialized = AtomicBoolean(false)

    private val loading = AtomicBoolean(false)

    companion object {
        private val defaultModel = ContentModel.SENSE_FACE_E
    }
}
