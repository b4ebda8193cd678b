/*
 * Draws a GL 2D texture onto an EGL window surface backed by a SurfaceTexture. The image is fitted
 * to the viewport with its aspect ratio kept, then panned and zoomed. initialize obtains the
 * display, a config and an ES3 context, and attachSurface then creates the window surface.
 * setupEgl makes everything current and builds the shader program. On each frame, draw recomputes
 * the quad and transform, binds the texture to unit 0 and swaps buffers. GL calls rely on the
 * context made current in setupEgl on the calling thread. release destroys the surface, and also
 * the context and display when initialize ran.
 */
package unnamed

import android.graphics.SurfaceTexture
import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.EGLContext
import android.opengl.EGLDisplay
import android.opengl.EGLExt
import android.opengl.EGLSurface
import android.opengl.GLES20
import android.opengl.Matrix
import java.nio.ByteBuffer
import java.nio.ByteOrder

internal class TextureRenderer {
    /**
     * Set at the start of initialize even if it later fails. release uses it to decide whether it
     * also owns the context and display.
     */
    private var initialized = false
    /**
     * True only once setupEgl has run, i.e. a window surface exists. It gates release and
     * isInitialized.
     */
    private var eglReady = false

    private var eglConfig: EGLConfig? = null

    /**
     * The program and location fields stay 0 until lookupLocations succeeds for all four names.
     */
    private var programId = 0
    private var positionAttrib = 0
    private var texCoordAttrib = 0
    private var mvpMatrixUniform = 0
    private var textureUniform = 0

    /**
     * Quad corners as (x, y) pairs in triangle-strip order: bottom-left, bottom-right, top-left,
     * top-right. updateVertexCoords overwrites them on every draw.
     */
    private val vertexCoords =
        floatArrayOf(
            -1f,
            -1f,
            1f,
            -1f,
            -1f,
            1f,
            1f,
            1f,
        )
    /**
     * V is flipped relative to the vertices: the bottom-left corner samples (0, 1), so texture row
     * 0 appears at the top of the quad.
     */
    private val textureCoords =
        floatArrayOf(
            0f,
            1f,
            1f,
            1f,
            0f,
            0f,
            1f,
            0f,
        )

    private val transformMatrix = FloatArray(16)

