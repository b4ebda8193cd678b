package unnamed

import android.view.MotionEvent

/**
 * Horizontal swipes on the edit screen: to the next or the previous item; onDown says whether the
 * gesture is taken.
 */
interface SwipeGestureListener {

    fun onDown(e: MotionEvent): Boolean

    fun onSwipeNext()

    fun onSwipePrevious()
}
