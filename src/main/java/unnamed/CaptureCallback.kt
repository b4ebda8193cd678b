package unnamed

import android.graphics.Bitmap

/**
 * Told by ImageEditRenderer when an ImageReader capture ends: the request it served, the bitmap
 * read back (null on failure) and the error, if any.
 */
fun interface CaptureCallback {
    fun onResult(request: ReadCapturedImageRequest?, bitmap: Bitmap?, e: Throwable?)
}
