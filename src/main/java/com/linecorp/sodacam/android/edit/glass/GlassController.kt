/*
 * Shows a magnifier layer ("glass") over the preview while the user touches it, keeps the layer
 * out from under the finger and positions a tracking mark inside it. showAt must come first: it
 * places the layer at once, keeps it transparent until a frame has rendered and 100 ms have
 * passed, and sets it visible. onPreviewTouch then moves it between the screen edges with an
 * animation, and subscribeDrawInfo feeds draw info from the texture view into
 * updateTrackingPosition. Both use the last touch stored in touchPoint. hide stops only the
 * pending fade-in; release disposes every subscription.
 */
package com.linecorp.sodacam.android.edit.glass

import android.animation.ValueAnimator
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.view.MotionEvent
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.linecorp.kuru.VoidType
import com.linecorp.sodacam.android.renderer.BaseRenderer

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction

import java.util.concurrent.TimeUnit

import kotlin.math.max

import unnamed.DisplaySizeProvider
import unnamed.DensityUtils as DensityUtil2

class GlassController(
    private val glassLayout: ConstraintLayout,
    private val glassTextureView: GlassTextureView,
    private val trackingMarkView: TrackingMarkView
) {
    private var shown = false
    private var renderer: BaseRenderer? = null
    private var previewRendered: Observable<VoidType>? = null
    val isShown: Boolean
        get() = shown

    companion object {
        const val REFERENCE_SIZE = 8
    }

    /**
     * The edge the glass is at or sliding toward; the slide methods compare against it, so a
     * repeated tap on the same half starts no new animation.
     */
    private var side = Side.Left
    private val visibleRect = Rect()
    private val touchPoint = PointF()
    /**
     * Supplies the screen width used both for the half-screen split and for the right-edge x
     * position.
     */
    private val screenSize = DisplaySizeProvider(glassLayout.context)
    private val disposables = CompositeDisposable()
    /**
     * Kept apart from disposables so hide can cancel a fade-in that has not happened yet without
     * ending the draw-info subscription.
     */
    private var renderSubscription: Disposable? = null
    /**
     * The running slide, kept so a new slide can cancel it; otherwise two animators would write
     * glassLayout.x at the same time.
     */
    private var animator: ValueAnimator? = null

    private var previewRect = RectF()
    private var scaleX = 1f
    private var scaleY = 1f

    private enum class Side {
        Left, Right
    }

    init {
        glassTextureView.isOpaque = false
        // The tracking math below divides and multiplies by the square root of this same 1.2
        // factor.
        glassTextureView.zoomScale = 1.2f
    }

    /**
     * previewRect is a local copy because updateTrackingPosition reads it on every draw-info
     * event.
     */
    fun setImageRect(value: RectF) {
        previewRect.set(value)
        glassTextureView.imageRect.set(value)
    }

    fun setPreviewRendered(previewRendered: Observable<VoidType>?) {
        this.previewRendered = previewRendered
        glassTextureView.previewRendered = previewRendered?.map { }
    }

    // The names the video retouch screen calls.
    /** Each rendered preview frame lets the glass redraw. */
    fun setFrameRenderEvent(frameRenderEvent: Observable<Unit>) {
        glassTextureView.previewRendered = frameRenderEvent
    }

    /** Starts following the drawn area with the tracking mark. */
    fun init() = subscribeDrawInfo()

    /** The glass mode the screen asks for (0: the plain magnifier). */
    var mode: Int = 0
        private set

    fun setMode(mode: Int) {
        this.mode = mode
    }

    fun setSize(viewWidth: Int, viewHeight: Int, videoWidth: Int, videoHeight: Int) =
        setPreviewSize(viewWidth, viewHeight, videoWidth, videoHeight)

    fun setImageBounds(bounds: RectF) = setImageRect(bounds)

    fun setPreviewSize(sw: Int, sh: Int, dw: Int, dh: Int) {
        glassTextureView.setPreviewSize(sw, sh, dw, dh)
    }

    fun onPreviewTouch(offsetX: Int, offsetY: Int,
                       previewX: Int, previewY: Int,
                       event: MotionEvent) {
        recordTouch(event)
        // Screen coordinates, comparable with getGlobalVisibleRect in handleTap; the texture view
        // instead gets coordinates relative to the preview origin.
        val globalX = offsetX + event.x.toInt()
        val globalY = offsetY + event.y.toInt()
        handleTap(globalX, globalY)
        glassTextureView.setPreviewTouchEvent(
            event.x - previewX,
            event.y - previewY)
    }

    fun setRenderer(renderer: BaseRenderer?) {
        this.renderer = renderer
        glassTextureView.renderer = renderer
    }

    fun setTrackingSize(size: Float) {
        trackingMarkView.setTrackingSize(size)
    }

    fun showAt(offsetX: Int, offsetY: Int,
               previewX: Int, previewY: Int,
               event: MotionEvent) {
        // Fade the layer in once a frame has been rendered and at least 100 ms have passed
        val subscription = Observable.zip(
            glassTextureView.renderedSubject,
            Observable.timer(100, TimeUnit.MILLISECONDS)
                .take(1),
            BiFunction<VoidType, Long, VoidType> { _, _ ->
                VoidType.I
            }).take(1).observeOn(AndroidSchedulers.mainThread())
            .subscribe { fadeInLayer(this) }
        // Stored so that hide disposes the zip if the glass closes before the first frame arrives.
        renderSubscription = subscription
        disposables.add(subscription)
        recordTouch(event)
        val globalX = offsetX + event.x.toInt()
        val globalY = offsetY + event.y.toInt()
        snapToSide(globalX, globalY)
        glassLayout.visibility = View.VISIBLE
        // Stays at zero until the zip above emits, so the layer never flashes stale content.
        glassLayout.alpha = 0f
        glassTextureView.setPreviewTouchEvent(
            event.x - previewX,
            event.y - previewY)
        shown = true
    }

    fun updateTrackingPosition(x: Float, y: Float,
                               drawingRect: RectF) {
        // Starts from the mark view's centre; each axis then moves off centre only when the touch
        // needs it.
        var trackingX = (trackingMarkView.getWidth() / 2).toFloat()
        var trackingY = (trackingMarkView.getHeight() / 2).toFloat()

        // The visible part of the preview scaled by drawingRect, whose width and height act as
        // fractions here.
        val originWidth = previewRect.width() * drawingRect.width()
        val originHeight = previewRect.height() * drawingRect.height()

        // When the preview is narrower than the mark, the offset follows the touch distance from
        // the preview centre. Example: mark width 100, preview width 50, touch 10 px right of
        // centre gives 50 + 10 × 2 × 1.095 ≈ 71.9.
        if (previewRect.width() < trackingMarkView.getWidth()) {
            trackingX += (x - previewRect.centerX()) * max(
                trackingMarkView.getWidth() / previewRect.width(), 1f) * Math.sqrt(1.2f.toDouble()).toFloat()
        } else {
            // Otherwise the mark stays centred while the touch is in the middle band and moves
            // only by how far the touch passes half of originWidth from either edge.
            if (previewRect.left + originWidth / 2 > x) {
                trackingX -= (previewRect.left + originWidth / 2 - x) *
                        max(trackingMarkView.getHeight() / previewRect.height(), 1f) * Math.sqrt(1.2f.toDouble()).toFloat()
            } else if (previewRect.right - originWidth / 2 < x) {
                trackingX += (x - (previewRect.right - originWidth / 2)) *
                        max(trackingMarkView.getHeight() / previewRect.height(), 1f) * Math.sqrt(1.2f.toDouble()).toFloat()
            }
        }

        if (previewRect.height() < trackingMarkView.getHeight()) {
            trackingY += (y - previewRect.centerY()) * max(
                trackingMarkView.getHeight() / previewRect.height(), 1f) * Math.sqrt(1.2f.toDouble()).toFloat()
        } else {
            if (previewRect.top + originHeight / 2 > y) {
                trackingY -= (previewRect.top + originHeight / 2 - y) *
                        max(trackingMarkView.getWidth() / previewRect.width(), 1f) * Math.sqrt(1.2f.toDouble()).toFloat()
            } else if (previewRect.bottom - originHeight / 2 < y) {
                trackingY += (y - (previewRect.bottom - originHeight / 2)) *
                        max(trackingMarkView.getWidth() / previewRect.width(), 1f) * Math.sqrt(1.2f.toDouble()).toFloat()
            }
        }

        // The scale is at least √1.2 ≈ 1.095. Example: mark 100 × 100 over a 50 × 50 preview gives
        // max(2 / 1.095, 2 / 1.095, 1.095) ≈ 1.83.
        trackingMarkView.setTrackingScale(
            max(
                max(
                    trackingMarkView.getWidth() / previewRect.width() / Math.sqrt(1.2f.toDouble()).toFloat(),
                    trackingMarkView.getHeight() / previewRect.height() / Math.sqrt(1.2f.toDouble()).toFloat()
                ),
                Math.sqrt(1.2f.toDouble()).toFloat()
            )
        )

        trackingMarkView.setCenter(trackingX, trackingY)
    }

    fun setTrackingColor(color: Int) {
        trackingMarkView.setColor(color)
    }

    fun hide() {
        // The animator is not cancelled here, so a slide that is running keeps going while the
        // layer is gone.
        renderSubscription?.dispose()
        glassLayout.visibility = View.GONE
        shown = false
    }

    fun subscribeDrawInfo() {
        // Empty draw rects are dropped because they would make originWidth and originHeight zero.
        disposables.add(
            glassTextureView.drawInfoObservable
                .observeOn(AndroidSchedulers.mainThread())
                .filter { !it.isEmpty }
                .subscribe { updateTrackingPosition(touchPoint.x,
                    touchPoint.y, it) })
    }

    fun release() {
        disposables.dispose()
        shown = false
    }

    private fun recordTouch(event: MotionEvent) {
        // Raw event coordinates, reused by every later draw-info update until the next touch.
        touchPoint[event.x] = event.y
    }

    private fun handleTap(x: Int, y: Int) {
        glassLayout.getGlobalVisibleRect(visibleRect)
        // Only touches that land on the glass itself move it; touches elsewhere leave it where it
        // is.
        if (!visibleRect.contains(x, y)) return
        when (sideForX(x)) {
            Side.Right -> slideToRight()
            Side.Left -> slideToLeft()
        }
    }

    // The glass goes to the half of the screen opposite the touch
    private fun sideForX(x: Int): Side {
        // The comparison is strict: with a 1080 px screen, x = 539 picks Right and x = 540 picks
        // Left.
        return if (x < screenSize.displayWidth / 2) {
            Side.Right
        } else {
            Side.Left
        }
    }

    private fun snapToSide(x: Int, y: Int) {
        var targetSide = Side.Left
        glassLayout.getGlobalVisibleRect(visibleRect)
        // Right is chosen only when the touch row falls within the glass's vertical span and the
        // touch is on the left half; every other case snaps to Left.
        if (visibleRect.contains(visibleRect.centerX(), y)
            && sideForX(x) == Side.Right) {
            targetSide = Side.Right
        }
        when (targetSide) {
            // setX is applied directly without animation, because the layer is still transparent
            // at this point.
            Side.Left -> glassLayout.setX(DensityUtil2.dpToPx(0.0f).toFloat())
            Side.Right -> glassLayout.setX(
                (screenSize.displayWidth
                        - glassLayout.getWidth()
                        - DensityUtil2.dpToPx(0.0f)).toFloat())
        }
        this.side = targetSide
    }

    private fun slideToLeft() {
        if (side == Side.Left) return
        side = Side.Left
        // The new animation starts from the current x, so cancelling a slide midway gives a smooth
        // reversal.
        if (animator != null) animator?.cancel()
        val destination: Float = DensityUtil2.dpToPx(0.0f).toFloat()
        val animator = ValueAnimator.ofFloat(glassLayout.x, destination)
        this.animator = animator
        animator.duration = 300
        animator.addUpdateListener {
            glassLayout.x = it.animatedValue as Float
        }
        animator.start()
    }

    private fun slideToRight() {
        if (side == Side.Right) return
        side = Side.Right
        if (animator != null) animator!!.cancel()
        val destination = ((screenSize.displayWidth
                - glassLayout.getWidth()
                - DensityUtil2.dpToPx(0.0f))).toFloat()
        val animator = ValueAnimator.ofFloat(glassLayout.x, destination)
        this.animator = animator
        animator.duration = 300
        animator.addUpdateListener {
            glassLayout.x = it.animatedValue as Float
        }
        animator.start()
    }

    /**
     * Triggered by the zip in showAt on the main thread.
     */
    private fun fadeInLayer(controller: GlassController) {
        controller.glassLayout.alpha = 1f
    }
}
