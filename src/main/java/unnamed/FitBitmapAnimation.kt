package unnamed

import android.graphics.RectF
import com.linecorp.sodacam.android.edit.view.expansion.ExpansionView

/** Moves the background-expansion view's overlay and bitmap rects from where they stand to where they fit. */
class FitBitmapAnimation(
    private val view: ExpansionView,
    private val overlayStart: RectF,
    private val overlayEnd: RectF,
    private val bitmapStart: RectF,
    private val bitmapEnd: RectF,
) : ViewAnimation() {
    private val overlay = RectF()
    private val bitmap = RectF()

    override fun apply(fraction: Float) {
        overlay.setBetween(overlayStart, overlayEnd, fraction)
        bitmap.setBetween(bitmapStart, bitmapEnd, fraction)
        view.setAnimatedRects(overlay, bitmap)
    }
}
