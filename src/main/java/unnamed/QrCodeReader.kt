/*
 * Reads exactly one QR code from an image file and returns its text. The file is decoded into a
 * Bitmap, its pixels become a luminance source, HybridBinarizer turns that into a black and white
 * bitmap, and QRCodeMultiReader looks for every QR code in it. An unreadable file or a missing or
 * empty text throws InvalidQRCodeException, and more than one code throws QRMultiCountedException.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.Result
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.multi.qrcode.QRCodeMultiReader
import com.linecorp.sodacam.android.qrscanner.InvalidQRCodeException
import com.linecorp.sodacam.android.qrscanner.QRMultiCountedException

class QrCodeReader {

    companion object {
        private fun decodeQrText(path: String): String {
            var resultText: String? = null
            var bitmap: Bitmap
            var binaryBitmap: BinaryBitmap
            var source: RGBLuminanceSource
            var results: Array<Result?>

            run {
                // decodeFile returns null when the path cannot be decoded as an image, and that
                // ends the read before any bitmap is made.
                bitmap = BitmapFactory.decodeFile(path) ?: throw InvalidQRCodeException()
                try {
                    // One ARGB int per pixel, read row by row with a stride of one width; a 640 by
                    // 480 image fills 307200 ints.
                    val intArray = IntArray(bitmap.width * bitmap.height)
                    bitmap.getPixels(intArray, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
                    source = RGBLuminanceSource(bitmap.width, bitmap.height, intArray)
                    binaryBitmap = BinaryBitmap(HybridBinarizer(source))
                    val multiFormatReader: QRCodeMultiReader = QRCodeMultiReader()
                    val hints = HashMap<DecodeHintType, Any>()
                    hints[DecodeHintType.TRY_HARDER] = true
                    // TRY_HARDER makes the reader search more thoroughly, at the cost of speed.
                    results = multiFormatReader.decodeMultiple(binaryBitmap, hints)
                    if (results.size > 1) {
                        throw QRMultiCountedException()
                    }
                    if (results.isNotEmpty()) {
                        resultText = results[0]!!.text
                    }
                } finally {
                    // Recycling in finally frees the pixel memory even when decoding throws, and
                    // nothing uses the bitmap afterwards.
                    bitmap.recycle()
                }
            }

            // This also rejects a single code whose text is empty.
            if (resultText.isNullOrEmpty()) {
                throw InvalidQRCodeException()
            }

            return resultText!!
        }

        fun readQrCode(path: String): String = decodeQrText(path)
    }
}
