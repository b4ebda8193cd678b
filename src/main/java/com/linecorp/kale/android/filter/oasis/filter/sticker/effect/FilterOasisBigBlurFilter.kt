/*
 * Blurs a scaled input texture heavily by running a Gaussian blur four times at one twentieth of
 * the output size, switching back and forth between two render targets. onInit creates both
 * targets, and onOutputSizeChanged then sizes them and the blur filter, so onInit must run before
 * any size change. The first onDraw draws the blurred result onto whatever framebuffer was bound
 * on entry, through a plain bypass filter. The second onDraw only returns the blurred texture id
 * to its caller. Both return early when the filter is not ready or the engine reports a reduction
 * section.
 */
package com.linecorp.kale.android.filter.oasis.filter.sticker.effect

import android.opengl.GLES20
import com.linecorp.b612.android.filter.gpuimage.GPUImageFilter
import com.linecorp.kuru.KuruEngineParam
import java.nio.FloatBuffer
import unnamed.GaussianBlurFilter
import com.linecorp.kuru.impl.GroupFrameBuffer as RenderTargetBuffer

/**
 * A filter that applies a big blur.
 */

class FilterOasisBigBlurFilter(private val filterOasisParam: KuruEngineParam) :
    FilterOasisEffectFilter() {
    /**
     * Texture id written by the even passes into blurFrameBuffer and read by the odd pass that
     * follows.
     */
    private var blurTexID: Int = 0
    /**
     * Texture id written by the odd passes into blurFrameBufferPass2 and read by the next even
     * pass.
     */
    private var blurTexIDPass2: Int = 0

    private var blurFrameBuffer: RenderTargetBuffer? = null
    private var blurFrameBufferPass2: RenderTargetBuffer? = null

    /**
     * Divisor applied to the output width and height to get the size of the blur targets.
     */
    private val gaussianScaleFactor = 20.0f

    private val gaussianBlurFilter = GaussianBlurFilter()

    private val bypass = GPUImageFilter()

    /**
     * Registers both child filters in the inherited filters list.
     */
    init {
        filters.add(gaussianBlurFilter)
        filters.add(bypass)
    }

    override fun onDraw(textureId: Int, cubeBuffer: FloatBuffer, textureBuffer: FloatBuffer): Int {
        runPendingOnDrawTasks()

        // A return of -1 tells the caller nothing was drawn. The blur is built from the engine's
        // scale input texture, so that texture must exist as well as textureId.
        if (!isInitialized || !groupFrameBuffer.isReady || textureId == GLES20.GL_NONE || filterOasisParam.getScaleInputTextureID() == GLES20.GL_NONE) {
            return -1
        }

        if (filterOasisParam.kuruEngineEventListener.isReductionSectionType()) {
            // Marks the preview as not drawn before bailing out with -1.
            filterOasisParam.previewDrawInfo.isDrawn = false
            return -1
        }

        IntArray(1).let {
            // Saves the framebuffer bound by the caller, because the blur passes bind their own
            // targets; it is bound again once the blur is done.
            GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, it, 0)

            val blurTextureId = makeBlurTexture(
                filterOasisParam.getScaleInputTextureID(),
                cubeBuffer,
                textureBuffer
            )

            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, it[0])
            // Resets the viewport to the full output size so the bypass filter covers the caller's
            // framebuffer, not the reduced blur size.
            GLES20.glViewport(0, 0, outputWidth, outputHeight)

            bypass.onDraw(blurTextureId, cubeBuffer, textureBuffer)
        }

        // Returns GL_NONE after drawing, as opposed to -1 for the early exits.
        return GLES20.GL_NONE
    }

    /**
     * Blurs [scaleInputTextureId] and returns the blurred texture.
     * During a reduction section [textureId] is returned unchanged unless [forceDraw] is set.
     */
    fun onDraw(
            textureId: Int,
            scaleInputTextureId: Int, cubeBuffer: FloatBuffer, textureBuffer: FloatBuffer,
            forceDraw: Boolean): Int {
        runPendingOnDrawTasks()

        // Returns -1 when the filter is not set up or either texture id is GL_NONE.
        if (!isInitialized || !groupFrameBuffer.isReady || scaleInputTextureId == GLES20.GL_NONE || textureId == GLES20.GL_NONE) {
            return -1
        }

        if (!forceDraw && filterOasisParam.kuruEngineEventListener.isReductionSectionType()) {
            filterOasisParam.previewDrawInfo.isDrawn = false
            return textureId
        }

        return makeBlurTexture(scaleInputTextureId, cubeBuffer, textureBuffer)
    }

    private fun makeBlurTexture(
        inputTextureId: Int,
        cubeBuffer: FloatBuffer,
        textureBuffer: FloatBuffer
    ): Int {
        // Passes alternate targets by i % 2: i=0 blurs the input into blurFrameBuffer, i=1 blurs
        // that into blurFrameBufferPass2, i=2 blurs it back into blurFrameBuffer, i=3 into
        // blurFrameBufferPass2. No pass reads the texture it writes, and with pass ending at 1 the
        // result is blurTexIDPass2.
        var pass = 0
        for (i in 0 until 4) {
            pass = i % 2
            if (pass == 0) {
                gaussianBlurFilter.groupFrameBuffer = blurFrameBuffer
                blurTexID = when (i) {
                    0 -> {
                        gaussianBlurFilter.onDraw(inputTextureId, cubeBuffer, textureBuffer)
                    }
                    else -> {
                        gaussianBlurFilter.onDraw(blurTexIDPass2, cubeBuffer, textureBuffer)
                    }
                }
            } else {
                gaussianBlurFilter.groupFrameBuffer = blurFrameBufferPass2
                blurTexIDPass2 = gaussianBlurFilter.onDraw(blurTexID, cubeBuffer, textureBuffer)
            }
        }

        // The texture written by the last pass
        return if (pass == 0) blurTexID else blurTexIDPass2
    }

    /**
     * Hands both blur targets to the engine only when the wrapper exists and reports itself alive;
     * otherwise nothing is registered.
     */
    private fun setupGroupFrameBuffer() {
        val kuruEngine = filterOasisParam.kuruEngineWrapper
        if(kuruEngine != null && kuruEngine.isAlive) {
            RenderTargetBuffer.setEngine(
                filterOasisParam.kuruEngineWrapper,
                blurFrameBuffer,
                blurFrameBufferPass2
            )
        }
    }

    override fun onInit() {
        super.onInit()

        // Both targets are created here rather than at construction, and onOutputSizeChanged
        // relies on them being non-null.
        blurFrameBuffer = RenderTargetBuffer(filterOasisParam.kuruEngineWrapper)
        blurFrameBufferPass2 = RenderTargetBuffer(filterOasisParam.kuruEngineWrapper)
    }

    override fun onOutputSizeChanged(width: Int, height: Int) {
        super.onOutputSizeChanged(width, height)

        // Blur at the output size divided by gaussianScaleFactor
        val bigBlurTextureWidth = Math.round(width / gaussianScaleFactor)
        val bigBlurTextureHeight = Math.round(height / gaussianScaleFactor)

        // For a 1080x1920 output, round(1080/20)=54 and round(1920/20)=96, so both targets and the
        // blur filter work at 54x96. The !! throws NullPointerException if onInit has not created
        // the targets yet.
        blurFrameBuffer!!.onOutputSizeChanged(bigBlurTextureWidth, bigBlurTextureHeight)
        blurFrameBufferPass2!!.onOutputSizeChanged(bigBlurTextureWidth, bigBlurTextureHeight)

        gaussianBlurFilter.onOutputSizeChanged(bigBlurTextureWidth, bigBlurTextureHeight)

        setupGroupFrameBuffer()
    }
}
