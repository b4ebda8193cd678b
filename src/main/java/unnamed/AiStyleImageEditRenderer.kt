package unnamed

import com.linecorp.kuru.KuruEngineEventListener

/**
 * The image-edit renderer as the AI-style editor uses it: the same render thread, surfaces and
 * capture as ImageEditRenderer, which it extends unchanged.
 */
open class AiStyleImageEditRenderer(
    backgroundColor: Int,
    kuruEngineEventListener: KuruEngineEventListener,
    appBridge: AppBridge
) : ImageEditRenderer(backgroundColor, kuruEngineEventListener, appBridge)
