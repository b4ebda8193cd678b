package com.fendezo.viewcomponent.xml.menu.segmentedcontrol

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import androidx.core.graphics.ColorUtils
import com.fendezo.viewcomponent.common.model.resource.UIFontWeight
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.roundToInt
import unnamed.Logger
import unnamed.SegmentedControlConfig
import unnamed.SegmentedControlItem
import unnamed.SegmentedControlState
import unnamed.applyFontWeight

/**
 * There is only a programmatic constructor taking item, index and config, so the view can't be
 * inflated from XML.
 */
@SuppressLint("ViewConstructor")
class VCSegment(
    context: Context,
    val item: SegmentedControlItem,
    val index: Int,
    private val config: SegmentedControlConfig,
) : View(context) {
    val keyName: String = item.keyName
    val text: String = item.text.resolve(context)

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
    }

    /**
     * These start from config, may be reduced by the measure policies, and are the two endpoints
     * blended in interpolateSize.
     */
    private var selectedSize: Float = config.textSize // selectedTextSize
    private var unselectedSize: Float = config.contentPadding // unselectedTextSize

    /**
     * These are set by setMeasureSpec, which must run before ResizeIfExceeds or remeasure;
     * otherwise the width reads as 0.
     */
    var widthMeasureSpec: Int = 0
    var heightMeasureSpec: Int = 0

    companion object {
        private const val TAG = "VCSegment"
    }

    fun applyWrapMeasurePolicy(wrapMeasurePolicy: VCSegmentWrapMeasurePolicy) {
        when (wrapMeasurePolicy) {
            VCSegmentWrapMeasurePolicy.WrapEach -> {
                selectedSize = config.textSize
                unselectedSize = config.contentPadding
            }

            VCSegmentWrapMeasurePolicy.ResizeIfExceeds -> {
                // A 120px width with 8px spacing leaves 104px. If the spacing exceeds half the
                // width, the result is negative and the text shrinks to 1.
                val maxAvailableTextWidth = View.MeasureSpec.getSize(widthMeasureSpec) - config.segmentSpacing * 2
                selectedSize = shrinkTextToFit(
                    maxWidth = maxAvailableTextWidth.toFloat(),
                    initialSize = config.textSize,
                    fontWeight = config.unselectedFontWeight
                )
                unselectedSize = shrinkTextToFit(
                    maxWidth = maxAvailableTextWidth.toFloat(),
                    initialSize = config.contentPadding,
                    fontWeight = config.selectedFontWeight
                )
            }

            VCSegmentWrapMeasurePolicy.MatchMax -> {
                selectedSize = config.textSize
                unselectedSize = config.contentPadding
            }
        }
    }

    fun applyExactMeasurePolicy(exactMeasurePolicy: VCSegmentExactMeasurePolicy) {
        when (exactMeasurePolicy) {
            VCSegmentExactMeasurePolicy.EquallyDistributedWithResize -> {
                remeasure()
            }
        }
    }

    fun updateState(state: SegmentedControlState) {
        val fraction = computeSelectionFraction(state)

        // 1. Interpolate all properties together based on selection progress
        paint.color = interpolateColor(fraction)
        paint.textSize = interpolateSize(fraction)
        paint.applyFontWeight(interpolateFontWeight(fraction))
        // 2. Invalidate once: draws with the new color, size, and font weight.
        invalidate()
    }

    /**
     * With currentPosition 1.3: index 1 gets 0.7, index 2 gets 0.3, and index 0 is clamped to 0.
     */
    private fun computeSelectionFraction(state: SegmentedControlState): Float {
        // 이 View의 인덱스와 현재 위치의 절대 차이를 1.0에서 뺍니다.
        val rawFraction = 1.0F - abs(state.currentPosition - index)

        // 결과를 0에서 1 사이로 클램프(clamp)합니다.
        // 0 미만은 0으로, 1 초과는 1로 만듭니다.
        return rawFraction.coerceIn(0F, 1F)
    }

    /**
     * This overwrites the shared paint's size and weight. A caller can size a segment from the
     * result so that neither state clips.
     */
    fun measureMaxTextWidth(): Float {
        // 1. Unselected 크기로 측정
        paint.textSize = config.contentPadding
        paint.applyFontWeight(config.selectedFontWeight)
        val unselectedWidth = paint.measureText(text)

        // 2. Selected 크기로 측정
        paint.textSize = config.textSize
        paint.applyFontWeight(config.unselectedFontWeight)
        val selectedWidth = paint.measureText(text)

        // 3. 선택된 상태와 선택되지 않은 상태 중 더 큰 값을 반환
        val maxWidth = max(unselectedWidth, selectedWidth)

        val logMessage = "measureText[$index] '$text' - unselected: $unselectedWidth, selected: $selectedWidth, max: $maxWidth"
        Logger.d(TAG, logMessage)

        return maxWidth
    }

    private fun interpolateFontWeight(fraction: Float): UIFontWeight {
        // 1. 경계값(edge cases) 대신 선택된 무게나 선택되지 않은 무게를 반환
        if (fraction == 0f) return config.selectedFontWeight
        if (fraction == 1f) return config.unselectedFontWeight

        // 2. 위 두 가지 경우가 아닐 때만 보간 수행
        return UIFontWeight.interpolate(
            config.selectedFontWeight,
            config.unselectedFontWeight,
            fraction
        )
    }

    private fun interpolateColor(fraction: Float): Int {
        val startColor = config.trackColor
        val endColor = config.textColor
        // 1. 경계값(edge cases)은 계산을 건너뛰고 원본 색상을 즉시 반환합니다.
        if (fraction == 0f) return startColor
        if (fraction == 1f) return endColor

        // 2. 위 두 가지 경우가 아닐 때만 선형 보간을 수행합니다.
        return ColorUtils.blendARGB(startColor, endColor, fraction)
    }

    private fun interpolateSize(fraction: Float): Float {
        // 1. 경계값(edge cases)은 계산을 건너뛰고 원본 크기를 즉시 반환합니다.
        if (fraction == 0f) return unselectedSize
        if (fraction == 1f) return selectedSize

        // 2. 위 두 가지 경우가 아닐 때만 선형 보간을 수행합니다.
        return unselectedSize + (selectedSize - unselectedSize) * fraction
    }

    /**
     * With ascent -30, descent 10 and height 100, the baseline is 50 - 20 + 30 = 60, which centres
     * the glyph box vertically.
     */
    override fun onDraw(canvas: Canvas) {
        // 1. X: View의 수평 중앙
        val xPos = width / 2f

        // 2. Y: View의 수직 중앙
        val yPos = (height / 2f) - ((paint.descent() - paint.ascent()) / 2f) - paint.ascent()

        canvas.drawText(text, xPos, yPos, paint)
    }

    /**
     * text를 maxWidth에 맞게 조절합니다.
     */
    private fun shrinkTextToFit(
        maxWidth: Float,
        initialSize: Float,
        fontWeight: UIFontWeight
    ): Float {
        var currentSize = initialSize
        paint.textSize = currentSize
        paint.applyFontWeight(fontWeight)
        var currentTextWidth = paint.measureText(text)

        // max(..., 1f) stops the size at 1, so the loop ends even when the text can never fit.
        while (currentSize > 1f && currentTextWidth > maxWidth) {
            val shrinkAmount = computeShrinkStep(maxWidth, currentTextWidth, currentSize)
            currentSize = max(currentSize - shrinkAmount, 1f)

            paint.textSize = currentSize
            currentTextWidth = paint.measureText(text)
        }
        return currentSize
    }

    /**
     * Available 50 and text 200 give a ratio of 0.25. At size 41 that shrinks by 10; a ratio of
     * 0.6 at size 21 shrinks by 3.
     */
    private fun computeShrinkStep(availableWidth: Float, textWidth: Float, currentSize: Float): Int {
        val overflowRatio = (availableWidth.toFloat() / textWidth.toFloat()).coerceAtMost(1f)
        val reducibleSize = currentSize - 1f
        return when {
            reducibleSize > 10f && overflowRatio < 0.3f -> {
                (reducibleSize * 0.25).roundToInt().coerceAtLeast(5) // 초과폭이 매우 크면 최소 5씩 크게 줄임
            }
            reducibleSize > 5f && overflowRatio < 0.7f -> {
                (reducibleSize * 0.15).roundToInt().coerceAtLeast(2)     // 적당히 크면 최소 2씩 줄임
            }
            else -> 1                          // 아주 조금만 넘쳤다면 1씩 줄임
        }
    }

    /**
     * Same computation as the ResizeIfExceeds branch, so widthMeasureSpec must already be set.
     */
    private fun remeasure() {
        // 좌우 간격을 뺀, 텍스트가 차지할 수 있는 너비
        val maxAvailableTextWidth =
            View.MeasureSpec.getSize(widthMeasureSpec) - config.segmentSpacing * 2

        // 선택/비선택 상태 각각의 텍스트 크기를 너비에 맞게 줄이기
        selectedSize = shrinkTextToFit(
            maxWidth = maxAvailableTextWidth.toFloat(),
            initialSize = config.textSize,
            fontWeight = config.unselectedFontWeight
        )
        unselectedSize = shrinkTextToFit(
            maxWidth = maxAvailableTextWidth.toFloat(),
            initialSize = config.contentPadding,
            fontWeight = config.selectedFontWeight
        )
    }

    /**
     * Both specs are EXACTLY, so getSize returns the width and height that were passed in.
     */
    fun setMeasureSpec(width: Int, height: Int) {
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
    }
}
