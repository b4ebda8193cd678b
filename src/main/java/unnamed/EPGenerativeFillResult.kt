/*
 * Bundles a generated result bitmap and its size with a source image bitmap and a normalized image
 * rectangle.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.RectF

import com.linecorp.kale.android.filter.oasis.filter.utils.Size

data class EPGenerativeFillResult(
    val resultBitmap: Bitmap,
    val resultSize: Size,
    val imageBitmap: Bitmap,
    val normalizeImageRect: RectF
)
