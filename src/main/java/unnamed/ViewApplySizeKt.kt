package unnamed

import android.view.View

/**
 * Lays the view out as a square of size pixels: width and height both take it.
 */
fun View.applySize(size: Int) {
    val params = layoutParams
    params.width = size
    params.height = size
    layoutParams = params
}
