/*
 * Shows two bitmaps, an origin and a current, fitted into the view and moved together by
 * one-finger pans and two-finger pinches. In BeforeAfter mode a draggable vertical handle splits
 * them, with origin drawn left of it and current right of it. Each ZoomableLayer keeps a fitted
 * baseRect plus a gesture matrix, and its listener pushes every change on. Changes to origin
 * re-lay out the handle, and changes to current move the watermark. onTouchEvent picks a target on
 * ACTION_DOWN and sends the rest of that gesture to the matching listener. When a gesture ends,
 * ResetAnimation clamps the scale and snaps the image back inside the view.
 */
package com.fendezo.viewcomponent.xml.screen.diff

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.Transformation

import java.util.LinkedList

import kotlin.math.max
import kotlin.math.min

import com.fendezo.soda.android.R as commonR
import com.fendezo.soda.android.R
import com.fendezo.viewcomponent.xml.screen.pinch.Alignment

import unnamed.DensityUtils
import unnamed.GeometryUtils
import unnamed.MatrixPool2 as MatrixPool
import unnamed.WatermarkClickListener

class DiffImageView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attributeSet, defStyleAttr) {
    /**
     * View bounds in the view's own coordinates, from (0, 0) to (w, h), set in onSizeChanged. It
     * stays empty until the first size arrives, and refit does nothing while it is empty.
     */
    private val viewRect: RectF = RectF()

    /**
     * These locks are read only through isLockScroll, isLockScale and isLockDoubleTap, in setMode
     * and DoubleTapListener. A locked mode is never entered, so a gesture keeps its earlier mode.
     */
    private var lockScroll: Boolean = false
    private var lockScale: Boolean = false
    private var lockDoubleTap: Boolean = false

    /**
     * Gates both drawing the watermark in drawCurrent and hit-testing it in hitWatermark. When it
     * is false, touches over the watermark go to the image.
     */
    private var enableWatermark: Boolean = true
    /**
     * When true, onDraw draws only the origin whatever diffMode is.
     */
    private var showOrigin: Boolean = false

    private var diffMode: DiffMode = DiffMode.BeforeAfter

    /**
     * currentScale is clamped to minScale..maxScale when a gesture ends, but only to
     * minDisplayScale..maxDisplayScale while pinching. The user can therefore overshoot, and the
     * image settles back on release. For example, a pinch down to 0.4 is clamped to 1, which gives
     * a scaleRatio of 2.5 in settleTransform.
     */
    var maxScale: Float = 32f
    var maxDisplayScale: Float = 48f
    var minScale: Float = 1f
    var minDisplayScale: Float = 0.4f

    /**
     * When true, setOriginImage and setEnableAutoAlignment pick alignment from the origin's aspect
     * ratio through updateAlignment.
     */
    private var enableAutoAlignment: Boolean = true
    /**
     * Decides the vertical placement in computeFitY and in both vertical steps of settleTransform.
     */
    private var alignment: Alignment = Alignment.Center

    /**
     * Called after each update of a ZoomableLayer's transformedRect, so dependents can follow the
     * image.
     */
    private fun interface LayerListener {
        fun onLayerChanged(layer: ImageLayer)
    }

    /**
     * imageRect is the bitmap's own pixel bounds at (0, 0). baseRect is the fitted placement in
     * view coordinates, and matrix is the gesture transform applied on top of it. transformedRect
     * is where the bitmap is actually drawn.
     */
    private abstract inner class ImageLayer {
        var bitmap: Bitmap? = null
            private set
        val imageRect = RectF()
        val baseRect = RectF()
        val transformedRect = RectF()
        val matrix = Matrix()

        /**
         * Width over height, and 1 when there is no image. A 1080x1440 bitmap gives 0.75.
         */
        val aspectRatio: Float
            get() = if (isBitmapEmpty()) 1f else imageRect.width() / imageRect.height()

        /**
         * Also true for a bitmap with zero width or height, because imageRect is then empty.
         */
        fun isBitmapEmpty(): Boolean = bitmap == null || imageRect.isEmpty

        protected fun updateBitmap(value: Bitmap?) {
            bitmap = value
        }

        /**
         * A null bitmap leaves outRect empty, which isBitmapEmpty relies on.
         */
        protected fun fillRect(bitmap: Bitmap?, outRect: RectF) {
            if (bitmap == null) {
                outRect.setEmpty()
                return
            }
            outRect.set(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat())
        }
    }

    /**
     * Its own matrix is never used. transformedRect is baseRect mapped through a matrix handed in
     * by the current layer's listener, so the watermark pans and zooms with the current image.
     */
    private inner class WatermarkLayer : ImageLayer() {
        private val innerRect: RectF = RectF()

        /**
         * Takes the current layer's fitted baseRect, so the watermark is placed relative to the
         * image as it was fitted, before any gesture.
         */
        fun setBounds(imageInnerRect: RectF) {
            innerRect.set(imageInnerRect)
            layoutWatermark()
        }

        /**
         * Passing the same instance again does nothing. The bitmap only fills imageRect, because
         * the watermark's placement comes from innerRect and fixed dp sizes rather than from the
         * bitmap size.
         */
        fun setWatermarkBitmap(bitmap: Bitmap?) {
            if (this.bitmap == bitmap) return
            updateBitmap(bitmap)
            fillRect(bitmap, imageRect)
        }

        /**
         * Re-derives from baseRect on each call, so repeated calls do not build up.
         */
        fun applyMatrix(outerMatrix: Matrix) {
            transformedRect.set(baseRect)
            outerMatrix.mapRect(transformedRect)
        }

        // Places the watermark at the bottom center of the image, scaled by the image width relative to the screen.
        private fun layoutWatermark() {
            // With no bounds yet, the previous baseRect is kept.
            if (innerRect.isEmpty) return

            // For example, an image fitted 540 px wide on a 1080 px wide screen gives a
            // letterboxScale of 0.5. The 79x35 dp box and its 20 dp bottom margin are then all
            // halved in pixels.
            val letterboxScale = innerRect.width() / DensityUtils.getScreenWidth()
            val watermarkWidth = DensityUtils.dpToPx(79) * letterboxScale
            val watermarkHeight = DensityUtils.dpToPx(35) * letterboxScale
            val margin = DensityUtils.dpToPx(20) * letterboxScale
            // Horizontally centered on the image, with its bottom edge one margin above the
            // image's bottom.
            baseRect.set(
                innerRect.centerX() - watermarkWidth / 2,
                (innerRect.bottom - margin) - watermarkHeight,
                innerRect.centerX() + watermarkWidth / 2,
                innerRect.bottom - margin
            )
        }

        /**
         * Tests view coordinates against transformedRect, so it is correct only once applyMatrix
         * has run after the last move.
         */
        fun contains2(event: MotionEvent): Boolean = transformedRect.contains(event.x, event.y)
    }

