package com.linecorp.sodacam.android.ep.photo.tools.feature.crop.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.util.AttributeSet

import kotlin.math.max

import com.linecorp.sodacam.android.ep.photo.tools.feature.crop.model.EPCropType
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import unnamed.RectGeometry

/**
 * The crop editor's image: a TransformImageView that knows the crop rect and keeps the image
 * covering it, and tells its listener when a transform is finished.
 */
open class CropImageView : TransformImageView {

    /** Told when a gesture or command has finished changing the image's transform. */
    interface CropImageInfoListener {
        fun onTransformChanged(angle: Float, scale: Float) {}
    }

    val cropRect = RectF()
    private var cropType: EPCropType = EPCropType.DEFAULT
    private val scaleChanged = PublishSubject.create<Float>()
    var cropImageInfoListener: CropImageInfoListener? = null
    private var wrapAnimator: ValueAnimator? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    fun setCropRect(rect: RectF) {
        cropRect.set(rect)
    }

    /**
     * Moves the image so that it covers the crop rect, first enlarging it about the rect's centre
     * when fitScale is set and it is smaller than the rect. With animate the change runs over
     * 200 ms, each frame applied to the display.
     */
    fun setImageToWrapCropBounds(animate: Boolean = true, fitScale: Boolean = true) {
        if (cropRect.isEmpty || drawable == null) {
            return
        }
        wrapAnimator?.cancel()
        val imageRect = RectGeometry.unionInto(RectF(), currentImageCorners)
        if (imageRect.width() <= 0f || imageRect.height() <= 0f) {
            return
        }
        val px = cropRect.centerX()
        val py = cropRect.centerY()
        val scale = if (fitScale) {
            max(1f, max(cropRect.width() / imageRect.width(), cropRect.height() / imageRect.height()))
        } else {
            1f
        }
        Matrix().apply { postScale(scale, scale, px, py) }.mapRect(imageRect)
        val dx = when {
            imageRect.left > cropRect.left -> cropRect.left - imageRect.left
            imageRect.right < cropRect.right -> cropRect.right - imageRect.right
            else -> 0f
        }
        val dy = when {
            imageRect.top > cropRect.top -> cropRect.top - imageRect.top
            imageRect.bottom < cropRect.bottom -> cropRect.bottom - imageRect.bottom
            else -> 0f
        }
        if (scale == 1f && dx == 0f && dy == 0f) {
            return
        }
        val start = Matrix(currentImageMatrix)
        val applyAt = { fraction: Float ->
            val s = 1f + (scale - 1f) * fraction
            val matrix = Matrix(start)
            matrix.postScale(s, s, px, py)
            matrix.postTranslate(dx * fraction, dy * fraction)
            saveCurrentImageMatrix(matrix)
        }
        if (!animate) {
            applyAt(1f)
            return
        }
        wrapAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 200L
            addUpdateListener {
                applyAt(it.animatedFraction)
                applyDisplayMatrix()
            }
            start()
        }
    }

    override fun saveCurrentImageMatrix(matrix: Matrix) {
        super.saveCurrentImageMatrix(matrix)
        scaleChanged.onNext(currentScale)
    }

    /** Emits the image's scale each time its matrix changes. */
    fun getOnChangedScale(): Observable<Float> = scaleChanged

    /** True once there is an image and a crop rect to scale it in. */
    fun canScale(): Boolean = drawable != null && !cropRect.isEmpty

    fun canMove(): Boolean = drawable != null && !cropRect.isEmpty

    /**
     * Fits the image to the crop rect: the whole drawable, unrotated, scaled to cover the rect and
     * centred on it.
     */
    fun setInitialCropOriginalTypeRectBoundary() {
        val d = drawable ?: return
        if (cropRect.isEmpty || d.intrinsicWidth <= 0 || d.intrinsicHeight <= 0) {
            return
        }
        val w = d.intrinsicWidth.toFloat()
        val h = d.intrinsicHeight.toFloat()
        val scale = max(cropRect.width() / w, cropRect.height() / h)
        val matrix = Matrix()
        matrix.postScale(scale, scale)
        matrix.postTranslate(cropRect.centerX() - w * scale / 2f, cropRect.centerY() - h * scale / 2f)
        saveCurrentImageMatrix(matrix)
        applyDisplayMatrix()
    }

    /** Takes the crop type; the original type refits the image to the crop rect. */
    internal fun applyCropType(type: EPCropType) {
        cropType = type
        if (type == EPCropType.TYPE_ORIGINAL) {
            setInitialCropOriginalTypeRectBoundary()
        }
    }

    /** Turns the image to [angle] degrees about the crop rect's centre. */
    fun rotateImage(angle: Float) {
        rotateBy(angle - currentAngle, cropRect.centerX(), cropRect.centerY())
    }

    /** Tells the listener the current angle and scale once a transform is finished. */
    fun notifyTransformChanged() {
        cropImageInfoListener?.onTransformChanged(currentAngle, currentScale)
    }
}
