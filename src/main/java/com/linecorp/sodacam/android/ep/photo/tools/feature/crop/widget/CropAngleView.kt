/*
 * A horizontal ruler-style dial for choosing a straightening angle from -45 to 45 degrees by
 * dragging. All of its state is one integer pixel offset, currentOffset, and currentAngle is
 * derived from it: offset 0 gives 45, the full track width gives -45 and half the width gives 0.
 * Touch handling moves the offset, onMeasure lays out a tick strip twice the track width, and
 * onDraw shifts that strip left by the offset and labels the center tick with the angle. A drag
 * sticks at exactly 0 until the gesture detector reports a scroll step of more than 10 px, and
 * landing on 0 triggers a short vibration. The label reappears on touch and fades out after
 * release.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.crop.widget

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.text.TextPaint
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

import androidx.annotation.Keep

import unnamed.GeometryUtils
import unnamed.MathUtils
import unnamed.NumberFormatter
import unnamed.VibrationHelper

import kotlin.math.abs
import kotlin.math.max
import unnamed.DensityUtils

class CropAngleView : View {

    companion object {
        private val LINE_WIDTH = DensityUtils.dpToPx(1f).toInt()
        /**
         * Thirteen ticks, of which index 6 is the zero mark.
         */
        private val TICK_COUNT = 13
        private val LINE_HEIGHT = DensityUtils.dpToPx(15.0f)
        private val TEXT_MARGIN = DensityUtils.dpToPx(8.0f)
        private val MIN_ANGLE = -45f
        private val MAX_ANGLE = 45.0f
        private val PADDING_START = DensityUtils.dpToPx(30.0f)
        private val PADDING_END = DensityUtils.dpToPx(30.0f)
    }


    interface AngleListener {
    }

    /**
     * Fades the label alpha from 1 to 0 over 500 ms after a 1 s delay, driving setTextAlpha by
     * property name.
     */
    private var textAnimator: ObjectAnimator? = ObjectAnimator.ofFloat(this, "textAlpha", 1.0f, 0.0f).apply {
        startDelay = 1000L
        duration = 500L
    }
    private val showTextRunnable = Runnable { startTextFade() }

    private val centerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        setColor(Color.WHITE)
        style = Paint.Style.FILL

    }
    private val tickPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        setColor(Color.parseColor("#333333"))
        style = Paint.Style.FILL

    }
    /**
     * Starts at alpha 0, so the label stays hidden until the first touch sets alpha back to 1.
     */
    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        setColor(Color.WHITE)
        style = Paint.Style.FILL
        textSize = GeometryUtils.spToPx(12F)
        setAlpha(0)
    }
    private val tickRects = Array(TICK_COUNT) { RectF() }


    /**
     * -1 means not yet measured, and onMeasure replaces it with half the track width (0 degrees);
     * after clamping, offsets run from 0 to currentWidth.
     */
    private var currentOffset = -1
    private val gestureDetector =
        GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onScroll(
                e1: MotionEvent?,
                e2: MotionEvent,
                distanceX: Float,
                distanceY: Float
            ): Boolean {
                // At exactly 0 degrees, MOVE events freeze the offset; a scroll step over 10 px
                // sets flinging so the next MOVE can leave zero.
                if (currentAngle == 0f && abs(distanceX) > 10 && !flinging) {
                    flinging = true
                }

                return true
            }
        })

    private val textBounds = Rect()

    private var touchDownX = 0f

    private var lastX = 0f

    private var scrollStartOffset = 0

    private var lastAngle = 0f

    private var baselineY = 0

    private var flinging = false

    /**
     * pendingAngle holds an angle that was set before measurement, and angleApplied tells onLayout
     * whether it still has to be applied.
     */
    private var pendingAngle: Float = 0f
    private var angleApplied = false

    /**
     * Track length in pixels between the two paddings; the angle math maps this length onto 90
     * degrees.
     */
    private val currentWidth
        get() = measuredWidth - PADDING_START - PADDING_END

    private val currentAngle: Float
        get() {
            // Example: with width 900 and offset 300, f is 1/3 and the angle is 45 - 30 = 15.0;
            // rounding to one decimal lets offsets near the middle read as exactly 0.
            val f = currentOffset.toFloat() / currentWidth
            return NumberFormatter.roundToDecimals(MAX_ANGLE - f * (MAX_ANGLE - MIN_ANGLE), 1)
        }

    private fun clampOffset() {
        when {
            currentOffset < 0 -> currentOffset = 0
            currentOffset > currentWidth -> currentOffset = currentWidth
        }

    }

    /**
     * Vibrates for 40 ms only when the angle lands on 0 from a different value, so holding at 0
     * does not repeat it.
     */
    private fun updateAngleHaptic(isMoveAction: Boolean) {
        val angle = currentAngle

        if (angle != lastAngle) {
            if (angle == 0f) {
                // 0도 지날 때만 진동
                VibrationHelper.vibrate(context, 40L)
            }
        }
        lastAngle = angle
    }

    /**
     * Posting defers the fade restart to the message queue; cancelTextFade removes it if a new
     * touch arrives first.
     */
    private fun scheduleTextFade() {
        post(showTextRunnable)
    }

    private fun startTextFade() {
        setTextAlpha(1.0f)
        textAnimator!!.cancel()
        textAnimator!!.start()
    }

    private fun cancelTextFade() {
        removeCallbacks(showTextRunnable)
        textAnimator?.cancel()
        setTextAlpha(1.0f)
    }

    // Invoked reflectively by textAnimator through the "textAlpha" property.
    @Keep
    fun setTextAlpha(alpha: Float) {
        textPaint.alpha = (alpha * 255).toInt()
        invalidate()
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun onTouchEvent(event: MotionEvent): Boolean {
        gestureDetector.onTouchEvent(event)

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // MOVE and UP compute the offset from this start offset and x rather than
                // accumulating deltas.
                scrollStartOffset = currentOffset
                touchDownX = event.x
                flinging = false
                invalidate()
                cancelTextFade()
            }

            MotionEvent.ACTION_UP -> {
                // Reapplying 0 moves the offset to the exact zero pixel position, which can differ
                // from the current offset within the rounding band.
                if (currentAngle == 0f) {
                    setCurrentAngle(currentAngle)
                    updateAngleHaptic(false)
                    scheduleTextFade()
                } else {
                    lastX = event.x
                    // Dragging right lowers the offset and so raises the angle; for example, start
                    // 450 with x moving from 200 to 260 gives offset 390.
                    currentOffset = scrollStartOffset + (touchDownX - lastX).toInt()
                    clampOffset()

                    val angle = currentAngle
                    touchDownX = lastX
                    // Round-trips through the one-decimal angle so the stored offset matches the
                    // displayed value.
                    setCurrentAngle(angle)
                    updateAngleHaptic(false)

                    scheduleTextFade()
                }
            }

            MotionEvent.ACTION_CANCEL -> {
                scheduleTextFade()
            }

            MotionEvent.ACTION_MOVE -> {
                // Rebasing the start point on each MOVE keeps the dial pinned at zero while it
                // still follows the finger.
                if (currentAngle == 0f && !flinging) {
                    scrollStartOffset = currentOffset
                    touchDownX = event.x
                    invalidate()
                    updateAngleHaptic(true)
                } else {
                    flinging = false
                    lastX = event.x
                    currentOffset = scrollStartOffset + (touchDownX - lastX).toInt()
                    clampOffset()
                    invalidate()
                    updateAngleHaptic(true)
                }
            }
        }

        // Consuming DOWN, MOVE and UP keeps the rest of the gesture coming to this view.
        return when (event.action) {
            MotionEvent.ACTION_DOWN,
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_MOVE -> true
            else -> super.onTouchEvent(event)
        }
    }

    fun setListener(listener: AngleListener?) {
    }

    fun getListener(): AngleListener? {
        return null
    }

    fun setFling(fling: Boolean) {
        flinging = fling
    }

    fun setCurrentAngle(angle: Float) {
        if (measuredWidth == 0) {
            pendingAngle = angle
            angleApplied = false
            return
        }

        // Inverse of currentAngle: angle 15 with width 900 gives round(900 * 60 / 90) = 600, so
        // the offset is 300.
        currentOffset = currentWidth - MathUtils.roundToInt(currentWidth * ((angle - MIN_ANGLE) / (MAX_ANGLE - MIN_ANGLE)))
        lastAngle = angle
        invalidate()
        angleApplied = true
    }

    fun isFlinging(): Boolean {
        return flinging
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        canvas.drawRect(
            PADDING_START.toFloat(),
            baselineY.toFloat(),
            (width - PADDING_END).toFloat(),
            (baselineY + LINE_WIDTH).toFloat(),
            tickPaint
        )

        // Ticks whose shifted edges fall outside the padded track are skipped.
        tickRects.forEachIndexed { index, rect ->
            if (rect.right - currentOffset < PADDING_START) return@forEachIndexed
            if (rect.left - currentOffset > width - PADDING_END) return@forEachIndexed

            // Index 6 (13 / 2 truncated) is the zero mark; it is drawn white, with the angle text
            // centered above it.
            if (index == (tickRects.size / 2f).toInt()) {
                canvas.drawRect(
                    rect.left - currentOffset,
                    rect.top,
                    rect.right - currentOffset,
                    rect.bottom,
                    centerPaint
                )

                val value = "${currentAngle}˚"

                textPaint.getTextBounds(value, 0, value.length, textBounds)

                canvas.drawText(
                    value,
                    rect.left - currentOffset - textBounds.width() / 2,
                    rect.top - textBounds.height() - TEXT_MARGIN - textBounds.top,
                    textPaint
                )
            } else {
                canvas.drawRect(
                    rect.left - currentOffset,
                    rect.top,
                    rect.right - currentOffset,
                    rect.bottom,
                    tickPaint
                )
            }
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Applies an angle that arrived before the view had a width.
        if (changed && !angleApplied) {
            setCurrentAngle(pendingAngle)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        if (currentOffset == -1) {
            currentOffset = currentWidth / 2
        }

        // The strip spans twice the track, so any offset from 0 to currentWidth still fills the
        // visible track. Tick 6 lands at PADDING_START + w - lw/2. Shifted by w/2 it sits in the
        // track's middle; with offset 0 it sits at the right end, which reads 45.
        val spaceWidth = (2 * currentWidth - LINE_WIDTH) / (TICK_COUNT - 1).toFloat()
        tickRects.forEachIndexed { index, rectF ->
            val left = PADDING_START + (spaceWidth) * index
            rectF.set(
                left,
                (measuredHeight - LINE_HEIGHT).toFloat(),
                left + LINE_WIDTH,
                measuredHeight.toFloat()
            )
        }

        // Places the horizontal base line at about mid-height of the tick band.
        baselineY = measuredHeight - (LINE_HEIGHT / 2 - max(1, LINE_WIDTH / 2))

    }

}
