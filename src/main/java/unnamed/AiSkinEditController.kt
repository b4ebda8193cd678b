/*
 * Sets the renderer's editAISkinOn flag to false on start and true on stop, and queues AI skin
 * image and intensity changes as render tasks before asking for a redraw.
 */
package unnamed

class AiSkinEditController(
    renderer: ImageEditRenderer,
    editableLayerItemManager: StampEditController,
    private val faceDetectManager: FaceDetectEventHandler
) : AbstractEditableLayerController(renderer, editableLayerItemManager),
    EditLifecycle {
    override fun onStart() {
        renderer.enqueueRenderTask {
            renderer.renderParam.editAISkinOn = false
        }
    }

    override fun onStop() {
        renderer.enqueueRenderTask {
            renderer.renderParam.editAISkinOn = true
        }
        // Stopping also pushes a no-op event to the face-detect stream and asks the renderer for
        // fresh face detection before the redraw.
        faceDetectManager.eventSubject.onNext(EventSignal.NoOpEvent)
        renderer.setNeedFaceDetect(true)
        renderer.requestRender()
    }

    override fun release() {
    }

    fun getDetectResult() = faceDetectManager.getFilteredEvents()

    fun setAiSkinImage(path: String, isDarkTheme: Boolean) {
        renderer.enqueueRenderTask {
            renderer.filterChainKuru.chain.setAiSkinImage(path)
        }
        // A render is requested here only in dark theme; otherwise none is requested.
        if (isDarkTheme) renderer.requestRender()
    }

    fun setAiSkinIntensity(intensity: Float) {
        renderer.enqueueRenderTask {
            renderer.filterChainKuru.chain.setAiSkinIntensity(intensity)
        }
        renderer.requestRender()
    }

}
