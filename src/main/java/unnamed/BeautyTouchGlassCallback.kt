package unnamed

import android.view.MotionEvent

/**
 * Told of a drag on a view: where the view sits (left, top) and the touch event, as the drag
 * starts, moves and ends.
 */
interface BeautyTouchGlassCallback {
    fun onTouchStart(x: Int, y: Int, event: MotionEvent)

    fun onTouchMove(x: Int, y: Int, event: MotionEvent)

    fun onTouchEnd(x: Int, y: Int, event: MotionEvent)
}
