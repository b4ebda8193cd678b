/*
 * Offscreen GLES2 output. It creates an EGL display, context and pbuffer of width x height, makes
 * the context current, and wraps a renderer texture in a SurfaceTexture and Surface for a producer
 * to draw into. Frame callbacks run on a dedicated HandlerThread and set a flag under frameLock.
 * awaitFrame blocks for that flag and latches the frame, render draws it into the pbuffer, and
 * readBitmap copies the pbuffer out. The context is current only on the constructing thread, so
 * those calls belong there.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.EGLContext
import android.opengl.EGLDisplay
import android.opengl.EGLSurface
import android.opengl.GLES20
import android.os.Handler
import android.os.HandlerThread
import android.view.Surface
import java.nio.ByteBuffer
import java.nio.ByteOrder

class ClusteringOutputSurface(
    private val width: Int,
    private val height: Int
) : FrameRenderer {

    /**
     * These start as the EGL "none" sentinels, and release resets them, so a repeated release
     * skips the EGL teardown.
     */
    private var eglDisplay: EGLDisplay? = EGL14.EGL_NO_DISPLAY
    private var eglContext: EGLContext? = EGL14.EGL_NO_CONTEXT
    private var eglSurface: EGLSurface? = EGL14.EGL_NO_SURFACE

    private lateinit var renderer: OesTextureRenderer
    private lateinit var surfaceTexture: SurfaceTexture
    private lateinit var surface: Surface
    private lateinit var pixelBuffer: ByteBuffer

    private var handlerThread: HandlerThread? = null
    private val frameLock = Object()
    /**
     * Set by onFrameAvailable and cleared by awaitFrame, both under frameLock; true means a frame
     * has arrived but is not yet latched.
     */
    private var frameAvailable = false

    /**
     * The context must exist and be current before setupSurfaces, because the renderer creates GL
     * objects there.
     */
    init {
        initEgl(width, height)
        makeCurrent()
        setupSurfaces(width, height)
    }

    private fun checkEglError(msg: String) {
        val error = EGL14.eglGetError()
        if (error != EGL14.EGL_SUCCESS) {
            throw RuntimeException("$msg: EGL error: 0x${Integer.toHexString(error)}")
        }
    }

    private fun initEgl(width: Int, height: Int) {
        eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY)
        if (eglDisplay == EGL14.EGL_NO_DISPLAY) {
            throw RuntimeException("unable to get EGL14 display")
        }

        val version = IntArray(2)
        // The major and minor EGL versions are written into version[0] and version[1].
        if (!EGL14.eglInitialize(eglDisplay, version, 0, version, 1)) {
            eglDisplay = null
            throw RuntimeException("unable to initialize EGL14")
        }

        val attribs = intArrayOf(
            EGL14.EGL_RED_SIZE, 8,
            EGL14.EGL_GREEN_SIZE, 8,
            EGL14.EGL_BLUE_SIZE, 8,
            EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
            EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
            EGL14.EGL_NONE
        )

        // Only one matching config is requested, and configs[0] is used for both the context and
        // the pbuffer.
        val configs = arrayOfNulls<EGLConfig>(1)
        val numConfigs = IntArray(1)
        if (!EGL14.eglChooseConfig(eglDisplay, attribs, 0, configs, 0, configs.size, numConfigs, 0)) {
            throw RuntimeException("unable to find RGB888+recordable ES2 EGL config")
        }

        val contextAttribs = intArrayOf(
            EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
            EGL14.EGL_NONE
        )
        eglContext = EGL14.eglCreateContext(eglDisplay, configs[0], EGL14.EGL_NO_CONTEXT, contextAttribs, 0)
        checkEglError("eglCreateContext")
        if (eglContext == null) throw RuntimeException("null context")

        val surfaceAttribs = intArrayOf(
            EGL14.EGL_WIDTH, width,
            EGL14.EGL_HEIGHT, height,
            EGL14.EGL_NONE
        )
        // The pbuffer has the same width x height that readBitmap reads back and pixelBuffer is
        // sized for.
        eglSurface = EGL14.eglCreatePbufferSurface(eglDisplay, configs[0], surfaceAttribs, 0)
        checkEglError("eglCreatePbufferSurface")
        if (eglSurface == null) throw RuntimeException("surface was null")
    }

    private fun setupSurfaces(width: Int, height: Int) {
        renderer =  OesTextureRenderer()
        renderer.setup()

        val textureId = renderer.createTextureId()
        surfaceTexture = SurfaceTexture(textureId)

        // Frame-available callbacks are delivered on this thread's looper, never on the thread
        // blocked in awaitFrame, so they can wake it.
        handlerThread = HandlerThread("ClusteringOutputSurface").apply {
            start()
            val handler = Handler(looper)
            surfaceTexture.setOnFrameAvailableListener(this@ClusteringOutputSurface, handler)
        }

        surface = Surface(surfaceTexture)

        // Four bytes per RGBA pixel; a 720x1280 surface needs 3,686,400 bytes.
        pixelBuffer = ByteBuffer.allocateDirect(width * height * 4).apply {
            order(ByteOrder.LITTLE_ENDIAN)
        }
    }

    override fun setTimestamp(nsecs: Long) {}

    override fun getSurface(): Surface = surface

    fun readBitmap(): Bitmap {
        // Rewinding makes glReadPixels fill from the start, and copyPixelsFromBuffer then reads
        // from the same position.
        pixelBuffer.rewind()
        GLES20.glReadPixels(
            0, 0, width, height,
            GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelBuffer
        )
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply {
            copyPixelsFromBuffer(pixelBuffer)
        }
    }

    override fun awaitFrame() {
        synchronized(frameLock) {
            while (!frameAvailable) {
                try {
                    // The wait lasts up to 10 seconds; waking without a frame, whether by timeout
                    // or spuriously, throws rather than looping. An interrupt is swallowed and the
                    // loop waits again.
                    frameLock.wait(10000)
                    if (!frameAvailable) throw RuntimeException("Surface frame wait timed out")
                } catch (ie: InterruptedException) {
                    // keep waiting
                }
            }
            // Consuming the flag means the next awaitFrame needs a fresh frame.
            frameAvailable = false
        }
        // Latches the newest image into the texture. It needs this object's context current on the
        // calling thread.
        surfaceTexture.updateTexImage()
    }

    fun render() {
        renderer.render(surfaceTexture, false)
    }

    override fun renderFrame() = render()

    /**
     * No effects are applied here; this waits for the GL work issued so far to finish.
     */
    override fun flushEffects() {
        GLES20.glFinish()
    }

    fun makeCurrent() {
        if (!EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
            throw RuntimeException("eglMakeCurrent failed")
        }
    }

    override fun onFrameAvailable(surfaceTexture: SurfaceTexture) {
        synchronized(frameLock) {
            // A second frame arriving before awaitFrame consumed the first throws here, on the
            // handler thread.
            if (frameAvailable) {
                throw RuntimeException("frameAvailable already set, frame could be dropped")
            }
            frameAvailable = true
            frameLock.notifyAll()
        }
    }

    override fun release() {
        handlerThread?.takeIf { it.isAlive }?.apply {
            quitSafely()
        }

        // EGL objects are destroyed only while a display is held.
        if (eglDisplay != EGL14.EGL_NO_DISPLAY) {
            EGL14.eglDestroySurface(eglDisplay, eglSurface)
            EGL14.eglDestroyContext(eglDisplay, eglContext)
            EGL14.eglReleaseThread()
            EGL14.eglTerminate(eglDisplay)
        }

        surface.release()

        eglDisplay = EGL14.EGL_NO_DISPLAY
        eglContext = EGL14.EGL_NO_CONTEXT
        eglSurface = EGL14.EGL_NO_SURFACE
    }
}
