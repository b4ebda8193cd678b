/*
 * Fits a string into a width budget by shrinking a TextPaint's text size. The constructor stores
 * the inputs, sets availableTotalWidth to parentWidth times maxLines (Int.MAX_VALUE when maxLines
 * is null) and measures once. Callers then alternate needResize() and resize(), where resize
 * lowers paint.textSize by an adaptive step and measures again. The measured widths and the
 * line-overflow flag are the state these calls share.
 */
package com.fendezo.viewcomponent.xml.banner.balloon

import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils.TruncateAt
import kotlin.math.max
import kotlin.math.roundToInt
import unnamed.Logger3

/**
 * 텍스트 크기 계산 및 조정 담당 클래스
 */
private class VCTextCalculator {
    private val text: String
    /**
     * Held by reference and changed by resize(), so the caller's paint ends up at the reduced text
     * size.
     */
    private val paint: TextPaint
    private val ellipsize: TruncateAt?
    private val maxLines: Int?
    private val minTextSize: Float
    private val parentWidth: Int

    /**
     * Sum of all measured line widths; zero when measurement is skipped.
     */
    private var totalWidth: Float = 0f
    /**
     * Widest single line, compared against parentWidth in needResize().
     */
    private var maxLineWidth: Float = 0f
    /**
     * Set only on the multi-line path, so it stays false for a maxLines of 1 or when measurement
     * is skipped.
     */
    private var exceedsMaxLines: Boolean = false
    private val availableTotalWidth: Int

    constructor(
        minTextSize: Float,
        parentWidth: Int,
        text: String,
        paint: TextPaint,
        maxLines: Int?,
        ellipsize: TruncateAt?
    ) {
        this.minTextSize = minTextSize
        this.parentWidth = parentWidth
        this.text = text
        this.paint = paint
        this.maxLines = maxLines
        this.ellipsize = ellipsize

        // parentWidth * maxLines로 총 사용 가능 너비 계산
        @Suppress("KotlinConstantConditions")
        this.availableTotalWidth = if (maxLines == null) {
            Int.MAX_VALUE
        } else {
            parentWidth * maxLines
        }.also { total ->
            Logger3.debug(
                TAG,
                "VCTextCalculator: availableTotalWidth 계산 = parentWidth($parentWidth) * maxLines($maxLines) = $total"
            )
        }

        Logger3.debug(TAG, "VCTextCalculator: 초기화 시작")
        Logger3.debug(TAG, "  - minTextSize: $minTextSize")
        Logger3.debug(TAG, "  - parentWidth: $parentWidth")
        Logger3.debug(TAG, "  - text: '$text'")
        Logger3.debug(TAG, "  - maxLines: $maxLines")
        Logger3.debug(TAG, "  - ellipsize: $ellipsize")

        // Measures only after every field, including availableTotalWidth, is assigned, so the
        // first needResize() call sees current widths.
        calculateTextSize()

        Logger3.debug(TAG, "VCTextCalculator: 초기화 완료, totalWidth = $totalWidth")
    }

    /**
     * 텍스트 크기 변화에 따라 적응적으로 조정될 step 값 계산
     */
    private fun calculateAdaptiveStep(): Int {
        val currentTextSize = paint.textSize

        // 전체 텍스트 너비 대비 사용 가능 너비의 비율 (최대 1)
        val saturationRatio = when {
            // Dividing by a zero totalWidth gives infinity, which the cap turns into 1. Example:
            // 200 available over 800 measured gives 0.25.
            availableTotalWidth > 0 -> (availableTotalWidth / totalWidth).coerceAtMost(1.0f)
            else -> 0f
        }
        val heightRatio = saturationRatio // 그대로 사용

        // 크기 차이가 클수록 더 큰 step 사용
        val sizeDiff = currentTextSize - minTextSize

        // Example: textSize 30 and minTextSize 12 give sizeDiff 18; with ratio 0.25 the step is
        // round(4.5) = 5. With sizeDiff 8 and ratio 0.5, 1.2 rounds to 1 and is raised to 2.
        val adaptiveStep = when {
            // 크기 차이가 크고 아직 많이 조정해야 하는 경우
            sizeDiff > 10f && heightRatio < 0.3f -> {
                (sizeDiff * 0.25f).roundToInt().coerceAtLeast(5).also { step ->
                    Logger3.verbose(
                        TAG,
                        "calculateAdaptiveStep: 큰 폭 조정 = ${step}px (차이:${sizeDiff}px, 비율:$heightRatio)"
                    )
                }
            }
            // 크기 차이가 중간이고 어느 정도 조정이 필요한 경우
            sizeDiff > 5f && heightRatio < 0.7f -> {
                (sizeDiff * 0.15f).roundToInt().coerceAtLeast(2).also { step ->
                    Logger3.verbose(
                        TAG,
                        "calculateAdaptiveStep: 중간 폭 조정 = ${step}px (차이:${sizeDiff}px, 비율:$heightRatio)"
                    )
                }
            }
            // 크기 차이가 작거나 거의 적합한 경우
            else -> {
                1.also {
                    Logger3.verbose(
                        TAG,
                        "calculateAdaptiveStep: 미세 조정 = ${it}px (차이:${sizeDiff}px, 비율:$heightRatio)"
                    )
                }
            }
        }

        return adaptiveStep
    }

