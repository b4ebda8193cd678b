package unnamed

import android.graphics.Bitmap
import java.nio.charset.Charset
import java.security.MessageDigest
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils

/**
 * The face-thumbnail shape of the video-retouch face list (FaceViewHolder, after its centre crop): the face is cut
 * to a circle, under the list's round selection mark.
 */
class RetouchTransform : BitmapTransformation() {
    private val idBytes: ByteArray = RetouchTransform::class.java.name.toByteArray(Charset.forName("UTF-8"))

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(idBytes)
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap =
        TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight)

    override fun equals(other: Any?): Boolean = other is RetouchTransform

    override fun hashCode(): Int = RetouchTransform::class.java.name.hashCode()
}