    /**
     * The listener fires after reset, panBy, interpolate, pinchTo, scaleAndTranslate and
     * commitTransform. It does not fire after fitTo or onViewResized, which only change baseRect
     * or matrix.
     */
    private inner class ZoomableLayer(private val listener: LayerListener?) : ImageLayer() {
        /**
         * The same instance is a no-op. It does not refit by itself, so callers follow it with
         * refit.
         */
        fun setImage(value: Bitmap?) {
            if (bitmap == value) return
            updateBitmap(value)
            fillRect(value, imageRect)
        }

        /**
         * Scales imageRect uniformly to fit inside bounds, centers it horizontally and places it
         * vertically by alignment. It only writes baseRect, and commitTransform or reset must
         * follow. Example: a 2000x1000 image in 1000x1500 bounds has a ratio of 2, above 0.67, so
         * scale is 0.5 and the size is 1000x500. With Center, ty is 500, giving (0, 500, 1000,
         * 1000). With Bottom, ty is 1000, giving (0, 1000, 1000, 1500).
         */
        fun fitTo(bounds: RectF) {
            baseRect.set(imageRect)
            val scale = computeFitScale(baseRect, bounds)
            val tx = computeFitX(baseRect, bounds, scale)
            val ty = computeFitY(baseRect, bounds, scale)
            // A borrowed pool matrix, returned in the next block. Scaling about baseRect's
            // top-left keeps that corner in place, which is what computeFitX and computeFitY
            // assume.
            MatrixPool.acquire().also { temp ->
                temp.postScale(scale, scale, baseRect.left, baseRect.top)
                temp.postTranslate(tx, ty)
                temp.mapRect(baseRect)
            }.also {
                MatrixPool.release(it)
            }
        }

        /**
         * Drops all pan and zoom, so the image sits exactly at its fitted baseRect.
         */
        fun reset() {
            matrix.reset()
            transformedRect.set(baseRect)
            listener?.onLayerChanged(this)
        }

        /**
         * Post-translating adds a screen-space shift after the existing zoom. transformedRect is
         * rebuilt from baseRect and matrix, which also replaces any interpolated value.
         */
        fun panBy(deltaX: Float, deltaY: Float) {
            matrix.postTranslate(deltaX, deltaY)
            transformedRect.set(baseRect)
            matrix.mapRect(transformedRect)
            listener?.onLayerChanged(this)
        }

        /**
         * Writes transformedRect directly and leaves matrix alone, so ResetAnimation frames can
         * move the drawing while matrix already holds the end state. Each edge is linear: a left
         * edge going from 0 to 100 at value 0.25 is 25.
         */
        fun interpolate(from: RectF, to: RectF, value: Float) {
            transformedRect.set(
                from.left + (to.left - from.left) * value,
                from.top + (to.top - from.top) * value,
                from.right + (to.right - from.right) * value,
                from.bottom + (to.bottom - from.bottom) * value,
            )
            listener?.onLayerChanged(this)
        }

        /**
         * Rebuilds the matrix from scratch, so newScale is absolute against baseRect rather than a
         * step. The base point pinchCenter is scaled in place and then moved under currentCenter.
         * The content first grabbed under the fingers therefore stays under their midpoint as they
         * move.
         */
        fun pinchTo(newScale: Float, pinchCenter: PointF, currentCenter: PointF) {
            matrix.reset()
            matrix.postScale(newScale, newScale, pinchCenter.x, pinchCenter.y)
            matrix.postTranslate(
                currentCenter.x - pinchCenter.x,
                currentCenter.y - pinchCenter.y
            )
            transformedRect.set(baseRect)
            matrix.mapRect(transformedRect)
            listener?.onLayerChanged(this)
        }

        /**
         * Relative step: the scale is about the current on-screen center, then shifted. A dScale
         * of 0.8 shrinks the drawn rect to 80% around its center before the dx/dy shift.
         */
        fun scaleAndTranslate(dScale: Float, dx: Float, dy: Float) {
            matrix.postScale(dScale, dScale, transformedRect.centerX(), transformedRect.centerY())
            matrix.postTranslate(dx, dy)
            transformedRect.set(baseRect)
            matrix.mapRect(transformedRect)
            listener?.onLayerChanged(this)
        }

        /**
         * Scales only the translation part of the matrix by the size ratios, and leaves zoom
         * alone. Example: tx of 100 with the width going from 1000 to 500 gives wRatio 0.5 and a
         * postTranslate of -50, so tx becomes 50. The caller invokes it only when the old rect is
         * non-empty, and refit then recomputes transformedRect.
         */
        fun onViewResized(oldViewRect: RectF, newViewRect: RectF) {
            val wRatio = newViewRect.width() / oldViewRect.width()
            val hRatio = newViewRect.height() / oldViewRect.height()
            val matrixValues = FloatArray(9)
            matrix.getValues(matrixValues)
            val tx = matrixValues[Matrix.MTRANS_X]
            val ty = matrixValues[Matrix.MTRANS_Y]
            matrix.postTranslate(wRatio * tx - tx, hRatio * ty - ty)
        }

        /**
         * A wider-than-bounds image is limited by width, and otherwise by height, so the whole
         * image stays visible.
         */
        private fun computeFitScale(baseRect: RectF, bounds: RectF): Float {
            return if (baseRect.width() / baseRect.height() > bounds.width() / bounds.height()) {
                bounds.width() / baseRect.width()
            } else {
                bounds.height() / baseRect.height()
            }
        }

        /**
         * bounds.left - baseRect.left moves the left edge onto the bounds, and half of the spare
         * width then centers it.
         */
        private fun computeFitX(baseRect: RectF, bounds: RectF, scale: Float): Float {
            return bounds.left - baseRect.left + (bounds.width() - baseRect.width() * scale) / 2
        }

        /**
         * Center splits the spare height evenly. Bottom puts all of it above, so the bottom edges
         * meet.
         */
        private fun computeFitY(baseRect: RectF, bounds: RectF, scale: Float): Float {
            return when (alignment) {
                Alignment.Center -> {
                    bounds.top - baseRect.top + (bounds.height() - baseRect.height() * scale) / 2
                }
                Alignment.Bottom -> {
                    bounds.top - baseRect.top + bounds.height() - baseRect.height() * scale
                }
            }
        }

        /**
         * Re-maps the baseRect just changed by fitTo through the existing matrix, so a refit keeps
         * the user's current pan and zoom.
         */
        fun commitTransform() {
            transformedRect.set(baseRect)
            matrix.mapRect(transformedRect)
            listener?.onLayerChanged(this)
        }
    }

