package unnamed

import android.view.View

/**
 * Runs [action] with the view on each click.
 */
fun View.setOnClick(action: (View) -> Unit) = setOnClickListener(action)
