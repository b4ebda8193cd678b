/*
 * Writes the throwable to the Android log as a warning under this tag.
 */
package com.linecorp.sodacam.android.camera.view

import android.util.Log

val SanPopupErrorLogger = {
    e: Throwable? ->
    Log.w("SanGuidePopupViewModel", e)
}
