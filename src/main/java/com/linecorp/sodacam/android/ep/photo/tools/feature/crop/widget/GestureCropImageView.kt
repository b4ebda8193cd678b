package com.linecorp.sodacam.android.ep.photo.tools.feature.crop.widget

import android.content.Context
import android.graphics.PointF
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector

import androidx.compose.runtime.internal.StabilityInferred

/**
 * This class adds gesture detection to the CropImageView.
 */
@StabilityInferred(parameters = 0)
class GestureCropImageView : CropImageView {

    private val scalePivot = PointF()
    private val gestureDetector: GestureDetector
    private val scaleDetector: ScaleGestureDetector

    /**
     * Must be assigned before the first touch event; onTouchEvent calls it without a check.
     */
    lateinit var touchCallback: TouchCallback

    interface TouchCallback {
        fun onTouchDown()
        fun onTouchUp()
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        gestureDetector = GestureDetector(context, ScrollListener())
        scaleDetector = ScaleGestureDetector(context, ScaleListener())
    }

    /**
     * Consumes every event. Down is reported before the detectors move the image and up after
     * them, so the callback sees the state before and after the gesture. After each event the
     * image is wrapped back into the crop bounds and shown; the transform change is notified only
     * on up or cancel.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            touchCallback.onTouchDown()
        }
        gestureDetector.onTouchEvent(event)
        scaleDetector.onTouchEvent(event)
        if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            touchCallback.onTouchUp()
        }
        setImageToWrapCropBounds(false, true)
        applyDisplayMatrix()
        if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            notifyTransformChanged()
        }
        return true
    }

    private inner class ScrollListener : GestureDetector.SimpleOnGestureListener() {

        override fun onScroll(event: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            // distanceX and distanceY are previous minus current position, so they are negated to
            // follow the finger, except on a flipped axis, where the mirrored image needs the raw
            // sign.
            translateBy(
                if (!flipVertical) {
                    -distanceX
                } else {
                    distanceX
                },
                if (!flipHorizontal) {
                    -distanceY
                } else {
                    distanceY
                }
            )
            return true
        }
    }

    private inner class ScaleListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {

        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // The focus is mapped into flipped coordinates so the pivot matches the touched point
            // on the mirrored image.
            mapFlippedPoint(
                scalePivot,
                scaleDetector.getFocusX(),
                scaleDetector.getFocusY()
            )
            scaleBy(detector.scaleFactor, scalePivot.x, scalePivot.y)
            return true
        }
    }
}
