/*
 * Measures text for a balloon and steps its font size down until it fits. The constructor measures
 * once; needResize reports whether another shrink is needed, and resize lowers paint.textSize by
 * an adaptive step, never below autoSizeMinTextSize, then remeasures. Widths are measured only
 * when maxLines is set and ellipsize is null; otherwise both are zero. The paint passed in is
 * mutated, so its final text size is the result.
 */
package unnamed

import android.text.StaticLayout
import android.text.TextPaint
import kotlin.math.roundToInt

class TextBalloonCalculator(
    private val text: String,
    private val paint: TextPaint,
    private val textStyle: TextStyle,
    private val parentWidth: Int
) {
    /**
     * The budget is all lines laid end to end, for example 3 lines in a 200px parent allow 600px
     * of total line width.
     */
    val maxWidth = textStyle.maxLines?.let {
        it * parentWidth
    } ?: Int.MAX_VALUE // maxLines가 없으면 너비 제한 없음

    var totalWidth: Float = 0f
        private set

    /**
     * Widest single line; compared with parentWidth, so one overlong line forces a shrink even
     * when the total fits.
     */
    private var maxLineWidth: Float = 0f

    private var exceedsMaxLines: Boolean = false

    init {
        Logger3.log("VCTextBalloon", "VCTextCalculator: 초기화 시작")
        Logger3.log("VCTextBalloon", "  - minTextSize: ${textStyle.autoSizeMinTextSize}")
        Logger3.log("VCTextBalloon", "  - text: '$text'")
        Logger3.log("VCTextBalloon", "  - parentWidth: $parentWidth")
        Logger3.log("VCTextBalloon", "  - maxLines: ${textStyle.maxLines}")
        Logger3.log("VCTextBalloon", "  - ellipsize: ${textStyle.ellipsize}")
        calculateTextSize()
        Logger3.log("VCTextBalloon", "VCTextCalculator: 초기화 완료, totalWidth = $totalWidth")
    }

    /**
     * 텍스트 크기 차이 및 너비 비율에 따라 적절한 조절 단위를 계산
     */
    private fun calculateAdaptiveStep(): Int {
        // Allowed-to-measured ratio capped at 1: maxWidth 300 and totalWidth 1200 give 0.25, while
        // totalWidth 0 gives infinity, capped to 1.
        val currentWidthRatio = if (maxWidth > 0) {
            (maxWidth / totalWidth).coerceAtMost(1.0f)
        } else 0f

        val textSizeDiff = paint.textSize - textStyle.autoSizeMinTextSize

        // Example: size 40 and minimum 12 give a diff of 28; at ratio 0.25 the step is round(7.0)
        // = 7, at ratio 0.5 round(4.2) = 4, otherwise 1.
        return when {
            // 텍스트 크기 차이가 클수록 큰 단위로 조정
            textSizeDiff > 10f && currentWidthRatio < 0.3f -> {
                // 큰 폭으로 줄어들 때는 더 큰 단위
                (textSizeDiff * 0.25f).roundToInt().coerceAtLeast(5).also {
                    Logger3.logDebug(
                        "VCTextBalloon",
                        "calculateAdaptiveStep: 큰 폭 조정 = ${it}px (차이:${textSizeDiff}px, 비율:$currentWidthRatio)"
                    )
                }
            }

            textSizeDiff > 5f && currentWidthRatio < 0.7f -> {
                // 중간 정도 조정
                (textSizeDiff * 0.15f).roundToInt().coerceAtLeast(2).also {
                    Logger3.logDebug(
                        "VCTextBalloon",
                        "calculateAdaptiveStep: 중간 폭 조정 = ${it}px (차이:${textSizeDiff}px, 비율:$currentWidthRatio)"
                    )
                }
            }

            // 미세 조정
            else -> 1.also {
                Logger3.logDebug(
                    "VCTextBalloon",
                    "calculateAdaptiveStep: 미세 조정 = ${it}px (차이:${textSizeDiff}px, 비율:$currentWidthRatio)"
                )
            }
        }
    }

    private fun calculateTextSize() {
        val lines = textStyle.maxLines
        val ellipsize = textStyle.ellipsize

        // maxLines가 지정되고 ellipsize가 null일 때만 텍스트 너비를 계산
        if (lines != null && ellipsize == null) {

            // One line needs no wrapping, so a single measureText gives both the total and the
            // widest line.
            if (lines == 1) {
                // ✅ 1줄 전용 - 가장 빠름
                val textWidth = paint.measureText(text)
                Logger3.logDebug("VCTextBalloon", "calculateTextSize: paint.measureText('$text') = $textWidth (크기: ${paint.textSize}px)")
                this.totalWidth = textWidth
                this.maxLineWidth = textWidth
            } else {
                // 여러 줄 - StaticLayout으로 줄별 너비 계산
                val staticLayout = StaticLayout.Builder
                    .obtain(text, 0, text.length, paint, parentWidth)
                    .setIncludePad(false)  // 패딩 제외로 정확한 크기
                    .build()

                var width = 0f
                var maxLineWidth = 0f
                for (i in 0..<staticLayout.lineCount) {
                    val lineWidth = staticLayout.getLineWidth(i)
                    width += lineWidth
                    maxLineWidth = maxOf(maxLineWidth, lineWidth)
                }

                this.totalWidth = width
                this.maxLineWidth = maxLineWidth
                this.exceedsMaxLines = staticLayout.lineCount > lines
            }
        } else {
            totalWidth = 0f
            maxLineWidth = 0f
            Logger3.logDebug("VCTextBalloon", "calculateTextSize: maxLines=null 또는 ellipsize 존재로 totalWidth = 0f")
        }
    }

    /**
     * maxLines 기준 줄당 평균 텍스트 너비
     */
    fun getAverageWidth(): Float {
        // Divides only by a positive maxLines, for example 450 over 3 lines gives 150; otherwise
        // the total is returned.
        val avgWidth = textStyle.maxLines?.takeIf { it > 0 }?.let { avgWidth ->
            (totalWidth / avgWidth).also { result ->
                Logger3.logDebug("VCTextBalloon", "VCTextCalculator: averageWidth = $totalWidth / $avgWidth = $result")
            }
        } ?: totalWidth.also {
            Logger3.logDebug("VCTextBalloon", "VCTextCalculator: averageWidth = totalWidth = $it")
        }
        return avgWidth
    }

    fun getCurrentTextSize(): Float = paint.textSize

    fun needResize(): Boolean {
        // TextSize(Paint) 이 minTextSize 이하일 때
        if (getCurrentTextSize() <= textStyle.autoSizeMinTextSize) {
            Logger3.logDebug("VCTextBalloon", "needResize: currentTextSize(${getCurrentTextSize()}) <= minTextSize(${textStyle.autoSizeMinTextSize}) = false")
            return false
        }

        // 텍스트의 너비가 말풍선의 허용가능한 텍스트 너비를 벗어나는 경우
        val result = totalWidth > maxWidth || maxLineWidth > parentWidth || exceedsMaxLines
        Logger3.logDebug("VCTextBalloon", "needResize: $totalWidth > $maxWidth || $maxLineWidth > $parentWidth || $exceedsMaxLines = $result")
        return result
    }

    fun resize() {
        // 적응형 조정 단위 계산
        val adaptiveStep = calculateAdaptiveStep()

        val tempFontSize = paint.textSize
        // Clamped at the minimum: 14px with step 5 and minimum 12 becomes 12, after which
        // needResize returns false.
        paint.textSize = maxOf(getCurrentTextSize() - adaptiveStep, textStyle.autoSizeMinTextSize)

        Logger3.logDebug("VCTextBalloon", "resize: ${tempFontSize}px → ${paint.textSize}px (step: ${adaptiveStep}px)")

        // Remeasures at the new size so the next needResize and step use current widths.
        calculateTextSize()
    }

    companion object
}