    /**
     * Declared before originLayer and the init block, both of which reach it.
     */
    private val diffHandle: DiffHandle = DiffHandle()

    /**
     * Every change of the origin re-lays out the handle's visible area, so the handle follows the
     * origin image.
     */
    private val originLayer: ZoomableLayer = ZoomableLayer { layer ->
        diffHandle.updateLayout(layer, viewRect)
    }

    private val watermarkLayer: WatermarkLayer = WatermarkLayer()

    private val currentLayer: ZoomableLayer = ZoomableLayer { layer ->
        // While animating, the watermark follows the interpolated rect rather than the layer matrix.
        if (isAnimating()) {
            // During ResetAnimation the layer's matrix already holds the final state. A FILL
            // rect-to-rect map from baseRect onto the interpolated transformedRect gives the scale
            // and translation of the current frame instead.
            MatrixPool.acquire().also { animatingMatrix ->
                animatingMatrix.setRectToRect(
                    layer.baseRect,
                    layer.transformedRect,
                    Matrix.ScaleToFit.FILL
                )
                watermarkLayer.applyMatrix(animatingMatrix)
            }.also {
                MatrixPool.release(it)
            }
        } else {
            // Outside animation, transformedRect is matrix applied to baseRect, so the same matrix
            // places the watermark.
            watermarkLayer.applyMatrix(layer.matrix)
        }
    }

    /**
     * Runs before the properties declared below it are initialized. It works because refit returns
     * early while viewRect is still empty, so no listener that reads resetAnimation or animatorSet
     * runs yet.
     */
    init {
        setWatermarkImage(
            BitmapFactory.decodeResource(resources, R.drawable.icon_diff_watermark)
        )

        setDiffHandleImage(
            BitmapFactory.decodeResource(resources, R.drawable.icon_diff_handle)
        )
    }

    /**
     * One instance is reused for both the post-gesture settle and the double-tap reset.
     */
    private val resetAnimation: ResetAnimation = ResetAnimation()

    /**
     * Chosen only on ACTION_DOWN and kept for the rest of the gesture. hitTest never returns None,
     * so None holds only before the first touch.
     */
    private var touchTarget: TouchTarget = TouchTarget.None

    private val pinchListener: PinchTouchListener = PinchTouchListener()

    private val diffHandleListener: DiffHandleListener = DiffHandleListener()

    /**
     * A small state machine: None, then Scroll with one finger, then Scale with two. pointerIds
     * keeps pointers in arrival order, and the first two always form the pinch pair.
     */
    private inner class PinchTouchListener : OnTouchListener {
        private val doubleTapListener = DoubleTapListener()
        private val doubleTapDetector = GestureDetector(context, doubleTapListener)
        private var pinchStartDistance: Float = 0f
        // currentScale is the absolute zoom relative to the fitted image, with 1 meaning fitted.
        // baseScale is startScale divided by the start distance, so the live scale is baseScale
        // times the finger distance. With a start scale of 1 at 200 px apart, spreading to 300 px
        // gives 1.5.
        private var mode: PinchMode = PinchMode.None
        private var startScale: Float = 1f
        private var currentScale: Float = 1f
        private val lastPoint: PointF = PointF()
        private val currentCenter: PointF = PointF()
        // pinchCenter is in the layer's untransformed coordinates, and currentCenter is the finger
        // midpoint on screen.
        private val pinchCenter: PointF = PointF()
        private var baseScale: Float = 1f
        private val pointerIds: LinkedList<Int> = LinkedList()

        // A locked mode leaves mode unchanged. With scale locked, a second finger keeps Scroll, so
        // moves keep panning by the primary pointer.
        private fun setMode(newMode: PinchMode) {
            when (newMode) {
                PinchMode.Scroll -> if (!isLockScroll()) {
                    mode = newMode
                }
                PinchMode.Scale -> if (!isLockScale()) {
                    mode = newMode
                }
                PinchMode.None -> {
                    mode = newMode
                }
            }
        }

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            // The double-tap detector sees every event first. When onDoubleTap handles it, that
            // event skips the pinch handling. onTouchEvent ignores the return value.
            if (doubleTapDetector.onTouchEvent(event)) {
                return false
            }
            // Masking strips the pointer-index bits, so POINTER_DOWN and POINTER_UP match for any
            // finger.
            return when (event.action and MotionEvent.ACTION_MASK) {
                MotionEvent.ACTION_DOWN -> {
                    onFirstPointerDown(event)
                    true
                }
                MotionEvent.ACTION_MOVE -> {
                    onPointerMove(event)
                    true
                }
                MotionEvent.ACTION_POINTER_DOWN -> {
                    onSecondPointerDown(event)
                    true
                }
                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> {
                    finishGesture(event)
                    true
                }
                MotionEvent.ACTION_POINTER_UP -> {
                    onPointerUp(event)
                    true
                }
                else -> {
                    true
                }
            }
        }

