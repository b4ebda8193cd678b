package com.linecorp.sodacam.android.ep.photo.tools.feature.crop.widget

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.linecorp.sodacam.android.ep.photo.tools.feature.crop.model.EPCropType
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * The crop frame drawn over the crop editor's image: it dims what lies outside overlayRect, draws
 * the frame, its grid and corner handles, and lets the user drag a corner or an edge to resize
 * the frame (keeping the crop type's ratio when it has one). When a resize ends, the frame asks
 * (through TouchCallback.onScaleEnd) that the image be zoomed so the smaller frame is filled again
 * and moved back to the centre.
 */
internal class CropOverlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {

    interface TouchCallback {
        fun onScaleEnd(overlayRect: RectF, scalePivot: PointF)
        fun onOverlayMove(overlayRect: RectF)
        fun onOverlayChanged(overlayRect: RectF)
    }

    /** The crop frame, in this view's coordinates. */
    val overlayRect = RectF()

    /** Setting a type refits the frame to its ratio; CUSTOM keeps the frame as it is. */
    var cropType: EPCropType = EPCropType.DEFAULT
        set(value) {
            field = value
            if (value != EPCropType.CUSTOM) {
                updateOverlayFromRatio()
            }
        }

    private val imageRect = RectF()
    private val boundsRect = RectF()
    private var targetAspectRatio = 1f
    private var enableFrame = true
    private var rotateHandle = false
    private var touchCallback: TouchCallback? = null
    private var cropImageInfoListener: CropImageView.CropImageInfoListener? = null
    private val overlayRectChanged = PublishSubject.create<RectF>()
    private var scaleAnimator: ValueAnimator? = null

    private val density = context.resources.displayMetrics.density
    private val framePadding = 24f * density
    private val touchSlop = 24f * density
    private val minFrameSize = 48f * density

    private val dimPaint = Paint().apply { color = Color.argb(153, 0, 0, 0) }
    private val framePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.WHITE
        strokeWidth = 1f * density
    }
    private val gridPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.argb(128, 255, 255, 255)
        strokeWidth = 0.5f * density
    }
    private val handlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.WHITE
        strokeWidth = 3f * density
    }
    private val dimPath = Path()

    // touch state: which edges the finger moves (bit 1 left, 2 top, 4 right, 8 bottom)
    private var dragEdges = 0
    private var dragging = false
    private val lastTouch = PointF()
    private var pendingCrop = false
    private val applyCropRunnable = Runnable { applyCrop() }

    init {
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    fun setTouchCallback(callback: TouchCallback) {
        touchCallback = callback
    }

    fun setCropImageInfoListener(listener: CropImageView.CropImageInfoListener) {
        cropImageInfoListener = listener
    }

    /** The image's current bounds; the frame is never dragged past them. */
    fun updateImageRect(rect: RectF) {
        imageRect.set(rect)
        postInvalidate()
    }

    /** Width over height of the photo, used by the original (and free) crop types. */
    fun setTargetAspectRatio(ratio: Float) {
        if (ratio.isNaN() || ratio.isInfinite() || ratio <= 0f) {
            return
        }
        targetAspectRatio = ratio
        if (width > 0 && height > 0) {
            updateOverlayFromRatio()
        }
    }

    /** While the rotate handle is held, a denser grid is drawn to help straighten the photo. */
    fun setRotateHandle(handle: Boolean) {
        rotateHandle = handle
    }

    fun getEnableFrame(): Boolean = enableFrame

    fun setEnableFrame(enable: Boolean) {
        enableFrame = enable
        postInvalidate()
    }

    fun getOnChangedOverlayRect(): Observable<RectF> = overlayRectChanged

    /** A resize ended and the image has not yet been zoomed to fill the new frame. */
    fun needsCropApply(): Boolean = pendingCrop

    /** Zooms the image so that it fills the resized frame (see TouchCallback.onScaleEnd). */
    fun applyCrop() {
        removeCallbacks(applyCropRunnable)
        if (!pendingCrop) {
            return
        }
        pendingCrop = false
        touchCallback?.onScaleEnd(RectF(overlayRect), PointF(overlayRect.centerX(), overlayRect.centerY()))
    }

    /**
     * Fits the frame, centred, into this view's padded bounds with the crop type's ratio: the
     * photo's ratio for the original and free types, the reverse of it for their reverse types.
     */
    fun updateOverlayFromRatio() {
        updateBoundsRect()
        if (boundsRect.isEmpty) {
            return
        }
        val ratio = when (cropType) {
            EPCropType.TYPE_FREE, EPCropType.TYPE_ORIGINAL, EPCropType.CUSTOM -> targetAspectRatio
            EPCropType.TYPE_FREE_REVERSE, EPCropType.TYPE_ORIGINAL_REVERSE -> 1f / targetAspectRatio
            else -> cropType.ratio
        }
        var w = boundsRect.width()
        var h = w / ratio
        if (h > boundsRect.height()) {
            h = boundsRect.height()
            w = h * ratio
        }
        overlayRect.set(
            boundsRect.centerX() - w / 2f,
            boundsRect.centerY() - h / 2f,
            boundsRect.centerX() + w / 2f,
            boundsRect.centerY() + h / 2f
        )
        notifyOverlayChanged()
        postInvalidate()
    }

    /**
     * The move that brings the frame, once scaled by [scale] about [pivot], back to the centre of
     * the padded bounds.
     */
    fun computeScaleOffset(scale: Float, pivot: PointF): PointF {
        updateBoundsRect()
        val scaledCenterX = pivot.x + (overlayRect.centerX() - pivot.x) * scale
        val scaledCenterY = pivot.y + (overlayRect.centerY() - pivot.y) * scale
        return PointF(boundsRect.centerX() - scaledCenterX, boundsRect.centerY() - scaledCenterY)
    }

    /** Animates the frame to its size scaled by [scale] about [pivot], moved by [offset]. */
    fun animateScale(scale: Float, pivot: PointF, offset: PointF, listener: Animator.AnimatorListener) {
        scaleAnimator?.cancel()
        val start = RectF(overlayRect)
        val end = RectF(
            pivot.x + (start.left - pivot.x) * scale + offset.x,
            pivot.y + (start.top - pivot.y) * scale + offset.y,
            pivot.x + (start.right - pivot.x) * scale + offset.x,
            pivot.y + (start.bottom - pivot.y) * scale + offset.y
        )
        scaleAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 250L
            addUpdateListener {
                val f = it.animatedFraction
                overlayRect.set(
                    start.left + (end.left - start.left) * f,
                    start.top + (end.top - start.top) * f,
                    start.right + (end.right - start.right) * f,
                    start.bottom + (end.bottom - start.bottom) * f
                )
                invalidate()
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) = listener.onAnimationStart(animation)
                override fun onAnimationCancel(animation: Animator) = listener.onAnimationCancel(animation)
                override fun onAnimationRepeat(animation: Animator) = listener.onAnimationRepeat(animation)
                override fun onAnimationEnd(animation: Animator) {
                    overlayRect.set(end)
                    notifyOverlayChanged()
                    listener.onAnimationEnd(animation)
                }
            })
            start()
        }
    }

    private fun updateBoundsRect() {
        boundsRect.set(
            paddingLeft + framePadding,
            paddingTop + framePadding,
            width - paddingRight - framePadding,
            height - paddingBottom - framePadding
        )
    }

    private fun notifyOverlayChanged() {
        touchCallback?.onOverlayChanged(overlayRect)
        overlayRectChanged.onNext(RectF(overlayRect))
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (changed) {
            updateOverlayFromRatio()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (overlayRect.isEmpty) {
            return
        }
        dimPath.reset()
        dimPath.fillType = Path.FillType.EVEN_ODD
        dimPath.addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
        dimPath.addRect(overlayRect, Path.Direction.CW)
        canvas.drawPath(dimPath, dimPaint)
        if (!enableFrame) {
            return
        }
        canvas.drawRect(overlayRect, framePaint)
        if (dragging || rotateHandle) {
            val lines = if (rotateHandle) 9 else 3
            for (i in 1 until lines) {
                val x = overlayRect.left + overlayRect.width() * i / lines
                val y = overlayRect.top + overlayRect.height() * i / lines
                canvas.drawLine(x, overlayRect.top, x, overlayRect.bottom, gridPaint)
                canvas.drawLine(overlayRect.left, y, overlayRect.right, y, gridPaint)
            }
        }
        val len = 16f * density
        val r = overlayRect
        canvas.drawLine(r.left, r.top, r.left + len, r.top, handlePaint)
        canvas.drawLine(r.left, r.top, r.left, r.top + len, handlePaint)
        canvas.drawLine(r.right, r.top, r.right - len, r.top, handlePaint)
        canvas.drawLine(r.right, r.top, r.right, r.top + len, handlePaint)
        canvas.drawLine(r.left, r.bottom, r.left + len, r.bottom, handlePaint)
        canvas.drawLine(r.left, r.bottom, r.left, r.bottom - len, handlePaint)
        canvas.drawLine(r.right, r.bottom, r.right - len, r.bottom, handlePaint)
        canvas.drawLine(r.right, r.bottom, r.right, r.bottom - len, handlePaint)
    }

    /**
     * Only touches near the frame's edges are taken; others fall through to the image below.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!enableFrame || overlayRect.isEmpty) {
            return false
        }
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                dragEdges = edgesAt(event.x, event.y)
                if (dragEdges == 0) {
                    return false
                }
                scaleAnimator?.cancel()
                removeCallbacks(applyCropRunnable)
                dragging = true
                lastTouch.set(event.x, event.y)
                invalidate()
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                if (!dragging) return false
                touchCallback?.onOverlayMove(overlayRect)
                moveEdges(event.x - lastTouch.x, event.y - lastTouch.y)
                lastTouch.set(event.x, event.y)
                notifyOverlayChanged()
                invalidate()
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (!dragging) return false
                dragging = false
                dragEdges = 0
                // the image is zoomed to the new frame a moment later, or at once when the image
                // is touched before that (CropView's image touch callback)
                pendingCrop = true
                postDelayed(applyCropRunnable, 500L)
                invalidate()
                return true
            }
        }
        return false
    }

    private fun edgesAt(x: Float, y: Float): Int {
        val r = overlayRect
        if (x < r.left - touchSlop || x > r.right + touchSlop || y < r.top - touchSlop || y > r.bottom + touchSlop) {
            return 0
        }
        var edges = 0
        if (abs(x - r.left) < touchSlop) edges = edges or LEFT
        if (abs(x - r.right) < touchSlop) edges = edges or RIGHT
        if (abs(y - r.top) < touchSlop) edges = edges or TOP
        if (abs(y - r.bottom) < touchSlop) edges = edges or BOTTOM
        return edges
    }

    private fun moveEdges(dx: Float, dy: Float) {
        updateBoundsRect()
        val limit = RectF(boundsRect)
        if (!imageRect.isEmpty && !limit.intersect(imageRect)) {
            limit.set(boundsRect)
        }
        val r = RectF(overlayRect)
        if (dragEdges and LEFT != 0) r.left = min(max(r.left + dx, limit.left), r.right - minFrameSize)
        if (dragEdges and RIGHT != 0) r.right = max(min(r.right + dx, limit.right), r.left + minFrameSize)
        if (dragEdges and TOP != 0) r.top = min(max(r.top + dy, limit.top), r.bottom - minFrameSize)
        if (dragEdges and BOTTOM != 0) r.bottom = max(min(r.bottom + dy, limit.bottom), r.top + minFrameSize)
        val ratio = cropType.ratio
        if (ratio > 0f && cropType != EPCropType.CUSTOM) {
            // a fixed ratio follows the width (or the height when only a horizontal edge moves)
            if (dragEdges and (LEFT or RIGHT) != 0) {
                val h = r.width() / ratio
                if (dragEdges and TOP != 0) r.top = r.bottom - h else r.bottom = r.top + h
            } else {
                val w = r.height() * ratio
                r.right = r.left + w
            }
            if (r.top < limit.top || r.bottom > limit.bottom || r.right > limit.right || r.left < limit.left) {
                return
            }
        }
        overlayRect.set(r)
    }

    private companion object {
        const val LEFT = 1
        const val TOP = 2
        const val RIGHT = 4
        const val BOTTOM = 8
    }
}
