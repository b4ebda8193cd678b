/*
 * Fetches template categories and one category's templates through the API client, each as a
 * conditional request. Both build a cache key from the request path and send the etag saved under
 * it with the listener's session id. They replace that etag only when the response has a result,
 * so an empty response keeps the old one.
 */
package com.fendezo.common.scp.repository.remote

import unnamed.ScpApiClient
import com.fendezo.common.scp.data.remote.ScpTemplateCategoriesJson
import unnamed.HashUtils as CacheKeyGenerator
import unnamed.DownloadEventListener
import unnamed.EtagStore as EtagPreference
import unnamed.ScpTemplateDataSource
import io.reactivex.Maybe as u43

class ScpRemoteTemplateDataSourceImpl(
    private val apiClient: ScpApiClient,
    private val etagPreference: EtagPreference,
    private val eventListener: DownloadEventListener
) : ScpTemplateDataSource {
    override fun getTemplateCategories(withAll: Boolean): u43<ScpTemplateCategoriesJson> {
        // withAll true gives "/v1/sticker/template/categories/withAllAssets=true/3" and false
        // gives "/v1/sticker/template/categories//3", so the two modes keep separate etags.
        val cacheKey = CacheKeyGenerator.hash(
            "/v1/sticker/template/categories/" +
                    "${if (withAll) "withAllAssets=true" else ""}" +
                    "/3"
        )
        val etag = etagPreference.getEtag(cacheKey)

        return apiClient.templateCategories(withAll, eventListener.deviceLevelCode(), etag)
            .flatMapMaybe { container ->
                if (container.result == null) u43.empty()
                else {
                    etagPreference.putEtag(cacheKey, container.etag)
                    u43.just(container.result)
                }
            }
    }

    override fun getTemplates(categoryId: Long): u43<ScpTemplateCategoriesJson> {
        // Category 7 gives "/v1/sticker/template/category/{7}", braces included, so each category
        // has its own etag.
        val cacheKey = CacheKeyGenerator.hash(
            "/v1/sticker/template/category/{$categoryId}"
        )
        val etag = etagPreference.getEtag(cacheKey)
        return apiClient.templateCategory(
            categoryId = categoryId,
            deviceLevel = eventListener.deviceLevelCode(),
            etag = etag
        ).flatMapMaybe { container ->
            if (container.result == null) u43.empty()
            else {
                etagPreference.putEtag(cacheKey, container.etag)
                u43.just(container.result)
            }
        }
    }

}
