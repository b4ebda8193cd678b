/*
 * Stateless bitmap helpers: rectangle math that centers one aspect ratio inside or over another,
 * power-of-two sample-size selection, bounds-only size reads, EXIF orientation handling and file
 * decoding. The decode methods chain these. They read bounds with inJustDecodeBounds and pick a
 * sample size with computeSampleSize. They then decode, scale down through BitmapUtils2 when still
 * too large, and rotate with rotateBitmap using the file's EXIF orientation. Each intermediate
 * bitmap is recycled only when a later step returns a different object.
 */
package com.fendezo.workbag.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import androidx.exifinterface.media.ExifInterface
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import kotlin.io.use
import kotlin.math.max
import kotlin.math.min
import unnamed.BitmapUtils2

object ImageUtils {
    /**
     * Resizes viewRect about its center to the target aspect ratio so it covers viewRect,
     * overflowing on one axis; equal ratios leave it unchanged. Example: target 200x100 in view
     * (0,0,100,100) gives scaledWidth 200 and diff -50, so the result is (-50,0,150,100).
     */
    @JvmStatic
    fun centerCropRectF(targetWidth: Int, targetHeight: Int, viewRect: RectF): RectF {
        val targetRect = RectF(viewRect)

        val viewWidth = viewRect.width()
        val viewHeight = viewRect.height()

        if (targetWidth * viewHeight > viewWidth * targetHeight) {
            // viewHeight is a Float, so this division keeps its fraction.
            val scaledWidth = targetWidth * (viewHeight / targetHeight)
            val diff = (viewWidth - scaledWidth) * 0.5f
            targetRect.left += diff
            targetRect.right -= diff
        } else {
            val scaledHeight = targetHeight * (viewWidth / targetWidth)
            val diff = (viewHeight - scaledHeight) * 0.5f
            targetRect.top += diff
            targetRect.bottom -= diff
        }
        return targetRect
    }

    /**
     * Integer version that shrinks viewRect about its center to the target aspect ratio, so the
     * result lies inside viewRect, the same placement centerFitRectF computes. Example: target
     * 100x200 in view (0,0,100,100) gives scaledWidth 50 and diff 25, so the result is
     * (25,0,75,100).
     */
    @JvmStatic
    fun centerCropRect(targetWidth: Int, targetHeight: Int, viewRect: Rect): Rect {
        val targetRect = Rect(viewRect)

        val viewWidth = viewRect.width()
        val viewHeight = viewRect.height()

        if (targetWidth * viewHeight < viewWidth * targetHeight) {
            // targetRatio < viewRatio
            val scaledWidth = targetWidth * (viewHeight.toFloat() / targetHeight)
            // toInt truncates, so an odd leftover loses centering precision: a leftover of 5 px
            // gives diff 2, leaving the rect 1 px wider than scaledWidth.
            val diff = ((viewWidth - scaledWidth) * 0.5f).toInt()
            targetRect.left += diff
            targetRect.right -= diff
        } else {
            val scaledHeight = targetHeight * (viewWidth.toFloat() / targetWidth)
            val diff = ((viewHeight - scaledHeight) * 0.5f).toInt()
            targetRect.top += diff
            targetRect.bottom -= diff
        }
        return targetRect
    }

    /**
     * Insets viewRectF about its center so the whole target fits inside with equal margins on one
     * axis. Example: target 200x100 in a 100x100 view takes the else branch, giving scaledHeight
     * 50, diff 25 and the result (0,25,100,75).
     */
    @JvmStatic
    fun centerFitRectF(targetWidth: Int, targetHeight: Int, viewRectF: RectF): RectF {
        val targetRect = RectF(viewRectF)

        val viewWidth = viewRectF.width()
        val viewHeight = viewRectF.height()

        if (targetWidth * viewHeight < viewWidth * targetHeight) {
            val scaledWidth = targetWidth * (viewHeight / targetHeight)
            val diff = (viewWidth - scaledWidth) * 0.5f
            targetRect.left += diff
            targetRect.right -= diff
        } else {
            val scaledHeight = targetHeight * (viewWidth / targetWidth)
            val diff = (viewHeight - scaledHeight) * 0.5f
            targetRect.top += diff
            targetRect.bottom -= diff
        }
        return targetRect
    }

