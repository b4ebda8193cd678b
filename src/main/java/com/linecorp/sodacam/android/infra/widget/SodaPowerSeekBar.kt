/*
 * Draws a horizontal seek bar: a thin rounded track, a filled progress segment, an optional marker
 * at the default value, a round thumb and a short-lived level label above the thumb. Progress is
 * an Int clamped to [minValue, max], and updatePercent turns it into the 0..1 percent that
 * layoutThumb uses on each onDraw to place the thumb and the progress segment. Touch moves, the
 * property setters and snowValue all pass through applyProgress, which clamps, snaps to the
 * default and notifies the listener only on change. A main-thread Handler hides the label one
 * second after the latest show. SeekBarType picks colors and sizes in applyTypeStyle, while
 * OffsetType picks a range that starts at zero or one centered on zero.
 */
package com.linecorp.sodacam.android.infra.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.core.content.ContextCompat

import com.fendezo.soda.android.R

import kotlin.math.abs
import kotlin.math.roundToInt

import unnamed.DensityUtils
import unnamed.DisplayUtils

class SodaPowerSeekBar : View {

    // paints and rects
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val levelTextPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * trackRect keeps exact track bounds for all position math; backgroundRect covers the same
     * area rounded out to whole pixels and is the one drawn.
     */
    private val trackRect = RectF()
    private val progressRect = RectF()
    private val thumbRect = RectF()
    /**
     * Integer bounds of the default-value marker drawable, refilled on each layoutThumb.
     */
    private val dotBounds = Rect()
    private val backgroundRect = RectF()

    // values
    var max = 100
        private set
    /**
     * applyProgress clamps this to [minValue, max] before any snap to the default; max changes
     * only through setOffsetType.
     */
    private var progress = 0
    private var minValue = 0
    private var defaultValue = 0.0F // default progress / 100
    var percentTextRange: Pair<Int, Int> = 0 to 100
    /**
     * levelTextVisible is the short-lived flag the hide timer clears, showLevelText is the
     * caller's switch, and the label is drawn only when both are true.
     */
    private var levelTextVisible = false
    private var showLevelText = true
    private var thumbRadius = 0f
    private var seekBarType = SeekBarType.WHITE
    private var offsetType = OffsetType.DEFAULT

    /**
     * Position of progress within [minValue, max] as 0..1, kept in step by updatePercent; for
     * -100..100 a progress of 50 gives 0.75.
     */
    var percent: Float = 0.0F
        private set

    private var strokeWidth = 0F
    private var cornerRadius = 0F
    private var dotDrawable: Drawable? = null
    private var dotHidden = false
    private var gradientStart: Int? = null
    private var gradientEnd: Int? = null
    private var listener: OnSeekBarChangeListener? = null
    private var levelTextGenerator: OnLevelTextGenerator? = null
    /**
     * Built from gradientStart and gradientEnd once a width is known; null until both colors are
     * set.
     */
    private var gradientShader: Shader? = null
    private var percentRangeSet = false

