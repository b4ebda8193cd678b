package unnamed

import com.fendezo.common.scp.ScpResourceType
import com.fendezo.common.scp.api.model.ScpResultContainer
import io.reactivex.Maybe as il7
import io.reactivex.Maybe as wk7

class StickerRemoteDataSource(
    private val apiClient: ScpApiClient,
    private val etagPreference: EtagStore,
    private val eventListener: EventSource
) : RemoteAssetSource {

    override fun fetchCategories(type: String, withAllAssets: Boolean, position: String, resourceType: ScpResourceType?, scope: String?): wk7<*> {
        // The hashed path is the etag key, so each combination of type, withAllAssets, position
        // and resourceType keeps its own etag.
        val requestPath = HashUtils.hash("/v1/sticker/asset/categories/{$type}" + (if (withAllAssets) "withAllAssets=true" else "") + (if (position.isNotEmpty()) "/position=$position" else "") + (if (resourceType != null) "/resourceType=${resourceType.key}" else ""))
        // The last stored etag for this key is sent with the request.
        val storedEtag = etagPreference.getEtag(requestPath)
        val response = apiClient.getAssetTypeCategories2(scope, type, withAllAssets, position, resourceType, eventListener.key, storedEtag)
        val maybe = response.w { container -> resolveContainer(requestPath, container) }
        return maybe
    }

    // Stores the new etag and emits the result, or completes empty when there is none
    private fun resolveContainer(etagKey: Int, container: ScpResultContainer): il7<*> {
        // Without a result the stored etag is left as it was and the call completes empty.
        if (container.result == null) {
            return wk7.empty<Any>()
        }
        // The etag is saved only when a result arrives.
        etagPreference.putEtag(etagKey, container.etag)
        return wk7.just(container.result)
    }

    override fun fetchAssetsByIds(ids: List<Long>, engineVersion: String): wk7<*> {
        // An empty id list completes empty without a network call.
        if (ids.isEmpty()) {
            val maybe = wk7.empty<Any>()
            return maybe
        } else {
            val key = eventListener.key
            val response = apiClient.getStickerDetail(ids, key, engineVersion)
            val maybe = response.w { container -> extractResult(container) }
            return maybe
        }
    }

    private fun extractResult(container: ScpResultContainer): il7<*> {
        if (container.result == null) {
            return wk7.empty<Any>()
        }
        return wk7.just(container.result)
    }
}
