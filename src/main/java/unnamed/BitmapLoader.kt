/*
 * Loads images from file or content URIs as downscaled bitmaps: the stored size is read first so
 * ImageUtils can pick a sample size, then the image is decoded at that sample size.
 * loadBitmapWithRotation adds EXIF-based rotation and optional mirroring on top of loadBitmap, and
 * readOrientedSize swaps width and height for sideways orientations. Each reader opens its own
 * stream, with a direct file stream for file URIs and the content resolver otherwise, so one uri
 * is opened up to three times and must be readable repeatedly. Caught exceptions become fallback
 * values: a null bitmap, a 0 by 0 size or an undefined orientation.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.core.net.toFile
import androidx.exifinterface.media.ExifInterface
import com.fendezo.workbag.util.ImageUtils
import java.io.FileInputStream

object BitmapLoader {
    @JvmStatic
    fun loadBitmap(ctx: Context, uri: Uri, targetSize: Int): Bitmap? {
        // This read opens and closes its own stream before the decode opens another; on failure it
        // yields 0 by 0.
        val (width, height) = readImageSize(ctx, uri)
        return loadScaledBitmap(ctx, uri, width, height, targetSize)
    }

    @JvmStatic
    fun loadScaledBitmap(ctx: Context, uri: Uri, width: Int, height: Int, targetSize: Int): Bitmap? =
        decodeBitmap(ctx, uri, ImageUtils.computeSampleSizeSquare(width, height, targetSize))

    @JvmStatic
    fun loadBitmapWithRotation(ctx: Context, uri: Uri, targetSize: Int, toMirror: Boolean): Bitmap? {
        // dst may be null here; it is still passed to rotateBitmap, and a throw there falls
        // through to returning dst.
        val dst = loadBitmap(ctx, uri, targetSize)
        return try {
            // Flag passed to rotateBitmap when the image is mirrored
            val flipType = if (toMirror) 4 else 0
            val rotated = ImageUtils.rotateBitmap(dst, readExifOrientation(ctx, uri), flipType)
            // When rotation produced a new bitmap, the unrotated one is recycled so only the
            // returned bitmap stays alive; when no new bitmap was made, dst must not be recycled.
            if (dst != rotated && dst?.isRecycled == false) {
                dst.recycle()
            }
            rotated
        } catch (e: Throwable) {
            e.printStackTrace()
            dst
        }
    }

    @JvmStatic
    fun decodeBitmap(ctx: Context, uri: Uri, sampleSize: Int): Bitmap? {
        var bitmap: Bitmap? = null
        // Uri.EMPTY returns null at once without touching any stream.
        if (uri != Uri.EMPTY) {
            try {
                if (UriPermissionChecker.isFileUri(uri)) {
                    val file = uri.toFile()
                    file.inputStream().use {
                        bitmap = ImageUtils.decodeSampledStream(it, sampleSize)
                    }
                } else {
                    val input = ctx.contentResolver.openInputStream(uri)
                    input.use {
                        bitmap = ImageUtils.decodeSampledStream(it, sampleSize)
                    }
                }
            } catch (e: Throwable) {
                // Any Throwable, out-of-memory errors included, is caught here and leaves bitmap
                // null.
                e.printStackTrace()
            }
        }
        return bitmap
    }

    /** The image's stored width and height (0 by 0 when unreadable). */
    @JvmStatic
    fun getImageSize(ctx: Context, uri: Uri): IntArray = readImageSize(ctx, uri)

    /** Decodes the image at uri down to about targetSize, upright by its EXIF orientation (mirrored when asked). */
    @JvmStatic
    fun decode(ctx: Context, uri: Uri, targetSize: Int, toMirror: Boolean): Bitmap? =
        loadBitmapWithRotation(ctx, uri, targetSize, toMirror)

    @JvmStatic
    fun readImageSize(ctx: Context, uri: Uri): IntArray =
        try {
            if (UriPermissionChecker.isFileUri(uri)) {
                val file = uri.toFile()
                file.inputStream().use {
                    ImageUtils.readStreamSize(it)
                }
            } else {
                ctx.contentResolver.openInputStream(uri).use {
                    ImageUtils.readStreamSize(it)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Only Exceptions reach this fallback; Errors still propagate.
            intArrayOf(0, 0)
        }

    @JvmStatic
    fun readOrientedSize(ctx: Context, uri: Uri): IntArray =
        readImageSize(ctx, uri).let {
            // A sideways orientation swaps the pair, so a stored 4000 by 3000 image reports 3000
            // by 4000.
            if (ImageUtils.isOrientationSideways(readExifOrientation(ctx, uri))) {
                intArrayOf(it[1], it[0])
            } else {
                it
            }
        }

    @JvmStatic
    fun readExifOrientation(ctx: Context, uri: Uri): Int =
        try {
            if (UriPermissionChecker.isFileUri(uri)) {
                val file = uri.toFile()
                FileInputStream(file).use { stream ->
                    ExifInterface(stream).getAttributeInt(
                        ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_UNDEFINED
                    )
                }
            } else {
                // A null stream makes the non-null assertion throw, and the catch below turns that
                // into ORIENTATION_UNDEFINED.
                ctx.contentResolver.openInputStream(uri)!!.use { stream ->
                    ExifInterface(stream).getAttributeInt(
                        ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_UNDEFINED
                    )
                }
            }
        } catch (e: Exception) {
            // Failures give the same value as a missing tag, and no stack trace is printed here.
            ExifInterface.ORIENTATION_UNDEFINED
        }
}
