package unnamed

import com.fendezo.common.san.feature.unlock.handler.UnlockHandler
import com.linecorp.sodacam.android.ep.model.EPFeature

/**
 * The unlock handler of each edit feature, looked up through handlerFor (null for a feature that
 * has no unlock position); each feature's handler is built on first use and kept.
 */
class FeatureHandlerProvider(private val handlerFor: (EPFeature) -> Lazy<UnlockHandler>?) {
    private val handlers = mutableMapOf<EPFeature, Lazy<UnlockHandler>?>()

    fun getHandler(feature: EPFeature): UnlockHandler? =
        handlers.getOrPut(feature) { handlerFor(feature) }?.value
}
