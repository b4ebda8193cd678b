package unnamed

import android.graphics.SurfaceTexture
import android.opengl.GLES11Ext
import android.opengl.GLES20

/**
 * The external (OES) texture a video decoder or preview draws into, with its SurfaceTexture.
 * With manual update (VideoRenderer), the texture image changes only when the render thread calls
 * updateIfAvailable or forceUpdate, so updates follow the render order; otherwise
 * updateIfAvailable updates it on every call.
 */
class PreviewTextureHolder : SurfaceTexture.OnFrameAvailableListener {
    private val transformMatrix = FloatArray(16)
    private var texture = 0
    private var surfaceTexture: SurfaceTexture? = null
    private var manualUpdate = false
    private var frameAvailable = false
    private var onFrame: (() -> Unit)? = null
    private val frameLock = Any()

    fun setManualUpdate(manual: Boolean) {
        manualUpdate = manual
    }

    /**
     * Creates the texture and its SurfaceTexture on the calling GL thread (once). With listen, the
     * SurfaceTexture reports its own frames; otherwise the owner hands them to onFrameAvailable.
     * onFrame is told of each new frame.
     */
    fun prepare(listen: Boolean, onFrame: () -> Unit) {
        if (surfaceTexture != null) return
        this.onFrame = onFrame
        frameAvailable = false
        val textures = IntArray(1)
        GLES20.glGenTextures(1, textures, 0)
        texture = textures[0]
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture)
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR.toFloat())
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR.toFloat())
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
        surfaceTexture = SurfaceTexture(texture).also {
            if (listen) it.setOnFrameAvailableListener(this)
        }
    }

    override fun onFrameAvailable(surfaceTexture: SurfaceTexture) {
        synchronized(frameLock) { frameAvailable = true }
        onFrame?.invoke()
    }

    /** Takes the newest frame when one has arrived (always, without manual update). */
    fun updateIfAvailable(): Boolean {
        val st = surfaceTexture ?: return false
        if (manualUpdate) {
            synchronized(frameLock) {
                if (!frameAvailable) return false
                frameAvailable = false
            }
        }
        st.updateTexImage()
        st.getTransformMatrix(transformMatrix)
        return true
    }

    /** Takes the newest frame whether or not one was reported. */
    fun forceUpdate() {
        val st = surfaceTexture ?: return
        synchronized(frameLock) { frameAvailable = false }
        st.updateTexImage()
        st.getTransformMatrix(transformMatrix)
    }

    fun getTransformMatrix(): FloatArray = transformMatrix

    fun getTextureId(): Int = texture

    fun getSurfaceTexture(): SurfaceTexture? = surfaceTexture

    fun release() {
        synchronized(frameLock) { frameAvailable = false }
        surfaceTexture?.let {
            it.setOnFrameAvailableListener(null)
            it.release()
            surfaceTexture = null
            GLES20.glDeleteTextures(1, intArrayOf(texture), 0)
            texture = 0
        }
    }
}
