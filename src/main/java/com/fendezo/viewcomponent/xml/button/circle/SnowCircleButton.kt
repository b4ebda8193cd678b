/*
 * Draws a round button that shows either a solid color circle or a bitmap, depending on the item
 * given to setItem. onSizeChanged precomputes a thin ring path and a square bitmap rectangle from
 * the view size and padding, and onDraw reads both. setItem therefore only swaps the paint color
 * or bitmap and requests a redraw. While the view is selected, the ring is cut out of whatever is
 * drawn.
 */
package com.fendezo.viewcomponent.xml.button.circle

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import unnamed.DensityUtils2

class SnowCircleButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    companion object {
        private val outlineInset = DensityUtils2.dpToPxInt(2)
        private val outlineGap = DensityUtils2.dpToPx(2f)
    }

    /**
     * These values are recomputed on every read from the current size and padding, and the radius
     * follows the padded width only.
     */
    private val centerX: Float get() = paddingStart + itemWidth / 2f
    private val centerY: Float get() = paddingTop + itemHeight / 2f
    private val itemHeight: Int get() = height - paddingTop - paddingBottom
    private val itemRadius: Float get() = itemWidth / 2f
    private val itemWidth: Int get() = width - paddingStart - paddingEnd
    private val outlineInnerRadius: Float get() = itemRadius - outlineInset - outlineGap
    private val outlineOutRadius: Float get() = itemRadius - outlineInset

    private var bitmap: Bitmap? = null

    private var item: CircleButtonItem = CircleButtonItem.None

    private var paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val outlinePath = Path()
    private val bounds = RectF()

    override fun onDraw(canvas: Canvas) {
        // save and restore bracket the clip so the cut-out ring does not carry into later drawing
        // on the same canvas.
        canvas.save()

        if (isSelected) {
            // Clipping out the ring leaves a transparent band inside the edge; for example, with
            // itemRadius 50 and an inset and gap of 6 px each, nothing is drawn between radii 38
            // and 44.
            canvas.clipOutPath(outlinePath)
        }

        when (item) {
            is CircleButtonItem.ColorItem -> canvas.drawCircle(
                centerX, centerY, itemRadius, paint
            )

            is CircleButtonItem.BitmapItem -> if (bitmap != null) {
                // A null source rect scales the whole bitmap into the square bounds.
                canvas.drawBitmap(bitmap!!, null, bounds, null)
            }

            else -> Unit
        }

        canvas.restore()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        outlinePath.reset()
        outlinePath.addCircle(centerX, centerY, outlineOutRadius, Path.Direction.CW)
        outlinePath.addCircle(centerX, centerY, outlineInnerRadius, Path.Direction.CCW)
        // EVEN_ODD counts only the area between the two circles as inside, so the path is a ring
        // rather than a disc.
        outlinePath.fillType = Path.FillType.EVEN_ODD

        val size = Math.min(
            width - paddingStart - paddingEnd, height - paddingTop - paddingBottom
        )
        // Kotlin's indexed-set convention calls RectF.set(left, top, right, bottom), giving a
        // square whose side is the smaller padded dimension, anchored at the top-left padding
        // corner.
        bounds[paddingStart.toFloat(), paddingTop.toFloat(), paddingStart.toFloat() + size] =
            paddingTop.toFloat() + size
    }

    fun setItem(item: CircleButtonItem) {
        this.item = item
        // A non-color item gets a transparent paint and a non-bitmap item drops the bitmap, so
        // only the current item's kind is kept.
        this.paint.color = if (item is CircleButtonItem.ColorItem) item.color else Color.TRANSPARENT
        this.bitmap = if (item is CircleButtonItem.BitmapItem) {
            // The resource is decoded on the calling thread on every setItem call.
            BitmapFactory.decodeResource(context.resources, item.resId)
        } else null

        invalidate()
    }
}
