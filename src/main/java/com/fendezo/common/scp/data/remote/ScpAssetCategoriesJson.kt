/*
 * Holds one response's asset and category lists plus its CDN prefix, which it exposes through
 * CdnPrefixProvider.
 */
package com.fendezo.common.scp.data.remote

import unnamed.CdnPrefixProvider
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ScpAssetCategoriesJson(
    val assets: List<ScpAssetDto> = emptyList(),
    val categories: List<ScpAssetCategoryDto> = emptyList(),
    val cdnPrefix: String
) : CdnPrefixProvider {

    override fun provideCdnPrefix(): String = cdnPrefix
}
