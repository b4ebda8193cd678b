/*
 * Draws one line of shadowed text, either the label alone or the label joined with an integer
 * value and postfix, and sizes itself to fit that text. The constructor reads the strings, text
 * size, width bounds and value mode from XML attributes. Setters store a setting and request
 * layout, while setValue only redraws. onMeasure shrinks the shared textPaint until the widest
 * possible text fits maxWidth, and onDraw reuses that paint, so the shrunken size applies only
 * after a measure pass.
 */
package com.fendezo.viewcomponent.xml.option.textlabel

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.annotation.FloatRange
import androidx.annotation.StringRes
import com.fendezo.soda.android.R
import com.fendezo.soda.android.R.styleable
import kotlin.math.max
import unnamed.DensityUtils
import unnamed.DimenUtils

class SnowTextLabel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var label: String

    private var separator: String

    private var postfix: String

    /**
     * setValue clamps this into minValue..maxValue; setMin and setMax leave it unchanged.
     */
    private var value: Int = 0
    private var minValue: Int = 0
    private var maxValue: Int = 100

    private var showValue: Boolean = true

    private var textSize: Float
    /**
     * Floor for the content width, applied only when showValue is true.
     */
    private val minWidth: Float
    /**
     * Cap on the content width; the text size shrinks until the text fits it.
     */
    private val maxWidth: Float

    private val selectedColor: Int
    private val unselectedColor: Int
    private val textPaint: Paint

    init {
        textSize = DEFAULT_TEXT_SIZE
        // Copied to a local because inside Paint.apply the name textSize resolves to the paint's
        // own property.
        val fontSize = textSize

        selectedColor = context.getColor(R.color.common_white)
        unselectedColor = context.getColor(R.color.common_white_50)

        textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            textSize = fontSize
            setShadowLayer(
                DimenUtils.dpToPxFloat(2f), 0f, 0f, Color.parseColor("#4D000000")
            )
        }
        isSelected = true

        val typedArray = context.obtainStyledAttributes(attrs, styleable.SnowTextLabel)
        label = typedArray.getString(styleable.SnowTextLabel_android_text) ?: ""
        // With no separator attribute, label and value are joined by one space.
        separator = typedArray.getString(styleable.SnowTextLabel_separator) ?: " "
        postfix = typedArray.getString(styleable.SnowTextLabel_postfix) ?: ""
        // The XML size replaces the default only in this field; the paint keeps the default until
        // onMeasure copies this value into it.
        textSize = typedArray.getDimension(
            styleable.SnowTextLabel_android_textSize,
            fontSize
        )
        minWidth = typedArray.getDimension(
            styleable.SnowTextLabel_android_minWidth,
            DEFAULT_MIN_WIDTH
        )
        maxWidth = typedArray.getDimension(
            styleable.SnowTextLabel_android_maxWidth,
            DEFAULT_MAX_WIDTH
        )
        showValue = typedArray.getBoolean(styleable.SnowTextLabel_showValue, true)
        typedArray.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        canvas.save()
        canvas.translate(paddingStart.toFloat(), paddingTop.toFloat())
        val text = if (showValue) formatValue(value) else label
        // apply mutates the shared paint, so only the colour changes here; its text size is
        // whatever the last measure left.
        val paint = textPaint.apply {
            color = if (isSelected) selectedColor else unselectedColor
        }
        // fontMetrics.top is negative, so a baseline at -top puts the tallest glyph's top at y =
        // 0.
        canvas.drawText(text, 0f, -paint.fontMetrics.top, paint)
        canvas.restore()
    }

    /**
     * For label "Vol", separator " ", value 42 and postfix "%" this gives "Vol 42%"; an empty
     * label gives "42%" without the separator.
     */
    private fun formatValue(value: Int): String =
        if (label.isNotEmpty()) "$label$separator$value$postfix" else "$value$postfix"

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val minw: Int
        // Only an EXACTLY size counts; other modes give 0, so the size comes from the text plus
        // padding.
        val w = if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            MeasureSpec.getSize(widthMeasureSpec)
        } else {
            0
        }

        val h = if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            MeasureSpec.getSize(heightMeasureSpec)
        } else {
            0
        }

        // Both measure helpers change textPaint.textSize as a side effect, which also sets the
        // size onDraw uses.
        minw = if (showValue) {
            measureValueWidth(
                label,
                separator,
                postfix,
                minValue,
                maxValue,
                minWidth,
                maxWidth,
                textSize,
                textPaint
            )
        } else {
            measureFittedWidth(label, maxWidth, textSize, textPaint)
        }
        val minh = DimenUtils.roundToInt(textPaint.fontMetrics.bottom - textPaint.fontMetrics.top)

        // An exact size smaller than the content plus padding is raised to fit the content.
        setMeasuredDimension(
            max(minw + paddingStart + paddingEnd, w),
            max(minh + paddingTop + paddingBottom, h)
        )
    }

    fun setLabel(@StringRes resId: Int) = setLabel(context.getString(resId))

    fun setLabel(text: String) {
        label = text
        requestLayout()
    }

    /**
     * A new range changes the widest value text, so the view is measured again.
     */
    fun setMax(value: Int) {
        maxValue = value
        requestLayout()
    }

    fun setMin(value: Int) {
        minValue = value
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
        // coerceIn throws if minValue is above maxValue. Only a redraw follows, because the width
        // was already measured from the range ends.
        this.value = value.coerceIn(minValue, maxValue)
        invalidate()
    }

    fun setValueByProgress(@FloatRange(from = 0.0, to = 1.0) progress: Float) =
        setValue(minValue + DimenUtils.roundToInt((maxValue - minValue) * progress))

    companion object {
        private val DEFAULT_TEXT_SIZE = DimenUtils.dpToPxFloat(13f)
        private val DEFAULT_MIN_WIDTH = DimenUtils.dpToPxFloat(63f)
        private val DEFAULT_MAX_WIDTH = DimenUtils.dpToPxFloat(80f)

        private fun measureTextWidth(
            text: String,
            paint: Paint
        ): Int = DimenUtils.roundToInt(paint.measureText(text))

        private fun measureLabelWidth(
            label: String,
            separator: String,
            postfix: String,
            value: Int,
            paint: Paint
        ): Int {
            // Every digit becomes "0" so the measured width does not depend on the digit glyphs.
            val maxValue = value.toString().replace("\\d".toRegex(), "0")
            // With label "Vol", separator " ", postfix "%" and value -125 this measures "Vol
            // -000%".
            val format =
                if (label.isNotEmpty()) "$label$separator$maxValue$postfix" else "$maxValue$postfix"
            return DimenUtils.roundToInt(paint.measureText(format))
        }

        // Shrinks the paint's text size one pixel at a time until the label fits maxWidth.
        fun measureFittedWidth(
            label: String,
            maxWidth: Float,
            textSize: Float,
            textPaint: Paint
        ): Int {
            var w = Int.MAX_VALUE
            textPaint.textSize = textSize
            while (w > maxWidth) {
                w = measureTextWidth(label, textPaint)
                w = max(w, measureTextWidth(label, textPaint))
                if (w > maxWidth) {
                    // One pixel per pass; the loop ends only once the label fits, and the paint
                    // keeps that smaller size.
                    textPaint.textSize--
                }
            }
            return w
        }

        // Shrinks the paint's text size until both the min and max value labels fit maxWidth.
        fun measureValueWidth(
            label: String,
            separator: String,
            postfix: String,
            minValue: Int,
            maxValue: Int,
            minWidth: Float,
            maxWidth: Float,
            textSize: Float,
            textPaint: Paint
        ): Int {
            var w = Int.MAX_VALUE
            textPaint.textSize = textSize
            while (w > maxWidth) {
                w = measureLabelWidth(label, separator, postfix, minValue, textPaint)
                // Both range ends are measured because either may be wider, e.g. minValue -100
                // against maxValue 50.
                w = max(w, measureLabelWidth(label, separator, postfix, maxValue, textPaint))
                if (w > maxWidth) {
                    textPaint.textSize--
                }
            }
            // The fitted width is raised to minWidth truncated to Int: fitted 58 with minWidth
            // 63.5 returns 63.
            return max(w, minWidth.toInt())
        }
    }
}
