package unnamed

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Build
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.nio.charset.Charset
import java.security.MessageDigest

/**
 * Redraws a bitmap that is not ARGB_8888 (RGB_565, hardware, 16-bit float ...) into an ARGB_8888
 * bitmap of the same size, the format the editor's engine reads; ARGB_8888 bitmaps pass unchanged.
 */
class ArgbConversionTransform : BitmapTransformation() {
    private val id = ArgbConversionTransform::class.java.name
    private val idBytes: ByteArray = id.toByteArray(Charset.forName("UTF-8"))

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(idBytes)
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        if (toTransform.config == Bitmap.Config.ARGB_8888) return toTransform
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && toTransform.config == Bitmap.Config.HARDWARE) {
            return toTransform.copy(Bitmap.Config.ARGB_8888, false)
        }
        val bitmap = pool.get(toTransform.width, toTransform.height, Bitmap.Config.ARGB_8888)
        Canvas(bitmap).drawBitmap(toTransform, 0f, 0f, null)
        return bitmap
    }

    override fun equals(other: Any?): Boolean = other is ArgbConversionTransform

    override fun hashCode(): Int = id.hashCode()
}
