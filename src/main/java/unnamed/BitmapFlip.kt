package unnamed

import android.graphics.Bitmap

/**
 * A mirrored copy of this bitmap (BitmapUtils2.flip): left-right when hasHorizontalFlip, top-bottom
 * when hasVerticalFlip.
 */
fun Bitmap.flip(hasHorizontalFlip: Boolean, hasVerticalFlip: Boolean): Bitmap =
    BitmapUtils2.flip(this, hasHorizontalFlip, hasVerticalFlip)
