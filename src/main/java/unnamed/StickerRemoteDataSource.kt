/*
 * Fetches sticker categories and sticker details from the remote API as RxJava Maybes that
 * complete empty when a response holds no result. Category requests send the etag stored for their
 * parameters and save the etag of each response that has a result. Detail requests send no etag.
 */
package unnamed

import com.fendezo.common.scp.ScpResourceType
import com.fendezo.common.scp.api.model.ScpResultContainer
import com.fendezo.common.scp.data.remote.ScpAssetCategoriesJson
import io.reactivex.Maybe as il7
import io.reactivex.Maybe as wk7

class StickerRemoteDataSource(
    private val apiClient: ScpApiClient,
    private val etagPreference: EtagStore,
    private val eventListener: DownloadEventListener
) : RemoteAssetSource {

    override fun fetchCategories(type: String, withAllAssets: Boolean, position: String, resourceType: ScpResourceType?, scope: String?): wk7<ScpAssetCategoriesJson> {
        // The etag key is a hash of the type and the optional flags, so each combination of them
        // keeps its own stored etag; scope is not part of the key.
        val requestPath = HashUtils.hash("/v1/sticker/asset/categories/{$type}" + (if (withAllAssets) "withAllAssets=true" else "") + (if (position.isNotEmpty()) "/position=$position" else "") + (if (resourceType != null) "/resourceType=${resourceType.key}" else ""))
        val storedEtag = etagPreference.getEtag(requestPath)
        val response = apiClient.fetchAssetTypeCategories(scope, type, withAllAssets, position, resourceType, eventListener.deviceLevelCode(), storedEtag)
        val maybe = response.flatMapMaybe { container -> resolveContainer(requestPath, container) }
        return maybe
    }

    // Stores the new etag and emits the result, or completes empty when there is none
    private fun resolveContainer(etagKey: Int, container: ScpResultContainer<ScpAssetCategoriesJson>): il7<ScpAssetCategoriesJson> {
        // When the result is null, the stored etag is left untouched, so the same one is sent on
        // the next request.
        val result = container.result ?: return wk7.empty()
        etagPreference.putEtag(etagKey, container.etag)
        return wk7.just(result)
    }

    override fun fetchAssetsByIds(ids: List<Long>, engineVersion: String): wk7<ScpAssetCategoriesJson> {
        // An empty id list completes empty without any network call.
        if (ids.isEmpty()) {
            val maybe = wk7.empty<ScpAssetCategoriesJson>()
            return maybe
        } else {
            val key = eventListener.deviceLevelCode()
            val response = apiClient.fetchStickerDetails(ids.map(Long::toString), key, engineVersion)
            val maybe = response.flatMapMaybe { container -> extractResult(container) }
            return maybe
        }
    }

    /**
     * Unlike resolveContainer, this method stores no etag.
     */
    private fun extractResult(container: ScpResultContainer<ScpAssetCategoriesJson>): il7<ScpAssetCategoriesJson> {
        val result = container.result ?: return wk7.empty()
        return wk7.just(result)
    }
}
