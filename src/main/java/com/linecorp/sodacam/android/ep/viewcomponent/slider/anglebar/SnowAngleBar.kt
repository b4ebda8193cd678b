/*
 * Draws a horizontal angle slider as a row of vertical ticks joined by a centre line: the whole
 * row scrolls sideways with progress, and one highlighted tick marks the current position.
 * Progress is a 0..1 fraction that maps linearly to a value between min and max, and to an x
 * offset across the content width minus one tick thickness. layoutBars builds a cached background
 * path once per content width, and onDraw copies that path and shifts it by the progress offset on
 * each frame. Dragging moves progress relative to where the finger went down and can snap to
 * defaultValue with a short vibration. A VCLevelText companion is attached, redrawn and relaid out
 * alongside the view.
 */
package com.linecorp.sodacam.android.ep.viewcomponent.slider.anglebar

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.CornerPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.FloatRange
import androidx.core.content.ContextCompat
import com.linecorp.sodacam.android.ep.viewcomponent.slider.VCLevelText
import unnamed.ChangeListener
import unnamed.ControlHost
import unnamed.DensityUtils
import unnamed.VibrationHelper as Haptics
import unnamed.LevelTextProvider
import java.lang.Math as NumberUtils
import com.linecorp.sodacam.android.camera.widget.ViewUtils
import unnamed.DensityUtils2

/**
 * AngleBar
 */
@SuppressLint("ClickableViewAccessibility", "DrawAllocation")
class SnowAngleBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), ControlHost {

    /**
     * Half-width of the magnet window in progress units, not value units. With the default range
     * -45..45 and a default of 0, progress within 0.495..0.505 snaps to 0.5, about ±0.45 of value.
     */
    var threshold = 0.005f
    /**
     * Content width (view width minus horizontal padding) that the bars were last laid out for. A
     * value of -1 forces the next layoutBars call to rebuild.
     */
    var barWidth: Float = 0f
        private set
    /**
     * X of every tick relative to the content's left edge at progress 0. It holds 2 *
     * visibleBarCount - 1 entries once laid out and is empty before the first layout.
     */
    private var barPositions: Array<Float> = emptyArray()
    /**
     * Changing the range only redraws. currentProgress is kept, so the same position now reports a
     * different value.
     */
    var min: Float = -45F
        set(value) {
            field = value
            invalidate()
        }

    var max: Float = 45F
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Also moves the slider to the default and sets the magnet's snap target. With min -45 and max
     * 45, a default of 0 gives progress (0 + 45) / 90 = 0.5.
     */
    var defaultValue: Float = 0.0f
        set(value) {
            field = value
            currentProgress = valueToProgressFor(value)
            invalidate()
        }


    init {
        defaultValue = 0f
    }