    /**
     * Builds the rotation and mirroring for an EXIF orientation code; normal, undefined and any
     * other code yield the identity matrix. Rotating about the origin is enough because
     * Bitmap.createBitmap shifts the transformed bounds back to start at zero, and postScale
     * applies the mirror after the rotation.
     */
    private fun exifOrientationMatrix(orientation: Int): Matrix {
        val matrix = Matrix()
        when (orientation) {
            ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> { // left right reversed mirror
                matrix.setScale(-1f, 1f)
            }

            ExifInterface.ORIENTATION_ROTATE_180 -> { // upside down
                matrix.setRotate(180f)
            }

            ExifInterface.ORIENTATION_FLIP_VERTICAL -> { // upside down mirror
                matrix.setRotate(180f)
                matrix.postScale(-1f, 1f)
            }

            ExifInterface.ORIENTATION_TRANSPOSE -> { // turn left and left right reversed mirror
                matrix.setRotate(90f)
                matrix.postScale(-1f, 1f)
            }

            ExifInterface.ORIENTATION_ROTATE_90 -> { // turn right
                matrix.setRotate(90f)
            }

            ExifInterface.ORIENTATION_TRANSVERSE -> { // turn right and left right reversed mirror
                matrix.setRotate(-90f)
                matrix.postScale(-1f, 1f)
            }

            ExifInterface.ORIENTATION_ROTATE_270 -> { // turn left
                matrix.setRotate(-90f)
            }

            else -> {}
        }

        return matrix
    }

