/*
 * Reacts to three named engine events by swapping stickers and toggling forced, repeated rendering
 * on the renderer. register and release add and remove this instance as a listener on the event
 * bridge. On animation start, a pending sticker is set on the render thread when its id differs
 * from the engine's current sticker. On animation end, the smart character sticker is cleared. A
 * render request forces rendering until renderTask switches it off one second later.
 */
package unnamed

import com.fendezo.baobab.editor.image.controller.BaseImageController
import com.fendezo.baobab.editor.image.sticker.StickerManager
import com.fendezo.sticker.model.BaobabMixedSticker

class SmartAiStickerController(
    renderer: ImageEditRenderer,
    private val eventBridge: EngineEventHandler,
    private val stickerManager: StickerManager,
) : BaseImageController(renderer), EventHandler2 {

    // Turns forced rendering off before the next frame and requests one more render.
    private val renderTask = Runnable {
        renderer.addPreRenderTask { renderer.setForceRender(false) }
        renderer.requestRender()
    }
    private var pendingSticker: Pair<BaobabMixedSticker, String>? = null

    private fun applyPendingSticker(): Boolean {
        // Returns true only when a sticker was queued; with no pending value or the same sticker
        // id, nothing is queued.
        val (sticker, path) = pendingSticker ?: return false
        if (sticker.sticker.stickerId != renderer.engine.engineSticker.stickerId) {
            renderer.enqueueRenderTask {
                renderer.setSticker(sticker, path)
            }
            return true
        }

        return false
    }

    override fun apply(name: String, arg: String): String {
        return ""
    }

    override fun onEvent(arg: String) {
        when (arg) {
            "smartAI.animation.end" -> {
                onAnimationEnd()
            }
            "smartAI.animation.start" -> {
                if (applyPendingSticker()) {
                    renderer.setForceRender(true)
                    renderer.startRepeatRender(60)
                }
            }
            "request.render" -> {
                // Cancelling the earlier delayed task means repeated requests extend the
                // one-second window rather than cutting it short.
                renderer.removeRenderTask(renderTask)
                // Forced repeat rendering starts only without a render subscription, but
                // renderTask is posted in both cases.
                if (!renderer.isRenderSubscribed()) {
                    // sample duration for 1sec
                    renderer.setForceRender(true)
                    renderer.startRepeatRender(30)
                }
                renderer.postDelayed(renderTask, 1000L /* 1sec */)
            }
        }
    }

    fun register() {
        eventBridge.addListener(this)
    }

    /**
     * Matches exactly the three names handled in onEvent.
     */
    override fun isNameForMe(name: String): Boolean {
        return name == "smartAI.animation.end" || name == "smartAI.animation.start" || name == "request.render"
    }

    fun onAnimationEnd() {
        val stickerId = renderer.engine.engineSticker.stickerId
        // Any other sticker is left in place when an animation ends.
        if (SMART_CHARACTER_STICKER_ID == stickerId) {
            // Clear sticker
            renderer.enqueueRenderTask {
                renderer.setSticker(BaobabMixedSticker.NULL, "")
            }

            // Disable forced rendering before the next frame.
            renderer.addPreRenderTask { renderer.setForceRender(false) }

            if (renderer.isRenderSubscribed()) {
                renderer.requestRender()
            }
        }
    }

    override fun release() {
        eventBridge.removeListener(this)
    }

    companion object {
        private const val SMART_CHARACTER_STICKER_ID = 230018L
    }
}