    /**
     * GL client-side vertex arrays need direct, native-order buffers. Each holds 8 floats of 4
     * bytes, 32 bytes in all, and is reused every frame.
     */
    private val vertexBuffer =
        ByteBuffer.allocateDirect(vertexCoords.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()
    private val textureBuffer =
        ByteBuffer.allocateDirect(textureCoords.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()
    private var eglDisplay: EGLDisplay = EGL14.EGL_NO_DISPLAY
    private var eglContext: EGLContext = EGL14.EGL_NO_CONTEXT
    private var eglSurface: EGLSurface = EGL14.EGL_NO_SURFACE

    /**
     * NDC spans 2 units across the viewport, so a pan of tx pixels moves the quad tx/width units,
     * which is half of tx in screen terms. The y offset is negated because screen y grows downward
     * and GL y grows upward. Because translateM is applied before scaleM, vertices are scaled
     * about the viewport centre first and then shifted.
     */
    private fun updateTransformMatrix(
        width: Int,
        height: Int,
        tx: Float,
        ty: Float,
        scale: Float,
    ) {
        Matrix.setIdentityM(transformMatrix, 0)
        Matrix.translateM(transformMatrix, 0, tx / width, -ty / height, 0f)
        Matrix.scaleM(transformMatrix, 0, scale, scale, 1f)
    }

    /**
     * Computes the quad's half-extents in NDC so the drawn image keeps its aspect ratio. Both
     * sizes must be non-zero, which draw ensures through hasZeroSize.
     */
    private fun updateVertexCoords(
        sizeW: Int,
        sizeH: Int,
        viewportW: Int,
        viewportH: Int,
    ) {
        val imageRatio = sizeW / sizeH.toFloat()
        val viewportRatio = viewportW / viewportH.toFloat()
        var scaledImageWidth: Float
        var scaledImageHeight: Float

        // Example: a 2000x1000 image in a 1000x1000 viewport takes this branch and gets height 1
        // and width 2. The quad then spans twice the viewport width and exactly its height. A
        // 1000x2000 image takes the else branch and gets width 1 and height 2.
        if (imageRatio > viewportRatio) {
            scaledImageHeight = viewportH / sizeH.toFloat()
            scaledImageWidth = scaledImageHeight * imageRatio / viewportRatio
        } else {
            scaledImageWidth = viewportW / sizeW.toFloat()
            scaledImageHeight = scaledImageWidth * viewportRatio / imageRatio
        }

        // When the image ratio is at least 0.75, the bottom edge is aligned to the viewport's bottom.
        val offsetY = if (imageRatio >= 0.75f) scaledImageHeight - 1 else 0f

        vertexCoords[0] = -scaledImageWidth
        vertexCoords[1] = -scaledImageHeight + offsetY
        vertexCoords[2] = scaledImageWidth
        vertexCoords[3] = -scaledImageHeight + offsetY
        vertexCoords[4] = -scaledImageWidth
        vertexCoords[5] = scaledImageHeight + offsetY
        vertexCoords[6] = scaledImageWidth
        vertexCoords[7] = scaledImageHeight + offsetY
    }

    /**
     * Reports whether the last EGL call on this thread failed. Reading eglGetError also resets the
     * error.
     */
    private fun checkEglError(operation: String): Boolean {
        val error = EGL14.eglGetError()

        if (error != EGL14.EGL_SUCCESS) {
            return true
        }

        return false
    }

    /**
     * Returns true when glGetError reports anything other than GL_NO_ERROR. Reading the error
     * also resets it.
     */
    private fun checkGlError(operation: String): Boolean = GLES20.glGetError() != GLES20.GL_NO_ERROR

    private fun createContext(
        eglDisplay: EGLDisplay,
        eglConfig: EGLConfig,
    ): EGLContext? {
        // Asks for an ES 3 context that shares with no other context. chooseConfig's
        // renderable-type mask demands configs that support ES2 and ES3.
        val eglContextAttrs = intArrayOf(EGL14.EGL_CONTEXT_CLIENT_VERSION, 3, EGL14.EGL_NONE)
        // WARNING! getDisplay must be called before this function
        val eglContext =
            EGL14.eglCreateContext(
                eglDisplay,
                eglConfig,
                EGL14.EGL_NO_CONTEXT,
                eglContextAttrs,
                0,
            )

        if (checkEglError("eglContext 를 생성하지 못했습니다")) {
            return null
        }

        return eglContext
    }

    /**
     * No extra attributes are given. A failed creation yields null so the caller can stop.
     */
    private fun createWindowSurface(
        eglDisplay: EGLDisplay,
        eglConfig: EGLConfig,
        surfaceTexture: SurfaceTexture,
    ): EGLSurface? {
        val surfaceAttrs = intArrayOf(EGL14.EGL_NONE)
        val eglSurface =
            EGL14.eglCreateWindowSurface(eglDisplay, eglConfig, surfaceTexture, surfaceAttrs, 0)

        if (checkEglError("eglSurface 를 생성하지 못했습니다")) {
            return null
        }

        return eglSurface
    }

    /**
     * Acquires the display, config, context and surface in that order. Each failure releases
     * whatever was already acquired and returns silently, so callers must check isInitialized
     * afterwards.
     */
    fun initialize(
        surfaceTexture: SurfaceTexture,
        option: SnowImageRendererOption = SnowImageRendererOption.DEFAULT,
    ) {
        initialized = true
        val eglDisplay = getDisplay()
        if (eglDisplay == EGL14.EGL_NO_DISPLAY) return

        val eglConfig = chooseConfig(eglDisplay, option) ?: run { EGL14.eglTerminate(eglDisplay); return }
        val eglContext = createContext(eglDisplay, eglConfig) ?: run { EGL14.eglTerminate(eglDisplay); return }

        attachSurface(eglDisplay, eglConfig, eglContext, surfaceTexture)
        // eglReady is set only by setupEgl, so false here means attachSurface could not create the
        // surface. The context and display are then released.
        if (!eglReady) {
            EGL14.eglDestroyContext(eglDisplay, eglContext)
            EGL14.eglTerminate(eglDisplay)
        }
    }

    /**
     * Requests 8-bit RGBA. The renderable-type mask requires a config that supports both ES2 and
     * ES3.
     */
    private fun chooseConfig(
        eglDisplay: EGLDisplay,
        option: SnowImageRendererOption,
    ): EGLConfig? {
        val numConfig = intArrayOf(0)
        val eglConfig = arrayOfNulls<EGLConfig>(1)
        val attrs =
            intArrayOf(
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT or EGLExt.EGL_OPENGL_ES3_BIT_KHR,
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_NONE, 0, // placeholder for recordable
                EGL14.EGL_NONE,
            )

        // By default, the EGL_NONE at index 10 ends the attribute list early, so the slot pair is
        // ignored. Here it is replaced by the attribute named recordable with value 1.
        if (option.recordable) {
            val recordable = 0x3142
            attrs[10] = recordable
            attrs[11] = 1
        }

        // Only one config is requested. If the call succeeds but nothing matches, numConfig is 0
        // and eglConfig[0] stays null, so null is returned.
        if (!EGL14.eglChooseConfig(eglDisplay, attrs, 0, eglConfig, 0, eglConfig.size, numConfig, 0)) {
            return null
        }

        return eglConfig[0]
    }

    private fun getDisplay(): EGLDisplay {
        val display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY)
        if (display == EGL14.EGL_NO_DISPLAY) {
            return EGL14.EGL_NO_DISPLAY
        }

        val version = IntArray(2)
        // The major version is written at index 0 and the minor at index 1. On failure the display
        // is reported as absent.
        if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
            return EGL14.EGL_NO_DISPLAY
        }
        return display
    }

