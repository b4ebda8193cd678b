/*
 * Shows a pinch-zoomable image split by a draggable vertical divider: in diff mode the image is
 * drawn only left of diffX, with a thin divider line, a controller drawable and fading labels on
 * either side. onMatrixChanged recomputes imageBounds and then the divider and controller
 * rectangles, which onDraw and onTouchEvent share. Touches that start inside the controller column
 * drag the divider; all other touches go to PinchImageView. startAnimation chains three animators
 * (sweep left, move to a target ratio, fade labels) through runnables that a cancel clears.
 */
package com.linecorp.sodacam.android.edit.enhance.widget

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.text.TextPaint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.core.graphics.withSave

import com.linecorp.sodacam.android.gallery.galleryend.widget.PinchImageView
import com.fendezo.soda.android.R

import unnamed.AppResources
import unnamed.MathUtils
import unnamed.RectFPool as MatrixPool
import unnamed.ResourceUtils

import kotlin.math.max
import kotlin.math.min
import android.view.View.OnAttachStateChangeListener
import unnamed.DensityUtils

class EnhanceDiffView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : PinchImageView(context, attrs, defStyleAttr) {
    /**
     * Divider line rectangle: 1dp wide, centred on diffX, spanning the image's vertical extent;
     * rebuilt by updateLayout.
     */
    private val divider = RectF()
    /**
     * Full-height column as wide as the controller drawable and centred on diffX. It is the touch
     * hit area, and drawController uses its left and right edges.
     */
    private val controllerBounds = RectF()
    /**
     * The !! throws during construction if the drawable resource cannot be loaded.
     */
    private val controllerDrawable: Drawable = ResourceUtils.fromDrawableRes(R.drawable.edit_enhance_control)!!
    private val overlayPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ResourceUtils.getColor(R.color.white50)
        style = Paint.Style.FILL
    }
    private val labelPaint: TextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textSize = AppResources.dpToPx(14f)
        setShadowLayer(AppResources.dpToPx(4f), 0f, 0f, Color.parseColor("#40000000"))
    }
    /**
     * Mixed meaning: left, top and right are coordinates, but bottom holds the gap between the
     * image bottom and the view bottom.
     */
    private val imageBounds = RectF()
    private val textBounds = Rect()
    private val labelBounds = Rect()

    /**
     * Off means a plain PinchImageView draw; the setter redraws so the mode change shows at once.
     */
    var enableDiffMode: Boolean = false
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Divider x in view pixels; setDiffX keeps it within 0..width.
     */
    private var diffX = 0
    private var dragging = false

    init {
        isClickable = true
        isFocusable = true
    }

    /**
     * Runs after each pan or zoom, so imageBounds must be refreshed before updateLayout reads it.
     */
    override fun onMatrixChanged() {
        super.onMatrixChanged()
        updateImageBounds()
        updateLayout()
        invalidate()
    }

    private fun updateLayout() {
        val tmp = MatrixPool.obtainRect()

        getCurrentImageRect(tmp)
        // The top is the higher of the current image top and imageBounds.top, clamped to 0. The
        // bottom is the lower of the image bottom and the real bottom (height minus the stored
        // gap), clamped to height.
        divider.set(
            0f,
            max(0f, min(tmp.top, imageBounds.top)),
            AppResources.dpToPx(1f),
            min(height.toFloat(), max(tmp.bottom, height - imageBounds.bottom))
        )
        // Shifts left by half the 1dp width so the line is centred on diffX.
        divider.offset(diffX - (AppResources.dpToPx(1f) / 2f), 0f)

        controllerBounds.set(0f, 0f, controllerDrawable.intrinsicWidth.toFloat(), height.toFloat())
        controllerBounds.offset(diffX - (controllerDrawable.intrinsicWidth / 2f), 0f)

        MatrixPool.release(tmp)
    }

    /**
     * When zoomed out (scale < 1) it uses the base image rect; otherwise it uses the current rect
     * clipped to the view.
     */
    private fun updateImageBounds() {
        val tmp1 = MatrixPool.obtainRect()
        val tmp2 = MatrixPool.obtainRect()
        val scale = currentScale

        getBaseImageRect(tmp2)
        getCurrentImageRect(tmp1)

        val l = if (scale < 1f) tmp2.left else max(0f, tmp1.left)
        val t = if (scale < 1f) tmp2.top else max(0f, tmp1.top)
        val r = if (scale < 1f) tmp2.right else min(tmp1.right, width.toFloat())
        // Stored as a gap, not a coordinate: with height 1000 and image bottom 900 this gives 100.
        val b = height - if (scale < 1f) tmp2.bottom else min(tmp1.bottom, height.toFloat())

        imageBounds.set(l, t, r, b)
        MatrixPool.release(tmp1)
        MatrixPool.release(tmp2)
    }

    /**
     * Places the controller 66% down the free space inside the image. Example: top 100, bottom gap
     * 100, height 1000, drawable height 100 gives 100 + 700 × 0.66 = 562.
     */
    private val controllerTop: Int
        get() = MathUtils.roundToInt(imageBounds.top + (height - imageBounds.top - imageBounds.bottom - controllerDrawable.intrinsicHeight) * 0.66f)

    override fun onDraw(canvas: Canvas) {
        if (!enableDiffMode) {
            super.onDraw(canvas)
            return
        }

        // Muted: the empty clip stops the image from drawing, and labels and controller are
        // skipped too.
        if (mute) {
            canvas.withSave {
                canvas.clipRect(0f, 0f, 0f, 0f)
                super.onDraw(canvas)
            }
            return
        }

        // Only the part left of diffX is drawn; nothing of the image is painted to its right.
        canvas.withSave {
            canvas.clipRect(0f, 0f, diffX.toFloat(), canvas.height.toFloat())
            super.onDraw(canvas)
        }

        canvas.withSave {
            drawLabels(canvas, messageAlpha)
        }

        drawController(canvas)
    }

    /**
     * Only pointer 0 is read. Any down cancels the sweep and move animators (not the label fade),
     * so a touch stops a running intro.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                cancelAnimations()
                // The hit area is the full-height column, so a touch anywhere vertically along the
                // divider grabs it.
                if (controllerBounds.contains(event.getX(0), event.getY(0))) {
                    dragging = true
                    setDiffX(MathUtils.roundToInt(event.getX(0)))
                    true
                } else {
                    super.onTouchEvent(event)
                }
            }

            MotionEvent.ACTION_MOVE ->
                if (dragging) {
                    setDiffX(MathUtils.roundToInt(event.getX(0)))
                    true
                } else {
                    super.onTouchEvent(event)
                }

            // Both up and cancel apply the last x and end the drag, so a cancelled gesture still
            // leaves the divider where the finger was.
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP ->
                if (dragging) {
                    setDiffX(MathUtils.roundToInt(event.getX(0)))
                    dragging = false
                    true
                } else {
                    super.onTouchEvent(event)
                }

            else -> super.onTouchEvent(event)
        }
    }

    /**
     * Clamps before storing. With width 1080, x = -20 gives 0 and x = 1200 gives 1080. Layout is
     * then rebuilt and the view redrawn.
     */
    private fun setDiffX(x: Int) {
        diffX = max(min(x, width), 0)
        updateLayout()
        invalidate()
    }

    private fun drawController(canvas: Canvas) {
        canvas.drawRect(divider, overlayPaint)

        val top = controllerTop
        controllerDrawable.setBounds(
            MathUtils.roundToInt(controllerBounds.left),
            top,
            MathUtils.roundToInt(controllerBounds.right),
            top + controllerDrawable.intrinsicHeight
        )
        controllerDrawable.draw(canvas)
    }

    /**
     * Places the label just left of the controller, vertically centred on the drawable, and shows
     * only its part left of diffX.
     */
    private fun drawBeforeLabel(canvas: Canvas) {
        val label = ResourceUtils.getString(R.string.edit_enhance_before)
        labelPaint.getTextBounds(label, 0, label.length, textBounds)
        labelBounds.set(0, 0, textBounds.width(), textBounds.height())

        val x = controllerBounds.left - LABEL_MARGIN - textBounds.width()
        val y = controllerTop + (controllerDrawable.intrinsicHeight - textBounds.height()) / 2f
        labelBounds.offset(MathUtils.roundToInt(x), MathUtils.roundToInt(y))

        // Entirely on the right side of the divider, so nothing of this label is shown.
        if (labelBounds.left >= diffX) {
            return
        }

        if (labelBounds.right > diffX) {
            canvas.clipRect(labelBounds.left, labelBounds.top,
                diffX, labelBounds.bottom)
        }

        // Subtracting textBounds.left and top turns the glyph box into a baseline origin. Example:
        // labelBounds top 500, height 40, textBounds.top -30 gives baseline 520 - 20 + 30 = 530,
        // so glyphs start at 500.
        canvas.drawText(
            label,
            labelBounds.centerX() - textBounds.width() / 2f - textBounds.left,
            labelBounds.centerY() - textBounds.height() / 2f - textBounds.top,
            labelPaint
        )
    }

    private fun drawAfterLabel(canvas: Canvas) {
        val label = ResourceUtils.getString(R.string.edit_enhance_after)
        labelPaint.getTextBounds(label, 0, label.length, textBounds)
        labelBounds.set(0, 0, textBounds.width(), textBounds.height())

        val x = controllerBounds.right + LABEL_MARGIN
        val y = controllerTop + (controllerDrawable.intrinsicHeight - textBounds.height()) / 2f
        labelBounds.offset(MathUtils.roundToInt(x), MathUtils.roundToInt(y))

        // Mirror of the before label: only its part right of diffX is drawn, and it is skipped
        // when wholly left.
        if (labelBounds.right <= diffX) {
            return
        }

        if (labelBounds.left < diffX) {
            canvas.clipRect(diffX, labelBounds.top,
                labelBounds.right, labelBounds.bottom)
        }

        canvas.drawText(
            label,
            labelBounds.centerX() - textBounds.width() / 2f - textBounds.left,
            labelBounds.centerY() - textBounds.height() / 2f - textBounds.top,
            labelPaint
        )
    }

    /**
     * Both labels share one canvas save from onDraw, so a clip set by the first label also applies
     * to the second.
     */
    private fun drawLabels(canvas: Canvas, alpha: Int) {
        if (messageAlpha <= 0)
            return

        labelPaint.alpha = alpha
        drawBeforeLabel(canvas)
        drawAfterLabel(canvas)
    }

    private var messageAnimator: ValueAnimator? = null
    private var sweepAnimator: ValueAnimator? = null
    private var delayAnimator: ValueAnimator? = null
    /**
     * Set by setMute; while true, onDraw in diff mode draws nothing.
     */
    private var mute = false

    /**
     * Each animator frame writes here and the setter redraws, so alpha changes show without
     * another call.
     */
    private var messageAlpha = 255
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Defers itself until the view is attached, through a listener that removes itself after one
     * call.
     */
    fun resetToCenter() {
        if (!isAttachedToWindow) {
            if (!isAttachedToWindow) {
                addOnAttachStateChangeListener(object : OnAttachStateChangeListener{
                    override fun onViewAttachedToWindow(v: View) {
                        removeOnAttachStateChangeListener(this)
                        resetToCenter()
                    }

                    override fun onViewDetachedFromWindow(v: View) = Unit
                })
            } else {
                resetToCenter()
            }
            return
        }

        // Not laid out yet: retries on the next message-queue pass until width is known.
        if (width == 0) {
            post {
                resetToCenter()
            }
            return
        }
        setDiffX(width / 2)
        invalidate()
    }

    /**
     * Puts the divider at this share of the view's width (0.5 is the middle).
     */
    fun setDividerRatio(ratio: Float) {
        // Truncates toward zero: width 1081 and ratio 0.5 give 540; setDiffX then clamps to
        // 0..width.
        setDiffX((width * ratio).toInt())
    }

    /**
     * Moves the divider to the right edge so the whole image shows, hides the labels, and stops
     * every animator.
     */
    override fun reset() {
        setDiffX(width)
        messageAlpha = 0
        invalidate()
        cancelAnimations()
        cancelMessageAnimation()
    }

    /**
     * Shows the labels fully for showDuration ms, then fades alpha from 255 to 0 over 500 ms. A
     * previous fade is cancelled first.
     */
    fun showMessage(showDuration: Long) {
        messageAnimator?.let {
            it.removeAllUpdateListeners()
            it.cancel()
        }

        messageAlpha = 255

        messageAnimator = ValueAnimator.ofInt(255, 0).apply {
            startDelay = showDuration
            duration = 500L
            addUpdateListener { animator ->
                val value = animator.animatedValue as Int
                messageAlpha = value
            }
            start()
        }
    }

    // Sweeps the divider in from the right edge; when that ends, the prepared second
    // animator moves it to the target ratio and then shows the labels.
    fun startAnimation(animTargetRatio: Float) {
        sweepAnimator?.let {
            it.removeAllUpdateListeners()
            it.cancel()
        }

        delayAnimator?.let {
            it.removeAllUpdateListeners()
            it.cancel()
        }

        cancelMessageAnimation()
        setDiffX(width)
        messageAlpha = 0

        // Set to null on cancel. Animator.cancel() also calls onAnimationEnd, so without this a
        // cancelled sweep would still start the next stage.
        var startDelayAnimator: Runnable? = Runnable { delayAnimator?.start() }
        sweepAnimator =
            ValueAnimator.ofInt(0, width).apply {
                startDelay = 0L
                duration = 500L
                // Maps 0..width to diffX width..0, so the divider sweeps from the right edge to
                // the left edge.
                addUpdateListener { animator ->
                    val value = animator.animatedValue as Int
                    setDiffX(width - value)
                }
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) = Unit
                    override fun onAnimationRepeat(animation: Animator) = Unit

                    override fun onAnimationEnd(animation: Animator) {
                        startDelayAnimator?.run()
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        startDelayAnimator = null
                    }
                })
                start()
            }

        // Runs after the move stage: labels stay visible 2000 ms, then fade. Clearing it on cancel
        // stops the fade being scheduled.
        var showMessageAfterDelay: Runnable? = Runnable { showMessage(2000L) }
        delayAnimator =
            ValueAnimator.ofInt(0, MathUtils.roundToInt(width * animTargetRatio)).apply {
                startDelay = 1000L
                duration = 500L
                addUpdateListener { animator ->
                    val value = animator.animatedValue as Int
                    setDiffX(value)
                }
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) = Unit
                    override fun onAnimationRepeat(animation: Animator) = Unit

                    override fun onAnimationEnd(animation: Animator) {
                        showMessageAfterDelay?.run()
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        showMessageAfterDelay = null
                    }
                })
            }
    }

    /**
     * Only update listeners are removed, so messageAlpha keeps whatever value it had when
     * cancelled.
     */
    fun cancelMessageAnimation() {
        messageAnimator?.let {
            it.removeAllUpdateListeners()
            it.cancel()
        }
    }

    fun cancelAnimations() {
        sweepAnimator?.let {
            it.removeAllUpdateListeners()
            it.cancel()
        }

        delayAnimator?.let {
            it.removeAllUpdateListeners()
            it.cancel()
        }
    }

    /**
     * Unmuting also makes the labels fully visible, even if a fade had hidden them.
     */
    fun setMute(isMute: Boolean) {
        mute = isMute
        messageAlpha = if (isMute) {
            0
        } else {
            255
        }
        invalidate()
    }

    companion object {
        /**
         * Horizontal gap between the controller column and each label.
         */
        private val LABEL_MARGIN = DensityUtils.dpToPx(0f)
    }
}
