package unnamed

import android.graphics.Bitmap

/** A 1×1 transparent bitmap that stands in a slot until the real bitmap is decoded. */
object EmptyBitmapProvider {
    fun get(): Bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
}
