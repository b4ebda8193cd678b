/*
 * Clips each child to a rounded rectangle inset from the canvas edges, rounding all corners, only
 * the top two, or only the bottom two. The constructor reads the round type, the radius and the
 * four insets from styled attributes and builds the corner radii once. drawChild then rebuilds the
 * clip path for every child from the current canvas size.
 */
package com.linecorp.sodacam.android.view.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import androidx.compose.runtime.internal.StabilityInferred
import androidx.constraintlayout.widget.ConstraintLayout

import com.fendezo.soda.android.R

@StabilityInferred(parameters = 0)
class RoundedConstraintLayout : ConstraintLayout {
    private var clipPath = Path()
    private var clipBounds = RectF()
    private lateinit var cornerRadii: FloatArray
    private var roundType = RoundType.ALL
    private var cornerRadius = 0.0f
    private var insetLeft = 0.0f
    private var insetTop = 0.0f
    private var insetRight = 0.0f
    private var insetBottom = 0.0f

    private enum class RoundType(val code: Int) {
        ALL(1),
        TOP(2),
        BOTTOM(3);

        companion object {

            /**
             * Unknown codes fall back to ALL, so 2 gives TOP but 7 gives ALL.
             */
            fun fromCode(code: Int): RoundType {
                for (type in values()) {
                    if (type.code == code) {
                        return type
                    }
                }
                return ALL
            }
        }
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, cornerRadius: Float) : this(context, null, 0, cornerRadius)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : this(context, attrs, defStyle, 0.0f)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int, cornerRadius: Float) : super(context, attrs, defStyle) {
        roundType = RoundType.ALL
        val roundType = this.roundType
        val array = context.obtainStyledAttributes(attrs, R.styleable.RoundedConstraintLayout)
        val roundTypeCode = array.getInt(5, roundType.code)
        this.roundType = RoundType.fromCode(roundTypeCode)
        // A non-zero radius passed to the constructor wins over the attribute value.
        this.cornerRadius = if (cornerRadius == 0.0f) array.getDimension(4, 0.0f) else cornerRadius
        insetLeft = array.getDimension(1, 0.0f)
        insetTop = array.getDimension(2, 0.0f)
        insetRight = array.getDimension(3, 0.0f)
        insetBottom = array.getDimension(0, 0.0f)
        // The radii are computed only here, so the clip uses the radius and round type read in
        // this constructor.
        cornerRadii = getRoundRadius()
    }

    /**
     * Returns eight values as x and y radius pairs for the top-left, top-right, bottom-right and
     * bottom-left corners, the order Path.addRoundRect expects.
     */
    private fun getRoundRadius(): FloatArray {
        return when (roundType) {
            RoundType.ALL -> floatArrayOf(cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius)
            RoundType.TOP -> floatArrayOf(cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0.0f, 0.0f, 0.0f, 0.0f)
            RoundType.BOTTOM -> floatArrayOf(0.0f, 0.0f, 0.0f, 0.0f, cornerRadius, cornerRadius, cornerRadius, cornerRadius)
        }
    }

    override fun drawChild(canvas: Canvas, child: View?, drawingTime: Long): Boolean {
        // The bounds follow the canvas size minus the insets; for example, a 200 px wide canvas
        // with 10 px left and right insets clips from 10 to 190.
        clipBounds.set(insetLeft, insetTop, canvas.width - insetRight, canvas.height.toFloat() - insetBottom)
        clipPath.reset()
        clipPath.addRoundRect(clipBounds, cornerRadii, Path.Direction.CW)
        canvas.clipPath(clipPath)

        return super.drawChild(canvas, child, drawingTime)
    }
}
