/*
 * Adapts an image renderer to the base controller lifecycle: start and release clear the
 * renderer's minimap flag while stop sets it. The getters expose renderer fields and the readiness
 * stream given at construction.
 */
package unnamed

import com.fendezo.baobab.editor.image.controller.BaseImageController
import unnamed.EglWindowSurface as SurfaceRenderer
import io.reactivex.Observable as l08

class EditorControllerAdapter(
    renderer: ImageEditRenderer,
    private val rendererReady: l08<Boolean>
) : BaseImageController(renderer) {

    override fun onStart() {
        renderer.minimapEnabled = false
    }

    override fun onStop() {
        renderer.minimapEnabled = true
    }

    override fun release() {
        renderer.minimapEnabled = false
    }

    fun getEditorState(): Int = renderer.textureHandle

    internal fun getDocument(): SurfaceRenderer? = renderer.windowSurface

    /**
     * Returns the minimap flag, so its value follows the lifecycle calls above.
     */
    fun isReady(): Boolean = renderer.minimapEnabled

    fun getRendererTarget() = renderer.updateSignal

    fun getRendererReady() = rendererReady
}
