package unnamed

import android.view.MotionEvent

/**
 * Sees every touch event that reaches the photo edit layout.
 */
interface BeautyObserver {
    fun onTouchEvent(ev: MotionEvent?)
}
