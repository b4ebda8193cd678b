package unnamed

import com.fendezo.baobab.editor.image.controller.BaseImageController
import com.fendezo.baobab.editor.image.sticker.StickerManager
import com.fendezo.common.beauty.domain.BeautyResources
import com.fendezo.common.beauty.domain.model.BeautyContainer
import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.beauty.makeup.CommonMakeupRenderInterface
import com.linecorp.sodacam.android.beauty.makeup.MakeupRenderInterface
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

    /**
     * The engine's makeup calls on the photo: the image renderer's kuru chain as the beauty interface
     * (MakeupRenderer, the photo editor's counterpart of the camera's SodaBeautyKuruInterface). Built at
     * first use, once the renderer has set up its GL chain; its work runs on the render thread's queue.
     */
    private val kuruConverter by lazy {
        BeautyKuruConverter(
            MakeupRenderer(
                renderer.filterChainKuru.chain,
                renderer.renderParam,
                renderer.engine,
                renderer.engine.engineWrapper.sceneRenderConfig,
                renderer.pendingRunnables,
            ),
            BeautyLoader(BeautyContainer(), BeautyResources(SodaApplication.getContext())),
        )
    }

    /** The makeup screen's render calls (contents, intensities, lip, skin tone, eye light) on the photo. */
    val makeupRenderInterface: MakeupRenderInterface = CommonMakeupRenderInterface { kuruConverter }

    /** Holds no subscription or resource of its own. */
    override fun release() {}
}

/** The photo editor's makeup screen's name for its controller. */
typealias MakeupViewController = MakeupController
