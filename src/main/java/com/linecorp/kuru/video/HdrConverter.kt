/*
 * Tone maps an HDR video frame held in an external OES texture to SDR RGB by drawing it through a
 * GLSL program built from two asset files. setShaderProgram must run first, on a thread with a
 * current GL context, because processSdrToneMapping draws with the handle stored in shaderProgram.
 * Each processSdrToneMapping call then binds the target frame buffer, feeds a full-screen quad
 * from client memory, and sets the sampler, colour transfer and YUV-to-RGB uniforms. It draws,
 * then returns the target's texture id, or the input id when no target is given.
 */
package com.linecorp.kuru.video

import android.opengl.GLES11Ext
import android.opengl.GLES20
import android.opengl.Matrix
import com.fendezo.renderkit.RenderKitConfig
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import com.linecorp.kuru.impl.GroupFrameBuffer as RenderTargetBuffer

/**
 * HdrConverter is the helper class to tone map HDR content to SDR.
 */
internal class HdrConverter {

    /**
     * The shader program handle for converting HDR YUV input to SDR RGB output.
     */
    private var shaderProgram = 0

    /**
     * Identity matrix shared by uTransformationMatrix and uRgbMatrix, so the shader applies no
     * extra position or colour transform.
     */
    private val identityMatrix = FloatArray(16).apply {
        Matrix.setIdentityM(this, 0)
    }

    /**
     * setShaderProgram sets up shader program.
     */
    @Throws(IOException::class)
    fun setShaderProgram() {
        // If an asset cannot be read, or compiling or linking fails, the exception propagates and
        // shaderProgram keeps its previous value.
        shaderProgram = createShaderProgramFromFiles()
    }

