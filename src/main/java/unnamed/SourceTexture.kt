package unnamed

import android.graphics.Bitmap
import android.graphics.Matrix
import android.opengl.GLES20

/**
 * A source image uploaded to a GL texture, with a frame buffer bound to that texture so it can
 * also be drawn into. Needs a current GL context on the calling thread.
 */
class SourceTexture {
    private val frame = GlTextureFrame()
    private val frameBuffers = IntArray(1)

    /** Uploads bitmap (replacing the texture held so far) and attaches it to the frame buffer. */
    fun load(bitmap: Bitmap, transform: Matrix?) {
        frame.loadBitmap(bitmap, transform)
        if (frameBuffers[0] == 0) {
            GLES20.glGenFramebuffers(1, frameBuffers, 0)
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[0])
        GLES20.glFramebufferTexture2D(
            GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, frame.getTextureId(), 0
        )
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
    }

    /** Deletes the texture and the frame buffer; load makes new ones. */
    fun clear() {
        frame.release()
        if (frameBuffers[0] != 0) {
            GLES20.glDeleteFramebuffers(1, frameBuffers, 0)
            frameBuffers[0] = 0
        }
    }

    fun textureId(): Int = frame.getTextureId()

    fun frameBufferId(): Int = frameBuffers[0]

    fun width(): Int = frame.getWidth()

    fun height(): Int = frame.getHeight()
}
