package unnamed

import com.linecorp.kuru.KuruRenderChainWrapper
import com.linecorp.kuru.KuruEngineWrapper.SceneRenderConfig
import java.util.concurrent.BlockingQueue

/**
 * What the AI feature runner needs of the editor's renderer to prepare itself: its render chain,
 * render parameters, engine, scene render config and the queue of runnables for the render thread.
 */
data class RenderContext(
    val chain: KuruRenderChainWrapper,
    val param: KuruRenderChainWrapper.RenderParam,
    val engineHolder: EngineController,
    val sceneRenderConfig: SceneRenderConfig,
    val queue: BlockingQueue<Runnable>
)