        // A running settle or reset is cancelled first, so it cannot override the new gesture.
        private fun onFirstPointerDown(event: MotionEvent) {
            if (isAnimating()) {
                cancelAnimations()
            }
            val firstId = event.getPointerId(event.actionIndex)
            pointerIds.add(firstId)
            setMode(PinchMode.Scroll)
            lastPoint.set(event.x, event.y)
        }

        // Scroll uses event.x and event.y, which belong to pointer index 0. lastPoint is refreshed
        // after every move, whatever the mode.
        private fun onPointerMove(event: MotionEvent) {
            when (mode) {
                PinchMode.Scroll -> scrollBy(event)
                PinchMode.Scale -> if (pointerIds.size >= 2) {
                    val idxA = event.findPointerIndex(pointerIds[0])
                    val idxB = event.findPointerIndex(pointerIds[1])
                    scaleTo(event, idxA, idxB)
                }
                PinchMode.None -> {}
            }
            lastPoint.set(event.x, event.y)
        }

        // Only the arrival that brings the list to exactly two starts a pinch. A third finger is
        // recorded but does not change the pair.
        private fun onSecondPointerDown(event: MotionEvent) {
            if (isAnimating()) {
                cancelAnimations()
            }
            val secondId = event.getPointerId(event.actionIndex)
            if (!pointerIds.contains(secondId)) {
                pointerIds.add(secondId)
            }
            if (pointerIds.size == 2) {
                setMode(PinchMode.Scale)
                val idxA = event.findPointerIndex(pointerIds[0])
                val idxB = event.findPointerIndex(pointerIds[1])
                beginScale(event, idxA, idxB)
            }
        }

        // An unknown id is ignored. If one of the two pinch fingers lifts while two or more
        // remain, beginScale re-bases on the new first pair, so the zoom continues from
        // currentScale without a jump.
        private fun onPointerUp(event: MotionEvent) {
            val releasedId = event.getPointerId(event.actionIndex)
            var idx = -1
            for ((i, id) in pointerIds.withIndex()) {
                if (id == releasedId) {
                    idx = i
                    break
                }
            }
            if (idx == -1) return
            pointerIds.removeAt(idx)
            // When a pointer lifts and one remains, panning continues from that pointer.
            // lastPoint is re-seeded from it so the image does not jump.
            if (pointerIds.size == 1) {
                val remaining = event.findPointerIndex(pointerIds[0])
                lastPoint.set(event.getX(remaining), event.getY(remaining))
                // Keeps startScale in step, so a later pinch starts from the scale the user left.
                startScale = currentScale
                setMode(PinchMode.Scroll)
            } else if (mode == PinchMode.Scale && pointerIds.size >= 2 && idx < 2) {
                val idxA = event.findPointerIndex(pointerIds[0])
                val idxB = event.findPointerIndex(pointerIds[1])
                beginScale(event, idxA, idxB)
            }
        }

        // Runs on ACTION_UP and ACTION_CANCEL: animate back into range, then clear the pointer
        // state.
        private fun finishGesture(event: MotionEvent) {
            settleTransform()
            resetGestureState()
        }

        private fun resetGestureState() {
            pointerIds.clear()
            // Matches the clamping used by settleTransform. A scale of 40 becomes 32 with the
            // default maxScale.
            currentScale = currentScale.coerceIn(minScale, maxScale)
            startScale = currentScale
            setMode(PinchMode.None)
        }

