package unnamed

import android.graphics.Bitmap
import java.util.concurrent.ConcurrentHashMap

/**
 * The images that the AI face requests gave back, by sticker id; the editor drops them all when
 * it leaves the AI face panel.
 */
object ProcessedImageCache {
    private val images = ConcurrentHashMap<Long, Bitmap>()

    fun clear() {
        images.clear()
    }
}
