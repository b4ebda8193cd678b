package unnamed

import android.graphics.Bitmap

/** Receives the bitmap that a full-size filter pass produced, or null when the pass gave none. */
fun interface FilterResultCallback {
    fun onResult(bitmap: Bitmap?)
}