    /**
     * Guards draw. A zero texture name is never generated by GL, and zero sizes would divide by
     * zero in updateVertexCoords.
     */
    private fun hasZeroSize(
        textureId: Int,
        mediaWidth: Int,
        mediaHeight: Int,
        viewWidth: Int,
        viewHeight: Int,
    ): Boolean =
        textureId == 0 ||
            mediaWidth == 0 ||
            mediaHeight == 0 ||
            viewWidth == 0 ||
            viewHeight == 0

    companion object {
        /**
         * position is fed two components per vertex, so GL fills in z = 0 and w = 1 before the
         * matrix is applied.
         */
        private const val VERTEX_SHADER = """
    uniform mat4 inputTransformMatrix;
    attribute vec4 position;
    attribute vec4 inputTextureCoordinate;

    varying vec2 textureCoordinate;

    void main()
    {
        gl_Position = inputTransformMatrix * position;
        textureCoordinate = inputTextureCoordinate.xy;
    }
"""

        private const val FRAGMENT_SHADER = """
    varying highp vec2 textureCoordinate;

    uniform sampler2D inputImageTexture;

    void main()
    {
        gl_FragColor = texture2D(inputImageTexture, textureCoordinate);
    }
"""
    }

    /**
     * Returns a linked program handle, or 0 on failure. The shaders are deleted right after
     * linking; attached shaders are only flagged and are freed together with the program.
     */
    private fun createProgram(): Int {
        val vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER)
        if (vertexShader == 0) return 0

