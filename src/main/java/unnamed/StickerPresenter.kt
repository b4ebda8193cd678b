/*
 * Runs the sticker stage of the image editor on top of the slider controller. Starting clears any
 * sticker on the renderer and the inherited per-id values and slider cache. Stopping queues a
 * renderer task that turns face detection back on, then requests a render.
 */
package unnamed

import com.fendezo.baobab.editor.image.sticker.StickerManager
import com.fendezo.sticker.model.BaobabMixedSticker
import com.fendezo.sticker.model.sticker.Sticker
import com.linecorp.kuru.attribute.Releasable as Releasable2

class StickerPresenter(
    renderer: ImageEditRenderer,
    private val stickerManager: StickerManager,
    kuruEngineEventBridge: EngineEventHandler,
    private val faceDetectManager: FaceDetectEventHandler,
) : Releasable2, StickerSlideController(renderer, kuruEngineEventBridge) {

    /**
     * Starts at, and is reset to, the null sticker's id.
     */
    private var stickerId = Sticker.NULL.stickerId

    /**
     * Resets the id and the renderer's sticker, then hands callback to requestRender as the
     * post-render task.
     */
    fun clearStickers(callback: Runnable? = null) {
        stickerId = Sticker.NULL.stickerId
        renderer.setSticker(BaobabMixedSticker.NULL, "")
        renderer.requestRender(postRenderTask = callback)
    }

    override fun release() { }

    override fun onStart() {
        clearStickers()
        valuesById.clear()
        sliderCache.clear()
    }

    override fun onStop() {
        // The flag is set inside an enqueued renderer task rather than directly, and the render
        // requested next runs after it has been queued.
        renderer.enqueueRenderTask {
            renderer.setNeedFaceDetect(true)
        }
        renderer.requestRender()
    }
}
