/*
 * Draws a texture over the whole viewport as a two-triangle strip, using a pass-through OpenGL ES
 * 2.0 shader pair. initProgram must run with a current GL context before drawFrame, because it
 * fills the program and location handles that drawFrame reads. setViewportSize supplies the
 * viewport, which stays 0 by 0 until it is called. Each drawFrame rewrites the texture coordinates
 * to sample a centred sub-rectangle of the texture, then binds attributes, draws and unbinds.
 */
package unnamed

import android.opengl.GLES20
import android.util.Log
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

class TextureRenderer2 {
    /**
     * The four x,y corners are in strip order, so GL_TRIANGLE_STRIP covers clip space from -1 to 1
     * on both axes.
     */
    private val vertexCoords = floatArrayOf(-1.0f, -1.0f,  // 0 bottom left
            1.0f, -1.0f,  // 1 bottom right
            -1.0f,  1.0f,  // 2 top left
            1.0f,  1.0f) // 3 top right


    /**
     * These are the starting coordinates for the full texture; drawFrame overwrites them on every
     * call.
     */
    private val textureCoords = floatArrayOf(0.0f, 0.0f,  // 0 bottom left
            1.0f, 0.0f,  // 1 bottom right
            0.0f, 1.0f,  // 2 top left
            1.0f, 1.0f) // 3 top right



    private val vertexBuffer: FloatBuffer
    private val textureBuffer: FloatBuffer


    /**
     * The handles hold 0 or -1 until initProgram stores real values.
     */
    private var programHandle = 0
    private var positionHandle = -1
    private var inputTextureUniform = -1
    private var texCoordHandle = -1




    private var viewWidth = 0
    private var viewHeight = 0


    init {
        // glVertexAttribPointer needs direct buffers in native order. At 4 bytes per float, each
        // 8-float buffer takes 32 bytes.
        vertexBuffer = ByteBuffer.allocateDirect(vertexCoords.size * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer()

        textureBuffer = ByteBuffer.allocateDirect(textureCoords.size * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer()


        // put advances the position, so position(0) rewinds it and GL starts reading at the first
        // float.
        vertexBuffer.put(vertexCoords).position(0)
        textureBuffer.put(textureCoords).position(0)

    }

    private fun checkGlError(op: String) {
        var error: Int
        // The loop drains every queued error, because GL can hold several; 0 means no error.
        while (GLES20.glGetError().also { error = it } != 0) {
            Log.w(TAG, "$op: glError $error")
        }
    }

    companion object {
        private const val TAG = "TextureRender"
        private const val vertexShaderSource = """attribute vec4 position;
attribute vec4 inputTextureCoordinate;
uniform mat4 transMatrix;
uniform mat4 scaleMatrix;
 
varying vec2 textureCoordinate;
 
void main()
{
    gl_Position = position;
    textureCoordinate = inputTextureCoordinate.xy;
}"""
        private const val fragmentShaderSource = """varying highp vec2 textureCoordinate;
 
uniform sampler2D inputImageTexture;
 
void main()
{
     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);
}"""
    }

    /**
     * Returns the corners in the same strip order as vertexCoords. For example, (0.25, 0.25, 0.5,
     * 0.5) spans 0.25 to 0.75 on both axes.
     */
    private fun buildRectCoords(x: Float, y: Float, width: Float, height: Float): FloatArray {
        return floatArrayOf(x, y,
                x + width, y,
                x, y + height,
                x + width, y + height)
    }

    fun drawFrame(textureId: Int, width: Float, height: Float) {
        // Centre the sampled texture region of the given size.
        val coords = buildRectCoords((1 - width) / 2, (1 - height) / 2, width, height)

        // This overwrites the buffer that the attribute pointer reads, so the new region applies
        // to this draw. A width of 1 samples the full texture, and a width above 1 reaches outside
        // 0 to 1.
        textureBuffer.put(coords).position(0)

        // The viewport uses the size from setViewportSize. If none was set it is 0 by 0 and
        // nothing is visible.
        GLES20.glViewport(0, 0, viewWidth, viewHeight)
        checkGlError("onDrawFrame start")

        GLES20.glUseProgram(programHandle)
        checkGlError("glUseProgram")

        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)

        //coordinates
        vertexBuffer.position(0)
        // Two floats per vertex with a stride of 0 means tightly packed x,y pairs.
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer)
        checkGlError("glVertexAttribPointer mGLAttribPosition")
        GLES20.glEnableVertexAttribArray(positionHandle)
        checkGlError("glEnableVertexAttribArray mGLAttribPosition")

        textureBuffer.position(0)
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, textureBuffer)
        checkGlError("glVertexAttribPointer mGLAttribTextureCoordinate")
        GLES20.glEnableVertexAttribArray(texCoordHandle)
        checkGlError("glEnableVertexAttribArray mGLAttribTextureCoordinate")

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)
        // The sampler uniform takes unit index 0, which matches the GL_TEXTURE0 activated above.
        GLES20.glUniform1i(inputTextureUniform, 0)
        // Four strip vertices form the triangles 0-1-2 and 2-1-3.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        checkGlError("glDrawArrays")

        // The attributes are disabled and the texture unbound after the draw, so later GL code on
        // this context does not inherit them.
        GLES20.glDisableVertexAttribArray(positionHandle)
        GLES20.glDisableVertexAttribArray(texCoordHandle)

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
    }

    fun setViewportSize(width: Int, height: Int) {
        viewWidth = width
        viewHeight = height
    }

    /**
     * createProgram receives this renderer and both shader sources. The returned handle is used
     * for every location lookup below.
     */
    fun initProgram(){
        programHandle = GlProgramFactory.createProgram(this, vertexShaderSource, fragmentShaderSource)

        // These lookups return -1 for a name that the linked program does not contain.
        positionHandle = GLES20.glGetAttribLocation(programHandle, "position")
        checkGlError("glGetAttribLocation position")

        inputTextureUniform = GLES20.glGetUniformLocation(programHandle, "inputImageTexture")
        checkGlError("glGetUniformLocation inputImageTexture")

        texCoordHandle = GLES20.glGetAttribLocation(programHandle, "inputTextureCoordinate")
        checkGlError("glGetAttribLocation inputTextureCoordinate")
    }

}
