package unnamed

import android.opengl.EGLContext

/**
 * The EGL context of the render view's current GL core, published when its first surface is made, so that a
 * second GL core can be created sharing it.
 */
object EglContextHolder {
    var context: EGLContext? = null
        private set

    @JvmStatic
    fun setSharedContext(context: EGLContext?) {
        this.context = context
    }
}
