/*
 * Stacks three children, a gesture-driven image view, a view that draws the image's corners and a
 * crop-frame overlay, and wires them so that each change in one reaches the others. The image view
 * reports matrix and corner changes, which refresh the overlay's image bounds and the drawn
 * corners. Overlay drags set the image's crop rect, and releasing a resize zooms the image about
 * the pivot. Public methods forward crop type, skew, rotation, flip and bitmap changes to the
 * image view, then wrap the image into the crop and redraw it. The default crop runs at once when
 * the overlay has been laid out, or later through post when it has not.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.crop.widget

import android.animation.Animator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import androidx.compose.runtime.internal.StabilityInferred

import com.linecorp.kale.android.filter.oasis.filter.utils.Size
import com.linecorp.sodacam.android.ep.photo.tools.feature.crop.model.EPCropType

import kotlin.math.min

import io.reactivex.Observable

// Convenience view combining Image and Overlay views.
@StabilityInferred(parameters = 0)
internal class CropView : FrameLayout {
    companion object

    private val imageView: GestureCropImageView
    private val imageOverlay: CropImageOverlayView
    private val cropOverlay: CropOverlayView
    /**
     * Set by the one-shot layout listener on the overlay; it decides whether applyCropWhenLaidOut
     * runs its steps at once or posts them.
     */
    private var layoutDone = false

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        imageView = GestureCropImageView(context)
        imageOverlay = CropImageOverlayView(context)
        cropOverlay = CropOverlayView(context)

        // Image to overlay: each matrix change sends the mapped corners to the corner view and the
        // new image bounds to the crop overlay, so both follow the image.
        imageView.imageMatrixCallback = object : TransformImageView.ImageMatrixCallback {

            override fun onCornersChanged(corners: FloatArray) {
                imageOverlay.imageCorners = corners
            }

            override fun onMatrixChanged() {
                cropOverlay.updateImageRect(imageView.currentImageRect)
            }
        }

        // Whether a crop is pending is sampled at touch down, before the gesture moves the image,
        // and the crop is applied at touch up only if it was pending then.
        imageView.touchCallback = object : GestureCropImageView.TouchCallback {

            private var shouldApplyCrop = false

            override fun onTouchDown() {
                shouldApplyCrop = cropOverlay.needsCropApply()
            }

            override fun onTouchUp() {
                if (shouldApplyCrop) {
                    cropOverlay.applyCrop()
                }
            }
        }

        // Overlay to image: keeps the frame's rect from the start of a drag and, when a resize
        // ends, zooms the image so the smaller frame is scaled back toward its starting size.
        cropOverlay.setTouchCallback(object : CropOverlayView.TouchCallback {

            private val startRect = RectF()
            // True until the first move of a gesture, so startRect keeps the rect from that first
            // move; each scale end sets it back to true.
            private var startPending = true

            override fun onScaleEnd(overlayRect: RectF, scalePivot: PointF) {
                startPending = true

                // The zoom uses the smaller of the two axis ratios so the scaled frame fits both
                // axes; e.g. a start of 800×600 released at 400×400 gives min(2, 1.5) = 1.5.
                // Growing the frame gives a ratio below 1, which is clamped to 1, so the image is
                // never zoomed out here.
                var scale = min(startRect.width() / overlayRect.width(), startRect.height() / overlayRect.height())
                if (scale < 1f) {
                    scale = 1f
                }

                // The overlay works out how far the frame moves when scaled about the pivot; the
                // same offset drives both the image and the overlay animation.
                val target = cropOverlay.computeScaleOffset(scale, scalePivot)

                // Image coordinates are mirrored on a flipped axis, so the offset is negated
                // there; flipVertical mirrors x and flipHorizontal mirrors y.
                val dx = if (isFlipVertical()) {
                    -target.x
                } else {
                    target.x
                }
                val dy = if (isFlipHorizontal()) {
                    -target.y
                } else {
                    target.y
                }

                // The pivot is mapped into the flipped image space in the same way as the offset.
                val flippedPivot = PointF()
                imageView.mapFlippedPoint(flippedPivot, scalePivot.x, scalePivot.y)
                // The image takes its new scale at once while the overlay animates; the image only
                // takes the final frame as its crop rect and is wrapped into it in onAnimationEnd.
                imageView.scaleWithOffset(scale, flippedPivot.x, flippedPivot.y, PointF(dx, dy))
                cropOverlay.animateScale(scale, scalePivot, target, object : Animator.AnimatorListener {

                    override fun onAnimationStart(animation: Animator) {}
                    override fun onAnimationCancel(animation: Animator) {}
                    override fun onAnimationRepeat(animation: Animator) {}

                    override fun onAnimationEnd(animation: Animator) {
                        imageView.setCropRect(cropOverlay.overlayRect)
                        imageView.setImageToWrapCropBounds(true)
                        imageView.applyDisplayMatrix()
                    }
                })
            }

            override fun onOverlayMove(overlayRect: RectF) {
                if (startPending) {
                    startRect.set(overlayRect)
                }
                startPending = false
            }

            // Each frame change during a drag is pushed to the image as its crop rect.
            override fun onOverlayChanged(overlayRect: RectF) {
                imageView.setCropRect(overlayRect)
            }
        })

        // Removes itself on the overlay's first layout and records that the overlay has been laid
        // out.
        cropOverlay.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                view: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                cropOverlay.removeOnLayoutChangeListener(this)
                layoutDone = true
            }
        })

        // An object with no overrides, so the overlay gets the interface's default
        // implementations.
        cropOverlay.setCropImageInfoListener(object : CropImageView.CropImageInfoListener {})
        // Each child fills the frame (-1 is MATCH_PARENT). Children draw in the order they are
        // added, so the crop frame is on top and receives touches first.
        addView(imageView, -1, -1)
        addView(imageOverlay, -1, -1)
        addView(cropOverlay, -1, -1)
    }

    fun setSkewHorizontal(x: Float) {
        imageView.setPolyToPolyAngleX(x)
    }

    fun setSkewVertical(y: Float) {
        imageView.setPolyToPolyAngleY(y)
    }

    /**
     * Same as the one-argument skew setter, but also sets the overlay's rotate-handle state and
     * schedules a redraw of the overlay.
     */
    fun setSkewHorizontal(x: Float, handleByMoveAction: Boolean) {
        imageView.setPolyToPolyAngleX(x)
        cropOverlay.setRotateHandle(handleByMoveAction)
        cropOverlay.postInvalidate()
    }

    fun setSkewVertical(y: Float, handleByMoveAction: Boolean) {
        imageView.setPolyToPolyAngleY(y)
        cropOverlay.setRotateHandle(handleByMoveAction)
        cropOverlay.postInvalidate()
    }

    /**
     * Posted from applyCropWhenLaidOut when the overlay has not been laid out yet. It resets to
     * the default crop type, takes the overlay's frame as the crop rect, sets the initial
     * boundary, and records the resulting scale as fittedScale, the baseline that scaleOrZoom
     * compares against.
     */
    private fun applyDefaultCrop() {
        cropOverlay.cropType = EPCropType.getDefault()
        imageView.setCropRect(cropOverlay.overlayRect)
        imageView.setInitialCropOriginalTypeRectBoundary()
        fittedScale = imageView.currentScale
    }

    fun resetImage() {
        imageView.notifyTransformChanged()
    }

    fun clearImage() {
        imageView.setImageBitmap(null)
    }

    fun getCropType(): EPCropType = cropOverlay.cropType

    /**
     * Order matters: the overlay first reshapes its frame for the type, then the image takes that
     * frame as its crop rect, adapts to the type, is wrapped into the bounds, is shown, and
     * reports the change.
     */
    fun setCropType(cropType: EPCropType) {
        cropOverlay.cropType = cropType
        imageView.setCropRect(cropOverlay.overlayRect)
        imageView.applyCropType(cropType)
        imageView.setImageToWrapCropBounds(false)
        imageView.applyDisplayMatrix()
        imageView.notifyTransformChanged()
    }

    val currentImageMatrix: Matrix get() = imageView.currentImageMatrix

    fun getEnableFrame(): Boolean = cropOverlay.getEnableFrame()

    fun setEnableFrame(enable: Boolean) {
        cropOverlay.setEnableFrame(enable)
    }

    /**
     * A rect at the origin with the drawable's intrinsic size; it is empty when there is no
     * drawable.
     */
    val getDrawableSize: RectF get() = imageView.drawableSize.let { RectF(0f, 0f, it.width.toFloat(), it.height.toFloat()) }

    val overlayRect: RectF get() = cropOverlay.overlayRect

    val polyAngleX: Float get() = imageView.polyAngleX

    val polyAngleY: Float get() = imageView.polyAngleY

    val preImageMatrix: Matrix get() = imageView.preImageMatrix

    fun getSkewHorizontalAngle(): Float = imageView.polyAngleX

    fun getSkewVerticalAngle(): Float = imageView.polyAngleY

    fun isFlipHorizontal(): Boolean = imageView.flipHorizontal

    fun isFlipVertical(): Boolean = imageView.flipVertical

    /**
     * Any throwable from the image view is reported as "cannot scale"; canMoveImage does the same
     * for moving.
     */
    fun canScaleImage(): Boolean = try {
        imageView.canScale()
    } catch (t: Throwable) {
        false
    }

    fun canMoveImage(): Boolean = try {
        imageView.canMove()
    } catch (t: Throwable) {
        false
    }

    val overlayRectChangeListener: Observable<RectF>
        get() = cropOverlay.getOnChangedOverlayRect()

    val scaleChangeListener: Observable<Float>
        get() = imageView.getOnChangedScale()

    /** The image scale at which the current crop was fitted; scaleOrZoom compares against it. */
    private var fittedScale = 1f

    /** True when the user zoomed the image past the fit of the current crop. */
    val scaleOrZoom: Boolean
        get() = imageView.currentScale > fittedScale * 1.01f

    /** True when the photo is actually cropped: the frame is on and the image was zoomed in it. */
    val isCropEnabled: Boolean
        get() = getEnableFrame() && scaleOrZoom

    /** A copy of the flip matrix applied before the image's own transform. */
    fun getBindMatrix(): Matrix = Matrix(imageView.preImageMatrix)

    /**
     * Holds a copy until applyDrawableMatrix, so later changes to the caller's matrix do not reach
     * it.
     */
    private var pendingBindMatrix: Matrix? = null

    fun setBindMatrix(matrix: Matrix) {
        pendingBindMatrix = Matrix(matrix)
    }

    /** Applies the matrix given to setBindMatrix and redraws the image. */
    fun applyDrawableMatrix() {
        // Used at most once: it is cleared after use, so a second call only redraws.
        pendingBindMatrix?.let { imageView.setFlipMatrix(it) }
        pendingBindMatrix = null
        imageView.applyDisplayMatrix()
    }

    /** Turns the image to [angle] degrees; [handleByMoveAction] as for the skew setters. */
    fun scale_or_rotate(angle: Float, handleByMoveAction: Boolean) {
        cropOverlay.setRotateHandle(handleByMoveAction)
        rotateImage(angle)
    }

    /** Skews horizontally when [horizontal], else vertically. */
    fun skew_XY(skew: Float, horizontal: Boolean) {
        // After the skew, the image is wrapped into the crop bounds and shown again.
        if (horizontal) setSkewHorizontal(skew) else setSkewVertical(skew)
        imageView.setImageToWrapCropBounds(false)
        imageView.applyDisplayMatrix()
    }

    /**
     * When the overlay already has its layout, runs the same steps as applyDefaultCrop. Otherwise
     * those steps are queued on the view's message loop through post.
     */
    fun applyCropWhenLaidOut() {
        if (layoutDone) {
            cropOverlay.cropType = EPCropType.getDefault()
            imageView.setCropRect(cropOverlay.overlayRect)
            imageView.setInitialCropOriginalTypeRectBoundary()
            fittedScale = imageView.currentScale
        } else {
            post(this::applyDefaultCrop)
        }
    }

    /**
     * Clears the flip and skew matrices and flags without recomputing or redrawing the image.
     */
    fun resetTransform() {
        imageView.resetFlipState()
        imageView.resetPolyState()
    }

    /**
     * Rotates the image, schedules an overlay redraw, wraps the image into the crop bounds and
     * shows the new display matrix.
     */
    fun rotateImage(angle: Float) {
        imageView.rotateImage(angle)
        cropOverlay.postInvalidate()
        imageView.setImageToWrapCropBounds(false, false)
        imageView.applyDisplayMatrix()
    }

    /**
     * Resets to the default crop type and has the overlay rebuild its frame from its ratio. It
     * then pushes the frame to the image in the same order as setCropType.
     */
    fun setCropTypeFromRatio() {
        cropOverlay.cropType = EPCropType.getDefault()
        cropOverlay.updateOverlayFromRatio()
        imageView.setCropRect(cropOverlay.overlayRect)
        imageView.applyCropType(EPCropType.getDefault())
        imageView.setImageToWrapCropBounds(false)
        imageView.applyDisplayMatrix()
        imageView.notifyTransformChanged()
    }

    /**
     * Toggles only when the value changes, so repeated calls with the same value leave the state
     * as it is.
     */
    fun setFlipHorizontal(isFlip: Boolean) {
        if (isFlipHorizontal() == isFlip) {
            return
        }
        imageView.toggleFlipHorizontal()
    }

    fun setFlipVertical(isFlip: Boolean) {
        if (isFlipVertical() == isFlip) {
            return
        }
        imageView.toggleFlipVertical()
    }

    fun setImageBitmap(bitmap: Bitmap) {
        // The overlay gets the bitmap's width-to-height ratio before the image is set; e.g.
        // 4000×3000 gives 1.333.
        cropOverlay.setTargetAspectRatio(bitmap.width / bitmap.height.toFloat())
        imageView.setImageBitmap(bitmap)
    }

    fun setRotateHandle(handle: Boolean) {
        cropOverlay.setRotateHandle(handle)
        cropOverlay.postInvalidate()
    }
}
