/*
 * Shows a bitmap fitted inside the view under a circular crop window, with everything outside the
 * circle dimmed, and lets the user pan with one finger, pinch-zoom with two, and double-tap to
 * reset. Each touch move rewrites imageMatrix, and the drawn rect displayRect is initialRect (the
 * bitmap fitted to the view) mapped through that matrix. When the gesture ends, clampToBounds
 * works out a settled rect: it keeps the scale in range and pushes the edges until the crop square
 * is covered. ZoomAnimation then moves displayRect to that rect over 200 ms. Any change of size or
 * image rebuilds initialRect, the crop square and minScale through updateLayout.
 */
package com.fendezo.viewcomponent.xml.screen.crop

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.Transformation

import androidx.core.content.ContextCompat

import com.fendezo.soda.android.R

import java.util.LinkedList

import kotlin.math.max
import kotlin.math.min

import unnamed.DensityUtils2
import unnamed.GeometryUtils
import unnamed.MatrixPool2

class CropImageView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attributeSet, defStyleAttr) {

    /**
     * Single reused instance; runAnimated loads its start and end rects before each run.
     */
    private val animation = ZoomAnimation()

    /**
     * Bitmap bounds in pixels, or empty when there is no bitmap.
     */
    private val bitmapRect = RectF()
    /**
     * Bitmap scaled to fit inside the view, kept whole and centred; imageMatrix is applied on top
     * of this rect.
     */
    private val initialRect = RectF()
    /**
     * Rect the bitmap is actually drawn into; gestures and the animation both write it.
     */
    private val displayRect = RectF()
    /**
     * Scratch output of clampToBounds: the settled target rect.
     */
    private val transformedRect = RectF()
    private val viewRect = RectF()
    /**
     * Square around the crop circle, inset from the shorter view side by the screen padding.
     */
    private val cropRect = RectF()

