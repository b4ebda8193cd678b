/*
 * Describes a category by id, title and type, and lists the ids of its assets.
 */
package com.fendezo.common.scp.data.local.asset

data class ScpAssetCategoryEntity(
    val id: Long,
    val modified: Long,
    val title: String,
    val type: String,
    val assetIds: List<Long>
) {
    companion object {
        val NULL = ScpAssetCategoryEntity(0L, 0L, "", "", emptyList())
    }
}
