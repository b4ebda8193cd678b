/*
 * Stamps a bundled watermark image centered near the bottom edge of a bitmap, rotating the bitmap
 * first when asked. addWatermark rotates the input and recycles it, decodes the watermark and
 * sizes it with calculateWatermarkSize to 6% of the shorter side. It draws the watermark with
 * filtered paint and returns the bitmap it drew on. When rotateDegrees is nonzero the caller's
 * bitmap is recycled and only the returned one stays usable.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.util.Size
import com.linecorp.sodacam.android.SodaApplication
import com.fendezo.soda.android.R
import kotlin.math.min

object WatermarkDrawer {

    /**
     * 이미지에 워터마크 추가
     * Bitmap: - 워터마크가 추가된 이미지
     */
    fun addWatermark(bitmap: Bitmap, rotateDegrees: Int): Bitmap {
        var resultBitmap = bitmap

        if (rotateDegrees != 0) {
            val matrix = Matrix().apply {
                postRotate(rotateDegrees.toFloat())
            }

            // 원본 비트맵을 회전
            resultBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
            bitmap.recycle()
        }

        // Canvas needs a mutable bitmap, so with rotateDegrees 0 the caller's bitmap itself must
        // be mutable.
        val canvas = Canvas(resultBitmap)
        val watermark =
            BitmapFactory.decodeResource(
                SodaApplication.getContext().resources,
                R.drawable.watermark_cn_ai
            )

        val src = Rect(0, 0, watermark.width, watermark.height)

        val scaledSize = calculateWatermarkSize(
            originalWatermarkSize = Size(watermark.width, watermark.height),
            bitmapSize = Size(resultBitmap.width, resultBitmap.height)
        )

        val dest = Rect().apply {
            // For a 1000x800 image with a 192x48 mark: left = round(808/2) = 404, top = 800 - 48 -
            // round(32) = 720, right = 596, bottom = 768, leaving a 4% gap below.
            left = MathUtils.roundToInt((resultBitmap.width - scaledSize.width) / 2f)
            top = resultBitmap.height - scaledSize.height - MathUtils.roundToInt((resultBitmap.height * 0.04f))
            right = left + scaledSize.width
            bottom = top + scaledSize.height
        }

        val paint = Paint(
            Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG or Paint.FILTER_BITMAP_FLAG
        ).apply {
            isAntiAlias = true
            isDither = true
            // Sets the same flags the constructor already received.
            flags = Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG or Paint.FILTER_BITMAP_FLAG
        }

        canvas.drawBitmap(watermark, src, dest, paint)

        // The decoded watermark is needed only for this one draw.
        watermark.recycle()

        return resultBitmap
    }

    /**
     * 워터마크 크기 자동 계산
     * Size: - 계산된 워터마크 크기 (픽셀)
     */
    private fun calculateWatermarkSize(originalWatermarkSize: Size, bitmapSize: Size): Size {
        // A 400x100 watermark on a 1000x800 image gives height round(800 * 0.06) = 48 and width
        // round(400 * 48 / 100) = 192, which keeps the aspect ratio.
        val scaledHeight = MathUtils.roundToInt((min(bitmapSize.width, bitmapSize.height) * 0.06f))
        val scaledWidth = MathUtils.roundToInt((originalWatermarkSize.width * scaledHeight) / originalWatermarkSize.height.toFloat())

        return Size(scaledWidth, scaledHeight)
    }
}
