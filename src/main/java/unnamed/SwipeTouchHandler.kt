package unnamed

import android.graphics.PointF
import android.view.MotionEvent
import android.view.View

/**
 * Watches single-pointer touches for a downward vertical swipe and reports it to the listener.
 * A swipe counts when the finger goes down, never moves above its start point nor more than
 * 120 px sideways, and lifts more than 50dp lower with a vertical/horizontal ratio above 0.6.
 */
class SwipeTouchHandler : View.OnTouchListener {

    fun interface SwipeListener {
        fun onSwipeDown()
    }

    private val ratioThreshold = 0.6f
    private val minSwipeDistance = DensityUtils.dpToPx(50.0f)
    private val maxHorizontalDrift = 120
    private var startPoint: PointF? = null
    private var listener: SwipeListener? = null

    fun setSwipeListener(listener: SwipeListener?) {
        this.listener = listener
    }

    private fun onDown(ev: MotionEvent) {
        startPoint = PointF(ev.x, ev.y)
    }

    private fun onMove(ev: MotionEvent) {
        val start = startPoint ?: return
        if (Math.abs(start.x - ev.x) > maxHorizontalDrift || ev.y < start.y) {
            startPoint = null
        }
    }

    private fun onUp(ev: MotionEvent) {
        val start = startPoint ?: return
        startPoint = null
        val diffX = Math.abs(ev.x - start.x)
        val diffY = ev.y - start.y
        if (diffY > minSwipeDistance && diffY / diffX > ratioThreshold) {
            listener?.onSwipeDown()
        }
    }

    override fun onTouch(v: View, ev: MotionEvent): Boolean {
        // A second pointer ends the gesture: pinches are no swipes.
        if (ev.pointerCount != 1) {
            startPoint = null
            return false
        }
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> onDown(ev)
            MotionEvent.ACTION_MOVE -> onMove(ev)
            MotionEvent.ACTION_UP -> onUp(ev)
            MotionEvent.ACTION_CANCEL -> startPoint = null
        }
        return true
    }
}
