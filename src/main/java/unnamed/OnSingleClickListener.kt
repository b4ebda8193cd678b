package unnamed

import android.view.View

/**
 * A click listener that runs [action] through the app's click throttle, so a burst of taps runs it
 * once (the listener form of View.setOnSingleClickListener).
 */
fun OnSingleClickListener(action: (View) -> Unit): View.OnClickListener =
    View.OnClickListener { v -> ThrottleRegistry.submit { action(v) } }
