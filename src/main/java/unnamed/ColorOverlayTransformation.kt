/*
 * A Glide bitmap transformation that fills a pooled bitmap of the source's own size with one color
 * and draws the source on top of it. The class name plus the color form both its cache key and its
 * equality.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import java.nio.ByteBuffer
import java.nio.charset.Charset
import java.security.MessageDigest
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool

class ColorOverlayTransformation(private val color: Int) : BitmapTransformation() {
    private val id = ColorOverlayTransformation::class.java.name
    private val idBytes: ByteArray = id.toByteArray(Charset.forName("UTF-8"))

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(idBytes)
        // Appends the color as four big-endian bytes, so transformations that differ only in color
        // get different cache keys.
        messageDigest.update(ByteBuffer.allocate(4).putInt(color).array())
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val width = toTransform.width
        val height = toTransform.height
        // A source with no reported config falls back to ARGB_8888.
        val config = toTransform.config ?: Bitmap.Config.ARGB_8888
        val bitmap = pool.get(width, height, config)
        val canvas = Canvas(bitmap)
        canvas.drawColor(color)
        val rect = Rect(0, 0, toTransform.width, toTransform.height)
        // The source and destination rectangles are the same, so the image is drawn unscaled and
        // the fill shows through its transparent pixels.
        canvas.drawBitmap(toTransform, rect, rect, null)
        return bitmap
    }

    override fun equals(other: Any?): Boolean {
        return other is ColorOverlayTransformation && other.color == color
    }

    override fun hashCode(): Int {
        return id.hashCode() * 31 + color
    }
}
