package unnamed

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

/** A click run through the app's click throttle (as setOnSingleClickListener). */
fun View.onThrottledClick(action: (View) -> Unit) = setOnSingleClickListener(action)

/**
 * Reports the view's pressed state: true when a finger goes down on it, false when it is lifted
 * or the touch is cancelled (the hold-to-compare buttons).
 */
@SuppressLint("ClickableViewAccessibility")
fun View.onPressChanged(listener: (Boolean) -> Unit) {
    setOnTouchListener { view, event ->
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                view.isPressed = true
                listener(true)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                view.isPressed = false
                listener(false)
            }
        }
        true
    }
}
