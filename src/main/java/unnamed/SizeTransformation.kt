/*
 * Glide caches and compares transformations by key, and transform ignores outWidth and outHeight,
 * so size alone tells instances apart: the digest takes the class name bytes plus size, and equals
 * and hashCode use size only.
 */
package unnamed

import android.graphics.Bitmap
import java.nio.ByteBuffer
import java.nio.charset.Charset
import java.security.MessageDigest
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils

/**
 * Fits the image, ratio kept, into a size x size square (the scroll-content thumbnail cell),
 * whatever target size Glide asks for.
 */
class SizeTransformation(private val size: Int) : BitmapTransformation() {
    private val idBytes: ByteArray = SizeTransformation::class.java.name.toByteArray(Charset.forName("UTF-8"))

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(idBytes)
        // ByteBuffer writes big-endian, so size 120 adds the bytes 0, 0, 0, 120.
        messageDigest.update(ByteBuffer.allocate(4).putInt(size).array())
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap =
        TransformationUtils.fitCenter(pool, toTransform, size, size)

    override fun equals(other: Any?): Boolean = other is SizeTransformation && other.size == size

    /**
     * Equal sizes give equal hashes, matching equals.
     */
    override fun hashCode(): Int = 31 * SizeTransformation::class.java.name.hashCode() + size
}
