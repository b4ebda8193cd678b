/*
 * Draws a brush preview overlay: while a touch is active, an outline circle follows the finger,
 * and otherwise a guide centered in the view shows the brush as a filled color, a blurred radial
 * gradient, a scaled bitmap or a size outline. The setBrush methods pick the configured mode and
 * brush data and by default call resetAndAnimate, which restores full alpha and starts a
 * one-second fade that ends with nothing drawn. The radius is set directly or derived from a 0..1
 * factor between optional min and max bounds, and radius or size changes rebuild the blur shader.
 * The view consumes no touches itself, so a caller must forward events through startTouch,
 * moveTouch and endTouch.
 */
package com.linecorp.sodacam.android.ep.common.widget.touchguide

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RadialGradient
import android.graphics.Rect
import android.graphics.Shader
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewPropertyAnimator
import android.view.animation.DecelerateInterpolator
import androidx.annotation.ColorInt
import androidx.annotation.FloatRange
import unnamed.DisplayUtils
import unnamed.MathUtils
import unnamed.setAnimatorListener

@SuppressLint("ClickableViewAccessibility")
class EditPreviewTouchGuideView @JvmOverloads constructor (context : Context, attrs: AttributeSet? = null, defStyleAttr : Int = 0) : View(context, attrs, defStyleAttr) {

    /**
     * 브러시 반지름
     */
    private var brushRadius = 1f

    fun getBrushRadius(): Float = brushRadius

    /**
     * 최대 반지름
     */
    var brushMaxRadius : Float? = null
        private set

    /**
     * 최소 반지름
     */
    var brushMinRadius : Float? = null
        private set

    /**
     * 최소~최대 반지름 사이의 현재 크기 비율 (0~1)
     */
    private var brushRadiusFactor = 0f

    fun getBrushRadiusFactor(): Float = brushRadiusFactor

    var brushColor = Color.TRANSPARENT
        private set

    var brushBitmap : Bitmap? = null
        private set

    /**
     * The configured mode; it only reaches the screen when resetGuide copies it into displayMode.
     */
    private var guideMode = EditPreviewGuideMode.COLOR

