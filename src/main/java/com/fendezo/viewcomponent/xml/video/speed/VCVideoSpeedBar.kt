/*
 * Draws a horizontally scrolling strip of tick bars, one per playback speed from VideoSpeedInfo,
 * with a fixed cursor in the middle, and lets the user drag the strip to pick a speed. onMeasure
 * gives each bar a pixel position and an evenly spaced progress. onDraw shifts every bar by the
 * pixel offset of the current progress so the selected bar sits under the cursor, dims bars
 * outside the range the video duration allows, and adds labels and edge gradients. The inner
 * TouchHandler turns finger movement into a new progress, clamps it to that range, snaps onto bars
 * and vibrates when a new bar is reached. Styling comes from XML attributes read in init and from
 * public setters that redraw or re-layout.
 */
package com.fendezo.viewcomponent.xml.video.speed

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Shader
import android.text.TextPaint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.FloatRange
import androidx.core.content.ContextCompat
import androidx.core.graphics.withSave

import com.fendezo.viewcomponent.common.model.resource.UIColor
import com.fendezo.soda.android.R

import java.util.concurrent.TimeUnit

import kotlin.math.roundToInt

import unnamed.Logger
import com.fendezo.viewcomponent.xml.video.speed.VideoSpeedInfo as VCSpeedConverter
import unnamed.VibrationHelper
import unnamed.getTextHeight as textHeight
import unnamed.dpToPx as toDp

/**
 * onTouchEvent forwards every event to TouchHandler and performClick is never called, which is
 * what the lint suppression covers.
 */
@SuppressLint("ClickableViewAccessibility")
class VCVideoSpeedBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {

    /**
     * 진행값이 Bar 위치에 해당하는지 비교할 때 사용하는 허용 오차
     */
    var threshold: Float = 0.000375f
    /**
     * Only read in computeNormalize; vibration fires each time the drag reaches a bar different
     * from the last one reached.
     */
    var enableVibrate: Boolean = true
    /**
     * Milliseconds passed to VibrationHelper. The initializer is replaced in init: without the
     * vcVibrationDuration attribute the value becomes 10, not 40.
     */
    var vibrationDuration: Long = 40L
    /**
     * When true, reaching a bar snaps progress exactly onto that bar and restarts drag measurement
     * from it; when false the raw drag position is kept.
     */
    var enableMagnet: Boolean = true

