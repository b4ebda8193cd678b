/*
 * Draws a circular tracking mark at a point, as a fill under a white outline stroke 1.5dp wide.
 * The fill is transparent until setColor changes it. showAt makes the view visible and moves the
 * mark; setMarkSize and setScale change the radius, which is markSize times scale, and each of
 * these three calls triggers a redraw.
 */
package com.linecorp.sodacam.android.ep.common.glass

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import unnamed.dpToPxFloat as dpToPixels

class GlassTrackingMarkView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val strokePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 1.5f.dpToPixels
        color = 0xFFFFFFFF.toInt()
    }

    private val fillPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = 0x00000000
    }

    private var centerX: Float = 0f
    private var centerY: Float = 0f
    private var markSize: Float = DEFAULT_MARK_RADIUS
    private var scale: Float = 1f

    /**
     * Visibility is changed only when it differs, then the center is stored and a redraw
     * requested.
     */
    fun showAt(centerX: Float, centerY: Float) {
        if (visibility != VISIBLE) {
            visibility = VISIBLE
        }
        this.centerX = centerX
        this.centerY = centerY
        invalidate()
    }

    /**
     * The fill is drawn first so the outline stays on top; with the default 8dp radius and a scale
     * of 1.5, both circles have a 12dp radius.
     */
    override fun onDraw(canvas: Canvas) {
        canvas.drawCircle(centerX, centerY, markSize * scale, fillPaint)
        canvas.drawCircle(centerX, centerY, markSize * scale, strokePaint)
    }

    /**
     * This call does not redraw, so the new fill color appears on the next draw.
     */
    fun setColor(@ColorInt color: Int) {
        fillPaint.color = color
    }

    fun setMarkSize(size: Float) {
        markSize = size
        invalidate()
    }

    fun setScale(scale: Float) {
        this.scale = scale
        invalidate()
    }

    companion object {
        private val DEFAULT_MARK_RADIUS = 8f.dpToPixels
    }
}