    private val touchPaint : Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = DisplayUtils.dpToPixels(1.5f)
    }

    /**
     * A negative value means no blur gradient; zero or more is the stop where the gradient starts
     * to fade.
     */
    var brushBlurHardness = -1f
        private set

    private val outlinePaint : Paint= Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = DisplayUtils.dpToPixels(1.5f)
    }

    private val fillPaint : Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.TRANSPARENT
        style = Paint.Style.FILL
    }

    private val imagePaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * The mode onDraw actually shows; it becomes NONE when a fade ends or is cancelled.
     */
    private var displayMode =  EditPreviewGuideMode.NONE

    private var guideAnimator : ViewPropertyAnimator? = null

    private var touchActive = false

    private var touchX = 0f
    private var touchY = 0f

    /**
     * Both alphas start at 255 and fade together to 0, but onDraw reads only paintAlpha.
     */
    private var paintAlpha = 255
    private var fadeAlpha = 255

    private val bitmapSrcRect = Rect()
    private val bitmapDstRect = Rect()

    /**
     * Maps the factor linearly between the bounds, e.g. min 10, max 50 and factor 0.25 give 10 +
     * 40 * 0.25 = 20, and a factor of 1.5 is clamped to 1, giving 50. With a missing bound nothing
     * changes and no redraw is requested.
     */
    private fun updateRadiusFromFactor() {
        val min = brushMinRadius
        val max = brushMaxRadius

        if (min != null && max != null) {
            val factor = brushRadiusFactor.coerceIn(0f, 1f)
            brushRadius = min + (max - min) * factor
            if (brushBlurHardness >= 0f) {
                updateBlurShader(brushBlurHardness)
            }
            invalidate()
        }
    }

    private fun cancelGuideAnimator() {
        guideAnimator?.cancel()
        guideAnimator = null
    }

    fun endTouch() {
        touchActive = false
        invalidate()
    }

    /**
     * 가이드를 서서히 사라지게 한 뒤 숨긴다
     */
    fun playGuideAnimation(runAnim : Boolean = true) {
        // Cancelling a running fade fires its onCancel, which sets displayMode to NONE, so the mode
        // is put back and the new fade continues from the current alphas.
        val mode = displayMode
        cancelGuideAnimator()
        displayMode = mode

        val startAlpha = paintAlpha
        val startFade = fadeAlpha

        // Fades linearly from the alphas captured at the start, e.g. a start of 255 at fraction
        // 0.5 gives 255 - 127.5, truncated to 127.
        val block : (fraction: Float) -> Unit = { fraction ->
            paintAlpha = (startAlpha - (fraction*(startAlpha - 0))).toInt()
            fadeAlpha = (startFade - (fraction*(startFade - 0))).toInt()
            invalidate()
        }

        val stop : () -> Unit = {
            displayMode = EditPreviewGuideMode.NONE
            invalidate()
        }

        if (runAnim) {
            // The animator changes no view property; it only serves as a one-second clock for the
            // update listener.
            guideAnimator = animate().setDuration(1000).setInterpolator(DecelerateInterpolator())
                .setUpdateListener { block(it.animatedFraction) }
                .setAnimatorListener(
                    onEnd = {
                        stop()
                    },
                    onCancel = {
                        stop()
                    }
                )

            guideAnimator?.start()
        } else {
            stop()
        }
    }

    /**
     * Returning false lets touches pass through to views below; touch drawing relies entirely on
     * the caller's startTouch/moveTouch/endTouch calls.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return false
    }

    override fun onDraw(canvas: Canvas) {
        // An active touch takes precedence over every guide mode.
        if (touchActive) {
            canvas.drawCircle(touchX, touchY, brushRadius, touchPaint)
        } else {
            val centerX = width/2f
            val centerY = height/2f

            when (displayMode) {
                EditPreviewGuideMode.COLOR -> {
                    // For a TRANSPARENT brush, fillPaint is cleared so nothing is filled.
                    if (brushColor != Color.TRANSPARENT) {
                        // The color is set before the alpha because setting a color also replaces
                        // the paint's alpha; the fade alpha then overrides the brush color's own
                        // alpha.
                        fillPaint.color = brushColor
                        fillPaint.alpha = paintAlpha
                    } else {
                        fillPaint.color = Color.TRANSPARENT
                    }

                    outlinePaint.alpha = paintAlpha
                    canvas.drawCircle(centerX, centerY, brushRadius, fillPaint)
                    canvas.drawCircle(centerX, centerY, brushRadius, outlinePaint)
                }

                EditPreviewGuideMode.COLOR_BLUR -> {
                    if (brushColor != Color.TRANSPARENT) {
                        fillPaint.color = brushColor
                    } else {
                        fillPaint.color = Color.TRANSPARENT
                    }

                    // With the blur shader set, the fill shows the white-to-transparent gradient
                    // built in updateBlurShader rather than a flat color.
                    canvas.drawCircle(centerX, centerY, brushRadius, fillPaint)
                }

                EditPreviewGuideMode.IMAGE -> {
                    brushBitmap?.let { bitmap ->
                        val centerX1 = width/2
                        val centerY1 = height/2
                        val offset = -MathUtils.roundToInt(brushRadius)
                        // Starts as an empty rect at the center; insetting by the negated rounded
                        // radius grows it into a square, e.g. a 200x100 view with radius 30.4
                        // gives (70, 20, 130, 80). The whole bitmap is then scaled into it.
                        bitmapDstRect.set(centerX1, centerY1 , centerX1, centerY1)
                        bitmapDstRect.inset(offset, offset)
                        imagePaint.alpha = paintAlpha
                        canvas.drawBitmap(bitmap, bitmapSrcRect, bitmapDstRect, imagePaint)
                    }
                }

                EditPreviewGuideMode.SIZE -> {
                    outlinePaint.alpha = paintAlpha
                    canvas.drawCircle(centerX, centerY, brushRadius, outlinePaint)
                }

                else -> {
                }
            }
        }
    }

    fun moveTouch(event: MotionEvent) {
        touchX = event.x
        touchY = event.y
        invalidate()
    }

    fun startTouch(event: MotionEvent) {
        touchActive = true
        touchX = event.x
        touchY = event.y
        invalidate()
    }

    /**
     * Cancelling fires onCancel, which sets NONE, so displayMode is assigned after the cancel to
     * show the configured mode at full alpha.
     */
    fun resetGuide() {
        cancelGuideAnimator()
        displayMode = guideMode
        paintAlpha = 255
        fadeAlpha = 255
        invalidate()
    }

    fun resetAndAnimate() {
        resetGuide()
        playGuideAnimation()
    }

    fun setBrushColor(@ColorInt color : Int, runAnim : Boolean = true) {
        guideMode = EditPreviewGuideMode.COLOR
        brushColor = color
        // Clearing the bitmap, the hardness and the shader drops any image or blur state, so the
        // fill is a plain color.
        brushBitmap = null
        brushBlurHardness = -1f
        fillPaint.shader = null

        // With runAnim false only the stored state changes, and the guide on screen keeps its
        // current mode until the next reset.
        if (runAnim) {
            resetAndAnimate()
        }
    }

    fun setBrushColorBlur(@ColorInt color : Int, radius : Float, hardness : Float, runAnim: Boolean = true) {
        guideMode = EditPreviewGuideMode.COLOR_BLUR
        brushBitmap = null

        // The shader is rebuilt only when something differs. The radius here bypasses the min/max
        // clamp and the factor.
        if (brushColor != color || brushBlurHardness != hardness || radius != brushRadius) {
            brushColor = color
            brushRadius = radius
            brushBlurHardness = hardness
            updateBlurShader(hardness)
        }

        if (runAnim) {
            resetAndAnimate()
        }
    }

    fun setBrushImage(bitmap : Bitmap?, runAnim : Boolean = true) {
        guideMode = EditPreviewGuideMode.IMAGE
        brushBitmap = bitmap
        // With a null bitmap the IMAGE guide draws nothing, and the source rect keeps its previous
        // bounds.
        if (bitmap != null) {
            bitmapSrcRect.set(0, 0, bitmap.width, bitmap.height)
        }

        if (runAnim) {
            resetAndAnimate()
        }
    }

    fun setBrushMaxRadius(radius : Float) {
        brushMaxRadius = radius
        updateRadiusFromFactor()
    }

    fun setBrushMinRadius(radius : Float) {
        brushMinRadius = radius
        updateRadiusFromFactor()
    }

    fun setBrushRadius(radius : Float) {
        val min = brushMinRadius
        val max = brushMaxRadius

        // Clamps only when both bounds are set, e.g. min 10 and max 50 turn 80 into 50; coerceIn
        // throws if min exceeds max. The factor is not updated, so a later bound change recomputes
        // the radius from the old factor.
        brushRadius = if (min != null && max != null) {
            val clamped = radius.coerceIn(min, max)
            clamped
        } else {
            radius
        }
        if (brushBlurHardness >= 0f) {
            updateBlurShader(brushBlurHardness)
        }
        invalidate()
    }

    fun setBrushRadiusFactor(@FloatRange(from = 0.0, to = 1.0) value : Float) {
        brushRadiusFactor = value
        updateRadiusFromFactor()
    }

    /**
     * Only stores the mode; it is shown after the next resetGuide.
     */
    fun setGuideMode(mode : EditPreviewGuideMode) {
        this.guideMode = mode
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The gradient is centered on the view's size, so a size change needs a new shader.
        if (brushBlurHardness >= 0f) {
            updateBlurShader(brushBlurHardness)
        }
    }

    private fun updateBlurShader(hardness: Float) {
        // A non-positive radius leaves the current shader in place, since a gradient needs a
        // positive radius.
        if (brushRadius <= 0f) {
            return
        }

        if (hardness < 0f) {
            fillPaint.shader = null
        } else {
            val colors = intArrayOf(Color.WHITE, Color.TRANSPARENT)
            // Solid white up to the hardness fraction of the radius, then fading to transparent at
            // the edge; CLAMP keeps the first color inside that stop, e.g. hardness 0.6 with
            // radius 50 stays solid to 30.
            val stops = floatArrayOf(
                hardness,
                1f
            )

            // Centered on the view size at call time; onSizeChanged rebuilds the gradient.
            val centerX = width / 2f
            val centerY = height / 2f

            val shader = RadialGradient(centerX, centerY, brushRadius, colors, stops, Shader.TileMode.CLAMP)
            fillPaint.shader = shader

            invalidate()
        }
    }
}
