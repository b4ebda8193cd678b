/*
 * Prepares an image file so that it is at most 4.7 MB and its shorter side is at least 64 pixels.
 * A file over the limit is re-encoded as JPEG at quality 95. If it is still too large, it is
 * scaled once to 90 percent on its shorter side and re-encoded. An image under the limit with a
 * short side below 64 is scaled up and saved at quality 100. Every path written, and the input
 * path, is queued, and all queued files except the returned one are deleted at the end.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.linecorp.kale.android.filter.oasis.filter.utils.Size
import com.linecorp.sodacam.android.edit.aiface.NotSupportFileFormatException
import com.linecorp.sodacam.android.edit.aiface.TargetFileSizeException
import com.linecorp.sodacam.android.utils.graphics.BitmapUtils
import java.io.File
import kotlin.math.min

object ImageFileCompressor {
    private fun getFileSizeMb(file: File): Float {
        // Megabytes here are 1024 × 1024 bytes, so 4.7 MB is about 4,928,307 bytes.
        return ((file.length()/1024.0f)/1024.0f)
    }

    // 4.7MB를 넘으면 JPG로 다시 저장(필요하면 축소)하고, 짧은 변이 64 미만이면 확대한다.
    fun compressToLimit(inputFile: File): File {
        val DELETE_QUEUE = mutableListOf<String>()
        var compressedFile = inputFile

        // The input path is queued too, so whenever a new file is returned, the input file is
        // deleted.
        DELETE_QUEUE.add(compressedFile.absolutePath)

        // A file that BitmapFactory cannot decode fails here, before any size check.
        val inputBitmap = BitmapFactory.decodeFile(inputFile.absolutePath) ?: throw NotSupportFileFormatException()
        val colorFormat: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG
        val colorQuality: Int = 95
        val size = 64
        val maxSizeMb: Float = 4.7F

        if (getFileSizeMb(compressedFile) > maxSizeMb) {
            try {
                // JPG 변환 포함
                compressedFile = FileNameHelper.createFile(".jpg")
                BitmapUtils.saveBitmap(inputBitmap, colorFormat, colorQuality, compressedFile.absolutePath)
                DELETE_QUEUE.add(compressedFile.absolutePath)
                if (getFileSizeMb(compressedFile) > maxSizeMb) {
                    // 리사이즈로
                    getFileSizeMb(compressedFile)
                    var compressed = BitmapFactory.Options()
                    compressed.inJustDecodeBounds = true
                    BitmapFactory.decodeFile(compressedFile.absolutePath, compressed)
                    val width: Int = compressed.outWidth
                    val height: Int = compressed.outHeight

                    // 다운 스케일할 이미지 사이즈
                    val aspectRatio: Float = width.toFloat() / height.toFloat()
                    // The shorter side is cut to 90 percent and the other side follows the aspect
                    // ratio. For example, 4000×2000 gives a ratio of 2.0, a height of 1800 and a
                    // width of 3600. A square image takes the else branch, so 1000×1000 becomes
                    // 900×900.
                    val newSize = if (width > height) {
                        val newHeight: Int = (height * 90 / 100.0f).toInt()
                        val newWidth: Int = (newHeight * aspectRatio).toInt()
                        Size(newWidth, newHeight)
                    } else {
                        val newWidth: Int = (width * 90 / 100.0f).toInt()
                        val newHeight: Int = (newWidth / aspectRatio).toInt()
                        Size(newWidth, newHeight)
                    }
                    compressedFile = FileNameHelper.createFile(".jpg")
                    val compressedBitmap = Bitmap.createScaledBitmap(inputBitmap, newSize.width, newSize.height, true)
                    BitmapUtils.saveBitmap(compressedBitmap, colorFormat, colorQuality, compressedFile.absolutePath)
                    DELETE_QUEUE.add(compressedFile.absolutePath)
                    compressedBitmap.recycle()
                }

            } catch (e: Throwable) {
                // Any failure while re-encoding or scaling, including an Error such as out of
                // memory, surfaces as NotSupportFileFormatException.
                throw NotSupportFileFormatException()
            }
        } else if (min(inputBitmap.width, inputBitmap.height) < size) {
            // Both sides scale by 64 over the shorter side, so 40×100 becomes 64×160.
            var newSize = Size(
                (inputBitmap.width * (size * 1.0f) / min(inputBitmap.width, inputBitmap.height)).toInt(),
                (inputBitmap.height * (size * 1.0f) / min(inputBitmap.width, inputBitmap.height)).toInt()
            )
            val compressedBitmap = Bitmap.createScaledBitmap(inputBitmap, newSize.width, newSize.height, true)
            compressedFile = FileNameHelper.createFile(".jpg")
            BitmapUtils.saveBitmap(compressedBitmap, colorFormat, 100, compressedFile.absolutePath)
            DELETE_QUEUE.add(compressedFile.absolutePath)
        }

        inputBitmap.recycle()

        // 중간 산출물 이미지 파일들 삭제
        for (filePath in DELETE_QUEUE) {
            val crop1 = File(filePath)
            // Comparing paths keeps the file being returned, even when it is the input file
            // itself.
            if (crop1.absolutePath != compressedFile.absolutePath && crop1.exists()) {
                crop1.delete()
            }
        }

        // Only the returned file is checked, after the intermediate files are gone. A single 90
        // percent resize that stays too big therefore ends in TargetFileSizeException.
        if (getFileSizeMb(compressedFile) > maxSizeMb) {
            getFileSizeMb(compressedFile)
            throw TargetFileSizeException()
        }
        return compressedFile
    }
}