    /**
     * Paints the highlighted tick; its stroke width follows barThickness together with barPaint.
     */
    private val selectedBarPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = DEFAULT_BAR_COLOR
        strokeWidth = DEFAULT_BAR_THICKNESS
    }

    /**
     * Paint for the background path. Alpha 77 out of 255 dims the other ticks, and round caps plus
     * the corner effect soften the line ends.
     */
    private val barPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = DEFAULT_BAR_COLOR
        strokeWidth = DEFAULT_BAR_THICKNESS
        style = Paint.Style.STROKE
        alpha = 77
        isDither = true
        strokeJoin = Paint.Join.ROUND
        strokeCap = Paint.Cap.ROUND
        pathEffect = CornerPathEffect(5f)
    }

    /**
     * Height of the bar in pixels
     *
     */
    var barHeight: Int = DEFAULT_BAR_HEIGHT
        set(value) {
            // Tick length changes the path, so the bars are rebuilt before a new measure is
            // requested. onMeasure uses barHeight when the height is not exact.
            field = value
            rebuildBars()
            requestLayout()
        }

    /**
     * Number of sticks displayed
     */
    var visibleBarCount: Int = 5
        set(count) {
            // Number of ticks from either end up to and including the selected one. The path holds
            // twice that minus one, so 5 gives 9 ticks.
            field = count
            rebuildBars()
            requestLayout()
        }

    /**
     * Slider position as a 0..1 fraction. The setters and the touch handler write it directly;
     * only offsetToProgressFor clamps.
     */
    private var currentProgress: Float = 0.5f

    /**
     * Slider position
     * 0~1
     */
    var progress: Float
        get() = currentProgress
        set(
            @FloatRange(
                from = 0.0,
                to = 1.0
            ) value
        ) {
            // Only the annotation states the 0..1 range; the value is stored as given.
            currentProgress = value
            invalidate()
        }

    /**
     * display level text object
     */
    private val levelText = VCLevelText(context)

    private var levelTextListener: LevelTextProvider? = null
    /**
     * Fallback used by getLevelText when no listener is set.
     */
    private val defaultLevelTextProvider = LevelTextProvider { angleBar ->
        formatLevelText(angleBar)
    }

    fun setOnLevelTextListener(listener: LevelTextProvider?) {
        levelTextListener = listener
    }

    var showLevelText: Boolean = true
        /**
         * set whether show level text
         */
        set(isShow) {
            field = isShow
            // When attached, the level text follows the flag at once. Otherwise a one-shot
            // listener applies it on the next attach and then removes itself.
            if (isAttachedToWindow) {
                if (isShow) {
                    levelText.attachTo(this@SnowAngleBar)
                } else {
                    levelText.detach()
                }
            } else {
                addOnAttachStateChangeListener(object : OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(v: View) {
                        removeOnAttachStateChangeListener(this)
                        if (isShow) {
                            levelText.attachTo(this@SnowAngleBar)
                        } else {
                            levelText.detach()
                        }
                    }

                    override fun onViewDetachedFromWindow(v: View) {}
                })
            }
            invalidate()
        }

    /**
     * Enable magnet function
     */
    var enableMagnet = true

    /**
     * enable vibrate
     */
    var enableVibrate = true

    /**
     * Background path
     * Every bar except the selected one, plus a horizontal line through them
     * [-------s--------]
     */
    private val basePath = Path()

    /**
     * Background path shifted by the current progress offset
     * [-------x--------]
     */
    private val drawPath = Path()

    /**
     * Touch handler
     */
    private val touchHandler = object : OnTouchListener {
        private val invalidPointerId = -1
        // Id of the finger driving the drag, or -1 when none. The first pointer seen claims it,
        // and the final UP or CANCEL frees it.
        private var activePointerId = -1
        private var startX = 0f
        // Progress offset in pixels at ACTION_DOWN. Moves are measured from here plus the finger's
        // travel since startX, so the tick does not jump to the touch point.
        private var startOffset = 0f
        // Last returned progress. It lets a snap vibrate once when entering the magnet window, not
        // on every move inside it.
        private var lastOffset = 0f

        private fun isActivePointer(event: MotionEvent): Boolean {
            // The final UP or CANCEL is always taken, whichever finger lifts last.
            if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) return true
            // Events from other fingers are refused, so a second touch cannot take over the drag.
            val pointerId = event.getPointerId(event.actionIndex)
            if (activePointerId == -1) {
                activePointerId = pointerId
            }
            return activePointerId == pointerId
        }

        private fun calculateOffset(event: MotionEvent): Float {
            // Calculate offset locations based on touch events
            val offset =
                offsetToProgressFor(startOffset + event.x - startX)

            // Example: thickness 2 and content width 102 give a 100 px track. Starting at progress
            // 0.5 (offset 50) and dragging 30 px right gives 80 / 100 = 0.8. Travel beyond the
            // track is clamped to 0 or 1.
            return if (!enableMagnet) {
                offset
            } else {
                // Snap only if you have a magnet
                val newOffset = snapToMagnet(offset)
                if (newOffset != offset) {
                    // Vibrate only when moved by magnet
                    if (enableVibrate && lastOffset != newOffset) {
                        Haptics.vibrate(context, 40)
                    }
                }
                newOffset
            }.also {
                lastOffset = it
            }
        }

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            if (!isActivePointer(event)) {
                return false
            }

            // ACTION_DOWN only records the start, so a tap does not move the slider. Progress
            // changes on MOVE and on the closing UP or CANCEL.
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // prohibit parent touch
                    parent.requestDisallowInterceptTouchEvent(true)
                    startX = event.x
                    startOffset = progressToOffsetFor(progress)
                }
                // when dragging
                MotionEvent.ACTION_MOVE -> {
                    currentProgress = calculateOffset(event)
                }
                // touch end
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    currentProgress = calculateOffset(event)
                    // hand over touch
                    parent.requestDisallowInterceptTouchEvent(false)
                    // Frees the pointer so the next ACTION_DOWN can claim whichever finger starts
                    // it.
                    activePointerId = invalidPointerId
                }
            }

            // Every accepted event, DOWN included, shows the level text and redraws.
            if (showLevelText) levelText.show()
            invalidate()
            return true
        }

        // Returns the default's progress when it lies within threshold of value, else value
        // unchanged. With default 0.5 and threshold 0.005, progress 0.503 returns 0.5.
        private fun snapToMagnet(value: Float): Float {
            val vZeroPoint = valueToProgressFor(defaultValue)
            val magnetEndValue = value + threshold
            val magnetStartValue = value - threshold
            return if ((magnetStartValue..magnetEndValue).contains(vZeroPoint)) {
                vZeroPoint
            } else {
                value
            }
        }
    }

    /**
     * Rebuilds the bars at the current width, after the thickness, count or height changed.
     */
    private fun rebuildBars() {
        // Resetting the cached width defeats the early return in layoutBars, which would otherwise
        // skip the rebuild because the width has not changed.
        barWidth = -1f
        layoutBars(width)
    }

    /**
     * Calculates the position of each line.
     */
    private fun layoutBars(width: Int) {
        // The path is rebuilt only when the content width changes, or through rebuildBars.
        if (barWidth == (width - paddingEnd - paddingStart).toFloat()) return
        barWidth = (width - paddingEnd - paddingStart).toFloat()

        // Ticks are spaced over the width minus one thickness so the first and last stay inside
        // the clip. Example: count 5, content 102 and thickness 2 give spacing 100 / 4 = 25 and
        // positions -99, -74, -49, -24, 1, 26, 51, 76, 101, with the selected tick at 1.
        val availableWidth = barWidth - barThickness
        val barWidthEach = availableWidth / (visibleBarCount - 1)
        val halfBarCount = visibleBarCount - 1
        val entireBarCount = visibleBarCount * 2 - 1
        // The array is reallocated only when the tick count changes.
        if (barPositions.size != entireBarCount) {
            barPositions = kotlin.Array(entireBarCount) { 0f }
        }

        basePath.reset()
        for (index in barPositions.indices) {
            val position = (index - halfBarCount) * barWidthEach + barThickness / 2
            barPositions[index] = position
            // The selected tick is left out of the path because onDraw draws it separately with
            // selectedBarPaint.
            if (index != selectedIndex) {
                basePath.moveTo(position, 0f)
                basePath.lineTo(position, barHeight.toFloat())
            }
        }

        // The centre line runs from the first tick to the last, passing the selected tick's spot.
        barPositions.takeIf { it.isNotEmpty() }?.also {
            basePath.moveTo(it.first(), barHeight / 2f)
            basePath.lineTo(barPositions.last(), barHeight / 2f)
        }
    }

    /**
     * Converts the touch event location to a progress value.
     * 0~1
     */
    private fun offsetToProgressFor(offset: Float): Float {
        // Clamps the pixel offset to the track before dividing, so the result lies in 0..1; this
        // is the inverse of progressToOffsetFor.
        return offset.coerceIn(0f, barWidth - barThickness) / (barWidth - barThickness)
    }

    /**
     * Converts progress value to drawing X position
     */
    private fun progressToOffsetFor(progress: Float): Float {
        return progress * (barWidth - barThickness)
    }

    /**
     * Progress value to Value
     */
    private fun progressToValueFor(progress: Float): Float {
        // Linear map: progress 0.25 with range -45..45 gives 0.25 * 90 - 45 = -22.5.
        return progress * (max - min) + min
    }

    /**
     * Converts the Value to a Progress Value for the size of the slider object
     * progress : 0~1
     */
    private fun valueToProgressFor(value: Float): Float {
        return (value - min) / (max - min)
    }

    /**
     * Middle entry of barPositions: the tick at content x of half a thickness before the progress
     * shift.
     */
    private val selectedIndex: Int get() = visibleBarCount - 1

    @ColorInt
    fun getBarColor(): Int = barPaint.color

    fun setBarColorRes(@ColorRes resId: Int) =
        setBarColor(ContextCompat.getColor(context, resId))

    /**
     * Paint.color carries alpha, so this replaces the alpha of 77 set at construction with the
     * given color's own alpha.
     */
    fun setBarColor(@ColorInt value: Int) {
        barPaint.color = value
        invalidate()
    }

    @ColorInt
    fun getSelectedBarColor(): Int = selectedBarPaint.color

    fun setSelectedBarColorRes(@ColorRes resId: Int) =
        setSelectedBarColor(ContextCompat.getColor(context, resId))

    fun setSelectedBarColor(@ColorInt value: Int) {
        selectedBarPaint.color = value
        invalidate()
    }

    /**
     * Set slider position
     * Replace progress
     */
    fun setProgressByValue(value: Float) {
        // Works like the defaultValue setter but leaves the magnet target alone. The result is not
        // clamped, so a value outside min..max puts progress outside 0..1.
        currentProgress = valueToProgressFor(value)
        invalidate()
    }

    val value: Float
        get() = progressToValueFor(currentProgress)

    /**
     * Width of stick
     */
    var barThickness: Float
        get() = barPaint.strokeWidth
        /**
         * Set thickness
         */
        set(value) {
            // Both paints share the thickness, and it enters the tick spacing, so the bars are
            // rebuilt.
            selectedBarPaint.strokeWidth = value
            barPaint.strokeWidth = value
            rebuildBars()
            requestLayout()
        }

    /**
     * In parent coordinates, this is the centre of the selected tick at progress 0; barRight is
     * its centre at progress 1. Half the thickness is truncated to an int.
     */
    val barLeft: Int get() = left + paddingLeft + ((barThickness / 2f).toInt())

    val barTop: Int get() = top + paddingTop

    val barRight: Int get() = right - paddingRight - ((barThickness / 2f).toInt())

    /**
     * Set level text margin
     */
    fun setLevelTextMargin(margin: Int) = levelText.setLevelTextMargin(margin)

    // Change events are not dispatched
    fun setOnChangeListener(listener: ChangeListener?) {}

    /**
     * Level text formatting
     */
    private fun formatLevelText(angleBar: SnowAngleBar): String {
        // Rounds to one decimal: 12.34 becomes round(123.4) = 123, then 12.3, shown as 12.3˚.
        val snappedAngle = NumberUtils.round(angleBar.value * 10) / 10f
        return "${snappedAngle}˚"
    }

    // region Override Functions

    override val controlX: Float
        get() = progressToOffsetFor(currentProgress)

    override val controlOffsetPos: PointF
        /**
         * Offset X Y from this view
         */
        get() {
            // Difference between the position that ViewUtils.getViewPosition reports and this
            // view's own x and y.
            val pos = ViewUtils.getViewPosition(this)
            return PointF(pos.x - x, pos.y - y)
        }

    override fun getLevelText(): String {
        // A set listener replaces the default formatting entirely.
        return (levelTextListener ?: defaultLevelTextProvider).provideLevelText(this)
    }

    override val controlLeft: Int
        get() = barLeft

    override val controlTop: Int
        get() = barTop

    override val controlRight: Int
        get() = barRight

    override fun invalidate() {
        super.invalidate()

        // Keeps the level text redrawing in step with this view while it is shown.
        if (showLevelText) levelText.invalidate()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        if (showLevelText) levelText.attachTo(this)
    }

    override fun onDetachedFromWindow() {
        // The level text is detached before the view leaves the window, whatever showLevelText
        // says.
        levelText.detach()

        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas) {
        // A disabled view draws everything into a layer at alpha 77 out of 255; the matching
        // restore comes at the end.
        if (!isEnabled) {
            canvas.saveLayerAlpha(
                0f,
                0f,
                width.toFloat(),
                height.toFloat(),
                77
            )
        }

        val progressOffset = progressToOffsetFor(currentProgress)

        // Clips to the padded content so ticks scrolled past the track, such as the negative
        // positions, are hidden. The translate makes barPositions content-relative.
        canvas.save()
        canvas.clipRect(
            paddingStart,
            paddingTop,
            width - paddingEnd,
            height - paddingBottom
        )

        canvas.translate(paddingStart.toFloat(), paddingTop.toFloat())

        // basePath itself stays untouched; a shifted copy is drawn, so the path is built once per
        // width rather than on every frame.
        drawPath.set(basePath)
        drawPath.offset(progressOffset, 0f)
        canvas.drawPath(drawPath, barPaint)

        // getOrNull skips the highlight before the first layout, when barPositions is empty.
        barPositions.getOrNull(selectedIndex)?.also { position ->
            val offset = position + progressOffset
            canvas.drawLine(offset, 0F, offset, barHeight.toFloat(), selectedBarPaint)
        }

        // One restore undoes the clip save, and a second undoes the layer when disabled; these
        // must match the saves above.
        canvas.restore()
        if (!isEnabled) {
            canvas.restore()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Width always takes the spec size, whatever its mode.
        val desiredWidth = MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val desiredHeight = MeasureSpec.getSize(heightMeasureSpec)
        val height = if (heightMode == MeasureSpec.EXACTLY) {
            desiredHeight
        } else {
            // Otherwise use the bar height plus vertical padding
            barHeight + paddingTop + paddingBottom
        }

        setMeasuredDimension(desiredWidth, height)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // Rebuilds the ticks for the new width; layoutBars returns early if the content width is
        // unchanged.
        layoutBars(w)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // A disabled view returns false, leaving the touch unconsumed.
        if (!isEnabled) return false
        return touchHandler.onTouch(this, event)
    }

    override fun onVisibilityAggregated(isVisible: Boolean) {
        super.onVisibilityAggregated(isVisible)

        // Hides the level text when this view or an ancestor becomes invisible.
        if (!isVisible) {
            levelText.hide(false)
        }
    }

    override fun requestLayout() {
        super.requestLayout()

        // Keeps the level text's layout in step while it is shown.
        if (showLevelText) levelText.requestLayout()
    }

    override fun addOnDrawListener(listener: ViewTreeObserver.OnDrawListener) {
        // Draw listeners are registered on this view's ViewTreeObserver.
        viewTreeObserver.addOnDrawListener(listener)
    }

    override fun removeOnDrawListener(listener: ViewTreeObserver.OnDrawListener) {
        viewTreeObserver.removeOnDrawListener(listener)
    }

    override fun isAvailableToShow(): Boolean = isEnabled && visibility == View.VISIBLE
    // endregion

    companion object {
        @ColorInt
        private val DEFAULT_BAR_COLOR = Color.parseColor("#FFFFFF")   // white
        /**
         * Tick height of 16 dp and thickness of 2 dp, converted to pixels.
         */
        private val DEFAULT_BAR_HEIGHT = DensityUtils.dpToPx(16)
        private val DEFAULT_BAR_THICKNESS = DensityUtils2.dpToPx(2f)
    }
}
