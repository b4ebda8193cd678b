/*
 * Holds a single nullable CroppedBitmap, exposed read-only.
 */
package unnamed

class BitmapRequestHolder(val croppedBitmap: CroppedBitmap?)
