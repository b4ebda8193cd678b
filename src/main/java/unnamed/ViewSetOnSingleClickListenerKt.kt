package unnamed

import android.view.View

/**
 * Runs [onClick] with the view on a click through the shared click throttler, so further clicks
 * within its window are dropped.
 */
fun View.setOnSingleClickListener(onClick: (View) -> Unit) = setOnClickListener { v -> ThrottleRegistry.submit { onClick(v) } }