    /**
     * Tied to the main looper, so the delayed hide runs on the UI thread that owns the view state.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val hideRunnable = Runnable { hideLevelText() }

    /**
     * Both constructors need an AttributeSet, and both apply the style of the initial WHITE type.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        applyTypeStyle()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        applyTypeStyle()
    }

    /**
     * The shared settings at the top run on every call, so switching from EP_WHITE, which turns
     * the stroke paint to FILL, to another type restores STROKE; each branch then sets track
     * thickness, thumb radius, marker drawable and colors.
     */
    private fun applyTypeStyle() {
        cornerRadius = DensityUtils.dpToPx(1.0F).toFloat()

        strokePaint.style = Paint.Style.STROKE
        fillPaint.style = Paint.Style.FILL
        progressPaint.style = Paint.Style.FILL
        levelTextPaint.textSize = DensityUtils.dpToPx(12.0F).toFloat()
        levelTextPaint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        levelTextPaint.textAlign = Paint.Align.CENTER
        when (seekBarType) {
            SeekBarType.WHITE -> {
                strokeWidth = DensityUtils.dpToPx(2.0F).toFloat()

                dotDrawable = ContextCompat.getDrawable(context, R.drawable.controller_dot_china_white)
                dotPaint.color = Color.WHITE
                dotPaint.setShadowLayer(2.0F, 0F, 0F, Color.parseColor("#59000000"))

                strokePaint.color = Color.parseColor("#80000000")
                fillPaint.color = Color.parseColor("#4cffffff")
                progressPaint.color = ContextCompat.getColor(context, R.color.white)
                levelTextPaint.color = ContextCompat.getColor(context, R.color.white)
                thumbRadius = DensityUtils.dpToPx(9.0F).toFloat()
            }
            SeekBarType.EP_WHITE -> {
                strokeWidth = DisplayUtils.dpToPixelsInt(2).toFloat()

                dotDrawable = ContextCompat.getDrawable(context, R.drawable.controller_dot_china_white)
                dotPaint.color = Color.WHITE
                dotPaint.setShadowLayer(2.0F, 0F, 0F, Color.parseColor("#59000000"))

                // EP_WHITE draws the stroke paint as a filled bar and makes the fill paint
                // transparent, so the track shows as one solid strip.
                strokePaint.style = Paint.Style.FILL
                strokePaint.color = Color.parseColor("#CCFFFFFF")
                strokePaint.setShadowLayer(1F, 0F, 0F, Color.parseColor("#59000000"))
                fillPaint.color = Color.parseColor("#00ffffff")
                progressPaint.color = ContextCompat.getColor(context, R.color.white)
                levelTextPaint.color = ContextCompat.getColor(context, R.color.white)
                thumbRadius = DensityUtils.dpToPx(9.0F).toFloat()
            }
            SeekBarType.EDIT -> {
                strokeWidth = DensityUtils.dpToPx(1.0F).toFloat()

                thumbRadius = DensityUtils.dpToPx(9.0F).toFloat()
                dotDrawable = ContextCompat.getDrawable(context, R.drawable.controller_dot_edit)
                dotPaint.color = Color.parseColor("#FF4C4C4C")
                dotPaint.setShadowLayer(0F, 0F, 0F, Color.TRANSPARENT)

                strokePaint.color  = Color.parseColor("#19666666")
                fillPaint.color = Color.parseColor("#19666666")
                progressPaint.color = Color.parseColor("#1e1e1e")
                levelTextPaint.color = Color.parseColor("#1e1e1e")
            }

            SeekBarType.VIDEO -> {
                strokeWidth = DensityUtils.dpToPx(1.0F).toFloat()

                thumbRadius = DensityUtils.dpToPx(7.0F).toFloat()
                // The VIDEO types have no default-value marker, so layoutThumb and onDraw skip it.
                dotDrawable = null
                dotPaint.color = Color.parseColor("#FF4C4C4C")
                dotPaint.setShadowLayer(0F, 0F, 0F, Color.TRANSPARENT)

                strokePaint.color  = Color.parseColor("#194c4c4c")
                fillPaint.color = Color.parseColor("#194c4c4c")
                progressPaint.color = Color.parseColor("#4c4c4c")
                levelTextPaint.color = Color.parseColor("#4c4c4c")
            }

            SeekBarType.VIDEO_WHITE -> {
                strokeWidth = DensityUtils.dpToPx(2.0F).toFloat()
                thumbRadius = DensityUtils.dpToPx(7.0F).toFloat()
                dotDrawable = null
                dotPaint.color = Color.WHITE
                dotPaint.setShadowLayer(2F, 0F, 0F, Color.parseColor("#59000000"))
                strokePaint.color  = Color.parseColor("#4cfffcfc")
                fillPaint.color = Color.parseColor("#4cfffcfc")
                progressPaint.color = Color.parseColor("#fffcfc")
            }

            SeekBarType.WHITE_TEXT_SHADOW -> {
                strokeWidth = DensityUtils.dpToPx(2.0F).toFloat()
                dotDrawable = ContextCompat.getDrawable(context, R.drawable.controller_dot_china_white)
                dotPaint.color = Color.WHITE
                dotPaint.setShadowLayer(2F, 0F, 0F, Color.parseColor("#59000000"))
                strokePaint.color = Color.parseColor("#80000000")
                fillPaint.color = Color.parseColor("#4cffffff")
                progressPaint.color = ContextCompat.getColor(context, R.color.white)
                levelTextPaint.setShadowLayer(2F, 0F, 0F, Color.parseColor("#59000000"))
                levelTextPaint.color = ContextCompat.getColor(context, R.color.white)
                thumbRadius = DensityUtils.dpToPx(9.0F).toFloat()
            }

            SeekBarType.SKIN_TONE -> {
                thumbRadius = DensityUtils.dpToPx(9.0F).toFloat()
                strokeWidth = DensityUtils.dpToPx(2.0F).toFloat()

                strokePaint.color  = Color.WHITE
                fillPaint.color = Color.WHITE
                // A transparent progress paint leaves only the white track and the thumb visible,
                // whatever the progress.
                progressPaint.color = Color.TRANSPARENT

                levelTextPaint.color = Color.parseColor("#4c4c4c")

                dotDrawable = null
                dotPaint.color = Color.WHITE
                dotPaint.setShadowLayer(2F, 0F, 0F, Color.parseColor("#59000000"))
            }
            else -> {
                // GRAY is the only type without its own branch, so it lands here.
                strokeWidth = DensityUtils.dpToPx(1.0F).toFloat()

                progressPaint.color = ContextCompat.getColor(context, R.color.soda_gray)
                levelTextPaint.color = ContextCompat.getColor(context, R.color.soda_gray)
                thumbRadius = DensityUtils.dpToPx(9.0F).toFloat()

                dotDrawable = ContextCompat.getDrawable(context, R.drawable.controller_dot_china)
                dotPaint.color = Color.parseColor("#FF7F7F7F")
                dotPaint.setShadowLayer(0F, 0F, 0F, Color.TRANSPARENT)

                strokePaint.color  = Color.parseColor("#19666666")
                fillPaint.color = Color.parseColor("#19666666")
                progressPaint.color = Color.parseColor("#7f7f7f")
                levelTextPaint.color = Color.parseColor("#7f7f7f")
            }
        }
    }

