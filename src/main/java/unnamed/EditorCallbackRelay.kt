package unnamed

/**
 * The engine event bridge of the photo edit screen. It is handed to the ImageEditor before its
 * listeners exist; the screen fills in the layer, render and history listeners once the callback
 * controller is built, and engine events are relayed to whichever listeners are set at that time.
 */
open class EditorCallbackRelay(private val owner: ImageEditorOwner) : EngineEventHandler() {

    /** Receives the engine's layer events (event name and its argument). */
    fun interface LayerListener {
        fun onLayerEvent(name: String, param: String)
    }

    /** Receives the engine's undo/redo history changes. */
    fun interface HistoryListener {
        fun onHistoryChanged(modified: Boolean)
    }

    @Volatile private var layerListener: LayerListener? = null
    @Volatile private var renderListener: RenderListener? = null
    @Volatile private var historyListener: HistoryListener? = null

    fun setLayerListener(listener: LayerListener?) {
        layerListener = listener
    }

    fun setRenderListener(listener: RenderListener?) {
        renderListener = listener
    }

    fun setHistoryListener(listener: HistoryListener?) {
        historyListener = listener
    }

    fun getOwner(): ImageEditorOwner = owner

    /**
     * Events are still handed to the registered engine handlers first; layer events then go to the
     * layer listener and render events to the render listener.
     */
    override fun processEvent(name: String, param: String?) {
        super.processEvent(name, param)
        if (name.contains("layer", ignoreCase = true)) {
            layerListener?.onLayerEvent(name, param ?: "")
        }
        if (name.contains("render", ignoreCase = true)) {
            renderListener?.onRendered()
        }
    }

    override fun onLensEditorStatusModified(modified: Boolean) {
        super.onLensEditorStatusModified(modified)
        historyListener?.onHistoryChanged(modified)
    }
}
