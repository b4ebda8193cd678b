/*
 * Bitmap helpers for the photo editor: mirroring through a centred scale matrix, aspect-preserving
 * resizes by long side, short side or ceiling, MIME detection from file headers, and writing
 * bitmaps to files as PNG or JPEG. The three resizers share one pattern: pick the side that gets
 * the requested length and scale the other by the source aspect ratio, rounded to the nearest
 * pixel. A null source yields null from each resizer. The save helpers create or overwrite the
 * target file and close the stream after compressing.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.Paint
import com.fendezo.baobab.util.EditTempFileHelper
import com.linecorp.kale.android.filter.oasis.filter.utils.Size
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import kotlin.math.roundToInt

object BitmapUtils2 {
    /**
     * Created once when the object is initialised and shared by every user, unlike emptyBitmap,
     * which makes a new one per call.
     */
    val placeholder: Bitmap = Bitmap.createBitmap(1,1, Bitmap.Config.ARGB_8888)

    @JvmStatic
    fun flip(image: Bitmap, horizontal: Boolean, vertical: Boolean): Bitmap {
        val matrix = Matrix()
        // A factor of -1 around the centre pivot mirrors the image in place, so it keeps its
        // bounds; with both flags false the matrix stays identity.
        matrix.postScale(
            if (horizontal) -1f else 1f,
            if (vertical) -1f else 1f,
            image.width / 2f,
            image.height / 2f
        )
        return Bitmap.createBitmap(image, 0, 0, image.width, image.height, matrix, true)
    }

    @JvmStatic
    fun resizeLongSide(src: Bitmap?, longSideLength: Int): Bitmap? =
        src?.let { bitmap ->
            val (w, h) =
                if (bitmap.width > bitmap.height)
                    // Landscape: 4000 by 3000 with 1000 gives 1000 by 750. Squares take the else
                    // branch and both sides become the length; smaller sources are scaled up too.
                    longSideLength to
                            (bitmap.height.toFloat() / bitmap.width * longSideLength).roundToInt()
                else
                    (bitmap.width.toFloat() / bitmap.height * longSideLength).roundToInt() to
                            longSideLength
            Bitmap.createScaledBitmap(bitmap, w, h, true)
        }
    /**
     * The short side gets the length: 4000 by 3000 with 600 gives 800 by 600; a square gives 600
     * by 600.
     */
    @JvmStatic
    fun resizeShortSide(src: Bitmap?, shortSideLength: Int): Bitmap? =
        src?.let { bitmap ->
            val (w, h) =
                if (bitmap.width > bitmap.height)
                    (bitmap.width.toFloat() / bitmap.height * shortSideLength).roundToInt() to
                            shortSideLength
                else
                    shortSideLength to
                            (bitmap.height.toFloat() / bitmap.width * shortSideLength).roundToInt()
            Bitmap.createScaledBitmap(bitmap, w, h, true)
        }

    @JvmStatic
    fun shrinkToFit(src: Bitmap?, ceilingSize: Int): Bitmap? =
        src?.let { bitmap ->
            if (bitmap.width <= ceilingSize && bitmap.height <= ceilingSize) {
                bitmap
            } else {
                val (w, h) =
                    if (bitmap.width > bitmap.height)
                        // Otherwise it matches resizeLongSide: 1200 by 800 with ceiling 1000 gives
                        // 1000 by 667, since 800/1200*1000 rounds up from 666.67.
                        ceilingSize to
                                (bitmap.height.toFloat() / bitmap.width * ceilingSize).roundToInt()
                    else
                        (bitmap.width.toFloat() / bitmap.height * ceilingSize).roundToInt() to
                                ceilingSize
                Bitmap.createScaledBitmap(bitmap, w, h, true)
            }
        }

    @JvmStatic
    fun getImageMimeType(url: String?): String =
        if (url.isNullOrEmpty()) ""
        else {
            val imageFile = File(url)
            // Missing paths and directories give an empty string without decoding.
            if (imageFile.exists() && imageFile.isFile) {
                val options = BitmapFactory.Options()
                // Bounds-only decoding reads the header for the MIME type without allocating
                // pixels; an undecodable file leaves outMimeType null, mapped to an empty string.
                options.inJustDecodeBounds = true
                BitmapFactory.decodeFile(url, options)
                options.outMimeType ?: ""
            } else {
                ""
            }
        }

    @JvmStatic
    fun isPngFile(path: String?): Boolean {
        val type = getImageMimeType(path).lowercase()
        // A case-insensitive substring test, so "image/png" matches and an empty type never does.
        return type.contains("png")
    }

    fun saveBitmap(
        bitmap: Bitmap,
        targetFile: File,
        format: Bitmap.CompressFormat,
        quality: Int = 100
    ) {
        // Only PNG is written as PNG; every other format, WEBP included, is encoded as JPEG.
        if (format == Bitmap.CompressFormat.PNG) {
            saveAsPng(bitmap, targetFile, quality)
        } else {
            saveAsJpeg(bitmap, targetFile, quality)
        }
    }

    fun saveAsJpeg(bitmap: Bitmap, file: File, quality: Int) {
        // FileOutputStream creates or truncates the file; closing the buffered stream flushes the
        // compressed bytes to it.
        val stream = BufferedOutputStream(FileOutputStream(file))
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream)
        stream.close()
    }

    fun saveAsPng(bitmap: Bitmap, file: File, quality: Int) {
        val stream = BufferedOutputStream(FileOutputStream(file))
        // PNG is lossless, so compress ignores the quality value here.
        bitmap.compress(Bitmap.CompressFormat.PNG, quality, stream)
        stream.close()
    }

    /**
     * A bitmap read back from GL is upside down; convert and flipBitmap mirror it as flip does.
     */
    @JvmStatic
    fun convert(image: Bitmap, horizontal: Boolean, vertical: Boolean): Bitmap = flip(image, horizontal, vertical)

    @JvmStatic
    fun flipBitmap(image: Bitmap, horizontal: Boolean, vertical: Boolean): Bitmap = flip(image, horizontal, vertical)

    /**
     * Scales size down, keeping its ratio, so its larger side is at most maxSize.
     */
    @JvmStatic
    fun limitSize(size: Size, maxSize: Int): Size {
        val longSide = maxOf(size.width, size.height)
        if (longSide <= maxSize) return size
        // The scale comes from the long side, so 4000 by 3000 with maxSize 2000 gives 0.5 and 2000
        // by 1500; a size already within the limit comes back as the same instance.
        val scale = maxSize.toFloat() / longSide
        return Size((size.width * scale).roundToInt(), (size.height * scale).roundToInt())
    }

    /** A blank 1x1 bitmap, for slots that are filled later. */
    @JvmStatic
    fun emptyBitmap(): Bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)

    /** The paint for drawing a bitmap scaled: filtered and anti-aliased. */
    @JvmStatic
    fun bitmapPaint(): Paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG or Paint.DITHER_FLAG)

    /** Writes the bitmap as PNG to a new file in the editor's temp folder and returns it. */
    @JvmStatic
    fun saveToTempFile(bitmap: Bitmap): File =
        EditTempFileHelper.createTempFile(EditTempFileHelper.FileExt.PNG, "temp").also {
            saveBitmap(bitmap, it, Bitmap.CompressFormat.PNG)
        }
}
