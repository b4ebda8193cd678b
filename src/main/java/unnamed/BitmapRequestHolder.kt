package unnamed

/**
 * Holds one CroppedBitmap request; the reference cannot be reassigned.
 */
internal class BitmapRequestHolder(val bitmapRequestInfo: CroppedBitmap)
