package unnamed

import android.view.View

/**
 * The editor's click listener: runs the action with the clicked view on every click.
 */
fun View.onClick(action: (View) -> Unit) = setOnClickListener { v -> action(v) }
