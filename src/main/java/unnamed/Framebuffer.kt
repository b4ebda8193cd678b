package unnamed

import android.opengl.GLES20

class Framebuffer {
    private var initialized = false
    private val framebufferIds = IntArray(1)
    private val textureIds = IntArray(1)

    private var lastWidth = -1
    private var lastHeight = -1

    fun release() {

        // An id of 0 or less means nothing is allocated. Zeroing it after deletion makes repeated
        // release calls no-ops.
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

}
