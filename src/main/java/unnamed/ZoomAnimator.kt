package unnamed

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.RectF
import android.view.View
import android.widget.ImageView
import com.linecorp.sodacam.android.infra.model.Size
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Zooms a view that shows a bitmap between two placements of it: where it starts (centre-cropped
 * in the thumbnail's rect) and where it ends (fit-centred in the viewer's area). The view is moved
 * and scaled; the crop of the start placement is not clipped (guess).
 */
class ZoomAnimator {
    var thumbRect: Rect? = null
    private val startRect = RectF()
    private val endRect = RectF()

    /**
     * The bitmap's size when fitted into the activity's window.
     */
    fun calculateSize(activity: Activity?, width: Int, height: Int): Size {
        val metrics = (activity?.resources ?: Resources.getSystem()).displayMetrics
        val scale = min(metrics.widthPixels / width.toFloat(), metrics.heightPixels / height.toFloat())
        return Size((width * scale).roundToInt(), (height * scale).roundToInt())
    }

    fun applyStartBitmap(bitmap: Bitmap?, rect: Rect?, scaleType: ImageView.ScaleType) {
        place(bitmap, rect, scaleType, startRect)
    }

    fun applyBitmap(bitmap: Bitmap?, rect: Rect?, scaleType: ImageView.ScaleType) {
        place(bitmap, rect, scaleType, endRect)
    }

    /**
     * Where the bitmap lands in rect: scaled to cover it for CENTER_CROP, to fit in it otherwise,
     * centred either way.
     */
    private fun place(bitmap: Bitmap?, rect: Rect?, scaleType: ImageView.ScaleType, out: RectF) {
        if (bitmap == null || rect == null || bitmap.width == 0 || bitmap.height == 0) return
        val scaleX = rect.width() / bitmap.width.toFloat()
        val scaleY = rect.height() / bitmap.height.toFloat()
        val scale = if (scaleType == ImageView.ScaleType.CENTER_CROP) max(scaleX, scaleY) else min(scaleX, scaleY)
        val halfWidth = bitmap.width * scale / 2
        val halfHeight = bitmap.height * scale / 2
        out.set(rect.exactCenterX() - halfWidth, rect.exactCenterY() - halfHeight, rect.exactCenterX() + halfWidth, rect.exactCenterY() + halfHeight)
    }

    /**
     * Moves the view (showing the bitmap at size) from the start placement to the end one, or back
     * when zoomIn is false. A placement that was never applied stays where the other one is.
     */
    fun createZoomAnimator(activity: Activity?, view: View, size: Size?, startDelay: Long, duration: Long, zoomIn: Boolean): AnimatorSet {
        if (startRect.isEmpty) startRect.set(endRect)
        if (endRect.isEmpty) endRect.set(startRect)
        val from = if (zoomIn) startRect else endRect
        val to = if (zoomIn) endRect else startRect
        val width = (size?.width ?: view.width).coerceAtLeast(1).toFloat()
        val height = (size?.height ?: view.height).coerceAtLeast(1).toFloat()
        view.pivotX = 0f
        view.pivotY = 0f
        return AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(view, View.X, from.left, to.left),
                ObjectAnimator.ofFloat(view, View.Y, from.top, to.top),
                ObjectAnimator.ofFloat(view, View.SCALE_X, from.width() / width, to.width() / width),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, from.height() / height, to.height() / height)
            )
            this.startDelay = startDelay
            this.duration = duration
        }
    }
}
