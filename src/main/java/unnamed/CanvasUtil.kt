package unnamed

import android.graphics.Canvas
import android.graphics.Paint

object CanvasUtil {
    /**
     * Draws what follows through a layer of the given alpha (0..255) over the view's bounds, as
     * the disabled sliders do with saveLayerAlpha.
     */
    fun applyAlpha(canvas: Canvas, width: Int, height: Int, alpha: Int) {
        canvas.saveLayerAlpha(0f, 0f, width.toFloat(), height.toFloat(), alpha)
    }

    /**
     * Canvas.drawRect for bounds given as any numbers (view sizes in Int, rect edges in Float).
     */
    fun drawRect(canvas: Canvas, left: Number, top: Number, right: Number, bottom: Number, paint: Paint) {
        canvas.drawRect(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat(), paint)
    }
}
