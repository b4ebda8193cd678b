package com.linecorp.sodacam.android.camera.view

import android.util.Log

/**
 * The camera screen's log calls, each with an AppTag and a message, written to the Android log.
 */
object CLog {
    @JvmStatic
    fun i(tag: String, message: String) {
        Log.i(tag, message)
    }

    @JvmStatic
    fun e(tag: String, message: String) {
        Log.e(tag, message)
    }
}
