/*
 * Blends two textures on the GPU and writes the result into a frame buffer this filter owns. The
 * texture given to applyTo as the mask is drawn through the base filter's program, whose fragment
 * shader mixes it with a second, source texture by a strength factor. setRect and setStrength
 * store state that the next applyTo uses. onInit must have run so both uniform locations are
 * known, and onDrawArraysPre pushes the source texture and strength just before the draw.
 * onDestroy frees the frame buffer before the base program.
 */
package unnamed

import android.graphics.Rect
import android.opengl.GLES20
import com.linecorp.b612.android.filter.gpuimage.GPUImageFilter
import java.nio.FloatBuffer

/**
 * The GAN skin pass: blends the GAN result (the mask texture) over the source frame by strength,
 * drawn into its own frame buffer inside rect.
 */
class GanSkinFilter : GPUImageFilter(NO_FILTER_VERTEX_SHADER, BLEND_FRAGMENT_SHADER) {
    private val rect = Rect()
    private var strength = 0f
    private var sourceTexture = 0
    private var sourceUniform = -1
    private var strengthUniform = -1
    private val output = GroupFrameBuffer()

    override fun onInit() {
        super.onInit()
        sourceUniform = GLES20.glGetUniformLocation(mGLProgId, "sourceImageTexture")
        strengthUniform = GLES20.glGetUniformLocation(mGLProgId, "strength")
    }

    override fun onDestroy() {
        output.release()
        super.onDestroy()
    }

    fun setRect(rect: Rect) {
        this.rect.set(rect)
    }

    fun setStrength(strength: Float) {
        this.strength = strength
    }

    /**
     * Draws mask blended over source at frameSize and returns the texture holding the result.
     */
    fun applyTo(
        maskTexture: Int,
        sourceTexture: Int,
        vertexBuffer: FloatBuffer,
        textureBuffer: FloatBuffer,
        frameSize: FrameSize?
    ): Int {
        // Without a frameSize the buffer is sized to rect alone. With one, e.g. 1080x1920, the
        // buffer covers the whole frame and the viewport below confines drawing to rect inside it.
        val width = frameSize?.width ?: rect.width()
        val height = frameSize?.height ?: rect.height()
        output.resize(width, height)
        output.bind()
        GLES20.glViewport(rect.left, rect.top, rect.width(), rect.height())
        this.sourceTexture = sourceTexture
        onDraw(maskTexture, vertexBuffer, textureBuffer)
        return output.unbindAndGetTextureId()
    }

    override fun onDrawArraysPre() {
        // The source goes on texture unit 1 so it does not replace the mask bound on unit 0.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, sourceTexture)
        GLES20.glUniform1i(sourceUniform, 1)
        GLES20.glUniform1f(strengthUniform, strength)
        // Restoring unit 0 keeps any later texture binding from landing on the source's unit.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
    }

    companion object {
        /**
         * mix gives source*(1-strength)+mask*strength. Strength 0 shows the source unchanged, 1
         * shows only the mask, and 0.25 keeps three quarters of the source.
         */
        private const val BLEND_FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D sourceImageTexture;\n" +
            "uniform lowp float strength;\n" +
            "void main()\n" +
            "{\n" +
            "    lowp vec4 mask = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    lowp vec4 source = texture2D(sourceImageTexture, textureCoordinate);\n" +
            "    gl_FragColor = mix(source, mask, strength);\n" +
            "}"
    }
}