    @Throws(IOException::class)
    private fun createShaderProgramFromFiles(): Int {
        // Both sources are read before any GL call, so an IOException leaves no GL objects
        // created.
        val vertexShaderCode = readShaderFileFromAssets(HDR_TO_SDR_VERTEX_SHADER_FILE_NAME)
        val fragmentShaderCode = readShaderFileFromAssets(HDR_TO_SDR_FRAGMENT_SHADER_FILE_NAME)
        val vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexShaderCode)
        val fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderCode)
        val program = GLES20.glCreateProgram()
        GLES20.glAttachShader(program, vertexShader)
        GLES20.glAttachShader(program, fragmentShader)
        GLES20.glLinkProgram(program)

        val linkStatus = IntArray(1)
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0)
        // A zero link status means the link failed; the program is deleted before throwing, so an
        // unlinked handle is never returned.
        if (linkStatus[0] == 0) {
            GLES20.glDeleteProgram(program)
            throw RuntimeException("Error linking shader program.")
        }

        return program
    }

    private fun createBuffer(capacity: Int): FloatBuffer {
        // A direct buffer in native byte order is needed for glVertexAttribPointer to read client
        // memory; for example, capacity 16 gives 64 bytes.
        return ByteBuffer.allocateDirect(Float.SIZE_BYTES * capacity)
            .order(ByteOrder.nativeOrder())
            .asFloatBuffer()
    }

    private fun createBuffer(data: FloatArray): FloatBuffer {
        // flip moves the position back to 0 and sets the limit to data.size, so GL reads the data
        // from its start.
        return createBuffer(data.size).put(data).flip() as FloatBuffer
    }

    private fun createVertexBuffer(vertexList: List<FloatArray>): FloatArray {
        // Size is Float.SIZE_BYTES (4) times the vertex count; NDC_SQUARE's four 4-float vertices
        // give 16, and vertex i is copied to offset i*4.
        return FloatArray(Float.SIZE_BYTES * vertexList.size).also {
            vertexList.forEachIndexed { index, vertex ->
                System.arraycopy(
                    vertex,
                    0,
                    it,
                    index * vertex.size,
                    vertex.size
                )
            }
        }
    }

    private fun loadShader(type: Int, shaderCode: String): Int {
        val shader = GLES20.glCreateShader(type)
        GLES20.glShaderSource(shader, shaderCode)
        GLES20.glCompileShader(shader)

        // Check for compilation errors
        val compileStatus = IntArray(1)
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compileStatus, 0)
        // A zero compile status deletes the shader object and throws.
        if (compileStatus[0] == 0) {
            GLES20.glDeleteShader(shader)
            throw RuntimeException("Error creating shader.")
        }

        return shader
    }

    @Throws(IOException::class)
    private fun readShaderFileFromAssets(filename: String): String {
        // Loads the whole asset as text through the app context from RenderKitConfig; use closes
        // the reader afterward.
        return RenderKitConfig.getInstance().appContext.assets.open(filename).bufferedReader().use { it.readText() }
    }

    /**
     * processSdrToneMapping converts the HDR content to SDR.
     *
     * @param textureId the texture ID of the raw HDR stream.
     * @param colorTransfer the color transfer of the raw HDR stream.
     * @param groupFrameBuffer the frame buffer to render SDR content into.
     * @param textureTransformMatrix the texture transformation matrix of the raw HDR stream.
     */
    fun processSdrToneMapping(
        textureId: Int,
        colorTransfer: Int,
        groupFrameBuffer: RenderTargetBuffer?,
        textureTransformMatrix: FloatArray,
    ): Int {
        GLES20.glUseProgram(shaderProgram)
        // With a null target nothing is bound here, the viewport below becomes 0 by 0, and the
        // input textureId is returned.
        groupFrameBuffer?.bind()

        GLES20.glViewport(
            0,
            0,
            groupFrameBuffer?.getWidth() ?: 0,
            groupFrameBuffer?.getHeight() ?: 0,
        )

        val vertexBuffer =
            GLES20.glGetAttribLocation(shaderProgram, "aFramePosition")
        val frameVertex = createVertexBuffer(NDC_SQUARE)
        val frameVertexBuffer = createBuffer(frameVertex)
        // With no array buffer bound, the last argument of glVertexAttribPointer is read as client
        // memory instead of an offset into a VBO.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0)
        // Four floats per vertex (x, y, z, w), and stride 0 means tightly packed.
        GLES20.glVertexAttribPointer(
            vertexBuffer,
            4,
            GLES20.GL_FLOAT,
            false,
            0,
            frameVertexBuffer,
        )
        GLES20.glEnableVertexAttribArray(vertexBuffer)

        val texTransformationMatrixLoc = GLES20.glGetUniformLocation(shaderProgram, "uTexTransformationMatrix")
        // The caller's texture transform is passed through unchanged.
        GLES20.glUniformMatrix4fv(texTransformationMatrixLoc, 1, false, textureTransformMatrix, 0)

        val transformationMatrixLoc = GLES20.glGetUniformLocation(shaderProgram, "uTransformationMatrix")
        GLES20.glUniformMatrix4fv(transformationMatrixLoc, 1, false, identityMatrix, 0)

        val uTexSamplerLocation = GLES20.glGetUniformLocation(shaderProgram, "uTexSampler")
        // The external texture is bound on unit 0, and uTexSampler is later set to 0 to match.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId)
        // Nearest filtering and clamp-to-edge wrapping are set on the OES texture for every call.
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST)
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST)
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
        GLES20.glUniform1i(uTexSamplerLocation, 0)

        val uOutputColorTransferLocation = GLES20.glGetUniformLocation(shaderProgram, "uOutputColorTransfer")
        // Output transfer is always COLOR_TRANSFER_GAMMA_2_2, while the input transfer comes from
        // the caller.
        GLES20.glUniform1iv(uOutputColorTransferLocation, 1, intArrayOf(COLOR_TRANSFER_GAMMA_2_2), 0)

        val uApplyHdrToSdrToneMappingLocation = GLES20.glGetUniformLocation(shaderProgram, "uApplyHdrToSdrToneMapping")
        // A value of 1 turns on the tone-mapping path in the shader.
        GLES20.glUniform1iv(uApplyHdrToSdrToneMappingLocation, 1, intArrayOf(1), 0)

        val uInputColorTransferLocation = GLES20.glGetUniformLocation(shaderProgram, "uInputColorTransfer")
        GLES20.glUniform1iv(uInputColorTransferLocation, 1, intArrayOf(colorTransfer), 0)

        val rgbMatrixLoc = GLES20.glGetUniformLocation(shaderProgram, "uRgbMatrix")
        GLES20.glUniformMatrix4fv(rgbMatrixLoc, 1, false, identityMatrix, 0)

        val uYuvToRgbColorTransformLocation = GLES20.glGetUniformLocation(shaderProgram, "uYuvToRgbColorTransform")
        // Transpose is false because the matrix is stored column-major.
        GLES20.glUniformMatrix3fv(
            uYuvToRgbColorTransformLocation,
            1,
            false,
            BT2020_LIMITED_RANGE_YUV_TO_RGB_COLOR_TRANSFORM_MATRIX,
            0
        )

        // A fan over the four corners draws two triangles covering the whole viewport.
        GLES20.glDrawArrays(
            GLES20.GL_TRIANGLE_FAN,
            0,
            NDC_SQUARE.size,
        )

        val processedTextureId = if (groupFrameBuffer != null) {
            groupFrameBuffer.getTextureId()
        } else {
            textureId
        }

        // Only the attribute array is reset here; the program, frame buffer and texture stay
        // bound.
        GLES20.glDisableVertexAttribArray(vertexBuffer)

        return processedTextureId
    }

    companion object {
        private const val HDR_TO_SDR_VERTEX_SHADER_FILE_NAME = "hdr_mapping_vertex_shader.glsl"
        private const val HDR_TO_SDR_FRAGMENT_SHADER_FILE_NAME = "hdr_mapping_fragment_shader.glsl"

        // BT.2020 limited range YUV to RGB conversion matrix (column-major).
        private val BT2020_LIMITED_RANGE_YUV_TO_RGB_COLOR_TRANSFORM_MATRIX = floatArrayOf(
            1.1689f, 1.1689f, 1.1689f,
            0f, -0.1881f, 2.1502f,
            1.6853f, -0.6530f, 0f
        )

        /**
         * Clip-space corners with w = 1, ordered around the square so that a triangle fan covers
         * it.
         */
        private val NDC_SQUARE = listOf(
            floatArrayOf(-1f, -1f, 0f, 1f),
            floatArrayOf(-1f, +1f, 0f, 1f),
            floatArrayOf(+1f, +1f, 0f, 1f),
            floatArrayOf(+1f, -1f, 0f, 1f),
        )

        /**
         * Sent as uOutputColorTransfer, and the shader decides what this value selects.
         */
        private const val COLOR_TRANSFER_GAMMA_2_2 = 10
    }
}
