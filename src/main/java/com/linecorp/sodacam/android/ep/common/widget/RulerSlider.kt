/*
 * A horizontally scrolling ruler that turns its scroll offset into an integer value within a
 * RangeType and publishes it through Rx subjects. Construction reads the range and design from
 * XML, then lays out one blank child wide enough to scroll across the whole ruler. onDraw paints
 * the ticks, a center indicator, a default-value dot and the current value over that content. User
 * drags reach onScrollChanged, which converts scrollX to a value, snapping to zero when close to
 * it, and emits that value. setEffectiveProgress scrolls in code with isUserScrolling cleared, so
 * no value is echoed back, and touch down and up each emit a start/stop pair with the value at
 * that moment.
 */
package com.linecorp.sodacam.android.ep.common.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.text.TextPaint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.HorizontalScrollView
import android.widget.LinearLayout

import androidx.compose.runtime.internal.StabilityInferred

import com.fendezo.soda.android.R as SodacamR
import com.fendezo.soda.android.R

import io.reactivex.subjects.PublishSubject

import kotlin.math.abs

import unnamed.DensityUtils
import unnamed.DisplayUtils
import io.reactivex.Observable as EventStream
import unnamed.PairFactory
import unnamed.ScreenInsets

@StabilityInferred(parameters = 0)
class RulerSlider : HorizontalScrollView {

    /**
     * Kotlin runs the property initializers and init block before this body, so rangeType and
     * designAttribute already hold their defaults when initAttributes may replace them.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initAttributes(context, attrs)
    }

    // ── RangeType ────────────────────────────────────────────────────
    enum class RangeType(val minValue: Int, val maxValue: Int, val tickSpacing: Int, val oneTickValue: Int) {
        /**
         * tickSpacing is the dp between ticks and oneTickValue is the value one tick stands for,
         * so this range has (100 + 100) / 5 = 40 ticks spaced 8 dp apart.
         */
        NEGATIVE_TO_POSITIVE_100(-100, 100, 8, 5),
        ZERO_TO_POSITIVE_100(0, 100, 10, 4),
        NEGATIVE_TO_POSITION_45(-45, 45, 8, 3);

