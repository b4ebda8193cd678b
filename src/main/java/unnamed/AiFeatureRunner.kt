package unnamed

import io.reactivex.Single

/**
 * Runs the editor's AI features on the renderer. ImageEditor prepares it once the surface is ready
 * (unless the product is NSS); preparing queues a step on the render thread and completes when
 * that step has run, after which the runner holds the render context.
 */
class AiFeatureRunner(
    val appInfo: String,
    private val appBridge: AppBridge
) {
    @Volatile
    private var renderContext: RenderContext? = null

    fun isPrepared(): Boolean = renderContext != null

    fun prepare(context: RenderContext): Single<Boolean> = Single.create { emitter ->
        context.queue.offer(Runnable {
            renderContext = context
            if (!emitter.isDisposed) {
                emitter.onSuccess(true)
            }
        })
    }

    fun currentContext(): RenderContext? = renderContext

    fun release() {
        renderContext = null
    }
}