        val fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER)
        if (fragmentShader == 0) return 0

        var programHandle = GLES20.glCreateProgram()
        val linkStatus = intArrayOf(0)
        GLES20.glAttachShader(programHandle, vertexShader)
        GLES20.glAttachShader(programHandle, fragmentShader)
        GLES20.glLinkProgram(programHandle)
        GLES20.glGetProgramiv(programHandle, GLES20.GL_LINK_STATUS, linkStatus, 0)

        GLES20.glDeleteShader(vertexShader)
        GLES20.glDeleteShader(fragmentShader)

        // On a failed link, the info log is read but discarded, and the program is deleted so that
        // 0 is returned.
        if (linkStatus[0] <= 0) {
            GLES20.glGetProgramInfoLog(programHandle)
            GLES20.glDeleteProgram(programHandle)
            programHandle = 0
        }

        return programHandle
    }

    /**
     * Returns a compiled shader handle, or 0 if creation or compilation fails.
     */
    private fun compileShader(
        type: Int,
        source: String,
    ): Int {
        val shader = GLES20.glCreateShader(type)
        if (shader == 0) return 0

        GLES20.glShaderSource(shader, source)
        GLES20.glCompileShader(shader)
        val compileStatus = intArrayOf(0)
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compileStatus, 0)
        if (compileStatus[0] == 0) {
            GLES20.glDeleteShader(shader)
            return 0
        }
        return shader
    }

    /**
     * The results are written to the fields only after every lookup passes, so a failure leaves
     * the earlier values in place. A name that is not found yields -1 without raising a GL error,
     * so these checks do not catch it.
     */
    private fun lookupLocations() {
        val programId = createProgram()
        if (programId == 0) return

        val positionAttrib = GLES20.glGetAttribLocation(programId, "position")
        if (checkGlError("glGetAttribLocation position")) return

        val texCoordAttrib = GLES20.glGetAttribLocation(programId, "inputTextureCoordinate")
        if (checkGlError("glGetAttribLocation inputTextureCoordinate")) return

        val mvpMatrixUniform = GLES20.glGetUniformLocation(programId, "inputTransformMatrix")
        if (checkGlError("glGetUniformLocation inputTransformMatrix")) return

        val textureUniform = GLES20.glGetUniformLocation(programId, "inputImageTexture")
        if (checkGlError("glGetUniformLocation inputImageTexture")) return

        this.programId = programId
        this.positionAttrib = positionAttrib
        this.texCoordAttrib = texCoordAttrib
        this.mvpMatrixUniform = mvpMatrixUniform
        this.textureUniform = textureUniform
    }

    /**
     * Stores the handles and marks the renderer ready, then makes the context current, because
     * lookupLocations issues GL calls that need a current context.
     */
    private fun setupEgl(
        eglDisplay: EGLDisplay,
        eglConfig: EGLConfig?,
        eglContext: EGLContext,
        eglSurface: EGLSurface,
    ) {
        this.eglDisplay = eglDisplay
        this.eglConfig = eglConfig
        this.eglContext = eglContext
        this.eglSurface = eglSurface
        this.eglReady = true

        EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)
        lookupLocations()
    }

    /**
     * Can also be called with handles created elsewhere. In that case initialized stays false, and
     * release destroys only the surface.
     */
    fun attachSurface(
        eglDisplay: EGLDisplay,
        eglConfig: EGLConfig?,
        eglContext: EGLContext,
        surfaceTexture: SurfaceTexture,
    ) {
        if (eglDisplay == EGL14.EGL_NO_DISPLAY) return
        if (eglConfig == null) return
        if (eglContext == EGL14.EGL_NO_CONTEXT) return

        val eglSurface = createWindowSurface(eglDisplay, eglConfig, surfaceTexture) ?: return
        setupEgl(eglDisplay, eglConfig, eglContext, eglSurface)
    }

    fun draw(
        textureId: Int,
        sizeW: Int,
        sizeH: Int,
        viewportW: Int,
        viewportH: Int,
        tx: Float,
        ty: Float,
        scale: Float,
    ) {
        // A frame with a missing texture or any zero dimension is skipped without clearing or
        // swapping.
        if (hasZeroSize(textureId, sizeW, sizeH, viewportW, viewportH)) return

        GLES20.glViewport(0, 0, viewportW, viewportH)
        if (checkGlError("glViewPort - $viewportW, $viewportH")) return

        updateVertexCoords(sizeW, sizeH, viewportW, viewportH)
        updateTransformMatrix(viewportW, viewportH, tx, ty, scale)

        // put writes from the buffer's current position; rewinding to 0 lets GL read from the
        // start and lets the next frame overwrite the data.
        vertexBuffer.put(vertexCoords).position(0)
        textureBuffer.put(textureCoords).position(0)

        GLES20.glUseProgram(programId)
        if (checkGlError("useProgram")) return

        // Clears to fully transparent black, so areas the quad does not cover show whatever lies
        // behind the surface.
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)

        GLES20.glUniformMatrix4fv(mvpMatrixUniform, 1, false, transformMatrix, 0)

        GLES20.glEnableVertexAttribArray(positionAttrib)
        if (checkGlError("glEnableVertexAttribArray position")) return

        GLES20.glVertexAttribPointer(
            positionAttrib,
            2,
            GLES20.GL_FLOAT,
            false,
            0,
            vertexBuffer,
        )
        if (checkGlError("glVertexAttribPointer position")) return

        GLES20.glEnableVertexAttribArray(texCoordAttrib)
        if (checkGlError("glEnableVertexAttribArray inputTextureCoordinate")) return

        GLES20.glVertexAttribPointer(
            texCoordAttrib,
            2,
            GLES20.GL_FLOAT,
            false,
            0,
            textureBuffer,
        )
        if (checkGlError("glVertexAttribPointer inputTextureCoordinate")) return

        // The sampler reads texture unit 0, which matches the glActiveTexture(GL_TEXTURE0) binding
        // below.
        GLES20.glUniform1i(textureUniform, 0)
        if (checkGlError("glUniform1i inputImageTexture")) return

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)

        // Four vertices in strip order form two triangles that cover the whole quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)

        GLES20.glDisableVertexAttribArray(positionAttrib)
        GLES20.glDisableVertexAttribArray(texCoordAttrib)

        // Presents the frame on the SurfaceTexture-backed window surface.
        EGL14.eglSwapBuffers(eglDisplay, eglSurface)
    }

    /**
     * Reflects eglReady, not initialized: it is true only once a window surface has been set up.
     */
    fun isInitialized(): Boolean = eglReady

    /**
     * A second call returns at once, because every handle is reset and eglReady is cleared. The
     * context and display are destroyed only when initialize created them.
     */
    fun release() {
        if (!eglReady) return
        EGL14.eglDestroySurface(eglDisplay, eglSurface)
        if (initialized) {
            EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT)
            EGL14.eglDestroyContext(eglDisplay, eglContext)
            EGL14.eglTerminate(eglDisplay)
        }

        initialized = false
        eglReady = false

        eglDisplay = EGL14.EGL_NO_DISPLAY
        eglConfig = null
        eglContext = EGL14.EGL_NO_CONTEXT
        eglSurface = EGL14.EGL_NO_SURFACE
    }
}
