/*
 * Draws a horizontal strength scale whose tick bars scroll under a fixed center cursor, and turns
 * horizontal drags into a progress from 0 to 1. setStrengthInfo builds one BarInfo per level.
 * onMeasure then places those bars from the content center and gives each one its progress. onDraw
 * shifts every bar left by barLength times progress, so the current position always sits under the
 * cursor. The touch listener turns finger movement into progress, can snap to bars and vibrate,
 * and reports to the OnChangeListener, while a floating VCLevelText follows showLevelText and
 * takes its text from getLevelText.
 */
package com.linecorp.sodacam.android.ep.viewcomponent.slider.strengthbar

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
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
import kotlin.math.max
import unnamed.ControlHost
import unnamed.DensityUtils
import unnamed.VibrationHelper as Haptics
import unnamed.NumberUtils
import unnamed.OnChangeListener
import unnamed.OnLevelTextListener
import com.linecorp.sodacam.android.camera.widget.ViewUtils
import com.fendezo.viewcomponent.xml.slider.strengthbar.StrengthInfo
import unnamed.DensityUtils2

@SuppressLint("ClickableViewAccessibility", "DrawAllocation")
class VCStrengthBar @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), ControlHost {

    /**
     * Defaults for the paints and sizes; the sizes go through the dp helpers once, when the
     * companion is first initialized.
     */
    companion object {
        private val DEFAULT_CURSOR_COLOR = Color.parseColor("#FF6584")
        private val DEFAULT_CURSOR_HEIGHT = DensityUtils.dpToPx(26)
        private val DEFAULT_CURSOR_THICKNESS = DensityUtils2.dpToPx(2f)

        private val DEFAULT_BASE_BAR_COLOR = Color.parseColor("#FFFFFF")
        private val DEFAULT_BASE_BAR_HEIGHT = DensityUtils.dpToPx(16)

        private val DEFAULT_BAR_COLOR = Color.parseColor("#4DFFFFFF")
        private val DEFAULT_BAR_HEIGHT = DensityUtils.dpToPx(16)
        private val DEFAULT_BAR_GAP = DensityUtils.dpToPx(10)
        private val DEFAULT_BAR_THICKNESS = DensityUtils2.dpToPx(2f)

        private val DEFAULT_MARK_COLOR = Color.parseColor("#FFFFFF")
        private val DEFAULT_MARK_RADIUS = DensityUtils2.dpToPx(2f)
        private val DEFAULT_MARK_MARGIN = DensityUtils.dpToPx(4)

        /**
         * Shows the level text only while this view's own visibility is VISIBLE, using the current
         * fade-in setting.
         */
        private fun VCStrengthBar.refreshLevelText() {
            if (visibility == View.VISIBLE) {
                levelText.show(showFadeInTextAnimation)
            }
        }
    }

    /**
     * Changes layout because onMeasure uses the cursor height as a lower bound for the
     * wrap-content height.
     */
    var cursorHeight: Int = DEFAULT_CURSOR_HEIGHT
        set(value) {
            field = value
            requestLayout()
        }

    /**
     * Writes only the cursor stroke; setting barThickness later overwrites it, so whichever setter
     * runs last wins.
     */
    var cursorThickness: Float = DEFAULT_CURSOR_THICKNESS
        set(value) {
            field = value
            cursorPaint.strokeWidth = value
            invalidate()
        }

    /**
     * Used by onMeasure for the wrap height and by onDraw for the long bars.
     */
    var baseBarHeight: Int = DEFAULT_BASE_BAR_HEIGHT
        set(value) {
            field = value
            requestLayout()
        }

    var barHeight: Int = DEFAULT_BAR_HEIGHT
        set(value) {
            field = value
            requestLayout()
        }

    /**
     * Only invalidates, but bar positions and barLength are computed in onMeasure, so a new gap
     * shows after the next measure pass.
     */
    var barGap: Int = DEFAULT_BAR_GAP
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Both the mark radius and the margin add twice to the wrap height, for the space above and
     * below the bars.
     */
    var defaultMarkRadius: Float = DEFAULT_MARK_RADIUS
        set(value) {
            field = value
            requestLayout()
        }

