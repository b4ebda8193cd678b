/*
 * Prepares an image file so that it is at most 4.7 MB and its shorter side is at least 64 pixels,
 * then returns the file to use. An oversized input is re-encoded as JPEG at quality 95, and if it
 * is still too large it is scaled to 90 percent per side and encoded again. A small image is
 * upscaled instead. Every path involved, including the input, is recorded so that all but the
 * final target are deleted at the end.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.linecorp.kale.android.filter.oasis.filter.utils.Size
import com.linecorp.sodacam.android.edit.aiface.NotSupportFileFormatException
import com.linecorp.sodacam.android.edit.aiface.TargetFileSizeException
import com.linecorp.sodacam.android.utils.graphics.BitmapUtils
import java.io.File
import unnamed.TempFiles as TempFileFactory
import kotlin.math.min

object ImageCompressor {

    /**
     * Uses 1024-based units, so the 4.7 limit means about 4,928,307 bytes.
     */
    private fun sizeInMb(file: File): Float {
        return file.length().toFloat() / 1024f / 1024f
    }

    fun compressToLimit(file: File): File {
        var target = file
        // The list starts with the caller's file, so the input itself is deleted whenever a new
        // target replaces it.
        val tempFiles = mutableListOf<String>()
        tempFiles.add(target.absolutePath)
        // Decoded once up front, and both branches scale from this full bitmap, which is recycled
        // before cleanup.
        val bitmap = BitmapFactory.decodeFile(target.absolutePath) ?: throw NotSupportFileFormatException()

        if (sizeInMb(target) > 4.7f) {
            try {
                target = TempFileFactory.createTempFile(".jpg")
                BitmapUtils.saveBitmap(bitmap, Bitmap.CompressFormat.JPEG, 95, target.absolutePath)
                tempFiles.add(target.absolutePath)
                if (sizeInMb(target) > 4.7f) {
                    sizeInMb(target)
                    val option = BitmapFactory.Options()
                    option.inJustDecodeBounds = true
                    BitmapFactory.decodeFile(target.absolutePath, option)
                    // Keeps the aspect ratio while cutting each side to 90 percent, so 4000x3000
                    // gives w = 2700, width 3600 and a size of 3600x2700.
                    val ratio = option.outWidth.toFloat() / option.outHeight
                    val targetSize = if (option.outWidth > option.outHeight) {
                        val w = (option.outHeight.times(90) / 100f).toInt()
                        Size((w * ratio).toInt(), w)
                    } else {
                        val h = (option.outWidth.times(90) / 100f).toInt()
                        Size(h, (h / ratio).toInt())
                    }
                    target = TempFileFactory.createTempFile(".jpg")
                    val sz = Bitmap.createScaledBitmap(bitmap, targetSize.width, targetSize.height, true)
                    BitmapUtils.saveBitmap(sz, Bitmap.CompressFormat.JPEG, 95, target.absolutePath)
                    tempFiles.add(target.absolutePath)
                    sz.recycle()
                }
            } catch (t: Throwable) {
                throw NotSupportFileFormatException()
            }
        } else {
            // Scales so that the shorter side becomes exactly 64, so 40x100 becomes 64x160.
            if (min(bitmap.width, bitmap.height) < 64f) {
                val targetSize = Size(
                    (bitmap.width * 64f / min(bitmap.width, bitmap.height)).toInt(),
                    (bitmap.height * 64f / min(bitmap.width, bitmap.height)).toInt()
                )
                val resizedBitmap = Bitmap.createScaledBitmap(bitmap, targetSize.width, targetSize.height, true)

                target = TempFileFactory.createTempFile(".jpg")
                BitmapUtils.saveBitmap(
                    resizedBitmap,
                    Bitmap.CompressFormat.JPEG,
                    100,
                    target.absolutePath
                )
                tempFiles.add(target.absolutePath)
            }
        }
        bitmap.recycle()
        tempFiles.forEach {
            val file = File(it)
            if (file.absolutePath != target.absolutePath && file.exists()) {
                file.delete()
            }
        }
        // This check applies to whichever file ended up as the target, so even the scaled second
        // pass can still end in TargetFileSizeException.
        if (sizeInMb(target) > 4.7f) {
            sizeInMb(target)
            throw TargetFileSizeException()
        }
        return target
    }
}
