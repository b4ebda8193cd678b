package unnamed

import android.graphics.Bitmap
import java.nio.ByteBuffer

/**
 * Receives a captured still once the render view's effect pipeline has applied the camera's
 * effects: as a raw RGBA buffer of the given size, or as a bitmap.
 */
interface EffectResultCallback {
    fun onBuffer(buffer: ByteBuffer, width: Int, height: Int)

    fun onBitmap(bitmap: Bitmap)
}