    /**
     * 텍스트 크기 계산
     */
    private fun calculateTextSize() {
        // Both conditions come from vals, so this branch is taken on every call or on none; the
        // widths become zero, and needResize() then reports false for non-negative widths.
        if (maxLines == null || ellipsize != null) {
            // maxLines 미지정 또는 ellipsize 지정 시 계산하지 않음
            totalWidth = 0f
            maxLineWidth = 0f
            Logger3.verbose(TAG, "calculateTextSize: maxLines=null 또는 ellipsize 존재로 totalWidth = 0f")
            return
        }

        when (maxLines) {
            // With one line, the whole string's unwrapped width serves as both the total and the
            // widest line.
            1 -> {
                // 한 줄: paint.measureText() 사용
                val measuredWidth = paint.measureText(text)
                totalWidth = measuredWidth
                maxLineWidth = measuredWidth
                Logger3.verbose(
                    TAG,
                    "calculateTextSize: paint.measureText('$text') = $measuredWidth (크기: ${paint.textSize}px)"
                )
            }

            else -> {
                // 여러 줄: StaticLayout 사용하여 각 줄별 너비 계산
                val staticLayout = StaticLayout.Builder.obtain(
                    text,
                    0,
                    text.length,
                    paint,
                    parentWidth
                ).apply {
                    setIncludePad(false)
                }.build()

                // Reset before summing because this runs again after every resize().
                totalWidth = 0f
                maxLineWidth = 0f
                val lineCount = staticLayout.lineCount
                // Text wrapped at parentWidth into more lines than maxLines counts as overflow
                // even when the summed width fits.
                exceedsMaxLines = lineCount > maxLines
                repeat(lineCount) { lineIndex ->
                    val lineWidth = staticLayout.getLineWidth(lineIndex)
                    totalWidth += lineWidth
                    maxLineWidth = max(maxLineWidth, lineWidth)
                }
                return
            }
        }
    }

    fun getAvailableTotalWidth() = availableTotalWidth

    fun getAverageWidth(): Float {
        // A null or non-positive maxLines returns the raw total instead of dividing. Example:
        // totalWidth 300 over 2 lines averages 150.
        return if (maxLines != null && maxLines > 0) {
            val average = totalWidth / maxLines
            Logger3.verbose(TAG, "VCTextCalculator: averageWidth = $totalWidth / $maxLines = $average")
            average
        } else {
            Logger3.verbose(TAG, "VCTextCalculator: averageWidth = totalWidth = $totalWidth")
            totalWidth
        }
    }

    fun getTextSize() = paint.textSize

    fun getTotalWidth() = totalWidth

    /**
     * Resize 판단 로직
     * VCTextBalloon에서 resize 필요 여부 판단용
     * maxLines가 null이면 항상 false 반환 (resize 하지 않음)
     */
    fun needResize(): Boolean {
        // Checked first so that once resize() reaches minTextSize the answer is false, which ends
        // a caller's shrink loop.
        if (getTextSize() <= minTextSize) {
            Logger3.verbose(TAG, "needResize: currentTextSize(${getTextSize()}) <= minTextSize($minTextSize) = false")
            return false
        }

        // 검증: maxLines가 null이면 totalWidth = 0f 이므로 자동으로 false 반환
        val needResize = totalWidth > availableTotalWidth || maxLineWidth > parentWidth || exceedsMaxLines
        Logger3.verbose(
            TAG,
            "needResize: $totalWidth > $availableTotalWidth || $maxLineWidth > $parentWidth || $exceedsMaxLines = $needResize"
        )
        return needResize
    }

    /**
     * 텍스트 크기 축소 수행
     * VCTextBalloon에서 resize 실행용
     */
    fun resize() {
        // The step is computed from widths measured at the current size, before the size changes.
        val adaptiveStep = calculateAdaptiveStep()
        val prevSize = paint.textSize
        // Clamped so the size never drops below minTextSize. Example: 13 minus a step of 5 with a
        // minimum of 12 gives 12.
        paint.textSize = max(getTextSize() - adaptiveStep, minTextSize)
        Logger3.verbose(TAG, "resize: ${prevSize}px → ${paint.textSize}px (step: ${adaptiveStep}px)")

        // Measure again so the next needResize() reflects the new size.
        calculateTextSize()
    }

    companion object {
        /**
         * Logs use the balloon's tag rather than this class's name.
         */
        private const val TAG = "VCTextBalloon"
    }
}