        // Brings the scale back into range and snaps the image back inside the view, animated.
        private fun settleTransform() {
            val originRectF = originLayer.transformedRect
            val viewRectF = viewRect
            // scaleRatio is the step that undoes any overshoot. scaleTo1 means zoomed past
            // maxScale, and scaleTo1Size means below minScale. When shrunk below the minimum, the
            // image is recentered fully. When over the maximum, it moves (1 - ratio) of the way.
            // Example: currentScale 40 gives ratio 0.8, and with the view center at 500 and the
            // image center at 800, dx is -300 * 0.2 = -60.
            val clampedScale = currentScale.coerceIn(minScale, maxScale)
            val scaleRatio = clampedScale / currentScale
            val scaleTo1 = scaleRatio < 1
            val scaleTo1Size = scaleRatio > 1
            val dx = when {
                scaleTo1Size -> viewRectF.centerX() - originRectF.centerX()
                scaleTo1 -> (viewRectF.centerX() - originRectF.centerX()) * (1 - scaleRatio)
                else -> 0f
            }
            var dy = 0f
            // Under Bottom alignment, an image shrunk below the minimum lines up its bottom with
            // the view's bottom instead of its center.
            when (alignment) {
                Alignment.Center -> {
                    when {
                        scaleTo1Size -> dy = viewRectF.centerY() - originRectF.centerY()
                        scaleTo1 -> dy = (viewRectF.centerY() - originRectF.centerY()) * (1 - scaleRatio)
                    }
                }
                Alignment.Bottom -> {
                    when {
                        scaleTo1Size -> dy = viewRectF.bottom - originRectF.bottom
                        scaleTo1 -> dy = (viewRectF.centerY() - originRectF.centerY()) * (1 - scaleRatio)
                    }
                }
            }

            // The scale and the edge correction are computed and applied to the matrices inside
            // the block, and the animation then eases transformedRect from the old rects to these
            // final ones.
            runAnimated(resetAnimation) {
                originLayer.scaleAndTranslate(scaleRatio, dx, dy)
                currentLayer.scaleAndTranslate(scaleRatio, dx, dy)
                val imageRectF = originLayer.transformedRect
                // Only the origin rect is tested, and both layers get the same shift. A rect
                // narrower than the view is centered. Otherwise a gap at the left or right is
                // closed: a 1200 px wide image spanning 100..1300 in a 1000 px view gets -100 and
                // ends at 0..1200.
                val finalDx = when {
                    imageRectF.width() < viewRectF.width() -> viewRectF.centerX() - imageRectF.centerX()
                    imageRectF.left > viewRectF.left -> viewRectF.left - imageRectF.left
                    imageRectF.right < viewRectF.right -> viewRectF.right - imageRectF.right
                    else -> 0f
                }
                // Same rule vertically, except that under Bottom a short image sits on the view's
                // bottom edge instead of its center.
                val finalDy = when (alignment) {
                    Alignment.Center -> {
                        when {
                            imageRectF.height() < viewRectF.height() -> viewRectF.centerY() - imageRectF.centerY()
                            imageRectF.top > viewRectF.top -> viewRectF.top - imageRectF.top
                            imageRectF.bottom < viewRectF.bottom -> viewRectF.bottom - imageRectF.bottom
                            else -> 0f
                        }
                    }
                    Alignment.Bottom -> {
                        when {
                            imageRectF.height() < viewRectF.height() -> viewRectF.bottom - imageRectF.bottom
                            imageRectF.top > viewRectF.top -> viewRectF.top - imageRectF.top
                            imageRectF.bottom < viewRectF.bottom -> viewRectF.bottom - imageRectF.bottom
                            else -> 0f
                        }
                    }
                }
                originLayer.panBy(finalDx, finalDy)
                currentLayer.panBy(finalDx, finalDy)
            }
        }

        // Records the finger distance, scale and midpoint as the reference that scaleTo measures
        // against.
        private fun beginScale(event: MotionEvent, idxA: Int, idxB: Int) {
            pinchStartDistance = event.pinchDistanceOf(idxA, idxB)
            startScale = currentScale
            baseScale = startScale / pinchStartDistance
            val centerPoint = floatArrayOf(
                event.pinchMidX(idxA, idxB),
                event.pinchMidY(idxA, idxB)
            )
            // Pinch center in the layer's untransformed coordinates.
            MatrixPool.acquire().also { inverse ->
                originLayer.matrix.invert(inverse)
                inverse.mapPoints(centerPoint)
            }.also {
                MatrixPool.release(it)
            }
            pinchCenter.set(centerPoint[0], centerPoint[1])
        }

        // Applies the same absolute pinch to both layers, using the center found through the
        // origin layer's matrix.
        private fun scaleTo(event: MotionEvent, idxA: Int, idxB: Int) {
            val distance = event.pinchDistanceOf(idxA, idxB)
            val targetScale = (baseScale * distance).coerceIn(
                minDisplayScale,
                maxDisplayScale
            )
            currentCenter.set(
                event.pinchMidX(idxA, idxB),
                event.pinchMidY(idxA, idxB)
            )
            originLayer.pinchTo(targetScale, pinchCenter, currentCenter)
            currentLayer.pinchTo(targetScale, pinchCenter, currentCenter)
            invalidate()
            // An equal result means the scale is stuck at a display limit, for example 48 while
            // the fingers keep spreading. Re-basing here means that reversing direction responds
            // at once instead of first having to travel back past the clamp point.
            if (targetScale == currentScale) {
                beginScale(event, idxA, idxB)
            }
            currentScale = targetScale
        }

        // The raw delta since the previous event, added to both layers so they stay aligned.
        private fun scrollBy(event: MotionEvent) {
            val dx = event.x - lastPoint.x
            val dy = event.y - lastPoint.y
            originLayer.panBy(dx, dy)
            currentLayer.panBy(dx, dy)
            invalidate()
        }

