/*
 * Draws a 2D texture onto a quad that fills the viewport, using OpenGL ES 2.0. Callers run
 * initProgram with a current GL context to build the program and look up locations, then setSize
 * with the surface size, then drawFrame per frame. Vertex positions stay fixed at the full
 * clip-space square. drawFrame rewrites the texture-coordinate buffer from its percent arguments,
 * so those choose which region of the texture is sampled, not where it is placed. GL errors are
 * only logged, never thrown.
 */
package unnamed

import android.opengl.GLES20
import android.util.Log
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

class TextureRender {

    companion object {
        private const val TAG = "TextureRender"

        private const val VERTEX_SHADER =
            "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "uniform mat4 transMatrix;\n" +
            "uniform mat4 scaleMatrix;\n" +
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

    /**
     * Triangle-strip order: bottom-left, bottom-right, top-left, top-right, spanning clip space
     * from -1 to 1.
     */
    private val VERTEX_COORDS = floatArrayOf(
        -1.0f, -1.0f,
        1.0f, -1.0f,
        -1.0f,  1.0f,
        1.0f,  1.0f
    )
    /**
     * Covers the whole texture until drawFrame overwrites the buffer with its own rectangle.
     */
    private val TEXTURE_COORDS = floatArrayOf(
        0.0f, 0.0f,
        1.0f, 0.0f,
        0.0f, 1.0f,
        1.0f, 1.0f
    )

    /**
     * 4 bytes per float in native byte order, in direct buffers that GL can read as client-side
     * arrays.
     */
    private val vertexBuffer: FloatBuffer = ByteBuffer.allocateDirect(VERTEX_COORDS.size * 4)
        .order(ByteOrder.nativeOrder())
        .asFloatBuffer()
    private val textureBuffer: FloatBuffer = ByteBuffer.allocateDirect(TEXTURE_COORDS.size * 4)
        .order(ByteOrder.nativeOrder())
        .asFloatBuffer()

    /**
     * put leaves the position at the end, so it is reset to 0 for GL to read from the start.
     */
    init {
        vertexBuffer.put(VERTEX_COORDS).position(0)
        textureBuffer.put(TEXTURE_COORDS).position(0)
    }

    /**
     * Stays 0 and -1 until initProgram runs.
     */
    private var program = 0
    private var positionLocation = -1
    private var inputTextureLocation = -1
    private var textureCoordLocation = -1

    /**
     * Stays 0 until setSize, and a zero-sized viewport draws nothing.
     */
    private var width = 0
    private var height = 0


    /**
     * glGetError returns one pending flag per call, so the loop drains all of them.
     */
    private fun checkGlError(op: String) {
        var error = GLES20.glGetError()
        while (error != GLES20.GL_NO_ERROR) {
            Log.w(TAG, "$op: glError $error")
            error = GLES20.glGetError()
        }
    }

    /**
     * Returns the corners as (x, y) pairs in the same strip order as VERTEX_COORDS. For example,
     * (0.25, 0.25, 0.5, 0.5) gives 0.25,0.25 0.75,0.25 0.25,0.75 0.75,0.75.
     */
    private fun buildRect(x:Float, y:Float, width:Float, height:Float):FloatArray {
        val rectX = x + width
        val rectY = y + height
        return floatArrayOf(x,y,rectX,y,x,rectY,rectX,rectY)
    }

    /**
     * Centres the region, then offsets it: X is added and Y is subtracted. For example, width 0.5,
     * height 0.5 and offsets 0.1 give x = 0.25 + 0.1 = 0.35 and y = 0.25 − 0.1 = 0.15, so the
     * region samples x 0.35–0.85 and y 0.15–0.65. A width and height of 1 with zero offsets sample
     * the full texture.
     */
    fun drawFrame(textureId: Int, percentX: Float, percentY: Float, percentWidth: Float, percentHeight: Float) {
        val centeredX = (1.0f - percentWidth) / 2.0f + percentX
        val centeredY = (1.0f - percentHeight) / 2.0f - percentY
        val rect = buildRect(centeredX, centeredY, percentWidth, percentHeight)
        // The rectangle's 8 floats exactly fill the buffer's capacity.
        textureBuffer.put(rect).position(0)

        GLES20.glViewport(0,0,width,height)
        checkGlError("onDrawFrame start")


        //bind program
        GLES20.glUseProgram(program)
        checkGlError("glUseProgram")

        // clear screen
        GLES20.glClearColor(0f,0f,0f,0f)
        // Clears to fully transparent black.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)


        //update position
        vertexBuffer.position(0)
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer)
        checkGlError("glVertexAttribPointer mGLAttribPosition")
        GLES20.glEnableVertexAttribArray(positionLocation)
        checkGlError("glEnableVertexAttribArray mGLAttribPosition")


        //update texture
        textureBuffer.position(0)
        GLES20.glVertexAttribPointer(textureCoordLocation, 2, GLES20.GL_FLOAT, false, 0, textureBuffer)
        checkGlError("glVertexAttribPointer mGLAttribTextureCoordinate")
        GLES20.glEnableVertexAttribArray(textureCoordLocation)
        checkGlError("glEnableVertexAttribArray mGLAttribTextureCoordinate")

        // The sampler uniform is set to 0 to match texture unit 0.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)
        GLES20.glUniform1i(inputTextureLocation, 0)
        //draw it
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        checkGlError("glDrawArrays")

        // Attributes are disabled and the texture unbound so they do not stay set for later
        // drawing in the same context.
        GLES20.glDisableVertexAttribArray(positionLocation)
        GLES20.glDisableVertexAttribArray(textureCoordLocation)

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
    }

    fun setSize(width: Int, height: Int) {
        this.width = width
        this.height = height
    }

    fun initProgram() {
        program = GlProgramFactory.createProgram(this, VERTEX_SHADER, FRAGMENT_SHADER)

        // Locations are found by the names in the shader strings, and a name the linked program
        // lacks yields -1.
        positionLocation = GLES20.glGetAttribLocation(program, "position")
        checkGlError("glGetAttribLocation position")

        inputTextureLocation = GLES20.glGetUniformLocation(program, "inputImageTexture")
        checkGlError("glGetUniformLocation inputImageTexture")

        textureCoordLocation = GLES20.glGetAttribLocation(program, "inputTextureCoordinate")
        checkGlError("glGetAttribLocation inputTextureCoordinate")
    }
}
