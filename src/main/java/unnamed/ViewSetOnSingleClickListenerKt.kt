package unnamed

import android.view.View

/**
 * Runs [onClick] with the view on a click, through ThrottleRegistry's shared window, so only the
 * first of several quick clicks acts.
 */
fun View.setOnSingleClickListener(onClick: (View) -> Unit) = setOnClickListener { v -> ThrottleRegistry.submit { onClick(v) } }
