/*
 * Fetches asset categories, asset updates and one category's assets through the API client,
 * tagging each call with the listener's session id. The two category reads are conditional: they
 * derive a cache key from the request path, send the etag saved under it, and save the returned
 * etag only when a result comes back.
 */
package com.fendezo.common.scp.repository.remote

import com.fendezo.common.scp.data.remote.ScpApiClient
import com.fendezo.common.scp.data.remote.ScpAssetCategoriesJson
import unnamed.CacheKeyGenerator
import unnamed.DownloadEventListener
import unnamed.EtagStore as EtagPreference
import unnamed.ScpAssetDataSource
import io.reactivex.Maybe as u43

class ScpRemoteAssetDataSourceImpl(
    private val apiClient: ScpApiClient,
    private val etagPreference: EtagPreference,
    private val eventListener: DownloadEventListener
) : ScpAssetDataSource {
    override fun getAssetCategories(
        type: String,
        withAll: Boolean,
        position: String
    ): u43<ScpAssetCategoriesJson> {
        // Braces stay literal in the key, and the withAll part has no slash before it: type "a",
        // withAll true and position "top" give
        // "/v1/sticker/asset/categories/{a}withAllAssets=true/position=top", so each argument
        // combination keeps its own etag.
        val cacheKey = CacheKeyGenerator.generate(
            "/v1/sticker/asset/categories/{$type}" +
                    "${if (withAll) "withAllAssets=true" else ""}" +
                    "${if (position.isNotEmpty()) "/position=$position" else ""}"
        )
        val etag = etagPreference.getEtag(cacheKey)
        return apiClient.assetCategories(type, withAll, position, eventListener.sessionId(), etag)
            .q { container ->
                if (container.result == null) u43.empty()
                else {
                    // A null result skips this, so the earlier etag stays for the next call.
                    etagPreference.putEtag(cacheKey, container.etag)
                    u43.just(container.result)
                }
            }
    }

    override fun updateAssets(
        ids: List<Int>,
        engineVersion: String
    ): u43<ScpAssetCategoriesJson> {
        // An empty id list returns before the client or the session id is touched.
        if (ids.isEmpty()) {
            return u43.empty()
        }

        return apiClient.assets(ids, eventListener.sessionId(), engineVersion).q(UpdateAssetsMapper)
    }

    override fun getAssets(categoryId: Long): u43<ScpAssetCategoriesJson> {
        val cacheKey = CacheKeyGenerator.generate(
            "/v1/sticker/asset/category/{$categoryId}"
        )
        val etag = etagPreference.getEtag(cacheKey)

        return apiClient.assetCategory(
            categoryId = categoryId,
            sessionId = eventListener.sessionId(),
            etag = etag
        ).q { container ->
            if (container.result == null) u43.empty()
            else {
                etagPreference.putEtag(cacheKey, container.etag)
                u43.just(container.result)
            }
        }
    }

}