        // Called after resetLayout has cleared both matrices, so 1 again means fitted.
        fun resetScale() {
            currentScale = 1f
            resetGestureState()
        }
    }

    /**
     * ratio places the handle within visibleRect, with 0 at the left and 1 at the right. The
     * handle therefore keeps its relative place as the image pans or zooms.
     */
    private inner class DiffHandle {
        private var handleBitmap: Bitmap? = null
        /**
         * A 38 dp square until a handle bitmap is set, after which it takes the bitmap's size.
         * Only its width and height are used.
         */
        private val handleRect: RectF = RectF(
            0f,
            0f,
            DensityUtils.dpToPx(38f).toFloat(),
            DensityUtils.dpToPx(38f).toFloat()
        )
        private var handleTop: Float = 0f
        private var ratio: Float = 0.5f

        private val visibleRect: RectF = RectF()
        private val linePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            color = context.getColor(commonR.color.common_white)
            strokeWidth = DensityUtils.dpToPx(1f).toFloat()
        }

        /**
         * Horizontally, visibleRect spans the union of the fitted and transformed rects, and
         * vertically the transformed rect, both clamped to the view. Using viewRectF.width() and
         * height() as the far edges relies on viewRect starting at (0, 0).
         */
        fun updateLayout(originInfo: ImageLayer, viewRectF: RectF) {
            val imageRectF = originInfo.transformedRect
            val baseRectF = originInfo.baseRect
            visibleRect.left = max(min(baseRectF.left, imageRectF.left), 0f)
            visibleRect.right = min(max(baseRectF.right, imageRectF.right), viewRectF.width())
            visibleRect.top = max(imageRectF.top, 0f)
            visibleRect.bottom = min(imageRectF.bottom, viewRectF.height())
            // The margin is 18% of the visible height but at least one handle height, capped so
            // the handle stays inside. Example: a visible height of 1000 and a handle of 100 give
            // max(180, 100) = 180 under a cap of 450. handleTop is then visibleRect.top + 720.
            val margin = min(
                max(visibleRect.height() * 0.18f, handleRect.height()),
                (visibleRect.height() - handleRect.height()) / 2f
            )
            handleTop = visibleRect.height() - handleRect.height() - margin + visibleRect.top
        }

        /**
         * Null empties handleRect, so hitTest then matches only the line's exact x.
         */
        fun setHandleImage(value: Bitmap?) {
            if (handleBitmap == value) return
            handleBitmap = value
            if (value == null) {
                handleRect.setEmpty()
            } else {
                handleRect.set(0f, 0f, value.width.toFloat(), value.height.toFloat())
            }
        }

        /**
         * Not clamped, and the animator values stay within 0..1.
         */
        fun setRatio(value: Float) {
            ratio = value
        }

        /**
         * visibleRect spanning 100..900 at ratio 0.5 gives 500.
         */
        fun getHandleX(): Float = visibleRect.width() * ratio + visibleRect.left

        /**
         * Converts back to a ratio and clamps it, so the handle cannot leave the visible image.
         */
        fun drag(deltaX: Float) {
            val current = getHandleX()
            val newX = current + deltaX
            ratio = ((newX - visibleRect.left) / visibleRect.width()).coerceIn(0f, 1f)
        }

        /**
         * The hit area is a column one handle wide, centered on the line and spanning the whole
         * visible height, not just the bitmap.
         */
        fun hitTest(event: MotionEvent): Boolean {
            val hx = getHandleX()
            val hw = handleRect.width() / 2f
            return (hx - hw) <= event.x && event.x <= (hx + hw) &&
                visibleRect.top <= event.y && event.y <= visibleRect.bottom
        }

        /**
         * drawBeforeAfter shows current right of the handle and origin left of it.
         */
        fun clipRight(canvas: Canvas) = canvas.clipRect(
            getHandleX(),
            0f,
            canvas.width.toFloat(),
            canvas.height.toFloat()
        )

        fun clipLeft(canvas: Canvas) = canvas.clipRect(
            0f,
            0f,
            getHandleX(),
            canvas.height.toFloat()
        )

        /**
         * Clipping to visibleRect keeps the line and handle over the image. Callers wrap this in
         * save/restore, because the clip persists.
         */
        fun drawHandle(canvas: Canvas) {
            canvas.clipRect(visibleRect)
            val cx = getHandleX()
            canvas.drawLine(cx, 0f, cx, canvas.height.toFloat(), linePaint)
            handleBitmap?.let { bitmap ->
                canvas.drawBitmap(
                    bitmap,
                    cx - handleRect.width() / 2,
                    handleTop,
                    null
                )
            }
        }
    }

    /**
     * animation is View.getAnimation(), which is set by startAnimation and cleared by
     * clearAnimation when ResetAnimation ends.
     */
    private fun isAnimating(): Boolean = animation != null || resetAnimation.isRunning || animatorSet.isRunning

    /**
     * Sends watermark-targeted events to a GestureDetector whose listener keeps the
     * SimpleOnGestureListener defaults.
     */
    private inner class WatermarkTouchListener : OnTouchListener {
        private val gestureDetector = GestureDetector(context, GestureDetector.SimpleOnGestureListener())

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            return gestureDetector.onTouchEvent(event)
        }
    }

    private inner class DoubleTapListener : GestureDetector.SimpleOnGestureListener() {

        /**
         * Returning true makes PinchTouchListener skip the event that completed the double tap.
         */
        override fun onDoubleTap(e: MotionEvent): Boolean {
            if (isLockDoubleTap()) {
                return false
            }
            resetLayout()
            return true
        }
    }

    private inner class DiffHandleListener : OnTouchListener {
        /**
         * Only the first pointer seen after a release is followed, and events from other pointers
         * are refused.
         */
        private var activePointer: Int? = null
        private var lastX: Float = 0f

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            return when {
                // While any animation runs, events are refused so a drag cannot fight it.
                isAnimating() || !tracksPointer(event) -> false
                event.action == MotionEvent.ACTION_MOVE -> {
                    dragHandle(event)
                    lastX = event.x
                    true
                }
                event.action == MotionEvent.ACTION_UP ||
                    event.action == MotionEvent.ACTION_CANCEL -> {
                    releasePointer(event)
                    lastX = event.x
                    true
                }
                else -> {
                    // Seeds lastX on ACTION_DOWN, so the first move's delta is measured from the
                    // touch point.
                    lastX = event.x
                    true
                }
            }
        }

        /**
         * The first call after a release claims the pointer.
         */
        private fun tracksPointer(event: MotionEvent): Boolean {
            val pid = event.getPointerId(event.actionIndex)
            if (activePointer == null) activePointer = pid
            return activePointer == pid
        }

        private fun dragHandle(event: MotionEvent) {
            diffHandle.drag(event.x - lastX)
            invalidate()
        }

        private fun releasePointer(event: MotionEvent) {
            activePointer = null
        }
    }

    /**
     * A View Animation used only for its timing. applyTransformation ignores t and writes the
     * layers directly over 200 ms with accelerate-decelerate easing. Clearing the view's animation
     * on end makes isAnimating false again.
     */
    private inner class ResetAnimation() : Animation() {
        var isRunning: Boolean = false
            private set

        private val originFrom: RectF = RectF()
        private val originTo: RectF = RectF()
        private val imageFrom: RectF = RectF()
        private val imageTo: RectF = RectF()

        init {
            duration = 200L
            interpolator = AccelerateDecelerateInterpolator()
            setAnimationListener(object : AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                    isRunning = true
                }

                override fun onAnimationEnd(animation: Animation) {
                    isRunning = false
                    clearAnimation()
                }

                override fun onAnimationRepeat(animation: Animation) = Unit
            })
        }

        /**
         * set copies the values, which matters because the layers' rects are changed right after.
         */
        fun setStartRects(originRect: RectF, currentRect: RectF) {
            originFrom.set(originRect)
            imageFrom.set(currentRect)
        }

        fun setTargets(originRect: RectF, currentRect: RectF) {
            originTo.set(originRect)
            imageTo.set(currentRect)
        }

        /**
         * Each frame's interpolate fires the layer listeners, so the handle and watermark move
         * with it.
         */
        override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
            originLayer.interpolate(originFrom, originTo, interpolatedTime)
            currentLayer.interpolate(imageFrom, imageTo, interpolatedTime)
            invalidate()
        }
    }

    // Moves the diff handle fully to the right, then back to the middle.
    private val animatorSet: AnimatorSet = AnimatorSet().apply {
        // The first animator sweeps ratio from 0 to 1 in 500 ms. The second starts 1000 ms after
        // the set begins and goes from 1 to 0.5 in 500 ms, so the handle rests at the right edge
        // for 500 ms in between.
        play(
            ValueAnimator.ofFloat(0f, 1f).apply {
                duration = 500L
                addUpdateListener { animation ->
                    diffHandle.setRatio(animation.animatedValue as Float)
                    invalidate()
                }
            }
        )
        play(
            ValueAnimator.ofFloat(1f, 0.5f).apply {
                duration = 500L
                addUpdateListener { animation ->
                    diffHandle.setRatio(animation.animatedValue as Float)
                    invalidate()
                }
            }
        ).after(1000L)
    }

    private val watermarkListener: WatermarkTouchListener = WatermarkTouchListener()

    /**
     * The midpoint and distance of two pointers, taken by pointer index rather than by id.
     */
    private fun MotionEvent.pinchMidX(fromIndex: Int, toIndex: Int): Float =
        (getX(fromIndex) + getX(toIndex)) / 2f

    private fun MotionEvent.pinchMidY(fromIndex: Int, toIndex: Int): Float =
        (getY(fromIndex) + getY(toIndex)) / 2f

    private fun MotionEvent.pinchDistanceOf(fromIndex: Int, toIndex: Int): Float =
        GeometryUtils.distance(getX(fromIndex), getY(fromIndex), getX(toIndex), getY(toIndex))

    /**
     * In BeforeAfter mode, only the part right of the handle counts, because only current, with
     * its watermark, is drawn there.
     */
    private val MotionEvent.hitWatermark: Boolean
        get() {
            return when (diffMode) {
                DiffMode.Normal -> {
                    enableWatermark &&
                        watermarkLayer.contains2(this)
                }
                DiffMode.BeforeAfter -> {
                    enableWatermark &&
                        x >= diffHandle.getHandleX() &&
                        watermarkLayer.contains2(this)
                }
            }
        }

    /**
     * The handle exists only in BeforeAfter mode.
     */
    private val MotionEvent.hitHandle: Boolean
        get() {
            return when (diffMode) {
                DiffMode.Normal -> false
                DiffMode.BeforeAfter -> diffHandle.hitTest(this)
            }
        }

    /**
     * Needs both a view size and an origin bitmap. It keeps the existing matrices, so pan and zoom
     * survive. The watermark bounds are set before currentLayer.commitTransform, whose listener
     * then maps the new watermark baseRect.
     */
    private fun refit() {
        if (viewRect.isEmpty || originLayer.isBitmapEmpty()) return
        originLayer.fitTo(viewRect)
        originLayer.commitTransform()
        currentLayer.fitTo(viewRect)
        watermarkLayer.setBounds(currentLayer.baseRect)
        currentLayer.commitTransform()
        invalidate()
    }

    private fun isCurrentEmpty(): Boolean = currentLayer.isBitmapEmpty()

    /**
     * A portrait 3:4 image (0.75) or anything down to 0.7, both ends inclusive, aligns to the
     * bottom. Every other ratio, including an empty origin's 1, aligns to the center.
     */
    private fun updateAlignment() {
        val ratio = originLayer.aspectRatio
        alignment = if (ratio in 0.7f .. 0.75f) {
            Alignment.Bottom
        } else {
            Alignment.Center
        }
    }

    private fun cancelAnimations() {
        if (resetAnimation.isRunning) {
            resetAnimation.cancel()
        }
        if (animatorSet.isRunning) {
            animatorSet.cancel()
        }
    }

    /**
     * Refits and clears all gestures, animating from the current positions. The pinch scale is
     * reset after the animation has started.
     */
    private fun resetLayout() {
        runAnimated(resetAnimation) {
            originLayer.fitTo(viewRect)
            currentLayer.fitTo(viewRect)
            watermarkLayer.setBounds(currentLayer.baseRect)
            originLayer.reset()
            currentLayer.reset()
        }
        pinchListener.resetScale()
    }

    /**
     * The watermark wins over the handle, and anything else is the image.
     */
    private fun MotionEvent.hitTest(): TouchTarget {
        return if (hitWatermark) {
            TouchTarget.Watermark
        } else if (hitHandle) {
            TouchTarget.DiffHandle
        } else {
            TouchTarget.Image
        }
    }

    /**
     * Alignment is updated before refit, so the fit uses the new alignment.
     */
    fun setOriginImage(bitmap: Bitmap?) {
        originLayer.setImage(bitmap)
        if (enableAutoAlignment) {
            updateAlignment()
        }
        refit()
    }

    fun setCurrentImage(bitmap: Bitmap?) {
        currentLayer.setImage(bitmap)
        refit()
    }

    /**
     * refit places the watermark again for the new bitmap.
     */
    fun setWatermarkImage(bitmap: Bitmap?) {
        watermarkLayer.setWatermarkBitmap(bitmap)
        refit()
    }

    /**
     * Does not invalidate, so the new handle shows on the next draw.
     */
    fun setDiffHandleImage(bitmap: Bitmap?) {
        diffHandle.setHandleImage(bitmap)
    }

    fun setShowOrigin(isShow: Boolean) {
        showOrigin = isShow
        invalidate()
    }

    fun setDiffMode(mode: DiffMode) {
        diffMode = mode
        invalidate()
    }

    fun setWatermarkClickListener(listener: WatermarkClickListener?) {
    }

    fun setEnableWatermark(enable: Boolean) {
        enableWatermark = enable
        invalidate()
    }

    /**
     * Enabling recomputes the alignment and animates a reset. Disabling keeps the current
     * alignment.
     */
    fun setEnableAutoAlignment(enable: Boolean) {
        enableAutoAlignment = enable
        if (enable) {
            updateAlignment()
            resetLayout()
        }
    }

    fun setLockScale(lock: Boolean) {
        lockScale = lock
    }

    fun setLockScroll(lock: Boolean) {
        lockScroll = lock
    }

    fun setLockDoubleTab(lock: Boolean) {
        lockDoubleTap = lock
    }

    /**
     * Does not turn off auto alignment, so a later setOriginImage with it enabled can overwrite
     * this choice.
     */
    fun setAlignment(alignment: Alignment) {
        if (this.alignment == alignment) return
        this.alignment = alignment
        resetLayout()
    }

    fun getOriginBitmap(): Bitmap? {
        return originLayer.bitmap
    }

    fun getCurrentBitmap(): Bitmap? {
        return currentLayer.bitmap
    }

    fun getDiffMode(): DiffMode = diffMode

    fun getAlignment(): Alignment = alignment

    fun isLockScroll(): Boolean = lockScroll

    fun isLockScale(): Boolean = lockScale

    fun isLockDoubleTap(): Boolean = lockDoubleTap

    /**
     * The order matters: start rects are captured before block mutates the layers, and targets
     * after. The animation then eases between the two.
     */
    private fun runAnimated(animation: ResetAnimation, block: () -> Unit) {
        animation.setStartRects(originLayer.transformedRect, currentLayer.transformedRect)
        block()
        animation.setTargets(originLayer.transformedRect, currentLayer.transformedRect)
        startAnimation(animation)
    }

    /**
     * Always returns true, so the view receives the whole gesture, including its later events.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            touchTarget = event.hitTest()
        }
        when (touchTarget) {
            TouchTarget.Image -> {
                pinchListener.onTouch(this, event)
            }
            TouchTarget.None -> Unit
            TouchTarget.DiffHandle -> {
                diffHandleListener.onTouch(this, event)
            }
            TouchTarget.Watermark -> {
                watermarkListener.onTouch(this, event)
            }
        }
        return true
    }

    /**
     * On a real change, existing pans are scaled to the new size before the refit. On the first
     * size there is nothing to scale.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        if (viewRect.width() == w.toFloat() && viewRect.height() == h.toFloat()) return
        val newRect = RectF(0f, 0f, w.toFloat(), h.toFloat())
        if (!viewRect.isEmpty) {
            originLayer.onViewResized(viewRect, newRect)
            currentLayer.onViewResized(viewRect, newRect)
        }
        viewRect.set(newRect)
        refit()
    }

    /**
     * A null source rect draws the whole bitmap stretched into transformedRect.
     */
    private fun drawOrigin(canvas: Canvas) {
        originLayer.bitmap?.let { bitmap ->
            canvas.drawBitmap(bitmap, null, originLayer.transformedRect, null)
        }
    }

    private fun drawCurrent(canvas: Canvas) {
        currentLayer.bitmap?.let { bitmap ->
            canvas.drawBitmap(bitmap, null, currentLayer.transformedRect, null)
        }
        // The watermark is drawn over current only, so it is clipped along with current in
        // BeforeAfter mode.
        if (enableWatermark) {
            watermarkLayer.bitmap?.let { bitmap ->
                canvas.drawBitmap(bitmap, null, watermarkLayer.transformedRect, null)
            }
        }
    }

    private fun drawNormal(canvas: Canvas) {
        drawCurrent(canvas)
    }

    /**
     * Each clip sits inside its own save/restore, so every later clip starts from the full canvas.
     */
    private fun drawBeforeAfter(canvas: Canvas) {
        canvas.save()
        diffHandle.clipLeft(canvas)
        drawOrigin(canvas)
        canvas.restore()
        canvas.save()
        diffHandle.clipRight(canvas)
        drawCurrent(canvas)
        canvas.restore()
        canvas.save()
        diffHandle.drawHandle(canvas)
        canvas.restore()
    }

    override fun onDraw(canvas: Canvas) {
        // A missing current image falls back to showing the origin alone.
        if (showOrigin || isCurrentEmpty()) {
            drawOrigin(canvas)
        } else {
            when (diffMode) {
                DiffMode.Normal -> drawNormal(canvas)
                DiffMode.BeforeAfter -> drawBeforeAfter(canvas)
            }
        }
    }

    companion object {}
}
