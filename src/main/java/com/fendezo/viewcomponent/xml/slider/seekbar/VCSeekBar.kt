/*
 * Draws a horizontal slider made of a track, dot marks and a round thumb, and turns drags into a
 * progress fraction from 0 to 1 that maps linearly onto a value between min and max. Touch events
 * go from onTouchEvent to an inner listener that follows one pointer, converts x to progress, may
 * snap to a mark within threshold with a vibration, and redraws. The init block reads styled
 * attributes into the paints, the sizes, the inherited level text view and the starting progress
 * from defaultValue. One horizontal inset (padding plus thumb radius plus shadow radius) is shared
 * by drawing, touch conversion and the control* values handed to VCLevelTextOwner. Full duplex
 * mode draws the filled part from the track centre and halves the snap threshold.
 */
package com.fendezo.viewcomponent.xml.slider.seekbar

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.FloatRange
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import com.fendezo.viewcomponent.common.model.resource.UIColor
import com.fendezo.viewcomponent.common.model.resource.UIFontWeight
import com.fendezo.soda.android.R
import com.fendezo.viewcomponent.xml.slider.VCLevelTextOwner
import unnamed.DensityUtils2
import com.fendezo.viewcomponent.xml.slider.seekbar.VCSeekBar.LevelTextFormatter
import unnamed.OnSeekChangeListener
import com.fendezo.viewcomponent.xml.video.play.VCVideoTimeBar.OnTouchWhenDisabledListener
import unnamed.VibrationHelper
import unnamed.obtainStyledAttributes2
import unnamed.roundValue

/**
 * The suppression covers overriding onTouchEvent without calling performClick.
 */
