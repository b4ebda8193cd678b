package unnamed

import android.opengl.GLES20

/** The GL context's command stream of the render thread that calls it. */
class GlResources private constructor() {

    /** Sends the GL commands issued so far to the driver, so a read-back sees their results. */
    fun flush() {
        GLES20.glFlush()
    }

    companion object {
        private val INSTANCE = GlResources()

        @JvmStatic
        fun get(): GlResources = INSTANCE
    }
}
