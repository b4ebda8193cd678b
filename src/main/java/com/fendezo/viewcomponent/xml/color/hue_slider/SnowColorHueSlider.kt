/*
 * Draws a horizontal hue slider: a track painted with a full-hue gradient, and a thumb filled with
 * the fully saturated colour at the current hue. The only state is progress, from 0 to 1. Touch
 * maps x along the track to progress, and setProgressByColor and setProgressByHue map a colour or
 * hue into that same range. Each layout pass rebuilds the gradient shader. Measuring takes the
 * height from the thumb size unless the height is exact.
 */
package com.fendezo.viewcomponent.xml.color.hue_slider

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.FloatRange
import unnamed.SnowColorHueSliderListener
import unnamed.dpToPx

@SuppressLint("ClickableViewAccessibility")
class SnowColorHueSlider @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : View(context, attrs, defStyle) {
    /**
     * The array has 361 stops, so hues 0 and 360 are both present and the gradient starts and ends
     * on red. With null positions, LinearGradient spreads the stops evenly along the track.
     */
    private val hueColors = IntArray(361) { Color.HSVToColor(floatArrayOf(it.toFloat(), 1f, 1f)) }

    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    var thumbRadius = DEFAULT_THUMB_RADIUS
        set(value) {
            field = value
            // The thumb radius changes both the measured height and the track ends, so a new
            // layout is needed, not just a redraw.
            requestLayout()
        }

