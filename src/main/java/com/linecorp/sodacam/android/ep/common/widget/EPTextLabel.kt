/*
 * Draws a single line made of the label, the separator and the value in white shadowed text, and
 * keeps the value inside a min–max range. Setters that change the label, separator or range
 * request a new layout. setValue only redraws, because the measured width depends on the range and
 * not on the current value. onMeasure shrinks the shared paint's text size through
 * measureFittingWidth until the widest possible text fits within spacing, and onDraw then draws
 * with that reduced size. The init block reads the styled attributes by index and starts with a
 * range of 0 to 100 and a value of 0.
 */
package com.linecorp.sodacam.android.ep.common.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import androidx.annotation.FloatRange
import androidx.annotation.StringRes

import com.fendezo.soda.android.R

import kotlin.math.max
import kotlin.math.roundToInt

import unnamed.DisplayUtils

class EPTextLabel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {

    private var label: String
    private var separator: String

    /**
     * 글씨 크기.
     */
    private var textSize = defaultTextSize

    /**
     * 라벨 가로 길이 계산에 포함되는 값.
     * px
     */
    private val spacing: Float

    /**
     * 값 범위의 시작값.
     */
    private var minValue: Int

    /**
     * 값 범위의 끝값.
     */
    private var maxValue: Int

    private var value: Int

    @Suppress("UsePropertyAccessSyntax")
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).also {
        // This starts at the default size because property initializers run before init reads the
        // attribute. measureFittingWidth resets the size to textSize on every measure.
        it.textSize = textSize
        it.color = Color.WHITE
        it.setShadowLayer(
            DisplayUtils.dpToPixels(2f),
            0f,
            0f,
            Color.parseColor("#4D000000")
        )
    }

    fun setLabel(@StringRes resId: Int) {
        setLabel(context.getString(resId))
    }

    fun setLabel(text: String) {
        this.label = text
        requestLayout()
    }

    fun setMax(value: Int) {
        maxValue = value
        requestLayout()
    }

    fun setMin(value: Int) {
        minValue = value
        requestLayout()
    }

    fun setSeparator(separator: String) {
        this.separator = separator
        requestLayout()
    }

    fun setValue(value: Int) {
        // coerceIn throws if minValue is greater than maxValue, so the range must have min no
        // higher than max before any value is applied.
        this.value = value.coerceIn(minValue, maxValue)
        invalidate()
    }

    /**
     * 뷰의 최소값~최대값 범위에서 progress가 위치한 곳의 수를 value 프로퍼티에 설정한다.
     * 예를들어 현재 최솟값이 0, 최대값이 10, progress가 0.3f이면 3이 value 에 설정됨.
     *
     * @param progress 라벨 값의 위치 (0~1 범위)
     */
    fun setValueByProgress(@FloatRange(from = 0.0, to = 1.0) progress: Float) {
        // Example: with min -5, max 5 and progress 0.25, the range 10 × 0.25 gives 2.5, which
        // rounds to 3, and 3 plus -5 gives -2.
        setValue(((maxValue - minValue) * progress).roundToInt() + minValue)
    }

    private fun formatValue(value: Int): String {
        return label + separator + value
    }

    override fun onDraw(canvas: Canvas) {
        canvas.save()
        canvas.translate(
            paddingStart.toFloat(),
            paddingTop.toFloat()
        )
        canvas.drawText(
            formatValue(value),
            0f,
            /** 베이스라인 위치가 텍스트 렌더링 영역에 맞게 배치되도록 오프셋 조정. */
            -paint.fontMetrics.top,
            paint
        )
        canvas.restore()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Only an EXACTLY spec acts as a floor. AT_MOST and UNSPECIFIED count as 0, so the size
        // comes from the text and the padding.
        val givenWidth = if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY)
            MeasureSpec.getSize(widthMeasureSpec)
        else
            0

        val givenHeight = if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY)
            MeasureSpec.getSize(heightMeasureSpec)
        else
            0

        val fittingWidth = measureFittingWidth(
            label = label,
            separator = separator,
            minValue = minValue,
            maxValue = maxValue,
            spacing = spacing,
            preferredTextSize = textSize,
            textPaint = paint
        )

        // This is read after measureFittingWidth because the height must match the text size that
        // call shrank the paint to.
        val fittingHeight = (paint.fontMetrics.bottom - paint.fontMetrics.top).roundToInt()

        setMeasuredDimension(
            (fittingWidth + paddingStart + paddingEnd).coerceAtLeast(givenWidth),
            (fittingHeight + paddingTop + paddingBottom).coerceAtLeast(givenHeight)
        )
    }

    companion object {
        private val defaultTextSize = DisplayUtils.dpToPixels(13f)

        const val maxDigits = 8

        private fun measureLabelWidth(
            label: String,
            separator: String,
            value: Int,
            textPaint: Paint
        ): Int {
            // Each digit becomes 0 so the width depends only on the digit count and the sign. For
            // example, a max of 100 is measured as the label, the separator and 000.
            return textPaint.measureText(label + separator + value.toString().replace(Regex("\\d"), "0")).roundToInt()
        }

        /**
         * 글씨 크기를 1씩 줄여가며 최소값과 최대값 라벨의 가로 길이가 [spacing] 이하가 될 때까지 측정한다.
         */
        fun measureFittingWidth(
            label: String,
            separator: String,
            minValue: Int,
            maxValue: Int,
            spacing: Float,
            preferredTextSize: Float,
            textPaint: Paint
        ): Int {
            textPaint.textSize = preferredTextSize
            var fittingWidth = Int.MAX_VALUE

            // Each pass measures both ends of the range at the current size and lowers the size by
            // 1 px until the wider text is at most spacing. For example, widths of 120 against a
            // spacing of 100 trigger another pass at one size smaller.
            while (fittingWidth > spacing) {
                val minValueWidth = measureLabelWidth(
                    label=label,
                    separator=separator,
                    value=minValue,
                    textPaint=textPaint
                )
                val maxValueWidth = measureLabelWidth(
                    label=label,
                    separator=separator,
                    value=maxValue,
                    textPaint=textPaint
                )
                fittingWidth = max(minValueWidth, maxValueWidth)
                if (fittingWidth > spacing) {
                    textPaint.textSize = textPaint.textSize - 1f
                }
            }

            return fittingWidth
        }
    }

    init {
        val ta = context.obtainStyledAttributes(
            attrs,
            R.styleable.EPTextLabel
        )
        label = ta.getString(2) ?: ""
        separator = ta.getString(3) ?: " "
        textSize = ta.getDimension(
            0,
            textSize
        )
        spacing = ta.getDimension(
            1,
            0f
        )
        ta.recycle()

        maxValue = 100
        minValue = 0
        value = 0
    }
}
