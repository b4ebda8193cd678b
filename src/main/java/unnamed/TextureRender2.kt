/*
 * Draws a zoomed and panned window of a texture across a fixed full-screen quad, using a
 * pass-through shader pair. setupProgram must run on the GL thread before draw, and setViewSize
 * supplies the view dimensions that draw uses for the crop and the viewport. On each draw,
 * computeTexCoords turns the focus point and scale into a texture-coordinate origin, and buildQuad
 * writes the four corners into textureBuffer. The visible region is also recorded in cropRect for
 * callers. quadCoords and mappedCoords are reused, so any array returned from them is overwritten
 * by the next draw.
 */
package unnamed

import android.graphics.RectF
import android.opengl.GLES20
import android.util.Log
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt
import unnamed.GlProgramFactory.createProgram

class TextureRender2 {
    private val vertexCoords: FloatArray
    private val textureCoords: FloatArray
    private val vertexBuffer: FloatBuffer
    private val textureBuffer: FloatBuffer


    /**
     * Stays 0 until setupProgram succeeds; the locations stay -1 until they are looked up.
     */
    private var program = 0
    private var positionAttrib = -1
    private var textureUniform = -1
    private var texCoordAttrib = -1

    private var viewWidth = 0
    private var viewHeight = 0

    /**
     * Holds the visible part of the texture as left, top, right and bottom in 0..1, with top-down
     * v. It is rewritten on each draw.
     */
    val cropRect = RectF()
    private val quadCoords = FloatArray(8)
    private val mappedCoords = FloatArray(2)


    private fun checkGlError(op: String) {
        var error: Int
        // Drains every pending GL error and logs each one; in debug builds the first error throws.
        while ((GLES20.glGetError().also { error = it.toInt() }) != GLES20.GL_NO_ERROR) {
            Log.w(TAG, "$op: glError $error")
            if(DebugSettings.isDebug()){
                throw RuntimeException("$op: glError $error")
            }
        }
    }


    // Maps the focus point to the origin of the visible region in texture coordinates, clamped to the image.
    private fun computeTexCoords(
        r: RectF,
        cropWidth: Float,
        cropHeight: Float,
        focusX: Float,
        focusY: Float,
        scale: Float
    ): FloatArray {
        // viewWidth / 2 and viewHeight / 2 are integer divisions. Example: a 1000x1000 view, an
        // image rect at (0,0) of size 2000x2000, scale 1 and focus (1000,1000) give crop
        // 1000x1000, x = 1000 - 500 + 0 = 500 and y = 1000 + 500 - 0 = 1500.
        val x: Float =
            (focusX - r.left) - viewWidth / 2 + max(((viewHeight - cropHeight / scale) / 2), 0F)
        val y: Float =
            (focusY - r.top) + viewHeight / 2 - max(((viewWidth - cropWidth / scale) / 2), 0F)

        val bWidth = cropWidth / scale
        val bHeight = cropHeight / scale

        // x0 is the window's left edge and is kept within the image width minus the window width,
        // plus any slack. y0 is the window's lower edge in top-down pixels, kept between bHeight
        // and the image height. In the example, x0 = 500 and y0 = 1500.
        val x0: Float = min(
            max(0f, x),
            r.width() - bWidth + max(((viewHeight - cropHeight)), 0F)
        )
        val y0: Float = min(
            max(
                bHeight - max((viewWidth - cropWidth), 0F),
                y
            ), r.height()
        )
        // Normalises by the image size and flips y so that v counts from the bottom; the example
        // gives (0.25, 0.25).
        mappedCoords[0] = x0 / r.width()
        mappedCoords[1] = 1 - y0 / r.height()
        return mappedCoords
    }


    /**
     * The corners follow vertexCoords order (bottom-left, bottom-right, top-left, top-right), so
     * (u0, v0) lands at the screen's bottom-left.
     */
    private fun buildQuad(u0: Float, v0: Float, du: Float, dv: Float): FloatArray {
        quadCoords[0] = u0
        quadCoords[1] = v0
        quadCoords[2] = u0 + du
        quadCoords[3] = v0
        quadCoords[4] = u0
        quadCoords[5] = v0 + dv
        quadCoords[6] = u0 + du
        quadCoords[7] = v0 + dv
        return quadCoords
    }


    fun draw(
        textureId: Int,
        imageRect: RectF,
        centerX: Float,
        centerY: Float,
        scale: Float
    ) {
        val texWidth = imageRect.width()
        val texHeight = imageRect.height()
        // The square root of scale shrinks both spans, so scale 4 shows half the width and half
        // the height.
        val sqrtScale = sqrt(scale)

        // The crop matches the view but is never larger than the image.
        val cropWidth = min(viewWidth.toFloat(), texWidth)
        val cropHeight = min(viewHeight.toFloat(), texHeight)


        val origin = computeTexCoords(
            imageRect,
            cropWidth,
            cropHeight,
            centerX,
            centerY,
            sqrtScale
        )
        val originX = origin[0]
        val originY = origin[1]


        // In the example, 1000 / 2000 / 1 = 0.5, so the quad samples u and v from 0.25 to 0.75.
        val deltaU = (cropWidth / texWidth) / sqrtScale
        val deltaV = (cropHeight / texHeight) / sqrtScale
        val visibleFraction = buildQuad(originX, originY, deltaU, deltaV)
        // Overwrites the full-texture coordinates set in init; rewinding lets
        // glVertexAttribPointer read from the start.
        textureBuffer.put(visibleFraction).position(0)

        // Subtracts the same cross-axis slack used in computeTexCoords, so cropRect can be smaller
        // than the sampled quad.
        val usedWidth = cropWidth - max(((viewHeight - cropHeight)), 0F)
        val usedHeight = cropHeight - max(((viewWidth - cropWidth)), 0F)
        val cropDeltaU = (usedWidth / texWidth) / sqrtScale
        val cropDeltaV = (usedHeight / texHeight) / sqrtScale


        // Converts back to top-down: top is 1 - v of the upper edge, clamped at 0. In the example
        // this gives (0.25, 0.25, 0.75, 0.75).
        cropRect.set(
            originX,
            max((1 - originY) - cropDeltaV, 0f),
            min((originX + cropDeltaU), 1f),
            1 - originY
        )

        // Stretches each viewport axis by the other axis's view-to-crop ratio. With a 1000x1000
        // view and an image 500 tall, cropHeight is 500, so the width becomes 1000 * (1000 / 500)
        // = 2000 and the height stays 1000.
        GLES20.glViewport(
            0,
            0,
            MathUtils.roundToInt(viewWidth * (viewHeight / cropHeight)),
            MathUtils.roundToInt(viewHeight * (viewWidth / cropWidth))
        )


        // Reports errors left by earlier GL work under this label before any drawing.
        checkGlError("onDrawFrame start")


        GLES20.glUseProgram(program)
        checkGlError("glUseProgram")


        // Clears to transparent black before the quad is drawn.
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)