    /**
     * effective progress value.
     * [minValue, max]
     */
    var effectiveProgress: Int
        get() = progress
        set(value) {
            // Passed as not from the user; the listener fires only if the clamped or snapped value
            // differs from the old one.
            applyProgress(value, false)
        }

    /** Sets the effective progress (the AI hair screen's name). */
    fun setProgress(value: Int) {
        effectiveProgress = value
    }

    /** Sets the effective progress (the makeup screen calls the setter by name). */
    @JvmName("applyEffectiveProgress")
    fun setEffectiveProgress(value: Int) {
        effectiveProgress = value
    }

    /** Back to no progress (reset), before a new default is marked. */
    fun resetProgress() = reset()

    /** Moves the progress to the marked default (setDefaultValue), as a change not made by the user. */
    fun resetToDefault() {
        // A default of 0.35 gives progress 35, and applyProgress snaps to that same value.
        effectiveProgress = (defaultValue * 100).roundToInt()
    }

    /**
     * snow effect's value.
     */
    var snowValue: Float
        get() = toSnowValue(progress)
        set(value) {
            // Progress is assigned before applyProgress, so the listener is not called unless
            // clamping or snapping alters it. invalidate redraws the thumb at the new value.
            progress = snowValueToProgress(value)
            applyProgress(progress, false)
            invalidate()
        }

