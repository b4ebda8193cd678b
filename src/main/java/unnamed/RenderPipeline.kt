/*
 * Owns the set of GPU filters for one rendering session. initialize creates and inits them, each
 * draw method runs one filter on a texture with the given vertex and texture-coordinate buffers,
 * updateOutputSize forwards the output size, and release destroys them. Every filter property is
 * nullable, so a draw call before initialize, or on a filter that was not created, does nothing or
 * returns a fallback id instead of failing. Draw methods that return an Int give the texture id
 * from the filter's onDraw, for use as input to a later pass.
 */
package unnamed

import com.linecorp.b612.android.filter.oasis.filter.FilterOasisScreenDisplayFilter as ScreenDisplay
import android.graphics.Rect
import android.util.Log
import com.linecorp.kale.android.filter.oasis.filter.ScaleDownAndCompressChannelFilter
import com.linecorp.kale.android.filter.oasis.filter.sticker.CameraByteBufferToRgbTextureFilter
import com.linecorp.kale.android.filter.oasis.filter.sticker.effect.FilterOasisBigBlurFilter
import com.linecorp.kale.android.filter.oasis.filter.utils.Vector3
import com.linecorp.kuru.impl.GroupFrameBuffer as RenderTargetBuffer
import com.linecorp.sodacam.android.kuru.KuruRenderer
import java.nio.FloatBuffer

class RenderPipeline {
    private var primaryGroup: TextureTransformGroup? = null
    var overlayFilter: ScreenDisplay? = null
        private set
    private var backgroundFilter: BackgroundFilter? = null
    private var groupFilter: SecondaryGroupFilter? = null
    var bigBlurFilter: FilterOasisBigBlurFilter? = null
        private set
    var intensityFilter: DownscaleFilter? = null
        private set
    private var framingFilter: CropRoundCornerFilter? = null
    var rectFilter: FrameDrawer? = null
        private set
    var frameBuffer: FrameBufferGroup? = null
        private set
    private var secondaryGroup: SecondaryGroupFilter? = null
    var scaleDownFilter: ScaleDownAndCompressChannelFilter? = null
        private set
    var cameraFilter: CameraByteBufferToRgbTextureFilter? = null
        private set
    var outputFrameBuffer: FrameBufferGroup? = null
        private set

    fun initialize(
        groupFrameBuffer: FrameBufferGroup,
        kuruRenderer: KuruRenderer,
    ) {
        // primaryGroup and groupFilter are both handed the same groupFrameBuffer passed in by the
        // caller.
        primaryGroup =
            TextureTransformGroup().apply {
                setGroupFrameBuffer(groupFrameBuffer)
                init()
            }

        overlayFilter =
            ScreenDisplay().apply {
                init()
            }

        backgroundFilter =
            BackgroundFilter().apply {
                init()
            }

        groupFilter =
            SecondaryGroupFilter().apply {
                init()
                setGroupFrameBuffer(groupFrameBuffer)
            }

        // Only one of the two input filters is built here: scaleDownFilter when the GPU check
        // passes, otherwise cameraFilter reading from the detection controller's view model. With
        // the other one unset, drawScaleDown then returns its input id, or drawCamera returns -1.
        if (DeviceSettingManager.isGpuSupported()) {
            scaleDownFilter =
                ScaleDownAndCompressChannelFilter(false).apply {
                    init()
                }
        } else {
            cameraFilter =
                CameraByteBufferToRgbTextureFilter(kuruRenderer.detectionCtrl.viewModel).apply {
                    init()
                }
        }

        frameBuffer = FrameBufferGroup(2)
        rectFilter =
            FrameDrawer().apply {
                init()
            }
        val sodaKuruEngineParam = kuruRenderer.sodaKuruEngineParam
        bigBlurFilter =
            FilterOasisBigBlurFilter(sodaKuruEngineParam).apply {
                init()
            }
        intensityFilter =
            DownscaleFilter(1.0f).apply {
                init()
            }
        framingFilter =
            CropRoundCornerFilter().apply {
                init()
            }

        outputFrameBuffer = FrameBufferGroup(1)
    }

    /**
     * Falls back to returning the input textureId when groupFilter has not been created.
     */
    fun drawGroup(
        textureId: Int,
        mGLCubeBuffer: FloatBuffer,
        mGLKuruTextureBuffer: FloatBuffer,
    ): Int =
        groupFilter?.onDraw(textureId, mGLCubeBuffer, mGLKuruTextureBuffer) ?: textureId

    fun drawBackground(
        imageModeViewportRect: Rect,
        textureId: Int,
        mGLCubeBuffer: FloatBuffer,
        mGLKuruTextureBuffer: FloatBuffer,
        aspectRatioWidth: Float,
        aspectRatioHeight: Float,
        cornerRadius: Float,
        backgroundColor: Vector3,
    ) {
        // The crop filter's viewport, aspect ratio, corner radius and color are reset on every
        // call, so no setting from an earlier call carries over into this draw.
        framingFilter?.setViewport(imageModeViewportRect)
        framingFilter?.setAspectRatio(aspectRatioWidth, aspectRatioHeight)
        framingFilter?.setCornerRadius(cornerRadius)
        framingFilter?.setBackgroundColorProvider(OverlayBackgroundColor(backgroundColor))
        framingFilter?.onDraw(textureId, mGLCubeBuffer, mGLKuruTextureBuffer)
    }

