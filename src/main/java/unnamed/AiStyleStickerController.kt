package unnamed

import android.graphics.Bitmap

/**
 * The AI-style controller while a style sticker is applied: it can capture the rendered result.
 */
interface AiStyleStickerController : AiStyleController {
    suspend fun capture(): Bitmap?
}
