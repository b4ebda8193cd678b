/*
 * Pairs a list of ScpAssetKeyword entries with a Long id; empty returns one shared instance with
 * no keywords and id zero.
 */
package com.fendezo.common.scp.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class ScpAssetKeywordList(
    val keywords: List<ScpAssetKeyword>,
    val id: Long
) {
    companion object {
        private val EMPTY =
            ScpAssetKeywordList(
                keywords = emptyList(),
                id = 0
            )

        val empty: ScpAssetKeywordList
            get() = EMPTY
    }
}
