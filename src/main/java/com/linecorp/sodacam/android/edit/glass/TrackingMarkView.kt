/*
 * Draws a round tracking mark: a filled disc with a white outline 1.25 dp wide, centred where
 * setCenter puts it. The drawn radius is the base radius times the tracking scale. The base radius
 * comes from TrackingMarkDefaults unless setTrackingSize replaces it.
 */
package com.linecorp.sodacam.android.edit.glass

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import unnamed.GeometryUtils
import unnamed.DensityUtils

class TrackingMarkView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {

    companion object {
        private val STROKE_WIDTH = DensityUtils.dpToPx(1.25f)
        private val BLACK_COLOR = Color.parseColor("#000000")
    }


    private val ringPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val fillPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var radius: Float = TrackingMarkDefaults.getDefaultRadius()

    private var cx: Float = 0f
    private var cy: Float = 0f
    private var scale: Float = 1f

    init {
        ringPaint.style = Paint.Style.STROKE
        ringPaint.strokeWidth = STROKE_WIDTH.toFloat()
        ringPaint.color = Color.WHITE

        fillPaint.color = BLACK_COLOR
        fillPaint.style = Paint.Style.FILL
        scale = 1f
    }


    /**
     * Shows the view if it was hidden or gone, so the first position update also reveals the mark;
     * coordinates are in this view's own space.
     */
    fun setCenter(cx: Float, cy: Float) {
        if(visibility != VISIBLE) visibility = View.VISIBLE
        this.cx = cx
        this.cy = cy
        invalidate()
    }


    /**
     * The fill goes down first and the outline second on the same circle, so the stroke sits on
     * top; e.g. radius 24 px with scale 1.5 gives a 36 px circle.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawCircle(cx, cy, radius * scale, fillPaint)
        canvas.drawCircle(cx, cy, radius * scale, ringPaint)
    }

    /**
     * The new color shows on the next redraw.
     */
    fun setColor(color: Int) {
        fillPaint.color = color
    }

    /**
     * Takes effect on the next redraw, such as the one the next setCenter call triggers.
     */
    fun setTrackingScale(scale: Float) {
        this.scale = scale
    }

    fun setTrackingSize(trackingSize: Float) {
        this.radius = trackingSize
        invalidate()
    }
}
