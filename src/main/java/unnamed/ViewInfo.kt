package unnamed

import android.graphics.Bitmap
import android.graphics.RectF

/** What the background-expansion view shows: the overlay, where the bitmap sits in it, and the bitmap. */
data class ViewInfo(val overlayRect: RectF, val bitmapRect: RectF, val bitmap: Bitmap)
