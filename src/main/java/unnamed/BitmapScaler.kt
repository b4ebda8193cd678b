/*
 * Makes an ARGB_8888 copy of a bitmap whose shorter side is brought to 512 pixels and whose sides
 * are rounded down to multiples of 8. generateScaled computes and rounds the target size, and
 * scaleAndCrop scales the source to cover it, centres it and clips the overflow. An input with
 * either side under 512 keeps its size and is only trimmed to multiples of 8.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.util.Log
import android.util.Size
import kotlin.math.min
import kotlin.math.roundToInt

class BitmapScaler
{
    private fun scaleAndCrop(original: Bitmap, targetWidth: Int, targetHeight: Int): Bitmap
    {
        // Both ratios are floating-point quotients, e.g. 1000/600 is about 1.67 and 1920/1080 about 1.78.
        val isWider = (original.width.toFloat() / original.height) > (targetWidth.toFloat() / targetHeight)

        val matrix = Matrix()
        val scale = if (isWider) {
            targetHeight.toFloat() / original.height
        } else {
            targetWidth.toFloat() / original.width
        }

        matrix.postScale(scale, scale)

        // The covering axis is centred with a negative offset. For 1000x600 into 848x512 the scale
        // is about 0.853, so dx is about (848 - 853.3) / 2 = -2.67.
        val dx = if (isWider) (targetWidth - original.width * scale) / 2 else 0f
        val dy = if (isWider) 0f else (targetHeight - original.height * scale) / 2
        matrix.postTranslate(dx, dy)

        val scaledBitmap = Bitmap.createBitmap(
            targetWidth,
            targetHeight,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(scaledBitmap)
        canvas.drawBitmap(original, matrix, null)
        canvas.setBitmap(null) // detach the bitmap from the canvas

        return scaledBitmap
    }

    // Rounds both sides down to a multiple of 8.
    private fun roundToMultipleOf8(w: Int, h: Int): Size
    {
        return if (isMultipleOf8(w, h)) {
            Size(w, h)
        } else {
            Size(
                (w / 8) * 8,
                (h / 8) * 8
            )
        }
    }

    private fun isMultipleOf8(w: Int, h: Int) = w % 8 == 0 && h % 8 == 0

    private fun isTooSmall(w: Int, h: Int) = w < 512 || h < 512

    private fun computeTargetSize(width: Int, height: Int): Size
    {
        if (isTooSmall(width, height)) {
            // 작은 이미지는 크기를 조정하지 마세요
            return Size(width, height)
        }

        // For example, 1000x600 gives a ratio of about 0.853 and a size of 853x512, which is then
        // rounded to 848x512.
        val ratio = 512f / min(width, height)
        val targetWidth = (width * ratio).roundToInt()
        val targetHeight = (height * ratio).roundToInt()

        return Size(targetWidth, targetHeight)
    }

    fun generateScaled(bitmap: Bitmap): Bitmap?
    {
        if (bitmap.width == 0 || bitmap.height == 0) {
            loge("bitmap size is 0!")
            return null
        }

        val targetSize = computeTargetSize(bitmap.width, bitmap.height)
        val scaledSize = roundToMultipleOf8(targetSize.width, targetSize.height)
        // A side under 8 rounds to zero. For example, 5x900 is too small to resize and becomes
        // 0x896, which is rejected here.
        if (scaledSize.width == 0 || scaledSize.height == 0) {
            loge("cropped size is 0!")
            return null
        }

        return scaleAndCrop(bitmap, scaledSize.width, scaledSize.height)
    }

    companion object {
        private const val TAG = "generate_scaler"

        private fun loge(message: String) = Log.e(TAG, message)
    }
}
