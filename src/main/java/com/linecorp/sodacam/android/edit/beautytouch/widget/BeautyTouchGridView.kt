/*
 * Draws an evenly spaced grid of horizontal and vertical lines while letting touches pass through.
 * onLayout derives the row and column counts from the laid-out size, onDraw turns them into line
 * spacing, and setGridAlpha sets how visible the lines are. The paint starts fully transparent, so
 * nothing shows until setGridAlpha is called.
 */
package com.linecorp.sodacam.android.edit.beautytouch.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

class BeautyTouchGridView @JvmOverloads
constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private var gridRows = 0
    private var gridColumns = 0
    // Used in place of the layout-derived counts only when above zero.
    private var rowCountOverride = -1
    private var columnCountOverride = -1
    private var color = Color.BLACK
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        paint.style = Paint.Style.FILL
        paint.color = color
        paint.alpha = 0
        paint.strokeWidth = LINE_WIDTH
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val rows = if (rowCountOverride > 0) {
            rowCountOverride
        } else {
            gridRows
        }
        val columns = if (columnCountOverride > 0) {
            columnCountOverride
        } else {
            gridColumns
        }


        // The check uses the layout counts, so even a positive override draws nothing before the
        // first layout.
        if (gridRows == 0 || gridColumns == 0) {
            return
        }

        // Integer division: with SCALE_FACTOR 1, height 300 gives 300 rows and a spacing of 1
        // pixel.
        val rowHeight: Int = height / rows
        run {
            var i = rowHeight
            while (i < height) {
                canvas.drawLine(
                    0f, i - paint.strokeWidth / 2, width
                        .toFloat(),
                    i + paint.strokeWidth / 2, paint
                )
                i += rowHeight
            }
        }

        val colWidth: Int = width / columns
        var i = colWidth
        while (i < width) {
            canvas.drawLine(
                i - paint.strokeWidth / 2,
                0f,
                i + paint.strokeWidth / 2,
                height.toFloat(),
                paint
            )
            i += colWidth
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Dividing by SCALE_FACTOR 1 yields one cell per pixel, so width 200 gives 200 columns.
        gridColumns = (width / SCALE_FACTOR).toInt()

        gridRows = (height / SCALE_FACTOR).toInt()
    }


    /** Fades the grid lines: 0 hides them, 1 shows them at LINE_ALPHA (the zoomed-in touch grid). */
    fun setGridAlpha(alpha: Float) {
        // Example: alpha 1 gives 1 × 0.3 × 255 = 76.5, which truncates to 76. Values outside 0..1
        // are clamped first.
        paint.alpha = (alpha.coerceIn(0f, 1f) * LINE_ALPHA * 255).toInt()
        invalidate()
    }

    // Returning false declines the gesture, so it goes on to the views underneath or to the
    // parent.
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        super.onTouchEvent(event)
        return false
    }

    companion object {
        private const val SCALE_FACTOR = 1f
        private const val LINE_WIDTH = 0.05f
        private const val LINE_ALPHA = 0.3f
    }
}