    /**
     * Marks the label visible and restarts the hide timer but does not redraw; applyProgress
     * redraws only when the value changed.
     */
    fun flashLevelText() {
        if (showLevelText) {
            levelTextVisible = true
            scheduleHide()
        }
    }


    /**
     * Unlike flashLevelText, this also turns showLevelText back on and redraws at once.
     */
    fun showLevelTextNow() {
        showLevelText = true
        levelTextVisible = true
        invalidate()
        scheduleHide()
    }

    fun setShowLevelText(showLevelText: Boolean) {
        this.showLevelText = showLevelText
        invalidate()
    }

    /**
     * Removing the pending runnable first keeps at most one hide queued, so each call restarts the
     * full 1000 ms delay.
     */
    private fun scheduleHide() {
        handler.removeCallbacks(hideRunnable)
        handler.postDelayed(hideRunnable, 1000)
    }

    private fun hideLevelText() {
        levelTextVisible = false
        invalidate()
    }

    @JvmName("applySnowValue")
    fun setSnowValue(value: Float) {
        snowValue = value
    }

    /** Shows the level text over the thumb for a moment (or hides it at once for false). */
    fun showProgressGuide(show: Boolean) {
        if (show) {
            levelTextVisible = true
            invalidate()
            scheduleHide()
        } else {
            hideLevelText(true)
        }
    }

    /** Hides the level text now, or after the usual delay when immediately is false. */
    fun hideLevelText(immediately: Boolean) {
        if (immediately) {
            handler.removeCallbacks(hideRunnable)
            hideLevelText()
        } else {
            scheduleHide()
        }
    }

    /**
     * Thumb, marker and progress geometry are recomputed on every draw from percent and
     * defaultValue; the order puts background, progress, marker, thumb and then the label on top.
     */
    override fun onDraw(canvas: Canvas) {
        layoutThumb()

        // draw background
        gradientShader?.let {
            // Once a gradient exists, both background paints use it in place of their plain
            // colors.
            strokePaint.shader = it
            fillPaint.shader = gradientShader
        }
        canvas.drawRoundRect(backgroundRect, cornerRadius, cornerRadius, strokePaint)
        canvas.drawRoundRect(backgroundRect, cornerRadius, cornerRadius, fillPaint)
        canvas.drawRoundRect(progressRect, cornerRadius, cornerRadius, progressPaint)

        dotDrawable?.run {
            if (!dotHidden) {
                draw(canvas)
            }
        }
        // The thumb is an oval filled with dotPaint, drawn even when the marker is hidden.
        canvas.drawOval(thumbRect, dotPaint)

        if (showLevelText && levelTextVisible) {
            val levelText = levelTextGenerator?.getLevelText(effectiveProgress) ?: effectiveProgress.toString()
            val textX = levelTextX(levelText)
            // The baseline sits 4 dp above the top of the thumb, because the thumb top is centerY
            // minus thumbRadius.
            canvas.drawText(levelText, 0, levelText.length, textX, thumbRect.centerY() - DensityUtils.dpToPx(4.0F) - thumbRadius, levelTextPaint)
        }
    }

