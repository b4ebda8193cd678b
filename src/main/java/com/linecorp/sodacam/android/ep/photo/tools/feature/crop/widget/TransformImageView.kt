/*
 * Keeps an image's transform as three matrices: a flip matrix, the user's move/scale/rotate matrix
 * and a skew matrix. The view shows their combined product as its image matrix. Every change goes
 * through saveCurrentImageMatrix, which combines flip and current matrices into resultMatrix, adds
 * the skew into the display matrix, maps the drawable's corners and center, and fires the
 * callback. Angle and scale are read back from matrix values. The drawable's initial corners are
 * read at layout; before that, the initial arrays are zero-filled.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.crop.widget

import android.content.Context
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView
import androidx.compose.runtime.internal.StabilityInferred

import kotlin.math.PI
import kotlin.math.atan2
import kotlin.math.pow
import kotlin.math.sqrt

import com.linecorp.kale.android.filter.oasis.filter.utils.Size
import unnamed.CropProcessor
import unnamed.RectGeometry

/**
 * This class provides base logic to setup the image, transform it with matrix (move, scale, rotate),
 * and methods to process the taken transformation.
 */
@StabilityInferred(parameters = 0)
open class TransformImageView : AppCompatImageView {
    companion object {}

    /**
     * Must be set before any transform call, because saveCurrentImageMatrix and updateCorners call
     * it; reading an uninitialized lateinit throws.
     */
    lateinit var imageMatrixCallback: ImageMatrixCallback
    /**
     * Scratch buffer reused by getMatrixValue and updateResultMatrix, overwritten on each call.
     */
    private val matrixValues = FloatArray(9)
    /**
     * The drawable's corners as x,y pairs in drawable coordinates, set at layout; every mapped
     * corner array is derived from these and from initialImageCenter.
     */
    protected var initialImageCorners = FloatArray(8)
    protected var initialImageCenter = FloatArray(2)
    protected var tempImageCorners = FloatArray(8)

    /**
     * The user's move, scale and rotate transform; the flip and skew matrices are kept apart from
     * it and combined on save.
     */
    val currentImageMatrix = Matrix()
    var currentImageCorners = FloatArray(8)
    protected var currentImageCenter = FloatArray(2)

    /**
     * 裁剪模式支持翻转操作，将所有矩阵都回转到原始矩阵来检测矩形，例如：对于水平翻转，
     * 图片坐标编码系统从源区域的右上角变成了源区域的左上角，但是同时图像已经被水平翻转过了，
     * 它渲染时从源区域的左上角实际变成了源区域的右上角，图片矩形如果不做还原的话，它仍在左上角，
     * 但是我们希望它在右上角来计算imageRect，这样才可以裁剪到图片正确的区域
     * 本矩阵将原始坐标矩阵回转到当前标正交初始编码机制下
     */
    val preImageMatrix = Matrix()

    private val tempMatrixValues = FloatArray(9)
    /**
     * Flip matrix combined with currentImageMatrix; resultAngle, resultScale and the corners sent
     * to the callback come from it.
     */
    val resultMatrix = Matrix()
    private val resultValues = FloatArray(9)
    protected val resultImageCorners = FloatArray(8)
    protected val resultImageCenter = FloatArray(2)
    /**
     * Bounds of the drawable's corners under the flip matrix alone; mapFlippedPoint mirrors
     * against its right and bottom edges.
     */
    protected val flipImageRect = RectF()
    private val scratchCorners = FloatArray(8)
    private val extraCorners = FloatArray(8)
    private val scratchCenter = FloatArray(2)
    /**
     * resultMatrix combined with polyMatrix, which is the matrix the view shows. It is rebuilt on
     * each save but only shown through applyDisplayMatrix.
     */
    private val displayMatrix = Matrix()
    var polyAngleX = 0.0f
        protected set

    var polyAngleY = 0.0f
        protected set

    /**
     * Rebuilds polyMatrix from both angles and the initial corners, then saves and shows;
     * setPolyToPolyAngleY does the same for y.
     */
    fun setPolyToPolyAngleX(x: Float) {
        polyAngleX = x
        CropProcessor.applySkew(polyMatrix, x, polyAngleY, initialImageCorners)
        saveCurrentImageMatrix()
        applyDisplayMatrix()
    }

    fun setPolyToPolyAngleY(y: Float) {
        polyAngleY = y
        CropProcessor.applySkew(polyMatrix, polyAngleX, y, initialImageCorners)
        saveCurrentImageMatrix()
        applyDisplayMatrix()
    }

