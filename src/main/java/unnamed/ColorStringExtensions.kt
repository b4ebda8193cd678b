package unnamed

import android.graphics.Color

/**
 * Reads a server colour string ("#RRGGBB", or "#AARRGGBB" with its alpha) as a colour int. A null,
 * blank or unreadable string gives defaultColor.
 */
fun String?.parseAlpha(defaultColor: Int): Int {
    if (this.isNullOrBlank()) {
        return defaultColor
    }
    return try {
        Color.parseColor(this.trim())
    } catch (e: IllegalArgumentException) {
        defaultColor
    }
}