    /**
     * Centers the label on the thumb unless it would cross a view edge, and then pins it to that
     * edge. f is how far the text sticks out past each side of the thumb: for text 40 px wide over
     * an 18 px thumb f is 11, so a thumb left of 5 gives 5 - 11 < 0 and the label is centered at
     * 20, starting at the left edge.
     */
    private fun levelTextX(levelText: String): Float {
        val measureText = levelTextPaint.measureText(levelText)
        val f = (measureText - thumbRect.width()) / 2
        return when {
            thumbRect.left - f < 0 -> measureText / 2
            thumbRect.right + f > this.width -> this.width - (measureText / 2)
            else -> {
                thumbRect.centerX()
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // The shader is built here, and by setLinearGradient once the view has a width, and spans
        // the full view width.
        val startColor = gradientStart
        val endColor = gradientEnd
        if (startColor != null && endColor != null) {
            val linearGradient =
                LinearGradient(0F, 0F, w.toFloat(), 0F, startColor, endColor, Shader.TileMode.CLAMP)

            gradientShader = linearGradient
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        // The track is laid out from the final size; only the background copy is rounded out,
        // while trackRect keeps exact values for the math.
        layoutTrack()
        roundOutRect(backgroundRect)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // disabled -> return false
        if (!isEnabled) return false

        // Returning true for every action keeps this view as the receiver of the whole gesture.
        // Only moves change the value, so a tap without movement starts and stops tracking but
        // leaves progress as it was.
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Stops the parent, such as a scrolling container, from taking over the drag.
                parent.requestDisallowInterceptTouchEvent(true)
                startTracking()
            }
            MotionEvent.ACTION_MOVE -> {
                handleTouchMove(event)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                stopTracking()
                parent.requestDisallowInterceptTouchEvent(false)
            }
        }

        return true
    }

    /**
     * In CENTER mode snow values run 0..2 around 1, while defaults are stored as progress/100, so
     * 1.5 becomes 0.5, a default progress of 50.
     */
    fun setDefaultSnowValue(value: Float) {
        setDefaultValue(if (offsetType == OffsetType.CENTER) value - 1.0F else value)
    }

    fun setDefaultValue(defaultFilterValue: Float) {
        this.defaultValue = defaultFilterValue
        // The marker moves on the next layout and draw; progress is not re-snapped or reported.
        requestLayout()
    }

    fun setDotHidden(hide: Boolean) {
        dotHidden = hide
        requestLayout()
    }

    /**
     * Before the view has a width only the colors are kept, and onSizeChanged builds the shader
     * later.
     */
    fun setLinearGradient(gradientStart: Int, gradientEnd: Int) {
        this.gradientStart = gradientStart
        this.gradientEnd = gradientEnd
        if (width > 0) {
            gradientShader =
                LinearGradient(0F, 0F, width.toFloat(), 0F, gradientStart, gradientEnd, Shader.TileMode.CLAMP)
            invalidate()
        }
    }

    fun setPercentRangeText(from: Int, to: Int) {
        percentRangeSet = true
        percentTextRange = from to to
    }

    /**
     * An equal type, min and max returns early, but a null min or max never equals the Int fields,
     * so calls that use the defaults always go on. Null bounds fall back to -100..100 for CENTER
     * and 0..100 otherwise. Progress is not clamped here, only percent is recomputed, and refresh
     * re-applies the range.
     */
    fun setOffsetType(offsetType: OffsetType, min: Int? = null, max: Int? = null) {
        if (this.offsetType == offsetType &&
            this.minValue == min &&
            this.max == max
        ) return

        this.offsetType = offsetType
        if (this.offsetType == OffsetType.CENTER) {
            this.max = max ?: 100
            this.minValue = min ?: -100
        } else {
            this.max = max ?: 100
            this.minValue = min ?: 0
        }

        updatePercent()
        invalidate()
    }

    fun setOnLevelTextGenerator(onLevelTextGenerator: OnLevelTextGenerator) {
        this.levelTextGenerator = onLevelTextGenerator
    }

    fun setOnSeekBarChangeListener(listener: OnSeekBarChangeListener?) {
        this.listener = listener
    }

    /** Re-applies the current progress within the current range, then redraws. */
    fun refresh() {
        applyProgress(progress, false)
        invalidate()
    }

    /** Reports the current progress to the listener again, as a change not made by the user. */
    fun refreshProgress() {
        // Fires even when nothing changed, unlike applyProgress.
        listener?.onProgressChanged(this, progress, false)
    }

    /**
     * The track is laid out at once with the current size, since strokeWidth and thumbRadius may
     * have changed.
     */
    fun setSeekbarType(seekbarType: SeekBarType) {
        this.seekBarType = seekbarType
        applyTypeStyle()
        layoutTrack()
        requestLayout()
    }

    /**
     * Each visibility change shows the label for the usual moment, subject to showLevelText.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        // When View Visibility state changed, Change the Text Visibility.
        flashLevelText()
        invalidate()
        scheduleHide()
    }

    /**
     * Insets the track by the thumb radius plus 2 dp on each side, so a thumb at either end stays
     * inside the view; the track is strokeWidth tall and vertically centered. For a width of 300,
     * a radius of 27 and 2 dp taken as 6 px, the track runs from 33 to 267.
     */
    private fun layoutTrack() {
        val top = height / 2.0F - strokeWidth / 2
        val left = thumbRadius + DensityUtils.dpToPx(2.0F)
        trackRect.set(left, top, width - left, top + strokeWidth)
        backgroundRect.set(left, top, width - left, top + strokeWidth)
    }

    private fun layoutThumb() {
        val percent = this.percent
        val diameter = thumbRadius * 2.0f
        // The thumb center lies at percent along the track, so its left edge is that point minus
        // the radius.
        val left = trackRect.left + trackRect.width() * percent - thumbRadius
        val center = (height - diameter) / 2
        thumbRect.set(left, center, left + diameter, center + diameter)

        dotDrawable?.run {
            if (!dotHidden) {
                // The marker uses the same mapping as updatePercent: a default of 0.5 with range
                // -100..100 gives (50 + 100) / 200 = 0.75 along the track.
                val dotPercent = (defaultValue * 100 - minValue) / (max - minValue)
                val left2 = trackRect.width() * dotPercent - intrinsicWidth / 2 + trackRect.left
                val top2 = (height - intrinsicHeight) / 2.0F
                dotBounds.set(
                    left2.roundToInt(),
                    top2.roundToInt(),
                    (left2 + intrinsicWidth).roundToInt(),
                    (top2 + intrinsicHeight).roundToInt()
                )
                setBounds(dotBounds)
            }
        }

        val top = trackRect.top
        val bottom = trackRect.bottom
        // Cleared first so no leftover rect is drawn. In CENTER mode the segment runs between the
        // thumb and the track middle on either side, so percent 0.25 fills from a quarter of the
        // track to half.
        progressRect.setEmpty()
        if (offsetType == OffsetType.CENTER) {
            if (percent < 0.5F) {
                val left3 = trackRect.left + percent * trackRect.width()
                progressRect.set(left3,
                    top,
                    trackRect.left + trackRect.width() * 0.5F,
                    bottom)
            } else {
                val left3 = trackRect.left + trackRect.width() * 0.5F
                progressRect.set(
                    left3,
                    top,
                    trackRect.left + this.percent * trackRect.width(),
                    bottom)
            }
        } else {
            val left = trackRect.left
            progressRect.set(
                left,
                top,
                this.percent * trackRect.width() + left,
                bottom)
        }
        roundOutRect(progressRect)
    }

    private fun handleTouchMove(event: MotionEvent) {
        flashLevelText()

        // Maps the touch x to a fraction of the track and then into the range; an x past either
        // end gives a fraction below 0 or above 1, which applyProgress clamps. With track left 20,
        // width 200 and x 120 the fraction is 0.5, which is 50 for 0..100 or 0 for -100..100.
        val px = (event.x - trackRect.left) / trackRect.width()
        val value = (px * (max - minValue) + minValue).roundToInt()
        // listener callback
        applyProgress(value, true)
    }

    /**
     * The snap test uses the incoming value: with a default of 0.5, the values 49, 50 and 51 all
     * end at 50, since each is less than 2 away. The label is flashed on every call, while the
     * redraw and the listener happen only when progress changed.
     */
    private fun applyProgress(value: Int, fromUser: Boolean) {
        val lastProgress = progress
        progress = value.coerceIn(minValue, max)

        // snap to the default value when close to it
        if (abs(defaultValue * 100 - value) < 2) {
            progress = (defaultValue * 100).roundToInt()
        }
        updatePercent()
        flashLevelText()

        if (lastProgress != progress) {
            listener?.onProgressChanged(this, progress, fromUser)
            invalidate()
        }
    }

    private fun updatePercent() {
        // An empty range yields 0 rather than a non-finite result.
        if (max - minValue == 0) {
            percent = 0.0F
        } else {
            percent = (this.progress - minValue) / (max - minValue).toFloat() // 0~1
        }
    }

    /**
     * Flashes the label and tells the listener a drag has begun; stopTracking is its pair on
     * release or cancel.
     */
    fun startTracking() {
        flashLevelText()
        listener?.onStartTrackingTouch(this)
    }

    fun stopTracking() {
        listener?.onStopTrackingTouch(this)
        // This only restarts the hide timer, so the label stays up one more second after release.
        if (showLevelText) {
            scheduleHide()
        }
    }

    /**
     * The snow value is progress/100 for DEFAULT and is shifted by 1 for CENTER, so progress -30
     * gives 0.7.
     */
    private fun toSnowValue(progress: Int) = when(offsetType) {
        OffsetType.DEFAULT -> {
            progress / 100F
        }
        OffsetType.CENTER -> {
            1 + progress / 100F // [-100, 100] -> [0, 2]
        }
    }

    /**
     * The inverse of toSnowValue, rounded to the nearest step, so 1.254 in CENTER gives 25.
     */
    private fun snowValueToProgress(snowValue: Float) = when(offsetType) {
        OffsetType.DEFAULT -> {
            (snowValue * 100).roundToInt()
        }
        OffsetType.CENTER -> {
            ((snowValue - 1.0f) * 100).roundToInt() // [0, 2] -> [-100, 100]
        }
    }

    /**
     * Expands the rect outward to whole pixels, with floor for left and top and ceiling for right
     * and bottom, and stores it back.
     */
    private fun roundOutRect(rectF: RectF) {
        val rect = Rect()
        rectF.roundOut(rect)
        rectF.set(rect)
    }

    /**
     * Only onProgressChanged must be implemented; the tracking callbacks default to doing nothing.
     */
    interface OnSeekBarChangeListener {
        fun onProgressChanged(seekBar: SodaPowerSeekBar, progress: Int, fromUser: Boolean)
        fun onStartTrackingTouch(seekBar: SodaPowerSeekBar) {}
        fun onStopTrackingTouch(seekBar: SodaPowerSeekBar) {}
    }

    /**
     * With no generator set, onDraw shows the progress as a plain number.
     */
    fun interface OnLevelTextGenerator {
        /**
         * @param progress current effective progress
         * @return text to show
         */
        fun getLevelText(progress: Int): String
    }

    enum class SeekBarType {
        WHITE, // default
        EP_WHITE,
        GRAY,
        EDIT,
        VIDEO,
        WHITE_TEXT_SHADOW,
        SKIN_TONE,
        VIDEO_WHITE
    }

    /**
     * CENTER pairs with snow values 0..2, where 1 is the middle.
     */
    enum class OffsetType {
        DEFAULT,
        CENTER // -100 ~ 100 by default
    }

    /** Back to the default offset with no progress. */
    fun reset() {
        // The range becomes 0..100 first, so the following 0 is always in range. It may still snap
        // to a default within 2 of 0, and the listener hears the change as not from the user.
        setOffsetType(OffsetType.DEFAULT)
        effectiveProgress = 0
    }

    /** As reset(); [withLevelText] also hides the level text at once. */
    fun reset(withLevelText: Boolean) {
        reset()
        if (withLevelText) hideLevelText(true)
    }

    /** Whether the level text is drawn at all (the retouch seek bar shows none). */
    fun setTextVisible(visible: Boolean) = setShowLevelText(visible)
}
