/*
 * Measures, lays out and draws a wheel picker onto a Canvas from a shared picker state and a list
 * of elements, with all text styling taken from the config. measure turns the width and height
 * specs into measuredWidth, measuredHeight, the private textWidth and the state's visible item
 * offset. layout then places the arrow rectangles from that textWidth, so it must follow measure.
 * draw picks the element under the current scroll position and may first draw the surrounding list
 * in its own faded layer. It then draws the selected text, its segments and the arrows, with one
 * paint reused throughout.
 */
package unnamed

import android.annotation.SuppressLint
import android.graphics.BlendMode
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.Shader
import android.os.Build
import android.view.View
import com.fendezo.viewcomponent.xml.picker.wheel.VCWheelWrapMeasurePolicy
import unnamed.VCWheelPickerState as WheelPickerState

class WheelPickerRenderer(
    private val config: WheelPickerConfig,
) {

    companion object {
        private const val TAG = "VCWheelPickerRenderer"
    }

    /**
     * Shared by all text and arrow drawing; its text size and color carry over between calls, so
     * each drawing step sets them first.
     */
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val upArrowRect = Rect()
    private val downArrowRect = Rect()
    /**
     * Set by measure and used as the bounds of every saved layer and of the gradient mask.
     */
    var measuredWidth = 0
        private set
    var measuredHeight = 0
        private set
    /**
     * DST_IN keeps what is already in the layer and scales its alpha by the mask's alpha, so
     * drawing the gradient through it fades the list instead of painting over it; BlendMode is
     * used from Q on and the PorterDuff xfermode before.
     */
    private val maskPaint =
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                blendMode = BlendMode.DST_IN
            } else {
                @Suppress("DEPRECATION")
                xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
            }
        }

    /**
     * Width available to text, written by whichever width measurement runs and read by layoutArrow
     * to place the arrows.
     */
    private var textWidth = 0f

    fun draw(
        canvas: Canvas,
        state: WheelPickerState,
        elements: List<WheelElement>,
    ) {
        val logger = Logger
        logger.verbose(TAG, "draw - 그리기 시작, elements.size: ${elements.size}")

        // Returns -1 for an empty list or a scroll position outside the items; nothing at all is
        // drawn then, not even the list.
        val currentIndex = calculateCurrentIndex(state.currentScrollY, elements.size)
        if (currentIndex == -1) {
            logger.warn(TAG, "draw - 유효하지 않은 currentIndex")
            return
        }

        logger.verbose(TAG, "draw - currentIndex: $currentIndex, showList: ${state.showList}")

        if (state.showList) {
            drawItemList(canvas, state, elements)
        }

        val textX = state.centerX
        val selectedY = state.centerY
        val isInPopup = state.isInPopup

        // In a popup the selected item is drawn at alpha 51 of 255 (255 * 0.2 truncated) and the
        // arrows are skipped.
        val alpha = if (isInPopup) (255 * 0.2f).toInt() else 255

        // 선택된 아이템의 텍스트와 segment 그리기
        fillPaint.color = elements[currentIndex].color
        fillPaint.textSize = config.textSize
        val saveCount =
            CanvasUtil.saveLayerAlpha(
                canvas = canvas,
                measuredWidth = measuredWidth,
                measuredHeight = measuredHeight,
                alpha = alpha,
            )

        // The baseline is shifted so the text box is centered on selectedY: with ascent -30 and
        // descent 10 the baseline is selectedY + 10, so the text spans selectedY - 20 to selectedY
        // + 20.
        config.mainTextProvider(elements[currentIndex]).let {
            canvas.drawText(
                /* text = */
                it,
                /* x = */
                textX,
                /* y = */
                selectedY + ((fillPaint.descent() - fillPaint.ascent()) / 2) - fillPaint.descent(),
                /* paint = */
                fillPaint
            )
        }

        // Segments share that baseline moved down by a quarter of the text size, and each takes
        // its x from the state's segment list.
        config.segmentListProvider(elements[currentIndex]).forEach {
            fillPaint.color = it.color
            canvas.drawText(/* text = */
                it.text,
                /* x = */ state.segmentList.getValue(it).x,
                /* y = */ selectedY + ((fillPaint.descent() - fillPaint.ascent()) / 2) - fillPaint.descent() + config.textSize / 4f,
                /* paint = */ fillPaint
            )
        }
        // Pops the layer, so the selected item and segments are composited with the popup alpha
        // while the arrows below are drawn outside it.
        canvas.restoreToCount(saveCount)

        // The arrows reuse fillPaint and so take the color set last: the last segment's color, or
        // the selected element's color when it has no segments.
        if (config.showArrow && !isInPopup) {
            canvas.drawArrow(paint = fillPaint, rect = upArrowRect, isUp = true)
            canvas.drawArrow(paint = fillPaint, rect = downArrowRect, isUp = false)
        }
    }

    fun updateElements(elements: List<WheelElement>) {
        elements.forEach { fillPaint.textSize = config.textSize }
    }

    fun updateSelection(
        state: WheelPickerState,
        elements: List<WheelElement>,
    ) {
        val logger = Logger
        logger.verbose(TAG, "updateSelection - elements.size: ${elements.size}")
        val currentIndex = calculateCurrentIndex(state.currentScrollY, elements.size)
        val firstIndex = currentIndex - state.visibleItemOffsetCount
        val lastIndex = state.visibleItemOffsetCount + currentIndex
        logger.verbose(TAG, "forEachIfVisible - curIndex: $currentIndex, range: $firstIndex..$lastIndex")
        for (index in firstIndex..lastIndex) {
            if (index in elements.indices) {
                elements[index]
            }
        }
    }

    fun updateGradient(
        innerAlpha: Int = config.innerAlpha,
        outerAlpha: Int = config.outerAlpha,
        height: Float = config.gradientHeight,
    ) {
        val logger = Logger
        logger.debug(TAG, "updateGradient - innerAlpha: $innerAlpha, outerAlpha: $outerAlpha, height: $height")

        // Shifting the alpha into the top byte and OR-ing in 0xFFFFFF gives a white ARGB color
        // with that alpha, for values in 0..255: outerAlpha 0 gives 0x00FFFFFF and innerAlpha 255
        // gives 0xFFFFFFFF.
        val alphaInner = innerAlpha shl 24
        val alphaOuter = outerAlpha shl 24

        // The gradient runs downward from the outer alpha at y = 0 to the inner alpha at y =
        // height, and CLAMP holds the inner alpha below that, so only the top height pixels of the
        // mask fade.
        maskPaint.shader =
            LinearGradient(
                0f,
                0f,
                0f,
                height,
                alphaOuter or 0xFFFFFF,
                alphaInner or 0xFFFFFF,
                Shader.TileMode.CLAMP,
            )

        logger.verbose(TAG, "updateGradient - 그라데이션 Shader 업데이트 완료")
    }

    fun layout(state: WheelPickerState) {
        Logger.debug(TAG, "layout - 레이아웃 설정 시작")
        layoutArrow(state)
    }

    @SuppressLint("SwitchIntDef")
    fun measure(
        state: WheelPickerState,
        elements: List<WheelElement>,
        widthMeasureSpec: Int,
        heightMeasureSpec: Int,
    ) {
        val logger = Logger
        logger.debug(TAG, "measure - 크기 측정 시작")

        // Width measurement
        val widthMode = View.MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = View.MeasureSpec.getSize(widthMeasureSpec)

        when (widthMode) {
            View.MeasureSpec.EXACTLY -> logger.debug(TAG, "measure - width mode: EXACTLY, size: $widthSize")
            View.MeasureSpec.AT_MOST -> logger.debug(TAG, "measure - width mode: AT_MOST, size: $widthSize")
            View.MeasureSpec.UNSPECIFIED -> logger.debug(TAG, "measure - width mode: UNSPECIFIED")
        }

        // Only EXACTLY takes the given width; AT_MOST and UNSPECIFIED both use the configured
        // policy, and the AT_MOST size is not applied as a bound here.
        measuredWidth =
            when {
                widthMode != View.MeasureSpec.AT_MOST && widthMode != View.MeasureSpec.UNSPECIFIED -> {
                    logger.debug(TAG, "measure - 너비 측정: 고정 크기")
                    measureWidthFixed(state, elements, widthSize)
                }

                else -> {
                    when (config.measurePolicy) {
                        VCWheelWrapMeasurePolicy.MatchMax -> {
                            logger.debug(TAG, "measure - 너비 측정: MatchMax 정책")
                            measureWidthMatchMax(state, elements)
                        }

                        VCWheelWrapMeasurePolicy.ResizeIfExceeds -> {
                            logger.debug(TAG, "measure - 너비 측정: ResizeIfExceeds 정책")
                            measureWidthResizeIfExceeds(state, elements)
                        }
                    }
                }
            }

        // Height measurement
        val heightMode = View.MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = View.MeasureSpec.getSize(heightMeasureSpec)

        when (heightMode) {
            View.MeasureSpec.EXACTLY -> logger.debug(TAG, "measure - height mode: EXACTLY, size: $heightSize")
            View.MeasureSpec.AT_MOST -> logger.debug(TAG, "measure - height mode: AT_MOST, size: $heightSize")
            View.MeasureSpec.UNSPECIFIED -> logger.debug(TAG, "measure - height mode: UNSPECIFIED")
        }

        // Same split as the width: EXACTLY keeps heightSize, the other two modes wrap.
        measuredHeight =
            when {
                heightMode != View.MeasureSpec.AT_MOST && heightMode != View.MeasureSpec.UNSPECIFIED -> {
                    logger.debug(TAG, "measure - 높이 측정: 고정 크기")
                    measureHeightFixed(state, heightSize)
                }

                else -> {
                    logger.debug(TAG, "measure - 높이 측정: 래핑")
                    measureHeightWrap(state)
                }
            }

        logger.debug(TAG, "measure - 측정 완료: $measuredWidth x $measuredHeight, textWidth: $textWidth")
    }

    private fun measureHeightFixed(
        state: WheelPickerState,
        heightSize: Int,
    ): Int {
        val logger = Logger
        logger.debug(TAG, "measureHeightFixed - heightSize: $heightSize")

        // Example: heightSize 560, vertical padding 60 and itemHeight 100 give 5 visible items and
        // an offset of 2, so two items are drawn above and below the current one. The offset never
        // drops below 1, even when fewer than three items fit.
        val availableHeight = heightSize - state.padding.vertical
        val visibleCount = (availableHeight / config.itemHeight).toInt()
        val visibleOffset = ((visibleCount - 1) / 2).coerceAtLeast(1)

        logger.debug(
            TAG,
            "measureHeightFixed - availableHeight: $availableHeight, visibleCount: $visibleCount, visibleOffset: $visibleOffset",
        )
        state.visibleItemOffsetCount = visibleOffset

        return heightSize
    }

    private fun measureHeightWrap(state: WheelPickerState): Int {
        val logger = Logger
        logger.debug(TAG, "measureHeightWrap - 래핑 높이 계산")

        state.visibleItemOffsetCount = 1
        // Fits at least three items (the current one plus one on each side), or the picker height
        // if that is larger: itemHeight 100, pickerHeight 250 and padding 40 give max(340, 290) =
        // 340.
        val height =
            maxOf(
                config.itemHeight * 3 + state.padding.vertical,
                config.pickerHeight + state.padding.vertical,
            ).toInt()

        logger.debug(TAG, "measureHeightWrap - 계산된 높이: $height, visibleItemOffsetCount: 1")

        return height
    }

    private fun measureWidthFixed(
        state: WheelPickerState,
        elements: List<WheelElement>,
        widthSize: Int,
    ): Int {
        val logger = Logger
        logger.debug(TAG, "measureWidthFixed - widthSize: $widthSize")

        // Text gets what the padding and arrow margin leave, e.g. 300 - 40 - 24 = 236.
        textWidth = widthSize.toFloat() - state.padding.horizontal - config.arrowMargin

        logger.debug(TAG, "measureWidthFixed - 계산된 textWidth: $textWidth")

        elements.forEach { fillPaint.textSize = config.textSize }
        logger.debug(TAG, "measureWidthFixed - 고정 너비: $widthSize")
        return widthSize
    }

    // MatchMax policy: measure with all element data text
    private fun measureWidthMatchMax(
        state: WheelPickerState,
        elements: List<WheelElement>,
    ): Int {
        val logger = Logger
        logger.debug(TAG, "measureWidthMatchMax - elements.size: ${elements.size}")
        // Each element's width is its main text plus, for every segment, the segment text and one
        // textHorizontalPadding, all at config.textSize: main 80 with segments 20 and 30 and
        // padding 8 gives 146. An empty list gives 0, leaving only padding and arrow margin.
        val maxTextWidth =
            elements.maxOfOrNull { item ->
                fillPaint.textSize = config.textSize
                val mainWidth = fillPaint.measureText(config.mainTextProvider(item))

                val segmentsWidth =
                    config.segmentListProvider(item)
                        .sumOf {
                            fillPaint.measureText(it.text).toDouble() + config.textHorizontalPadding
                        }.toFloat()
                val totalItemWidth = mainWidth + segmentsWidth

                totalItemWidth
            } ?: 0f

        textWidth = maxTextWidth
        logger.debug(TAG, "measureWidthMatchMax - 최대 텍스트 너비: $maxTextWidth")
        elements.forEach { fillPaint.textSize = config.textSize }
        val totalWidth = (textWidth + state.padding.horizontal + config.arrowMargin).toInt()
        logger.debug(TAG, "measureWidthMatchMax - 전체 너비: $totalWidth")
        return totalWidth
    }

    // ResizeIfExceeds policy: measure with the configured max text width
    private fun measureWidthResizeIfExceeds(
        state: WheelPickerState,
        elements: List<WheelElement>,
    ): Int {
        val logger = Logger
        logger.debug(TAG, "measureWidthResizeIfExceeds - maxTextWidth: ${config.maxTextWidth}")
        // The width comes from config.maxTextWidth alone; no element text is measured.
        textWidth = config.maxTextWidth
        elements.forEach { fillPaint.textSize = config.textSize }
        val w = (textWidth + state.padding.horizontal + config.arrowMargin).toInt()
        logger.debug(TAG, "measureWidthResizeIfExceeds - 전체 너비: $w")
        return w
    }

    private fun calculateCurrentIndex(
        currentScrollY: Float,
        itemCount: Int,
    ): Int {
        val logger = Logger
        if (itemCount == 0) {
            logger.warn(TAG, "calculateCurrentIndex - itemCount가 0")
            return -1
        }
        // Truncates to the item whose band holds the scroll position: scrollY 250 with itemHeight
        // 100 gives index 2, kept only if the list has at least three items.
        val rawIndex = (currentScrollY / config.itemHeight).toInt()
        val isValid = rawIndex in 0 until itemCount
        logger.verbose(
            TAG,
            "calculateCurrentIndex - scrollY: $currentScrollY, itemHeight: ${config.itemHeight}, " +
                "currentItem: $rawIndex, valid: $isValid",
        )
        return if (isValid) rawIndex else -1
    }

    private fun drawItemList(
        canvas: Canvas,
        state: WheelPickerState,
        elements: List<WheelElement>,
    ) {
        val logger = Logger
        logger.verbose(TAG, "drawItemList - listAlpha: ${state.listAlpha}")

        // 리스트 영역 레이어 시작
        val saveCount =
            CanvasUtil.saveLayerAlpha(
                canvas = canvas,
                measuredWidth = measuredWidth,
                measuredHeight = measuredHeight,
                alpha = state.listAlpha,
            )

        var drawnCount = 0
        // 현재 인덱스 앞뒤로 visibleItemOffsetCount 만큼의 범위 중 유효한 인덱스만 그린다.
        val currentIndex = calculateCurrentIndex(state.currentScrollY, elements.size)
        val firstIndex = currentIndex - state.visibleItemOffsetCount
        val lastIndex = state.visibleItemOffsetCount + currentIndex
        logger.verbose(TAG, "forEachIfVisible - curIndex: $currentIndex, range: $firstIndex..$lastIndex")
        for (index in firstIndex..lastIndex) {
            if (index !in elements.indices) continue
            val element = elements[index]

            logger.verbose(
                TAG,
                "drawItemList - index: $index, offset: ${state.getItemOffset(index)}, scrollY: ${state.currentScrollY}",
            )

            // List items use listTextSize; draw sets textSize back afterwards for the selected
            // item.
            fillPaint.textSize = config.listTextSize
            fillPaint.color = element.color

            // Items are left-aligned at x = 0; their height comes from the element's own baseline
            // plus the state's offset for that index.
            config.mainTextProvider(element).let {
                canvas.drawText(
                    /* text = */
                    it,
                    /* x = */
                    0f,
                    /* y = */
                    element.mainBaseline + state.getItemOffset(index) - fillPaint.descent(),
                    /* paint = */
                    fillPaint,
                )
            }

            drawnCount++
        }

        logger.verbose(TAG, "drawItemList - $drawnCount 개 아이템 그림")
        // The mask fades the list's top half toward the top edge, then, mirrored, its bottom half
        // toward the bottom edge.
        if (config.showListGradation) {
            canvas.drawRect(0f, 0f, measuredWidth.toFloat(), measuredHeight / 2f, maskPaint)
            // Flipping about the horizontal midline makes the same top-down gradient cover the
            // bottom half, fading it toward the bottom edge; restoreToCount below undoes the flip
            // along with the layer.
            canvas.scale(1f, -1f, 0f, measuredHeight / 2f)
            canvas.drawRect(0f, 0f, measuredWidth.toFloat(), measuredHeight / 2f, maskPaint)
        }
        canvas.restoreToCount(saveCount)
    }

    private fun layoutArrow(state: WheelPickerState) {
        val logger = Logger
        if (config.showArrow) {
            logger.debug(TAG, "layoutArrow - 화살표 레이아웃 계산")

            // Puts the arrows at the right edge of the text-plus-margin area centered on centerX:
            // centerX 150, textWidth 236, arrowMargin 24 and arrowWidth 12 give left 268 and right
            // 280.
            val arrowHorizontalCenter =
                state.centerX + ((textWidth + config.arrowMargin) / 2f) -
                    config.arrowWidth

            // The up arrow starts at the top of the pickerHeight band around centerY and the down
            // arrow sits one arrow height plus arrowGap below: centerY 170, pickerHeight 100,
            // arrowHeight 8 and gap 4 give tops 120 and 132.
            val arrowVerticalCenter = state.centerY - (config.pickerHeight / 2f)
            val arrowVerticalCenter2 =
                arrowVerticalCenter + config.arrowHeight + config.arrowGap

            upArrowRect.set(
                /* left = */
                arrowHorizontalCenter.toInt(),
                /* top = */
                arrowVerticalCenter.toInt(),
                /* right = */
                (arrowHorizontalCenter + config.arrowWidth).toInt(),
                /* bottom = */
                (arrowVerticalCenter + config.arrowHeight).toInt(),
            )
            downArrowRect.set(
                /* left = */
                arrowHorizontalCenter.toInt(),
                /* top = */
                arrowVerticalCenter2.toInt(),
                /* right = */
                (arrowHorizontalCenter + config.arrowWidth).toInt(),
                /* bottom = */
                (arrowVerticalCenter2 + config.arrowHeight).toInt(),
            )

            logger.debug(
                TAG,
                "layoutArrow - upArrow: ${upArrowRect}, downArrow: $downArrowRect",
            )
        } else {
            logger.debug(TAG, "layoutArrow - 화살표 숨김")
            // Cleared so the rectangles keep no bounds from an earlier layout with arrows shown.
            upArrowRect.setEmpty()
            downArrowRect.setEmpty()
        }
    }
}
