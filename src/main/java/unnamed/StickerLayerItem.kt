/*
 * Editable layer controller that, on construction, queues a render task setting the rotation snap
 * color for the given layer as a PHOTO_SRC layer. It also holds an enabled flag and a
 * ratio-changed flag that callers set and read; release does nothing.
 */
package unnamed

import com.linecorp.kale.android.filter.oasis.filter.utils.Vector2
import com.linecorp.kale.android.filter.oasis.filter.utils.Vector4
import com.linecorp.kuru.KuruRenderChainWrapper
import com.fendezo.baobab.editor.image.sticker.StickerManager

class StickerLayerItem(
    renderer: ImageEditRenderer,
    private val stickerManager: StickerManager,
    editableLayerItemManager: StampEditController,
    layer: Int
) : AbstractEditableLayerController(renderer, editableLayerItemManager) {

    init {
        // The chain call is enqueued rather than made directly, so it runs when the renderer
        // processes its task queue; the lambda captures the layer index.
        renderer.enqueueRenderTask {
            renderer.filterChainKuru.chain.setLayerEditorRotationSnapColor(
                layer,
                KuruRenderChainWrapper.LayerType.PHOTO_SRC
            )
        }
    }

    private var lastTime: Long = -1
    private val scale = Vector2(1f, 1f)
    private val color = Vector4(1f, 1f, 1f, 1f)
    private val layerHelper = RenderQueueHolder(renderer)
    private var enabled = true

    override fun release() {
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    private var ratioChanged = false

    /** Set when undo/redo restored a frame command that changed the frame ratio. */
    fun setRatioChanged(changed: Boolean) {
        ratioChanged = changed
    }

    fun isRatioChanged(): Boolean = ratioChanged

    companion object
}
