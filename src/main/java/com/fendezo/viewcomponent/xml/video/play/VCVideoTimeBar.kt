/*
 * A seek bar view for a time range. It draws a horizontal track, split at the current position
 * into played and unplayed segments, with a round thumb, and turns drags into positions reported
 * through OnScrubListener. setDuration sets the range, and positionMs is mapped linearly onto the
 * span between startX and endX. Those ends are inset by the thumb and shadow radius, so the thumb
 * and its shadow stay inside the padding. Touches go from onTouchEvent to an internal listener
 * that follows a single pointer, updates positionMs and calls the scrub callbacks.
 */
package com.fendezo.viewcomponent.xml.video.play

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import com.fendezo.viewcomponent.common.model.resource.UIColor
import com.fendezo.soda.android.R
import unnamed.DensityUtils2
import unnamed.MathUtils
import kotlin.math.max

@SuppressLint("ClickableViewAccessibility")
class VCVideoTimeBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Converted from dp to pixels once, when the companion is initialized.
         */
        private val DEFAULT_SHADOW_RADIUS = DensityUtils2.dpToPx(2.0f)
        private val DEFAULT_THUMB_RADIUS = DensityUtils2.dpToPx(7.0f)
        private val DEFAULT_BAR_THICKNESS = DensityUtils2.dpToPx(2.0f)
    }

    /**
     * Left end of the track. With no padding, a 7dp thumb and a 2dp shadow, the track starts 9dp
     * in, so a thumb at the start position is not clipped.
     */
    private val startX: Float
        get() {
            return paddingLeft + thumbRadius + shadowRadius
        }

    private val endX: Float
        get() {
            return measuredWidth - paddingRight - thumbRadius - shadowRadius
        }

    /**
     * Vertical middle of the content area, so asymmetric top and bottom padding shifts the track.
     */
    private val centerY: Float
        get() {
            return paddingTop + (measuredHeight - paddingTop - paddingBottom) / 2f
        }

    private var scrubListener: OnScrubListener? = null
        get() = field
        set(value) {
            field = value
        }

    private var startMs: Long = 0
    private var endMs: Long = 0

    /**
     * Property initializers run in declaration order, so shadowColor and shadowRadius must stay
     * above thumbPaint and barPaint, which read them.
     */
    var shadowColor: Int = ContextCompat.getColor(context, R.color.common_black_30)
        set(value) {
            field = value
            // Re-applies the shadow layers with the new color
            showShadow = showShadow
        }

    var shadowRadius: Float = DEFAULT_SHADOW_RADIUS
        set(value) {
            field = value
            // Re-applies the shadow layers with the new radius
            showShadow = showShadow
            requestLayout()
        }

    /**
     * The thumb paint carries its own shadow layer, which showShadow toggles.
     */
    private val thumbPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.common_white)
        setShadowLayer(shadowRadius, 0f, 0f, shadowColor)
    }
    var thumbRadius: Float = DEFAULT_THUMB_RADIUS
        set(value) {
            field = value
            requestLayout()
        }

    /**
     * No color is set here because this paint is drawn only under a clip that hides the track area
     * itself, so only its shadow halo around the track shows.
     */
    private val barPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        strokeWidth = DEFAULT_BAR_THICKNESS
        setShadowLayer(shadowRadius, 0f, 0f, shadowColor)
    }

    private val playedPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        strokeWidth = DEFAULT_BAR_THICKNESS
        color = ContextCompat.getColor(context, R.color.common_white)
    }
    private val unplayedPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        strokeWidth = DEFAULT_BAR_THICKNESS
        color = ContextCompat.getColor(context, R.color.common_white_40)
    }

    /**
     * Setting true reapplies the shadow from the current shadowRadius and shadowColor, which is
     * why those setters reassign this property. Setting false removes the shadow from the thumb
     * and the halo paint.
     */
    var showShadow = true
        set(value) {
            field = value
            if (field) {
                thumbPaint.setShadowLayer(shadowRadius, 0f, 0f, shadowColor)
                barPaint.setShadowLayer(shadowRadius, 0f, 0f, shadowColor)
            } else {
                thumbPaint.clearShadowLayer()
                barPaint.clearShadowLayer()
            }

            requestLayout()
            invalidate()
        }

    /**
     * Not clamped here. positionToX clamps it into the track only when drawing.
     */
    var positionMs: Long = 0
        set(value) {
            field = value
            invalidate()
        }

    /**
     * During one scrub, callbacks arrive as start, any number of moves, a final move with the
     * release position, then stop.
     */
    interface OnScrubListener {
        fun onScrubStart(bar: VCVideoTimeBar)
        fun onScrubMove(bar: VCVideoTimeBar, positionMs: Long)
        fun onScrubStop(bar: VCVideoTimeBar)
    }

    interface OnTouchWhenDisabledListener {
    }

    private val touchListener = object : OnTouchListener {
        // Pointer ids are never negative, so -1 marks that no pointer owns the gesture.
        private val invalidPointerId: Int = -1
        private var activePointerId: Int = invalidPointerId

        // Tracks only the first pointer that touched the bar
        private fun isActivePointer(event: MotionEvent): Boolean {
            // For ACTION_MOVE, actionIndex is 0, so the check compares the first pointer in the
            // event. A second finger going down gets a different id and is ignored.
            val pointerId = event.getPointerId(event.actionIndex)

            // The first finger claims the bar only on ACTION_DOWN while no pointer is active.
            if (activePointerId == invalidPointerId && event.actionMasked == MotionEvent.ACTION_DOWN) {
                activePointerId = pointerId
            }

            return activePointerId == pointerId
        }

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            if (!isActivePointer(event)) {
                return false
            }

            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    // Keeps a scrolling parent from stealing the horizontal drag while scrubbing.
                    parent.requestDisallowInterceptTouchEvent(true)
                    scrubListener?.onScrubStart(this@VCVideoTimeBar)
                }
                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_POINTER_UP,
                MotionEvent.ACTION_CANCEL -> {
                    // The release position is applied and reported before onScrubStop, so
                    // listeners see the final value. Clearing activePointerId lets the next
                    // ACTION_DOWN start a new scrub.
                    setPositionFromTouch(positionForX(event.x))
                    scrubListener?.onScrubMove(this@VCVideoTimeBar, positionMs)
                    parent.requestDisallowInterceptTouchEvent(false)
                    activePointerId = invalidPointerId
                    scrubListener?.onScrubStop(this@VCVideoTimeBar)
                }
                MotionEvent.ACTION_MOVE -> {
                    setPositionFromTouch(positionForX(event.x))
                    scrubListener?.onScrubMove(this@VCVideoTimeBar, positionMs)
                    invalidate()
                    // Returns early because this branch already invalidated.
                    return true
                }
            }

            invalidate()
            return true
        }
    }

    fun setOnChangeListener(listener: OnScrubListener?) {
        this.scrubListener = listener
    }

    fun setOnTouchWhenDisabledListener(listener: OnTouchWhenDisabledListener?) {}

    /**
     * Not validated. If startMs is not below endMs, positionToX keeps the thumb at the left end.
     */
    fun setDuration(startMs: Long, endMs: Long) {
        this.startMs = startMs
        this.endMs = endMs
        invalidate()
    }

    /**
     * The TypedArray must come from the VCVideoPlayBar styleable. Bar color is applied last
     * through setBarColor, which also derives the unplayed color.
     */
    fun applyStyledAttributes(attributeSet: TypedArray) {
        thumbColor =
            attributeSet.getColor(
                R.styleable.VCVideoPlayBar_playBarThumbColor,
                ContextCompat.getColor(context, R.color.common_white)
            )
        thumbRadius =
            attributeSet.getDimension(
                R.styleable.VCVideoPlayBar_playBarThumbRadius,
                DEFAULT_THUMB_RADIUS
            )
        barThickness =
            attributeSet.getDimension(
                R.styleable.VCVideoPlayBar_playBarThickness,
                DEFAULT_BAR_THICKNESS
            )
        setBarColor(
            attributeSet.getColor(
                R.styleable.VCVideoPlayBar_playBarColor,
                ContextCompat.getColor(context, R.color.common_white)
            )
        )
    }

    fun setShadowColorRes(@ColorRes colorRes: Int) {
        shadowColor = ContextCompat.getColor(context, colorRes)
    }

    fun setShadowColor(uiColor: UIColor) {
        shadowColor = uiColor.asColor(context)
    }

    /**
     * The unplayed segment takes the same color with alpha forced to 102 of 255, about 40%. For
     * example, 0xFFFFFFFF becomes 0x66FFFFFF. Any alpha in the input is kept only for the played
     * segment.
     */
    fun setBarColor(@ColorInt color: Int) {
        playedPaint.color = color
        unplayedPaint.color = ColorUtils.setAlphaComponent(color, 102)
        invalidate()
    }

    fun setBarColorRes(@ColorRes colorRes: Int) {
        setBarColor(ContextCompat.getColor(context, colorRes))
    }

    fun setBarColor(uiColor: UIColor) {
        setBarColor(uiColor.asColor(context))
    }

    fun setThumbColorRes(@ColorRes colorRes: Int) {
        thumbColor = ContextCompat.getColor(context, colorRes)
    }

    fun setThumbColor(uiColor: UIColor) {
        thumbColor = uiColor.asColor(context)
    }

    override fun onDraw(canvas: Canvas) {
        // restoreToCount with this count also pops the alpha layer pushed below when disabled.
        val saveCount = canvas.save()

        if (!isEnabled) {
            // A disabled bar is drawn through a layer at alpha 77 of 255, about 30%, fading the
            // track and thumb together.
            canvas.saveLayerAlpha(
                /* bounds = */
                0f,
                0f,
                width.toFloat(),
                height.toFloat(),
                /* alpha = */
                77
            )
        }

        val startX = startX
        val endX = endX
        val centerY = centerY

        val positionX = positionToX(positionMs)

        // The bar is drawn before the thumb, so the thumb covers the split point.
        drawBar(canvas, startX, endX, positionX, centerY)
        drawThumb(canvas, positionX, centerY)

        canvas.restoreToCount(saveCount)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Width always takes the spec size, whatever the mode.
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)

        val heightSpecMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSpecSize = MeasureSpec.getSize(heightMeasureSpec)

        var heightSize = heightSpecSize
        if (heightSpecMode != MeasureSpec.EXACTLY) {
            // Wraps to the thumb and shadow diameter. A 7dp thumb and a 2dp shadow with no padding
            // give 18dp.
            heightSize =
                (thumbRadius * 2 + shadowRadius * 2 + paddingTop + paddingBottom).toInt()
        }

        setMeasuredDimension(widthSize, heightSize)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // When disabled, touches are not consumed and fall through to views behind. A release
        // still ends a scrub that started while the view was enabled.
        if (!isEnabled && event.actionMasked != MotionEvent.ACTION_UP &&
            event.actionMasked != MotionEvent.ACTION_CANCEL) {
            return false
        }

        return touchListener.onTouch(this, event)
    }

    private fun drawBar(
        canvas: Canvas,
        startX: Float,
        endX: Float,
        positionX: Float,
        centerY: Float
    ) {
        canvas.save()
        // Clipping out the track rectangle leaves only the shadow of barPaint outside the stroke.
        // This clipOutRect overload needs API 26.
        canvas.clipOutRect(
            startX,
            centerY - barPaint.strokeWidth / 2,
            endX,
            centerY + barPaint.strokeWidth / 2
        )
        canvas.drawLine(startX, centerY, endX, centerY, barPaint)
        canvas.restore()

        // The unplayed segment runs from the thumb to the end and the played segment from the
        // start to the thumb. They meet at positionX.
        canvas.drawLine(positionX, centerY, endX, centerY, unplayedPaint)
        canvas.drawLine(startX, centerY, positionX, centerY, playedPaint)
    }

    private fun drawThumb(canvas: Canvas, positionX: Float, centerY: Float) {
        canvas.drawCircle(positionX, centerY, thumbRadius, thumbPaint)
    }

    private fun setPositionFromTouch(position: Long) {
        positionMs = position
    }

    /**
     * Inverse of positionToX, using integer pixels. With width 218px, no padding and an inset of
     * 18, left is 18 and right is 200. An x of 109 gives 91/182 = 0.5, so the result is startMs
     * plus half the duration. Touches outside the track are clamped to its ends. If left equals
     * right, 0/0 gives NaN, whose toLong is 0, so the result is startMs.
     */
    private fun positionForX(x: Float): Long {
        val inset = MathUtils.roundToInt(thumbRadius + shadowRadius)
        val left = paddingLeft + inset
        val right = measuredWidth - inset - paddingRight
        return (startMs + ((MathUtils.roundToInt(x).coerceIn(left, right) - left).toFloat() / (right - left) * durationMs).toLong())
    }

    private fun positionToX(positionMs: Long): Float {
        val startX = startX
        val endX = endX

        // endMs == 0 also covers a bar whose duration was never set.
        return if (startMs >= endMs || endMs == 0L) {
            startX
        } else {
            // With start 1000, end 11000 and position 6000, the fraction is 5000/10000 = 0.5,
            // placing the thumb mid-track. Positions before startMs give 0, and the coerce pins
            // positions past endMs at 1.
            val fraction =
                (max(startMs, positionMs) - startMs).toFloat() / durationMs

            (fraction.coerceIn(0f, 1f) * (endX - startX)) + startX
        }
    }

    /**
     * Backed directly by thumbPaint, so reads always reflect the paint's current color.
     */
    @get:ColorInt
    var thumbColor: Int
        get() = thumbPaint.color
        set(value) {
            thumbPaint.color = value
            invalidate()
        }

    /**
     * The halo paint's stroke width also sets the height of the clipped-out track rectangle, so
     * all three paints are kept equal.
     */
    var barThickness: Float
        get() = barPaint.strokeWidth
        set(value) {
            barPaint.strokeWidth = value
            playedPaint.strokeWidth = value
            unplayedPaint.strokeWidth = value
            invalidate()
        }

    /**
     * Zero or negative until setDuration gives an end after the start.
     */
    val durationMs: Long
        get() = endMs - startMs

    val endPosition: Long
        get() = endMs

    val startPosition: Long
        get() = startMs
}
