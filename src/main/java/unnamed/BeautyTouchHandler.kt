/*
 * Turns raw touch events on a view into start, move and end callbacks for a one-finger drag, and
 * suppresses dragging once a second finger appears. onTouch records the view's left, top and width
 * on the first event, then feeds every event to a GestureDetector. The detector's onScroll starts
 * the drag once the finger has moved far enough and reports each move. onTouch ends the drag on
 * ACTION_UP and returns whether any move was delivered.
 */
package unnamed

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

class BeautyTouchHandler internal constructor(context: Context, beautyTouchGlassCallback: BeautyTouchGlassCallback) :
    TouchController {
    private val callback: BeautyTouchGlassCallback = beautyTouchGlassCallback
    /**
     * View left, top and width, captured on the first touch while any is still -1 and reused
     * afterwards; x and y are passed to every callback.
     */
    private var x = -1
    private var y = -1
    private var width = -1
    private var isDone = false
    private var dragStarted = false
    /**
     * Set when a second pointer is seen, and it blocks dragging until the next ACTION_UP clears
     * it.
     */
    private var scaling = false
    /**
     * Whether a move was delivered in the current gesture; on ACTION_UP this becomes the onTouch
     * result.
     */
    private var doneDrag = false
    /**
     * Minimum drag length as a percentage of view width; at width 1000 px, 0.5 means more than 5
     * px of travel.
     */
    private var threshold = 0.5f

    private val gestureListener: GestureDetector

    init {
        gestureListener = GestureDetector(
            context,
            object : GestureDetector.SimpleOnGestureListener() {
                override fun onDown(e: MotionEvent): Boolean {
                    doneDrag = false
                    return true
                }

                override fun onScroll(
                    e1: MotionEvent?,
                    e2: MotionEvent,
                    distanceX: Float,
                    distanceY: Float
                ): Boolean {
                    if (e1 == null) {
                        return false
                    }
                    // While scaling, a started drag is ended using the gesture's down event and
                    // the scroll is not consumed.
                    if (e2.pointerCount > 1 || scaling) {
                        scaling = true
                        if (dragStarted) {
                            callback.onTouchEnd(x, y, e1)
                            dragStarted = false
                            doneDrag = false
                        }
                        return false
                    }

                    if (!dragStarted) {
                        val length = GeometryUtils.calcDistance(e1.x, e1.y, e2.x, e2.y) / width * 100f
                        if (length > threshold) {
                            callback.onTouchStart(x, y, e1)
                            dragStarted = true
                        }
                    }
                    if (dragStarted) {
                        doneDrag = true
                        callback.onTouchMove(x, y, e2)
                    }
                    return true
                }
            })
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (x == -1 || y == -1 || width == -1) {
            x = v.left
            y = v.top
            width = v.width
        }
        // The detector's result is kept only for actions not handled by the when below.
        isDone = gestureListener.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_POINTER_DOWN -> {
                doneDrag = false
                scaling = true
                isDone = false
            }
            MotionEvent.ACTION_UP -> {
                if (dragStarted) {
                    callback.onTouchEnd(x, y, event)
                }
                dragStarted = false
                scaling = false
                // A tap with no drag returns false here, even though onDown accepted the gesture.
                isDone = doneDrag
            }
        }

        return isDone
    }
}