    private val cropPath = Path()

    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        strokeWidth = DensityUtils2.dpToPx(2f)
        color = ContextCompat.getColor(context, R.color.common_white)
        style = Paint.Style.STROKE
    }
    private val dimPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.common_black_40)
    }

    private val fitMatrix = Matrix()
    /**
     * User pan and zoom relative to initialRect; the coordinates of pinchCenter are taken before
     * this matrix is applied.
     */
    private val imageMatrix = Matrix()

    private var pinchMode: PinchMode = PinchMode.None
    private var pinchDistance: Float = 0f
    private var pinchStartScale: Float = 1f
    private var currentScale: Float = 1f
    private var fitScale: Float = 1f
    private val lastTouch = PointF()
    private val pinchCenter = PointF()
    private val currentCenter = PointF()
    /**
     * Ratio of start scale to start finger distance, so scale = scalePerDistance * distance.
     */
    private var scalePerDistance: Float = 1f
    /**
     * Tracked pointer ids in touch-down order; the first two drive the pinch.
     */
    private val pointerIds = LinkedList<Int>()

    var currentBitmap: Bitmap? = null
        private set

    var maxScale: Float = 32f
    var maxDisplayScale: Float = 48f
        private set
    var minDisplayScale: Float = 0.2f
        private set
    var minScale: Float = 0.4f
        private set

    private var scrollLocked = false
    private var scaleLocked = false
    private var doubleTabLocked = false

    /**
     * A consumed double tap makes onTouchEvent return before the action switch runs.
     */
    private val gestureDetector =
        GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onDoubleTap(e: MotionEvent): Boolean {
                if (isDoubleTabLocked()) return false
                animateReset()
                return true
            }
        })

    /**
     * Returns imageMatrix to identity so the image sits at initialRect; if a cover scale above 1
     * is in effect, clampToBounds applies it again so the crop square is still filled.
     */
    private fun animateReset() {
        runAnimated(animation) {
            displayRect.set(initialRect)
            imageMatrix.reset()
            pinchStartScale = 1f
            currentScale = 1f
            if (fitScale > 1f) {
                clampToBounds()
                displayRect.set(transformedRect)
                pinchStartScale = fitScale
                currentScale = pinchStartScale
            }
        }
        resetPinchState()
    }

    /**
     * Runs before the first draw and on every resize; identical sizes return early so the current
     * transform is kept.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        val newWidth = w.toFloat()
        val newHeight = h.toFloat()

        if (viewRect.width() == newWidth && viewRect.height() == newHeight) return
        val newViewRect = RectF(0f, 0f, newWidth, newHeight)

        // Skipped on the first layout, when there is no old size to scale the pan from.
        if (!viewRect.isEmpty) rescaleForViewChange(newViewRect)
        viewRect.set(newViewRect)

        val centerX = viewRect.centerX()
        val centerY = viewRect.centerY()
        val radius = min(viewRect.width(), viewRect.height()) / 2

        val screenPadding = DensityUtils2.dpToPx(20f)
        // Collapses the rect to the centre, then a negative inset grows it to a square whose
        // half-side is radius minus padding, matching the circle below. Example: 1080x1920 with 60
        // px padding gives radius 540 and a 960x960 square.
        cropRect.set(centerX, centerY, centerX, centerY)
        cropRect.inset(
            screenPadding - radius,
            screenPadding - radius
        )
        cropPath.reset()
        cropPath.addCircle(centerX, centerY, radius - screenPadding, Path.Direction.CW)

        updateLayout()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning true for the remaining events keeps the rest of the gesture coming to this
        // view.
        if (gestureDetector.onTouchEvent(event)) return false
        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                onPointerDown(event)
            }
            MotionEvent.ACTION_MOVE -> {
                onPointerMove(event)
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                onSecondPointerDown(event)
            }
            MotionEvent.ACTION_POINTER_UP -> {
                onPointerUp(event)
            }
            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_UP -> {
                animateSettle(event)
            }
        }
        return true
    }

    override fun onDraw(canvas: Canvas) {
        val bitmap = currentBitmap ?: return
        canvas.drawBitmap(bitmap, null, displayRect, null)
        drawOverlay(canvas)
    }

    /**
     * Passing the current bitmap again does nothing; null empties bitmapRect, so updateLayout
     * stops early and onDraw draws nothing.
     */
    fun setImage(bitmap: Bitmap?) {
        if (currentBitmap == bitmap) return
        fitScale = 1f
        imageMatrix.reset()
        pinchStartScale = 1f
        currentScale = 1f
        currentBitmap = bitmap
        fillBitmapBounds(bitmap, bitmapRect)
        updateLayout()
    }

    private fun animateSettle(event: MotionEvent) {
        runAnimated(animation) {
            animateFitToBounds()
        }
        resetPinchState()
    }

    private fun animateFitToBounds() {
        clampToBounds()
        displayRect.set(transformedRect)
    }

    /**
     * Scales only the pan offset by the size ratio; zoom is kept and the fit is recomputed by
     * updateLayout afterwards.
     */
    private fun rescaleForViewChange(newViewRect: RectF) {
        val scaleX = newViewRect.width() / viewRect.width()
        val scaleY = newViewRect.height() / viewRect.height()

        val matrixValues = FloatArray(9)
        imageMatrix.getValues(matrixValues)
        val tx = matrixValues[Matrix.MTRANS_X]
        val ty = matrixValues[Matrix.MTRANS_Y]

        imageMatrix.postTranslate(tx * scaleX - tx, ty * scaleY - ty)
    }

    /**
     * Leaves imageMatrix and transformedRect at the settled pose without touching displayRect.
     * originalRect is the same object as transformedRect, so after each remap it holds the rect
     * that was just mapped, not the one from before.
     */
    private fun clampToBounds() {

        transformedRect.set(initialRect)
        imageMatrix.mapRect(transformedRect)

        val originalRect = transformedRect
        val newRect = cropRect

        // Equals 1 when currentScale is already in range. max() keeps the upper bound at least
        // minScale, because coerceIn throws when its minimum is greater than its maximum. Example:
        // current 0.3 with minScale 0.4 gives 1.333.
        val scaleDiff =
            currentScale.coerceIn(minScale, max(minScale, maxScale)) / currentScale

        // Zooming up past fitScale moves the centre fully onto the crop centre; zooming down moves
        // it part of the way, by the fraction of scale removed; example: 40 clamped to 32 gives
        // 0.8, so 20% of the gap.
        val translateX =
            if (scaleDiff > fitScale) {
                newRect.centerX() - originalRect.centerX()
            } else if (scaleDiff < fitScale) {
                (newRect.centerX() - originalRect.centerX()) * (1 - scaleDiff)
            } else {
                0f
            }
        val translateY =
            if (scaleDiff > fitScale) {
                newRect.centerY() - originalRect.centerY()
            } else if (scaleDiff < fitScale) {
                (newRect.centerY() - originalRect.centerY()) * (1 - scaleDiff)
            } else {
                0f
            }
        imageMatrix.postScale(scaleDiff, scaleDiff, originalRect.centerX(), originalRect.centerY())
        imageMatrix.postTranslate(translateX, translateY)

        transformedRect.set(initialRect)
        imageMatrix.mapRect(transformedRect)

        // Checks only one side per axis: a left edge inside the crop moves left, otherwise a right
        // edge inside moves right, and the same for top and bottom.
        val diffX = when {
            originalRect.left > newRect.left -> newRect.left - originalRect.left
            originalRect.right < newRect.right -> newRect.right - originalRect.right
            else -> 0f
        }
        val diffY = when {
            originalRect.top > newRect.top -> newRect.top - originalRect.top
            originalRect.bottom < newRect.bottom -> newRect.bottom - originalRect.bottom
            else -> 0f
        }
        imageMatrix.postTranslate(diffX, diffY)
        transformedRect.set(initialRect)
        imageMatrix.mapRect(transformedRect)
    }

    /**
     * Stops a running settle animation so the gesture starts from the current pose. If scrolling
     * is locked, the mode stays as it was.
     */
    private fun onPointerDown(event: MotionEvent) {
        if (isAnimating()) cancelAnimation()
        val pointerId = event.getPointerId(event.actionIndex)
        pointerIds.add(pointerId)
        setPinchMode(PinchMode.Scroll)
        lastTouch.set(event.getX(), event.getY())
    }

    private fun onPointerMove(event: MotionEvent) {
        if (pinchMode == PinchMode.Scroll) {
            applyScroll(event)
        } else if (pinchMode == PinchMode.Scale && pointerIds.size >= 2) {
            val p1Idx = event.findPointerIndex(pointerIds[0])
            val p2Idx = event.findPointerIndex(pointerIds[1])
            applyPinchScale(event, p1Idx, p2Idx)
        }
        // Uses the first pointer's position, which applyScroll reads as the previous point.
        lastTouch.set(event.getX(), event.getY())
    }

    private fun onSecondPointerDown(event: MotionEvent) {
        if (isAnimating()) cancelAnimation()
        val pointerId = event.getPointerId(event.actionIndex)
        if (!pointerIds.contains(pointerId)) {
            pointerIds.add(pointerId)
        }
        // A third finger is tracked but does not take part in the pinch.
        if (pointerIds.size == 2) {
            setPinchMode(PinchMode.Scale)
            val p1Idx = event.findPointerIndex(pointerIds[0])
            val p2Idx = event.findPointerIndex(pointerIds[1])
            beginPinch(event, p1Idx, p2Idx)
        }
    }

    private fun onPointerUp(event: MotionEvent) {
        val pointerId = event.getPointerId(event.actionIndex)
        val index = pointerIds.indexOfFirst { it == pointerId }
        if (index == -1) return
        pointerIds.removeAt(index)

        // A tracked pointer lifted and one finger is left, so continue as a scroll from
        // that finger and keep the scale reached.
        if (pointerIds.size == 1) {
            val remaining = pointerIds[0]
            val remainingIdx = event.findPointerIndex(remaining)
            lastTouch.set(event.getX(remainingIdx), event.getY(remainingIdx))
            pinchStartScale = currentScale
            setPinchMode(PinchMode.Scroll)
        } else if (pinchMode == PinchMode.Scale && pointerIds.size >= 2 && index < 2) {
            val p1Idx = event.findPointerIndex(pointerIds[0])
            val p2Idx = event.findPointerIndex(pointerIds[1])
            beginPinch(event, p1Idx, p2Idx)
        }
    }

    /**
     * Saves the finger distance and scale as the baseline, and maps the finger midpoint through
     * the inverse of imageMatrix so applyPinchScale can scale around that same image point.
     * Example: scale 2 at 200 px gives 0.01 per px, so 300 px gives 3.
     */
    private fun beginPinch(event: MotionEvent, p1Idx: Int, p2Idx: Int) {
        pinchDistance = pointerDistance(event, p1Idx, p2Idx)
        pinchStartScale = currentScale
        scalePerDistance = pinchStartScale / pinchDistance

        val centerXY = floatArrayOf(
            midX(event, p1Idx, p2Idx),
            midY(event, p1Idx, p2Idx)
        )
        // A borrowed matrix holds the inverse and is released after use.
        MatrixPool2.acquire().let { inverseMatrix ->
            imageMatrix.invert(inverseMatrix)
            inverseMatrix.mapPoints(centerXY)
            MatrixPool2.release(inverseMatrix)
        }

        pinchCenter.set(
            centerXY[0],
            centerXY[1]
        )
    }

    /**
     * Rebuilds imageMatrix from scratch: it scales around the untransformed pinch point, then
     * translates that point to the current midpoint, so the image stays under the fingers.
     */
    private fun applyPinchScale(event: MotionEvent, p1Idx: Int, p2Idx: Int) {
        val pinchDistance = pointerDistance(event, p1Idx, p2Idx)
        // Looser limits apply while fingers are down; the tighter minScale/maxScale limits apply
        // only when the gesture settles.
        val scale = (scalePerDistance * pinchDistance).coerceIn(minDisplayScale, maxDisplayScale)

        currentCenter.set(
            midX(event, p1Idx, p2Idx),
            midY(event, p1Idx, p2Idx)
        )
        imageMatrix.reset()
        imageMatrix.postScale(scale, scale, pinchCenter.x, pinchCenter.y)
        imageMatrix.postTranslate(
            currentCenter.x - pinchCenter.x,
            currentCenter.y - pinchCenter.y
        )

        displayRect.set(initialRect)
        imageMatrix.mapRect(displayRect)
        invalidate()

        // An unchanged scale, usually pinned at a limit, resets the baseline so reversing the
        // pinch takes effect at once rather than after the fingers return to the old distance.
        if (scale == currentScale) {
            // reset point
            beginPinch(event, p1Idx, p2Idx)
        }

        currentScale = scale
    }

    /**
     * The delta is added in screen space, so panning works the same at any zoom.
     */
    private fun applyScroll(event: MotionEvent) {
        val dx = event.x - lastTouch.x
        val dy = event.y - lastTouch.y
        imageMatrix.postTranslate(dx, dy)

        displayRect.set(initialRect)
        imageMatrix.mapRect(displayRect)
        invalidate()
    }

    private fun fillBitmapBounds(bitmap: Bitmap?, outRect: RectF) {
        if (bitmap == null) {
            outRect.setEmpty()
            return
        }
        outRect.set(
            0f,
            0f,
            bitmap.width.toFloat(),
            bitmap.height.toFloat()
        )
    }

    /**
     * The block changes displayRect to the target, and both ends are saved around it. From the
     * first frame the animation writes displayRect, while imageMatrix already holds the final
     * pose.
     */
    private fun runAnimated(animation: ZoomAnimation, block: () -> Unit) {
        animation.setStartRect(displayRect)
        block()
        animation.setEndRect(displayRect)
        startAnimation(animation)
    }

    private fun pointerDistance(event: MotionEvent, p1: Int, p2: Int): Float {
        return GeometryUtils.calcDistance(
            event.getX(p1),
            event.getY(p1),
            event.getX(p2),
            event.getY(p2)
        )
    }

    private fun midX(event: MotionEvent, p1: Int, p2: Int): Float {
        return (event.getX(p1) + event.getX(p2)) / 2f
    }

    private fun midY(event: MotionEvent, p1: Int, p2: Int): Float {
        return (event.getY(p1) + event.getY(p2)) / 2f
    }

    /**
     * Does nothing until the view has a size and a bitmap is set. Example: a 2000x1000 bitmap in
     * 1080x1920 fits at 0.54, giving a 1080x540 rect, so minScale becomes 960/540 = 1.78, and
     * clampToBounds scales the image up to cover the crop.
     */
    private fun updateLayout() {
        if (viewRect.isEmpty || bitmapRect.isEmpty) return
        fitImageToView()
        updateMinScale()
        clampToBounds()
        displayRect.set(transformedRect)
        // Raises fitScale to the cover scale, which makes the thresholds in clampToBounds and the
        // double-tap reset use it.
        if (fitScale < minScale) {
            fitScale = minScale
            pinchStartScale = fitScale
            currentScale = pinchStartScale
        }
        invalidate()
    }

    private fun fitImageToView() {
        if (viewRect.isEmpty || bitmapRect.isEmpty) return
        initialRect.set(bitmapRect)

        val scale = computeFitScale(initialRect, viewRect)
        val dx = computeFitDx(initialRect, viewRect, scale)
        val dy = computeFitDy(initialRect, viewRect, scale)

        fitMatrix.reset()
        // Scales around the rect's top-left corner, (0,0) for bitmap bounds, before the centring
        // translate.
        fitMatrix.postScale(scale, scale, initialRect.left, initialRect.top)
        fitMatrix.postTranslate(dx, dy)
        fitMatrix.mapRect(initialRect)
    }

    /**
     * Smallest scale at which the fitted image still covers the crop square on both axes.
     */
    private fun updateMinScale() {
        minScale = max(
            cropRect.width() / initialRect.width(),
            cropRect.height() / initialRect.height()
        )
    }

    /**
     * Fits inside the destination: a source wider than the destination matches its width,
     * otherwise its height.
     */
    private fun computeFitScale(srcRect: RectF, dstRect: RectF): Float {
        val srcRatio = srcRect.width() / srcRect.height()
        val dstRatio = dstRect.width() / dstRect.height()
        return if (srcRatio > dstRatio) {
            dstRect.width() / srcRect.width()
        } else {
            dstRect.height() / srcRect.height()
        }
    }

    /**
     * Moves the source's left edge to the destination's, then adds half the spare width to centre
     * it.
     */
    private fun computeFitDx(srcRect: RectF, dstRect: RectF, scale: Float): Float {
        return dstRect.left - srcRect.left + (dstRect.width() - srcRect.width() * scale) / 2
    }

    private fun computeFitDy(srcRect: RectF, dstRect: RectF, scale: Float): Float {
        return dstRect.top - srcRect.top + (dstRect.height() - srcRect.height() * scale) / 2
    }

    private fun cancelAnimation() {
        if (animation.isAnimating) {
            animation.cancel()
        }
    }

    /**
     * Also clamps the final scale into [minScale, maxScale] so the next pinch starts from the
     * settled value.
     */
    private fun resetPinchState() {
        pointerIds.clear()
        currentScale = currentScale.coerceIn(minScale, max(minScale, maxScale))
        pinchStartScale = currentScale
        setPinchMode(PinchMode.None)
    }

    /**
     * clipOutPath limits the dimming to outside the circle; the border is drawn after restore so
     * it is not clipped.
     */
    private fun drawOverlay(canvas: Canvas) {
        canvas.save()
        canvas.clipOutPath(cropPath)
        canvas.drawRect(viewRect, dimPaint)
        canvas.restore()

        canvas.drawPath(cropPath, borderPaint)
    }

    // Checks the view's attached animation as well as the zoom animation's own state
    private fun isAnimating(): Boolean {
        return getAnimation() != null || animation.isAnimating
    }

    /**
     * Locks apply at the next mode change; a gesture already in that mode is not interrupted.
     */
    fun setLockScroll(lock: Boolean) {
        scrollLocked = lock
    }

    fun setLockScale(lock: Boolean) {
        scaleLocked = lock
    }

    fun isDoubleTabLocked(): Boolean = doubleTabLocked

    fun setLockDoubleTab(lock: Boolean) {
        this.doubleTabLocked = lock
    }

    /**
     * Stroke width is in pixels.
     */
    fun setStrokeWidth(width: Float) {
        borderPaint.strokeWidth = width
        invalidate()
    }

    fun setDimColor(color: Int) {
        dimPaint.color = color
        invalidate()
    }

    /**
     * A locked mode request leaves the previous mode in place, so moves keep doing whatever they
     * did before; None is always accepted.
     */
    private fun setPinchMode(mode: PinchMode) {
        when (mode) {
            PinchMode.Scroll -> {
                if (!scrollLocked) this.pinchMode = mode
            }
            PinchMode.Scale -> {
                if (!scaleLocked) this.pinchMode = mode
            }
            PinchMode.None -> {
                this.pinchMode = mode
            }
        }
    }

    private inner class ZoomAnimation : Animation() {
        private val startRect = RectF()
        private val endRect = RectF()

        var isAnimating = false
            private set

        init {
            duration = 200
            interpolator = AccelerateDecelerateInterpolator()
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {
                    isAnimating = true
                }

                override fun onAnimationEnd(animation: Animation?) {
                    isAnimating = false
                    // Clearing the view's animation lets isAnimating() report false once the run
                    // ends.
                    this@CropImageView.clearAnimation()
                }

                override fun onAnimationRepeat(animation: Animation?) {}
            })
        }

        fun setStartRect(imageRect: RectF) {
            startRect.set(imageRect)
        }

        fun setEndRect(imageRect: RectF) {
            endRect.set(imageRect)
        }

        /**
         * Moves each edge on its own from start to end; example: left 0 to 100 at time 0.5 gives
         * 50.
         */
        override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
            displayRect.set(
                startRect.left + (endRect.left - startRect.left) * interpolatedTime,
                startRect.top + (endRect.top - startRect.top) * interpolatedTime,
                startRect.right + (endRect.right - startRect.right) * interpolatedTime,
                startRect.bottom + (endRect.bottom - startRect.bottom) * interpolatedTime,
            )
            this@CropImageView.invalidate()
        }
    }

    companion object

}
