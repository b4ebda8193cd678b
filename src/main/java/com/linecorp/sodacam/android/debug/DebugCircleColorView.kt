/*
 * Draws a filled circle and can center a badge drawable over it. The circle color is read once
 * from the view's styled attributes when it is built, and setCircleColor can replace it later.
 * setVip turns the badge on or off. Both setters store the new value and call invalidate, so the
 * next onDraw paints the current color and badge state.
 */
package com.linecorp.sodacam.android.debug

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import com.fendezo.soda.android.R.styleable
import com.fendezo.soda.android.R
import unnamed.ResourceDimens as ResourceUtils

class DebugCircleColorView : View {
    private val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
    }

    private val vipBadge = ResourceUtils.getDrawable(R.drawable.vip_badge)
    private var vip = false

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // With a null context no attributes are read, and the paint keeps Paint's default black
        // color.
        context?.run {
            val typedArray = obtainStyledAttributes(attrs, styleable.DebugCircleColorView)
            // Reads index 0 of this styleable's attributes, falling back to 0 (fully transparent)
            // when the attribute is not set.
            circlePaint.color = typedArray.getColor(0, 0)
            typedArray.recycle()
        }
    }

    override fun onDraw(canvas: Canvas) {
        // The radius is half the width, so a 100x60 view gets a radius-50 circle at (50,30) that
        // runs past the top and bottom edges.
        canvas.drawCircle(width / 2f, height / 2f, width / 2f, circlePaint)
        if (vip) {
            // center the badge inside the view
            vipBadge.run {
                // Integer halves of the size differences center the badge: a 100-wide view with a
                // 40-wide badge gives left 30 and right 70.
                bounds.set(
                    (width - intrinsicWidth) / 2,
                    (height - intrinsicHeight) / 2,
                    (width + intrinsicWidth) / 2,
                    (height + intrinsicHeight) / 2
                )
                draw(canvas)
            }
        }
    }

    fun setCircleColor(@ColorInt color: Int) {
        circlePaint.color = color
        invalidate()
    }

    fun setVip(value: Boolean) {
        this.vip = value
        invalidate()
    }
}
