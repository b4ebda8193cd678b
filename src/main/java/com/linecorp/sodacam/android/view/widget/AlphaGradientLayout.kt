/*
 * Fades the left and right edges of its children to transparent. It draws the children into an
 * offscreen layer, then masks two edge strips with horizontal alpha gradients. Size and padding
 * changes set a dirty bit, and the next dispatchDraw rebuilds the strip rectangles and gradient
 * shaders from the current size and padding, then clears the bit. Because the bit starts clear,
 * the strips stay empty until onSizeChanged or setPadding has marked them.
 */
package com.linecorp.sodacam.android.view.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import androidx.compose.runtime.internal.StabilityInferred

import unnamed.DensityUtils

@StabilityInferred(parameters = 0)
class AlphaGradientLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    companion object {

        private val DEFAULT_WIDTH = DensityUtils.dpToPx(150.0f)

        /**
         * The three colors have evenly spaced stops at 0, 0.5 and 1, so the outer half of the left
         * strip is fully transparent and the inner half ramps up to opaque; the right colors
         * mirror this.
         */
        private val LEFT_GRADIENT_COLORS =
            intArrayOf(0x00000000, 0x00000000, 0xFF000000.toInt())
        private val RIGHT_GRADIENT_COLORS =
            intArrayOf(0xFF000000.toInt(), 0x00000000, 0x00000000)
    }

    // Bit 1 marks the gradient areas as needing to be recalculated.
    private var dirtyFlags = 0
    /**
     * DST_IN keeps the already drawn children only where the gradient has alpha, multiplying their
     * alpha by the gradient's.
     */
    private val leftPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
    }
    private val rightPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
    }
    private val leftRect = Rect()
    private val rightRect = Rect()
    private var fadeWidth = DEFAULT_WIDTH

    override fun dispatchDraw(canvas: Canvas) {
        // Nothing is masked in these cases, so the children draw normally without a layer.
        if (visibility == View.GONE || width == 0 || height == 0) {
            super.dispatchDraw(canvas)
            return
        }
        if (dirtyFlags and 1 == 1) {
            dirtyFlags = dirtyFlags and 1.inv()
            val originalAreaWidth = width - paddingStart - paddingEnd
            // Each strip is capped at half the content width so the two never overlap; for
            // example, a 150 px fade in a 200 px wide content area becomes 100 px.
            val fadeWidth = Math.min(this.fadeWidth, originalAreaWidth / 2)
            val paddingL = paddingLeft
            val paddingT = paddingTop
            val paddingR = paddingLeft + fadeWidth
            val paddingB = height - paddingBottom
            leftRect.set(paddingL, paddingT, paddingR, paddingB)
            val leftLinearGradient = LinearGradient(
                paddingL.toFloat(),
                paddingT.toFloat(),
                paddingR.toFloat(),
                paddingT.toFloat(),
                LEFT_GRADIENT_COLORS,
                null,
                Shader.TileMode.CLAMP
            )
            leftPaint.shader = leftLinearGradient

            rightRect.set(width - paddingRight - fadeWidth, paddingT, width - paddingRight, paddingB)
            val rightLinearGradient = LinearGradient(
                rightRect.left.toFloat(),
                rightRect.top.toFloat(),
                rightRect.right.toFloat(),
                rightRect.top.toFloat(),
                RIGHT_GRADIENT_COLORS,
                null,
                Shader.TileMode.CLAMP
            )
            rightPaint.shader = rightLinearGradient
        }

        val saveFlags = Canvas.ALL_SAVE_FLAG
        // The offscreen layer makes DST_IN act only on the children's pixels, not on whatever lies
        // behind this view; restoreToCount composites the masked result back.
        val count = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null, saveFlags)
        super.dispatchDraw(canvas)
        if (fadeWidth > 0) {
            canvas.drawRect(leftRect, leftPaint)
            canvas.drawRect(rightRect, rightPaint)
        }
        canvas.restoreToCount(count)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // A change in width or height marks the areas dirty.
        if (w != oldw || h != oldh) {
            dirtyFlags = dirtyFlags or 1
        }
    }

    override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        // Compared before calling super, while the padding fields still hold the old values.
        if (paddingLeft != left || paddingTop != top || paddingRight != right || paddingBottom != bottom) {
            dirtyFlags = dirtyFlags or 1
        }
        super.setPadding(left, top, right, bottom)
    }
}