    /**
     * Paint for the bar at the converter's default index. The paints are declared above init
     * because Kotlin runs initializers in source order and init sets their colors and widths.
     */
    private val defaultBarPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        strokeWidth = barThicknessSize
        color = ContextCompat.getColor(context, R.color.common_white)
    }
    /**
     * Paint for Base bars, those whose index matches the default index modulo baseGapCount.
     */
    private val baseBarPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        strokeWidth = barThicknessSize
        color = ContextCompat.getColor(context, R.color.common_white_80)
    }
    /**
     * Paint for all remaining (Normal) bars.
     */
    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        strokeWidth = barThicknessSize
        color = ContextCompat.getColor(context, R.color.common_white_50)
    }
    var barCorner: Float = defaultBarCornerSize
        set(value) {
            field = value
            invalidate()
        }
    var defaultBarHeight: Float = defaultBarHeightSize
        set(value) {
            field = value
            invalidate()
        }
    var baseBarHeight: Float = baseBarHeightSize
        set(value) {
            field = value
            invalidate()
        }
    /**
     * Must be nonzero, since getBarType takes each index modulo this value on every draw.
     */
    var baseGapCount: Int = 10
        set(value) {
            field = value
            invalidate()
        }
    var barHeight: Float = barHeightSize
        set(value) {
            field = value
            invalidate()
        }
    /**
     * Shared stroke width of the three bar paints; it is each bar's drawn width and part of the
     * bar step, so layout is requested to recompute positions in onMeasure.
     */
    var barThickness: Float
        get() = defaultBarPaint.strokeWidth
        set(value) {
            defaultBarPaint.strokeWidth = value
            baseBarPaint.strokeWidth = value
            barPaint.strokeWidth = value
            requestLayout()
            invalidate()
        }

    /**
     * Empty space between neighbouring bars; the bar step is barGap + barThickness, applied on the
     * next onMeasure.
     */
    var barGap: Float = barGapSize
        set(value) {
            field = value
            requestLayout()
            invalidate()
        }
    /**
     * Its stroke width is the cursor's drawn width and is set separately through
     * setCursorThickness.
     */
    private val cursorPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#FFFF6584")
        strokeWidth = cursorThicknessSize
    }
    /**
     * Counts toward the measured height, hence requestLayout.
     */
    var cursorHeight: Float = cursorHeightSize
        set(value) {
            field = value
            requestLayout()
        }
    var cursorCorner: Float = cursorCornerSize
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Shows speed labels above Default and Base bars and adds the label height plus
     * valueTextAndBarSpace to the measured height.
     */
    var showValueText = false
        set(value) {
            field = value
            requestLayout()
        }

    private val valueTextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = valueTextSizeDefault
        color = ContextCompat.getColor(context, R.color.common_white_50)
    }
    /**
     * Scratch rect reused by onDraw to measure label height without allocating each frame.
     */
    private val textBounds = Rect()
    /**
     * Space between the label baseline and the top of the bar band.
     */
    var valueTextAndBarSpace: Float = valueTextSpaceSize
        set(value) {
            field = value
            requestLayout()
        }

    /**
     * 배경그라디언트
     */
    var showGradient = true
        set(value) {
            field = value
            invalidate()
        }
    /**
     * Width in pixels of each edge fade; kept with the two colors so the single-value setters can
     * rebuild the shader.
     */
    private var gradientWidth = gradientWidthSize
    /**
     * Read as attribute defaults in setGradientAttributes, so these must stay declared above init.
     */
    private var gradientOutsideColor = ContextCompat.getColor(context, R.color.common_black)
    private var gradientInsideColor = ContextCompat.getColor(context, R.color.common_black_0)
    private val gradientPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Video length; 0 means no limit, and limitMinProgress and limitMaxProgress then span the full
     * 0..1.
     */
    private var durationMs: Long = 0L
    /**
     * Pixel distance from the first to the last bar, set in onMeasure; 0 until then, which makes
     * normalizeOffset return 0.
     */
    private var totalWidth: Float = 0f
    private var focusTextListener: OnFocusTextListener? = null
    private var valueTextListener: OnValueTextListener? = null
    /**
     * True between a DOWN and the following UP or CANCEL; decides whether the cursor or the
     * current bar is drawn.
     */
    private var isDragging = false

    /**
     * Attributes are applied in this order. Fields declared below this block, such as converter,
     * normalize and touchHandler, are not yet initialized while it runs, so the setters called
     * here must not read them.
     */
    init {
        val a: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.VCVideoSpeedBar, 0, 0)
        setThresholdAttributes(a)
        setBarAttributes(a)
        setCursorAttributes(a)
        setValueAttribute(a)
        setGradientAttributes(a)
        a.recycle()
    }

    /**
     * Supplies the speed list, the default index and value, and the conversions between speed and
     * progress.
     */
    private val converter: VCSpeedConverter = VCSpeedConverter.create(1f)
    /**
     * One BarInfo per speed; posX and progress stay 0 until onMeasure fills them.
     */
    private val barInfos = Array(converter.speedList.size) { BarInfo(it) }

    /**
     * 현재 터치하고 있는 Bar
     */
    private var currentBar: BarInfo? = barInfos[converter.defaultIndex]
    /**
     * Shortest allowed result length; together with limitMaxDurationMs it bounds selectable
     * progress once a duration is set.
     */
    private var limitMinDurationMs: Long = TimeUnit.SECONDS.toMillis(1L)
    private var limitMaxDurationMs: Long = TimeUnit.MINUTES.toMillis(5L)
    /**
     * Current progress 0..1 that drawing and touch both read; starts at the progress of the
     * converter's default speed.
     */
    private var normalize: Float = toNormalize(converter.defaultValue)

    /**
     * Speed at current progress rounded to one decimal with no suffix, e.g. 1.25 -> 12.5 -> 13 ->
     * "1.3".
     */
    private val defaultFocusTextListener = OnFocusTextListener { speedBar ->
        ((speedBar.converter.progressToSpeed(speedBar.normalize) * 10).roundToInt() / 10f).toString()
    }
    /**
     * Label text for a bar's speed, one decimal plus x: 2 -> "2.0x", 0.75 -> 7.5 -> 8 -> "0.8x".
     */
    private val defaultValueTextListener = OnValueTextListener { value ->
        "${(value * 10).roundToInt() / 10f}x"
    }
    private val touchHandler = TouchHandler()

    /**
     * Setting progress here bypasses the duration limits and bar snapping; only touch input clamps
     * to limitMinProgress..limitMaxProgress.
     */
    var progress: Float
        get() = normalize
        set(@FloatRange(from = 0.0, to = 1.0) value) {
            normalize = value
            invalidate()
        }

    val speed: Float
        get() = converter.progressToSpeed(normalize)

    val value: Float
        get() = toValue(normalize)

    /**
     * Half the bar thickness is kept inside the padding so a bar centered on either bound is not
     * cut off.
     */
    private val barEndX: Float
        get() = measuredWidth - paddingRight - barThickness / 2
    private val barStartX: Float
        get() = paddingLeft + barThickness / 2

    /**
     * 영상길이와 최소 길이를 이용해서 선택 가능한 최대 진행값을 반환한다.
     */
    private val limitMaxProgress: Float
        get() {
            // Example: a 10 000 ms video with a 1 000 ms minimum gives speed 10, the fastest speed
            // whose output still lasts the minimum; the converter maps it to a progress.
            if (durationMs == 0L) return 1f
            return converter.progressForStepSpeed(durationMs.toFloat() / limitMinDurationMs)
        }

    /**
     * 영상길이와 최대 길이를 이용해서 선택 가능한 최소 진행값을 반환한다.
     */
    private val limitMinProgress: Float
        get() {
            // Example: 10 000 ms with a 300 000 ms maximum gives speed about 0.033, the slowest
            // speed whose output stays within the maximum.
            if (durationMs == 0L) return 0f
            return converter.progressForStepSpeed(durationMs.toFloat() / limitMaxDurationMs)
        }

    private val focusText: String
        get() = (focusTextListener ?: defaultFocusTextListener).getFocusText(this)

    /**
     * 커서를 그려야 하는지 판단
     */
    private fun shouldDrawCursor(currentInfo: BarInfo?): Boolean = isDragging || currentInfo?.index != converter.defaultIndex

    /**
     * Normal bars never get labels, only Default and Base bars.
     */
    private fun shouldDrawValueText(barType: BarType): Boolean = showValueText && barType != BarType.Normal

    /**
     * The bar under the cursor is hidden so the cursor replaces it, except the default bar when
     * not dragging, which stays drawn while shouldDrawCursor hides the cursor. A null closest bar,
     * between bars, draws every bar.
     */
    private fun shouldDrawBar(closetBarInfo: BarInfo?, currentIndex: Int): Boolean {
        return if (closetBarInfo == null || closetBarInfo.index != currentIndex) true
        else !isDragging && closetBarInfo.index == converter.defaultIndex
    }

    /**
     * 거리를 0 ~ 1 사이 비율로 변환한다.
     */
    private fun normalizeOffset(offset: Float): Float {
        Logger.w("totalWi : $totalWidth")
        // Offsets beyond either end are clamped first, e.g. totalWidth 200 and offset 250 give 1.
        if (totalWidth == 0f) return 0f
        return offset.coerceIn(0f, totalWidth) / totalWidth
    }

    /**
     * 변환된 비율을 거리정보로 변환한다.
     */
    private fun toOffset(normalize: Float): Float = totalWidth * normalize
    private fun toValue(normalize: Float): Float = converter.speedAtProgress(normalize)
    private fun toNormalize(value: Float): Float = converter.progressForSpeed(value)

    private fun formatValueText(value: Float): String =
        (valueTextListener ?: defaultValueTextListener).getValueText(value)

    /**
     * Holds the drag state: offset is the strip's pixel scroll at the last anchor and lastTouchX
     * the finger x at that anchor; both are reset on DOWN and on each magnet snap.
     */
    private inner class TouchHandler : View.OnTouchListener {
        // Pointer ids are non-negative, so -1 marks that no pointer is tracked.
        private val invalidPointerId = -1
        private var activePointerId = invalidPointerId
        private var lastTouchX = 0f

        /**
         * 드래그 거리 계산의 기준이 되는 거리
         */
        private var offset = 0f

        /**
         * Magnet Effect 활성화를 위해 이전에 선택된 Bar 을 저장.
         */
        private var lastBar: BarInfo? = null
        private var lastSpeed = 0f

        /**
         * 터치 이벤트 핸들러
         * 이동시에 변경된 값들을 계산하고 이에 따라 제대로된 가이드 라인 위치를 계산한다.
         */
        private fun handleMove(event: MotionEvent) {
            // Writes normalize directly; the redraw comes from the invalidate in onTouch.
            normalize = computeNormalize(event)
            if (lastSpeed == speed) return
        }

        /**
         * 정규화된 값을 리턴한다.
         */
        private fun computeNormalize(event: MotionEvent): Float {
            // Moving the finger left raises the offset and thus progress, so the strip follows the
            // finger. Example: totalWidth 1000, progress 0.5 (offset 500), anchor x 300, finger at
            // 200: 500 + 300 - 200 = 600, normalize 0.6.
            val computeOffset = offset + lastTouchX - event.x
            // Clamped twice: to the strip, then to the range the video duration allows.
            val normalize = normalizeOffset(computeOffset).coerceIn(limitMinProgress, limitMaxProgress)
            // With the default threshold 0.000375 and totalWidth 1000 the catch window is about
            // ±0.375 px around a bar, so most moves land between bars and yield null.
            val bar = findBarInfo(normalize)
            currentBar = bar
            // lastBar is not cleared on UP, so starting a new drag on the same bar does not
            // vibrate again.
            if (enableVibrate && bar != null && lastBar != bar) VibrationHelper.vibrate(context, vibrationDuration)
            if (bar != null && lastBar != bar) {
                lastBar = bar
                if (enableMagnet) {
                    // Re-anchoring on the snapped bar makes later movement count from the bar's
                    // exact position instead of the raw finger offset.
                    lastTouchX = event.x
                    offset = toOffset(bar.progress)
                    return bar.progress
                }
            }

            return normalize
        }

        /**
         * MotionEvent.Down
         * Dragging 시작
         */
        private fun handleDown(event: MotionEvent) {
            // Stops a scrolling parent from taking over the horizontal drag; released in handleUp.
            parent.requestDisallowInterceptTouchEvent(true)
            isDragging = true
            lastTouchX = event.x
            // Anchors the drag at the current progress so the strip does not jump on touch.
            offset = toOffset(progress)
        }

        /**
         * 새로운 터치가 did-down 되었을때,
         * 실제 활성화된 pointer 정보를 가져와서 활성화
         */
        private fun isActivePointer(event: MotionEvent): Boolean {
            // The final UP or CANCEL is always taken, whichever finger lifts last.
            if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) return true
            // For MOVE the action index is 0, so the first pointer in the event is compared. The
            // first pointer seen while none is tracked becomes active, and other pointers are
            // rejected until handleUp clears it.
            val pointerIndex = event.actionIndex
            val pointerId = event.getPointerId(pointerIndex)
            if (activePointerId == invalidPointerId) {
                activePointerId = pointerId
            }
            return activePointerId == pointerId
        }

        /**
         * MotionEvent.Up || MotionEvent.Cancel
         * Dragging 종료
         */
        private fun handleUp() {
            parent.requestDisallowInterceptTouchEvent(false)
            isDragging = false
            // Clearing the id lets the next gesture's first pointer become active.
            activePointerId = invalidPointerId
            lastSpeed = 0f
        }

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            if (!isActivePointer(event)) return false
            // Matches on the raw action, so pointer-down and pointer-up actions of extra fingers
            // match no branch; if they pass the pointer check they are still consumed and cause a
            // redraw.
            when (event.action) {
                MotionEvent.ACTION_DOWN -> handleDown(event)
                MotionEvent.ACTION_UP -> {
                    // The last position is applied before the drag ends, so the final value
                    // reflects where the finger lifted.
                    handleMove(event)
                    handleUp()
                }
                MotionEvent.ACTION_MOVE -> handleMove(event)
                MotionEvent.ACTION_CANCEL -> {
                    handleMove(event)
                    handleUp()
                }
            }
            invalidate()
            return true
        }
    }

    override fun onDraw(canvas: Canvas) {
        // Outer save paired with the final restore; when disabled, a translucent layer at
        // DISABLED_ALPHA is pushed and then popped by the restore before it.
        canvas.save()
        if (!isEnabled) {
            canvas.saveLayerAlpha(
                0f,
                0f,
                width.toFloat(),
                height.toFloat(),
                DISABLED_ALPHA,
            )
        }
        // Pixel scroll of the strip, subtracted from each bar's laid-out x.
        val curX = toOffset(normalize)
        val paddingTop = paddingTop.toFloat()
        val startX = barStartX
        val endX = barEndX
        // The cursor is drawn at this midpoint of the bar bounds, fixed while the strip scrolls
        // beneath it.
        val cursorX = (startX + endX) / 2
        val closetBarInfo = findBarInfo(normalize)
        // Everything is bottom-aligned to offsetBottom, so the tallest element sets the drawing
        // band.
        val guideHeight = maxOf(defaultBarHeight, baseBarHeight, barHeight, cursorHeight)
        val offsetTop = if (showValueText) {
            // Label height is measured from a sample string so it does not change with the label
            // contents.
            valueTextPaint.getTextBounds(
                "0.0x",
                0,
                4,
                textBounds,
            )
            textBounds.height() + paddingTop + valueTextAndBarSpace
        } else {
            paddingTop
        }
        val offsetBottom = offsetTop + guideHeight
        // Destructuring follows BarInfo's constructor order: index, posX, progress.
        barInfos.forEach { (index, barPosX, progress) ->
            canvas.withSave {
                // Bars outside the duration limits go into a layer at OUT_OF_LIMITS_ALPHA;
                // withSave restores it after this bar.
                if (isOutOfLimits(progress)) {
                    saveLayerAlpha(
                        0f,
                        0f,
                        width.toFloat(),
                        height.toFloat(),
                        OUT_OF_LIMITS_ALPHA,
                    )
                }
                // Example: step 10 px, 21 bars, totalWidth 200, normalize 0.5 give curX 100; bar
                // 10, laid out at midWidth + 100, draws at midWidth and bar 0 at midWidth - 100.
                val posX = barPosX - curX
                // Bars scrolled past either bar bound are skipped.
                if (startX <= posX && posX <= endX) {
                    val barType = getBarType(index)
                    val height = getBarHeight(barType)
                    val paint = getBarPaint(barType)
                    if (shouldDrawBar(closetBarInfo, index)) {
                        drawBar(this, posX, offsetBottom, height, barCorner, paint)
                    }
                    if (shouldDrawValueText(barType)) {
                        val text = formatValueText(converter.progressToSpeed(progress))
                        val textWidth = valueTextPaint.measureText(text)
                        // Centers the label on the bar; its baseline sits valueTextAndBarSpace
                        // above the bar band.
                        val adjustPositionX = posX - textWidth / 2
                        val textY = offsetTop - valueTextAndBarSpace
                        drawText(text, adjustPositionX, textY, valueTextPaint)
                    }
                }
            }
        }
        if (shouldDrawCursor(closetBarInfo)) {
            drawBar(
                canvas,
                cursorX,
                offsetBottom,
                cursorHeight,
                cursorCorner,
                cursorPaint,
            )
        }
        if (showGradient) {
            // The left fade spans 0..gradientWidth from the view's left edge; the right one is the
            // same rect mirrored about the inner edge of the right padding, so the outside color
            // lies at both outer edges.
            val rightSide = (measuredWidth - paddingRight).toFloat()
            canvas.withSave {
                drawRect(0f, paddingTop, gradientWidth, offsetBottom, gradientPaint)
                translate(rightSide, 0f)
                scale(-1f, 1f)
                drawRect(0f, paddingTop, gradientWidth, offsetBottom, gradientPaint)
            }
        }
        if (!isEnabled) {
            canvas.restore()
        }
        canvas.restore()
    }

    /**
     * curX 를 중심으로 하는 둥근 Bar 를 bottom 기준으로 그린다.
     */
    private fun drawBar(canvas: Canvas, curX: Float, bottom: Float, height: Float, corner: Float, paint: Paint) {
        // The paint's stroke width sets the rounded rect's width; the bar grows upward from bottom
        // by height.
        canvas.drawRoundRect(
            curX - paint.strokeWidth / 2,
            bottom - height,
            curX + paint.strokeWidth / 2,
            bottom,
            corner,
            corner,
            paint,
        )
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val parentWidth = View.MeasureSpec.getSize(widthMeasureSpec)

        val heightMode = View.MeasureSpec.getMode(heightMeasureSpec)
        val parentHeight = View.MeasureSpec.getSize(heightMeasureSpec)

        // Integer horizontal center of the content area where bar 0 is laid out, so at progress 0
        // it sits at the center. Example: width 1081 with no padding gives 540.
        val midWidth = (parentWidth - paddingStart - paddingEnd) / 2 + paddingStart
        // Pixel span from the first to the last bar. Example: 21 speeds, gap 8 px and thickness 2
        // px give 10 * 20 = 200.
        totalWidth = (barGap + barThickness) * (converter.speedList.size - 1)

        barInfos.forEachIndexed { index, barInfo ->
            barInfo.posX = (barGap + barThickness) * index + midWidth
            // Progress is evenly spaced: with 21 bars, bar i gets i / 20, steps of 0.05.
            barInfo.progress = index.toFloat() / (barInfos.size - 1)
        }
        val popupHeight = if (showValueText) {
            (valueTextPaint.textHeight() + valueTextAndBarSpace).roundToInt()
        } else 0

        /**
         * MeasureSpec.EXACTLY 일때는 해당 사이즈를 설정하고, 그 외에는 계산된 높이를 사용한다.
         */
        val height = if (heightMode == View.MeasureSpec.EXACTLY) parentHeight
        else {
            (maxOf(defaultBarHeight, baseBarHeight, barHeight, cursorHeight) + popupHeight).roundToInt() + paddingTop + paddingBottom
        }

        // Width always takes the spec size, whatever its mode.
        setMeasuredDimension(
            parentWidth,
            height
        )
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // A disabled bar consumes no touches; onDraw draws it dimmed.
        if (!isEnabled) {
            return false
        }
        return touchHandler.onTouch(this, event)
    }

    /**
     * 주어진 진행값이 선택 가능한 범위 밖인지 판단한다.
     * 범위밖일때는 해당 Bar 를 투명하게 처리해서 그린다.
     */
    private fun isOutOfLimits(curNorm: Float) =
        curNorm < limitMinProgress || curNorm > limitMaxProgress

    /**
     * 해당 BarType 에 맞는 Height 값을 리턴한다.
     */
    private fun getBarHeight(barType: BarType): Float {
        val height = when (barType) {
            BarType.Default -> defaultBarHeight
            BarType.Base -> baseBarHeight
            else -> barHeight
        }
        return height
    }

    /**
     * 해당 BarType 에 맞는 Paint 값을 리턴한다.
     */
    private fun getBarPaint(barType: BarType): Paint {
        val paint: Paint = when (barType) {
            BarType.Default -> defaultBarPaint
            BarType.Base -> baseBarPaint
            else -> barPaint
        }
        return paint
    }

    /**
     * 주어진 index 에 해당 되는 Bar 타입을 리턴한다.
     */
    private fun getBarType(index: Int): BarType {
        // Example: defaultIndex 23 and baseGapCount 10 make 3, 13, 33 and so on Base; 23 itself is
        // Default because that case is checked first.
        return when {
            converter.defaultIndex == index -> BarType.Default
            converter.defaultIndex % baseGapCount == index % baseGapCount -> BarType.Base
            else -> BarType.Normal
        }
    }

    /**
     * 해당 정규화 비율에 해당되는 바정보를 리턴한다.
     */
    private fun findBarInfo(progress: Float): BarInfo? {
        // find returns the lowest-index bar within threshold, or null between bars.
        return barInfos.find { it.isNear(progress, threshold) }
    }

    /**
     * Bar 기본 정보 attribute 처리
     */
    private fun setBarAttributes(a: TypedArray) {
        // The attribute defaults repeat the colors the paints were created with, so omitting an
        // attribute keeps the initial look.
        setDefaultBarColor(
            a.getColor(
                R.styleable.VCVideoSpeedBar_speedDefaultBarColor,
                ContextCompat.getColor(context, R.color.common_white),
            )
        )
        setBaseBarColor(
            a.getColor(
                R.styleable.VCVideoSpeedBar_speedBaseBarColor,
                ContextCompat.getColor(context, R.color.common_white_80),
            )
        )
        setBarColor(
            a.getColor(
                R.styleable.VCVideoSpeedBar_speedBarColor,
                ContextCompat.getColor(context, R.color.common_white_50),
            )
        )
        this.barCorner = a.getDimension(R.styleable.VCVideoSpeedBar_speedBarCorner, defaultBarCornerSize)
        this.defaultBarHeight = a.getDimension(R.styleable.VCVideoSpeedBar_speedDefaultBarHeight, defaultBarHeightSize)
        this.baseBarHeight = a.getDimension(R.styleable.VCVideoSpeedBar_speedBaseBarHeight, baseBarHeightSize)
        this.barHeight = a.getDimension(R.styleable.VCVideoSpeedBar_speedBarHeight, barHeightSize)
        // Each assignment goes through a setter that requests a redraw or layout.
        this.baseGapCount = a.getInt(R.styleable.VCVideoSpeedBar_speedBaseGapCount, 10)
        this.barThickness =
            a.getDimension(R.styleable.VCVideoSpeedBar_speedBarThickness, barThicknessSize)
        this.barGap = a.getDimension(R.styleable.VCVideoSpeedBar_speedBarGapWidth, barGapSize)
    }

    /**
     * threshold attribute 처리
     */
    private fun setThresholdAttributes(a: TypedArray) {
        threshold = a.getFloat(R.styleable.VCVideoSpeedBar_vcThreshold, 0.000375f)
        enableVibrate = a.getBoolean(R.styleable.VCVideoSpeedBar_vcEnableVibrate, true)
        vibrationDuration = a.getInt(R.styleable.VCVideoSpeedBar_vcVibrationDuration, 10).toLong()
        enableMagnet = a.getBoolean(R.styleable.VCVideoSpeedBar_vcEnableMagnet, true)
    }

    /**
     * 커서 attribute 처리
     */
    private fun setCursorAttributes(a: TypedArray) {
        setCursorColor(
            a.getColor(
                R.styleable.VCVideoSpeedBar_speedCursorColor,
                Color.parseColor("#FF6584"),
            )
        )
        this.cursorCorner =
            a.getDimension(R.styleable.VCVideoSpeedBar_speedCursorCorner, cursorCornerSize)
        this.cursorHeight =
            a.getDimension(R.styleable.VCVideoSpeedBar_speedCursorHeight, cursorHeightSize)
        setCursorThickness(
            a.getDimension(
                R.styleable.VCVideoSpeedBar_speedCursorThickness,
                cursorThicknessSize,
            )
        )
    }

    /**
     * Value Text attributes
     */
    private fun setValueAttribute(a: TypedArray) {
        // Defaults to true when the attribute is absent, overriding the field's false.
        this.showValueText =
            a.getBoolean(R.styleable.VCVideoSpeedBar_speedValueTextShow, true)
        setValueTextColor(
            a.getColor(
                R.styleable.VCVideoSpeedBar_speedValueTextColor,
                ContextCompat.getColor(context, R.color.common_white_50),
            )
        )
        setValueTextSize(
            a.getDimension(
                R.styleable.VCVideoSpeedBar_speedValueTextSize,
                valueTextSizeDefault,
            )
        )
        this.valueTextAndBarSpace = a.getDimension(
            R.styleable.VCVideoSpeedBar_speedValueTextAndBarSpace,
            valueTextSpaceSize,
        )
    }

    fun setCursorThickness(thickness: Float) {
        cursorPaint.strokeWidth = thickness
        invalidate()
    }

    /**
     * 그라디언트 attribute 처리
     */
    private fun setGradientAttributes(a: TypedArray) {
        this.showGradient =
            a.getBoolean(R.styleable.VCVideoSpeedBar_speedGradientShow, true)

        // The current gradient colors serve as defaults; setGradient also builds the shader, which
        // gradientPaint lacks before this call.
        setGradient(
            a.getDimension(R.styleable.VCVideoSpeedBar_speedGradientWidth, gradientWidthSize),
            a.getColor(R.styleable.VCVideoSpeedBar_speedGradientOutsideColor, gradientOutsideColor),
            a.getColor(R.styleable.VCVideoSpeedBar_speedGradientInsideColor, gradientInsideColor),
        )
    }

    /**
     * Colors Normal bars.
     */
    fun setBarColor(@ColorInt color: Int) {
        barPaint.color = color
        invalidate()
    }

    fun setBarColor(color: UIColor) = setBarColor(color.asColor(context))

    fun setBarColorRes(@ColorRes resId: Int) {
        setBarColor(ContextCompat.getColor(context, resId))
    }

    fun setBaseBarColor(@ColorInt color: Int) {
        baseBarPaint.color = color
        invalidate()
    }

    fun setBaseBarColor(color: UIColor) = setBaseBarColor(color.asColor(context))

    fun setBaseBarColorRes(@ColorRes resId: Int) {
        setBaseBarColor(ContextCompat.getColor(context, resId))
    }

    fun setCursorColor(@ColorInt color: Int) {
        cursorPaint.color = color
        invalidate()
    }

    fun setCursorColor(color: UIColor) = setCursorColor(color.asColor(context))

    fun setCursorColorRes(@ColorRes resId: Int) {
        setCursorColor(ContextCompat.getColor(context, resId))
    }

    fun setDefaultBarColor(@ColorInt color: Int) {
        defaultBarPaint.color = color
        invalidate()
    }

    fun setDefaultBarColor(color: UIColor) = setDefaultBarColor(color.asColor(context))

    fun setDefaultBarColorRes(@ColorRes resId: Int) {
        setDefaultBarColor(ContextCompat.getColor(context, resId))
    }

    /**
     * 외부에서 영상의 길이만 넣어주면 선택 가능한 범위를 계산해 줄 수 있도록 제공한다.
     */
    fun setDurationMs(durationMs: Long) {
        // Bars outside the new limits are dimmed on redraw; the current progress is not moved into
        // range until the next drag clamps it.
        this.durationMs = durationMs
        invalidate()
    }

    /**
     * Takes effect at the next draw or touch, as no redraw is requested here.
     */
    fun setLimitMaxDurationMs(durationMs: Long) {
        limitMaxDurationMs = durationMs
    }

    fun setLimitMinDurationMs(durationMs: Long) {
        limitMinDurationMs = durationMs
    }

    fun setGradient(
        width: Float,
        @ColorInt outsideColor: Int,
        @ColorInt insideColor: Int,
    ) {
        gradientWidth = width
        gradientOutsideColor = outsideColor
        gradientInsideColor = insideColor
        // Horizontal gradient from outsideColor at x 0 to insideColor at x width, in local
        // coordinates so the mirrored right-hand draw reuses it; CLAMP holds the end colors beyond
        // both ends.
        gradientPaint.shader = LinearGradient(
            0f,
            0f,
            width,
            0f,
            intArrayOf(outsideColor, insideColor),
            null,
            Shader.TileMode.CLAMP,
        )
    }

    /**
     * Rebuilds the shader with the new color and the stored width and outside color.
     */
    fun setGradientInsideColor(@ColorInt color: Int) {
        gradientInsideColor = color
        setGradient(gradientWidth, gradientOutsideColor, color)
    }

    fun setGradientOutsideColor(@ColorInt color: Int) {
        gradientOutsideColor = color
        setGradient(gradientWidth, color, gradientInsideColor)
    }

    fun setGradientWidth(width: Float) {
        gradientWidth = width
        setGradient(width, gradientOutsideColor, gradientInsideColor)
    }

    fun setOnChangeListener(listener: OnChangeListener?) {
    }

    /**
     * Null falls back to defaultFocusTextListener.
     */
    fun setOnFocusTextListener(listener: OnFocusTextListener?) {
        focusTextListener = listener
    }

    /**
     * Null falls back to defaultValueTextListener.
     */
    fun setOnValueTextListener(listener: OnValueTextListener?) {
        valueTextListener = listener
    }

    /**
     * Converts a speed to progress with progressForSpeed; like the progress setter it does not
     * apply the duration limits.
     */
    fun setProgressByValue(value: Float) {
        normalize = toNormalize(value)
        invalidate()
    }

    fun setValueTextColor(@ColorInt color: Int) {
        valueTextPaint.color = color
        invalidate()
    }

    fun setValueTextColor(color: UIColor) = setValueTextColor(color.asColor(context))

    fun setValueTextColorRes(@ColorRes resId: Int) {
        setValueTextColor(ContextCompat.getColor(context, resId))
    }

    /**
     * Label height enters the measured height, so layout is requested.
     */
    fun setValueTextSize(textSize: Float) {
        valueTextPaint.textSize = textSize
        requestLayout()
    }

    /**
     * 해당 bar 의 인덱스와 위치를 저장하고 있다.
     */
    private data class BarInfo(
        val index: Int,
        var posX: Float = 0f,
        var progress: Float = 0f,
    ) {
        /**
         * Inclusive window: true when value lies within range of progress on either side.
         */
        fun isNear(value: Float, range: Float) = value <= progress + range && progress - range <= value
    }

    /**
     * 그려줄 Bar 의 타입 enum
     */
    private enum class BarType {
        Default,
        Base,
        Normal,
    }

    interface OnChangeListener

    fun interface OnFocusTextListener {
        fun getFocusText(speedBar: VCVideoSpeedBar): String
    }

    fun interface OnValueTextListener {
        fun getValueText(value: Float): String
    }

    /**
     * Sizes are converted from dp once, when the companion is first loaded, through dpToPx
     * imported as toDp.
     */
    companion object {
        /**
         * default values
         */
        private val defaultBarCornerSize: Float = 2f.toDp()
        private val defaultBarHeightSize: Float = 26f.toDp()
        private val baseBarHeightSize: Float = 18f.toDp()
        private val barHeightSize: Float = 18f.toDp()
        private val barThicknessSize: Float = 2f.toDp()
        private val barGapSize: Float = 8f.toDp()
        private val cursorCornerSize: Float = 2f.toDp()
        private val cursorHeightSize: Float = 26f.toDp()
        private val cursorThicknessSize: Float = 2f.toDp()
        private val valueTextSizeDefault = 11f.toDp()
        private val valueTextSpaceSize = 8f.toDp()
        private val gradientWidthSize = 80f.toDp()

        /**
         * Layer alphas for saveLayerAlpha on a 0..255 scale: about 30% when disabled and 20% for
         * out-of-limit bars.
         */
        private const val DISABLED_ALPHA = 77
        private const val OUT_OF_LIMITS_ALPHA = 51
    }
}
