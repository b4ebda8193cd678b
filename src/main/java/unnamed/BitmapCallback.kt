package unnamed

import android.graphics.Bitmap

/**
 * Receives a rendered bitmap (null when rendering failed or was dropped). The editor implements
 * onAppliedBitmap; the camera renderer reports through onResult, which hands the bitmap on to it.
 */
interface BitmapCallback {
    fun onAppliedBitmap(applied: Bitmap?)

    fun onResult(bitmap: Bitmap?) = onAppliedBitmap(bitmap)
}
