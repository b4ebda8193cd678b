/*
 * Glide bitmap transformation that rotates by a fixed angle and puts the angle in the disk cache
 * key, so different rotations are cached separately.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.Matrix
import java.security.MessageDigest
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool as BitmapRecyclePool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation as BitmapTransform

class RotationTransformation constructor(private val degrees: Float) : BitmapTransform() {
    private val matrix = Matrix()

    init {
        matrix.postRotate(degrees)
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) =
        messageDigest.update(("rotation" + degrees).toByteArray())

    /**
     * The result takes the rotated bounds, not outWidth or outHeight, so 90 degrees turns 400x300
     * into 300x400, with filtering on.
     */
    override fun transform(
        pool: BitmapRecyclePool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap = Bitmap.createBitmap(
        toTransform,
        0,
        0,
        toTransform.width,
        toTransform.height,
        matrix,
        true
    )

}
