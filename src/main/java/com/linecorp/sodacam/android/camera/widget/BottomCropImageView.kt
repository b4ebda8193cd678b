/*
 * Shows its image scaled to fill the padded view area, keeping the bottom edge of the drawable and
 * cutting away the top. All three constructors set the matrix scale type, so the matrix built in
 * cropToBottom is what positions the image. That matrix is rebuilt every time the frame is set and
 * again after each layout pass.
 */
package com.linecorp.sodacam.android.camera.widget

import android.content.Context
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class BottomCropImageView : AppCompatImageView {
    constructor(context: Context) : super(context) {
        scaleType = ScaleType.MATRIX
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        scaleType = ScaleType.MATRIX
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        scaleType = ScaleType.MATRIX
    }

    private fun cropToBottom() {
        val matrix = imageMatrix

        val base = Rect(
            0,
            0,
            width - paddingLeft - paddingRight,
            height - paddingTop - paddingBottom
        )
        // With no drawable, the padded view size is used instead, which gives a scale of 1 and a
        // source equal to the view rect.
        val drawableWidth = drawable?.intrinsicWidth ?: base.width()
        val drawableHeight = drawable?.intrinsicHeight ?: base.height()

        val scale: Float
        // Compares the two aspect ratios by cross-multiplying, so no division is needed. Example:
        // a 100x100 view and a 100x200 drawable give 10000 > 20000, which is false, so scale =
        // 100/100 = 1. The source top is then 200 - 100/1 = 100, so the lower 100 rows are shown.
        if ((drawableWidth * base.height() > drawableHeight * base.width())) {
            scale = base.height() / drawableHeight.toFloat()
        } else {
            scale = base.width() / drawableWidth.toFloat()
        }

        // Bottom part of the drawable that fills the view at this scale.
        val source = RectF(
            0f,
            drawableHeight - base.height() / scale,
            base.width() / scale,
            drawableHeight.toFloat()
        )
        val viewRect = RectF(0f, 0f, base.width().toFloat(), base.height().toFloat())

        // FILL maps the source rect exactly onto the view rect, scaling each axis independently.
        matrix.setRectToRect(source, viewRect, Matrix.ScaleToFit.FILL)
        imageMatrix = matrix
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        cropToBottom()
    }

    override fun setFrame(l: Int, t: Int, r: Int, b: Int): Boolean {
        // Runs before super.setFrame, so width and height here are still those of the previous
        // frame. onLayout recomputes afterwards with the new size.
        cropToBottom()
        return super.setFrame(l, t, r, b)
    }
}