    /**
     * Draws from texture id 0 and returns -1 when cameraFilter is absent, which is the case after
     * initialize on the GPU-supported branch.
     */
    fun drawCamera(
        mGLCubeBuffer: FloatBuffer,
        mGLKuruTextureBuffer: FloatBuffer,
    ): Int = cameraFilter?.onDraw(0, mGLCubeBuffer, mGLKuruTextureBuffer) ?: -1

    fun drawOverlay(
        imageModeViewportRect: Rect,
        textureId: Int,
        mGLCubeBuffer: FloatBuffer,
        mGLKuruTextureBuffer: FloatBuffer,
    ) {
        overlayFilter?.setViewportRect(imageModeViewportRect)
        overlayFilter?.onDraw(textureId, mGLCubeBuffer, mGLKuruTextureBuffer)
    }

    /**
     * With flag true the filter draws twice on the same input, and only the second result is
     * returned; without scaleDownFilter both steps are skipped and textureId comes back unchanged.
     */
    fun drawScaleDown(
        textureId: Int,
        mGLCubeBuffer: FloatBuffer,
        mGLKuruTextureBuffer: FloatBuffer,
        flag: Boolean,
    ): Int {
        // When requested, an extra pass is drawn before the one whose result is returned
        if (flag) {
            scaleDownFilter?.onDraw(textureId, mGLCubeBuffer, mGLKuruTextureBuffer)
        }
        return scaleDownFilter?.onDraw(textureId, mGLCubeBuffer, mGLKuruTextureBuffer) ?: textureId
    }

    /**
     * A null transform leaves whatever transform primaryGroup already holds, so the last one set
     * keeps applying to later draws.
     */
    fun drawPrimary(
        transform: FloatArray?,
        textureId: Int,
        mGLCubeBuffer: FloatBuffer,
        mGLKuruTextureBuffer: FloatBuffer,
    ): Int {
        if (transform != null) {
            primaryGroup?.setTransform(transform)
        }
        return primaryGroup?.onDraw(textureId, mGLCubeBuffer, mGLKuruTextureBuffer) ?: textureId
    }

    fun drawBackgroundColor(
        imageModeViewportRect: Rect,
        textureId: Int,
        mGLCubeBuffer: FloatBuffer,
        mGLKuruTextureBuffer: FloatBuffer,
        value: Float,
        backgroundColor: Vector3,
    ) {
        // Viewport, level and color source are all set before onDraw, so each call fully
        // determines the background pass.
        backgroundFilter?.setViewport(imageModeViewportRect)
        backgroundFilter?.setLevel(value)
        backgroundFilter?.setBackgroundColorProvider(
            FilterBackgroundColor(backgroundColor),
        )
        backgroundFilter?.onDraw(textureId, mGLCubeBuffer, mGLKuruTextureBuffer)
    }

    fun drawRect(
        rect: Rect,
        textureId: Int,
        mGLCubeBuffer: FloatBuffer,
        mGLTextureFlipBuffer: FloatBuffer,
        flip: Boolean = false,
    ) {
        // The rect and flip state stay on rectFilter after the draw until the next call changes
        // them.
        rectFilter?.setRect(rect, 0)
        rectFilter?.setFlip(flip)
        rectFilter?.onDraw(textureId, mGLCubeBuffer, mGLTextureFlipBuffer)
    }

    /**
     * Forwards the size to the primary, secondary, scale-down, camera, intensity, framing, group
     * and overlay filters; the blur, background and rect filters are not resized here.
     */
    fun updateOutputSize(
        width: Int,
        height: Int,
    ) {
        primaryGroup?.onOutputSizeChanged(width, height)
        secondaryGroup?.onOutputSizeChanged(width, height)
        scaleDownFilter?.onOutputSizeChanged(width, height)
        cameraFilter?.onOutputSizeChanged(width, height)
        intensityFilter?.onOutputSizeChanged(width, height)
        framingFilter?.onOutputSizeChanged(width, height)
        groupFilter?.onOutputSizeChanged(width, height)
        overlayFilter?.onOutputSizeChanged(width, height)
    }

    /**
     * Releases the output buffer and calls releaseAllUsage on RenderTargetBuffer.getInstance()
     * before destroying the filters. Of all the properties, only frameBuffer is set to null
     * afterwards.
     */
    fun release() {
        outputFrameBuffer?.release()
        Log.e("CameraANRTest", "GroupFrameBuffer releaseAllUsage")
        RenderTargetBuffer.getInstance().releaseAllUsage()
        groupFilter?.destroy()
        primaryGroup?.destroy()
        overlayFilter?.destroy()
        backgroundFilter?.destroy()
        scaleDownFilter?.destroy()
        cameraFilter?.destroy()
        intensityFilter?.destroy()
        framingFilter?.destroy()
        bigBlurFilter?.destroy()
        rectFilter?.destroy()
        frameBuffer?.release()
        frameBuffer = null
        secondaryGroup?.destroy()
    }

    /**
     * Has effect only on the GPU-supported branch, where scaleDownFilter exists.
     */
    fun initScaleDownPixelBuffer(
        width: Int,
        height: Int,
    ) {
        scaleDownFilter?.initPixelBuffer(width, height)
    }

    /**
     * Returns the same fixed Vector3 on every getColor call, used for the crop and round-corner
     * pass.
     */
    private class OverlayBackgroundColor(
        private val backgroundColor: Vector3,
    ) : BackgroundFilter.BackgroundColorSource {
        override fun getColor(): Vector3 = backgroundColor
    }

    /**
     * Same fixed-color source as above, used for the background level pass.
     */
    private class FilterBackgroundColor(
        private val backgroundColor: Vector3,
    ) : BackgroundFilter.BackgroundColorSource {
        override fun getColor(): Vector3 = backgroundColor
    }
}
