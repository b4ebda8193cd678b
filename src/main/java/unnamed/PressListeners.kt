package unnamed

import android.content.res.Resources
import android.view.View

/**
 * Hold-to-show buttons of the photo editor (the "original" button): [listener] gets true when the
 * view is pressed and false when the touch ends or is cancelled (onPressChanged). The screens name
 * it three ways.
 */
fun View.setOnPressListener(listener: (Boolean) -> Unit) = onPressChanged(listener)

/** The AI flash screen's name for [setOnPressListener]: "checked" while held. */
fun View.setOnCheckedChangeListener(listener: (Boolean) -> Unit) = setOnPressListener(listener)

/** This many dp in pixels, rounded (for layout params set in code). */
val Int.dp: Int
    get() = Math.round(this * Resources.getSystem().displayMetrics.density)

/**
 * Whether the edit preview may be pinch-zoomed while a feature that asks for it (AI flash) is open.
 * The editor's preview zooms by default (EPPreviewZoomViewModel starts enabled), so this is on
 * unless something turns it off.
 */
object PreviewZoomConfig {
    @Volatile
    var zoomEnabled: Boolean = true

    @JvmStatic
    fun isZoomEnabled(): Boolean = zoomEnabled
}
