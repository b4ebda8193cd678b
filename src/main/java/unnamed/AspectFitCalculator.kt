/*
 * Places a w-by-h image in a preview rectangle: if the image's height-to-width ratio exceeds the
 * preview's, ImageUtils center-crops it, otherwise it center-fits it.
 */
package unnamed

import android.graphics.RectF
import com.fendezo.workbag.util.ImageUtils

object AspectFitCalculator {

    fun calculateFitRect(w: Int, h: Int, previewRect: RectF): RectF {
        val imageRatio = h.toFloat() / w
        val previewRatio = previewRect.height() / previewRect.width()
        // Example: a 100x200 image has ratio 2.0; against a 300x300 preview with ratio 1.0 the
        // first branch runs and crops.
        return if (imageRatio > previewRatio) {
            ImageUtils.centerCropRectF(w, h, previewRect)
        } else {
            ImageUtils.centerFitRectF(w, h, previewRect)
        }
    }
}