        vertexBuffer.position(0)
        GLES20.glVertexAttribPointer(positionAttrib, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer)
        checkGlError("glVertexAttribPointer mGLAttribPosition")
        GLES20.glEnableVertexAttribArray(positionAttrib)
        checkGlError("glEnableVertexAttribArray mGLAttribPosition")

        textureBuffer.position(0)
        GLES20.glVertexAttribPointer(texCoordAttrib, 2, GLES20.GL_FLOAT, false, 0, textureBuffer)
        checkGlError("glVertexAttribPointer mGLAttribTextureCoordinate")
        GLES20.glEnableVertexAttribArray(texCoordAttrib)
        checkGlError("glEnableVertexAttribArray mGLAttribTextureCoordinate")

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)
        GLES20.glUniform1i(textureUniform, 0)


        // Four vertices drawn as a strip form the two triangles of the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        checkGlError("glDrawArrays")


        // Disables the attributes and unbinds the texture so that later GL code does not inherit
        // them.
        GLES20.glDisableVertexAttribArray(positionAttrib)
        GLES20.glDisableVertexAttribArray(texCoordAttrib)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
    }


    fun setViewSize(width: Int, height: Int) {
        viewWidth = width
        viewHeight = height
    }

    /**
     * Needs a current GL context. In release builds a failure leaves program at 0 or a location at
     * -1 without throwing.
     */
    fun setupProgram() {
        program = createProgram(
            this,
            VERTEX_SHADER,
            FRAGMENT_SHADER
        )
        if (program == 0 && DebugSettings.isDebug()) {
            throw RuntimeException("failed creating program")
        }

        positionAttrib = GLES20.glGetAttribLocation(program, "position")
        checkGlError("glGetAttribLocation position")
        if (positionAttrib == -1 && DebugSettings.isDebug()) {
            throw RuntimeException("Could not get attrib location for position")
        }
        textureUniform = GLES20.glGetUniformLocation(program, "inputImageTexture")
        checkGlError("glGetUniformLocation inputImageTexture")
        if (textureUniform == -1 && DebugSettings.isDebug()) {
            throw RuntimeException("Could not get attrib location for inputImageTexture")
        }

        texCoordAttrib = GLES20.glGetAttribLocation(program, "inputTextureCoordinate")
        checkGlError("glGetAttribLocation inputTextureCoordinate")
        if (texCoordAttrib == -1 && DebugSettings.isDebug()) {
            throw RuntimeException("Could not get attrib location for inputTextureCoordinate")
        }

    }


    /**
     * The quad spans all of clip space; textureCoords map the whole texture until the first draw
     * replaces them.
     */
    init {
        vertexCoords = floatArrayOf(
            -1.0f, -1.0f,  // 0 bottom left
            1.0f, -1.0f,  // 1 bottom right
            -1.0f, 1.0f,  // 2 top left
            1.0f, 1.0f
        )
        textureCoords = floatArrayOf(0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f)


        // glVertexAttribPointer reads client arrays from direct, native-order buffers; each float
        // takes 4 bytes.
        vertexBuffer = ByteBuffer.allocateDirect(vertexCoords.size * FLOAT_SIZE_BYTES)
            .order(ByteOrder.nativeOrder())
            .asFloatBuffer()
        textureBuffer = ByteBuffer.allocateDirect(textureCoords.size * FLOAT_SIZE_BYTES)
            .order(ByteOrder.nativeOrder())
            .asFloatBuffer()
        vertexBuffer.put(vertexCoords).position(0)
        textureBuffer.put(textureCoords).position(0)
    }

    companion object {
        private const val TAG = "TextureRender"

        private const val FLOAT_SIZE_BYTES = 4

        /**
         * Passes positions straight through and forwards the xy texture coordinates, which the
         * fragment shader uses to sample inputImageTexture.
         */
        private const val VERTEX_SHADER =
            "attribute vec4 position;\n" +
                    "attribute vec4 inputTextureCoordinate;\n" +
                    " \n" +
                    "varying vec2 textureCoordinate;\n" +
                    " \n" +
                    "void main()\n" +
                    "{\n" +
                    "    gl_Position = position;\n" +
                    "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                    "}"
        private const val FRAGMENT_SHADER =
            "varying highp vec2 textureCoordinate;\n" +
                    " \n" +
                    "uniform sampler2D inputImageTexture;\n" +
                    " \n" +
                    "void main()\n" +
                    "{\n" +
                    "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                    "}"
    }
}
