package unnamed

import com.fendezo.baobab.editor.image.controller.BaseImageController
import io.reactivex.Observable as l08

class EditorControllerAdapter(
    renderer: ImageEditRenderer,
    private val rendererReady: l08
) : BaseImageController(renderer) {

    /**
     * The minimap stays off while this controller is active and comes back on when it stops.
     * Release leaves it off.
     */
    override fun onStart() {
        renderer.setMinimapEnabled(false)
    }

    override fun onStop() {
        renderer.setMinimapEnabled(true)
    }

    override fun release() {
        renderer.setMinimapEnabled(false)
    }

    fun getEditorState(): Int = renderer.getTextureHandle()

    fun getDocument(): SurfaceRenderer = renderer.getWindowSurface()

    fun isReady(): Boolean = renderer.isMinimapEnabled()

    fun getRendererTarget() = renderer.getUpdateSignal()

    fun getRendererReady() = rendererReady
}
