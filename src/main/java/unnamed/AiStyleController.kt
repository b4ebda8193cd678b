package unnamed

import android.graphics.Bitmap

/**
 * Engine side of the AI-style editor: events run on the engine's own thread, and face counting
 * must be called from there (AiStyleImageEditor queues it).
 */
interface AiStyleController {
    fun queueEvent(event: Runnable)

    fun getFaceCount(bitmap: Bitmap): Int
}
