/*
 * Owns one OpenGL ES 2.0 framebuffer whose colour attachment is a single RGBA texture, so drawing
 * can target a texture instead of the screen. setSize creates both objects and remembers the size,
 * and it does nothing when called again at the same size. Between setSize and release, bind sends
 * drawing into the texture and unbind restores the default framebuffer. Every call issues GL
 * commands, so it needs a current GL context.
 */
package unnamed

import android.opengl.GLES20

class Framebuffer {
    private var initialized = false
    private val framebufferIds = IntArray(1)
    private val textureIds = IntArray(1)

    /**
     * -1 means nothing has been allocated yet; release resets these so that the next setSize
     * always reallocates.
     */
    private var lastWidth = -1
    private var lastHeight = -1

    fun release() {

        // A zero id means nothing is allocated, so a second call to release deletes nothing and
        // only resets the size state.
        if (textureIds[0] > 0) {
            GLES20.glDeleteTextures(1, textureIds, 0)
            textureIds[0] = 0
        }

        if (framebufferIds[0] > 0) {
            GLES20.glDeleteFramebuffers(1, framebufferIds, 0)
            framebufferIds[0] = 0
        }

        lastWidth = -1
        lastHeight = -1
        initialized = false

        Logger3.log("vc_framebuffer", "Framebuffer released")
    }

    /**
     * Zero before setSize and after release.
     */
    val textureId: Int
        get() = textureIds[0]

    /**
     * Allocates the colour texture and the framebuffer at this size; the same size again keeps
     * what is there, a new size releases it first.
     */
    fun setSize(width: Int, height: Int) {
        if (initialized && width == lastWidth && height == lastHeight) return
        release()

        GLES20.glGenTextures(1, textureIds, 0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[0])
        // Null data reserves width by height RGBA storage without uploading any pixels.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
            GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)

        GLES20.glGenFramebuffers(1, framebufferIds, 0)
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferIds[0])
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
            GLES20.GL_TEXTURE_2D, textureIds[0], 0)
        // setSize leaves the default framebuffer current, so bind must be called before drawing
        // into the texture.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)

        lastWidth = width
        lastHeight = height
        initialized = true
    }

    fun bind() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferIds[0])
    }

    fun unbind() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
    }
}
