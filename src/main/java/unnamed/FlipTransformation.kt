/*
 * Glide transformation that mirrors a bitmap around its centre, horizontally, vertically or both.
 * The flag pair also forms its identity for the disk cache key, equals and hashCode, so results
 * for different flags are cached apart.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Mirrors the image left to right (flipHorizontal) and/or top to bottom (flipVertical); with
 * neither it hands the image back as it is.
 */
class FlipTransformation(
    private val flipHorizontal: Boolean,
    private val flipVertical: Boolean
) : BitmapTransformation() {
    private val id = "${FlipTransformation::class.java.name}($flipHorizontal,$flipVertical)"

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(id.toByteArray(Charsets.UTF_8))
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        if (!flipHorizontal && !flipVertical) return toTransform
        val width = toTransform.width
        val height = toTransform.height
        // The result keeps the source's size; outWidth and outHeight are not used.
        val bitmap = pool.get(width, height, toTransform.config ?: Bitmap.Config.ARGB_8888)
        val matrix = Matrix().apply {
            // Scaling by -1 about the centre maps x to width - x: with width 100, x = 10 lands at
            // 90. A factor of 1 keeps that axis as it is.
            postScale(if (flipHorizontal) -1f else 1f, if (flipVertical) -1f else 1f, width / 2f, height / 2f)
        }
        Canvas(bitmap).drawBitmap(toTransform, matrix, null)
        return bitmap
    }

    override fun equals(other: Any?): Boolean =
        other is FlipTransformation && other.flipHorizontal == flipHorizontal && other.flipVertical == flipVertical

    override fun hashCode(): Int = id.hashCode()
}
