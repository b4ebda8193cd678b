/*
 * Draws a horizontal ruler-style angle slider: evenly spaced vertical ticks joined by a midline,
 * plus one highlighted tick, all shifted sideways by the current progress and clipped to the
 * padded area. Progress runs from 0 to 1 and maps linearly onto min..max. The defaultValue setter
 * and setProgressByValue convert into progress through valueToProgress, while value and the
 * default level text convert back. Geometry lives in barPositions and barPath, which
 * updateBarPositions rebuilds when width, bar height, thickness or count change; onDraw copies and
 * offsets that path each frame. The inner TouchHandler turns a drag into progress relative to
 * where the finger went down, optionally snapping to the default value with a vibration.
 */
package com.fendezo.viewcomponent.xml.slider.anglebar

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.CornerPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.FloatRange
import androidx.core.content.ContextCompat
import com.fendezo.viewcomponent.common.model.resource.UIColor
import com.fendezo.viewcomponent.common.model.resource.UIFontWeight
import com.fendezo.soda.android.R
import com.fendezo.viewcomponent.xml.slider.VCLevelTextOwner
import unnamed.DensityUtils2
import com.fendezo.viewcomponent.xml.slider.anglebar.VCAngleBar.LevelTextFormatter
import unnamed.MathUtils
import unnamed.OnChangeListener
import unnamed.VibrationHelper
import unnamed.obtainStyledAttributes2

