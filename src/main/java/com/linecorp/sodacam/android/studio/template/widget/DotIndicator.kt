/*
 * Draws page dots in one row. Setting the dot count or the spacing remeasures and redraws, while
 * changing the page only redraws, since the size stays the same. onMeasure sizes the view to fit
 * the dots plus padding, and onDraw centres the row in the space between the paddings, so a wider
 * view only adds equal space on each side.
 */
package com.linecorp.sodacam.android.studio.template.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * The row of page dots under the studio template's preview pager: [itemSize] dots, [itemPadding]
 * pixels apart, with the dot of [currentPage] drawn in the selected colour.
 */
class DotIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    var itemSize: Int = 0
        set(value) {
            if (field != value) {
                field = value
                requestLayout()
                invalidate()
            }
        }

    var itemPadding: Int = 0
        set(value) {
            if (field != value) {
                field = value
                requestLayout()
                invalidate()
            }
        }

    var currentPage: Int = 0
        set(value) {
            if (field != value) {
                field = value
                invalidate()
            }
        }

    var dotDiameter: Int = (6 * resources.displayMetrics.density).toInt()

    var dotColor: Int = Color.argb(0x4D, 0xFF, 0xFF, 0xFF)

    var selectedDotColor: Int = Color.WHITE

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // For example, 3 dots of 6 px with 4 px spacing give 3*6 + 2*4 = 26 px; with no dots the
        // width is only the padding.
        val width = if (itemSize > 0) itemSize * dotDiameter + (itemSize - 1) * itemPadding else 0
        setMeasuredDimension(
            resolveSize(width + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(dotDiameter + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (itemSize <= 0) return
        val radius = dotDiameter / 2f
        val contentWidth = itemSize * dotDiameter + (itemSize - 1) * itemPadding
        // cx starts at the first dot's centre: the left padding, then half the free space, then
        // one radius. For example, a width of 40 with no padding and content of 26 gives 7 + 3 =
        // 10.
        var cx = paddingLeft + (width - paddingLeft - paddingRight - contentWidth) / 2f + radius
        val cy = paddingTop + (height - paddingTop - paddingBottom) / 2f
        for (i in 0 until itemSize) {
            // A currentPage outside 0 until itemSize leaves every dot in the unselected colour.
            paint.color = if (i == currentPage) selectedDotColor else dotColor
            canvas.drawCircle(cx, cy, radius, paint)
            cx += dotDiameter + itemPadding
        }
    }
}
