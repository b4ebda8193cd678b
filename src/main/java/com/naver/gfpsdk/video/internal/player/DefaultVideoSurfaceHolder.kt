/*
 * Wraps a TextureView that keeps an aspect ratio and manages the Surface over its texture.
 * setCallback installs a listener that builds a Surface when the texture appears and releases it
 * when the texture is destroyed, telling the callback each time. updateSurface rebuilds the
 * Surface on demand. setTargetSizeAndOffset stores a target size and offset and requests layout,
 * and the view turns these into a transform matrix after each layout.
 */
package com.naver.gfpsdk.video.internal.player

import android.content.Context
import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.util.AttributeSet
import android.view.Surface
import android.view.TextureView
import android.view.View
import unnamed.VideoSurfaceHolder

internal class DefaultVideoSurfaceHolder(context: Context, ratio: Float) : VideoSurfaceHolder {
    private val textureView: ResizableTextureView
    /**
     * Current Surface over the texture; it is replaced when a texture appears or is renewed, and
     * released and nulled when the texture is destroyed.
     */
    var surface: Surface? = null

    var surfaceCallback: VideoSurfaceHolder.Callback? = null
        private set

    override fun setCallback(callback: VideoSurfaceHolder.Callback) {
        surfaceCallback = callback

        textureView.surfaceTextureListener = null
        textureView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
                // A Surface left from an earlier texture is released before a new one is built
                // over this texture.
                surface?.let {
                    it.release()
                    surface = null
                }
                surface = Surface(surfaceTexture).also {
                    surfaceCallback?.onSurfaceAvailable(it)
                }
            }

            override fun onSurfaceTextureSizeChanged(surfaceTexture: SurfaceTexture, width: Int, height: Int) {}
            // The callback hears of the loss before the Surface is released, and only if a Surface
            // exists; returning true lets TextureView release the SurfaceTexture itself.
            override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean {
                surface?.let {
                    surfaceCallback?.onSurfaceDestroyed(it)
                    it.release()
                    surface = null
                }
                return true
            }

            override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture) {}
        }
    }

    override fun getCurrentSurface(): Surface? {
        return surface
    }

    override fun getView(): View {
        return textureView
    }

    fun updateSurface() {
        // Does nothing while the texture is not yet available; otherwise the old Surface is
        // released and replaced without notifying the callback.
        textureView.surfaceTexture?.let {
            surface?.release()
            surface = Surface(it)
        }
    }

    fun setTargetSizeAndOffset(targetWidth: Float, targetHeight: Float, x: Int, y: Int) {
        textureView.targetWidth = targetWidth
        textureView.targetHeight = targetHeight
        textureView.translateX = x
        textureView.translateY = y
        textureView.requestLayout()
    }

    internal class ResizableTextureView(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : TextureView(context, attrs, defStyleAttr) {
        var aspectRatio = 0f
            set(value) {
                if (field != value) {
                    field = value
                    requestLayout()
                }
            }
        internal var targetWidth = 0f
        internal var targetHeight = 0f
        internal var translateX = 0
        internal var translateY = 0
        var matrixType = MatrixAlignment.LEFT_CENTER

        fun applyTransform(width: Int, height: Int) {
            // With both targets below 1, no new transform is set and any earlier one stays in
            // place.
            if (targetWidth < 1 && targetHeight < 1) {
                return
            }

            setTransform(createTransformMatrix(matrixType, width, height))
        }

        fun createTransformMatrix(alignment: MatrixAlignment?, width: Int, height: Int): Matrix {
            val matrix = Matrix()
            // A target below 1 leaves that axis unscaled; for example, target width 540 on a
            // measured width of 1080 gives a scale of 0.5.
            val scaleWidth = if (targetWidth < 1) {
                1F
            } else {
                targetWidth / width
            }
            val scaleHeight = if (targetHeight < 1) {
                1F
            } else {
                targetHeight / height
            }
            var px = 0F
            var py = 0F

            // The pivot is the point that stays fixed while scaling; a null alignment keeps the
            // pivot at (0,0), the top-left corner.
            when(alignment) {
                MatrixAlignment.CENTER -> {
                    px = width / 2F
                    py = height / 2F
                }
                MatrixAlignment.LEFT_CENTER -> {
                    py = height / 2F
                }
                MatrixAlignment.CENTER_TOP -> {
                    px = width / 2F
                    py = 0F
                }
                else -> {}
            }
            matrix.setScale(scaleWidth, scaleHeight, px, py)
            matrix.postTranslate(translateX.toFloat(), translateY.toFloat())

            return matrix
        }

        override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
            super.onLayout(changed, left, top, right, bottom)
            // Runs after every layout, so new targets take effect once requestLayout completes.
            applyTransform(
                measuredWidth,
                measuredHeight
            )
        }

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            if (aspectRatio <= 0) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec)
                return
            }

            var width = MeasureSpec.getSize(widthMeasureSpec)
            var height = MeasureSpec.getSize(heightMeasureSpec)
            // The spec modes are ignored and the short side is grown to fit the ratio. For
            // example, 1080x400 at 16:9 (about 1.78) gives 1080 > 711, so the height becomes 607
            // and the view measures 1080x607.
            if (width > height * aspectRatio) {
                height = (width / aspectRatio).toInt()
            } else {
                width = (height * aspectRatio).toInt()
            }
            setMeasuredDimension(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
            )
        }

    }

    enum class MatrixAlignment {
        LEFT_CENTER,
        CENTER,
        CENTER_TOP
    }

    init {
        textureView =
            ResizableTextureView(context).also { it.aspectRatio = ratio }
    }
}