        /**
         * Converts a value to a tick position counted from minValue; for NEGATIVE_TO_POSITIVE_100,
         * 0 maps to (0 + 100) / 5 = 20 and 7 maps to 21.4.
         */
        fun getScrollIndex(progress: Int): Float = (progress - minValue).toFloat() / oneTickValue
        fun getScrollIndex(progress: Float): Float = (progress - minValue) / oneTickValue
        /**
         * Inverse of getScrollIndex; toInt truncates toward zero, so a position just short of a
         * positive value reads one unit lower, while on the negative side it reads toward zero.
         */
        fun getIndexInRange(scrollIndex: Float): Int = (scrollIndex * oneTickValue + minValue).toInt()
        fun getIndexInRangeByInt(scrollIndex: Int): Int = scrollIndex * oneTickValue + minValue
        fun getIndexInRangeToFloat(scrollIndex: Float): Float = (scrollIndex * oneTickValue + minValue)
        /**
         * Number of tick intervals, correct while minValue ≤ 0 ≤ maxValue so the absolute values
         * add up to the span; ZERO_TO_POSITIVE_100 gives 100 / 4 = 25.
         */
        val totalCount: Int get() = (abs(minValue) + abs(maxValue)) / oneTickValue
    }

    // ── DesignAttribute ──────────────────────────────────────────────
    sealed class DesignAttribute(
        val tickHeight: Int,
        val tickHeightInTens: Int,
        val circleMargin: Int,
        val hideText: Boolean,
        val emitFloat: Boolean,
        val snapEnabled: Boolean
    ) {
        fun isInpaintStyle(): Boolean = this is InpaintAttribute

        fun isToolDesignStyle(): Boolean = this is ToolDesignAttribute

        /**
         * The only design with snapEnabled and visible text; its indicator (tickHeightInTens)
         * stands taller than the ticks (tickHeight).
         */
        class DefaultAttribute : DesignAttribute(
            tickHeight = DensityUtils.dpToPx(13f),
            tickHeightInTens = DensityUtils.dpToPx(30f),
            circleMargin = DensityUtils.dpToPx(4f),
            hideText = false,
            emitFloat = false,
            snapEnabled = true
        )

        class ToolDesignAttribute : DesignAttribute(
            tickHeight = DisplayUtils.dpToPixelsInt(11),
            tickHeightInTens = DisplayUtils.dpToPixelsInt(21),
            circleMargin = DisplayUtils.dpToPixelsInt(24),
            hideText = true,
            emitFloat = false,
            snapEnabled = false
        )

        /**
         * Equal heights make the indicator line the same length as the ticks.
         */
        class InpaintAttribute : DesignAttribute(
            tickHeight = DensityUtils.dpToPx(14f),
            tickHeightInTens = DensityUtils.dpToPx(14f),
            circleMargin = DensityUtils.dpToPx(20f),
            hideText = true,
            emitFloat = false,
            snapEnabled = false
        )
    }

    // ── OnSeekBarChangeListener ──────────────────────────────────────
    interface OnSeekBarChangeListener

    // ── Properties ───────────────────────────────────────────────────
    var rangeType: RangeType = RangeType.ZERO_TO_POSITIVE_100
    /**
     * The lazy values below read rangeType and designAttribute on first use and keep that result,
     * so assigning either later only changes what is read directly, such as snapEnabled in onDraw
     * or totalCount.
     */
    var designAttribute: DesignAttribute = DesignAttribute.DefaultAttribute()
    /**
     * Value marked by the small dot in onDraw; the dot is hidden while the shown value equals it.
     */
    private var defaultProgress: Int = 0

    /**
     * Each by-lazy value is computed once, on first read; tickSpacingToPx is first read by
     * buildLayout through sliderWidth, during construction after initAttributes has chosen
     * rangeType.
     */
    private val tickWidth: Int by lazy { computeDefaultTickWidth() }
    private val tickHeight: Int by lazy { getDesignTickHeight() }
    private val tickHeightInTens: Int by lazy { getDesignTickHeightInTens() }
    private val tickSpacingToPx: Int by lazy { computeTickSpacingPx() }
    /**
     * Pixels per unit of value; with tickSpacingToPx 16 and oneTickValue 5 this is 3.2, giving a
     * zero-snap threshold of 3.2 × 1.85 ≈ 5.9 px.
     */
    private val oneValueSpace: Float by lazy { computeTickSpacingRatio() }
    private val zeroCircleRadius: Float by lazy { computeZeroCircleRadius() }
    private val zeroCircleMargin: Float by lazy { computeZeroCircleMargin() }
    private val circleRadius: Float by lazy { computeCircleRadius() }
    private val circleMargin: Int by lazy { getDesignCircleMargin() }
    private val bottomMargin: Int by lazy { computeBottomMargin() }
    /**
     * Touches that start above this y are refused by onTouchEvent.
     */
    private val skipTouchThreshold: Float by lazy { computeSkipTouchThreshold() }

    private val tickSpacingInDP: Int
        get() = rangeType.tickSpacing

    /**
     * Scroll distance from the first to the last tick; sliderWidth / totalCount is therefore
     * exactly tickSpacingToPx, the per-tick pixel count used throughout.
     */
    private val sliderWidth: Int
        get() = tickSpacingToPx * totalCount

    val oneTickValueInDP: Int
        get() = rangeType.oneTickValue

    val totalCount: Int
        get() = rangeType.totalCount

    val onSeekBarChangeListener: OnSeekBarChangeListener?
        get() = null

    // ── Subjects ─────────────────────────────────────────────────────
    private val onStartTrackingSubject = PublishSubject.create<Pair<Boolean, Int>>()
    /**
     * Emits (true, value) on touch down and (false, value) on up or cancel.
     */
    val onStartTrackingTouch: EventStream<Pair<Boolean, Int>> = onStartTrackingSubject

    private val progressChangedSubject = PublishSubject.create<Int>()
    /**
     * Fed by onScrollChanged only while isUserScrolling is set.
     */
    val progressChanged: EventStream<Int> = progressChangedSubject

    private val progressChangedByFloatSubject = PublishSubject.create<Float>()
    /**
     * Emits alongside progressChanged only when designAttribute.emitFloat is true.
     */
    val progressChangedByFloat: EventStream<Float> = progressChangedByFloatSubject

    init {
        // Hides the scrollbar, stretches the child to the viewport and disables overscroll, so the
        // ruler stops hard at both ends.
        isHorizontalScrollBarEnabled = false
        isFillViewport = true
        overScrollMode = View.OVER_SCROLL_NEVER
    }

    // ── Animation ────────────────────────────────────────────────────
    private var animator: ValueAnimator? = null
    private val fadeDuration = 300L
    private val hideDelay = 3000L
    private val mainHandler = Handler(Looper.getMainLooper())
    private val fadeRunnable = Runnable { startTextFade() }

    // ── Touch state ──────────────────────────────────────────────────
    private var isUserScrolling = true
    /**
     * scrollX from the previous onDraw, used to tell whether a drag is heading toward or away from
     * zero. isUserScrolling starts true, so scrolls before any programmatic set count as the
     * user's.
     */
    private var lastDrawScrollX: Int = 0
    private var lastScrollX: Int = 0
    /**
     * True while onDraw shows the zero position instead of the real scroll; this also forces the
     * shown value to 0.
     */
    private var isSnapInProgress: Boolean = false

    // ── Paints ───────────────────────────────────────────────────────
    private val normalPaint: Paint by lazy { createNormalTickPaint() }
    private val whitePaint: Paint by lazy { createWhitePaint() }
    private val textBgPaint: Paint by lazy { createTextBgPaint() }
    private val yellowPaint: Paint by lazy { createYellowPaint() }
    private val textPaint: Paint by lazy { createTextPaint() }

    /**
     * rangeTypeValue -45 selects the ±45 range, any other negative value the ±100 range, and 0 or
     * positive keeps 0..100. designAttribute "tooldesign" or "inpaint" picks that design, and
     * anything else keeps the default. buildLayout comes last because the layout width depends on
     * rangeType.
     */
    private fun initAttributes(context: Context, attrs: AttributeSet) {
        val typedArray = context.obtainStyledAttributes(attrs, SodacamR.styleable.TickBarSlider)
        val rangeTypeInt = typedArray.getInt(SodacamR.styleable.TickBarSlider_rangeTypeValue, 0)
        val designAttrStr = typedArray.getString(SodacamR.styleable.TickBarSlider_designAttribute)
        typedArray.recycle()

        when {
            rangeTypeInt == -45 -> rangeType = RangeType.NEGATIVE_TO_POSITION_45
            rangeTypeInt < 0 -> rangeType = RangeType.NEGATIVE_TO_POSITIVE_100
        }
        when (designAttrStr) {
            "tooldesign" -> designAttribute = DesignAttribute.ToolDesignAttribute()
            "inpaint" -> designAttribute = DesignAttribute.InpaintAttribute()
        }

        buildLayout()
    }

    // ── Compute lazy values ──────────────────────────────────────────
    private fun computeDefaultTickWidth(): Int = DensityUtils.dpToPx(1f)
    private fun computeTickSpacingRatio(): Float = tickSpacingToPx.toFloat() / oneTickValueInDP
    private fun computeTickSpacingPx(): Int = DensityUtils.dpToPx(tickSpacingInDP.toFloat())
    private fun computeZeroCircleMargin(): Float = DisplayUtils.dpToPixels(4f)
    private fun computeZeroCircleRadius(): Float = DisplayUtils.dpToPixels(1.5f)
    private fun computeCircleRadius(): Float = DisplayUtils.dpToPixels(15f)
    private fun computeBottomMargin(): Int = DensityUtils.dpToPx(17f)
    /**
     * 50 dp only for the tool and inpaint designs; the default design refuses no touches.
     */
    private fun computeSkipTouchThreshold(): Float {
        return if (designAttribute.isToolDesignStyle() || designAttribute.isInpaintStyle()) {
            DensityUtils.dpToPx(50f).toFloat()
        } else 0f
    }
    private fun getDesignCircleMargin(): Int = designAttribute.circleMargin
    private fun getDesignTickHeight(): Int = designAttribute.tickHeight
    private fun getDesignTickHeightInTens(): Int = designAttribute.tickHeightInTens

    // ── Paint creators ───────────────────────────────────────────────
    private fun createNormalTickPaint(): Paint = Paint().apply {
        color = Color.WHITE
        // Plain ticks are white at alpha 76 of 255, about 30 % opacity; every fifth tick uses
        // whitePaint instead.
        alpha = 76
        strokeWidth = tickWidth.toFloat()
    }

    private fun createWhitePaint(): Paint = Paint().apply {
        color = Color.WHITE
        strokeWidth = tickWidth.toFloat()
    }

    private fun createYellowPaint(): Paint = Paint().apply {
        color = context.getColor(R.color.gray70)
        strokeWidth = tickWidth.toFloat()
    }

    private fun createTextBgPaint(): Paint = Paint().apply {
        color = context.getColor(R.color.black30)
        alpha = 76
        // Setting alpha after color overrides the color's own alpha, and hideText makes the circle
        // invisible.
        if (designAttribute.hideText) alpha = 0
    }

    private fun createTextPaint(): Paint = Paint().apply {
        strokeWidth = 0f
        color = Color.WHITE
        textSize = DisplayUtils.dpToPixels(10f)
        if (designAttribute.hideText) alpha = 0
    }

    // ── Layout ───────────────────────────────────────────────────────
    private fun buildLayout() {
        // HorizontalScrollView accepts a single direct child, so any previous content is cleared
        // first.
        removeAllViews()
        val linearLayout = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            // With the view as wide as the ScreenInsets width, the maximum scrollX equals
            // sliderWidth, which puts the last tick under the center.
            val totalWidth = sliderWidth + ScreenInsets(context).getWidth()
            addView(View(context), LinearLayout.LayoutParams(totalWidth, LayoutParams.MATCH_PARENT))
        }
        addView(linearLayout, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        ))
    }

    // ── Text fade animation ──────────────────────────────────────────
    fun startTextFade() {
        // Fades the text from 255 to 0 and its background from 102 (0.4 of 255) to 0 over
        // fadeDuration. Each frame overwrites the alpha, including the 0 set for hideText, and
        // invalidates to redraw.
        animator = ValueAnimator.ofFloat(1f, 0f).apply {
            duration = fadeDuration
            interpolator = AccelerateDecelerateInterpolator()
            addUpdateListener { animation ->
                val value = animation.animatedValue as Float
                textPaint.alpha = (255 * value).toInt()
                textBgPaint.alpha = (255 * (0.4f * value)).toInt()
                invalidate()
            }
            start()
        }
    }

    // ── Scroll position helpers ──────────────────────────────────────
    fun getZeroScrollX(): Int {
        // Scroll offset that puts value 0 under the center: 20 ticks × 16 px = 320 for the ±100
        // range, and 0 for 0..100, where zero is the first tick.
        val perTickCount = sliderWidth.toFloat() / totalCount
        return (rangeType.getScrollIndex(0) * perTickCount).toInt()
    }

    /**
     * Near zero, returns the zero position unless the last scroll moved away from zero, so a drag
     * toward zero is captured while a drag leaving it moves freely. With zero at 320 and threshold
     * 5.9, scrolling from 324 to 322 yields 320, while 318 to 322 yields 322; an unchanged scrollX
     * also snaps.
     */
    private fun getSnappedScrollX(): Int {
        val snapThreshold = oneValueSpace * SCROLL_SNAP_FACTOR
        val zeroValue = scrollX - getZeroScrollX()
        if (abs(zeroValue) >= snapThreshold) {
            return scrollX
        }
        // snap
        if (scrollX > lastScrollX && zeroValue > 0) return scrollX
        if (scrollX < lastScrollX && zeroValue < 0) return scrollX
        return getZeroScrollX()
    }

    // ── Public scroll methods ────────────────────────────────────────
    fun setDefaultValue(progress: Int) {
        defaultProgress = progress
    }

    fun setEffectiveProgress(progress: Int) {
        val perTickCount = sliderWidth.toFloat() / totalCount
        val fixProgress = progress.coerceAtLeast(rangeType.minValue).coerceAtMost(rangeType.maxValue)
        // With 16 px ticks in the ±100 range, 7 maps to 21.4 × 16 = 342.4. scrollTo truncates that
        // to 342, which reads back as 6.875 → 6, while 343.9 → 343 reads 7.19 → 7. Nudging 1.5 px
        // away from zero counters the truncation in scrollTo and getIndexInRange.
        val offset = when {
            progress > 0 -> 1.5f
            progress < 0 -> -1.5f
            else -> 0f
        }
        val scrollPosition = (rangeType.getScrollIndex(fixProgress) * perTickCount + offset)
        // Deferred because HorizontalScrollView.scrollTo clamps to the child's laid-out width,
        // which is 0 before the first layout.
        post { scrollToPosition(scrollPosition) }
    }

    /**
     * Same as setEffectiveProgress but without the nudge, so a truncated scroll may read back one
     * unit below a positive value.
     */
    fun setEffectiveProgressByFloat(progress: Float) {
        val perTickCount = sliderWidth.toFloat() / totalCount
        val fixProgress = progress.coerceAtLeast(rangeType.minValue.toFloat())
            .coerceAtMost(rangeType.maxValue.toFloat())
        val scrollPosition = rangeType.getScrollIndex(fixProgress) * perTickCount
        post { scrollToPositionByFloat(scrollPosition) }
    }

    private fun scrollToPosition(position: Float) {
        // Makes onScrollChanged skip emitting for this scroll; the flag stays false until the next
        // ACTION_DOWN.
        isUserScrolling = false
        scrollTo(position.toInt(), 0)
    }

    private fun scrollToPositionByFloat(position: Float) {
        isUserScrolling = false
        scrollTo(position.toInt(), 0)
    }

    /**
     * Empty, so no momentum scroll continues after the finger lifts, when isUserScrolling is
     * already false.
     */
    override fun fling(velocityX: Int) {}

    // ── Draw ─────────────────────────────────────────────────────────
    override fun onDraw(canvas: Canvas) {
        // Drawing is in content coordinates: index 0 sits at width / 2, centered at scrollX 0, and
        // each tick lies index × tickSpacingToPx further right.
        super.onDraw(canvas)
        val bottom = height.toFloat() - bottomMargin
        val startX = width / 2f

        // Center white line
        canvas.drawLine(startX, bottom - tickHeight, startX, bottom, whitePaint)

        // Draw ticks with groups of 5
        val groupCount = totalCount / 5
        // Draws ticks 1 through groupCount × 5 (index 0 is the center line above); ticks after the
        // last full group are skipped. For example, 0..100 has 25 ticks in 5 groups.
        for (i in 0 until groupCount) {
            for (j in 1 until 6) {
                val index = i * 5 + j
                val p = if (j == 5) whitePaint else normalPaint
                canvas.drawLine(
                    tickSpacingToPx * index + startX,
                    bottom - tickHeight,
                    index * tickSpacingToPx + startX,
                    bottom,
                    p
                )
            }
        }

        // Snap scroll X
        val refinedScrollX: Int
        // Applies getSnappedScrollX's toward/away rule to what is drawn, only during user
        // scrolling, with its own baseline lastDrawScrollX.
        if (designAttribute.snapEnabled) {
            val snapThreshold = oneValueSpace * SCROLL_SNAP_FACTOR
            val zeroValue = scrollX - getZeroScrollX()
            if (isUserScrolling && abs(zeroValue) < snapThreshold) {
                if (scrollX > lastDrawScrollX && zeroValue > 0) {
                    refinedScrollX = scrollX
                    isSnapInProgress = false
                } else if (scrollX < lastDrawScrollX && zeroValue < 0) {
                    refinedScrollX = scrollX
                    isSnapInProgress = false
                } else {
                    refinedScrollX = getZeroScrollX()
                    isSnapInProgress = true
                }
            } else {
                refinedScrollX = scrollX
                isSnapInProgress = false
            }
        } else {
            refinedScrollX = scrollX
        }

        // Position calculation
        val firstScrollPosition = sliderWidth / totalCount
        val positionValue = refinedScrollX + width / 2f

        // Draw yellow indicator
        val yellowX = tickSpacingToPx * (positionValue / firstScrollPosition)
        val yellowStartY = bottom - tickHeightInTens
        canvas.drawLine(yellowX, yellowStartY, yellowX, bottom, yellowPaint)

        // Value at the current scroll position, 0 while snapped to zero
        val zeroIndexScroll = if (isSnapInProgress) {
            0
        } else {
            // Reads the real scrollX; at scroll 342 with 16 px ticks in the ±100 range, 21.375 × 5
            // - 100 = 6.875, shown as 6.
            rangeType.getIndexInRange(scrollX / firstScrollPosition.toFloat())
        }

        if (!isSnapInProgress) {
            rangeType.getIndexInRangeToFloat(scrollX / firstScrollPosition.toFloat())
        }

        // Default value marker
        if (zeroIndexScroll != defaultProgress) {
            canvas.drawCircle(
                (rangeType.getScrollIndex(defaultProgress) * tickSpacingToPx) + startX,
                (bottom - tickHeight) - (zeroCircleMargin + zeroCircleRadius),
                zeroCircleRadius,
                whitePaint
            )
        }

        // Text background circle
        val textBgY = yellowStartY - (circleRadius + circleMargin)
        canvas.drawCircle(yellowX, textBgY, circleRadius, textBgPaint)

        // Text
        val text = "$zeroIndexScroll"
        val textX = yellowX - (textPaint.measureText(text) / 2)
        // Lowering the baseline by a third of the text size places the digits roughly at the
        // circle's center.
        val textY = textBgY + (textPaint.textSize / 3)
        canvas.drawText(text, textX, textY, textPaint)

        // Stored after drawing so the next frame's direction test sees this frame's scroll.
        lastDrawScrollX = scrollX
    }

    // ── Scroll changed ───────────────────────────────────────────────
    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        if (!isUserScrolling) return
        val perTickCount = sliderWidth / totalCount
        val snappedScrollX = getSnappedScrollX()
        val indexInRange = rangeType.getIndexInRange(snappedScrollX.toFloat() / perTickCount)
        progressChangedSubject.onNext(indexInRange)
        if (designAttribute.emitFloat) {
            val floatValue = rangeType.getIndexInRangeToFloat(snappedScrollX.toFloat() / perTickCount)
            progressChangedByFloatSubject.onNext(floatValue)
        }
        // Updated only for user scrolls, so after a programmatic scroll the direction test
        // compares against the last user position.
        lastScrollX = scrollX
    }

    // ── Touch handling ───────────────────────────────────────────────
    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        if (ev == null) return super.onTouchEvent(ev)
        // For tool and inpaint styles, touches that start in the top 50 dp are not consumed. The default
        // style uses 0, so no touch is skipped.
        if (ev.action == MotionEvent.ACTION_DOWN && ev.y < skipTouchThreshold) return false
        // Matches ev.action exactly, so secondary-pointer actions fall through. Each branch
        // reports the value under the center, computed the same way as in onDraw.
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                // Re-enables emission from onScrollChanged for this drag.
                isUserScrolling = true
                val perTickCount = sliderWidth / totalCount
                val scrollIndex = rangeType.getIndexInRange(scrollX.toFloat() / perTickCount)
                onStartTrackingSubject.onNext(PairFactory.create(true, scrollIndex))
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                isUserScrolling = false
                val perTickCount = sliderWidth / totalCount
                val scrollIndex = rangeType.getIndexInRange(scrollX.toFloat() / perTickCount)
                onStartTrackingSubject.onNext(PairFactory.create(false, scrollIndex))
            }
        }
        // Passing the event to super keeps HorizontalScrollView's own drag scrolling.
        return super.onTouchEvent(ev)
    }

    // ── Setters ──────────────────────────────────────────────────────
    fun setTextSize(textSize: Float) {
        // Takes effect on the next draw; reading textPaint here creates it if it has not been read
        // yet.
        textPaint.textSize = textSize
    }

    fun setTextApplyListener(listener: OnTextApplyListener) {}

    fun setOnSeekBarChangeListener(listener: OnSeekBarChangeListener?) {}

    fun setOnChangeListener(listener: OnSeekBarChangeListener) {}

    companion object {
        /**
         * Snap threshold measured in units of value: within 1.85 values of zero, a drag toward
         * zero lands on it.
         */
        private val SCROLL_SNAP_FACTOR = 1.85
        private val TEXT_SIZE = 11f
        private val TEXT_MARGIN = DensityUtils.dpToPx(8f)

        private val textMeasurePaint: TextPaint = TextPaint().apply {
            textSize = 11f
            typeface = Typeface.DEFAULT_BOLD
        }
    }

    /** Interface for text apply listener */
    interface OnTextApplyListener
}
