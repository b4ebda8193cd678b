package unnamed

import android.graphics.Bitmap

/**
 * The before and after bitmaps of one scp sample.
 */
data class ScpSampleBitmaps(val before: Bitmap, val after: Bitmap)
