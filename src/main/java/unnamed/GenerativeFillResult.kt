package unnamed

import android.graphics.Bitmap
import android.graphics.RectF
import com.linecorp.kale.android.filter.oasis.filter.utils.Size

/**
 * One generative-fill answer: the generated picture, the size to save the filled image in, the
 * image that was sent, and where that image sits in the expanded canvas (normalized 0..1). The
 * repository builds it under the first names; the screen reads it under the second.
 */
class GenerativeFillResult(
    val bitmap: Bitmap,
    val saveSize: Size,
    val originalBitmap: Bitmap,
    val resultBitmapRatio: RectF,
) {
    val resultBitmap: Bitmap get() = bitmap
    val resultSize: Size get() = saveSize
    val imageBitmap: Bitmap get() = originalBitmap
    val normalizeImageRect: RectF get() = resultBitmapRatio
}
