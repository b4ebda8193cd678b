package unnamed

import android.view.View

/**
 * Sets the view's click listener (a lambda or a View.OnClickListener).
 */
fun View.setClickListener(listener: View.OnClickListener) = setOnClickListener(listener)
