package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import com.fendezo.workbag.util.ImageUtils

/**
 * Reads a picked image: its stored size, and the picture decoded at a sample size, upright by its
 * EXIF orientation (mirrored when asked).
 */
object ImageDecoder {
    @JvmStatic
    fun readSize(context: Context, uri: Uri): IntArray = BitmapLoader.readImageSize(context, uri)

    @JvmStatic
    fun decode(context: Context, uri: Uri, sampleSize: Int, mirror: Boolean): Bitmap? {
        val bitmap = BitmapLoader.decodeBitmap(context, uri, sampleSize) ?: return null
        val rotated = ImageUtils.rotateBitmap(bitmap, BitmapLoader.readExifOrientation(context, uri), if (mirror) 4 else 0)
        if (rotated != null && rotated != bitmap && !bitmap.isRecycled) bitmap.recycle()
        return rotated ?: bitmap
    }
}
