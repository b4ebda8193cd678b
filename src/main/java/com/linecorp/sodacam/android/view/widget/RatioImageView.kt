/*
 * Measures an image view to a fixed aspect ratio, reading only the sizes of the incoming measure
 * specs and ignoring their modes. setHeightRatio and setWidthRatio each reset the other ratio to 1
 * and request layout, so onMeasure applies the ratio on whichever side was set last.
 */
package com.linecorp.sodacam.android.view.widget

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView
import androidx.compose.runtime.internal.StabilityInferred

import kotlin.math.max
import kotlin.math.min

import unnamed.MathUtils as AbstractBaseRequest
import kotlin.math.roundToInt

@StabilityInferred(parameters = 0)
class RatioImageView : AppCompatImageView {

    private var widthRatio = 1.0f
    private var heightRatio = 1.0f

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val specWidth = MeasureSpec.getSize(widthMeasureSpec)
        val specHeight = MeasureSpec.getSize(heightMeasureSpec)

        // With no size on either side, the superclass measures first and the result is squared to
        // its smaller side.
        if (specWidth == 0 && specHeight == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            val specSize = Math.min(measuredWidth, measuredHeight)
            setMeasuredDimension(specSize, specSize)
            return
        }

        // This is the side for the square case: the smaller size when both are given, otherwise
        // the one that is non-zero.
        val measuredRatio = if (specWidth != 0 && specHeight != 0) {
            min(specWidth, specHeight)
        } else {
            max(specWidth, specHeight)
        }

        if (widthRatio == 1f && heightRatio == 1f) {
            super.onMeasure(
                MeasureSpec.makeMeasureSpec(measuredRatio, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(measuredRatio, MeasureSpec.EXACTLY)
            )
        } else {
            // A width ratio of 1 means the height ratio was set, so width stays as given and
            // height scales; for example, 300 px wide with ratio 1.5 gives 450 px tall.
            if (widthRatio == 1f) {
                val height = AbstractBaseRequest.roundToInt(specWidth * heightRatio)
                super.onMeasure(
                    MeasureSpec.makeMeasureSpec(specWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                    )
            } else {
                // Otherwise height stays as given and width scales by widthRatio.
                val width = AbstractBaseRequest.roundToInt(specHeight * widthRatio)
                super.onMeasure(
                    MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(specHeight, MeasureSpec.EXACTLY)
                )
            }
        }
    }

    fun setHeightRatio(aspectRatio: Float) {
        this.widthRatio = 1.0f
        this.heightRatio = aspectRatio
        requestLayout()
    }

    fun setWidthRatio(aspectRatio: Float) {
        this.widthRatio = aspectRatio
        this.heightRatio = 1.0f
        requestLayout()
    }
}