    private val thumbOutlinePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.WHITE
        strokeWidth = DEFAULT_THUMB_OUTLINE
    }

    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        strokeWidth = DEFAULT_BAR_THICKNESS
    }

    /**
     * The setter stores the value as given. The touch and hue paths clamp into 0..1 before they
     * assign it.
     */
    @setparam:FloatRange(from = 0.0, to = 1.0)
    var progress = 0f
        set(value) {
            field = value
            invalidate()
        }

    private var onChangeListener: SnowColorHueSliderListener? = null

    /**
     * Only one pointer drives the slider at a time. The first pointer seen after a reset becomes
     * the active one, and events from other pointers are declined.
     */
    private val touchListener = object : OnTouchListener {
        private val noPointer = -1

        private var activePointerId = noPointer

        private fun getTouchProgress(event: MotionEvent): Float {
            return touchToProgress(event.x)
        }

        private fun isActivePointer(event: MotionEvent): Boolean {
            // Up and cancel are always accepted, so the gesture always ends and the active pointer
            // is always reset.
            if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) {
                return true
            }

            val pointerId = event.getPointerId(event.actionIndex)

            if (activePointerId == noPointer) {
                activePointerId = pointerId
            }

            return activePointerId == pointerId
        }

        override fun onTouch(view: View, event: MotionEvent): Boolean {
            if (!isActivePointer(event)) {
                return false
            }

            // This compares the raw action, so secondary-pointer actions fall through to the empty
            // branch.
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // This stops a scrolling parent from taking over the gesture during a
                    // horizontal drag.
                    parent.requestDisallowInterceptTouchEvent(true)
                    onChangeListener?.onHueChangeStart(this@SnowColorHueSlider)
                }
                MotionEvent.ACTION_MOVE -> {
                    progress = getTouchProgress(event)
                    onChangeListener?.onHueChanged(this@SnowColorHueSlider, progress)
                }
                MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                    // The final position is reported before the end callback. The pointer is then
                    // cleared so the next gesture can claim a new one.
                    progress = getTouchProgress(event)
                    onChangeListener?.onHueChanged(this@SnowColorHueSlider, progress)

                    parent.requestDisallowInterceptTouchEvent(false)
                    activePointerId = noPointer

                    onChangeListener?.onHueChangeEnd(this@SnowColorHueSlider)
                }
                else -> {
                }
            }

            invalidate()

            return true
        }
    }

    private val centerY
        get() = (measuredHeight.toFloat() - paddingBottom + paddingTop) / 2

    private val trackEndX
        get() = measuredWidth.toFloat() - paddingEnd - thumbRadius - thumbOutline / 2

    private val trackStartX
        get() = paddingStart + thumbRadius + thumbOutline / 2

    private fun colorToProgress(color: Int): Float {
        val sysColor = FloatArray(3)
        Color.colorToHSV(color, sysColor)

        val hue = sysColor[0]

        return hueToProgress(hue)
    }

    private fun hueToProgress(hue: Float): Float {
        return when {
            // Out-of-range hues are clamped, and 360 maps to 1.
            hue < 0 -> 0f
            hue > 360 -> 1f
            else -> hue / 360
        }
    }

    private fun touchToProgress(x: Float): Float {
        val startPos = trackStartX
        val endPos = trackEndX

        return when {
            // Touches outside the track are clamped. For a track from 30 to 270, x = 150 gives
            // (150 − 30) / 240 = 0.5.
            x < startPos -> 0f
            x > endPos -> 1f
            else -> (x - startPos) / (endPos - startPos)
        }
    }

    var barThickness: Float
        set(value) {
            barPaint.strokeWidth = value
            invalidate()
        }
        get() = barPaint.strokeWidth

    val color: Int
        get() = progressToColor(progress)

    val hue: Float
        get() = progressToHue(progress)

    var thumbOutline: Float
        set(value) {
            thumbOutlinePaint.strokeWidth = value
            requestLayout()
        }
        get() = thumbOutlinePaint.strokeWidth

    @get:ColorInt
    var thumbOutlineColor: Int
        set(value) {
            thumbOutlinePaint.color = value
            invalidate()
        }
        get() = thumbOutlinePaint.color

    val thumbOutlineRadius
        get() = thumbRadius - thumbOutline / 2

    override fun onDraw(canvas: Canvas) {
        val saveCount = canvas.save()

        if (!isEnabled) {
            // Draw at reduced opacity while disabled
            canvas.saveLayerAlpha(
                0f,
                0f,
                width.toFloat(),
                height.toFloat(),
                77,
            )
        }

        val startX = trackStartX
        val endX = trackEndX
        val thumbX = progressToX(progress)
        val centerY = centerY

        canvas.drawLine(startX, centerY, endX, centerY, barPaint)

        // The thumb is filled with the colour at the current progress, so it matches the gradient
        // under it.
        thumbPaint.color = color

        canvas.drawCircle(thumbX, centerY, thumbRadius, thumbPaint)

        canvas.drawCircle(thumbX, centerY, thumbOutlineRadius, thumbOutlinePaint)

        // Restoring to the first save count also pops the alpha layer when one was pushed.
        canvas.restoreToCount(saveCount)
    }

    /**
     * The shader's endpoints are the track ends, so it is rebuilt on every layout, since bounds,
     * thumb radius or outline may move them.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val startX = trackStartX
        val endX = trackEndX
        val centerY = centerY

        barPaint.shader =
            LinearGradient(startX, centerY, endX, centerY, hueColors, null, Shader.TileMode.CLAMP)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The width always comes from the spec size, whatever the spec mode.
        val width = MeasureSpec.getSize(widthMeasureSpec)

        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)

        val height = if (heightMode == MeasureSpec.EXACTLY) {
            heightSize
        } else {
            // For example, radius 27, outline 5.4 and no padding give 59.4, which truncates to 59.
            thumbRadius * 2 +
                thumbOutline +
                paddingTop +
                paddingBottom
        }.toInt()

        setMeasuredDimension(width, height)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // A disabled slider declines the event, so no listener callbacks fire and the event can
        // reach other handlers.
        if (!isEnabled)
            return false

        return touchListener.onTouch(this, event)
    }

    fun setOnChangeListener(listener: SnowColorHueSliderListener?) {
        onChangeListener = listener
    }

    private fun progressToColor(progress: Float): Int {
        // Progress scales linearly to hue at full saturation and value. For example, 0.5 gives hue
        // 180, which is cyan.
        return Color.HSVToColor(
            floatArrayOf(
                360f * progress,
                1f,
                1f,
            ),
        )
    }

    private fun progressToHue(progress: Float): Float {
        return 360f * progress
    }

    fun setProgressByColor(color: Int) {
        // Only the colour's hue is used; its saturation and value are dropped.
        progress = colorToProgress(color)
        invalidate()
    }

    fun setProgressByHue(@FloatRange(from = 0.0, to = 360.0) hue: Float) {
        progress = hueToProgress(hue)
        invalidate()
    }

    private fun progressToX(progress: Float): Float {
        val startPos = trackStartX
        val endPos = trackEndX

        return startPos + (endPos - startPos) * progress
    }

    companion object {
        private val DEFAULT_THUMB_RADIUS = 9f.dpToPx()
        private val DEFAULT_THUMB_OUTLINE = 1.8f.dpToPx()
        private val DEFAULT_BAR_THICKNESS = 2f.dpToPx()
    }
}
