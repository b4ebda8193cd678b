/*
 * Owns the GL external texture that the camera preview is drawn into and the SurfaceTexture that
 * wraps it. init and setController may run in either order; whichever runs second hands the
 * SurfaceTexture to the controller. On each frame, updateTexImage latches the newest image and
 * refreshes the matrix that transformMatrix returns. release frees both objects, and it needs the
 * GL context that init used to be current.
 */
package unnamed

import android.graphics.SurfaceTexture
import android.opengl.GLES11Ext
import android.opengl.GLES20
import com.linecorp.sodacam.android.camera.controller.CameraTakeController

/**
 * The camera preview's input: an external (OES) texture with the SurfaceTexture the camera draws
 * into. init makes both on the GL thread; setController hands the SurfaceTexture to the camera.
 */
class CameraTextureSource {
    /**
     * -1 means there is no texture; release checks it so the texture is deleted only once.
     */
    private var textureId = -1
    private var surfaceTexture: SurfaceTexture? = null
    private var controller: CameraTakeController? = null
    /**
     * A 4x4 matrix refilled on each successful update and handed out as the same array, so a
     * holder of it sees later frames' values.
     */
    private val transform = FloatArray(16)

    fun init(listener: SurfaceTexture.OnFrameAvailableListener) {
        val ids = IntArray(1)
        GLES20.glGenTextures(1, ids, 0)
        textureId = ids[0]
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId)
        // External OES textures accept only nearest or linear filtering and clamp-to-edge
        // wrapping.
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR.toFloat())
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR.toFloat())
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
        surfaceTexture = SurfaceTexture(textureId).also {
            it.setOnFrameAvailableListener(listener)
            controller?.setPreviewTexture(it)
        }
    }

    fun setController(controller: CameraTakeController) {
        this.controller = controller
        surfaceTexture?.let { controller.setPreviewTexture(it) }
    }

    /** Latches the newest camera frame; false when there is no texture yet or the update failed. */
    fun updateTexImage(): Boolean {
        val texture = surfaceTexture ?: return false
        // A released SurfaceTexture or a missing GL context makes updateTexImage throw; that frame
        // is then skipped instead of crashing the render loop.
        return try {
            texture.updateTexImage()
            texture.getTransformMatrix(transform)
            true
        } catch (e: RuntimeException) {
            e.printStackTrace()
            false
        }
    }

    fun transformMatrix(): FloatArray = transform

    fun textureId(): Int = textureId

    fun surfaceTexture(): SurfaceTexture? = surfaceTexture

    fun release() {
        surfaceTexture?.setOnFrameAvailableListener(null)
        surfaceTexture?.release()
        surfaceTexture = null
        if (textureId != -1) {
            GLES20.glDeleteTextures(1, intArrayOf(textureId), 0)
            textureId = -1
        }
    }
}
