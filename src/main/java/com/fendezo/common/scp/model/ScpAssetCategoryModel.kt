/*
 * Models an asset category with its ids, title, type and asset ids; the companion offers one
 * shared placeholder with zeros, empty strings and no assets.
 */
package com.fendezo.common.scp.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ScpAssetCategoryModel(
    val modified: Long,
    val title: String,
    val id: Long,
    val type: String,
    val assetIds: List<Long>,
    val isMy: Boolean = false,
    val subType: String? = null,
    val defaultCategory: Boolean = false,
    val additionalInfo: ScpAssetCategoryAdditionalInfo? = null,
) {
    companion object {
        private val EMPTY = ScpAssetCategoryModel(
            0, "", 0, "", emptyList(),
            false, null, false, null
        )

        /**
         * Each read returns the same EMPTY object, built once with the companion.
         */
        val empty: ScpAssetCategoryModel
            get() = EMPTY
    }
}