@SuppressLint("ClickableViewAccessibility")
open class VCSeekBar @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = R.attr.vcSeekBarStyle,
    defStyleRes: Int = R.style.VCSeekBarThemeStyle
) : VCLevelTextOwner(context, attributeSet, defStyleAttr) {

    interface OnTouchInterceptListener

    ///////////////////////////////////////////////////////////////////////////
    // properties
    ///////////////////////////////////////////////////////////////////////////

    override val controlX: Float
        get() = progressToX(progress) - startX()

    /**
     * Together with controlX these give the thumb and track geometry in view pixels: thumb top,
     * and the inset left and right ends of the track.
     */
    override val controlTop: Int get() = thumbTop
    override val controlLeft: Int get() = barLeft
    override val controlRight: Int get() = barRight

    /**
     * Raising min also raises the stored default so it stays in range. Progress is not recomputed,
     * so the same thumb position now means a different value: progress 0.5 with min 0 and max 1
     * reads 0.5, and after min becomes 0.2 it reads 0.6.
     */
    var min: Float = 0.0f
        set(value) {
            field = value
            rawDefaultValue = rawDefaultValue.coerceAtLeast(value)
            invalidate()
        }

    // The stored value is replaced by updateThreshold() when enableFullDuplex changes.
    private var thresholdValue: Float = 0.015f
    /**
     * Measured in progress units, a fraction of the track length, not in min..max units: 0.015
     * snaps within 1.5% of the track on either side of a mark.
     */
    var threshold: Float
        get() = thresholdValue
        set(value) {
            thresholdValue = value
            invalidate()
        }

    /**
     * Lowering max pulls the stored default down: default 0.8 with max set to 0.5 becomes 0.5.
     * Nothing checks max against min here.
     */
    var max: Float = 1.0f
        set(value) {
            field = value
            rawDefaultValue = rawDefaultValue.coerceAtMost(value)
            invalidate()
        }

    // min/max clamp this directly, without the range check of the setter.
    private var rawDefaultValue: Float = 0.0f
    /**
     * The setter uses coerceIn, which throws IllegalArgumentException when min is greater than
     * max.
     */
    var defaultValue: Float
        get() = rawDefaultValue
        set(value) {
            rawDefaultValue = value.coerceIn(min, max)
            invalidate()
        }
    /**
     * Mark positions in min..max units, converted to progress for snapping and drawing. When the
     * list is empty, defaultValue acts as the only mark.
     */
    private var marks: List<Number> = emptyList()

    protected val thumbPaint: Paint
    /**
     * The radius sets the track inset and the wrap height in onMeasure, so a relayout is requested
     * rather than only a redraw.
     */
    var thumbRadius: Float = defaultThumbRadius
        set(value) {
            field = value
            requestLayout()
        }

    protected val defaultMarkPaint: Paint
    /**
     * Requests layout on change, like thumbRadius.
     */
    var defaultMarkRadius: Float = defaultMarkRadius2
        set(value) {
            field = value
            requestLayout()
        }

    protected val barPaint: Paint
    protected val barOnPaint: Paint
    protected val barOffPaint: Paint

    /**
     * FloatRange is only a lint hint and the setter does not clamp. Touch input stays in 0..1
     * because xToProgress clamps, but setProgressByValue can store values outside that range.
     */
    var progress: Float = 0.0f
        set(@FloatRange(from = 0.0, to = 1.0) value) {
            field = value
            invalidate()
        }

    /**
     * When null, levelText falls back to the default formatter below.
     */
    private var levelTextListener: LevelTextFormatter? = null
    private val defaultLevelTextFormatter = LevelTextFormatter { formatLevelText(it) }

    /**
     * Formatted again on every read, so it always matches the current progress and mode.
     */
    override val levelText: String
        get() = (levelTextListener ?: defaultLevelTextFormatter).format(this)

    /**
     * Integer arithmetic: the vertical centre of the padded area minus the thumb radius,
     * truncated.
     */
    val thumbTop: Int
        get() = paddingTop + (height - paddingTop - paddingBottom) / 2 - thumbRadius.toInt()

    val barWidth: Int
        get() = barRight - barLeft

    /**
     * Truncated to Int and based on width, whereas startX() uses the same inset as a Float.
     */
    val barLeft: Int
        get() = (paddingLeft + thumbRadius + shadowRadius).toInt()

    /**
     * Based on width; endX() computes the same inset from measuredWidth.
     */
    val barRight: Int
        get() = (width - paddingRight - thumbRadius - shadowRadius).toInt()

    var showDefaultMark: Boolean = true
        set(isShow) {
            field = isShow
            invalidate()
        }

    /**
     * Switching mode overwrites the threshold with the mode's built-in value, discarding any
     * custom threshold, and changes the track drawing and the level text range.
     */
    var enableFullDuplex: Boolean = false
        set(enable) {
            field = enable
            updateThreshold()
            invalidate()
        }

    /**
     * Vibration is checked only inside the magnet branch, so enableVibrate has no effect while
     * enableMagnet is false.
     */
    var enableMagnet: Boolean = true
    var enableVibrate: Boolean = true
    var vibrateDuration: Long = 40L

    /**
     * The getter reads barPaint alone. The setter keeps all three track paints the same thickness.
     */
    var barThickness: Float
        get() = barPaint.strokeWidth
        set(thickness) {
            barPaint.strokeWidth = thickness
            barOnPaint.strokeWidth = thickness
            barOffPaint.strokeWidth = thickness
            invalidate()
        }

    @get:ColorInt
    val defaultMarkColor: Int
        get() = defaultMarkPaint.color

    @get:ColorInt
    val barOffColor: Int
        get() = barOffPaint.color

    @get:ColorInt
    val barOnColor: Int
        get() = barOnPaint.color

    @get:ColorInt
    val thumbColor: Int
        get() = thumbPaint.color

    /**
     * Example: min 10, max 20 and progress 0.25 give 10 + 0.25 × 10 = 12.5.
     */
    val value: Float
        get() = progressToValue(progress)

    /**
     * The paints are built before the attribute reads below, because the color, radius and shadow
     * setters those reads call write straight into the paints.
     */
    init {
        thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = whiteColor
            setShadowLayer(shadowRadius, 0f, 0f, shadowColor)
        }

        defaultMarkPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = whiteColor
            setShadowLayer(shadowRadius, 0f, 0f, shadowColor)
        }

        barPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            strokeWidth = defaultBarThickness
            setShadowLayer(shadowRadius, 0f, 0f, shadowColor)
        }

        barOnPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            strokeWidth = defaultBarThickness
            color = whiteColor
        }

        barOffPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            strokeWidth = defaultBarThickness
            color = ColorUtils.setAlphaComponent(whiteColor, 102)
        }

        // The TypedArray must be recycled after use, and the finally block does this even when a
        // read or setter throws.
        val typedArray = context.obtainStyledAttributes2(
            attributeSet,
            R.styleable.VCSeekBar,
            defStyleAttr,
            defStyleRes
        )
        try {
            readLevelTextAttributes(typedArray)
            // The shadow radius and color are assigned before setShowShadow so the shadow layers
            // use the styled values instead of the ones given when the paints were built.
            shadowRadius = typedArray.getDimension(R.styleable.VCSeekBar_vcSeekBarShadowRadius, defaultShadowRadius)
            shadowColor = typedArray.getColor(R.styleable.VCSeekBar_vcSeekBarShadowColor, defaultShadowColor)
            setShowShadow(typedArray.getBoolean(R.styleable.VCSeekBar_vcSeekBarShowShadow, true))
            setThumbColor(typedArray.getColor(R.styleable.VCSeekBar_vcSeekBarThumbColor, whiteColor))
            thumbRadius = typedArray.getDimension(R.styleable.VCSeekBar_vcSeekBarThumbRadius, defaultThumbRadius)
            setDefaultMarkColor(typedArray.getColor(R.styleable.VCSeekBar_vcSeekBarDefaultMarkColor, whiteColor))
            defaultMarkRadius = typedArray.getDimension(R.styleable.VCSeekBar_vcSeekBarDefaultMarkRadius, defaultMarkRadius2)
            showDefaultMark = typedArray.getBoolean(R.styleable.VCSeekBar_vcSeekBarShowDefaultMark, true)
            setBarOnColor(typedArray.getColor(R.styleable.VCSeekBar_vcSeekBarBarOnColor, whiteColor))
            setBarOffColor(
                typedArray.getColor(
                    R.styleable.VCSeekBar_vcSeekBarBarOffColor,
                    ColorUtils.setAlphaComponent(whiteColor, 102)
                )
            )
            barThickness = typedArray.getDimension(R.styleable.VCSeekBar_vcSeekBarBarThickness, defaultBarThickness)

            enableVibrate = typedArray.getBoolean(R.styleable.VCSeekBar_vcSeekBarEnableVibrate, true)
            vibrateDuration = typedArray.getInt(R.styleable.VCSeekBar_vcSeekBarVibrateDuration, 40).toLong()
            enableMagnet = typedArray.getBoolean(R.styleable.VCSeekBar_vcSeekBarEnableMagnet, true)
            threshold = typedArray.getFloat(R.styleable.VCSeekBar_vcSeekBarThreshold, .015f)
            // Order matters: min, then max, then defaultValue. The default is clamped against the
            // final range, and a styled min above max makes the defaultValue setter throw.
            min = typedArray.getFloat(R.styleable.VCSeekBar_vcSeekBarMin, 0f)
            max = typedArray.getFloat(R.styleable.VCSeekBar_vcSeekBarMax, 1f)
            defaultValue = typedArray.getFloat(R.styleable.VCSeekBar_vcSeekBarDefaultValue, 0f)

            // Starting progress comes from the clamped default, so the thumb starts on the default
            // mark.
            setProgressByValue(defaultValue)
        } finally {
            typedArray.recycle()
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // touch
    ///////////////////////////////////////////////////////////////////////////

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // While disabled, the event is declined so it passes to the parent. The listener's pointer
        // state is left as it was.
        if (!isEnabled) return false

        return touchListener.onTouch(this, event)
    }

    /**
     * Keeps the tracked pointer and the last emitted progress across events and across gestures.
     */
    private val touchListener = object : View.OnTouchListener {

        private val noPointerId = -1
        private var activePointerId = noPointerId
        private var lastProgress: Float = 0f

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            // Events belonging to any other finger are declined before they can move the thumb.
            if (!isActivePointer(event)) return false

            // event.action keeps the pointer index bits, so secondary pointer down and up events
            // match no branch here. Accepted ones still trigger a redraw and are consumed.
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // Stops a scrolling parent from taking over the drag.
                    parent.requestDisallowInterceptTouchEvent(true)
                    if (showLevelText) levelTextView.show(showFadeInTextAnimation)
                }
                MotionEvent.ACTION_MOVE -> {
                    // Only the thumb value changes while dragging. Nothing is dispatched to a
                    // change listener from here.
                    progress = computeProgress(event)
                }
                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> {
                    // DOWN does not set progress, so a tap without movement moves the thumb only
                    // when the finger lifts.
                    progress = computeProgress(event)
                    parent.requestDisallowInterceptTouchEvent(false)
                    // Clearing the id lets the next gesture adopt whichever finger touches first.
                    activePointerId = noPointerId
                    if (showLevelText) levelTextView.showWithAutoHide(showFadeInTextAnimation)
                }
            }
            invalidate()
            return true
        }

        // Example: threshold 0.015 and a default mark at progress 0.5. A touch at 0.51 snaps to
        // 0.5 and vibrates only if lastProgress was not already 0.5, so dragging inside the zone
        // buzzes once. lastProgress survives between gestures, so starting the next drag inside
        // the same zone does not buzz.
        private fun computeProgress(event: MotionEvent): Float {
            var newProgress: Float = xToProgress(event.x)
            if (enableMagnet) {
                val magnetProgress = snapToMark(newProgress)
                if (magnetProgress != newProgress) {
                    if (enableVibrate) {
                        if (lastProgress != magnetProgress) {
                            VibrationHelper.vibrate(context, vibrateDuration)
                        }
                    }
                    newProgress = magnetProgress
                }
            }
            lastProgress = newProgress
            return newProgress
        }

        // The first mark in list order whose band contains the value wins, not the nearest one.
        // Both band edges are inclusive.
        private fun snapToMark(value: Float): Float {
            if (marks.isNotEmpty()) {
                marks.forEach {
                    val snapProgress = valueToProgress(it.toFloat())
                    if (value <= snapProgress + threshold && snapProgress - threshold <= value) {
                        return snapProgress
                    }
                }
            } else {
                val snapProgress = valueToProgress(defaultValue)
                if (value <= snapProgress + threshold && snapProgress - threshold <= value) {
                    return snapProgress
                }
            }

            return value
        }

        // The first pointer id seen after a reset becomes the active one, and events from other
        // ids are rejected until the next final UP or CANCEL.
        private fun isActivePointer(event: MotionEvent): Boolean {
            // The final UP or CANCEL is always taken, whichever finger lifts last.
            if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) return true
            // For ACTION_MOVE, actionIndex is 0, so this reads the id of the event's first
            // pointer.
            val pointerId = event.getPointerId(event.actionIndex)
            if (activePointerId == noPointerId) {
                // Handles multiple-finger touch.
                activePointerId = pointerId
            }

            return activePointerId == pointerId
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // measure
    ///////////////////////////////////////////////////////////////////////////

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Width is the spec size in every mode. Height is the spec size only for EXACTLY.
        // Otherwise it wraps the thumb and shadow: radius 9.5dp and shadow 2dp with no padding
        // give 23dp.
        val desiredWidth = MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val desiredHeight = MeasureSpec.getSize(heightMeasureSpec)
        val finalHeight = if (heightMode == MeasureSpec.EXACTLY) {
            desiredHeight
        } else {
            (thumbRadius * 2f + shadowRadius * 2f + paddingTop + paddingBottom).toInt()
        }
        setMeasuredDimension(desiredWidth, finalHeight)
    }

    ///////////////////////////////////////////////////////////////////////////
    // draw
    ///////////////////////////////////////////////////////////////////////////

    override fun onDraw(canvas: Canvas) {
        // Saving first lets one restoreToCount undo both the optional alpha layer and any other
        // saves.
        val saveCount = canvas.save()

        if (!isEnabled) {
            // A disabled slider draws everything through one layer with a fixed alpha, dimming
            // track, marks and thumb together.
            canvas.saveLayerAlpha(0f, 0f, width.toFloat(), height.toFloat(), 77)
        }

        val startX = startX()
        val endX = endX()
        val progressX = progressToX(progress)
        val centerY = centerY()

        /* draw a line */
        drawTrack(canvas, startX, endX, progressX, centerY)

        /* draw dots */
        if (showDefaultMark) {
            drawDefaultMarks(canvas, startX, endX, centerY)
        }

        /* draw thumb */
        drawThumb(canvas, progressX, centerY)

        canvas.restoreToCount(saveCount)
    }

    protected open fun drawTrack(
        canvas: Canvas, startX: Float, endX: Float, progressX: Float, centerY: Float
    ) {

        // clipOutRect needs API level 26. Excluding the bar strip leaves only barPaint's shadow
        // visible around the track, and the on and off lines are then drawn unclipped on top.
        canvas.save()
        canvas.clipOutRect(
            startX, centerY - barPaint.strokeWidth / 2, endX, centerY + barPaint.strokeWidth / 2
        )
        canvas.drawLine(startX, centerY, endX, centerY, barPaint)
        canvas.restore()

        // In full duplex the off line spans the whole track and the on line runs from the centre
        // to the thumb on either side: progress 0.25 fills from the middle leftward to the quarter
        // point.
        if (enableFullDuplex) {
            canvas.drawLine(startX, centerY, endX, centerY, barOffPaint)
            canvas.drawLine((endX + startX) / 2f, centerY, progressX, centerY, barOnPaint)
        } else {
            canvas.drawLine(progressX, centerY, endX, centerY, barOffPaint)
            canvas.drawLine(startX, centerY, progressX, centerY, barOnPaint)
        }
    }

    /**
     * Each mark's x is its progress scaled across startX..endX. The single default mark uses the
     * same formula written inline.
     */
    protected open fun drawDefaultMarks(canvas: Canvas, startX: Float, endX: Float, centerY: Float) {
        if (marks.isNotEmpty()) {
            marks.forEach {
                canvas.drawCircle(
                    (endX - startX) * valueToProgress(it.toFloat()) + startX,
                    centerY,
                    defaultMarkRadius,
                    defaultMarkPaint
                )
            }
        } else {
            canvas.drawCircle(
                (defaultValue - min) / (max - min) * (endX - startX) + startX,
                centerY,
                defaultMarkRadius,
                defaultMarkPaint
            )
        }
    }

    /**
     * Drawn last so the thumb covers the track and any mark beneath it.
     */
    protected open fun drawThumb(canvas: Canvas, progressX: Float, centerY: Float) {
        canvas.drawCircle(progressX, centerY, thumbRadius, thumbPaint)
    }

    ///////////////////////////////////////////////////////////////////////////
    // converting
    ///////////////////////////////////////////////////////////////////////////

    private fun progressToX(progress: Float): Float {
        val startX = startX()
        val endX = endX()
        return progress * (endX - startX) + startX
    }

    /**
     * Linear map from progress to value, not clamped.
     */
    private fun progressToValue(progress: Float): Float {
        val min = min
        val max = max
        return progress * (max - min) + min
    }

    /**
     * Integer pixel math, with touches past either end clamped to 0 or 1. Example: no padding,
     * inset 11px, width 222: the ends are 11 and 211, so x = 111 gives 100 / 200 = 0.5. If both
     * ends coincide, 0 / 0 gives NaN.
     */
    private fun xToProgress(posX: Float): Float {
        val padding = (thumbRadius + shadowRadius).toInt()
        val startX = paddingLeft + padding
        val endX = width - padding - paddingRight
        val coerce = posX.toInt().coerceIn(startX, endX)
        return (coerce - startX).toFloat() / (endX - startX).toFloat()
    }

    /**
     * Not clamped: min 10, max 20 and value 25 give 1.5. With max equal to min, float division by
     * zero gives NaN or an infinity.
     */
    private fun valueToProgress(value: Float): Float {
        val min = min
        val max = max
        return (value - min) / (max - min)
    }

    ///////////////////////////////////////////////////////////////////////////
    // public methods
    ///////////////////////////////////////////////////////////////////////////

    /**
     * sets a seekBar color
     */
    fun setColor(@ColorInt color: Int) {
        // Replaces every individual color set earlier. The off track gets the same color at a
        // fixed alpha.
        thumbPaint.color = color
        defaultMarkPaint.color = color
        barOnPaint.color = color
        barOffPaint.color = ColorUtils.setAlphaComponent(color, 102)
        invalidate()
    }

    fun setColor(color: UIColor) {
        setColor(color.asColor(context))
    }

    fun setColorRes(@ColorRes id: Int) {
        setColor(ContextCompat.getColor(context, id))
    }

    /**
     * sets a seekBar thumb color
     */
    fun setThumbColor(@ColorInt color: Int) {
        thumbPaint.color = color
        invalidate()
    }

    fun setThumbColor(color: UIColor) {
        setThumbColor(color.asColor(context))
    }

    fun setThumbColorRes(@ColorRes id: Int) {
        setThumbColor(ContextCompat.getColor(context, id))
    }

    /**
     * sets a seekBar default mark color
     */
    fun setDefaultMarkColor(@ColorInt color: Int) {
        defaultMarkPaint.color = color
        invalidate()
    }

    fun setDefaultMarkColor(color: UIColor) {
        setDefaultMarkColor(color.asColor(context))
    }

    fun setDefaultMarkColorRes(@ColorRes id: Int) {
        setDefaultMarkColor(ContextCompat.getColor(context, id))
    }

    /**
     * sets a seekBar off color(line)
     */
    fun setBarOffColor(@ColorInt color: Int) {
        barOffPaint.color = color
        invalidate()
    }

    fun setBarOffColor(color: UIColor) {
        setBarOffColor(color.asColor(context))
    }

    fun setBarOffColorRes(@ColorRes id: Int) {
        setBarOffColor(ContextCompat.getColor(context, id))
    }

    /**
     * sets a seekBar on color(line)
     */
    fun setBarOnColor(@ColorInt color: Int) {
        barOnPaint.color = color
        invalidate()
    }

    fun setBarOnColor(color: UIColor) {
        setBarOnColor(color.asColor(context))
    }

    fun setBarOnColorRes(@ColorRes id: Int) {
        setBarOnColor(ContextCompat.getColor(context, id))
    }

    /**
     * sets a seekBar progress by a value between min and max
     */
    fun setProgressByValue(value: Float) {
        // Values outside min..max produce progress outside 0..1, which then draws the thumb beyond
        // the track ends.
        progress = valueToProgress(value)
        invalidate()
    }

    /**
     * Toggles a shadow of a seekbar
     */
    override fun setShowShadow(isShow: Boolean) {
        // Applies the current shadowRadius and shadowColor, so after changing those this must be
        // called again for the paints to pick them up.
        if (isShow) {
            thumbPaint.setShadowLayer(shadowRadius, 0f, 0f, shadowColor)
            defaultMarkPaint.setShadowLayer(shadowRadius, 0f, 0f, shadowColor)
            barPaint.setShadowLayer(shadowRadius, 0f, 0f, shadowColor)
        } else {
            thumbPaint.clearShadowLayer()
            defaultMarkPaint.clearShadowLayer()
            barPaint.clearShadowLayer()
        }
        super.setShowShadow(isShow)
    }

    fun setOnChangeListener(listener: OnSeekChangeListener?) {
    }

    fun setOnTouchWhenDisabledListener(listener: OnTouchWhenDisabledListener?) {
    }

    /**
     * Passing null restores the default percentage formatter.
     */
    fun setOnLevelTextListener(listener: LevelTextFormatter?) {
        levelTextListener = listener
    }

    fun setOnTouchInterceptListener(listener: OnTouchInterceptListener?) {
    }

    ///////////////////////////////////////////////////////////////////////////
    // helpers
    ///////////////////////////////////////////////////////////////////////////

    protected fun startX(): Float {
        // Left end of the track: padding plus thumb radius plus shadow radius, so neither the
        // thumb nor its shadow is clipped at the edge.
        return paddingLeft + thumbRadius + shadowRadius
    }

    /**
     * Uses measuredWidth, so it is only meaningful after measurement.
     */
    protected fun endX(): Float {
        return measuredWidth - paddingRight - thumbRadius - shadowRadius
    }

    /**
     * Centre of the area inside vertical padding, shared by track, marks and thumb.
     */
    protected fun centerY(): Float {
        return (measuredHeight - paddingTop - paddingBottom) / 2.0f + paddingTop
    }

    private fun updateThreshold() {
        // Full duplex uses half the normal band, because its level text spans -100..100 over the
        // same track length.
        thresholdValue = if (enableFullDuplex) 0.0075f else 0.015f
    }

    /**
     * Normal mode shows progress × 100. Full duplex maps 0..1 to -1..1 first: progress 0.25 gives
     * (0.25 − 0.5) × 2 = −0.5, shown as −50.
     */
    private fun formatLevelText(seekBar: VCSeekBar): String {
        val level = when (seekBar.enableFullDuplex) {
            true -> (seekBar.progress - 0.5f) * 2
            false -> seekBar.progress
        }
        return (level * 100).roundValue().toString()
    }

    /**
     * Called first inside the init try block, so the level text view is configured before any
     * other attribute is read.
     */
    private fun readLevelTextAttributes(typedArray: TypedArray) {
        showLevelText = typedArray.getBoolean(R.styleable.VCSeekBar_vcSeekBarShowLevelText, true)
        showFadeInTextAnimation =
            typedArray.getBoolean(R.styleable.VCSeekBar_vcSeekBarShowFadeInTextAnimation, false)
        val levelTextMargin = typedArray.getDimension(
            R.styleable.VCSeekBar_vcSeekBarLevelTextMargin,
            defaultLevelTextMargin
        )
        val levelTextColor = typedArray.getColor(
            R.styleable.VCSeekBar_vcSeekBarLevelTextColor,
            defaultLevelTextColor
        )
        val levelTextSize = typedArray.getDimension(
            R.styleable.VCSeekBar_vcSeekBarLevelTextSize,
            defaultLevelTextSize
        )
        val levelTextBGColor = typedArray.getColor(
            R.styleable.VCSeekBar_vcSeekBarLevelTextBackgroundColor,
            defaultLevelTextBackgroundColor
        )
        val levelTextBgRadius = typedArray.getDimension(
            R.styleable.VCSeekBar_vcSeekBarLevelTextBackgroundRadius,
            defaultLevelTextBackgroundRadius
        )
        val levelTextShowBackground = typedArray.getBoolean(
            R.styleable.VCSeekBar_vcSeekBarLevelTextShowBackground,
            true
        )
        val levelTextFontWeight = typedArray.getInt(
            R.styleable.VCSeekBar_vcSeekBarLevelTextFontWeight,
            UIFontWeight.Regular.weight
        )
        val levelTextHideDelayTime = typedArray.getInt(
            R.styleable.VCSeekBar_vcSeekBarLevelTextHideDelay,
            500
        )

        levelTextView.setLevelTextMargin(levelTextMargin.roundValue())
        levelTextView.setLevelTextColor(levelTextColor)
        levelTextView.setLevelTextSize(levelTextSize)
        levelTextView.setLevelTextBGColor(levelTextBGColor)
        levelTextView.setLevelTextBgRadius(levelTextBgRadius)
        levelTextView.setShowBackground(levelTextShowBackground)
        levelTextView.setLevelTextFontWeight(UIFontWeight.fromWeight(levelTextFontWeight))
        levelTextView.setHideDelayTime(levelTextHideDelayTime.toLong())
    }

    /**
     * Pixel sizes are computed once, when the companion is first initialised.
     */
    companion object {
        private val whiteColor = Color.parseColor("#FFFFFF")
        private val defaultShadowRadius = DensityUtils2.dpToPx(2.0f)
        private val defaultShadowColor = Color.parseColor("#4D000000")
        private val defaultThumbRadius = DensityUtils2.dpToPx(9.5f)
        private val defaultMarkRadius2 = DensityUtils2.dpToPx(2.25f)
        private val defaultBarThickness = DensityUtils2.dpToPx(2.0f)
        private val defaultLevelTextSize = DensityUtils2.dpToPx(13.0f)
        private val defaultLevelTextBackgroundColor = Color.parseColor("#FFFFFF")
        private val defaultLevelTextColor = Color.parseColor("#222222")
        private val defaultLevelTextBackgroundRadius = DensityUtils2.dpToPx(21.0f)
        private val defaultLevelTextMargin = DensityUtils2.dpToPx(10.0f)
    }

    /**
     * Declared as a fun interface so a lambda can serve as the formatter, as
     * defaultLevelTextFormatter does.
     */
    fun interface LevelTextFormatter {
        fun format(seekBar: VCSeekBar): String
    }
}
