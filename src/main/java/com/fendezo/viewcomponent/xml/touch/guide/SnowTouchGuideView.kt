/*
 * Shows a centered brush preview that appears at full opacity and then fades out. The color and
 * image setters change the requested mode and, by default, call resetAndFade. That call copies the
 * mode into drawMode, restores full alpha and runs a one-second fade of brushAlpha to zero, after
 * which drawMode becomes NONE. Size bounds and a 0..1 factor set brushSize, which is the circle
 * radius and half the side of the image square. The view never consumes touches.
 */
package com.fendezo.viewcomponent.xml.touch.guide

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewPropertyAnimator
import android.view.animation.DecelerateInterpolator
import androidx.annotation.ColorInt
import androidx.annotation.FloatRange
import unnamed.dpToPxFloat as dp
import kotlin.math.roundToInt as roundToIntPx
import unnamed.setAnimatorListener

/**
 * Touch guide view that previews the current brush in its center.
 * - COLOR mode: draws a filled circle using [brushColor] + a thin outline
 * - IMAGE mode: draws [brushBitmap] centered in the view
 * - SIZE mode: draws an unfilled circle outline sized by the brush size
 */
public class SnowTouchGuideView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
    ) : View(context, attrs, defStyleAttr) {

    /**
     * This is the requested mode only. It becomes visible once reset copies it into drawMode.
     */
    private var guideMode: SnowTouchGuideMode =
            SnowTouchGuideMode.NONE

    // Mode that is drawn; taken from guideMode on reset and cleared when the fade ends
    private var drawMode: SnowTouchGuideMode = guideMode

    public var brushColor: Int = Color.TRANSPARENT
        private set

    public var brushBitmap: Bitmap? = null
        private set

    /**
     * The radius of the preview circles and half the side of the image square.
     */
    private var brushSize: Float = 1f

    public var brushMinSize: Float? = null
        private set
    public var brushMaxSize: Float? = null
        private set
    /**
     * This is a position between the two size bounds. The setter recomputes brushSize only once
     * both bounds are set.
     */
    public var brushSizeFactor: Float = 0f
        set(@FloatRange(from = 0.0, to = 1.0) value) {
            field = value
            updateRadius()
        }

    /**
     * This alpha is applied to the fill, ring and image paints. fadeOut lowers it to zero.
     */
    private var brushAlpha: Int = 0xFF

    private var fadeAlpha: Int = 0xFF

    private val outlinePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = 1.5f.dp
    }

    /**
     * COLOR and SIZE modes share this paint, and onDraw overwrites its alpha on every draw.
     */
    private val ringPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = 1.5f.dp
    }

    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.TRANSPARENT
        style = Paint.Style.FILL
    }

    private val imagePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * bitmapSrc covers the whole bitmap and is set in setBrushImage. bitmapDst is recomputed on
     * each draw.
     */
    private val bitmapSrc = Rect()
    private val bitmapDst = Rect()

    private var border = false
    private var animator: ViewPropertyAnimator? = null
    private var centerX = 0f
    private var centerY = 0f

    private fun updateRadius() {
        // Until both bounds exist, brushSize keeps its last value.
        val minSize = brushMinSize ?: return
        val maxSize = brushMaxSize ?: return

        // For example, bounds of 10 and 50 with a factor of 0.25 give 10 + 40 × 0.25 = 20.
        brushSize = minSize + (maxSize - minSize) * brushSizeFactor.coerceIn(0f, 1f)
        invalidate()
    }

    private fun clearAnimator() {
        animator?.cancel()
        animator = null
    }

    public fun fadeOut(runAnim: Boolean = true) {
        val mode = drawMode
        clearAnimator()
        // Cancelling the old fade can run its completion handler, which sets NONE. Restoring the
        // saved mode keeps the preview visible for the new fade.
        drawMode = mode
        val startAlpha = brushAlpha
        val startFadeAlpha = fadeAlpha

        fun onAnimation(ratio: Float) {
            // The fade is linear in the interpolated fraction. Starting from 255, a fraction of
            // 0.5 gives 127 after truncation.
            brushAlpha = (startAlpha - (startAlpha - 0) * ratio).toInt()
            fadeAlpha = (startFadeAlpha - (startFadeAlpha - 0) * ratio).toInt()
            invalidate()
        }

        fun onCompletion() {
            drawMode = SnowTouchGuideMode.NONE
            invalidate()
        }

        if (runAnim) {
            val ratio = 1_000f
            // No view property is animated here. The update listener alone drives the alpha values
            // over 1000 ms, and the fade slows down near its end.
            val v = animate().setDuration(ratio.toLong()).setInterpolator(DecelerateInterpolator())
                .setUpdateListener { anim ->
                    onAnimation(anim.animatedFraction)
                }
            // Both ending and cancelling hide the preview.
            animator = v.setAnimatorListener(onEnd = { _ -> onCompletion() }, onCancel = { _ -> onCompletion() }).apply {
                start()
            }
        } else {
            // Without animation the preview disappears at once and keeps its current alpha.
            onCompletion()
        }
    }

    public fun reset() {
        clearAnimator()
        drawMode = guideMode
        brushAlpha = 0xFF
        fadeAlpha = 0xFF
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        if(border) {
            canvas.drawCircle(centerX, centerY, brushSize, outlinePaint)
            return
        }

        when (drawMode) {

            SnowTouchGuideMode.COLOR -> {
                val cx: Float = width / 2f
                val cy: Float = height / 2f

                // For TRANSPARENT, fillPaint is cleared so nothing is filled.
                if (brushColor != Color.TRANSPARENT) {
                    fillPaint.color = brushColor
                    // Setting alpha after color replaces the color's own alpha with brushAlpha.
                    fillPaint.alpha = brushAlpha
                } else {
                    fillPaint.color = Color.TRANSPARENT
                }
                ringPaint.alpha = brushAlpha

                canvas.drawCircle(cx, cy, brushSize, fillPaint)
                canvas.drawCircle(cx, cy, brushSize, ringPaint)
            }

            SnowTouchGuideMode.IMAGE -> {
                // IMAGE mode draws nothing until a bitmap is supplied.
                val bitmap: Bitmap = brushBitmap ?: return

                val cx = width / 2
                val cy = height / 2
                val radiusPx: Int = brushSize.roundToIntPx()

                bitmapDst.set(cx, cy, cx, cy)
                // Insetting a zero-size rect at the center by minus the radius gives a square with
                // a side of 2r. For a 200×100 view with a radius of 20, it spans 80..120 across
                // and 30..70 down, and the bitmap is stretched to fit it.
                bitmapDst.inset(-radiusPx, -radiusPx)

                imagePaint.alpha = brushAlpha

                canvas.drawBitmap(bitmap, bitmapSrc, bitmapDst, imagePaint)
            }

            SnowTouchGuideMode.SIZE -> {
                val cx: Float = width / 2f
                val cy: Float = height / 2f
                ringPaint.alpha = brushAlpha
                canvas.drawCircle(cx, cy, brushSize, ringPaint)
            }

            else -> {}
        }
    }

    /**
     * This does not redraw. The mode shows only after the next reset or resetAndFade.
     */
    public fun setGuideMode(mode: SnowTouchGuideMode) {
        this.guideMode = mode
    }

    /**
     * With runAnim false, the new color shows on the next redraw, and COLOR mode shows only after
     * reset.
     */
    public fun setBrushColor(@ColorInt color: Int, runAnim: Boolean = true): Unit {
        guideMode = SnowTouchGuideMode.COLOR
        brushColor = color
        brushBitmap = null

        if (runAnim) {
            resetAndFade()
        }
    }

    public fun setBrushImage(bitmap: Bitmap?, runAnim: Boolean = true) {
        guideMode = SnowTouchGuideMode.IMAGE
        brushBitmap = bitmap
        // A null bitmap leaves bitmapSrc at its previous bounds, and onDraw then skips drawing.
        bitmap?.let { bitmapSrc.set(0, 0, it.width, it.height) }
        if (runAnim) resetAndFade()
    }

    public fun setBrushMaxSize(size: Float) {
        brushMaxSize = size
        // Recomputing from the factor replaces any size given through setBrushSize.
        updateRadius()
    }

    public fun setBrushMinSize(size: Float) {
        brushMinSize = size
        updateRadius()
    }

    public fun setBrushSize(size: Float) {
        val minSize = brushMinSize
        val maxSize = brushMaxSize
        brushSize = if(minSize != null && maxSize != null) {
            // The value is clamped only when both bounds are set, so bounds of 10..50 turn 80 into
            // 50. coerceIn throws if minSize is greater than maxSize.
            size.coerceIn(minSize, maxSize)
        } else {
            size
        }
        invalidate()
    }

    public fun resetAndFade() {
        reset()
        fadeOut()
    }

    /**
     * Returning false lets every touch reach the views beneath, since this view only displays the
     * guide.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean = false
}
