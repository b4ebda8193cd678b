/*
 * Crops an edited image into a new Bitmap, delivered through an RxJava Single, from a file path or
 * an in-memory bitmap. The inputs are the editor's view matrix, crop frame rectangle, skew angles
 * and a pre-matrix. cropFile decodes the file with a power-of-two sample size and applies the
 * rotation ImageUtils reads from it. cropBitmap uses the given bitmap as is, and both then run
 * cropAndDeliver. That step unrotates the image and frame about the frame centre and turns their
 * overlap into a pixel rect. It then applies any skew through TransformUtils.applySkew, cuts the
 * region, rotates it back, applies the pre-matrix scale, cuts the visible centre and may upscale.
 * Each Single does its work on the subscribing thread, and every step shares the one matrixValues
 * scratch array.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ColorSpace
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF

import com.linecorp.kale.android.filter.oasis.filter.utils.Size
import com.linecorp.kuru.callback.CropCallBack
import com.fendezo.baobab.editor.image.controller.BaseImageController
import com.fendezo.workbag.util.ImageUtils

import java.io.FileNotFoundException

import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.max
import kotlin.math.roundToInt
import kotlin.math.tan
import io.reactivex.Single
import io.reactivex.SingleEmitter

class CropProcessor(renderer: ImageEditRenderer, private val appBridge: AppBridge) : BaseImageController(renderer),
    EditLifecycle {
    override fun onStart() {
    }

    /**
     * Scratch buffer overwritten by every getMatrixValue call; crops running at once on different
     * threads write the same array.
     */
    private val matrixValues: FloatArray = FloatArray(9)

    /**
     * Forwards to the engine's crop helper; passing null has the same effect as clearCropCallBack.
     */
    fun setCropCallBack(callBack: CropCallBack?) {
        renderer.engine.cropHelper.setCropCallBack(callBack)
    }

    fun clearCropCallBack() {
        renderer.engine.cropHelper.setCropCallBack(null)
    }

    /**
     * Reads the angle from atan2(MSKEW_X, MSCALE_X), negates it and converts radians to degrees.
     * For setRotate(30) the values are cos30 and -sin30, giving atan2 = -30 degrees, so this
     * returns 30. A positive uniform scale cancels out of atan2.
     */
    private fun getRotationDegrees(matrix: Matrix): Float {
        val radians = atan2(getMatrixValue(matrix, Matrix.MSKEW_X).toDouble(), getMatrixValue(matrix, Matrix.MSCALE_X).toDouble())
        return (-(radians * 57.29577951308232)).toFloat()
    }

    /**
     * Copies all nine values into matrixValues on each call, even though only one is returned.
     */
    private fun getMatrixValue(matrix: Matrix, index: Int): Float {
        matrix.getValues(this.matrixValues)
        return this.matrixValues[index]
    }

    fun cropFile(
        srcPath: String,
        currentMatrix: Matrix,
        preMatrix: Matrix,
        skewX: Float,
        skewY: Float,
        drawableSize: Size,
        cropAreaRect: RectF,
        scaleToCanvas: Boolean = false
    ): Single<Bitmap> {
        return Single.create { emitter: SingleEmitter<Bitmap> ->
            try {
                // A missing file ends the Single with FileNotFoundException before anything is
                // decoded.
                if (!FileUtils3.exists(srcPath)) {
                    emitter.onError(FileNotFoundException())
                    return@create
                }

                val rotationDegrees = getRotationDegrees(currentMatrix)
                val readRotationDegrees: Float = ImageUtils.readRotationDegrees(srcPath).toFloat()

                // Despite the name, this holds the drawable's four corners mapped into view
                // coordinates by currentMatrix.
                val worldToViewMatrix: FloatArray = mapSizeCorners(drawableSize, currentMatrix)
                val rotateCurrentMatrix = Matrix(currentMatrix)
                // setRotate overwrites the copied values, so this is a pure rotation about the
                // frame centre. It undoes the on-screen rotation plus the file's rotation taken
                // modulo 360.
                rotateCurrentMatrix.setRotate(-(rotationDegrees + (readRotationDegrees % 360.0f)), cropAreaRect.centerX(), cropAreaRect.centerY())
                // The image's axis-aligned bounds once the rotation is undone; the frame's bounds
                // below are measured in the same space.
                val imageRect: RectF = mapCornersToRect(rotateCurrentMatrix, worldToViewMatrix)

                val cropWorldPointsWithPadding: FloatArray = RectGeometry.corners(cropAreaRect)
                val cropRect: RectF = mapCornersToRect(rotateCurrentMatrix, cropWorldPointsWithPadding)

                // Edges as fractions of the image box; right reduces to (crop.right - image.left)
                // / width. With an image box spanning 0..1000 and a crop spanning 250..750, this
                // gives left 0.25 and right 0.75.
                val left = (cropRect.left - imageRect.left) / imageRect.width()
                val top = (cropRect.top - imageRect.top) / imageRect.height()
                val right = (imageRect.width() - (imageRect.right - cropRect.right)) / imageRect.width()
                val bottom = (imageRect.height() - (imageRect.bottom - cropRect.bottom)) / imageRect.height()
                val options = BitmapFactory.Options()
                // Bounds-only decode: only outWidth and outHeight are filled, with no pixels
                // allocated.
                options.inJustDecodeBounds = true
                options.inPreferredColorSpace = ColorSpace.get(ColorSpace.Named.SRGB)
                BitmapFactory.decodeFile(srcPath, options)
                val outWidth: Int = options.outWidth
                val outHeight: Int = options.outHeight
                // The crop in full-resolution file pixels, for example 4000 * 0.25 = 1000 for the
                // left edge.
                val rect: Rect = Rect(
                    (outWidth * left).roundToInt(),
                    (outHeight * top).roundToInt(),
                    (outWidth * right).roundToInt(),
                    (outHeight * bottom).roundToInt()
                )

                val longestSide: Int = max(rect.width(), rect.height())
                var sampleSize = 1
                // Doubles the sample size until the crop's longest side fits the save limit. With
                // a longest side of 5000 and a limit of 2000, the loop goes 1 → 2 (2500 is still
                // too large) → 4 (1250 fits), so the result is 4.
                while (longestSide / sampleSize > appBridge.getMaxPhotoEditSaveLength2()) {
                    sampleSize *= 2
                }
                options.inSampleSize = sampleSize
                options.inJustDecodeBounds = false
                // The same fractions, rescaled to the sampled image size.
                rect.set(
                    ((outWidth / sampleSize) * left).roundToInt(),
                    ((outHeight / sampleSize) * top).roundToInt(),
                    ((outWidth / sampleSize) * right).roundToInt(),
                    ((outHeight / sampleSize) * bottom).roundToInt()
                )

                // Decodes the whole file at that sample size. A failed decode makes bitmap!!
                // throw, and the catch below turns that into onError.
                val bitmap: Bitmap? = BitmapFactory.decodeFile(srcPath, options)
                val rotateMatrix: Matrix = MatrixPool3.obtain()
                // Rotates the decoded pixels by the file's rotation about their centre, and the
                // upright copy is what gets cropped.
                rotateMatrix.setRotate(readRotationDegrees, bitmap!!.width / 2.0f, bitmap.height / 2.0f)
                cropAndDeliver(
                    Bitmap.createBitmap(
                        bitmap,
                        0,
                        0,
                        bitmap.width,
                        bitmap.height,
                        rotateMatrix,
                        true
                    ),
                    currentMatrix,
                    preMatrix,
                    skewX,
                    skewY,
                    drawableSize,
                    cropAreaRect,
                    emitter,
                    scaleToCanvas
                )
            } catch (error: Throwable) {
                // Catches any Throwable, including Errors such as out-of-memory, and reports it
                // through the emitter instead of throwing to the subscriber.
                emitter.onError(error)
            }
        }
    }

    /** cropBitmap in the crop editor's terms: the image's matrices, skews, bounds and the frame. */
    fun cropFromBitmap(
        source: Bitmap,
        transM: Matrix,
        preTransM: Matrix,
        rotate: Float,
        skew: Float,
        bmpSize: RectF,
        cropRect: RectF
    ): Single<Bitmap> = cropBitmap(source, transM, preTransM, rotate, skew, Size(bmpSize.width().toInt(), bmpSize.height().toInt()), cropRect)

    /** cropFile in the crop editor's terms. */
    fun cropFromPath(
        path: String,
        transM: Matrix,
        preTransM: Matrix,
        rotate: Float,
        skew: Float,
        bmpSize: RectF,
        cropRect: RectF
    ): Single<Bitmap> = cropFile(path, transM, preTransM, rotate, skew, Size(bmpSize.width().toInt(), bmpSize.height().toInt()), cropRect)

    /**
     * Unlike cropFile, no file rotation or sampling is applied; the bitmap is cropped as given.
     */
    fun cropBitmap(
        bitmap: Bitmap,
        currentMatrix: Matrix,
        preMatrix: Matrix,
        skewX: Float,
        skewY: Float,
        drawableSize: Size,
        cropAreaRect: RectF,
        scaleToCanvas: Boolean = false
    ): Single<Bitmap> {
        return Single.create<Bitmap> { emitter: SingleEmitter<Bitmap> ->
            try {
                cropAndDeliver(
                    bitmap,
                    currentMatrix,
                    preMatrix,
                    skewX,
                    skewY,
                    drawableSize,
                    cropAreaRect,
                    emitter,
                    scaleToCanvas
                )
            } catch (error: Throwable) {
                emitter.onError(error)
            }
        }
    }

    /**
     * Works in a frame where the view rotation is undone about the frame centre. There, imageRect
     * bounds the image and cropRect bounds the possibly tilted frame. Ratios of the two give a
     * pixel rect in bitmap space. The cut region is rotated back so the frame is upright in its
     * centre, and the visible frame size is cut from the middle.
     */
    private fun cropAndDeliver(
        bitmap: Bitmap,
        matrix: Matrix,
        preMatrix: Matrix,
        skewX: Float,
        skewY: Float,
        size: Size,
        rectF: RectF,
        emitter: SingleEmitter<Bitmap>,
        scaleToCanvas: Boolean
    ) {
        var bitmap = bitmap
        val imageCorners: FloatArray = mapSizeCorners(size, matrix)
        val rotationDegrees = getRotationDegrees(matrix)

        val rotateCurrentMatrix = Matrix(matrix)
        rotateCurrentMatrix.setRotate(-(rotationDegrees), rectF.centerX(), rectF.centerY())
        val imageRect: RectF = mapCornersToRect(rotateCurrentMatrix, imageCorners)

        val cropWorldPointsWithPadding: FloatArray = RectGeometry.corners(rectF)
        val cropRect: RectF = mapCornersToRect(rotateCurrentMatrix, cropWorldPointsWithPadding)

        // The expressions reduce to visibleWidth = rectF.width() and visibleHeight =
        // rectF.height(). With no rotation, a 100-wide frame gives a cropRect of 100. At 45
        // degrees, cropRect is about 141.4 wide while the visible width stays 100.
        val leftInset = rectF.left - cropRect.left
        val rightEdge = cropRect.width() - (cropRect.right - rectF.right)
        val topInset = rectF.top - cropRect.top
        val bottomEdge = cropRect.height() - (cropRect.bottom - rectF.bottom)
        val visibleWidth = rightEdge - leftInset
        val visibleHeight = bottomEdge - topInset
        val leftRatio = (cropRect.left - imageRect.left) / imageRect.width()
        val topRatio = (cropRect.top - imageRect.top) / imageRect.height()
        val bitmapWidth = bitmap.width
        val bitmapHeight = bitmap.height
        val widthRatio = cropRect.width() / imageRect.width()
        val heightRatio = cropRect.height() / imageRect.height()

        // Origins are truncated, and sizes are rounded then added to the truncated origin. For a
        // 2000-pixel-wide bitmap with leftRatio 0.25 and widthRatio 0.5, the rect spans 500..1500.
        var rect = Rect(
            (bitmapWidth * leftRatio).toInt(),
            (bitmapHeight * topRatio).toInt(),
            (widthRatio * bitmapWidth).roundToInt() + (bitmapWidth * leftRatio).toInt(),
            (heightRatio * bitmapHeight).roundToInt() + (bitmapHeight * topRatio).toInt()
        )

        val workMatrix: Matrix = MatrixPool3.obtain()
        // Skewing happens only when at least one angle is nonzero. The skewed bitmap grows to the
        // bounds of the mapped corners. The original-sized window is then cut at the larger of the
        // negated x of corners 0 and 6 and the negated y of corners 1 and 3.
        if (!(((skewX == 0.0f) && (skewY == 0.0f)))) {
            val bitmapRect = RectF(0.0f, 0.0f, bitmap.width.toFloat(), bitmap.height.toFloat())
            workMatrix.reset()
            val bitmapCorners: FloatArray = RectGeometry.corners(bitmapRect)
            TransformUtils.applySkew(workMatrix, skewX, skewY, bitmapCorners)
            val skewedBitmap = Bitmap.createBitmap(
                bitmap,
                0,
                0,
                bitmap.width,
                bitmap.height,
                workMatrix,
                true
            )
            val mappedCorners: FloatArray = FloatArrayPool.instance.obtain(8)
            workMatrix.mapPoints(mappedCorners, bitmapCorners)
            // 스큐로 생긴 바깥 여백을 잘라 원래 크기만 남긴다
            bitmap = Bitmap.createBitmap(
                skewedBitmap,
                max(-mappedCorners[0].roundToInt(), -mappedCorners[6].roundToInt()),
                max(-mappedCorners[1].roundToInt(), -mappedCorners[3].roundToInt()),
                bitmapRect.width().roundToInt(),
                bitmapRect.height().roundToInt()
            )
            FloatArrayPool.instance.recycle(mappedCorners)
        }
        // Uses the rect computed before skewing, which still fits because the deskewed bitmap
        // keeps the original size. Bitmap.createBitmap throws IllegalArgumentException if the rect
        // leaves the bitmap, and the callers' catch reports it.
        var regionBitmap: Bitmap = Bitmap.createBitmap(bitmap,
            rect.left,
            rect.top,
            rect.width(),
            rect.height())

        // Scales the frame size into region pixels. For example, 100 visible units over a
        // 141.4-unit box, with a region 1414 pixels wide, gives 1000.
        var outputWidth = visibleWidth * regionBitmap.width / cropRect.width()
        var outputHeight = visibleHeight * regionBitmap.height / cropRect.height()
        workMatrix.reset()
        val rectF2 = RectF(
            0.0f,
            0.0f,
            regionBitmap.width.toFloat(),
            regionBitmap.height.toFloat()
        )
        // Rotating by the view rotation brings the frame upright in the centre of a region that
        // grows to the rotated bounds.
        workMatrix.postRotate(
            getRotationDegrees(matrix),
            (regionBitmap.width / 2.0f),
            (regionBitmap.height / 2.0f)
        )
        workMatrix.mapRect(rectF2)
        regionBitmap = Bitmap.createBitmap(
            regionBitmap,
            0,
            0,
            regionBitmap.width,
            regionBitmap.height,
            workMatrix,
            true
        )

        // Indices 0 and 4 are MSCALE_X and MSCALE_Y. Only scaling from the pre-matrix is applied,
        // and -1 on an axis mirrors that axis.
        val preValues: FloatArray = FloatArrayPool.instance.obtain(9)
        preMatrix.getValues(preValues)

        if ((preValues[0] != 1.0f) || (preValues[4] != 1.0f)) {
            workMatrix.reset()
            workMatrix.postScale(
                preValues[0],
                preValues[4],
                regionBitmap.width / 2.0f,
                regionBitmap.height / 2.0f
            )
            regionBitmap = Bitmap.createBitmap(
                regionBitmap,
                0,
                0,
                regionBitmap.width,
                regionBitmap.height,
                workMatrix,
                true
            )
        }

        // Clamping keeps the centred cut inside the region. For example, a region 1500 wide with
        // an output of 1000 gives offsetX 250.
        if (outputWidth > regionBitmap.width) {
            outputWidth = regionBitmap.width.toFloat()
        }
        if (outputHeight > regionBitmap.height) {
            outputHeight = regionBitmap.height.toFloat()
        }
        val offsetX: Float = (regionBitmap.width - outputWidth) / 2.0f
        val offsetY: Float = (regionBitmap.height - outputHeight) / 2.0f
        val resultBitmap: Bitmap = Bitmap.createBitmap(
            regionBitmap,
            offsetX.roundToInt(),
            offsetY.roundToInt(),
            outputWidth.roundToInt(),
            outputHeight.roundToInt()
        )
        // The pooled work matrix and value array go back only here, after their last use.
        MatrixPool3.recycle(workMatrix)
        FloatArrayPool.instance.recycle(preValues)
        // Without canvas scaling, a result whose shorter side is under 100 is enlarged so that
        // side becomes 100. For example, 50×200 is scaled by 2 to 100×400.
        if (!scaleToCanvas) {
            val resultSize = Size(resultBitmap.width, resultBitmap.height)
            if (resultSize.min() < 100) {
                val scale = 100.0f / resultSize.min().toFloat()
                val scaledBitmap: Bitmap = Bitmap.createScaledBitmap(
                    resultBitmap,
                    (resultSize.width * scale).roundToInt(),
                    (resultSize.height * scale).roundToInt(),
                    true
                )
                emitter.onSuccess(scaledBitmap)
                return
            }
            emitter.onSuccess(resultBitmap)
            return
        }
        // With canvas scaling, a result whose longer side is under half the preview length is
        // scaled so its longer side equals that half, keeping the ratio. With a preview length of
        // 2000 the target is 1000, so 300×600 becomes 500×1000.
        val cropWidthPx: Int = outputWidth.roundToInt()
        val cropHeightPx: Int = outputHeight.roundToInt()
        val canvasSize: Int = appBridge.getMaxPhotoEditPreviewLength2()
        val targetSize = canvasSize / 2
        if (max(cropWidthPx, cropHeightPx) < targetSize) {
            var targetWidth: Int = targetSize
            if (outputWidth < outputHeight) {
                targetWidth = ((outputWidth / outputHeight) * targetSize).roundToInt()
            }
            var targetHeight: Int = targetSize
            if (outputWidth > outputHeight) {
                targetHeight = ((outputHeight / outputWidth) * targetSize).roundToInt()
            }
            emitter.onSuccess(Bitmap.createScaledBitmap(resultBitmap, targetWidth, targetHeight, true))
            return
        }
        emitter.onSuccess(resultBitmap)
    }

    /**
     * Maps a clone, so the caller's corners stay unchanged, and returns their axis-aligned bounds.
     */
    private fun mapCornersToRect(dirtyRotatedMatrix: Matrix, imageWorldCorners: FloatArray): RectF {
        val clonedMatrix: FloatArray = imageWorldCorners.clone()
        dirtyRotatedMatrix.mapPoints(clonedMatrix)
        return RectGeometry.boundsOf(clonedMatrix)
    }

    /**
     * Maps the four corners of the 0..width, 0..height rect through the matrix into a new 8-float
     * array.
     */
    private fun mapSizeCorners(size: Size, matrix: Matrix): FloatArray {
        val view: FloatArray = RectGeometry.corners(
            RectF(0.0f, 0.0f, size.width.toFloat(), size.height.toFloat())
        )
        val world: FloatArray = FloatArray(8)
        matrix.mapPoints(world, view)
        return world
    }

    companion object TransformUtils {

        /**
         * Builds two four-point polyToPoly maps from the bounds of worldPoints, one per skew axis.
         * Each shift is tan(|angle|) times the box side, halved. For skewX 45 and width 200, the
         * shift is 100. The sign chooses which corner coordinates move. Both maps start from the
         * original points, and the result is the horizontal map followed by the vertical one.
         * worldPoints itself is never modified.
         */
        fun applySkew(outSkewedMatrix: Matrix, skewX: Float, skewY: Float, worldPoints: FloatArray) {
            val originalWorldPoints: FloatArray = worldPoints.clone()
            val rect: RectF = RectGeometry.boundsOf(originalWorldPoints)
            val shiftedWorldPoints: FloatArray = originalWorldPoints.clone()
            val padding: FloatArray = FloatArrayPool.instance.obtain(8)
            padding.fill(0.0f)
            val horizontalSkewMatrix: Matrix = MatrixPool3.obtain()
            val verticalSkewMatrix: Matrix = MatrixPool3.obtain()

            val tanHorizontal = tan(abs(skewX) * 3.141592653589793 / 180.0)
            val horizontalShiftPx: Float = (tanHorizontal * rect.width()).toFloat() / 2.0f
            if (skewX > 0.0f) {
                val shift: Float = horizontalShiftPx
                padding[2] += shift
                padding[4] += shift
                padding[3] -= shift
                padding[5] += shift
            } else if (skewX < 0.0f) {
                val shift: Float = horizontalShiftPx
                padding[0] -= shift
                padding[6] -= shift
                padding[1] -= shift
                padding[7] += shift
            }

            for (index in shiftedWorldPoints.indices) {
                shiftedWorldPoints[index] += padding[index]
            }
            horizontalSkewMatrix.reset()
            horizontalSkewMatrix.setPolyToPoly(originalWorldPoints, 0, shiftedWorldPoints, 0, originalWorldPoints.size / 2)
            padding.fill(0.0f)

            val tanVertical = tan(abs(skewY) * 3.141592653589793 / 180.0)
            val verticalShiftPx: Float = (tanVertical * rect.height()).toFloat() / 2.0f
            if (skewY > 0.0f) {
                val shift: Float = verticalShiftPx
                padding[0] -= shift
                padding[2] += shift
                padding[1] -= shift
                padding[3] -= shift
            } else if (skewY < 0.0f) {
                val shift: Float = verticalShiftPx
                padding[6] -= shift
                padding[4] += shift
                padding[7] += shift
                padding[5] += shift
            }

            val verticalShiftedWorldPoints: FloatArray = originalWorldPoints.clone()
            for (index in verticalShiftedWorldPoints.indices) {
                verticalShiftedWorldPoints[index] += padding[index]
            }
            verticalSkewMatrix.reset()
            verticalSkewMatrix.setPolyToPoly(originalWorldPoints, 0, verticalShiftedWorldPoints, 0, originalWorldPoints.size / 2)
            outSkewedMatrix.set(horizontalSkewMatrix)
            outSkewedMatrix.postConcat(verticalSkewMatrix)
            FloatArrayPool.instance.recycle(padding)
            MatrixPool3.recycle(horizontalSkewMatrix)
            MatrixPool3.recycle(verticalSkewMatrix)
        }

        /**
         * Computes result[r*3+c] as the sum over k of matrixValues[r*3+k] *
         * postMatrixValues[k*3+c], using the row-major layout of Matrix.getValues.
         * resultMatrixValues must be a separate array from both inputs, because entries are
         * written while later ones still read the inputs.
         */
        fun multiplyMatrixValues(resultMatrixValues: FloatArray, matrixValues: FloatArray, postMatrixValues: FloatArray) {
            resultMatrixValues[0] = (matrixValues[0] * postMatrixValues[0]) + (matrixValues[1] * postMatrixValues[3]) + (matrixValues[2] * postMatrixValues[6])
            resultMatrixValues[1] = (matrixValues[0] * postMatrixValues[1]) + (matrixValues[1] * postMatrixValues[4]) + (matrixValues[2] * postMatrixValues[7])
            resultMatrixValues[2] = (matrixValues[0] * postMatrixValues[2]) + (matrixValues[1] * postMatrixValues[5]) + (matrixValues[2] * postMatrixValues[8])
            resultMatrixValues[3] = (matrixValues[3] * postMatrixValues[0]) + (matrixValues[4] * postMatrixValues[3]) + (matrixValues[5] * postMatrixValues[6])
            resultMatrixValues[4] = (matrixValues[3] * postMatrixValues[1]) + (matrixValues[4] * postMatrixValues[4]) + (matrixValues[5] * postMatrixValues[7])
            resultMatrixValues[5] = (matrixValues[3] * postMatrixValues[2]) + (matrixValues[4] * postMatrixValues[5]) + (matrixValues[5] * postMatrixValues[8])
            resultMatrixValues[6] = (matrixValues[6] * postMatrixValues[0]) + (matrixValues[7] * postMatrixValues[3]) + (matrixValues[8] * postMatrixValues[6])
            resultMatrixValues[7] = (matrixValues[6] * postMatrixValues[1]) + (matrixValues[7] * postMatrixValues[4]) + (matrixValues[8] * postMatrixValues[7])
            resultMatrixValues[8] = (matrixValues[6] * postMatrixValues[2]) + (matrixValues[7] * postMatrixValues[5]) + (matrixValues[8] * postMatrixValues[8])
        }
    }

    /**
     * Empty like onStart; the crop callback stays set until clearCropCallBack is called.
     */
    override fun release() {
    }
}
