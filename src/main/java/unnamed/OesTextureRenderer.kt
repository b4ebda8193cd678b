/*
 * Draws a SurfaceTexture's current frame over the whole viewport through a small external-texture
 * shader. setup compiles the program and looks up its attribute and uniform handles,
 * createTextureId makes the one texture that render later binds, and render reads the
 * SurfaceTexture's transform into stMatrix and draws the quad. All three need the same current GL
 * context, and setup and createTextureId must run before render. render does not call
 * updateTexImage, so the caller latches the frame it wants drawn first.
 */
package unnamed

import android.graphics.SurfaceTexture
import android.opengl.GLES11Ext
import android.opengl.GLES20
import android.opengl.Matrix
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

/**
 * Draws the latest image of a SurfaceTexture (an external OES texture, such as a decoder's output) as a full-viewport
 * quad on the current EGL surface. setup needs a current GL context; createTextureId makes the texture the
 * SurfaceTexture is built on.
 */
class OesTextureRenderer {
    /**
     * A direct, native-order buffer, as glVertexAttribPointer needs; its position is reset to 0 so
     * reads start at the first vertex.
     */
    private val quad: FloatBuffer = ByteBuffer.allocateDirect(QUAD.size * 4).order(ByteOrder.nativeOrder())
        .asFloatBuffer().apply { put(QUAD).position(0) }
    /**
     * Stays the identity, because the quad's coordinates are already in clip space.
     */
    private val mvpMatrix = FloatArray(16)
    /**
     * The texture transform sent as uSTMatrix; render overwrites it each frame with the
     * SurfaceTexture's matrix.
     */
    private val stMatrix = FloatArray(16)

    /**
     * GL object names and shader locations, filled by setup and createTextureId and shared with
     * render.
     */
    private var program = 0
    private var textureId = 0
    private var positionHandle = 0
    private var texCoordHandle = 0
    private var mvpMatrixHandle = 0
    private var stMatrixHandle = 0

    /** Builds the shader program; throws when it does not compile or link. */
    fun setup() {
        program = createProgram(VERTEX_SHADER, FRAGMENT_SHADER)
        if (program == 0) throw RuntimeException("failed creating program")
        positionHandle = GLES20.glGetAttribLocation(program, "aPosition")
        texCoordHandle = GLES20.glGetAttribLocation(program, "aTextureCoord")
        mvpMatrixHandle = GLES20.glGetUniformLocation(program, "uMVPMatrix")
        stMatrixHandle = GLES20.glGetUniformLocation(program, "uSTMatrix")
        Matrix.setIdentityM(stMatrix, 0)
    }

    /** A new external OES texture with linear filtering, which render draws from. */
    fun createTextureId(): Int {
        val textures = IntArray(1)
        GLES20.glGenTextures(1, textures, 0)
        textureId = textures[0]
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId)
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR.toFloat())
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR.toFloat())
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
        return textureId
    }

    /**
     * Draws the SurfaceTexture's latched image with its transform; invert flips it vertically.
     */
    fun render(surfaceTexture: SurfaceTexture, invert: Boolean) {
        surfaceTexture.getTransformMatrix(stMatrix)
        // In column-major order, index 5 is the y scale and index 13 the y offset, so y' = s*y + t
        // becomes -s*y + (1 - t); for the identity matrix this maps v=0 to 1 and v=1 to 0.
        if (invert) {
            stMatrix[5] = -stMatrix[5]
            stMatrix[13] = 1.0f - stMatrix[13]
        }
        GLES20.glClearColor(0f, 0f, 0f, 1f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        GLES20.glUseProgram(program)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId)

        // Both attributes read the same interleaved buffer: positions start at float 0 and texture
        // coordinates at float 3, with each vertex STRIDE bytes apart; the missing w of aPosition
        // defaults to 1.
        quad.position(0)
        GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, STRIDE, quad)
        GLES20.glEnableVertexAttribArray(positionHandle)
        quad.position(3)
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, STRIDE, quad)
        GLES20.glEnableVertexAttribArray(texCoordHandle)

        Matrix.setIdentityM(mvpMatrix, 0)
        GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, mvpMatrix, 0)
        GLES20.glUniformMatrix4fv(stMatrixHandle, 1, false, stMatrix, 0)
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)

        GLES20.glDisableVertexAttribArray(positionHandle)
        GLES20.glDisableVertexAttribArray(texCoordHandle)
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0)
        // Blocks until the GPU has finished the draw, before render returns.
        GLES20.glFinish()
    }

    private fun createProgram(vertexSource: String, fragmentSource: String): Int {
        val vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource)
        val fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource)
        // A zero from either shader stops here, and setup turns that zero into its exception.
        if (vertexShader == 0 || fragmentShader == 0) return 0
        val program = GLES20.glCreateProgram()
        GLES20.glAttachShader(program, vertexShader)
        GLES20.glAttachShader(program, fragmentShader)
        GLES20.glLinkProgram(program)
        val status = IntArray(1)
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0)
        // A failed link deletes the program and returns 0, the same signal as a failed compile.
        if (status[0] != GLES20.GL_TRUE) {
            GLES20.glDeleteProgram(program)
            return 0
        }
        return program
    }

    private fun loadShader(type: Int, source: String): Int {
        val shader = GLES20.glCreateShader(type)
        GLES20.glShaderSource(shader, source)
        GLES20.glCompileShader(shader)
        val status = IntArray(1)
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0)
        // A compile failure deletes the shader and returns 0, which createProgram checks.
        if (status[0] == 0) {
            GLES20.glDeleteShader(shader)
            return 0
        }
        return shader
    }

    companion object {
        /** x, y, z, u, v for the four corners, in triangle-strip order. */
        private val QUAD = floatArrayOf(
            -1f, -1f, 0f, 0f, 0f,
            1f, -1f, 0f, 1f, 0f,
            -1f, 1f, 0f, 0f, 1f,
            1f, 1f, 0f, 1f, 1f,
        )
        /**
         * Five floats of four bytes each, so there are 20 bytes from one vertex to the next.
         */
        private const val STRIDE = 5 * 4

        private const val VERTEX_SHADER = """
uniform mat4 uMVPMatrix;
uniform mat4 uSTMatrix;
attribute vec4 aPosition;
attribute vec4 aTextureCoord;
varying vec2 vTextureCoord;
void main() {
    gl_Position = uMVPMatrix * aPosition;
    vTextureCoord = (uSTMatrix * aTextureCoord).xy;
}
"""

        private const val FRAGMENT_SHADER = """
#extension GL_OES_EGL_image_external : require
precision mediump float;
varying vec2 vTextureCoord;
uniform samplerExternalOES sTexture;
void main() {
    gl_FragColor = texture2D(sTexture, vTextureCoord);
}
"""
    }
}
