/*
 * Draws a touch guide: a circle at the drag start, a circle at the current finger point and, once
 * the two stop overlapping, a line joining their facing edges with an open arrowhead at the end
 * circle. show puts both circles together in the middle and starts a one-second fade; startDrag
 * cancels the fade and anchors both circles at the touch; updateDrag moves only the end; hide
 * clears the drag flag and takes the view out of layout. All the geometry uses the one radius from
 * setRadius, which starts at zero.
 */
package com.linecorp.sodacam.android.edit.view.video.retouch

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.compose.runtime.internal.StabilityInferred
import com.fendezo.soda.android.R
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import unnamed.ScreenInsets
import unnamed.dpToPx
import unnamed.ResourceUtils.getColor
import unnamed.roundValue

@StabilityInferred(parameters = 0)
class VideoEditRetouchDragGuideView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttrs: Int = 0
) : View(context, attrs, defStyleAttrs) {

    private val screenMetrics = ScreenInsets(getContext())
    private var radius = 0f
    private var radiusSet = false
    private var startX = 0f
    private var startY = 0f
    private var endX = 0f
    private var endY = 0f
    private var dragging = false
    private var redrawPending = false

    private val backgroundPaint: Paint by lazy { createBackgroundPaint() }
    private val markOutlinePaint: Paint by lazy { createMarkOutlinePaint() }
    private val toCirclePaint: Paint by lazy { createToCirclePaint() }
    /**
     * One shared fade from opaque to transparent: show starts it, startDrag cancels it, and
     * getAnimator exposes it to callers.
     */
    private val alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f)

    fun getAnimator(): ObjectAnimator {
        return alphaAnimator
    }

    /**
     * Returns the heading from start to end, shifted by a quarter turn that pointOnCircle takes
     * back off. Example: start (0,0), end (100,0) gives -atan2(100,0) = -90°, plus 180° = 90°,
     * which pointOnCircle turns into 0, along +x.
     */
    private fun computeAngle(startX: Float, startY: Float, endX: Float, endY: Float): Float {
        val radiansFromVerticalAxis: Float =
            -atan2((endX - startX).toDouble(), (endY - startY).toDouble()).toFloat()
        val flippedDegrees = Math.toDegrees(radiansFromVerticalAxis.toDouble()) + 180
        return Math.toRadians(flippedDegrees).toFloat()
    }

    private fun createBackgroundPaint(): Paint {
        return Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.TRANSPARENT
            style = Paint.Style.FILL
        }
    }

    private fun drawArrowHead(canvas: Canvas) {
        val arrowHeadPath = Path()
        val originX = startX
        val originY = startY
        val targetX = endX
        val targetY = endY
        val angle: Float = computeAngle(targetX, targetY, originX, originY)
        val labelAttachPoint: PointF = pointOnCircle(targetX, targetY, angle, radius)
        val tipPoint: PointF = labelAttachPoint

        val arrowLength = dpToPx(12f)
        // The tip is the end-circle edge that faces the start, the same point where the connecting
        // line ends. arrowRadian points from the tip back toward the start centre, and the two
        // wings sit at equal offsets on either side of it. Example: with start (0,0), end (100,0)
        // and radius 10, the tip is (90,0) and arrowRadian is π.
        val arrowRadian =
            (atan2((tipPoint.y - originY).toDouble(), (tipPoint.x - originX).toDouble()).toFloat() + Math.PI)
        val arrowX1 = ((tipPoint.x + arrowLength * cos(arrowRadian - 44.8)))
        val arrowY1 = ((tipPoint.y + arrowLength * sin(arrowRadian - 44.8)))
        val arrowX2 = ((tipPoint.x + arrowLength * cos(arrowRadian + 44.8)))
        val arrowY2 = ((tipPoint.y + arrowLength * sin(arrowRadian + 44.8)))

        // Two separate strokes leave the tip, drawn with a stroke paint, so the head is an open V
        // rather than a filled shape.
        arrowHeadPath.moveTo(tipPoint.x, tipPoint.y)
        arrowHeadPath.lineTo(arrowX1.toFloat(), arrowY1.toFloat())
        arrowHeadPath.moveTo(tipPoint.x, tipPoint.y)
        arrowHeadPath.lineTo(arrowX2.toFloat(), arrowY2.toFloat())

        canvas.drawPath(arrowHeadPath, markOutlinePaint)
    }

    /**
     * Joins the circles' facing edges instead of their centres. Example: start (0,0), end (100,0)
     * and radius 10 give a line from (10,0) to (90,0).
     */
    private fun drawConnectingLine(canvas: Canvas) {
        val angle1 = computeAngle(startX, startY, endX, endY)
        val angle2 = computeAngle(endX, endY, startX, startY)
        val p1 = pointOnCircle(startX, startY, angle1, radius)
        val p2 = pointOnCircle(endX, endY, angle2, radius)
        canvas.drawLine(p1.x, p1.y, p2.x, p2.y, markOutlinePaint)
    }

    private fun pointOnCircle(centerX: Float, centerY: Float, radians: Float, radius: Float): PointF {
        val correctedRadians = radians - Math.toRadians(90.0)
        return PointF(
            roundValue((centerX + radius * cos(correctedRadians))),
            roundValue((centerY + radius * sin(correctedRadians)))
        )
    }

    /**
     * Compares squared lengths, so no square root is needed, and circles that only touch count as
     * overlapping. Example: centres 20 apart with radius 10 each give 400 <= 400.
     */
    private fun circlesOverlap(x1: Float, y1: Float, x2: Float, y2: Float, radius1: Float, radius2: Float): Boolean {
        val centerDistX = x1 - x2
        val centerDistY = y1 - y2
        val radiusSumSqr = (radius1 + radius2) * (radius1 + radius2)
        return centerDistX * centerDistX + centerDistY * centerDistY <= radiusSumSqr
    }

    private fun createMarkOutlinePaint(): Paint {
        return Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = getColor(R.color.white)
            style = Paint.Style.STROKE
            strokeWidth = dpToPx(1.5f)
        }
    }

    private fun createToCirclePaint(): Paint {
        return Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = getColor(R.color.primary_color)
            style = Paint.Style.STROKE
            strokeWidth = dpToPx(1.5f)
        }
    }

    /**
     * Returns whether a radius had already been set, so it is false only on the first call; the
     * new radius is stored either way.
     */
    fun setRadius(radius: Float): Boolean {
        this.radius = radius
        val previous = radiusSet
        radiusSet = true
        return previous
    }

    /**
     * Centres horizontally on the screen width from ScreenInsets but vertically on this view's own
     * height, which is zero before layout. With equal ends the circles overlap, so no line is
     * drawn. The fade ends at alpha zero and leaves the view VISIBLE.
     */
    fun show() {
        startX = (screenMetrics.getWidth() / 2f).toFloat()
        startY = (height / 2f)
        endX = startX
        endY = startY
        redrawPending = true

        invalidate()
        visibility = VISIBLE

        alphaAnimator.duration = 1_000L
        alphaAnimator.start()
    }

    /**
     * The fade from show is cancelled and alpha reset first, or it would keep dimming the guide.
     * dragging stays false until the first move, so the end circle stays white.
     */
    fun startDrag(event: MotionEvent) {
        alphaAnimator.cancel()
        alpha = 1f
        visibility = VISIBLE

        dragging = false
        redrawPending = true
        startX = event.x
        startY = event.y
        endX = event.x
        endY = event.y

        invalidate()
    }

    fun updateDrag(event: MotionEvent) {
        dragging = true
        endX = event.x
        endY = event.y

        invalidate()
    }

    /**
     * The circles are painted only during a drag or on the one frame after show or startDrag,
     * because redrawPending is cleared here. The line and arrow are checked on every frame. Each
     * transparent fill goes under its outline unless setBackgroundPaintColor changed it.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (dragging || redrawPending) {
            canvas.drawCircle(startX, startY, radius, backgroundPaint)
            canvas.drawCircle(startX, startY, radius, markOutlinePaint)
            // The end circle takes the primary color while a drag moves and is white otherwise.
            val paint = if (dragging) toCirclePaint else markOutlinePaint
            canvas.drawCircle(endX, endY, radius, backgroundPaint)
            canvas.drawCircle(endX, endY, radius, paint)

            redrawPending = false
        }
        if (!circlesOverlap(startX, startY, endX, endY, radius, radius)) {
            drawConnectingLine(canvas)
            drawArrowHead(canvas)
        }
    }

    fun hide() {
        dragging = false
        visibility = GONE
    }

    fun setBackgroundPaintColor(color: Int) {
        backgroundPaint.color = color
    }
}
