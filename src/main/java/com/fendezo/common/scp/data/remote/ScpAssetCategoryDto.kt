/*
 * Describes one asset category from the remote payload; when decoded, missing assetIds and
 * defaultCategory fall back to an empty list and false.
 */
package com.fendezo.common.scp.data.remote

import com.fendezo.common.scp.model.ScpAssetCategoryAdditionalInfo
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ScpAssetCategoryDto(
    val modified: Long,
    val title: String,
    val id: Long,
    val type: String,
    val assetIds: List<Long> = emptyList(),
    val subType: String?,
    val defaultCategory: Boolean = false,
    val additionalInfo: ScpAssetCategoryAdditionalInfo?
)
