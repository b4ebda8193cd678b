package com.linecorp.sodacam.android.utils.graphics

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.linecorp.kuru.utils.AssetHelper
import com.linecorp.sodacam.android.SodaApplication
import unnamed.BitmapUtils2
import java.io.File

object BitmapUtils {

    /**
     * Decodes an "asset://" path from the app's assets, e.g. "asset://sample/a.png" reads
     * "sample/a.png". Null when the data does not decode.
     */
    @JvmStatic
    fun d(path: String): Bitmap? =
        SodaApplication.getContext().assets.open(AssetHelper.getAssetPath(path)).use { BitmapFactory.decodeStream(it) }

    @JvmStatic
    fun saveBitmap(bitmap: Bitmap, format: Bitmap.CompressFormat, quality: Int, path: String) =
        BitmapUtils2.saveBitmap(bitmap, File(path), format, quality)

    /**
     * Compresses the bitmap into the file at path; false when the bitmap does not compress.
     */
    @JvmStatic
    fun saveBitmapToFile(bitmap: Bitmap, format: Bitmap.CompressFormat, quality: Int, path: String): Boolean =
        File(path).outputStream().buffered().use { bitmap.compress(format, quality, it) }

    /** Scales the bitmap so that its shorter side is shortSide, keeping the aspect ratio. */
    @JvmStatic
    fun resizeByShortSide(bitmap: Bitmap, shortSide: Int): Bitmap = BitmapUtils2.resizeShortSide(bitmap, shortSide) ?: bitmap

    /** Scales the bitmap so that its longer side is longSide, keeping the aspect ratio. */
    @JvmStatic
    fun resizeByLongSide(bitmap: Bitmap, longSide: Int): Bitmap = BitmapUtils2.resizeLongSide(bitmap, longSide) ?: bitmap

    /** Scales the bitmap so that its shorter side is minSide (the older name). */
    @JvmStatic
    fun resizeToMin(bitmap: Bitmap, minSide: Int): Bitmap = resizeByShortSide(bitmap, minSide)

    /** Scales the bitmap so that its longer side is maxSide (the older name). */
    @JvmStatic
    fun resize(bitmap: Bitmap, maxSide: Int): Bitmap = resizeByLongSide(bitmap, maxSide)

    @JvmStatic
    fun toOpaque(bitmap: Bitmap?): Bitmap? = bitmap?.apply { setHasAlpha(false) }

    /** The bitmap turned by the given degrees (the same bitmap when there is nothing to turn). */
    fun rotateBitmap(bitmap: Bitmap, degrees: Float): Bitmap {
        if (degrees % 360f == 0f) return bitmap
        val matrix = android.graphics.Matrix().apply { postRotate(degrees) }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }
}
