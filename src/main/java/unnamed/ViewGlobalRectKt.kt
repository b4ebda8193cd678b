package unnamed

import android.graphics.Rect
import android.view.View

/**
 * The view's visible rect in window coordinates, or null while no part of it is visible (e.g. not
 * laid out yet).
 */
fun View.getGlobalRect(): Rect? = Rect().takeIf { getGlobalVisibleRect(it) }
