package unnamed

import android.content.Context

/**
 * Gives the size of the display that the context shows on, in pixels.
 */
class DisplaySizeProvider(private val context: Context) {
    val displayWidth: Int get() = context.resources.displayMetrics.widthPixels
    val displayHeight: Int get() = context.resources.displayMetrics.heightPixels
}
