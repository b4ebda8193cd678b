package unnamed

import android.net.Uri
import android.view.View

/** Shows the view. */
fun View.visible() {
    visibility = View.VISIBLE
}

/** Hides the view but keeps its place in the layout. */
fun View.invisible() {
    visibility = View.INVISIBLE
}

/**
 * Whether the text is a usable link: non-blank with a scheme (web addresses and the app's own
 * scheme links alike).
 */
fun String?.isValidUrl(): Boolean = !isNullOrBlank() && !Uri.parse(this).scheme.isNullOrEmpty()
