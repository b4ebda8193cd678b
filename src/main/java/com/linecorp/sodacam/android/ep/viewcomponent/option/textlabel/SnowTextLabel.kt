/*
 * Draws a single line of text, either a plain label or a label joined to a clamped integer value,
 * and sizes itself so the text fits between a minimum and a maximum width. Measuring runs one of
 * the companion fitting functions, which shrink the shared textPaint one pixel at a time until the
 * text fits. onDraw then draws with that same, possibly reduced, paint, so a measure pass must run
 * before a change in text width shows up. Setters that can change the text's width call
 * requestLayout, while setValue only invalidates because the measured width already covers the
 * digit counts of both min and max.
 */
package com.linecorp.sodacam.android.ep.viewcomponent.option.textlabel

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.annotation.FloatRange
import androidx.annotation.StringRes
import com.fendezo.soda.android.R.styleable
import com.fendezo.soda.android.R
import kotlin.math.max
import unnamed.DensityUtils2 as DensityUtils
import unnamed.MathUtils as NumberUtils

class SnowTextLabel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    /**
     * Starting size handed to the fitting functions; each measure pass resets the paint to it
     * before shrinking.
     */
    private var textSize = defaultTextSize

    private var minWidth = defaultMinWidth
    private var maxWidth = defaultMaxWidth

    private val textColor = context.getColor(R.color.white)
    private val dimmedTextColor = context.getColor(R.color.white50)
    /**
     * Shared by measuring and drawing; every measure pass overwrites its textSize.
     */
    private val textPaint =
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            textSize = this@SnowTextLabel.textSize
            setShadowLayer(DensityUtils.dpToPx(2f), 0f, 0f, Color.parseColor("#4D000000"))
        }

    private var label = ""
    private var separator = ""
    private var postfix = ""
    private var min = 0
    private var max = 0
    private var value = 0
    private var showValue = true

    init {
        // Selected state picks the full text color in onDraw; unselected state draws with the
        // dimmed color.
        isSelected = true

        context.obtainStyledAttributes(attrs, styleable.SnowTextLabel).run {
            label = getString(3) ?: ""
            separator = getString(styleable.SnowTextLabel_labelSeparator) ?: " "
            postfix = getString(styleable.SnowTextLabel_labelPostfix) ?: ""
            textSize = getDimension(styleable.SnowTextLabel_android_textSize, defaultTextSize)
            minWidth = getDimension(styleable.SnowTextLabel_android_minWidth, defaultMinWidth)
            maxWidth = getDimension(styleable.SnowTextLabel_android_maxWidth, defaultMaxWidth)
            showValue = getBoolean(styleable.SnowTextLabel_showValue, true)

            recycle()
        }

        // Set after the attribute block, so the value range always starts as 0..100.
        max = 100
    }

    /**
     * For label "Speed", separator " ", value 40 and postfix "%" this yields "Speed 40%"; with an
     * empty label it yields only "40%".
     */
    private fun formatValue(value: Int) =
        if (label.isNotEmpty()) "$label$separator$value$postfix" else "$value$postfix"

    override fun onMeasure(
        widthMeasureSpec: Int,
        heightMeasureSpec: Int
    ) {
        // Only an exact spec acts as a lower bound; AT_MOST and UNSPECIFIED give 0, so the content
        // size alone decides.
        val availableWidth =
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
                MeasureSpec.getSize(widthMeasureSpec)
            } else {
                0
            }

        val availableHeight =
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
                MeasureSpec.getSize(heightMeasureSpec)
            } else {
                0
            }

        // With the value shown, the width covers the wider of the min and max texts and is floored
        // at minWidth; without it only the label is fitted and no minimum applies.
        val labelWidth =
            if (showValue) {
                fitWidestLabelWidth(
                    label,
                    separator,
                    postfix,
                    min,
                    max,
                    minWidth,
                    maxWidth,
                    textSize,
                    textPaint
                )
            } else {
                fitLabelWidth(
                    label,
                    maxWidth,
                    textSize,
                    textPaint
                )
            }

        // Full font box height from top to bottom, so glyphs with any ascent or descent fit.
        val labelHeight = NumberUtils.roundToInt(textPaint.fontMetrics.run { bottom - top })

        // An exact spec larger than the content wins; a smaller exact spec is still exceeded by
        // the content size.
        setMeasuredDimension(
            max(labelWidth + paddingStart + paddingEnd, availableWidth),
            max(labelHeight + paddingTop + paddingBottom, availableHeight)
        )
    }

    override fun onDraw(canvas: Canvas) {
        canvas.save()
        canvas.translate(paddingStart.toFloat(), paddingTop.toFloat())

        val text = if (showValue) formatValue(value) else label

        textPaint.color = if (isSelected) textColor else dimmedTextColor
        // A baseline at minus the font top places the top of the font box at the padded origin.
        canvas.drawText(
            text,
            0f,
            -textPaint.fontMetrics.top,
            textPaint
        )
        canvas.restore()
    }

    fun setLabel(
        @StringRes resId: Int
    ) {
        setLabel(context.getString(resId))
    }

    fun setLabel(text: String) {
        label = text
        requestLayout()
    }

    fun setMax(value: Int) {
        max = value
        requestLayout()
    }

    fun setMin(value: Int) {
        min = value
        requestLayout()
    }

    fun setPostfix(postfix: String) {
        this.postfix = postfix
        requestLayout()
    }

    fun setSeparator(separator: String) {
        this.separator = separator
        requestLayout()
    }

    fun setShowValue(showValue: Boolean) {
        this.showValue = showValue
        requestLayout()
    }

    fun setValue(value: Int) {
        // Clamping uses the current min and max, so set the range before the value; a later range
        // change does not re-clamp the stored value.
        this.value = value.coerceIn(min, max)
        invalidate()
    }

    fun setValueByProgress(
        @FloatRange(
            from = 0.0,
            to = 1.0
        ) progress: Float
    ) {
        // Example: min 10, max 110 and progress 0.25 give 25.0; after NumberUtils.roundToInt, min
        // is added to reach 35, and setValue then clamps it.
        val value = (max - min) * progress
        setValue(NumberUtils.roundToInt(value) + min)
    }

    companion object {
        private val defaultTextSize = DensityUtils.dpToPx(13f)
        private val defaultMinWidth = DensityUtils.dpToPx(63f)
        private val defaultMaxWidth = DensityUtils.dpToPx(80f)

        private fun measureTextWidth(
            text: String,
            paint: Paint
        ) = NumberUtils.roundToInt(paint.measureText(text))

        private fun measureLabelWidth(
            label: String,
            separator: String,
            postfix: String,
            value: Int,
            paint: Paint
        ): Int {
            // Every digit becomes 0 so the measurement depends only on digit count and sign; for
            // example, -15 is measured as "-00".
            val placeHolderText = value.toString().replace("\\d".toRegex(), "0")
            val text =
                if (label.isNotEmpty()) {
                    "$label$separator$placeHolderText$postfix"
                } else {
                    "$placeHolderText$postfix"
                }

            return measureTextWidth(text, paint)
        }

        // Shrinks the paint's text size until the label fits within maxWidth.
        fun fitLabelWidth(
            label: String,
            maxWidth: Float,
            textSize: Float,
            textPaint: Paint
        ): Int {
            // Resetting first makes each call start from the configured size, not from a size an
            // earlier pass left smaller.
            textPaint.textSize = textSize

            var desiredWidth = Int.MAX_VALUE

            // Lowers the size by one pixel per pass until the measured width is at most maxWidth;
            // the Int.MAX_VALUE start forces at least one measurement.
            while (desiredWidth > maxWidth) {
                desiredWidth = label.let { text ->
                    max(
                        measureTextWidth(text, textPaint),
                        measureTextWidth(text, textPaint)
                    )
                }

                if (desiredWidth > maxWidth) {
                    textPaint.textSize = textPaint.textSize - 1f
                }
            }

            // The returned width has no minimum floor, unlike fitWidestLabelWidth.
            return desiredWidth
        }

        // Shrinks the paint's text size until the texts for both min and max fit within maxWidth.
        fun fitWidestLabelWidth(
            label: String,
            separator: String,
            postfix: String,
            min: Int,
            max: Int,
            minWidth: Float,
            maxWidth: Float,
            textSize: Float,
            textPaint: Paint
        ): Int {
            textPaint.textSize = textSize

            var desiredWidth = Int.MAX_VALUE

            // Both ends of the range are measured because either may be wider; for example, min
            // -100 measures "-000" and max 50 measures "00".
            while (desiredWidth > maxWidth) {
                desiredWidth = label.let {
                    max(
                        measureLabelWidth(it, separator, postfix, min, textPaint),
                        measureLabelWidth(it, separator, postfix, max, textPaint)
                    )
                }

                if (desiredWidth > maxWidth) {
                    textPaint.textSize = textPaint.textSize - 1f
                }
            }

            // Example: a fitted width of 40 px with a minWidth of 63.5 px returns 63, since
            // minWidth is truncated to Int.
            return max(desiredWidth, minWidth.toInt())
        }
    }
}
