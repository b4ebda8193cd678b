/*
 * Shows an image texture through a TextureRenderer inside a TextureView and lets a one-finger drag
 * pan it. The view registers its own surface listener to set up and free the renderer, then
 * forwards every surface callback to any listener a caller sets. Drawing happens only once both
 * the surface and an image are present, so setImage and surface availability may arrive in either
 * order. The touch handler writes offsetX and offsetY, which drawIfReady passes to the renderer on
 * each move.
 */
package com.fendezo.viewcomponent.xml.screen.preview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.SurfaceTexture
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.TextureView
import android.view.View
import java.util.LinkedList
import unnamed.TextureRenderer
import unnamed.TransformChangeListener

@SuppressLint("ClickableViewAccessibility")
class SnowPreviewTextureView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
): TextureView(context, attrs, defStyleAttr) {

    /**
     * Owned by this view: initialized when the surface appears and released when it is destroyed.
     */
    private val renderer: TextureRenderer = TextureRenderer()
    private var listener: SurfaceTextureListener? = null
    /**
     * A zero id or zero dimension counts as no image, and drawIfReady skips drawing.
     */
    private var textureId: Int = 0
    private var imageWidth: Int = 0
    private var imageHeight: Int = 0
    private var scale: Float = 1f
    private var offsetX: Float = 0f
    private var offsetY: Float = 0f

    private val surfaceListener = object : SurfaceTextureListener {
        override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
            // Initializing before drawIfReady means an image set before the surface existed is
            // drawn as soon as it exists.
            renderer.initialize(surfaceTexture)
            drawIfReady()
            listener?.onSurfaceTextureAvailable(surfaceTexture, width, height)
        }

        override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
            renderer.release()
            // Gives back the outer listener's answer, or false when none is set; in the
            // TextureView contract false means the SurfaceTexture is not released for you.
            return listener?.onSurfaceTextureDestroyed(surface) ?: false
        }

        override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
            listener?.onSurfaceTextureUpdated(surface)
        }

        override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
            listener?.onSurfaceTextureSizeChanged(surface, width, height)
        }
    }

    init {
        // Calls super because the overridden setter below only stores an outer listener; this is
        // the one place the internal listener reaches TextureView.
        super.setSurfaceTextureListener(surfaceListener)
    }

    /**
     * Callers' listeners are kept for forwarding instead of replacing the internal one, so
     * renderer setup and release still happen.
     */
    override fun setSurfaceTextureListener(listener: SurfaceTextureListener?) {
        this.listener = listener
    }

    override fun getSurfaceTextureListener(): SurfaceTextureListener? {
        return listener
    }

    internal fun getRenderer(): TextureRenderer {
        return renderer
    }

    /**
     * Draws right away if the surface is ready; otherwise the surface callback draws it later.
     */
    fun setImage(textureId: Int, imageWidth: Int, imageHeight: Int) {
        this.textureId = textureId
        this.imageWidth = imageWidth
        this.imageHeight = imageHeight
        drawIfReady()
    }

    fun setTransformChangeListener(transformChangeListener: TransformChangeListener) {
    }

    private fun drawIfReady() {
        if (!renderer.isInitialized() || isImageMissing()) {
            return
        }
        // The view's own width and height go with the image size so the renderer can place the
        // image in the view.
        renderer.draw(textureId, imageWidth, imageHeight, width, height, offsetX, offsetY, scale)
    }

    private fun isImageMissing(): Boolean {
        return textureId == 0 || imageWidth == 0 || imageHeight == 0
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The handler always returns true, so the view keeps receiving the rest of each gesture.
        return touchListener.onTouch(this, event)
    }

    private val touchListener = object : OnTouchListener {

        // Indexed by pointer id, not pointer index, keeping each finger's start and latest
        // position.
        private val startX: FloatArray = FloatArray(20)
        private val startY: FloatArray = FloatArray(20)
        private val lastX: FloatArray = FloatArray(20)
        private val lastY: FloatArray = FloatArray(20)
        // Ids in the order fingers went down; the first one drives the pan.
        private val pointerIds = LinkedList<Int>()
        // Travel from lead fingers that have lifted, so panning continues smoothly when the lead
        // changes.
        private var accumulatedDeltaX: Float = 0f
        private var accumulatedDeltaY: Float = 0f
        private var startScale: Float = 0f
        private var gestureScale: Float = 1f
        // Offsets at the start of the gesture; moves are applied relative to these.
        private var baseOffsetX: Float = 0f
        private var baseOffsetY: Float = 0f

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    // A new gesture clears all pointer tracking and snapshots the current
                    // transform.
                    pointerIds.clear()
                    val pointerIndex = event.actionIndex
                    val pointerId = event.getPointerId(pointerIndex)
                    pointerIds.add(pointerId)
                    startX[pointerId] = event.x
                    startY[pointerId] = event.y
                    lastX[pointerId] = event.x
                    lastY[pointerId] = event.y
                    startScale = 0f
                    gestureScale = scale
                    accumulatedDeltaX = 0f
                    accumulatedDeltaY = 0f
                    baseOffsetX = offsetX
                    baseOffsetY = offsetY
                }
                MotionEvent.ACTION_UP -> {
                    pointerIds.clear()
                    val pointerIndex = event.actionIndex
                    val pointerId = event.getPointerId(pointerIndex)
                    startX[pointerId] = 0f
                    startY[pointerId] = 0f
                    lastX[pointerId] = 0f
                    lastY[pointerId] = 0f
                }
                MotionEvent.ACTION_POINTER_DOWN -> {
                    val pointerIndex = event.actionIndex
                    val pointerId = event.getPointerId(pointerIndex)
                    pointerIds.add(pointerId)
                    startX[pointerId] = event.x
                    startY[pointerId] = event.y
                    lastX[pointerId] = event.x
                    lastY[pointerId] = event.y
                }
                MotionEvent.ACTION_POINTER_UP -> {
                    val pointerIndex = event.actionIndex
                    val pointerId = event.getPointerId(pointerIndex)
                    // The lead is read before removal so its travel can be banked even when a
                    // different finger lifts.
                    val oldPointerId = pointerIds[0]
                    pointerIds.remove(pointerId)
                    val newPointerId = pointerIds[0]

                    // Example: the lead moved from x=100 to 160, so 60 is banked; the new lead
                    // then starts at its current x=300, and moving it to 320 gives deltaX
                    // 60+20=80, offsetX baseOffsetX+120.
                    accumulatedDeltaX += (lastX[oldPointerId] - startX[oldPointerId])
                    accumulatedDeltaY += (lastY[oldPointerId] - startY[oldPointerId])

                    val newPointerIndex = event.findPointerIndex(newPointerId)
                    // Restarting the new lead at its current position stops its earlier movement
                    // from being counted twice.
                    startX[newPointerId] = event.getX(newPointerIndex)
                    startY[newPointerId] = event.getY(newPointerIndex)
                    lastX[newPointerId] = event.getX(newPointerIndex)
                    lastY[newPointerId] = event.getY(newPointerIndex)
                }
                MotionEvent.ACTION_MOVE -> {
                    val pointerCount = event.pointerCount
                    // Only a single remaining finger pans the image.
                    if (pointerCount == 1) {
                        val firstPointerId = pointerIds[0]
                        val firstPointIndex = event.findPointerIndex(firstPointerId)
                        lastX[firstPointerId] = event.getX(firstPointIndex)
                        lastY[firstPointerId] = event.getY(firstPointIndex)
                        val deltaX = accumulatedDeltaX + lastX[firstPointerId] - startX[firstPointerId]
                        val deltaY = accumulatedDeltaY + lastY[firstPointerId] - startY[firstPointerId]

                        // The image moves 1.5 times the finger distance
                        offsetX = baseOffsetX + deltaX * 1.5f
                        offsetY = baseOffsetY + deltaY * 1.5f

                        drawIfReady()
                    } else if (pointerCount == 2) {
                        pointerIds[0]
                        pointerIds[1]
                    }
                }
            }
            return true
        }
    }

    companion object
}