@SuppressLint("ClickableViewAccessibility", "DrawAllocation")
public class VCAngleBar :
    VCLevelTextOwner {

    /**
     * Paint for the single highlighted tick; the barThickness setter keeps its stroke width equal
     * to barPaint's.
     */
    private val selectedBarPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = DEFAULT_SELECTED_BAR_COLOR
        strokeWidth = DEFAULT_BAR_THICKNESS
    }

    /**
     * Paint for the ticks and midline stroked from barPath; its strokeWidth is the backing store
     * of barThickness, and CornerPathEffect rounds the corners where path segments meet.
     */
    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = DEFAULT_BAR_COLOR
        style = Paint.Style.STROKE
        strokeWidth = DEFAULT_BAR_THICKNESS
        isDither = true
        strokeJoin = Paint.Join.ROUND
        strokeCap = Paint.Cap.ROUND
        pathEffect = CornerPathEffect(5f)
    }

    /**
     * Tick length in pixels, and also the content height measured when the height is not EXACTLY,
     * so a change both rebuilds the path and requests layout.
     */
    public var barHeight: Int = MathUtils.roundToInt(DEFAULT_BAR_HEIGHT)
        set(value) {
            field = value
            rebuildBarPositions()
            requestLayout()
        }

    /**
     * Number of ticks from the highlighted tick to the far end of one side, counting it;
     * updateBarPositions builds 2 * visibleBarCount - 1 positions and spaces them by the travel
     * divided by visibleBarCount - 1.
     */
    public var visibleBarCount: Int = 5
        set(value) {
            field = value
            rebuildBarPositions()
            requestLayout()
        }

    /**
     * Fraction of the travel, nominally 0..1; the setter only redraws and does not clamp, so
     * callers such as setProgressByValue can store values outside that range.
     */
    public var progress: Float = 0.5F
        set(@FloatRange(from = 0.0, to = 1.0) value) {
            field = value
            invalidate()
        }

    private var levelTextFormatter: LevelTextFormatter? = null

    /**
     * Index of the highlighted tick in barPositions, which is the middle of its 2 *
     * visibleBarCount - 1 entries.
     */
    private val selectedIndex: Int
        get() = visibleBarCount - 1

    private val defaultLevelTextFormatter: LevelTextFormatter =
        LevelTextFormatter { formatLevelText(it) }

    public var enableVibrate: Boolean = true
    public var vibrationDuration: Long = 40
    public var enableMagnet: Boolean = true

    private val barPath = Path()
    private val progressPath = Path()
    /**
     * Tick x positions relative to the padded left edge at zero progress; updateBarPositions fills
     * them.
     */
    private var barPositions: Array<Float> = arrayOf()

    private val touchHandler = TouchHandler()

    /**
     * Half-width of the snapping window, measured in progress units rather than value units.
     */
    public var threshold: Float = 0.005F

    /**
     * Content width (view width minus horizontal padding) that the positions were last built for;
     * a value of -1 forces a rebuild.
     */
    public var barWidth: Float = 0F
        private set

    public var min: Float = -45F
        set(value) {
            field = value
            invalidate()
        }

    public var max: Float = 45F
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Moves progress onto the default using the current min and max, so those must already be set;
     * the constructor reads min and max before this for that reason.
     */
    public var defaultValue: Float = 0F
        set(value) {
            field = value

            progress = valueToProgress(value)
            invalidate()
        }

    /**
     * Stored in barPaint's stroke width. The usable travel of progress is barWidth - barThickness,
     * so changing it rebuilds the geometry.
     */
    public var barThickness: Float
        get() = barPaint.strokeWidth
        set(value) {
            selectedBarPaint.strokeWidth = value
            barPaint.strokeWidth = value
            rebuildBarPositions()
            requestLayout()
        }

    @JvmOverloads
    public constructor(
        context: Context,
        attrs: AttributeSet? = null,
        @AttrRes defStyleAttr: Int = R.attr.vcAngleBarStyle,
        defStyleRes: Int = R.style.VCAngleBarThemeStyle
    ) : super(context, attrs, defStyleAttr) {
        // Attributes go through the property setters, so their order matters: min and max come
        // before defaultValue. The finally block recycles the TypedArray even if a read throws.
        context.obtainStyledAttributes2(attrs, R.styleable.VCAngleBar, defStyleAttr, defStyleRes)
            .also { ta ->
                try {
                    setBarColor(ta.getColor(R.styleable.VCAngleBar_vcAngleBarBarColor, DEFAULT_BAR_COLOR))
                    setSelectedBarColor(
                        ta.getColor(
                            R.styleable.VCAngleBar_vcAngleBarSelectedBarColor,
                            DEFAULT_SELECTED_BAR_COLOR
                        )
                    )
                    barHeight = MathUtils.roundToInt(ta.getDimension(R.styleable.VCAngleBar_vcAngleBarBarHeight, DEFAULT_BAR_HEIGHT))
                    barThickness = ta.getDimension(R.styleable.VCAngleBar_vcAngleBarBarThickness, DEFAULT_BAR_THICKNESS)
                    visibleBarCount = ta.getInt(R.styleable.VCAngleBar_vcAngleBarVisibleBarCount, 5)
                    min = ta.getFloat(R.styleable.VCAngleBar_vcAngleBarMin, -45F)
                    max = ta.getFloat(R.styleable.VCAngleBar_vcAngleBarMax, 45F)
                    defaultValue = ta.getFloat(R.styleable.VCAngleBar_vcAngleBarDefaultValue, 0F)
                    enableVibrate = ta.getBoolean(R.styleable.VCAngleBar_vcAngleBarEnableVibrate, true)
                    vibrationDuration = ta.getInt(R.styleable.VCAngleBar_vcAngleBarVibrateDuration, 40).toLong()
                    enableMagnet = ta.getBoolean(R.styleable.VCAngleBar_vcAngleBarEnableMagnet, true)
                    threshold = ta.getFloat(R.styleable.VCAngleBar_vcAngleBarThreshold, 0.005f)

                    readLevelTextAttributes(ta)
                } finally {
                    ta.recycle()
                }
            }
    }

    public fun setBarColor(@ColorInt color: Int) {
        barPaint.color = color
        invalidate()
    }

    @ColorInt
    public fun getBarColor(): Int = barPaint.color

    public fun setSelectedBarColor(@ColorInt color: Int) {
        selectedBarPaint.color = color
        invalidate()
    }

    @ColorInt
    public fun getSelectedBarColor(): Int = selectedBarPaint.color

    public fun setBarColor(color: UIColor) {
        setBarColor(color.asColor(context))
    }

    public fun setSelectedBarColor(color: UIColor) {
        setSelectedBarColor(color.asColor(context))
    }

    /**
     * Resets barWidth so the unchanged-width check in updateBarPositions cannot skip the rebuild.
     */
    private fun rebuildBarPositions() {
        barWidth = -1F
        updateBarPositions(width)
    }

    /**
     * Places the highlighted tick at barThickness / 2, with the other ticks stepping by (barWidth
     * - barThickness) / (visibleBarCount - 1) to each side, each side spanning the full travel.
     * Example: content width 202, thickness 2 and count 5 give steps of 50 and positions -199,
     * -149, -99, -49, 1, 51, 101, 151, 201, with 1 highlighted.
     */
    private fun updateBarPositions(width: Int) {
        val newWidth = width - paddingEnd - paddingStart.toFloat()
        // Returns early when the width is unchanged, such as on repeated onSizeChanged calls.
        if (barWidth == newWidth) {
            return
        }

        barWidth = newWidth
        val totalOffsetWidth = (barWidth - barThickness)

        val steps: Float = totalOffsetWidth / (visibleBarCount - 1)
        val selectedIndex: Int = (visibleBarCount - 1)
        val anchorIndex: Int = (visibleBarCount - 1) * 2 + 1

        // Reallocates the array only when the tick count changed.
        if (barPositions.size != anchorIndex) {
            barPositions = Array<Float>(anchorIndex) { 0F }
        }

        barPath.reset()
        barPositions.indices.forEach {
            val index: Int = it - selectedIndex
            val offset: Float = barThickness / 2

            val newPosition = offset + index * steps
            barPositions[it] = newPosition

            // Leaves the highlighted tick out of the path because onDraw draws it separately with
            // selectedBarPaint.
            if (it != selectedIndex) {
                barPath.moveTo(newPosition, 0F)
                barPath.lineTo(newPosition, barHeight.toFloat())
            }
        }

        // Adds a midline at half the bar height that joins the first and last tick.
        barPositions.takeIf { it.isNotEmpty() }?.also { barPositions ->
            val selectedYPos = barHeight / 2f
            barPath.moveTo(barPositions.first(), selectedYPos)
            barPath.lineTo(barPositions.last(), selectedYPos)
        }
    }

    /**
     * Copies level text settings from the style into the inherited flags and levelTextView. The
     * margin is rounded to whole pixels and the hide delay becomes a Long.
     */
    private fun readLevelTextAttributes(ta: TypedArray) {
        showLevelText = ta.getBoolean(R.styleable.VCAngleBar_vcAngleBarShowLevelText, true)
        showFadeInTextAnimation = ta.getBoolean(R.styleable.VCAngleBar_vcAngleBarShowFadeInTextAnimation, false)
        val levelTextMargin = ta.getDimension(R.styleable.VCAngleBar_vcAngleBarLevelTextMargin, DensityUtils2.dpToPx(10F))
        val levelTextColor = ta.getColor(R.styleable.VCAngleBar_vcAngleBarLevelTextColor, Color.parseColor("#222222"))
        val levelTextSize = ta.getDimension(R.styleable.VCAngleBar_vcAngleBarLevelTextSize, DensityUtils2.dpToPx(13F))
        val levelTextBGColor = ta.getColor(R.styleable.VCAngleBar_vcAngleBarLevelTextBackgroundColor, Color.parseColor("#FFFFFF"))
        val levelTextBGRadius = ta.getDimension(R.styleable.VCAngleBar_vcAngleBarLevelTextBackgroundRadius, DensityUtils2.dpToPx(21F))
        val showLevelTextBackground = ta.getBoolean(R.styleable.VCAngleBar_vcAngleBarLevelTextShowBackground, true)
        val levelTextWeight = ta.getInt(R.styleable.VCAngleBar_vcAngleBarLevelTextFontWeight, UIFontWeight.Regular.weight)
        val levelTextHideDelay = ta.getInt(R.styleable.VCAngleBar_vcAngleBarLevelTextHideDelay, 500)
        levelTextView.apply {
            setLevelTextMargin(MathUtils.roundToInt(levelTextMargin))
            setLevelTextColor(levelTextColor)
            setLevelTextSize(levelTextSize)
            setLevelTextBGColor(levelTextBGColor)
            setLevelTextBgRadius(levelTextBGRadius)
            setShowBackground(showLevelTextBackground)
            setLevelTextFontWeight(UIFontWeight.fromWeight(levelTextWeight))
            setHideDelayTime(levelTextHideDelay.toLong())
        }
    }

    /**
     * Clamps the offset to the travel 0..barWidth - barThickness before dividing, so dragging past
     * either end pins progress at 0 or 1. Example: with a travel of 200, an offset of 250 gives
     * 1.0.
     */
    private fun offsetToProgress(offset: Float): Float {
        val offset = offset.coerceIn(0f, barWidth - barThickness)
        return offset / (barWidth - barThickness)
    }

    private fun progressToOffset(progress: Float): Float {
        return progress * (barWidth - barThickness)
    }

    /**
     * Maps progress linearly onto min..max: with min -45 and max 45, progress 0.5 gives 0 and 0.75
     * gives 22.5. valueToProgress is its inverse.
     */
    private fun progressToValue(progress: Float): Float {
        return progress * (max - min) + min
    }

    private fun valueToProgress(value: Float): Float {
        return (value - min) / (max - min)
    }

    public val barLeft: Int
        get() = paddingLeft + (barThickness / 2).toInt()

    public val barRight: Int
        get() = width - paddingRight - (barThickness / 2).toInt()

    public val barTop: Int
        get() = paddingTop

    override val controlLeft: Int
        get() = barLeft

    override val controlRight: Int
        get() = barRight

    override val controlTop: Int
        get() = barTop

    /**
     * Offset of the highlighted tick from its zero-progress position, in content pixels.
     */
    override val controlX: Float
        get() = progressToOffset(progress)

    /**
     * Uses the formatter passed to setOnLevelTextListener when one is set, otherwise the
     * companion's one-decimal format.
     */
    override val levelText: String get() = (levelTextFormatter ?: defaultLevelTextFormatter).format(this)

    public val value: Float
        get() = progressToValue(progress)


    override fun onDraw(canvas: Canvas) {
        // Dims the whole control while disabled
        if (!isEnabled) {
            // Draws the layer back at alpha 77 out of 255 when it is restored at the end of
            // onDraw.
            canvas.saveLayerAlpha(0f, 0f, width.toFloat(), height.toFloat(), 77)
        }

        val progressOffset = progressToOffset(progress)

        canvas.run {
            save()
            // Clipping to the padded area hides the parts of the shifted ruler that extend past
            // the content on either side.
            clipRect(
                paddingStart,
                paddingTop,
                this@VCAngleBar.width - paddingEnd,
                this@VCAngleBar.height - paddingBottom
            )
            translate(paddingStart.toFloat(), paddingTop.toFloat())

            // Copies barPath rather than offsetting it in place, so the built geometry stays at
            // zero progress for the next frame.
            progressPath.set(barPath)
            progressPath.offset(progressOffset, 0f)
            drawPath(progressPath, barPaint)

            // Draws this tick after the path so the highlighted tick sits on top; getOrNull guards
            // an index outside barPositions.
            barPositions.getOrNull(selectedIndex)?.also { x ->
                val selectedOffsetX = x + progressOffset
                drawLine(selectedOffsetX, 0f, selectedOffsetX, barHeight.toFloat(), selectedBarPaint)
            }

            restore()
        }

        // Pairs with the saveLayerAlpha above so the canvas save count stays balanced.
        if (!isEnabled) {
            canvas.restore()
        }
    }

    /**
     * Width always takes the spec size. Height wraps to barHeight plus vertical padding unless the
     * parent fixes it exactly.
     */
    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        val widthSize = MeasureSpec.getSize(widthSpec)
        val heightMode = MeasureSpec.getMode(heightSpec)
        val heightSize = MeasureSpec.getSize(heightSpec)

        val measuredWidth = widthSize
        val measuredHeight: Int = when (heightMode) {
            MeasureSpec.EXACTLY -> heightSize
            else -> barHeight + paddingTop + paddingBottom
        }

        setMeasuredDimension(measuredWidth, measuredHeight)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        updateBarPositions(w)
    }

    /**
     * A disabled bar returns false, which leaves the events to other handlers.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) {
            return false
        }

        return touchHandler.onTouch(this, event)
    }

    public fun setBarColorRes(@ColorRes colorResId: Int) {
        setBarColor(ContextCompat.getColor(context, colorResId))
    }

    public fun setSelectedBarColorRes(@ColorRes colorResId: Int) {
        setSelectedBarColor(ContextCompat.getColor(context, colorResId))
    }

    public fun setOnChangeListener(listener: OnChangeListener?) {
    }

    public fun setOnLevelTextListener(listener: LevelTextFormatter?) {
        levelTextFormatter = listener
    }

    /**
     * The value is not clamped: with min -45 and max 45, a value of 90 gives progress 1.5.
     */
    public fun setProgressByValue(value: Float) {
        progress = valueToProgress(value)
        invalidate()
    }

    /**
     * Tracks one pointer per gesture and maps its horizontal drag onto progress, relative to the
     * position at touch-down.
     */
    private inner class TouchHandler : OnTouchListener {

        private val INACTIVE_POINTER_ID: Int = -1

        private var activePointerId: Int = INACTIVE_POINTER_ID
        private var downX: Float = 0F
        private var startOffset: Float = 0F

        private var lastValue = 0F

        /**
         * The first event of a gesture latches its pointer id. Later events from other pointers
         * are rejected until UP or CANCEL resets it.
         */
        private fun isActivePointer(event: MotionEvent): Boolean {
            // The final UP or CANCEL is always taken, whichever finger lifts last.
            if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) return true
            val pointerId = event.getPointerId(event.actionIndex)
            if (activePointerId == INACTIVE_POINTER_ID) {
                activePointerId = pointerId
            }
            return activePointerId == pointerId
        }

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            if (!isActivePointer(event)) return false

            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // Stops the parent, such as a scrolling container, from intercepting the drag
                    // until the gesture ends.
                    parent.requestDisallowInterceptTouchEvent(true)

                    // Recording the starting offset and finger x makes the drag relative, so
                    // touching down does not make the progress jump.
                    downX = event.x
                    startOffset = progressToOffset(progress)

                    if (showLevelText) levelTextView.show(showFadeInTextAnimation)
                }

                MotionEvent.ACTION_MOVE -> {
                    progress = handleMove(event)

                    invalidate()
                }

                MotionEvent.ACTION_CANCEL,
                MotionEvent.ACTION_UP -> {
                    // Applies the release position as well, then clears the pointer so the next
                    // gesture can latch a new id.
                    progress = handleMove(event)

                    parent.requestDisallowInterceptTouchEvent(false)
                    activePointerId = INACTIVE_POINTER_ID

                    if (showLevelText) levelTextView.showWithAutoHide(showFadeInTextAnimation)
                }
            }
            invalidate()

            return true
        }

        /**
         * Example: with a travel of 200, a startOffset of 100 and the finger moved +40, the offset
         * is 140 and progress is 0.7 before snapping.
         */
        private fun handleMove(event: MotionEvent): Float {
            var offset = startOffset + event.x - downX
            var progress = offsetToProgress(offset)

            if (enableMagnet) {
                val magnetized = magnetize(progress)
                if (magnetized != progress) {
                    // Comparing with lastValue makes it vibrate once when progress first snaps,
                    // not on every move that stays snapped.
                    if (enableVibrate && lastValue != magnetized) {
                        VibrationHelper.vibrate(context, vibrationDuration)
                    }
                    progress = magnetized
                }
            }

            // Stores the result after snapping, which the next call compares against.
            lastValue = progress

            return progress
        }

        // Snaps to the default value's progress when within the threshold
        private fun magnetize(progress: Float): Float {
            // Example: a default of 0 in -45..45 gives a centre of 0.5; with threshold 0.005,
            // progress 0.503 snaps to 0.5 while 0.506 stays.
            val center = this@VCAngleBar.valueToProgress(this@VCAngleBar.defaultValue)
            val min = progress - threshold
            val max = progress + threshold

            return if (center in min..max) center else progress
        }
    }

    /**
     * These defaults are computed once, when the companion is first used.
     */
    internal companion object {
        private val DEFAULT_BAR_COLOR: Int = Color.parseColor("#4DFFFFFF")
        private val DEFAULT_SELECTED_BAR_COLOR: Int = Color.parseColor("#FFFFFF")
        private val DEFAULT_BAR_HEIGHT: Float = DensityUtils2.dpToPx(16F)
        private val DEFAULT_BAR_THICKNESS: Float = DensityUtils2.dpToPx(2F)

        private fun formatLevelText(angleBar: VCAngleBar): String {
            // Rounds to one decimal: for 12.34, roundToInt of 123.4 gives 123, which becomes 12.3,
            // and the escaped symbol is then appended.
            val value = MathUtils.roundToInt(angleBar.value * 10) / 10F
            return "${value}\u02da"
        }
    }

    /**
     * Lets callers supply the level text; setOnLevelTextListener(null) restores the default
     * format.
     */
    fun interface LevelTextFormatter {
        fun format(angleBar: VCAngleBar): String
    }
}
