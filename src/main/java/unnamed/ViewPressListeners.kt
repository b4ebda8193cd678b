package unnamed

import android.annotation.SuppressLint
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View

/**
 * Press-and-hold value of a view: onChanged(true) when a touch goes down on it and
 * onChanged(false) when the touch is released or cancelled (the edit screens' show-original
 * button).
 */
@SuppressLint("ClickableViewAccessibility")
fun View.setOnValueChanged(onChanged: (Boolean) -> Unit) {
    setOnTouchListener { v, event ->
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                v.isPressed = true
                onChanged(true)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                v.isPressed = false
                onChanged(false)
            }
        }
        true
    }
}

/**
 * Each click flips the view's selected state and reports the new state.
 */
fun View.setOnToggleListener(onToggled: (Boolean) -> Unit) {
    setOnClickListener { v ->
        v.isSelected = !v.isSelected
        onToggled(v.isSelected)
    }
}

/** The least time between two clicks that setOnThrottleClickListener accepts. */
class ThrottleInterval(val millis: Long)

fun throttleInterval(millis: Long): ThrottleInterval = ThrottleInterval(millis)

/**
 * Clicks that come sooner than interval after the last accepted click are dropped.
 */
fun View.setOnThrottleClickListener(interval: ThrottleInterval, action: (View) -> Unit) {
    var lastClickTime = 0L
    setOnClickListener { v ->
        val now = SystemClock.elapsedRealtime()
        if (lastClickTime == 0L || now - lastClickTime >= interval.millis) {
            lastClickTime = now
            action(v)
        }
    }
}
