package unnamed

import android.graphics.Bitmap
import unnamed.ImageEditRenderer as EffectRenderer

/**
 * Makes the small preview images of the filter list from the editor's renderer (the current
 * frame, scaled down).
 */
class FilterPreviewTool(private val renderer: EffectRenderer) {

    fun scaledPreview(source: Bitmap, maxSide: Int): Bitmap {
        val longSide = maxOf(source.width, source.height)
        if (longSide <= maxSide) {
            return source
        }
        val scale = maxSide.toFloat() / longSide
        return Bitmap.createScaledBitmap(source, (source.width * scale).toInt().coerceAtLeast(1),
            (source.height * scale).toInt().coerceAtLeast(1), true)
    }
}