    var defaultMarkMargin: Int = DEFAULT_MARK_MARGIN
        set(value) {
            field = value
            requestLayout()
        }

    /**
     * All three stroke paints start with the bar thickness.
     */
    private val cursorPaint = Paint(Paint.ANTI_ALIAS_FLAG).also {
        it.color = DEFAULT_CURSOR_COLOR
        it.strokeWidth = DEFAULT_BAR_THICKNESS
    }

    private val baseBarPaint = Paint(Paint.ANTI_ALIAS_FLAG).also {
        it.color = DEFAULT_BASE_BAR_COLOR
        it.strokeWidth = DEFAULT_BAR_THICKNESS
    }

    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG).also {
        it.color = DEFAULT_BAR_COLOR
        it.strokeWidth = DEFAULT_BAR_THICKNESS
    }

    private val defaultMarkPaint = Paint(Paint.ANTI_ALIAS_FLAG).also {
        it.color = DEFAULT_MARK_COLOR
    }

    /**
     * Null means the default mark is drawn on its bar inside the bar loop; otherwise it holds the
     * unscrolled x of defaultProgress, set in onMeasure when drawDefaultByBarInfo is false.
     */
    private var markPosX: Float? = null

    /**
     * Pixel distance from the first bar to the last bar, 0 for a single level; progress 1 shifts
     * the scale by exactly this amount.
     */
    private var barLength = 0f

    private var strengthInfo: StrengthInfo = StrengthInfo.getDefault()

    /**
     * Rebuilt by setStrengthInfo; posX and progress stay 0 until the next onMeasure fills them.
     */
    private var bars = arrayOf<BarInfo>()

    private var drawDefaultByBarInfo = true

    private var onChangeListener: OnChangeListener? = null

    private var onLevelTextListener: OnLevelTextListener? = null

    var showFadeInTextAnimation = false
    private val levelText = VCLevelText(context)

    // Shows the level as "f/" followed by the level rounded to one decimal place
    private val defaultLevelTextProvider = OnLevelTextListener { strengthBar ->
        "f/" + NumberUtils.roundToInt(strengthInfo.progressToLevel(strengthBar.progress) * 10) / 10f
    }

    /**
     * When the view is not attached, the change waits for a one-shot attach listener that removes
     * itself; shouldShow is captured, so each pending listener applies the value it was created
     * with.
     */
    var showLevelText = true
        set(value) {
            field = value
            val shouldShow = value

            if (isAttachedToWindow) {
                if (shouldShow) {
                    levelText.attachTo(this@VCStrengthBar)
                } else {
                    levelText.detach()
                }
            } else {
                addOnAttachStateChangeListener(object : OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(v: View) {
                        removeOnAttachStateChangeListener(this)
                        if (shouldShow) {
                            levelText.attachTo(this@VCStrengthBar)
                        } else {
                            levelText.detach()
                        }
                    }

                    override fun onViewDetachedFromWindow(v: View) {
                    }
                })
            }
            invalidate()
        }

    /**
     * Holds the drag state; it is driven only from onTouchEvent, which drops events while the view
     * is disabled.
     */
    private val touchListener = object : OnTouchListener {

        private val noPointerId = -1
        // -1 means no finger has claimed the drag yet.
        private var activePointerId = -1

        private var downX = 0f
        // downX and baseOffset form the origin of the current drag and are reset on each snap.
        private var baseOffset = 0f

        // Last bar reached, so vibration and snapping happen once per bar until a different bar is
        // reached; it is kept across drags.
        private var lastBar: BarInfo? = null

        // Moving the finger left raises the offset: with barLength 120 and baseOffset 0, dragging
        // from x 200 to x 170 gives offset 30 and progress 0.25.
        private fun updateProgress(event: MotionEvent): Float {
            val newOffset = baseOffset + downX - event.x
            val newProgress = offsetToProgress(newOffset)

            // Takes a progress value and matches it against each bar's progress ± threshold; the
            // first match wins, and null means between bars.
            val bar = findBarAt(newProgress)

            // Null here lets the default mark reappear on its bar while the finger is between
            // bars.
            selectedBar = bar

            // Vibrate only when the touch moves over a new bar
            if (enableVibrate && bar != null) {
                if (lastBar != bar) {
                    Haptics.vibrate(context, vibrationDuration)
                }
            }

            // Snap to the bar's progress and restart the drag from that position
            if (bar != null && lastBar != bar) {
                lastBar = bar

                // With the magnet off, lastBar is still updated, so the bar vibrates once but
                // progress keeps following the finger.
                if (enableMagnet) {
                    // Measuring later moves from the bar's own offset keeps the snapped position;
                    // otherwise the next move would return to the raw finger position.
                    downX = event.x
                    baseOffset = progressToOffset(bar.progress)
                    return bar.progress
                }
            }

            return newProgress
        }

        // The parameter holds a progress value, not a pixel offset.
        private fun findBarAt(offset: Float): BarInfo? {
            for (bar in bars) {
                if (bar.isWithinThreshold(offset, threshold)) {
                    return bar
                }
            }
            return null
        }

        // The first event after a reset claims its pointer id, and later events from other fingers
        // are rejected.
        private fun isActivePointer(event: MotionEvent): Boolean {
            // The final UP or CANCEL is always taken, whichever finger lifts last.
            if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) return true
            val eventPid = event.getPointerId(event.actionIndex)

            if (activePointerId == noPointerId) {
                activePointerId = eventPid
            }

            return activePointerId == eventPid
        }

        // Every accepted event returns true, so the view keeps receiving the rest of the gesture.
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            if (!isActivePointer(event)) {
                return false
            }

            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // Stops a scrolling parent from taking over the horizontal drag; the request
                    // is cleared again on UP or CANCEL.
                    parent.requestDisallowInterceptTouchEvent(true)
                    downX = event.x
                    // Starts the drag from the scale's current position, so touching without
                    // moving does not change progress.
                    baseOffset = progressToOffset(progress)

                    onChangeListener?.onTouchStart(this@VCStrengthBar)
                }
                MotionEvent.ACTION_MOVE -> {
                    currentProgress = updateProgress(event)
                    onChangeListener?.onProgressChanged(this@VCStrengthBar, progress)
                }
                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> {
                    // The release point also goes through snapping before onTouchEnd is reported.
                    currentProgress = updateProgress(event)
                    onChangeListener?.onProgressChanged(this@VCStrengthBar, progress)

                    parent.requestDisallowInterceptTouchEvent(false)

                    // Frees the claim so the next gesture may start with any finger.
                    activePointerId = noPointerId

                    onChangeListener?.onTouchEnd(this@VCStrengthBar)
                }
            }

            // Each handled event shows the level text again, so it stays up while the user drags.
            if (showLevelText) {
                levelText.show(showFadeInTextAnimation)
            }

            invalidate()
            return true
        }
    }

    private var selectedBar: BarInfo? = null

    /**
     * Uses top and bottom, so the value is in the parent's coordinates; it is reported through
     * getControlTop.
     */
    val cursorTop: Float
        get() = (top + paddingTop + bottom - paddingBottom) / 2f - cursorHeight / 2

    private var currentProgress = 0f

    /**
     * The setter neither clamps nor notifies the listener; only touch input calls
     * onProgressChanged.
     */
    var progress: Float
        get() = currentProgress
        set(@FloatRange(from = 0.0, to = 1.0) value) {
            currentProgress = value
            invalidate()
        }

    /**
     * Mapped from progress by strengthInfo.progressToValue.
     */
    val value: Float
        get() = getValueFromProgress(progress)

    /**
     * In progress units: with 11 bars at 0, 0.1 … 1, a bar captures progress within ±0.005 of its
     * own.
     */
    var threshold = 0.005f

    var enableMagnet = true

    /**
     * In the parent's coordinates, from left and right.
     */
    val cursorCenterX: Float
        get() = (left + paddingStart + right - paddingEnd) / 2f

    var showDefaultMark = true
        set(value) {
            field = value
            invalidate()
        }

    var enableVibrate = true

    var vibrationDuration = 40L

    var barColor: Int
        @ColorInt
        get() = barPaint.color
        set(@ColorInt value) {
            barPaint.color = value
            invalidate()
        }

    /**
     * Read from barPaint but written to all three stroke paints; onMeasure uses it for bar
     * spacing, so positions change on the next measure.
     */
    var barThickness: Float
        get() = barPaint.strokeWidth
        set(value) {
            cursorPaint.strokeWidth = value
            baseBarPaint.strokeWidth = value
            barPaint.strokeWidth = value
            invalidate()
        }

    var baseBarColor: Int
        @ColorInt
        get() = baseBarPaint.color
        set(@ColorInt value) {
            baseBarPaint.color = value
            invalidate()
        }

    var cursorColor: Int
        @ColorInt
        get() = cursorPaint.color
        set(@ColorInt value) {
            cursorPaint.color = value
            invalidate()
        }

    var defaultMarkColor: Int
        @ColorInt
        get() = defaultMarkPaint.color
        /**
         * The setter is private; setDefaultMarkColorRes reaches it from inside the class.
         */
        private set(@ColorInt value) {
            defaultMarkPaint.color = value
            invalidate()
        }

    /**
     * Equals paddingTop plus half the content height, the vertical middle of the content area.
     */
    private fun getBarCenterY() = (measuredHeight - paddingBottom + paddingTop) / 2f

    /**
     * Start and end are inset by half a stroke, so lines drawn at the edges stay whole.
     */
    private fun getBarStartX() = paddingLeft + barThickness / 2

    private fun getBarEndX() = measuredWidth - paddingRight - barThickness / 2

    fun setBarColorRes(@ColorRes colorResId: Int) {
        barColor = ContextCompat.getColor(context, colorResId)
    }

    fun setBaseBarColorRes(@ColorRes colorResId: Int) {
        baseBarColor = ContextCompat.getColor(context, colorResId)
    }

    fun setCursorColorRes(@ColorRes colorResId: Int) {
        cursorColor = ContextCompat.getColor(context, colorResId)
    }

    fun setDefaultMarkColorRes(@ColorRes colorResId: Int) {
        defaultMarkColor = ContextCompat.getColor(context, colorResId)
    }

    fun setOnChangeListener(listener: OnChangeListener?) {
        onChangeListener = listener
    }

    fun setOnLevelTextListener(listener: OnLevelTextListener?) {
        onLevelTextListener = listener
    }

    fun setLevelTextMargin(margin: Int) {
        levelText.setLevelTextMargin(margin)
    }

    fun setLevelTextAttribute(
        textColor: Int,
        bgColor: Int,
        bgRadius: Float,
        textSize: Float,
        showShadow: Boolean,
        setTextBold: Boolean
    ) {
        levelText.run {
            setLevelTextColor(textColor)
            setLevelTextBGColor(bgColor)
            setLevelTextBgRadius(bgRadius)
            setLevelTextSize(textSize)
            setShowShadow(showShadow)
            if (setTextBold) {
                setLevelTextBold()
            }
        }
    }

    fun setLevelTextAnimationProperty(
        delayTime: Long,
        showFadeInAnimation: Boolean
    ) {
        levelText.setHideDelayTime(delayTime)
        showFadeInTextAnimation = showFadeInAnimation
    }

    /**
     * An equal info returns early, so it keeps the current progress; defaultIndex must be a valid
     * index into levels, or the bars lookup throws.
     */
    fun setStrengthInfo(info: StrengthInfo, drawDefaultByBarInfo: Boolean = true) {
        if (this.strengthInfo == info) {
            return
        }

        this.strengthInfo = info
        this.bars = Array(info.levels.size) { BarInfo(it) }
        this.currentProgress = info.defaultProgress
        this.selectedBar = bars[this.strengthInfo.defaultIndex]

        this.drawDefaultByBarInfo = drawDefaultByBarInfo

        // Triggers onMeasure, which gives the new bars their positions and progress values.
        requestLayout()
    }

    override fun addDrawListener(listener: ViewTreeObserver.OnDrawListener) {
        viewTreeObserver.addOnDrawListener(listener)
    }

    override fun removeDrawListener(listener: ViewTreeObserver.OnDrawListener) {
        viewTreeObserver.removeOnDrawListener(listener)
    }

    /**
     * Posting defers the refresh until the queued work on the main thread has run.
     */
    fun refreshLevelTextIfShown() {
        if (!showLevelText) return
        post {
            refreshLevelText()
        }
    }

    /**
     * Like the progress setter, this does not notify the OnChangeListener.
     */
    fun setProgressByValue(value: Float) {
        currentProgress = valueToProgress(value)
        invalidate()
    }

    /**
     * Redraws the level text with the bar, so its text follows each progress change.
     */
    override fun invalidate() {
        super.invalidate()
        if (showLevelText) {
            levelText.invalidate()
        }
    }

    override fun requestLayout() {
        super.requestLayout()
        if (showLevelText) {
            levelText.requestLayout()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (showLevelText) {
            levelText.attachTo(this@VCStrengthBar)
        }
    }

    /**
     * Removes the level text before the view itself leaves the window.
     */
    override fun onDetachedFromWindow() {
        levelText.detach()
        super.onDetachedFromWindow()
    }

    /**
     * Hides without animation when this view or an ancestor stops being visible.
     */
    override fun onVisibilityAggregated(isVisible: Boolean) {
        super.onVisibilityAggregated(isVisible)
        if (!isVisible) {
            levelText.hide(false)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The width is always the spec size, whatever its mode.
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        var height = MeasureSpec.getSize(heightMeasureSpec)

        // Bar 0 is placed at the horizontal center of the content, so at progress 0 it sits under
        // the cursor.
        val startPosX = (width - paddingStart - paddingEnd) / 2 + paddingStart
        // Example: 11 levels, thickness 2 and gap 10 give (2 + 10) × 10 = 120.
        barLength = if (strengthInfo.isSingleLevel) 0f else (barThickness + barGap) * (strengthInfo.levels.size - 1)

        for (i in bars.indices) {
            bars[i].posX = startPosX + (barThickness + barGap) * i
            // Progress is spread evenly: with 5 bars they get 0, 0.25, 0.5, 0.75 and 1.
            bars[i].progress = if (bars.size > 1) i.toFloat() / (bars.size - 1) else 0f
        }

        if (!drawDefaultByBarInfo) {
            markPosX = startPosX + progressToOffset(strengthInfo.defaultProgress)
        }

        // With the default sizes: max(16, 16) + (4 + 2 × 2) × 2 = 32 dp, above the 26 dp cursor,
        // plus padding.
        if (heightMode != MeasureSpec.EXACTLY) {
            val maxHeight = (max(barHeight, baseBarHeight) + (defaultMarkMargin + defaultMarkRadius * 2) * 2).toInt()

            val desiredHeight: Int = max(cursorHeight, maxHeight)
            height = paddingTop + desiredHeight + paddingBottom
        }

        setMeasuredDimension(width, height)
    }

    override fun onDraw(canvas: Canvas) {
        val saveCount = canvas.save()
        // The layer saved here is undone together with the first save by restoreToCount at the
        // end.
        if (!isEnabled) {
            // Draw dimmed while disabled
            canvas.saveLayerAlpha(0f, 0f, width.toFloat(), height.toFloat(), 77)
        }

        // Every bar is drawn shifted left by this offset, which scrolls the scale under the fixed
        // cursor.
        val offset = progressToOffset(progress)
        var isCurrentProgressDefaultValue = false
        // Bars whose shifted x falls outside this range are skipped, so only the visible part of
        // the scale is drawn.
        val xRange: ClosedFloatingPointRange<Float> = getBarStartX().rangeTo(getBarEndX())
        // The middle of the drawable range, where the cursor is drawn.
        val markCenterX = (xRange.start + xRange.endInclusive) / 2f

        val barCenterY = getBarCenterY()
        val longBarStartY = barCenterY - baseBarHeight / 2
        val barStartY = barCenterY - barHeight / 2

        for (bar in bars) {
            val index = bar.index
            val barPosX = bar.posX - offset

            val inRange = barPosX in xRange
            if (!inRange) {
                continue
            }

            // Long bars use the base bar paint and height, and normal ones the bar paint.
            val shouldDrawLongBar = shouldDrawLongMark(index)

            if (shouldDrawLongBar) {
                canvas.drawLine(barPosX, longBarStartY, barPosX, longBarStartY + baseBarHeight, baseBarPaint)
            } else {
                canvas.drawLine(barPosX, barStartY, barPosX, barStartY + barHeight, barPaint)
            }

            // Drawn only when the mark is tied to a bar, placed above that bar's top by the margin
            // plus the radius.
            if (markPosX == null && shouldDrawDefaultMark(index)) {
                val markY = (if (shouldDrawLongBar) longBarStartY else barStartY) - defaultMarkMargin - defaultMarkRadius
                canvas.drawCircle(barPosX, markY, defaultMarkRadius, defaultMarkPaint)
            }
        }
        markPosX?.let {
            // Progress is truncated to two decimals: 0.509 becomes 0.5, and a defaultProgress of
            // 0.5 then hides the mark.
            isCurrentProgressDefaultValue = (progress * 100).toInt() / 100.0f == strengthInfo.defaultProgress
            if (showDefaultMark && !isCurrentProgressDefaultValue) {
                val markY = barStartY - defaultMarkMargin - defaultMarkRadius
                val markPosX = it - offset
                // The free mark is skipped when it lands exactly under the cursor.
                if (markPosX != markCenterX) {
                    canvas.drawCircle(markPosX, markY, defaultMarkRadius, defaultMarkPaint)
                }
            }
        }

        // The cursor is drawn last, so it stays on top of the bars and marks.
        val cursorTop = barCenterY - cursorHeight / 2
        canvas.drawLine(
            markCenterX,
            cursorTop,
            markCenterX,
            cursorTop + cursorHeight,
            cursorPaint
        )

        canvas.restoreToCount(saveCount)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) {
            return false
        }
        return touchListener.onTouch(this, event)
    }

    /**
     * Marks every fifth bar in line with the default: defaultIndex 2 makes bars 2, 7 and 12 long,
     * plus longMarkIndex.
     */
    private fun shouldDrawLongMark(index: Int): Boolean {
        return strengthInfo.defaultIndex % 5 == index % 5 || index == strengthInfo.longMarkIndex
    }

    /**
     * Offsets are clamped before dividing: with barLength 120, an offset of 150 gives 1 and -10
     * gives 0.
     */
    private fun offsetToProgress(offset: Float): Float {
        if (barLength == 0f) return 0f
        val currentOffset = offset.coerceIn(0f, barLength)
        return (currentOffset / barLength)
    }

    private fun progressToOffset(progress: Float): Float {
        return (barLength * progress)
    }

    /**
     * Hidden while the default bar is the selected bar, so the mark never shows on the bar the
     * cursor rests on.
     */
    private fun shouldDrawDefaultMark(index: Int): Boolean {
        return showDefaultMark && ((selectedBar == null || selectedBar?.index != index) && index == strengthInfo.defaultIndex)
    }

    private fun getValueFromProgress(progress: Float): Float {
        return strengthInfo.progressToValue(progress)
    }

    private fun valueToProgress(value: Float): Float {
        return strengthInfo.valueToProgress(value)
    }

    override fun isAvailable() = isEnabled && visibility == VISIBLE

    /**
     * The gap between the view's screen location and its x and y in the parent.
     */
    override fun getControlOffsetPos(): PointF {
        val point = ViewUtils.getScreenLocation(this)
        return PointF(point.x.toFloat() - x, point.y.toFloat() - y)
    }

    /**
     * Left and right are both the cursor center, so the control is reported as a single x
     * position.
     */
    override fun getControlLeft() = cursorCenterX.toInt()

    override fun getControlRight() = cursorCenterX.toInt()

    override fun getControlTop() = cursorTop.toInt()

    override fun getControlX() = 0f

    /**
     * A listener set by setOnLevelTextListener replaces the default "f/" format.
     */
    override fun getLevelText(): String {
        val provider = onLevelTextListener ?: defaultLevelTextProvider
        return provider.formatText(this)
    }

    /**
     * As a data class, comparisons such as lastBar != bar compare index, posX and progress, not
     * identity.
     */
    private data class BarInfo(
            val index: Int,
            var posX: Float = 0f,
            var progress: Float = 0f
    ) {
        /**
         * Both ends of the range are included.
         */
        fun isWithinThreshold(value: Float, threshold: Float) =
                value in (progress - threshold)..(progress + threshold)
    }
}