    /**
     * Returns the input untouched when both codes are normal (1) or undefined. Otherwise the
     * extraOrientation matrix is post-concatenated so it applies second, and a filtered copy is
     * drawn. The source is not recycled here, and createBitmap can hand back the source itself for
     * an identity matrix, such as an unrecognized code with extra 0.
     */
    @JvmStatic
    fun rotateBitmap(bitmap: Bitmap?, orientation: Int, extraOrientation: Int = 0): Bitmap? {
        if (bitmap == null) return null
        if ((orientation == 1 || orientation == ExifInterface.ORIENTATION_UNDEFINED) && (extraOrientation == 1 || extraOrientation == ExifInterface.ORIENTATION_UNDEFINED)) {
            return bitmap
        }
        val matrix = exifOrientationMatrix(orientation)
        matrix.postConcat(exifOrientationMatrix(extraOrientation))
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    // calculate crop rect with aspect ratio(aspectWidth & aspectHeight)
    fun calculateCropRect(bitmap: Bitmap?, aspectWidth: Int, aspectHeight: Int): Rect? {
        // Finds the largest rect of aspect aspectWidth:aspectHeight centered in the bitmap by
        // comparing height-to-width ratios. Example: a 400x300 bitmap with aspect 1:1 has fitRatio
        // 1 above 0.75, so the width is cut to 300 and offset by 50, giving (50,0,350,300).
        if (bitmap == null) return null

        val cropRect = Rect()
        val width = bitmap.width
        val height = bitmap.height

        val fitRatio: Float = aspectHeight * 1f / aspectWidth
        if (fitRatio > (height * 1f) / width.toFloat()) {
            val adjustedWidth = (height.toFloat() * (1 / fitRatio)).toInt()
            cropRect.set(0, 0, adjustedWidth, height)
            val dx: Int = (width - adjustedWidth) / 2
            cropRect.offset(dx, 0)
        } else {
            val adjustedHeight = (width.toFloat() * fitRatio).toInt()
            cropRect.set(0, 0, width, adjustedHeight)
            val dy: Int = (height - adjustedHeight) / 2
            cropRect.offset(0, dy)
        }
        return cropRect
    }

    /**
     * Applies the same limit to both axes.
     */
    @JvmStatic
    fun computeSampleSizeSquare(width: Int, height: Int, maxSize: Int): Int {
        return computeSampleSize(width, height, maxSize, maxSize)
    }
    /**
     * Doubles from 1 until integer-divided width and height both fit, giving the smallest such
     * power of two. Example: 4000x3000 with limits 1024 rejects 2 (2000 too wide) and returns 4
     * (1000x750). Truncation lets 2049/2 = 1024 pass at 2. Sizes left non-positive by a failed
     * bounds read return 1.
     */
    @JvmStatic
    fun computeSampleSize(width: Int, height: Int, maxWidth: Int, maxHeight: Int): Int {
        if (maxWidth <= 0 || maxHeight <= 0) {
            throw IllegalArgumentException("maxSize must be greater than 0")
        }

        if (width <= 0 || height <= 0) return 1

        var sampleSize = 1
        while (height / sampleSize > maxHeight || width / sampleSize > maxWidth) {
            sampleSize *= 2
        }
        return sampleSize
    }

    /**
     * Bytes the image at uri takes once decoded as ARGB_8888 (4 bytes a pixel); 0 when its bounds
     * cannot be read.
     */
    @JvmStatic
    fun getImageMemorySize(ctx: Context, uri: Uri): Long {
        // Any exception opening the uri counts as size 0x0, and a null stream also yields 0x0
        // through readStreamSize.
        val size = try {
            ctx.contentResolver.openInputStream(uri).use { readStreamSize(it) }
        } catch (e: Exception) {
            intArrayOf(0, 0)
        }
        // Long math avoids Int overflow: 30000x30000 pixels is 3,600,000,000 bytes.
        return size[0].toLong() * size[1].toLong() * 4L
    }

    /**
     * Reads only the image header into the returned options, so outWidth and outHeight are set
     * without allocating pixels; the null bitmap from decodeStream is ignored. A null stream gives
     * fresh options, and the stream is read but left open for the caller.
     */
    @JvmStatic
    fun decodeBounds(stream: InputStream?): BitmapFactory.Options {
        val options = BitmapFactory.Options()
        stream ?: return options
        try {
            options.inJustDecodeBounds = true
            BitmapFactory.decodeStream(stream, null, options)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return options
    }

    /**
     * Returns [width, height] when either side is positive, and [0, 0] for a null or undecodable
     * stream or a thrown exception; the stream is consumed and left open.
     */
    @JvmStatic
    fun readStreamSize(stream: InputStream?): IntArray {
        stream ?: return intArrayOf(0, 0)
        try {
            val options = decodeBounds(stream)
            options ?: return intArrayOf(0, 0)
            val width = options.outWidth
            val height = options.outHeight
            if (width > 0 || height > 0) {
                return intArrayOf(width, height)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return intArrayOf(0, 0)
    }

    /**
     * Bounds-only decode of the file; the null bitmap is discarded and the also block runs anyway.
     * The array therefore holds whatever bounds the options end with, which may be zero or
     * negative rather than [0, 0] when the file cannot be decoded.
     */
    @JvmStatic
    fun readFileSize(filePath: String): IntArray {
        return intArrayOf(0, 0).apply {
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(filePath, options).also {
                this[0] = options.outWidth
                this[1] = options.outHeight
            }
        }
    }

    /**
     * Returns ORIENTATION_UNDEFINED (0) when the tag is absent or the file cannot be opened or
     * parsed; use closes the stream.
     */
    @JvmStatic
    fun readExifOrientation(path: String): Int {
        return try {
            FileInputStream(File(path)).use { ExifInterface(it).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED) }
        } catch (e: Exception) {
            ExifInterface.ORIENTATION_UNDEFINED
        }
    }

    /**
     * Keeps only the rotation. FLIP_HORIZONTAL and FLIP_VERTICAL fall to else and give 0, as do
     * unknown codes. TRANSPOSE and TRANSVERSE give 270, dropping their mirroring.
     */
    @JvmStatic
    fun orientationToDegrees(orientation: Int): Int {
        return when (orientation) {
            ExifInterface.ORIENTATION_UNDEFINED, ExifInterface.ORIENTATION_NORMAL -> 0 // 회전 없음
            ExifInterface.ORIENTATION_ROTATE_90 -> 90 // 오른쪽으로 90도 회전
            ExifInterface.ORIENTATION_ROTATE_180 -> 180 // 180도 회전
            ExifInterface.ORIENTATION_TRANSPOSE, ExifInterface.ORIENTATION_ROTATE_270, ExifInterface.ORIENTATION_TRANSVERSE -> 270 // 왼쪽으로 90도(오른쪽으로 270도) 회전
            else -> 0
        }
    }

    /**
     * An unreadable file yields 0 through the undefined orientation.
     */
    @JvmStatic
    fun readRotationDegrees(filePath: String): Int {
        val orientation = readExifOrientation(filePath)
        return orientationToDegrees(orientation)
    }

    /**
     * True for the four codes whose transform swaps width and height.
     */
    @JvmStatic
    fun isOrientationSideways(orientation: Int): Boolean {
        return when (orientation) {
            ExifInterface.ORIENTATION_TRANSPOSE, ExifInterface.ORIENTATION_ROTATE_90, ExifInterface.ORIENTATION_ROTATE_270, ExifInterface.ORIENTATION_TRANSVERSE -> {
                true
            }

            else -> {
                false
            }
        }
    }

    /**
     * Returns the size as displayed after EXIF orientation: stored 4000x3000 with ROTATE_90
     * becomes [3000, 4000]. The readFileSize fallback runs only when opening or closing the stream
     * throws, since readStreamSize catches its own decode errors.
     */
    @JvmStatic
    fun readOrientedSize(path: String): IntArray {
        // read the size from a stream, falling back to decoding the file bounds
        val size = try {
            FileInputStream(File(path)).use {
                readStreamSize(it)
            }
        } catch (e: Exception) {
            readFileSize(path)
        }
        val orientation = readExifOrientation(path)

        return if (isOrientationSideways(orientation)) {
            intArrayOf(size[1], size[0])
        } else {
            size
        }
    }

    /**
     * Decodes at the given inSampleSize with a 16 KB temporary decode buffer. A null stream or an
     * OutOfMemoryError gives null, and the stream is left open.
     */
    @JvmStatic
    fun decodeSampledStream(stream: InputStream?, inSampleSize: Int): Bitmap? {
        stream ?: return null
        val option = BitmapFactory.Options().apply {
            this.inSampleSize = inSampleSize
            inTempStorage = ByteArray(16 * 1024) // 16KB
            inPurgeable = true
        }

        return try {
            BitmapFactory.decodeStream(stream, null, option)
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Decodes file with its longer side limited to maxSize and EXIF rotation applied, or returns
     * null when the full decode fails.
     */
    fun decodeSquareFile(file: File, maxSize: Int): Bitmap? {
        val onlyBoundsOptions = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(file.absolutePath, onlyBoundsOptions)
        val filteredSize = computeSampleSizeSquare(onlyBoundsOptions.outWidth, onlyBoundsOptions.outHeight, maxSize)
        onlyBoundsOptions.inJustDecodeBounds = false
        // Halves the computed sample size, floored at 1, so the decode can reach about twice
        // maxSize before the final scale-down. Example: 4000x3000 with maxSize 1024 computes 4,
        // decodes at 2 as 2000x1500, then goes to shrinkToFit.
        onlyBoundsOptions.inSampleSize = max(1.0, (filteredSize / 2).toDouble()).toInt()
        val bitmap = BitmapFactory.decodeFile(file.absolutePath, onlyBoundsOptions) ?: return null

        val resizedBitmap = if (max(bitmap.width.toDouble(), bitmap.height.toDouble()) > maxSize) {
            // The !! turns a null result into a NullPointerException thrown to the caller, since
            // this step is outside the try below.
            BitmapUtils2.shrinkToFit(bitmap, maxSize)!!.also { newBitmap ->
                if (newBitmap != bitmap && bitmap.isRecycled.not()) {
                    // Recycled only when shrinkToFit returned a new bitmap, so the kept bitmap
                    // stays usable.
                    bitmap.recycle()
                }
            }
        } else {
            bitmap
        }

        return try {
            // Rotating after scaling means createBitmap copies only the reduced pixels.
            val rotatedBitmap = rotateBitmap(resizedBitmap, readExifOrientation(file.absolutePath))
            if (resizedBitmap != rotatedBitmap && resizedBitmap.isRecycled.not()) {
                resizedBitmap.recycle()
            }
            rotatedBitmap
        } catch (e: Throwable) {
            e.printStackTrace()
            // On failure the unrotated bitmap is returned.
            resizedBitmap
        }
    }

    class EmptyImageException : Exception()

    // 이미지 너비와 높이 각각 설정 가능한 버전
    fun decodeBoundedFile(file: File, maxWidth: Int, maxHeight: Int): Bitmap? {
        /**
         * Same bounds, sample-halving and rotation pipeline as decodeSquareFile, but with separate
         * width and height limits for the sample size.
         */
        val onlyBoundsOptions = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(file.absolutePath, onlyBoundsOptions)
        val filteredSize = computeSampleSize(onlyBoundsOptions.outWidth, onlyBoundsOptions.outHeight, maxWidth, maxHeight)
        onlyBoundsOptions.inJustDecodeBounds = false
        onlyBoundsOptions.inSampleSize = max(1.0, (filteredSize / 2).toDouble()).toInt()
        val bitmap = BitmapFactory.decodeFile(file.absolutePath, onlyBoundsOptions) ?: return null

        /**
         * Limits are checked against the stored, unrotated size because rotation comes later. An
         * image over either limit goes to resizeShortSide with the smaller limit; for example,
         * limits 1920x1080 pass 1080.
         */
        val resizedBitmap = if (bitmap.width <= maxWidth && bitmap.height <= maxHeight) {
            bitmap
        } else {
            BitmapUtils2.resizeShortSide(bitmap, min(maxWidth, maxHeight))!!.also { newBitmap ->
                if (newBitmap != bitmap && bitmap.isRecycled.not()) {
                    bitmap.recycle()
                }
            }
        }

        return try {
            // The scaled bitmap is recycled only once a distinct rotated copy exists, and any
            // Throwable returns it unrotated.
            val rotatedBitmap = rotateBitmap(resizedBitmap, readExifOrientation(file.absolutePath))
            if (resizedBitmap != rotatedBitmap && resizedBitmap.isRecycled.not()) {
                resizedBitmap.recycle()
            }
            rotatedBitmap
        } catch (e: Throwable) {
            e.printStackTrace()
            resizedBitmap
        }
    }

}
