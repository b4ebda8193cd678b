package unnamed

import android.view.View

/**
 * Runs [action] with the view on a click through the shared click throttler, so further clicks
 * within its window are dropped.
 */
fun View.setOnSingleClickListener(action: (View) -> Unit) = setOnClickListener { v -> ThrottleRegistry.submit { action(v) } }
