package unnamed

import com.fendezo.baobab.editor.image.controller.BaseImageController
import io.reactivex.Observable as l08

class EditorControllerAdapter(
    renderer: ImageEditRenderer,
    private val rendererReady: l08<Boolean>
) : BaseImageController(renderer) {

    /**
     * The minimap stays off while this controller is active and comes back on when it stops.
     * Release leaves it off.
     */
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

    fun isReady(): Boolean = renderer.minimapEnabled

    fun getRendererTarget() = renderer.updateSignal

    fun getRendererReady() = rendererReady
}

/**
 * What the photo editor hands its feature pages: the controllers they share. A page reaches them
 * through its MediaProvider (getFrameSource) and builds its repositories and view models on them.
 */
interface ControllerOwner {
    /** The controller that the page's feature switches the minimap on and off through. */
    val editorController: EditorControllerAdapter

    /** The layer items (stamps, texts, photos) of the layer editor. */
    val stampEditController: StampEditController

    /** The engine's undo and redo stacks. */
    val undoRedoController: UndoRedoController
}
