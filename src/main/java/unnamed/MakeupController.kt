package unnamed

import com.fendezo.baobab.editor.image.controller.BaseImageController
import com.fendezo.baobab.editor.image.sticker.StickerManager
import unnamed.ImageEditRenderer as EffectRenderer
import unnamed.EngineEventHandler as KuruEngineEventBridge
import unnamed.FaceDetectEventHandler as FaceDetectManager

/**
 * The image editor's controller for makeup on the faces. ImageEditor builds it on first use over the shared
 * renderer; touches and render requests go through BaseImageController.
 */
class MakeupController(
    renderer: EffectRenderer,
    private val eventBridge: KuruEngineEventBridge,
    private val stateManager: FaceDetectManager
) : BaseImageController(renderer) {

    /** The face detection results of the edited photo (the makeup screen waits for the first). */
    fun observeFaceDetectResult() = stateManager.eventSubject

    /** Holds no subscription or resource of its own. */
    override fun release() {}
}

/** The photo editor's makeup screen's name for its controller. */
typealias MakeupViewController = MakeupController
