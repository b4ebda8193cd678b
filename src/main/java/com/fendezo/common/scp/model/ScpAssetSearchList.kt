/*
 * Holds one page of ScpAsset results with a cdnPrefix and a nextCursor string; EMPTY has blank
 * strings and an empty list.
 */
package com.fendezo.common.scp.model

import com.squareup.moshi.JsonClass
import com.fendezo.common.scp.model.ScpAssetModel as ScpAsset

@JsonClass(generateAdapter = true)
internal data class ScpAssetSearchList(
    val assets: List<ScpAsset>,
    val cdnPrefix: String,
    val nextCursor: String
) {
    companion object {
        private val EMPTY =
            ScpAssetSearchList(
                assets = emptyList(),
                nextCursor = "",
                cdnPrefix = ""
            )
    }
}
