package unnamed

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Paint
import android.graphics.Point
import android.view.View
import android.view.Window
import kotlin.math.roundToInt

/**
 * Small geometry helpers of the view components: a view's position in its window, a paint's line
 * height, rounding to whole pixels and the window behind a context.
 */

/** Writes this view's top-left corner, in window coordinates, into [out]. */
fun View.getLocation(out: Point) {
    val location = IntArray(2)
    getLocationInWindow(location)
    out.set(location[0], location[1])
}

/** The height of one line of text drawn with this paint: descent minus ascent. */
val Paint.textHeight: Float
    get() = fontMetrics.let { it.descent - it.ascent }

/** This value rounded to the nearest whole pixel. */
val Float.round: Int
    get() = roundToInt()

/** The window of the activity this context is, or wraps; null when there is none. */
val Context.window: Window?
    get() {
        var context: Context? = this
        while (context is ContextWrapper) {
            if (context is Activity) return context.window
            context = context.baseContext
        }
        return null
    }
