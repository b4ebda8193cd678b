package unnamed

import android.graphics.Canvas

object CanvasUtil {
    /**
     * Draws what follows through a layer of the given alpha (0..255) over the view's bounds, as
     * the disabled sliders do with saveLayerAlpha.
     */
    fun applyAlpha(canvas: Canvas, width: Int, height: Int, alpha: Int) {
        canvas.saveLayerAlpha(0f, 0f, width.toFloat(), height.toFloat(), alpha)
    }
}
