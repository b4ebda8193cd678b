/*
 * Wraps a Bitmap as a CanvasDrawable: width and height come from the bitmap, drawing places it
 * unscaled at the canvas origin, and size is its allocationByteCount.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.Canvas

data class BitmapImage internal constructor(
    val bitmap: Bitmap,
    private val shareable: Boolean
) : CanvasDrawable {

    override fun isAnimating(): Boolean = shareable

    override fun getWidth(): Int = bitmap.width

    override fun getHeight(): Int = bitmap.height

    override fun draw(canvas: Canvas) {
        canvas.drawBitmap(bitmap, 0f, 0f, null)
    }

    override fun getSize(): Long = bitmap.allocationByteCount.toLong()

}
