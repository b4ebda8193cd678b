package unnamed

import android.view.View
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

/** VISIBLE when show is true, else GONE. */
fun View.showIf(show: Boolean) {
    visibility = if (show) View.VISIBLE else View.GONE
}

/** VISIBLE when visible is true, else GONE. */
fun View.visibleIf(visible: Boolean) = showIf(visible)

fun View.gone() {
    visibility = View.GONE
}

/** Delivers the stream's values on the main thread, for the views that subscribe to it. */
fun <T> Observable<T>.subOnLatest(): Observable<T> = observeOn(AndroidSchedulers.mainThread())

/**
 * Calls listener with true when the view is pressed down and with false when the press ends
 * (lifted or cancelled); the touch is not consumed, so clicks still work.
 */
fun View.setOnPressedChangeListener(listener: (isPressed: Boolean) -> Unit) {
    setOnTouchListener { _, event ->
        when (event.actionMasked) {
            android.view.MotionEvent.ACTION_DOWN -> listener(true)
            android.view.MotionEvent.ACTION_UP, android.view.MotionEvent.ACTION_CANCEL -> listener(false)
        }
        false
    }
}

/** The log value of a flag: on when true, off when false (for example "ON"/"OFF"). */
fun Boolean.toLogValue(on: String, off: String): String = if (this) on else off