    val polyMatrix = Matrix()
    var flipVertical = false
        protected set
    var flipHorizontal = false
        protected set

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        // MATRIX scale type makes the view draw through imageMatrix, which applyDisplayMatrix
        // sets.
        scaleType = ImageView.ScaleType.MATRIX
    }

    /**
     * Degrees from atan2(skewX, scaleX), negated. For example, postRotate(30) stores skewX = -sin
     * 30° and scaleX = cos 30°; atan2 gives -30°, so the result is 30.
     */
    private fun computeAngle(matrix: Matrix): Float {
        return -(atan2(getMatrixValue(matrix, Matrix.MSKEW_X).toDouble(), getMatrixValue(matrix, Matrix.MSCALE_X).toDouble()) * (180.0 / PI)).toFloat()
    }

    /**
     * Scale as the length of the first column, sqrt(scaleX² + skewY²). For example, scale 2
     * rotated 90° stores scaleX 0 and skewY 2, which gives 2.
     */
    private fun computeScale(matrix: Matrix): Float {
        return sqrt(
            getMatrixValue(matrix, Matrix.MSCALE_X).toDouble()
                .pow(2.0) + getMatrixValue(
                matrix,
                Matrix.MSKEW_Y
            ).toDouble().pow(2.0)
        ).toFloat()
    }

    /**
     * Copies all nine values into the shared buffer and returns one of them.
     */
    private fun getMatrixValue(matrix: Matrix, valueIndex: Int): Float {
        matrix.getValues(matrixValues)
        return matrixValues[valueIndex]
    }

    /**
     * On each flipped axis, mirrors a view point against flipImageRect: x becomes right − x and y
     * becomes bottom − y. For example, with right at 1000, x 200 maps to 800. Unflipped axes pass
     * through unchanged.
     */
    fun mapFlippedPoint(resultPoint: PointF, x: Float, y: Float) {
        resultPoint.set(
            if (flipVertical) {
                flipImageRect.right - x
            } else {
                x
            },
            if (flipHorizontal) {
                flipImageRect.bottom - y
            } else {
                y
            }
        )
    }

    /**
     * Shows the display matrix from the last save; matrix changes become visible only through this
     * call.
     */
    fun applyDisplayMatrix() {
        imageMatrix = displayMatrix
    }

    /**
     * Without a drawable, the corner and center arrays keep their last values.
     */
    protected fun updateInitialCorners() {
        if (drawable == null) {
            return
        }
        val bounds = RectF(
            0f,
            0f,
            drawable.intrinsicWidth.toFloat(),
            drawable.intrinsicHeight.toFloat()
        )
        initialImageCorners = RectGeometry.corners(bounds)
        initialImageCenter = RectGeometry.center(bounds)
    }

    /**
     * Only an exact zero is skipped; scaleBy likewise skips a factor of 0, while a factor of 1
     * still saves and fires the callbacks.
     */
    protected fun rotateBy(deltaAngle: Float, px: Float, py: Float) {
        if (deltaAngle == 0f) {
            return
        }
        currentImageMatrix.postRotate(deltaAngle, px, py)
        saveCurrentImageMatrix(currentImageMatrix)
    }

    val currentAngle: Float
        get() = computeAngle(currentImageMatrix)
    val currentScale: Float
        get() = computeScale(currentImageMatrix)
    val resultAngle: Float
        get() = computeAngle(resultMatrix)
    val resultScale: Float
        get() = computeScale(resultMatrix)

    protected fun scaleBy(deltaScale: Float, px: Float, py: Float) {
        if (deltaScale == 0f) {
            return
        }
        currentImageMatrix.postScale(deltaScale, deltaScale, px, py)
        saveCurrentImageMatrix(currentImageMatrix)
    }

    protected fun translateBy(distanceX: Float, distanceY: Float) {
        if (distanceX == 0f && distanceY == 0f) {
            return
        }
        currentImageMatrix.postTranslate(distanceX, distanceY)
        saveCurrentImageMatrix(currentImageMatrix)
    }

    /** The bounds of the image's corners under the current matrix. */
    val currentImageRect: RectF
        get() = RectGeometry.unionInto(RectF(), currentImageCorners)

    /** The drawable's intrinsic size, (0, 0) without a drawable. */
    val drawableSize: Size
        get() = Size(drawable?.intrinsicWidth ?: 0, drawable?.intrinsicHeight ?: 0)

    /** Scales the image by [scale] about (px, py), then moves it by [offset]. */
    fun scaleWithOffset(scale: Float, px: Float, py: Float, offset: PointF) {
        // Both steps post-multiply, so the offset is in view pixels after the scale, and a single
        // save covers both.
        currentImageMatrix.postScale(scale, scale, px, py)
        currentImageMatrix.postTranslate(offset.x, offset.y)
        saveCurrentImageMatrix(currentImageMatrix)
    }

    /** Mirrors the image left to right (flipVertical negates x, as mapFlippedPoint reads it). */
    fun toggleFlipVertical() {
        // Mirrors about the drawable's center with postScale(-1, 1), so a second toggle cancels
        // the first.
        val size = drawableSize
        preImageMatrix.postScale(-1f, 1f, size.width / 2f, size.height / 2f)
        flipVertical = !flipVertical
        saveCurrentImageMatrix()
        applyDisplayMatrix()
    }

    /** Mirrors the image top to bottom (flipHorizontal negates y). */
    fun toggleFlipHorizontal() {
        val size = drawableSize
        preImageMatrix.postScale(1f, -1f, size.width / 2f, size.height / 2f)
        flipHorizontal = !flipHorizontal
        saveCurrentImageMatrix()
        applyDisplayMatrix()
    }

    /** Sets the flip matrix as a whole; the flip flags follow the signs of its scales. */
    fun setFlipMatrix(matrix: Matrix) {
        // Flags follow the signs of scaleX and scaleY; e.g. scaleX -1 sets flipVertical. The
        // change is saved but not shown; applyDrawableMatrix shows it.
        preImageMatrix.set(matrix)
        val values = FloatArray(9)
        matrix.getValues(values)
        flipVertical = values[Matrix.MSCALE_X] < 0f
        flipHorizontal = values[Matrix.MSCALE_Y] < 0f
        saveCurrentImageMatrix()
    }

    /**
     * Resets only the flags and the matrix; the result and display matrices keep the old flip
     * until the next save.
     */
    fun resetFlipState() {
        flipVertical = false
        flipHorizontal = false
        preImageMatrix.reset()
    }

    fun resetPolyState() {
        polyAngleY = 0.0f
        polyAngleX = 0.0f
        polyMatrix.reset()
    }

    /**
     * Single path for every change: it copies the matrix in, rebuilds the result and display
     * matrices, remaps the corners, then reports. onCornersChanged always fires before
     * onMatrixChanged.
     */
    open fun saveCurrentImageMatrix(matrix: Matrix = currentImageMatrix) {
        currentImageMatrix.set(matrix)
        updateResultMatrix()
        updateCorners()
        imageMatrixCallback.onMatrixChanged()
    }

    /**
     * Two products via CropProcessor: flip with current into resultMatrix, then result with skew
     * into displayMatrix, reusing the value buffers as scratch. Last, it maps the corners through
     * the flip alone to get flipImageRect.
     */
    protected fun updateResultMatrix() {
        currentImageMatrix.getValues(matrixValues)
        preImageMatrix.getValues(tempMatrixValues)
        CropProcessor.multiplyMatrixValues(resultValues, tempMatrixValues, matrixValues)
        resultMatrix.setValues(resultValues)
        polyMatrix.getValues(matrixValues)
        resultMatrix.getValues(tempMatrixValues)
        CropProcessor.multiplyMatrixValues(resultValues, tempMatrixValues, matrixValues)
        displayMatrix.setValues(resultValues)
        preImageMatrix.mapPoints(tempImageCorners, initialImageCorners)
        RectGeometry.unionInto(flipImageRect, tempImageCorners)
    }

    /**
     * The currentImage arrays use the user matrix only, while the resultImage arrays add the flip;
     * only the result corners are sent to the callback.
     */
    protected fun updateCorners() {
        currentImageMatrix.mapPoints(currentImageCorners, initialImageCorners)
        currentImageMatrix.mapPoints(currentImageCenter, initialImageCenter)
        resultMatrix.mapPoints(resultImageCorners, initialImageCorners)
        resultMatrix.mapPoints(resultImageCenter, initialImageCenter)
        imageMatrixCallback.onCornersChanged(resultImageCorners)
    }

    /**
     * Initial corners are re-read only when the bounds change; a layout with unchanged bounds
     * leaves them as they were.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (changed) {
            updateInitialCorners()
        }
    }

    interface ImageMatrixCallback {

        fun onCornersChanged(corners: FloatArray)

        fun onMatrixChanged()
    }
}
