package com.linecorp.sodacam.android.ep.photo

import android.graphics.Rect
import android.graphics.RectF
import android.util.Size

/**
 * The image a feature edits, as its screen needs it: its bounds at full size ([size] is null
 * before the editor has loaded it, giving an empty rect).
 */
class EditImageSession(private val size: Size?) {
    fun imageRect(): RectF = RectF(0f, 0f, (size?.width ?: 0).toFloat(), (size?.height ?: 0).toFloat())

    /** The same bounds in whole pixels. */
    val imageBounds: Rect get() = Rect(0, 0, size?.width ?: 0, size?.height ?: 0)
}
