package unnamed

import android.graphics.Bitmap
import java.nio.ByteBuffer

/**
 * Receives a frame captured through the render chain: as raw RGBA pixels with their size, or as a
 * bitmap.
 */
interface YuvFrameCallback {
    fun onFrameCaptured(image: ByteBuffer, width: Int, height: Int)

    fun onBitmapCaptured(bitmap: Bitmap?)
}
