/*
 * Holds one keyword entry with its display text, a pinned flag and an order number; Moshi reads
 * and writes it through its JsonClass adapter.
 */
package com.fendezo.common.scp.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class ScpAssetKeyword(
    val keyword: String,
    val displayKeyword: String,
    val pinned: Boolean,
    val order: Int
) {
    companion object {
        private val EMPTY =
            ScpAssetKeyword(
                keyword = "",
                displayKeyword = "",
                pinned = false,
                order = 0
            )
    }
}
